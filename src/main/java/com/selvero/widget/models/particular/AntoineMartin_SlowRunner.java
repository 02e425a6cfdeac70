/*
 * Draws a battery hand and a day number built from two digit images, on top of the base display
 * update.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Dispatcher;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class AntoineMartin_SlowRunner extends ModelImpl {

    @Override
    public void updateDisplayState(RemoteViews updateViews, State state, Mode currentMode, int id, boolean isLandscape, Calendar cal) {
        super.updateDisplayState(updateViews, state, currentMode, id, isLandscape, cal);
        int date;
        float angle;

        // Battery
        Bitmap battery = getBitmap(currentMode, id, "battery");
        Bitmap batCanvas = getCanvasBitmap(currentMode, id, "battery_canvas", battery);
        clear(batCanvas);
        Dispatcher dispatcher = Dispatcher.get();
        // The hand sweeps 170 degrees and reaches 0 at a full battery. Scale 100 and level 40 give
        // 170 − 68 = 102. With the battery hand switched off, it rests at 0, the full position.
        angle = (state.showBatteryHand == 1) ? 170f - (170f / dispatcher.getBatteryScale() * dispatcher.getBatteryLevel()) : 0;
        drawElement(batCanvas, battery, angle);
        updateViews.setImageViewBitmap(R.id.battery, batCanvas);

        // Date
        date = cal.get(Calendar.DAY_OF_MONTH);
        updateViews.setImageViewBitmap(R.id.date_number_1, getBitmap(currentMode, id, "number" + (date / 10)));
        // % binds before +, so day 25 loads number2 and number5. Single-digit days load number0
        // for the tens.
        updateViews.setImageViewBitmap(R.id.date_number_2, getBitmap(currentMode, id, "number" + date % 10));

    }

}
