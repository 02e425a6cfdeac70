/*
 * Checks the after-install screen. It must show the first-run text left-aligned, store "1.0.1" as
 * CurrentWidgetVersion in SwissWatchesPrefs when created, and finish when quit is clicked.
 */
package com.selvero.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AfterInstallWindowTest {

    @Test
    public void showsTextStoresVersionAndQuits() {
        AfterInstallWindow first = Robolectric.setupActivity(AfterInstallWindow.class);
        TextView text = first.findViewById(R.id.text);
        assertEquals(first.getString(R.string.first_run_text), text.getText().toString());
        // Masking keeps only the horizontal part of the gravity, so a vertical setting cannot
        // affect the check.
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("1.0.1", first.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE)
                .getString("CurrentWidgetVersion", null));

        first.findViewById(R.id.quit).performClick();
        assertTrue(first.isFinishing());

        // A second start of the same version finds it stored and opens just the same.
        AfterInstallWindow second = Robolectric.setupActivity(AfterInstallWindow.class);
        // The stored version is still "1.0.1" after the second start.
        assertEquals("1.0.1", second.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE)
                .getString("CurrentWidgetVersion", null));
    }
}
