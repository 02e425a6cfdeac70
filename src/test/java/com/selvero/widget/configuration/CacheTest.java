/*
 * Exercises the configuration screen's download-all and clear-cache buttons against the stub
 * package server. Download-all first asks for confirmation, naming the count and total size of
 * missing models. It can be cancelled mid-run with a toast, and when run again it goes on to the
 * last model. Clear-cache asks with the count and size of the cached packages, deletes them and
 * switches the screen back to the first model. On an empty cache it only reports that the cache is
 * cleared.
 */
package com.selvero.widget.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.widget.ProgressBar;

import com.selvero.util.DoubleProgressDialog;
import com.selvero.util.FileHelper;
import com.selvero.util.FileSizeFormatter;
import com.selvero.widget.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CacheTest extends PackageCase {

    /**
     * This is the message text the alert shows, as a string.
     */
    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void downloadAllCountsAsksDownloadsAndCanBeCancelled() throws Exception {
        widgetConfiguration screen = open();
        Resources res = screen.getResources();
        // Model names, where index = model - 1: names[1] is model 2 and names[0] is the model the
        // screen falls back to.
        String[] names = res.getStringArray(R.array.bg_items_str);
        // Choosing model 59 and letting it finish leaves it cached, so it is no longer among the
        // missing models.
        choose(screen, 59);
        settle();
        screen.findViewById(R.id.dowload_all_button).performClick();
        step();
        // Missing: every model but the default one, the cached one and, unpaid, the extra-pack
        // ones. Of these only the server's models have a size; the catalog counts their widgets.
        long size = -res.getIntArray(R.array.model_59)[0];
        for (File zip : new File("stubs/server/packages").listFiles((dir, name) -> name.endsWith("_0.zip")))
            size += zip.length();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The count is all models minus the default and the cached one, minus the extra-pack list;
        // with 99 names and 5 extras that would be 92.
        assertEquals(screen.getString(R.string.you_are_going_to_download_d_models_with_total_size_of_s_do_you_want_to_continue,
                names.length - 2 - res.getIntArray(R.array.new_models_extra).length, FileSizeFormatter.formatFileSize(size)),
                message(ask));

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // One dialog stays up for the whole run; besides its message it has a total bar that
        // counts finished models.
        DoubleProgressDialog all = (DoubleProgressDialog) ShadowDialog.getLatestDialog();
        step();
        assertEquals("Downloading " + names[1] + " widget", message(all));
        step();
        assertTrue(new FileHelper(screen).checkPackageOnLocalCache(2, 1));
        // Model 2, the first missing model, is stored, so the total bar stands at 1.
        assertEquals(1, ((ProgressBar) all.findViewById(R.id.progress_total)).getProgress());

        all.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(screen.getString(R.string.cancelled_by_user), ShadowToast.getTextOfLatestToast());
        assertFalse(all.isShowing());
        // The latest alert is still the progress dialog, so cancelling opened no further dialog.
        assertSame(all, ShadowAlertDialog.getLatestAlertDialog());

        // Run to the end: the models that the server has no package for stand in the cache as
        // empty files, whose CRC 0 their sums give, so the run's last model is 99, with a wallpaper.
        for (int model = 3; model <= names.length; model++)
            if (!new File("stubs/server/packages/watch" + model + "_0.zip").exists()) {
                new File(widgetConfiguration.path, "watch" + model + ".zip").createNewFile();
                new File(widgetConfiguration.path, "watch" + model + "wallpaper.zip").createNewFile();
            }
        // This second run is confirmed at once and left to finish.
        screen.findViewById(R.id.dowload_all_button).performClick();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Model 99's wallpaper package (type 2) is in the cache, which shows the run reached its
        // end.
        assertTrue(new FileHelper(screen).checkPackageOnLocalCache(99, 2));
        assertEquals(screen.getString(R.string.all_packages_are_successfully_loaded), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearCacheAsksDeletesAndReturnsToTheDefaultModel() throws Exception {
        // Model 59's packages are cached before the screen opens, so the clear dialog has
        // something to count.
        cache(59);
        widgetConfiguration screen = open();
        choose(screen, 59);
        int[] sizes = screen.getResources().getIntArray(R.array.model_59);
        screen.findViewById(R.id.clear_cache_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The two packages are model 59's widget and wallpaper packages, which is why the expected
        // size is sizes[0] + sizes[6].
        assertEquals(screen.getString(R.string.you_are_going_to_delete_d_packages_with_total_size_of_s_do_you_want_to_continue,
                2, FileSizeFormatter.formatFileSize(sizes[0] + sizes[6])), message(ask));

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(widgetConfiguration.path, "watch59.zip").exists());
        // With its model's files gone, the screen shows the first model's name again.
        assertEquals(screen.getResources().getStringArray(R.array.bg_items_str)[0], text(screen, R.id.bg_spinner_value));

        // Now the cache is empty, so there is no confirmation, only the cleared toast.
        screen.findViewById(R.id.clear_cache_button).performClick();
        assertEquals(screen.getString(R.string.cache_directory_cleared), ShadowToast.getTextOfLatestToast());
        // A folder that does not exist counts as holding zero files.
        assertEquals(0, new FileHelper(screen).getFolderFileCount(new File(widgetConfiguration.path, "not_made_yet")));
    }
}
