/*
 * Configures a 2x3 widget, lays its view out at 146 by 220 pixels, draws it into a bitmap and
 * writes that as widget23.png into the build folder. It then checks one dial pixel. It also
 * samples the hands image along the angles the current time gives: the minute hand 50 pixels out
 * and the hour hand 30.
 */
package com.selvero.widget.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.selvero.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Properties;

/** Draws the applied 2x3 widget to build/widget23.png, for a person to look at. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRenderTest {

    @Test
    public void widgetShowsTheDialWithTheHandsAtTheTime() throws Exception {
        int id = Launcher.place23();
        Launcher.configure(id);
        Calendar now = Calendar.getInstance();

        View widget = Launcher.view(id);
        // Exact specs force this size; without measure and layout the view would draw at zero
        // size.
        widget.measure(View.MeasureSpec.makeMeasureSpec(146, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 146, 220);
        Bitmap shot = Bitmap.createBitmap(146, 220, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(shot));
        // The build folder: where the build put the app's resources for Robolectric.
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File build = new File(config.getProperty("android_resource_apk")).getParentFile();
        try (FileOutputStream out = new FileOutputStream(new File(build, "widget23.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The dial: the placeholder's grey at its rim, beyond the hands' reach.
        assertEquals(0xffd8d8d8, shot.getPixel(73, 110 - 67));

        // Hour and minute hands, each a bar that the model turns from 3 o'clock.
        Bitmap hands = ((BitmapDrawable) Launcher.image(id, R.id.minute_hand)).getBitmap();
        // 0° is 3 o'clock, so 90 is taken off. The minute hand moves 6° a minute and 0.1° a
        // second, the hour hand 30° an hour and 0.5° a minute: at 10:20:30 the minute is at 33°
        // and the hour at 220°.
        float minute = now.get(Calendar.MINUTE) * 6 - 90 + 0.1f * now.get(Calendar.SECOND);
        float hour = now.get(Calendar.HOUR) * 30 - 90 + 0.5f * now.get(Calendar.MINUTE);
        assertTrue(isMinuteHand(at(hands, minute, 50)));
        // Folds the difference into −180..180: for 220 and 33 it gives −173, so those hands are
        // far apart.
        boolean covered = Math.abs((hour - minute + 540) % 360 - 180) < 15;
        int hourPixel = at(hands, hour, 30);
        // Where the hands overlap at radius 30, the test expects the minute hand's pixel there
        // rather than the hour hand's.
        assertTrue(covered ? isMinuteHand(hourPixel) : Color.blue(hourPixel) > 0x60);
    }

    private static int at(Bitmap b, float degrees, int radius) {
        double a = Math.toRadians(degrees);
        return b.getPixel(b.getWidth() / 2 + (int) Math.round(radius * Math.cos(a)),
                b.getHeight() / 2 + (int) Math.round(radius * Math.sin(a)));
    }

    private static boolean isMinuteHand(int pixel) {
        return Color.alpha(pixel) == 255 && Color.red(pixel) < 0x40 && Color.blue(pixel) < 0x40;
    }
}
