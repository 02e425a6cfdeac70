/*
 * Holds the shared integer codes for click actions, second-hand styles and the default model, plus
 * a per-widget enabled flag kept in a separate "db" preferences file. The flag is stored as
 * "is_enable_" followed by the widget id and reads false until setEnable is called.
 */
package com.selvero.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetState {

    public static final int CLICK_ACTION_CONFIG = 0;
    public static final int CLICK_ACTION_ALARM = 1;
    public static final int CLICK_ACTION_NONE = 2;

    public static final int SECOND_HAND_NONE = 0;
    public static final int SECOND_HAND_QUARZ = 1;
    public static final int SECOND_HAND_CHRONOGRAPH = 2;

    public static final int DEFAULT_MODEL = 0;

    private static final String DB = "db";
    private static final String IS_ENABLE = "is_enable_";

    /**
     * Initialised when the class loads, through App.getContext, so the class must not be used
     * before App.onCreate has run.
     */
    private static final SharedPreferences mPref = App.getContext().getSharedPreferences(
            DB, Context.MODE_PRIVATE);
    /**
     * A single editor is shared by delete and setEnable; each call commits immediately.
     */
    private static final SharedPreferences.Editor editor = mPref.edit();

    public static void delete(final int id) {
        editor.remove(IS_ENABLE + id);
        editor.commit();
    }

    public static boolean isWidgetEnable(final int id) {
        return mPref.getBoolean(IS_ENABLE + id, false);
    }

    public static void setEnable(final int id) {
        editor.putBoolean(IS_ENABLE + id, true);
        editor.commit();
    }
}
