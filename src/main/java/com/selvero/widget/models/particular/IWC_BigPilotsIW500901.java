/*
 * Adds a battery hand and a numeric day of the month to the base hour and minute hands. When the
 * battery hand is turned off, it is drawn unrotated at 0 degrees.
 */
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
        Dispatcher dispatcher = Dispatcher.get();

        Bitmap battery = getBitmap(m, widgetId, "battery");
        Bitmap batteryCanvas = getCanvasBitmap(m, widgetId, "battery_canvas", battery);
        clear(batteryCanvas);
        float angle = 0;
        if (state.showBatteryHand == 1) {
            // Starts at 295 degrees and turns back as the charge rises; 360 / scale is integer
            // division, so with scale 100 the step is 3 and level 50 gives 295 - 150 = 145.
            angle = 295f - (360 / dispatcher.getBatteryScale()) * dispatcher.getBatteryLevel();
        }
        drawElement(batteryCanvas, battery, angle);
        views.setImageViewBitmap(R.id.battery_hand, batteryCanvas);
        views.setTextViewText(R.id.current_day, ""+c.get(Calendar.DATE));
    }
}
