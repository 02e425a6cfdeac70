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
        Bitmap img1Clock = getBitmap(m, widgetId, "hour");

        Bitmap img2Clock = getBitmap(m, widgetId, "minute");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, "hm_canvas", img2Clock);
        clear(dstBitmap);
        float angle = c.get(Calendar.HOUR) * 30 - 90 + 0.5f * c.get(Calendar.MINUTE);
        drawElement(dstBitmap, img1Clock, angle);
        angle = c.get(Calendar.MINUTE) * 6 - 90 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, img2Clock, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);


        Bitmap img3Clock = getBitmap(m, widgetId, "date");
        Bitmap dstBitmap3 = getCanvasBitmap(m, widgetId, "date_canvas", img3Clock);
        clear(dstBitmap3);
        angle = (c.get(Calendar.DATE) - 1) * 11.6129f ;
        drawElement(dstBitmap3, img3Clock, angle);
        views.setImageViewBitmap(R.id.current_day, dstBitmap3);

        Bitmap img4Clock = getBitmap(m, widgetId, "months");
        Bitmap dstBitmap4 = getCanvasBitmap(m, widgetId, "month_canvas", img4Clock);
        clear(dstBitmap4);
        angle = c.get(Calendar.MONTH) * 30f;
        drawElement(dstBitmap4, img4Clock, angle);
        views.setImageViewBitmap(R.id.month, dstBitmap4);
    }
}
