/*
 * Loads, resets and deletes the per-widget watch settings kept in the "SwissWatchesPrefs"
 * preferences file. Each setting is stored under a prefix joined with the widget id, so several
 * widgets keep separate values in one file. getState copies the stored integers into a plain State
 * object and turns two raw values into usable ones.
 */
package com.selvero.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class State {

    public int modelId;
    public int fixSecondHand;
    public int hasSecondHand;
    public int hasDate;
    public int hasWeekDay;
    public int hasBatteryHand;
    public int onClickAction;
    public int showBatteryHand;
    public int bsa; // battery hand start
    public int bra; // battery hand rotation
    public int secondTimeZone;
    public int showSecondHand;

    /**
     * Missing keys read as 0, so a widget with no stored settings still gets a State, with modelId
     * 1 and secondTimeZone -12.
     */
    public static State getState(Context context, int widgetId) {
        State state = new State();
        SharedPreferences sp = context.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE);
        // Stored model indexes start at 0 while modelId starts at 1; the stored DEFAULT_MODEL of 0
        // gives modelId 1.
        state.modelId = 1 + sp.getInt("UpdateBG-" + widgetId, 0);
        state.hasSecondHand = sp.getInt("hasSecondHand_-" + widgetId, 0);
        state.fixSecondHand = sp.getInt("fixSecondHand_-" + widgetId, 0);
        state.hasDate = sp.getInt("hasDate_-" + widgetId, 0);
        state.hasWeekDay = sp.getInt("hasWeekDay_-" + widgetId, 0);
        state.hasBatteryHand = sp.getInt("hasBatteryHand_-" + widgetId, 0);
        state.onClickAction = sp.getInt("UpdateOnclick-" + widgetId, 0);
        state.showBatteryHand = sp.getInt("UpdateBTHand-" + widgetId, 0);
        state.bsa = sp.getInt("batteryStart-" + widgetId, 0);
        state.bra = sp.getInt("batteryRotate-" + widgetId, 0);
        // The time zone is stored shifted by 12 so it stays non-negative; a stored 15 gives +3 and
        // a stored 0 gives -12.
        state.secondTimeZone = sp.getInt("UpdateTZ-" + widgetId, 0) - 12;
        // The stored second-hand style is read only when the model has a second hand; otherwise it
        // stays SECOND_HAND_NONE whatever is stored.
        state.showSecondHand = WidgetState.SECOND_HAND_NONE;
        if (state.hasSecondHand == 1) {
            state.showSecondHand = sp.getInt("UpdateSH-" + widgetId, 0);
        }
        return state;
    }

    public static void deleteStateForId(Context context, int appWidgetId) {
        SharedPreferences mPrefs = context.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        // Removes the same per-widget keys that getState reads, so a reused widget id starts again
        // from the defaults.
        prefsEditor.remove("UpdateBG-" + appWidgetId);
        prefsEditor.remove("hasSecondHand_-" + appWidgetId);
        prefsEditor.remove("fixSecondHand_-" + appWidgetId);
        prefsEditor.remove("hasDate_-" + appWidgetId);
        prefsEditor.remove("hasWeekDay_-" + appWidgetId);
        prefsEditor.remove("hasBatteryHand_-" + appWidgetId);
        prefsEditor.remove("UpdateOnclick-" + appWidgetId);
        prefsEditor.remove("UpdateBTHand-" + appWidgetId);
        prefsEditor.remove("batteryStart-" + appWidgetId);
        prefsEditor.remove("batteryRotate-" + appWidgetId);
        prefsEditor.remove("UpdateSH-" + appWidgetId);
        prefsEditor.remove("UpdateTZ-" + appWidgetId);
        // commit writes synchronously, so the keys are gone before this method returns.
        prefsEditor.commit();
    }

    public static void resetToDefaultModel(Context ctx, int widgetId) {
        SharedPreferences sp = ctx.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        // Writes a complete default set: model 0, a fixed second hand shown in quartz style, no
        // date, weekday or battery hand, and clicks opening the configuration.
        prefsEditor.putBoolean("IsReady-" + widgetId, true);
        prefsEditor.putInt("UpdateBG-" + widgetId, WidgetState.DEFAULT_MODEL);
        prefsEditor.putInt("hasSecondHand_-" + widgetId, 1);
        prefsEditor.putInt("fixSecondHand_-" + widgetId, 1);
        prefsEditor.putInt("hasDate_-" + widgetId, 0);
        prefsEditor.putInt("hasWeekDay_-" + widgetId, 0);
        prefsEditor.putInt("hasBatteryHand_-" + widgetId, 0);
        prefsEditor.putInt("UpdateOnclick-" + widgetId, WidgetState.CLICK_ACTION_CONFIG);
        prefsEditor.putInt("UpdateBTHand-" + widgetId, 0);
        prefsEditor.putInt("batteryStart-" + widgetId, 0);
        prefsEditor.putInt("batteryRotate-" + widgetId, 0);
        prefsEditor.putInt("UpdateSH-" + widgetId, WidgetState.SECOND_HAND_QUARZ);
        prefsEditor.commit();
    }
}
