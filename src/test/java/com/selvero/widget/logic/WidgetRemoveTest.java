/*
 * Configures a 2x3 and a 4x3 widget and gives the small one a files folder with a file in it. It
 * then delivers the system's deletion broadcast to each provider in turn. After the first removal
 * only that widget's traces must be gone and the other widget's alarm must remain. After the last
 * removal the ticking alarms, the notify service and the screen and battery receivers must all be
 * gone.
 */
package com.selvero.widget.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selvero.widget.Battery;
import com.selvero.widget.Screen;
import com.selvero.widget.WidgetState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication.Wrapper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WidgetRemoveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void removedWidgetLeavesNothingAndTheLastOneStopsTheTicking() throws Exception {
        int small = Launcher.place23();
        int large = Launcher.place43();
        Launcher.configure(small);
        Launcher.configure(large);
        // The small widget's folder is named by its id under the files directory; a file is put in
        // it so that its removal has to take a non-empty folder.
        File files = new File(app.getFilesDir(), String.valueOf(small));
        files.mkdirs();
        assertTrue(new File(files, "23_bg").createNewFile());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // One alarm per configured widget.
        assertEquals(2, alarms.getScheduledAlarms().size());

        remove(Widget23.getComponentName(), small);
        assertFalse(WidgetState.isWidgetEnable(small));
        // Only the configuration screen's own note of the watch type stays: State reads no more.
        for (String key : app.getSharedPreferences("SwissWatchesPrefs", 0).getAll().keySet()) {
            assertFalse(key, key.endsWith("-" + small) && !key.startsWith("watchType-"));
        }
        assertFalse(files.exists());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm left must be the one whose intent targets the large widget's provider.
        assertEquals(Widget43.getComponentName(),
                shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getComponent());
        // While a widget remains, no service stop may be requested.
        assertEquals(null, shadowOf(app).getNextStoppedService());

        remove(Widget43.getComponentName(), large);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(NotifyService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        for (Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.broadcastReceiver instanceof Screen || w.broadcastReceiver instanceof Battery);
        }
    }

    /** The launcher lets go of the widget: the system tells its provider. */
    private void remove(ComponentName provider, int id) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Broadcasts are delivered through the main looper, so it is idled to run the provider
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
