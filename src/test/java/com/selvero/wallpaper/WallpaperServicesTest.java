/*
 * Checks three things on a Robolectric host without libGDX natives or OpenGL. The live wallpaper
 * and Daydream services must be declared with the settings screen. Each must build its painter
 * from stored state up to GL surface creation. Every bundled file the painter reads must exist
 * among the assets. setUp adds a light sensor so the painter's listener choice shows in the shadow
 * sensor manager. painterOf reads each service's static painter field by reflection, and
 * assertListening drives that painter through resume and pause.
 */
package com.selvero.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.dreams.DreamService;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selvero.widget.R;
import com.selvero.widget.configuration.widgetConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        // The host has no libGDX natives (and no OpenGL).
        GdxNativesLoader.disableNativesLoading = true;
        // The added light sensor lets a light listener register and then appear in getListeners.
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
    }

    private ResolveInfo resolve(String action) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(action).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // The intent is limited to the app's own package, so exactly one matching service must be
        // declared.
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void servicesAreDeclaredWithTheSettingsScreen() throws Exception {
        ResolveInfo wallpaper = resolve(WallpaperService.SERVICE_INTERFACE);
        assertEquals(LiveWallpaperService.class.getName(), wallpaper.serviceInfo.name);
        assertEquals("android.permission.BIND_WALLPAPER", wallpaper.serviceInfo.permission);
        // WallpaperInfo parses the service's wallpaper meta-data, which GET_META_DATA in resolve
        // makes available.
        assertEquals(widgetConfiguration.class.getName(), new WallpaperInfo(app, wallpaper).getSettingsActivity());

        ResolveInfo dream = resolve(DreamService.SERVICE_INTERFACE);
        assertEquals(DayDreamService.class.getName(), dream.serviceInfo.name);
        assertEquals("android.permission.BIND_DREAM_SERVICE", dream.serviceInfo.permission);
        assertEquals(widgetConfiguration.class.getName(),
                DreamService.getDreamMetadata(app, dream.serviceInfo).settingsActivity.getClassName());
    }

    private static Painter painterOf(Class<?> service) throws Exception {
        Field painter = service.getDeclaredField("painter");
        painter.setAccessible(true);
        // The field is static, so it is read with a null instance.
        return (Painter) painter.get(null);
    }

    private void assertListening(Painter painter, boolean light) {
        // No battery receiver may be registered before resume, so listening must begin only there.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        // What the service does next, once its GL surface exists.
        painter.resume();
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        // A light sensor listener must be present exactly when light is true.
        assertEquals(light, !sensors.getListeners().isEmpty());
        painter.pause();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        // After pause, both the battery receiver and every sensor listener must be gone.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void liveWallpaperBuildsItsPainterFromTheStoredStateUpToTheGlSurface() throws Exception {
        WallpaperState stored = WallpaperState.getState(app, WallpaperState.LIVE_WALLPAPER);
        // The rb_auto sensor mode must lead the painter to a light-sensor listener, which
        // assertListening checks with true.
        stored.sensorMode = R.id.rb_auto;
        WallpaperState.setState(stored, app, WallpaperState.LIVE_WALLPAPER);

        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        try {
            // The painter is built before surface creation fails with a LinkageError. If creation
            // ever completes, fail ends the test, because its AssertionError is not caught as a
            // LinkageError.
            engine.onSurfaceCreated(engine.getSurfaceHolder());
            fail("the host has no EGL");
        } catch (LinkageError hostStops) {
            // libGDX asks EGL for GL 2.0 while creating its GL surface view.
        }
        assertListening(painterOf(LiveWallpaperService.class), true);
    }

    @Test
    public void daydreamBuildsItsPainterFromTheStoredStateUpToTheGlSurface() throws Exception {
        DayDreamService service = Robolectric.buildService(DayDreamService.class).create().get();
        try {
            service.onDreamingStarted();
            fail("the host has no EGL");
        } catch (LinkageError hostStops) {
        }
        // The flag is already set when the GL failure occurs, so dreaming is recorded as started.
        assertTrue(DayDreamService.isDaydreamActive);
        // Stored defaults: battery hand on, light sensor off.
        assertListening(painterOf(DayDreamService.class), false);
    }

    @Test
    public void everyBundledFileThePainterReadsIsAnAsset() {
        AndroidFiles files = new AndroidFiles(app.getAssets());
        // Each path is relative to the assets root, as AndroidFiles.internal resolves it.
        List<String> paths = new ArrayList<String>(List.of("clock_0_bg.png", "clock_0_secunde.png",
                "clock_0_minute.png", "clock_0_hour.png", "clock_0_timer.png", "clock_25_lens.png",
                "clock_25_lens_night.png", "clock_55_date_1.png", "clock_55_date_2.png",
                "clock_63_hour_hand_tz.png", "clock_63_dn_hand.png", "clock_73_wheel_top_left.png",
                "clock_73_wheel_top_right.png", "clock_73_wheel_bottom_left.png",
                "clock_73_wheel_bottom_right.png", "clock_73_holder.png", "clock_73_body.png",
                "clock_79_date.png", "clock_79_moon.png", "shader/default.vert", "shader/lensbg.frag",
                "shader/lensbg_25.frag", "shader/lensMali.frag", "shader/lensMali_25.frag"));
        // Adds the seven day images, clock_61_day_1.png through clock_61_day_7.png.
        for (int i = 1; i <= 7; i++)
            paths.add("clock_61_day_" + i + ".png");
        for (String path : paths)
            assertTrue(path, files.internal(path).exists());

        for (String font : new String[] {"fonts/arial", "fonts/arial_black"}) {
            // Each .fnt must name the matching .png as its page image, and that image must exist.
            // The font must also hold a glyph for each character of "MON28".
            BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(files.internal(font + ".fnt"), false);
            assertEquals(font + ".png", data.getImagePath());
            assertTrue(files.internal(data.getImagePath()).exists());
            for (char c : "MON28".toCharArray())
                assertNotNull(data.getGlyph(c));
        }
    }
}
