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
        Bitmap img1Clock = getBitmap(m, widgetId, "hour");
        Bitmap img2Clock = getBitmap(m, widgetId, "minute");
        Bitmap img3Clock = getBitmap(m, widgetId, "hourtimerzone");

        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, "hm_canvas", img2Clock);
        clear(dstBitmap);
        float angle = c.get(Calendar.HOUR) * 30 - 90 + 0.5f * c.get(Calendar.MINUTE);
        drawElement(dstBitmap, img1Clock, angle);
        angle = c.get(Calendar.MINUTE) * 6 - 90 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, img2Clock, angle);
        Log.d(getClass().getSimpleName(),""+state.secondTimeZone);
        String tzstr="GMT"+(state.secondTimeZone>0?"+":"")+state.secondTimeZone;
        TimeZone tz= TimeZone.getTimeZone(tzstr);
        Calendar c2 = Calendar.getInstance(tz);
        angle = -90 + (c2.get(Calendar.HOUR_OF_DAY))*15 + 0.25f*c2.get(Calendar.MINUTE);
        drawElement(dstBitmap, img3Clock, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);
    }
}
