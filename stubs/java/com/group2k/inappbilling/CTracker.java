// Stand-in for the billing library's event tracker: records nothing.
package com.group2k.inappbilling;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class CTracker {

    private static final CTracker INSTANCE = new CTracker();

    public static CTracker get(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    public void send(Map<String, String> params) {
    }
}
