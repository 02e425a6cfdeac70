/*
 * Checks what the boot-completed broadcast does with NotifyService. With no widget placed, the app
 * stops NotifyService and starts nothing. With a placed widget whose enabled flag is set, it
 * starts NotifyService, and creating that service schedules exactly one alarm.
 */
package com.selvero.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selvero.widget.logic.Launcher;
import com.selvero.widget.logic.NotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    /**
     * This is the application the test runner created; broadcasts are sent through it and its
     * shadow records started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootBringsTheTickingBackThroughNotifyServiceWhenWidgetsArePlaced() {
        // On the first boot no widget is placed yet.
        boot();
        assertEquals(NotifyService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // A widget configured before the reboot: its enabled flag is all that survives.
        int id = Launcher.place43();
        // Only the flag is set, and no alarm exists yet, so the alarm counted later can only come
        // from the service.
        WidgetState.setEnable(id);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        boot();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), start.getComponent().getClassName());

        // Robolectric records a started service but does not run it; building it with the start
        // intent and calling create runs its onCreate.
        Robolectric.buildService(NotifyService.class, start).create();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery is posted to the main looper, so idling it runs the receivers before
        // the assertions read their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
