/*
 * Uses PackageCase to drive the screen as a user would: put a model's package in the card cache,
 * choose that model in the catalog, then save and check the files unpacked under the widget's id
 * in the app's files directory. One test follows the success path, including the activity result
 * and the update broadcast. The other two replace the cached zip after choosing: one cuts it short
 * to force the error path, and one is hand-built with an entry that climbs out of its folder and
 * with extra second-hand frames.
 */
package com.selvero.widget.configuration.packages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.selvero.widget.R;
import com.selvero.widget.configuration.PackageCase;
import com.selvero.widget.configuration.widgetConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnpackTest extends PackageCase {

    /**
     * settle runs background jobs and the main looper until both are idle, so unpacking and result
     * delivery finish before any assertion.
     */
    private void save(widgetConfiguration screen) {
        screen.findViewById(R.id.save_button).performClick();
        settle();
    }

    private static void exist(File dir, String... names) {
        for (String name : names) assertTrue(name, new File(dir, name).exists());
    }

    @Test
    public void savingANewModelUnpacksItsPackageForTheWidgetAndUpdatesIt() throws Exception {
        cache(79);
        widgetConfiguration screen = open();
        choose(screen, 79);
        save(screen);
        int id = screen.appWidgetId;
        // Files land in filesDir/<widget id> with a "23_" prefix because the placed widget is 2x3;
        // no "43_" names are written for it.
        File dir = new File(screen.getFilesDir(), String.valueOf(id));
        exist(dir, "23_bg", "23_hour", "23_minute", "23_sec_0", "23_moon", "23_date");
        assertFalse(new File(dir, "43_hour").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent must be the widget update, carrying only this widget's id.
        Intent update = sent.get(sent.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertArrayEquals(new int[] {id}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void aBrokenPackageEndsInTheErrorMessageAndTheDefaultModel() throws Exception {
        cache(59);
        widgetConfiguration screen = open();
        choose(screen, 59);
        // After choosing and before saving, the cached copy is cut down to its first 1000 bytes,
        // so unpacking at save time reads a broken archive.
        File zip = new File(widgetConfiguration.path, "watch59.zip"); // the card's copy, cut short
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 1000));
        save(screen);
        assertEquals("Error while data processing. Check your SDCard...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failure the model spinner shows the first entry of bg_items_str.
        assertEquals(screen.getResources().getStringArray(R.array.bg_items_str)[0], text(screen, R.id.bg_spinner_value));
    }

    @Test
    public void unpackingKeepsOutEntriesOutsideItsFolderAndSecondFramesButTheFirst() throws Exception {
        cache(59);
        widgetConfiguration screen = open();
        choose(screen, 59); // then the card's copy is replaced by this one
        // Three one-byte entries replace the chosen package: one whose path climbs two folders up,
        // the first second-hand frame and a second frame.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(widgetConfiguration.path, "watch59.zip")))) {
            for (String name : new String[] {"../../escaped.png", "sec_0.png", "sec_1.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(1);
            }
        }
        save(screen);
        File dir = new File(screen.getFilesDir(), String.valueOf(screen.appWidgetId));
        // Only sec_0 is unpacked, as 23_sec_0; sec_1 is dropped, and nothing named escaped.png
        // appears beside the card folder.
        exist(dir, "23_sec_0");
        assertFalse(new File(dir, "23_sec_1").exists());
        assertFalse(new File(new File(widgetConfiguration.path).getParentFile(), "escaped.png").exists());
    }
}
