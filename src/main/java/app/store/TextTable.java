package app.store;

/**
 * Rest of the name that the package check expects. This build holds none of it, so the check
 * fails and the screens behind it record that.
 */
public class TextTable {
    public String compose() {
        return "";
    }
}
