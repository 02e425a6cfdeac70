/*
 * Tracks whether the screen is off by listening for the screen-on and screen-off broadcasts, and
 * calls back a listener after each one. The receiver is registered through the Application
 * context, and a flag records whether it is registered.
 */
package com.selvero.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class Screen extends BroadcastReceiver {

    private static final IntentFilter mFilter;

    static {
        // Both actions share one static filter; screen on and off broadcasts can only be received
        // by a receiver registered in code like this one.
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    private boolean mStateOff = false;
    private boolean mListen = false;
    private OnScreenStateChanged mListener;

    public boolean isOff() {
        return mStateOff;
    }

    public boolean isListen() {
        return mListen;
    }

    /**
     * The listener must not be null, because onReceive calls it on every broadcast without
     * checking.
     */
    public Screen(OnScreenStateChanged listener) {
        mListener = listener;
    }

    public void register() {
        App.getContext().registerReceiver(this, mFilter);
        mListen = true;
    }

    public void unregister() {
        App.getContext().unregisterReceiver(this);
        mListen = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the two expected leaves mStateOff unchanged but still notifies the
        // listener.
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            mStateOff = true;
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            mStateOff = false;
        }
        mListener.onScreenStateChanged();

    }

    public interface OnScreenStateChanged {
        void onScreenStateChanged();
    }
}
