/*
 * Draws a face whose minute hand moves normally while the hour hand jumps in whole-hour steps with
 * no minute creep. The second hand is suppressed by overriding drawSecond with an empty body. The
 * minute and hour hands each go to their own canvas and image view.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class FrancMullerCrazyHours extends ModelImpl {
    @Override
    public void drawSecond(RemoteViews views, State state, int widgetId, Mode m, boolean isLandscape, Calendar c) {
//do nothing
    }

    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        Bitmap hand = getBitmap(m, widgetId, "minute");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, "minute_canvas", hand);
        clear(dstBitmap);
        float angle = c.get(Calendar.MINUTE) * 6 + 0.1f * c.get(Calendar.SECOND) - 90;
        drawElement(dstBitmap, hand, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);
        hand = getBitmap(m, widgetId, "hour");
        Bitmap hourCanvas = getCanvasBitmap(m, widgetId, "hour_canvas", hand);
        clear(hourCanvas);
        // Each hour adds 150 degrees (5 times 30) from a start of -210; e.g. hour 2 gives 300 -
        // 210 = 90, and the minutes do not move this hand.
        angle = c.get(Calendar.HOUR)*5*30 - 210;
        drawElement(hourCanvas, hand, angle);
        views.setImageViewBitmap(R.id.hour_hand, hourCanvas);
    }
}
