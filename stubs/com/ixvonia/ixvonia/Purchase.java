// Stand-in for the in-app billing helper's purchase: an item that the store says is bought.
package com.ixvonia.ixvonia;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** 0 means purchased, as the store reports it. */
    public int getPurchaseState() {
        // Fixed here; the real purchase reads it from the store's reply.
        return 0;
    }
}
