/*
 * Drives the settings screen in its two forms, opened from the wallpaper chooser with PREVIEW_MODE
 * or plainly for the Daydream. It checks what each form stores in WallpaperState and for which
 * target. tearDown clears the test purchase flag and stops the package server, which only the
 * third test starts. The third test replaces the live wallpaper's painter with a stub and picks a
 * new model through a catalog result. It then waits on real threads for the package to arrive and
 * unpack, and checks the unpacked files, the stored sensor mode and that the painter reset its
 * textures.
 */
package com.selvero.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.group2k.inappbilling.PurchaseHandler;
import com.selvero.stubs.PackageServer;
import com.selvero.widget.R;
import com.selvero.widget.configuration.MarketInterfaceActivity;
import com.selvero.widget.configuration.widgetConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PurchaseHandler.setPurchasedForTest(false);
        PackageServer.stop();
    }

    private void storeModel(int type, int model) {
        // Reading, editing and writing back keeps the other stored fields as they were.
        WallpaperState state = WallpaperState.getState(app, type);
        state.model_id = model;
        WallpaperState.setState(state, app, type);
    }

    /** As the live wallpaper chooser (with its preview extra) or the Daydream settings open it. */
    private widgetConfiguration open(boolean fromWallpaperChooser) {
        Intent intent = new Intent();
        if (fromWallpaperChooser)
            intent.putExtra("android.service.wallpaper.PREVIEW_MODE", true);
        return Robolectric.buildActivity(widgetConfiguration.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pick(View button, int item) {
        button.performClick();
        // The latest dialog is the one the button just opened, so the item is clicked in that
        // list.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    private String modelName(int model) {
        // Model numbers start at 1, so model n is entry n - 1 of bg_items_str, with any "%n"
        // removed. For example, model 98 reads entry 97.
        return app.getResources().getStringArray(R.array.bg_items_str)[model - 1].replace("%n", "");
    }

    @Test
    public void wallpaperChooserSettingsStoreTheColourAndSecondHandForTheLiveWallpaperOnly() {
        widgetConfiguration activity = open(true);

        assertEquals(activity.getString(R.string.wallpaper_settings_label), text(activity, R.id.local_settings_label));
        // With nothing stored, the live wallpaper form shows model 1.
        assertEquals(modelName(1), text(activity, R.id.bg_spinner_value));
        String[] colours = app.getResources().getStringArray(R.array.bg_colors_wallpaper_description_1);
        pick(activity.findViewById(R.id.op_spinner), 1);
        // The colour dialog for model 1 offers exactly the entries of
        // bg_colors_wallpaper_description_1.
        assertEquals(colours.length, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        assertEquals(colours[1], text(activity, R.id.op_spinner_value));
        activity.findViewById(R.id.rbNone).performClick();
        activity.findViewById(R.id.save_button).performClick();

        assertTrue(activity.isFinishing());
        WallpaperState saved = WallpaperState.getState(app, WallpaperState.LIVE_WALLPAPER);
        assertEquals(1, saved.bg_color_index);
        // Choosing rbNone stores 0 as the second-hand mode.
        assertEquals(0, saved.sec_hand_mode);
        // The Daydream's colour index keeps its default, so the save wrote only the live
        // wallpaper's state.
        assertEquals(0, WallpaperState.getState(app, WallpaperState.DAY_DREAM).bg_color_index);
    }

    @Test
    public void daydreamSettingsStoreTheTimeZoneAndBatteryHandForTheDaydreamOnly() {
        PurchaseHandler.setPurchasedForTest(true);
        storeModel(WallpaperState.DAY_DREAM, 99);
        widgetConfiguration activity = open(false);

        // Model 99 is stored for the Daydream before opening, so the screen must show the stored
        // model rather than the default.
        assertEquals(modelName(99), text(activity, R.id.bg_spinner_value));
        // The light sensor option is hidden in the Daydream form.
        assertEquals(View.GONE, activity.findViewById(R.id.rb_light_sensor).getVisibility());
        // Item 15 of the time zone list reads "UTC+3", and second_time_zone stores that same
        // index.
        pick(activity.findViewById(R.id.tz_spinner), 15);
        assertEquals("UTC+3", text(activity, R.id.tz_spinner_value));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rgBat).getVisibility());
        activity.findViewById(R.id.rbOff).performClick();
        activity.findViewById(R.id.save_button).performClick();

        WallpaperState saved = WallpaperState.getState(app, WallpaperState.DAY_DREAM);
        assertEquals(99, saved.model_id);
        assertEquals(15, saved.second_time_zone);
        assertEquals(WallpaperState.BATTERY_LISTENER_OFF, saved.battery_hand_mode);
        // The live wallpaper's time zone keeps its default of 0.
        assertEquals(0, WallpaperState.getState(app, WallpaperState.LIVE_WALLPAPER).second_time_zone);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits at most 600 rounds of 25 ms, about 15 seconds. Each round idles the main looper so
        // results posted from worker threads are delivered.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aNewModelsWallpaperPackageIsUnpackedForThePainterAndItsNightModeStored() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageServer.start();
        final boolean[] reset = {false};
        // The static painter is replaced by one whose resetAllTextures only records the call. This
        // needs no GL and lets the reset be asserted.
        Field running = LiveWallpaperService.class.getDeclaredField("painter");
        running.setAccessible(true);
        running.set(null, new Painter(app, WallpaperState.getState(app, WallpaperState.LIVE_WALLPAPER)) {
            @Override
            public void resetAllTextures() {
                reset[0] = true;
            }
        });
        final widgetConfiguration activity = open(true);

        activity.findViewById(R.id.bg_spinner).performClick();
        Intent catalog = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MarketInterfaceActivity.class.getName(), catalog.getComponent().getClassName());
        shadowOf(activity).receiveResult(catalog, Activity.RESULT_OK,
                new Intent().putExtra(widgetConfiguration.IntentIntExtra, 98 - 1));
        // The model name changes only after background work has finished, and by then the package
        // zip must be in widgetConfiguration.path.
        waitFor(() -> modelName(98).equals(text(activity, R.id.bg_spinner_value)));
        assertTrue(new File(widgetConfiguration.path, "watch98wallpaper.zip").isFile());

        // The light sensor option is visible in the wallpaper form, unlike the Daydream form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_light_sensor).getVisibility());
        activity.findViewById(R.id.rb_auto).performClick();
        activity.findViewById(R.id.save_button).performClick();
        // Saving finishes the activity only after work the test cannot drive directly, so it is
        // awaited.
        waitFor(activity::isFinishing);

        // The unpacked images are checked in the live wallpaper's own LW folder under the files
        // directory.
        File lw = new File(app.getFilesDir(), "LW");
        for (String name : new String[] {"bg.png", "bg_night.png", "hour.png", "minute_night.png", "months.png",
                "date_dozens_night.png", "leap_year.png", "day_week_round.png"})
            assertTrue(name, new File(lw, name).isFile());
        // Nothing is unpacked into the Daydream's DD folder, and the folder named 98 is gone once
        // unpacking is done.
        assertFalse(new File(app.getFilesDir(), "DD").exists());
        assertFalse(new File(widgetConfiguration.path, "98").exists());
        assertTrue(reset[0]);
        WallpaperState saved = WallpaperState.getState(app, WallpaperState.LIVE_WALLPAPER);
        assertEquals(98, saved.model_id);
        assertEquals(R.id.rb_auto, saved.sensorMode);
    }
}
