/*
 * Renders many dial layouts, chosen by state.modelId and the has* flags in State. It always draws
 * the hour and minute hands together on one canvas. After that it may draw a battery hand, then
 * the date in the form the model uses (a per-day image, a rotated disk or hand, digit text or
 * plain text), then weekday and month text, a moon image and extra overlays. Parts rotated without
 * drawElement are built with Bitmap.createBitmap and a rotation matrix, which returns a new bitmap
 * whose bounds grow to hold the turned image. sMatrix is shared, so each use sets a fresh rotation
 * just before building its bitmap.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.group2k.inappbilling.PurchaseHandler;
import com.selvero.widget.App;
import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WatchConst;
import com.selvero.widget.logic.Dispatcher;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class CommonModel extends ModelImpl {

    protected static final String BATTERY = "battery";

    @Override
    public void updateDisplayState(RemoteViews updateViews, State state, Mode currentMode, int id, boolean isLandscape, Calendar cal) {

        Bitmap dstBitmap;
        //--------Drawing hour minute hands--------
        Bitmap minute = getBitmap(currentMode, id, "minute");
        Bitmap hour = getBitmap(currentMode, id, "hour");

        // Model 40 sizes the shared hand canvas from the hour image; every other model sizes it
        // from the minute image.
        if (state.modelId == 40) {
            dstBitmap = getCanvasBitmap(currentMode, id, "hm_canvas", hour);
        } else {
            dstBitmap = getCanvasBitmap(currentMode, id, "hm_canvas", minute);
        }
        clear(dstBitmap);

        float angle;

        if (state.modelId == 58) {
            // Model 58 jumps 150 degrees per hour and ignores minutes. HOUR 0 gives −210, 1 gives
            // −60, and 2 gives 90.
            angle = 5f * 30f * cal.get(Calendar.HOUR) - 210f;

        } else {
            // HOUR runs 0–11. 3:00 gives 0, and each minute adds half a degree.
            angle = cal.get(Calendar.HOUR) * 30f - 90f + 0.5f * cal.get(Calendar.MINUTE);
        }

        drawElement(dstBitmap, hour, angle);
        angle = 6f * cal.get(Calendar.MINUTE) - 90f + 0.1f * cal.get(Calendar.SECOND);
        drawElement(dstBitmap, minute, angle);
        updateViews.setImageViewBitmap(R.id.minute_hand, dstBitmap);

        //--------Drawing battery hand--------
        if (state.hasBatteryHand == 1) {
            Dispatcher dispatcher = Dispatcher.get();
            int level;
            // When the hand is hidden, the level is pinned to 100, so the hand rests where a full
            // battery would put it.
            if (state.showBatteryHand == 1) {
                level = dispatcher.getBatteryLevel();
            } else
                level = 100;
            Bitmap bmp = getBitmap(currentMode, id, BATTERY);
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // The angle is the start angle plus a share of the range. bsa −120, bra 240 and level
            // 50 of scale 100 give 0.
            sMatrix.setRotate(state.bsa + (state.bra * level) / dispatcher.getBatteryScale());
            // With the filter flag set, the rotated pixels are smoothed, and the result grows in
            // width and height as the turn moves away from a multiple of 90.
            Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
            // The rotated bitmap is handed to the view as an immutable ARGB_4444 copy, which uses
            // two bytes per pixel instead of the four of ARGB_8888.
            updateViews.setImageViewBitmap(R.id.battery_hand, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));
        }


        // --------Date & Day------------
        if (state.hasDate == 1) {
            switch (state.modelId) {
                // These models load one image per day of the month, keyed date_ followed by the
                // day number.
                case 2:
                case 18:
                case 27:
                case 31:
                case 33:
                case 41:
                case 47:
                case 62:
                case 65:
                case 70:
                case 71:
                case 74:
                case 76:
                case 82:
                case 86:
                case 100:
                    updateViews.setImageViewBitmap(R.id.current_day, getBitmap(currentMode, id, "date_" + cal.get(Calendar.DAY_OF_MONTH)));
                    break;
                case 28:
                    // This is a 31-step turn starting at −90 with a −1.2 trim. Day 1 gives about
                    // −79.6, and day 16 about 94.6.
                    angle = (float) (-90.0 + cal.get(Calendar.DAY_OF_MONTH) * 360.0 / 31.0 - 1.2);
                    Bitmap bmp = getBitmap(currentMode, id, "date");
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    sMatrix.setRotate(angle);
                    Bitmap rotatedDate = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.date_hand, rotatedDate);
                    break;
                case 35:
                    int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                    // The day and the week of the year are each split into tens and units text
                    // views. Day 7 gives "0" and "7".
                    updateViews.setTextViewText(R.id.current_day_h, Integer.toString(currentDay / 10));
                    updateViews.setTextViewText(R.id.current_day_l, Integer.toString(currentDay % 10));
                    updateViews.setTextViewText(R.id.current_month, WatchConst.months[cal.get(Calendar.MONTH)]);

                    int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
                    updateViews.setTextViewText(R.id.week_of_year_h, Integer.toString(weekOfYear / 10));
                    updateViews.setTextViewText(R.id.week_of_year_l, Integer.toString(weekOfYear % 10));
                    break;
                case 43:
                    // Integer division runs before the multiply, so only the tens digit moves this
                    // disk. Day 25 gives 35 − 2 × 17.78 ≈ −0.56.
                    angle = (float) (35.0 - cal.get(Calendar.DAY_OF_MONTH) / 10 * 17.777777);
                    bmp = getBitmap(currentMode, id, "hdate");
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    sMatrix.setRotate(angle);
                    Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.hdate, rotatedBMP);
                    // then the low dozen
                    angle = (float) (143.0 + cal.get(Calendar.DAY_OF_MONTH) % 10 * 18.3333333);
                    bmp = getBitmap(currentMode, id, "ldate");
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    sMatrix.setRotate(angle);
                    rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.ldate, rotatedBMP);
                    break;
                case 48:
                    // This uses the same 31-step angle as model 49, but with its own bitmap key,
                    // and it also sets the month name as text.
                    angle = (float) (-90.0 + cal.get(Calendar.DAY_OF_MONTH) * 360.0 / 31.0);
                    updateViews.setTextViewText(R.id.month, WatchConst.months[cal.get(Calendar.MONTH)]);
                    bmp = getBitmap(currentMode, id, "date_hand");
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    sMatrix.setRotate(angle);
                    rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.date_hand, rotatedBMP);
                    break;
                case 49:
                    angle = (float) (-90.0 + cal.get(Calendar.DAY_OF_MONTH) * 360.0 / 31.0);
                    bmp = getBitmap(currentMode, id, "date");
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    sMatrix.setRotate(angle);
                    rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.date_hand, rotatedBMP);
                    break;
                case 52:
                    // Day 1 sits at 0, and each later day adds 360 / 31.
                    angle = (float) ((cal.get(Calendar.DAY_OF_MONTH) - 1) * 360.0 / 31.0);
                    bmp = getBitmap(currentMode, id, "date");
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    sMatrix.setRotate(angle);
                    rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.date_hand, rotatedBMP);
                    break;
                case 55:
                    // The tens digit minus 2 turns in 21-degree steps and is applied with its sign
                    // flipped. Day 5 gives −42, so the disk turns +42.
                    angle = (float) ((Math.floor(cal.get(Calendar.DAY_OF_MONTH) / 10) - 2) * 21);
                    bmp = getBitmap(currentMode, id, "date_1");
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    sMatrix.setRotate(-angle);
                    rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.date_inner, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));

                    // The units digit has 7 at zero and turns 16.5 degrees per step, again
                    // negated. Day 5 gives −33, so the disk turns +33.
                    angle = (cal.get(Calendar.DAY_OF_MONTH) % 10 - 7) * 16.5f;
                    bmp = getBitmap(currentMode, id, "date_2");
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    sMatrix.setRotate(-angle);
                    rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.date_outer, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));
                    break;
                case 90:
                    Bitmap dateRound = getBitmap(currentMode, id, "dateround");
                    Bitmap dateCanvas = getCanvasBitmap(currentMode, id, "date_round_canvas", dateRound);
                    clear(dateCanvas);
                    // This uses the same 360 / 31 step with day 1 at zero.
                    float dateRoundAngle = 11.6129f * (cal.get(Calendar.DAY_OF_MONTH) - 1);
                    drawElement(dateCanvas, dateRound, dateRoundAngle);
                    updateViews.setImageViewBitmap(R.id.current_day, dateCanvas);
                    break;
                case 96:
                    Bitmap dateRound1 = getBitmap(currentMode, id, "dateround");
                    Bitmap drCanvas = getCanvasBitmap(currentMode, id, "date_round_canvas", dateRound1);
                    clear(drCanvas);
                    // This is a negative step with day 8 at zero. Day 1 gives about 81.3, and day
                    // 15 about −81.3.
                    angle = -11.612904f * (cal.get(Calendar.DAY_OF_MONTH) - 8);
                    drawElement(drCanvas, dateRound1, angle);
                    updateViews.setImageViewBitmap(R.id.current_day, drCanvas);
                    break;
                case 97:
                    updateViews.setTextViewText(R.id.current_day, "" + cal.get(Calendar.DAY_OF_MONTH));
                    updateViews.setTextViewText(R.id.day_of_week, WatchConst.daysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]);
                    break;
                default:
                    // Any model without a special date case shows the day as plain number text.
                    updateViews.setTextViewText(R.id.current_day, String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                    break;
            }
        }


        // This runs after the date switch, so for a model that also sets day_of_week there, this
        // text is the one that remains.
        if (state.hasWeekDay == 1) {
            int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 1;
            updateViews.setTextViewText(R.id.day_of_week, WatchConst.daysOfWeek[day_of_week]);
        }
        if (state.modelId == 61) {
            // The image key uses the raw 1–7 DAY_OF_WEEK value, so Sunday loads day_1.
            Bitmap day = getBitmap(currentMode, id, "day_" + cal.get(Calendar.DAY_OF_WEEK));
            updateViews.setImageViewBitmap(R.id.day_of_week, day);
        }

        if (state.modelId == 38) {
            updateViews.setTextViewText(R.id.month, WatchConst.months[cal.get(Calendar.MONTH)]);
        }

        //--------Drawing Moon phase--------
        if (state.modelId == 64) {
            // Without a purchase, the key is always moon0; with one, the key carries the computed
            // phase number.
            Bitmap moonBitmap = getBitmap(currentMode, id, "moon" + (PurchaseHandler.isPurchased(App.getContext()) ? WatchConst.computeMoonPhase() : 0));
            updateViews.setImageViewBitmap(R.id.moon_phase, moonBitmap);


            updateViews.setTextViewText(R.id.current_month, WatchConst.months[cal.get(Calendar.MONTH)]);

            // Date
            angle = 11.613f * (cal.get(Calendar.DAY_OF_MONTH));
            Bitmap bmp = getBitmap(currentMode, id, "date");
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            sMatrix.setRotate(angle);
            Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
            updateViews.setImageViewBitmap(R.id.date_hand, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));
        }

        if (state.modelId == 89) {
            updateViews.setImageViewUri(R.id.triangle, getUri(id, currentMode, "triangle"));
        }

        //--------Drawing timer
        Bitmap bmp = getBitmap(currentMode, id, "timer");
        // The null checks make the timer and lens optional: when no image comes back, the view is
        // left unchanged.
        if (bmp != null) updateViews.setImageViewBitmap(R.id.timer, bmp);

        bmp = getBitmap(currentMode, id, "lens");
        if (bmp != null) updateViews.setImageViewBitmap(R.id.lens, bmp);

        if (state.modelId == 40) {
            updateViews.setImageViewUri(R.id.mark, getUri(id, currentMode, "metki"));
        }
    }
}
