package app.store;

/**
 * First part of the name that the package check expects. This build holds none of it, so the
 * check fails and the screens behind it record that.
 */
public class PrefixBuilder {
    public String buildPrefix() {
        return "";
    }
}
