/*
 * Places and configures two 2x3 widgets, taps each one's background and reads the activity the tap
 * starts. Before any on-click choice, a tap opens the configuration screen for that widget's own
 * id. After the choice is set to item 1, the tap opens the registered clock. After item 2, it
 * starts an intent with neither component nor action.
 */
package com.selvero.widget.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.selvero.widget.R;
import com.selvero.widget.configuration.widgetConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTapTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingTheDialOpensWhatItsWidgetWasSetTo() {
        // Robolectric's package manager knows only the activities added to it, so this clock
        // activity is made known to it.
        ComponentName clock = new ComponentName("com.google.android.deskclock",
                "com.android.deskclock.DeskClock");
        ActivityInfo info = new ActivityInfo();
        info.packageName = clock.getPackageName();
        info.name = clock.getClassName();
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        int first = Launcher.place23();
        int second = Launcher.place23();
        Launcher.configure(first);
        Launcher.configure(second);
        // The second widget's tap carries its own id, so each widget's click intent is bound to
        // its own widget.
        assertEquals(second, tap(second).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        Intent settings = tap(first);
        assertEquals(widgetConfiguration.class.getName(), settings.getComponent().getClassName());
        assertEquals(first, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        configureTap(first, 1);
        assertEquals(clock, tap(first).getComponent());
        configureTap(second, 2);
        Intent nothing = tap(second);
        assertNull(nothing.getComponent());
        assertNull(nothing.getAction());
    }

    /** Picks the on-click item in the configuration screen's dialog and saves. */
    private void configureTap(int id, int item) {
        widgetConfiguration screen = Launcher.open(id);
        screen.findViewById(R.id.op_spinner).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Launcher.save(screen);
    }

    private Intent tap(int id) {
        Launcher.view(id).findViewById(R.id.bgWidget).performClick();
        // Returns and removes the oldest started intent, so each tap reads only what it started.
        return shadowOf(app).getNextStartedActivity();
    }
}
