/*
 * Checks that the download-all dialog fragment stays open when back is pressed, and that
 * cancelling it calls the listener the caller passed to setOnCancelListener.
 */
package com.selvero.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadAllDialogTest {

    @Test
    public void backLeavesItOpenAndACancelReachesTheCallersListener() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DownloadAllDialog fragment = new DownloadAllDialog();
        final boolean[] cancelled = {false};
        // A one-element array lets the lambda record the call, since a captured local must be
        // effectively final.
        fragment.setOnCancelListener(dialog -> cancelled[0] = true);
        fragment.show(activity.getSupportFragmentManager(), "download_all");
        // Idling lets the fragment transaction commit, so getDialog returns the shown dialog
        // rather than null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        // The cancel callback may be posted to the main thread, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }
}
