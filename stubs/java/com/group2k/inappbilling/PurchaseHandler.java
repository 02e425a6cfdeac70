// Stand-in for the in-app billing library: there is no store here, so every answer is "unpaid".
// isPurchased stays false unless a test's own call to setPurchasedForTest sets it.
package com.group2k.inappbilling;

import android.content.Context;
import android.content.Intent;

public abstract class PurchaseHandler {

    public interface OnPurchaseFinishedListener {
        void onPurchaseFishished(boolean isPurchased);
    }

    public interface OnQueryInventoryFinishedListener {
        void queryInventoryFinished(boolean result);
    }

    private static boolean sPurchasedForTest = false;

    protected OnPurchaseFinishedListener mPurchaseFinishedListener;

    protected OnQueryInventoryFinishedListener mQueryInventoryFinishedListener;

    public static boolean isPurchased(Context context) {
        return sPurchasedForTest;
    }

    /** For tests only: the store is never asked, so nothing else sets this. */
    public static void setPurchasedForTest(boolean purchased) {
        sPurchasedForTest = purchased;
    }

    public static void mapExtrapackSku(String store, String sku) {
    }

    public static void mapSubscriptionSku(String store, String sku) {
    }

    public void setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mPurchaseFinishedListener = listener;
    }

    public void setOnQueryInventoryFinishedListener(OnQueryInventoryFinishedListener listener) {
        mQueryInventoryFinishedListener = listener;
    }

    /** No purchase flow is ever started here, so no result belongs to this handler. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mPurchaseFinishedListener = null;
        mQueryInventoryFinishedListener = null;
    }
}
