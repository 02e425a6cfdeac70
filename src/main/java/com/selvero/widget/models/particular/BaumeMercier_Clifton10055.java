/*
 * Draws a moon phase disk, then a date disk with hour and minute hands on one shared canvas, then
 * month and weekday text. All values come from cal and the computed moon angle.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WatchConst;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class BaumeMercier_Clifton10055 extends ModelImpl {
    @Override
    public void updateDisplayState(RemoteViews updateViews, State state, Mode currentMode, int id, boolean isLandscape, Calendar cal) {

        float angle;

        Bitmap moon = getBitmap(currentMode, id, "moon");
        Bitmap moonCanvas = getCanvasBitmap(currentMode, id, "moon_canvas", moon);
        clear(moonCanvas);
        int side = moonCanvas.getWidth();
        angle = WatchConst.computeMoonPhaseAngle();
        // The pivot uses the canvas width for both axes, so it is the center only when the canvas
        // is square. The moon image is then centered on that point.
        sMatrix.setRotate(angle, side / 2, side / 2);
        sCanvas.setMatrix(sMatrix);
        sCanvas.drawBitmap(moon, side / 2 - moon.getWidth() / 2, side / 2 - moon.getHeight() / 2, sPaint);
        updateViews.setImageViewBitmap(R.id.moon_phase, moonCanvas);

        // Hours Minutes
        Bitmap date = getBitmap(currentMode, id, "date");
        Bitmap hour = getBitmap(currentMode, id, "hour");
        Bitmap minute = getBitmap(currentMode, id, "minute");
        // The date, hour and minute images are drawn in that order into one canvas, whose size is
        // taken from the minute image.
        Bitmap dstBitmap = getCanvasBitmap(currentMode, id, "hm_canvas", minute);
        clear(dstBitmap);
        // 360 / 31 ≈ 11.613, so each day adds one 31st of a turn, and day 31 lands about one full
        // turn round.
        angle = 11.613f * (cal.get(Calendar.DAY_OF_MONTH));
        drawElement(dstBitmap, date, angle);
        // HOUR runs 0–11. 3:00 gives 0, 12:00 gives −90, and each minute adds half a degree.
        angle = cal.get(Calendar.HOUR) * 30f - 90f + 0.5f * cal.get(Calendar.MINUTE);
        drawElement(dstBitmap, hour, angle);
        angle = 6f * cal.get(Calendar.MINUTE) - 90f + 0.1f * cal.get(Calendar.SECOND);
        drawElement(dstBitmap, minute, angle);
        updateViews.setImageViewBitmap(R.id.minute_hand, dstBitmap);

        updateViews.setTextViewText(R.id.current_month, WatchConst.months[cal.get(Calendar.MONTH)]);

        // DAY_OF_WEEK runs 1–7 starting from Sunday, so subtracting 1 gives a 0–6 index into
        // daysOfWeek.
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 1;
        updateViews.setTextViewText(R.id.day_of_week, WatchConst.daysOfWeek[day_of_week]);
    }
}
