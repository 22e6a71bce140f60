// Stand-in for the in-app billing library: billing is not rebuilt here. Nothing is ever paid; only
// a test's own call to recordTestPurchase makes a product count as bought.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class BillingProcessor {
    /**
     * The error reported for a purchase that was not paid.
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Map<String, TransactionDetails> purchases = new HashMap<>();
    private IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /**
     * For tests only: records productId as bought, or forgets all purchases when it is null.
     */
    public static synchronized void recordTestPurchase(String productId) {
        if (productId == null) {
            purchases.clear();
        } else {
            purchases.put(productId, new TransactionDetails(productId));
        }
    }

    public void initialize() {
        handler.onBillingInitialized();
    }

    /**
     * In this stub, recorded purchases are answered at once, unlike the library, which starts the
     * store's purchase flow.
     */
    public void purchase(Activity activity, String productId) {
        TransactionDetails details = getPurchaseTransactionDetails(productId);
        if (details != null) {
            handler.onProductPurchased(productId, details);
        } else {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        }
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        synchronized (BillingProcessor.class) {
            return purchases.get(productId);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
