/*
 * Draws two extra hands on top of the base hour and minute hands: a battery hand whose angle
 * follows the charge level and a second-time-zone hour hand on a 24-hour scale. Each hand gets its
 * own cached canvas bitmap, which is cleared, drawn with the rotated image and then pushed into
 * its image view.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Dispatcher;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;
import java.util.TimeZone;

public class DeGrisogono_InstrumentoTondoRMS60 extends ModelImpl {
    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        super.updateDisplayState(views, state, m, widgetId, isLandscape, c);
        Bitmap battery = getBitmap(m, widgetId, "battery");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, "battery_canvas", battery);
        clear(dstBitmap);
        float angle;
        Dispatcher dispatcher = Dispatcher.get();
        if (state.showBatteryHand == 1) {
            // Maps charge linearly from -125 degrees when empty to 0 when full; e.g. level 50 of
            // scale 100 gives -125 + 1.25 * 50 = -62.5.
            angle = -125 + (125f / (float) dispatcher.getBatteryScale()) * (float) dispatcher.getBatteryLevel();
        }
        else {
            // With the battery hand switched off, the image is drawn unrotated.
            angle = 0f;
        }
        drawElement(dstBitmap, battery, angle);
        views.setImageViewBitmap(R.id.battery, dstBitmap);

        Bitmap hourTimeZone = getBitmap(m, widgetId, "hourtimezone");
        Bitmap hourTimeZoneCanvas = getCanvasBitmap(m, widgetId, "hourtimezone_canvas", hourTimeZone);
        clear(hourTimeZoneCanvas);
        // Builds an ID such as GMT+3 or GMT-5; a negative offset already carries its minus sign,
        // and zero gives plain GMT.
        String tzstr="GMT"+(state.secondTimeZone>0?"+":"")+state.secondTimeZone;
        TimeZone tz= TimeZone.getTimeZone(tzstr);
        Calendar tzCalendar = Calendar.getInstance(tz);
        // 24-hour dial: 15 degrees per hour plus 0.25 per minute, less a quarter turn; e.g. 14:30
        // in that zone gives 210 - 90 + 7.5 = 127.5.
        angle = (tzCalendar.get(Calendar.HOUR_OF_DAY))*15 - 90 + 0.25f*tzCalendar.get(Calendar.MINUTE);
        drawElement(hourTimeZoneCanvas, hourTimeZone, angle);
        views.setImageViewBitmap(R.id.hour_timezone, hourTimeZoneCanvas);
    }
}
