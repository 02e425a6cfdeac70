/*
 * Checks how State.getState turns per-widget preference keys ending in "-id" into fields. The
 * model is the stored value plus one (62 becomes 63, nothing stored gives 1). The time zone is the
 * stored value minus 12 (15 becomes 3, nothing stored gives -12). The asked-for second hand only
 * shows when the model has one. It also checks what resetToDefaultModel keeps and what
 * deleteStateForId clears.
 */
package com.selvero.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * This is the same file that State reads; the test writes raw stored values into it directly.
     * Mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("SwissWatchesPrefs", 0);

    @Test
    public void storedFormsAndDefaults() {
        // Widget 3 has nothing stored yet, so every field takes its default.
        State blank = State.getState(context, 3);
        assertEquals(1, blank.modelId);
        assertEquals(-12, blank.secondTimeZone);

        prefs.edit().putInt("UpdateBG-3", 62).putInt("UpdateTZ-3", 15).putInt("UpdateSH-3", 2)
                .putInt("UpdateOnclick-3", 2).commit();
        State stored = State.getState(context, 3);
        assertEquals(63, stored.modelId);
        assertEquals(3, stored.secondTimeZone);
        assertEquals(2, stored.onClickAction);
        // Although showSecondHand is stored as 2, it reads 0 while hasSecondHand_-3 is unset.
        assertEquals(0, stored.showSecondHand); // the model has no second hand
        prefs.edit().putInt("hasSecondHand_-3", 1).commit();
        // Once the model is marked as having a second hand, the stored 2 shows through.
        assertEquals(2, State.getState(context, 3).showSecondHand);

        // The reset puts back model 1 with its second hand and the first click action, leaves the
        // time zone alone and marks the widget ready.
        State.resetToDefaultModel(context, 3);
        State reset = State.getState(context, 3);
        assertEquals(1, reset.modelId);
        assertEquals(1, reset.hasSecondHand);
        assertEquals(1, reset.showSecondHand);
        assertEquals(0, reset.onClickAction);
        assertEquals(3, reset.secondTimeZone); // kept
        assertTrue(prefs.getBoolean("IsReady-3", false));

        // After deletion the time zone falls back to -12 and the hasSecondHand flag set by the
        // reset is gone as well.
        State.deleteStateForId(context, 3);
        assertEquals(-12, State.getState(context, 3).secondTimeZone);
        assertEquals(0, State.getState(context, 3).hasSecondHand);
    }
}
