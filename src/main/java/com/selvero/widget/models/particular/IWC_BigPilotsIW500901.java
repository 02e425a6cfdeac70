package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Dispatcher;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class IWC_BigPilotsIW500901 extends ModelImpl {
    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        super.updateDisplayState(views, state, m, widgetId, isLandscape, c);
        Dispatcher d = Dispatcher.get();

        Bitmap img3Clock = getBitmap(m, widgetId, "battery");
        Bitmap dstBitmap3 = getCanvasBitmap(m, widgetId, "battery_canvas", img3Clock);
        clear(dstBitmap3);
        float angle = 0;
        if (state.showBatteryHand == 1) {
            angle = 295f - (360 / d.getBatteryScale()) * d.getBatteryLevel();
        }
        drawElement(dstBitmap3, img3Clock, angle);
        views.setImageViewBitmap(R.id.battery_hand, dstBitmap3);
        views.setTextViewText(R.id.current_day, ""+c.get(Calendar.DATE));
    }
}
