/*
 * Runs the model classes over test images: each part is a red, green or blue bar from the centre
 * of a 100-pixel square, loaded into the model's cache. A RemoteViews whose setImageViewBitmap
 * only records the bitmap takes the widget's place. Direction.of then measures where each recorded
 * image's bars point, and the angles are compared to within a degree. A second test checks the
 * keys under which Cache keeps images.
 */
package com.selvero.widget.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/**
 * The angles the model classes turn their parts to at chosen times: each part a bar to 3 o'clock
 * (the second hand to 12) from the centre of its image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelRulesTest {

    /**
     * Distinct colours let Direction.of tell apart hour and minute bars drawn into one image.
     */
    private static final int HOUR = Color.RED, MINUTE = Color.GREEN, PART = Color.BLUE;

    private final SparseArray<Bitmap> shown = new SparseArray<Bitmap>();

    private final RemoteViews views = new RemoteViews("com.selvero.widget", R.layout.clock2x3) {
        @Override
        public void setImageViewBitmap(int viewId, Bitmap bitmap) {
            // Keeps only the last image per view, so nothing reaches a real view.
            shown.put(viewId, bitmap);
        }
    };

    @Test
    public void handsAndPartsTurnByTheTime() {
        Calendar c = time(2024, Calendar.MARCH, 25, 3, 30, 15, 500); // a Monday
        State state = new State();

        Model model = draw(1, state, c);
        // At 3:30:15 the hour is 3·30 − 90 + 0.5·30 = 15 and the minute is 30·6 − 90 + 0.1·15 =
        // 91.5.
        assertAngle(15, R.id.minute_hand, HOUR);
        assertAngle(90 + 1.5f, R.id.minute_hand, MINUTE);
        for (int mode = 0; mode <= 2; mode++) { // none, quartz, mechanical
            state.showSecondHand = mode;
            model.drawSecond(views, state, 1, Mode.W23, false, c);
            // Mode 0 leaves the sec_0 bar as drawn, pointing up. Quartz uses whole seconds: 15·6 −
            // 90 = 0. Mechanical counts the 500 ms: 15.5·6 − 90 = 3.
            assertAngle(new float[]{-90, 0, 3}[mode], R.id.secunde_hand, PART);
        }

        state.modelId = 58; // hour hand that jumps 5 hours an hour
        state.hasBatteryHand = 1;
        state.bsa = -90;
        state.bra = 180;
        state.hasDate = 1;
        draw(58, state, c);
        assertAngle(240, R.id.minute_hand, HOUR);
        // 90 is bsa + bra, that is −90 + 180.
        assertAngle(90, R.id.battery_hand, PART); // hidden battery hand: as if full
        state.modelId = 28; // date hand
        draw(28, state, c);
        // Day 25 is counted as 25 of 31 steps of a turn from 12, with 1.2° taken off.
        assertAngle(-90 + 25 * 360 / 31f - 1.2f, R.id.date_hand, PART);

        draw(59, state, c);
        assertAngle(240, R.id.hour_hand, HOUR);
        assertAngle(91.5f, R.id.minute_hand, MINUTE);

        draw(80, state, time(2024, Calendar.MARCH, 25, 0, 10, 0, 0)); // retrograde, 0 h
        assertAngle(0.25f * (10 - 30) + 168.5f, R.id.hour_hand, HOUR);
        assertAngle(60, R.id.minute_hand, MINUTE);

        draw(63, state, c); // arcs
        // 30 minutes at 3.68° each from −110, plus 0.058° a second: about 1.27°.
        assertAngle(30 * 3.68f - 110 + 0.058f * 15, R.id.minute_hand, MINUTE);
        assertAngle(-90, R.id.hour_hand, HOUR);
        assertAngle(90, R.id.daynight_hand, PART); // night
        draw(63, state, time(2024, Calendar.MARCH, 25, 23, 59, 0, 0)); // evening drift, to 15 at midnight
        // One minute before midnight the hand is at 44.75/3 ≈ 14.9°, just short of 15.
        assertAngle(44.75f / 3, R.id.daynight_hand, PART);
        draw(63, state, time(2024, Calendar.MARCH, 25, 8, 59, 0, 0)); // morning drift, to 195 at 09:00
        assertAngle(180 + 44.75f / 3, R.id.daynight_hand, PART);

        draw(98, state, time(2024, Calendar.MARCH, 27, 18, 30, 0, 0)); // a Wednesday
        assertAngle(36 * (7 - 9), R.id.current_day, PART);
        assertAngle(187.5f, R.id.day, PART);
        // Wednesday is two steps of a seventh of a turn.
        assertAngle(360 / 7f * 2, R.id.day_of_week, PART);
        assertAngle(30, R.id.month, PART);
    }

    @Test
    public void cacheKeepsEachWidgetsImagesPerMode() {
        // put and get take mode, widget id and name, while contains takes id and then mode;
        // contains is true for the widget and mode an image was put under.
        Cache cache = new Cache();
        Bitmap hour = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.put(Mode.W43, 5, "hour", hour);
        assertSame(hour, cache.get(Mode.W43, 5, "hour"));
        assertNull(cache.get(Mode.W43L, 5, "hour"));
        assertNull(cache.get(Mode.W43, 6, "hour"));
        assertTrue(cache.contains(5, Mode.W43));
        assertFalse(cache.contains(5, Mode.W23));
        cache.reset();
        assertFalse(cache.contains(5, Mode.W43));
    }

    /** Model modelId, its images in the cache for widget modelId, draws its state at c. */
    private Model draw(int modelId, State state, Calendar c) {
        Model model = ModelFactory.get(modelId);
        model.putBitmap(Mode.W23, modelId, "hour", bar(HOUR, false));
        model.putBitmap(Mode.W23, modelId, "minute", bar(MINUTE, false));
        model.putBitmap(Mode.W23, modelId, "sec_0", bar(PART, true));
        for (String part : new String[]{"battery", "date", "dn", "hourtz", "dateround",
                "datedothens", "leapyear", "dayhand", "weekdayround", "monthsround"}) {
            model.putBitmap(Mode.W23, modelId, part, bar(PART, false));
        }
        // Cleared so that an image a model does not set this time cannot carry over from an
        // earlier draw.
        shown.clear();
        model.updateDisplayState(views, state, Mode.W23, modelId, false, c);
        return model;
    }

    private static Bitmap bar(int colour, boolean up) {
        // The bar is 6 pixels wide and runs from the centre to the right edge (3 o'clock), or,
        // with up, from the top edge to the centre (12).
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(colour);
        new Canvas(b).drawRect(up ? 47 : 50, up ? 0 : 47, up ? 53 : 100, up ? 50 : 53, paint);
        return b;
    }

    private void assertAngle(float expected, int viewId, int colour) {
        Direction.assertAngle(expected, Direction.of(shown.get(viewId), colour));
    }

    private static Calendar time(int year, int month, int day, int hour, int minute, int second, int ms) {
        Calendar c = Calendar.getInstance();
        // set leaves the milliseconds of getInstance's current time, so they are set separately.
        c.set(year, month, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, ms);
        return c;
    }
}
