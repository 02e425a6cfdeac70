/*
 * Follows one 2x3 widget through configuration changes, home-screen visibility and screen on/off
 * broadcasts, and each time checks that exactly one repeating alarm is scheduled with the expected
 * interval. The first configuration must also start NotifyService and register one Screen and one
 * Battery receiver. The expected intervals are 1000 ms at first, 5000 with rbNone, 250 with
 * rbChronograph while the purchase flag is set, and 2000 after home is hidden and the alarm fires.
 * No alarm may remain while the screen is off, and the 2000 ms alarm returns when the screen turns
 * on.
 */
package com.selvero.widget.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.group2k.inappbilling.PurchaseHandler;
import com.selvero.widget.Battery;
import com.selvero.widget.R;
import com.selvero.widget.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication.Wrapper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Test
    public void alarmsFollowTheSecondHandWhileHomeIsShownAndStopWhileTheScreenIsOff() {
        Launcher.showHome(true);
        int id = Launcher.place23();
        // Placing the widget alone must start no service.
        assertNull(shadowOf(app).getNextStartedService()); // placed, not yet configured
        Launcher.configure(id); // quartz movement: mechanical is part of the extra pack
        assertEquals(NotifyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        int listening = 0;
        for (Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof Screen || w.broadcastReceiver instanceof Battery) {
                listening++;
            }
        }
        // Exactly two of the registered receivers are a Screen or a Battery receiver.
        assertEquals(2, listening);
        // The alarm's PendingIntent targets the Widget23 provider and carries this widget's id
        // alone.
        Intent tick = shadowOf(alarm(1000).operation).getSavedIntent();
        assertEquals(Widget23.getComponentName(), tick.getComponent());
        assertArrayEquals(new int[]{id}, tick.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        Launcher.configure(id, R.id.rbNone);
        alarm(5000);
        // The purchase flag is cleared in finally, so it stays cleared for later tests even if
        // configure throws.
        PurchaseHandler.setPurchasedForTest(true);
        try {
            Launcher.configure(id, R.id.rbChronograph);
        } finally {
            PurchaseHandler.setPurchasedForTest(false);
        }
        ScheduledAlarm fast = alarm(250);

        // Hiding home does not change the schedule by itself; the 2000 ms alarm appears only after
        // the 250 ms alarm fires and the main looper runs its handling.
        Launcher.showHome(false);
        shadowOf(alarms).fireAlarm(fast);
        shadowOf(Looper.getMainLooper()).idle();
        alarm(2000);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // While the screen is off, no alarm is scheduled at all.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        alarm(2000);
    }

    /** The one alarm scheduled, repeating every interval ms. */
    private ScheduledAlarm alarm(long interval) {
        // Fails unless exactly one alarm is scheduled, and returns that alarm so the caller can
        // fire it.
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(interval, scheduled.get(0).interval);
        return scheduled.get(0);
    }
}
