/*
 * For each id in MODELS, stores the model choice, unpacks the model's package for a new 2x3 and a
 * new 4x3 widget, then saves each configuration with rbOn while the purchase flag is set. With
 * home shown and landscape added to the qualifiers, the 4x3 widgets get an update broadcast. Each
 * widget is then checked for its layout name, minute hand, background image and W43L availability.
 * Model 88's battery hand angle is measured from real pixels, which needs native graphics mode. A
 * widget whose stored model has no unpacked files must end on model 1 with its second hand drawn.
 */
package com.selvero.widget.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.group2k.inappbilling.PurchaseHandler;
import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.configuration.WidgetType;
import com.selvero.widget.models.Direction;
import com.selvero.widget.models.ModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The default model and every model class with a package draw in 2x3, 4x3 and 4x3 landscape:
 * each widget's package unpacked as LoadResources does, then its configuration saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelDrawingTest {

    /**
     * Model 1 needs no package and load skips it; every other id must have a watch<id>_0.zip under
     * stubs/server/packages.
     */
    private static final int[] MODELS = {1, 2, 59, 63, 79, 80, 81, 84, 85, 88, 93, 94, 98, 99};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyModelDrawsInEachSizeAndAModelWithoutFilesFallsBack() throws Exception {
        // A sticky battery broadcast with level 50 of scale 100 gives every later reader half
        // charge.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 50).putExtra("scale", 100));
        // Parallel arrays: small[i] and large[i] hold the 2x3 and 4x3 widget ids of MODELS[i].
        int[] small = new int[MODELS.length], large = new int[MODELS.length];
        PurchaseHandler.setPurchasedForTest(true); // battery hand and mechanical movement
        try {
            for (int i = 0; i < MODELS.length; i++) {
                small[i] = load(MODELS[i], Launcher.place23(), WidgetType.WIDGET23);
                large[i] = load(MODELS[i], Launcher.place43(), WidgetType.WIDGET43);
                Launcher.configure(small[i], R.id.rbOn);
                Launcher.configure(large[i], R.id.rbOn);
            }
        } finally {
            PurchaseHandler.setPurchasedForTest(false);
        }
        Launcher.showHome(true);
        // Landscape is added before the 4x3 widgets alone are updated, so they redraw in landscape
        // while the 2x3 widgets keep their earlier drawing.
        RuntimeEnvironment.setQualifiers("+land");
        update(Widget43.class, large);
        for (int i = 0; i < MODELS.length; i++) {
            assertDrawn(MODELS[i], small[i], R.id.minute_hand);
            assertDrawn(MODELS[i], large[i], R.id.minute_hand);
            assertNotNull(Launcher.image(small[i], R.id.bgWidget)); // packaged dials: through FileProvider
            assertTrue("model " + MODELS[i], ModelFactory.get(MODELS[i]).isAvailable(large[i], Mode.W43L));
        }
        // Model 88's battery hand at half charge: turned 85 degrees from its image.
        int slowRunner = small[9];
        // rest is the direction of the unpacked 23_battery image; the drawn hand must point 85
        // degrees further.
        double rest = Direction.of(BitmapFactory.decodeFile(app.getFilesDir() + "/" + slowRunner + "/23_battery"), 0);
        Direction.assertAngle(rest + 85, Direction.of(
                ((BitmapDrawable) Launcher.image(slowRunner, R.id.battery)).getBitmap(), 0));

        int broken = Launcher.place23(); // model 84 chosen, its files gone
        // Stored as 83 because the preference holds the model id minus one, as in load; no files
        // were unpacked for this widget.
        app.getSharedPreferences("SwissWatchesPrefs", 0).edit().putInt("UpdateBG-" + broken, 83).commit();
        Launcher.configure(broken);
        // Configuring a widget whose model has no files leaves model 1 stored.
        assertEquals(1, State.getState(app, broken).modelId);
        update(Widget23.class, new int[]{broken}); // the next tick: the second hand at least
        // Only the second hand is checked, the part a Widget23 update tick must draw.
        assertDrawn(1, broken, R.id.secunde_hand);
    }

    /** The model's package, unpacked for that widget; the model chosen for it before. */
    private int load(int model, int id, WidgetType type) throws Exception {
        // The preference holds the model id minus one: model 79 is stored as 78, and model 1 as 0.
        app.getSharedPreferences("SwissWatchesPrefs", 0).edit().putInt("UpdateBG-" + id, model - 1).commit();
        if (model != 1) {
            File cache = new File(app.getCacheDir(), "packages");
            cache.mkdirs();
            Files.copy(new File("stubs/server/packages/watch" + model + "_0.zip").toPath(),
                    new File(cache, "watch" + model + ".zip").toPath(), StandardCopyOption.REPLACE_EXISTING);
            // unpack must return true, or the model's package did not unpack for this widget.
            assertTrue(Launcher.unpack(cache, model, id, type));
        }
        return id;
    }

    private void update(Class<? extends Widget> provider, int[] ids) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The widget shows model's layout with that hand drawn, and the model stays chosen. */
    private void assertDrawn(int model, int id, int hand) {
        assertEquals(model, State.getState(app, id).modelId);
        String layout = app.getResources().getResourceEntryName(Launcher.view(id).getSourceLayoutResId());
        // Model 1's layout name has no underscore; any other model's layout name ends in an
        // underscore and its id, "_59" for model 59.
        assertTrue(layout, model == 1 ? !layout.contains("_") : layout.endsWith("_" + model));
        assertNotNull(layout, Launcher.image(id, hand));
    }
}
