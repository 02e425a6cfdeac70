/*
 * Covers choosing a model whose packages are not cached. The widget package downloads with a
 * progress dialog, then the wallpaper package; each gets a success toast, and the model is
 * selected and its cache size shown. Choosing it again starts no download. The other tests force
 * one failure each: no network, no package for the screen density or the model, a not-found or
 * malformed server reply, no server, or an unmounted card. Each is checked through the message
 * shown.
 */
package com.selvero.widget.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.selvero.stubs.PackageServer;
import com.selvero.util.FileHelper;
import com.selvero.util.FileSizeFormatter;
import com.selvero.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends PackageCase {

    @Test
    public void choosingAnUncachedModelDownloadsItsPackagesAndSelectsIt() {
        widgetConfiguration screen = open();
        // Index 78 holds model 79's name, since names are stored at model - 1.
        String name = screen.getResources().getStringArray(R.array.bg_items_str)[78];
        int[] sizes = screen.getResources().getIntArray(R.array.model_79);
        choose(screen, 79);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        step();
        assertEquals("Downloading " + name + " widget", shadowOf(progress).getMessage().toString());
        step();
        // The bar counts KiB, so a 204800-byte package would give a max of 200.
        assertEquals(sizes[0] / 1024, progress.getMax());
        assertEquals(progress.getMax(), progress.getProgress());
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.the_new_package_is_successfully_loaded, name + " widget")));
        // The wallpaper package follows the widget one, and its own success toast is checked after
        // that.
        settle();
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.the_new_package_is_successfully_loaded, name + " wallpaper")));
        FileHelper cache = new FileHelper(screen);
        assertTrue(cache.checkPackageOnLocalCache(79, 1) && cache.checkPackageOnLocalCache(79, 2));
        assertEquals(name, text(screen, R.id.bg_spinner_value));
        // The cache label shows the widget and wallpaper package sizes added together.
        assertEquals(screen.getString(R.string.sdcard_cache_label) + " " + FileSizeFormatter.formatFileSize(sizes[0] + sizes[6]),
                text(screen, R.id.textView0));

        Intent again = choose(screen, 79);
        // The extras default to true here, so reading false proves the screen set them false for a
        // model that is already cached.
        assertFalse(again.getBooleanExtra(widgetConfiguration.IntentWidgetDownExtra, true));
        assertFalse(again.getBooleanExtra(widgetConfiguration.IntentWallpaperDownExtra, true));
        assertFalse(background.hasQueuedTasks());
    }

    /**
     * Opens the screen, chooses the model, lets the work finish and returns the message of the
     * alert that refused it.
     */
    private String refusal(int model) {
        widgetConfiguration screen = open();
        choose(screen, model);
        settle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void noNetwork() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(string(R.string.connection_problem), refusal(79));
    }

    @Test
    public void noPackageForTheScreenDensity() {
        RuntimeEnvironment.setQualifiers("hdpi"); // the server holds mdpi packages only
        // This message is compared as literal text rather than through a string resource.
        assertEquals("There is no package for the density of your screen. Please contact the developer.", refusal(79));
    }

    @Test
    public void noPackageForTheModel() {
        // Model 3 has no package on the stub server.
        assertEquals(string(R.string.error_no_package_for_current_model), refusal(3));
    }

    @Test
    public void nothingFound() {
        // A reply with return code -1 means the server found no model.
        PackageServer.replyWith("<watch><uid>test</uid><ret_code>-1</ret_code></watch>");
        assertEquals(string(R.string.error_no_model_for_request_code), refusal(79));
    }

    @Test
    public void brokenAnswer() {
        // A reply with no return code is reported just like an unreachable server.
        PackageServer.replyWith("<watch><uid>test</uid></watch>");
        assertEquals(string(R.string.error_while_processing), refusal(79));
    }

    @Test
    public void noServer() {
        PackageServer.stop();
        assertEquals(string(R.string.error_while_processing), refusal(79));
    }

    @Test
    public void unmountedCard() {
        // With the card unmounted, the failure arrives as a toast rather than an alert.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        choose(open(), 79);
        settle();
        assertEquals(string(R.string.error_writing_to_sd), ShadowToast.getTextOfLatestToast());
    }
}
