// Stand-in for the app store's in-app billing helper: the store's billing service is not rebuilt
// here. It always answers unpaid; only a test's own call to own() can make it own an item.
package com.ixvonia.ixvonia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    /** The store's answer when an item that is already owned is bought again. */
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> owned = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Ignores both arguments; the real helper keeps them to bind the billing service and verify
     * purchases.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the store now holds a purchase of sku, or none when sku is null. */
    static void own(String sku) {
        owned.clear();
        if (sku != null) owned.add(sku);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(0));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        for (String sku : owned) inv.addPurchase(new Purchase(sku));
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(0), inv);
            }
        });
    }

    /**
     * Shows no purchase screen: an item not owned gets billing unavailable at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult result = owned.contains(sku)
                ? new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        handler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(result, null);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = purchase != null && owned.remove(purchase.getSku())
                ? new IabResult(0)
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED);
        handler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }
}
