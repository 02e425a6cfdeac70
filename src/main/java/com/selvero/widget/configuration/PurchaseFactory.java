/*
 * Configures the in-app billing library in a static block that runs once when the class loads,
 * then builds purchase view handlers bound to the store name and public key.
 */
package com.selvero.widget.configuration;

import android.support.v4.app.FragmentActivity;

import com.group2k.inappbilling.PurchaseHandler;
import com.group2k.inappbilling.PurchaseViewHandler;

public class PurchaseFactory {

    private static final String PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    static {
        // Runs before the first createViewHandler call returns, since calling a static method
        // loads the class.
        PurchaseViewHandler.setShowSubsView( false );
        PurchaseHandler.mapExtrapackSku("com.google.play", "extra_pack");
        PurchaseHandler.mapSubscriptionSku("com.google.play", "swb_annual_subscription");
    }

    public static PurchaseViewHandler createViewHandler( FragmentActivity activity ) {
        return new PurchaseViewHandler(activity, "com.google.play", PUBLIC_KEY);
    }

}
