package billing;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the in-app billing helper's inventory: the purchases not yet consumed. */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
