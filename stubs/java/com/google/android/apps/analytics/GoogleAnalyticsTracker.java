// Stand-in for the old analytics page tracker: every call is accepted and nothing is recorded.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void start(String accountId, Context context) {
    }

    public boolean setCustomVar(int index, String name, String value, int scope) {
        return true;
    }

    public void trackPageView(String page) {
    }

    public boolean dispatch() {
        return true;
    }

    public void stop() {
    }
}
