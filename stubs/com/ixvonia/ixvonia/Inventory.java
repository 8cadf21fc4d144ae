// Stand-in for the in-app billing helper's inventory: the purchases that the store reports.
package com.ixvonia.ixvonia;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no sku details, unlike the real inventory.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
