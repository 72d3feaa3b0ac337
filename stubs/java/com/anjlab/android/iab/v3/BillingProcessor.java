// Stand-in for the in-app billing library (no store is reached here): every product is unpaid, so a
// purchase reports failure, unless a test's own call to setPurchased marks the product paid.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> paidProducts = new HashSet<String>();
    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId);

        void onBillingError(int errorCode, Throwable error);
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public boolean isPurchased(String productId) {
        return paidProducts.contains(productId);
    }

    public boolean purchase(Activity activity, String productId) {
        if (isPurchased(productId)) {
            handler.onProductPurchased(productId);
        } else {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        }
        return true;
    }

    /** For tests only: the app never calls this. */
    public static void setPurchased(String productId, boolean isPaid) {
        if (isPaid) {
            paidProducts.add(productId);
        } else {
            paidProducts.remove(productId);
        }
    }
}
