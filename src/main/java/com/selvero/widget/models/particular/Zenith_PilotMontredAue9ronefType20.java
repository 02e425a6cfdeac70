/*
 * Draws the hour hand, the minute hand and a second-time-zone hour hand all on one canvas, without
 * calling the base drawing. The second zone takes a GMT offset from the state and uses a 24-hour
 * scale.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;
import java.util.TimeZone;

public class Zenith_PilotMontredAue9ronefType20 extends ModelImpl {
    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        Bitmap hour = getBitmap(m, widgetId, "hour");
        Bitmap minute = getBitmap(m, widgetId, "minute");
        Bitmap hourTimeZone = getBitmap(m, widgetId, "hourtimerzone");

        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, "hm_canvas", minute);
        clear(dstBitmap);
        float angle = c.get(Calendar.HOUR) * 30 - 90 + 0.5f * c.get(Calendar.MINUTE);
        drawElement(dstBitmap, hour, angle);
        angle = c.get(Calendar.MINUTE) * 6 - 90 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, minute, angle);
        // Logs the configured offset at debug level on every update.
        Log.d(getClass().getSimpleName(),""+state.secondTimeZone);
        // Gives GMT+2, GMT-4, or plain GMT for zero; an ID that TimeZone does not recognise falls
        // back to GMT.
        String tzstr="GMT"+(state.secondTimeZone>0?"+":"")+state.secondTimeZone;
        TimeZone tz= TimeZone.getTimeZone(tzstr);
        Calendar tzCalendar = Calendar.getInstance(tz);
        // 24-hour scale: 15 degrees per hour plus 0.25 per minute, less a quarter turn; e.g. 18:00
        // in that zone gives -90 + 270 = 180.
        angle = -90 + (tzCalendar.get(Calendar.HOUR_OF_DAY))*15 + 0.25f*tzCalendar.get(Calendar.MINUTE);
        drawElement(dstBitmap, hourTimeZone, angle);
        // All three hands share the single minute_hand image view.
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);
    }
}
