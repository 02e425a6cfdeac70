/*
 * Receives the sticky ACTION_BATTERY_CHANGED broadcast and caches the latest battery level and
 * scale, so callers can read them at any time. register and unregister use the Application context
 * and keep a listening flag in step.
 */
package com.selvero.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class Battery extends BroadcastReceiver {

    public static final int DEFAULT_BATTERY_SCALE = 100;

    private static final IntentFilter mFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    private boolean mIsListen = false;
    private int mLevel = 0;
    private int mScale = DEFAULT_BATTERY_SCALE;

    public void register() {
        // Because this broadcast is sticky, registering delivers the current battery state to
        // onReceive soon after, without waiting for a change.
        App.getContext().registerReceiver(this, mFilter);
        mIsListen = true;
    }

    public void unregister() {
        App.getContext().unregisterReceiver(this);
        mIsListen = false;
    }

    /**
     * Changes only the flag; the receiver is neither registered nor unregistered.
     */
    public void setListen(boolean mIsListen) {
        this.mIsListen = mIsListen;
    }

    public boolean isListen() {
        return mIsListen;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getScale() {
        return mScale;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to level 0 and scale 100, so level over scale gives 0 rather
        // than dividing by zero.
        mLevel = intent.getIntExtra("level", 0);
        mScale = intent.getIntExtra("scale", DEFAULT_BATTERY_SCALE);
    }

}
