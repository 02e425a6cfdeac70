// Stand-in for the billing library's activity-bound handler: its inventory query finds no
// purchase, and it reports that to its listener on the main thread.
package com.group2k.inappbilling;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

public class PurchaseViewHandler extends PurchaseHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PurchaseViewHandler(FragmentActivity activity, String store, String publicKey) {
    }

    public static void setShowSubsView(boolean show) {
    }

    @Override
    public void setOnQueryInventoryFinishedListener(OnQueryInventoryFinishedListener listener) {
        super.setOnQueryInventoryFinishedListener(listener);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mQueryInventoryFinishedListener != null) {
                    mQueryInventoryFinishedListener.queryInventoryFinished(false);
                }
            }
        });
    }
}
