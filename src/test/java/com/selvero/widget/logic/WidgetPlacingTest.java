/*
 * Places a 2x3 and a 4x3 widget and checks that each stays disabled, with no view, until its
 * configuration screen has been run and saved. After saving, each widget draws its own size's
 * layout with its hands. The large widget is placed before the small one is configured, so the
 * test can show that saving one widget draws only that one.
 */
package com.selvero.widget.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WidgetState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetPlacingTest {

    @Test
    public void placedWidgetDrawsOnlyOnceItsConfigurationIsSaved() {
        int small = Launcher.place23();
        int large = Launcher.place43();
        assertFalse(WidgetState.isWidgetEnable(small));
        assertNull(Launcher.view(small));

        Activity screen = Launcher.configure(small);
        assertTrue(screen.isFinishing());
        // The configuration activity has to finish with RESULT_OK and the widget's id, as
        // AppWidgetManager expects; getIntExtra's default of 0 makes a missing id fail.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(small, shadowOf(screen).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(WidgetState.isWidgetEnable(small));
        assertEquals(1, State.getState(RuntimeEnvironment.getApplication(), small).modelId);
        assertEquals(R.layout.clock2x3, Launcher.view(small).getSourceLayoutResId());
        assertNotNull(Launcher.image(small, R.id.minute_hand));
        assertNotNull(Launcher.image(small, R.id.secunde_hand));
        // Saving the small widget must not draw the large one.
        assertNull(Launcher.view(large));

        Launcher.configure(large);
        assertEquals(R.layout.clock4x3, Launcher.view(large).getSourceLayoutResId());
        assertNotNull(Launcher.image(large, R.id.minute_hand));
    }
}
