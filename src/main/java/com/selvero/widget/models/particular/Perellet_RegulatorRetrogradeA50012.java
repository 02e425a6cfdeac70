/*
 * Draws a separate minute hand and a retrograde-style hour hand, each on its own canvas, and a
 * date hand with the second hand drawn over it on one canvas. Because drawSecond also redraws the
 * date, the date hand refreshes whenever the second hand does. Both images on the date canvas are
 * rotated about its centre, and the matrix is reset between them.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WidgetState;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class Perellet_RegulatorRetrogradeA50012 extends ModelImpl {
    @Override
    public void drawSecond(RemoteViews views, State state, int widgetId, Mode m, boolean isLandscape, Calendar c) {
        Bitmap secClock = getBitmap(m, widgetId, "sec_0");
        Bitmap date = getBitmap(m, widgetId, "date");
        // The canvas is obtained with the date image, and the second-hand image is then drawn into
        // this same canvas.
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, DATE_CANVAS, date);
        clear(dstBitmap);
        float dateAngle;
        float angle = 0;
        // About one 31st of a turn per day, with a -0.2 degree trim; day 1 gives -0.2 and day 16
        // gives 173.99.
        dateAngle = -0.2f + (c.get(Calendar.DATE) - 1) * 11.6129f;
        int size = dstBitmap.getWidth();
        sMatrix.setRotate(dateAngle, size / 2, size / 2);
        sCanvas.setMatrix(sMatrix);
        sCanvas.drawBitmap(date, (size / 2) - (date.getWidth() / 2), (size / 2) - (date.getHeight() / 2), sPaint);

        // 2: smooth movement, 1: stepping movement
        if (WidgetState.SECOND_HAND_CHRONOGRAPH == state.showSecondHand) {

            angle = c.get(Calendar.SECOND) * 6f + c.get(Calendar.MILLISECOND) * 0.006f;
        } else if (WidgetState.SECOND_HAND_QUARZ == state.showSecondHand) {
            angle = c.get(Calendar.SECOND) * 6f;
        }

        // setRotate replaces the date rotation, so the date angle does not add to the second
        // hand's angle.
        sMatrix.setRotate(angle, size / 2, size / 2);
        sCanvas.setMatrix(sMatrix);
        sCanvas.drawBitmap(secClock, (size / 2) - (secClock.getWidth() / 2), (size / 2) - (secClock.getHeight() / 2), sPaint);
        views.setImageViewBitmap(R.id.date_hand, dstBitmap);
    }

    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        Bitmap minute;
        Bitmap hour;
        Bitmap dstBitmap;
        float angle;
        minute = getBitmap(m, widgetId, "minute");
        dstBitmap = getCanvasBitmap(m, widgetId, "minute_canvas", minute);
        clear(dstBitmap);
        // There is no quarter-turn offset here, unlike the base class; e.g. 15 min 30 s gives 93.
        angle = c.get(Calendar.MINUTE) * 6 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, minute, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);
        hour = getBitmap(m, widgetId, "hour");
        dstBitmap = getCanvasBitmap(m, widgetId, "hour_canvas", hour);
        clear(dstBitmap);
        // Hour 0 is handled separately: 168.5 plus 0.25 per minute counted from the half hour, so
        // 0:00 gives 161 and 0:59 gives 175.75.
        if (c.get(Calendar.HOUR) == 0) {
            angle = c.get(Calendar.HOUR) * 15 + 0.25f * (c.get(Calendar.MINUTE) - 30) + 168.5f;
        } else {
            // Other hours: 15 degrees per hour plus 0.25 per minute, less 12; e.g. 1:00 gives 3
            // and 11:59 gives 167.75.
            angle = c.get(Calendar.HOUR) * 15 + 0.25f * c.get(Calendar.MINUTE) - 12;
        }

        drawElement(dstBitmap, hour, angle);
        views.setImageViewBitmap(R.id.hour_hand, dstBitmap);
    }
}
