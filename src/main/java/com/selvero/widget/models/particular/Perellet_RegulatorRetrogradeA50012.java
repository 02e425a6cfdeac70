package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class Perellet_RegulatorRetrogradeA50012 extends ModelImpl {
    @Override
    public void drawSecond(RemoteViews views, State state, int widgetId, Mode m, boolean isLandscape, Calendar c) {
        Bitmap secClock = getBitmap(m, widgetId, "sec_0");
        Bitmap img3Clock = getBitmap(m, widgetId, "date");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, DATE_CANVAS, img3Clock);
        clear(dstBitmap);
        float angle2;
        float angle = 0;
        angle2 = -0.2f + (c.get(Calendar.DATE) - 1) * 11.6129f;
        int size = dstBitmap.getWidth();
        sMatrix.setRotate(angle2, size / 2, size / 2);
        sCanvas.setMatrix(sMatrix);
        sCanvas.drawBitmap(img3Clock, (size / 2) - (img3Clock.getWidth() / 2), (size / 2) - (img3Clock.getHeight() / 2), sPaint);

        // 2: smooth movement, 1: stepping movement
        if (2 == state.showSecondHand) {

            angle = c.get(Calendar.SECOND) * 6f + c.get(Calendar.MILLISECOND) * 0.006f;
        } else if (1 == state.showSecondHand) {
            angle = c.get(Calendar.SECOND) * 6f;
        }

        sMatrix.setRotate(angle, size / 2, size / 2);
        sCanvas.setMatrix(sMatrix);
        sCanvas.drawBitmap(secClock, (size / 2) - (secClock.getWidth() / 2), (size / 2) - (secClock.getHeight() / 2), sPaint);
        views.setImageViewBitmap(R.id.date_hand, dstBitmap);
    }

    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        Bitmap img2Clock;
        Bitmap img1Clock;
        Bitmap dstBitmap;
        float angle;
        img2Clock = getBitmap(m, widgetId, "minute");
        dstBitmap = getCanvasBitmap(m, widgetId, "minute_canvas", img2Clock);
        clear(dstBitmap);
        angle = c.get(Calendar.MINUTE) * 6 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, img2Clock, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);
        img1Clock = getBitmap(m, widgetId, "hour");
        dstBitmap = getCanvasBitmap(m, widgetId, "hour_canvas", img1Clock);
        clear(dstBitmap);
        if (c.get(Calendar.HOUR) == 0) {
            angle = c.get(Calendar.HOUR) * 15 + 0.25f * (c.get(Calendar.MINUTE) - 30) + 168.5f;
        } else {
            angle = c.get(Calendar.HOUR) * 15 + 0.25f * c.get(Calendar.MINUTE) - 12;
        }

        drawElement(dstBitmap, img1Clock, angle);
        views.setImageViewBitmap(R.id.hour_hand, dstBitmap);
    }
}
