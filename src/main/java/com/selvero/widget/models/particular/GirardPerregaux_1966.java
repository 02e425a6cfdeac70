/*
 * Draws the hour and minute hands together on one canvas, plus a date disc and a month disc on
 * canvases of their own. All three are recomputed from the passed calendar on every call.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class GirardPerregaux_1966 extends ModelImpl {

    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        Bitmap hour = getBitmap(m, widgetId, "hour");

        Bitmap minute = getBitmap(m, widgetId, "minute");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, "hm_canvas", minute);
        clear(dstBitmap);
        float angle = c.get(Calendar.HOUR) * 30 - 90 + 0.5f * c.get(Calendar.MINUTE);
        drawElement(dstBitmap, hour, angle);
        angle = c.get(Calendar.MINUTE) * 6 - 90 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, minute, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);


        Bitmap date = getBitmap(m, widgetId, "date");
        Bitmap dateCanvas = getCanvasBitmap(m, widgetId, "date_canvas", date);
        clear(dateCanvas);
        // 11.6129 is about 360 / 31, so the disc turns one step per day out of 31 positions; day 1
        // is 0 degrees and day 31 is about 348.4.
        angle = (c.get(Calendar.DATE) - 1) * 11.6129f ;
        drawElement(dateCanvas, date, angle);
        views.setImageViewBitmap(R.id.current_day, dateCanvas);

        Bitmap month = getBitmap(m, widgetId, "months");
        Bitmap monthCanvas = getCanvasBitmap(m, widgetId, "month_canvas", month);
        clear(monthCanvas);
        // Calendar.MONTH is zero-based, so January stays at 0 and each later month turns the disc
        // a further 30 degrees, one twelfth of a turn.
        angle = c.get(Calendar.MONTH) * 30f;
        drawElement(monthCanvas, month, angle);
        views.setImageViewBitmap(R.id.month, monthCanvas);
    }
}
