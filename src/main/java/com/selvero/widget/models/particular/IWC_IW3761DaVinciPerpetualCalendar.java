/*
 * Adds a leap-year disc to the base hands and fills digit images for the date and the month. The
 * dynamic pass rotates the disc by the year's place in the four-year cycle. The static pass picks
 * one cached image per decimal digit through getUri.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class IWC_IW3761DaVinciPerpetualCalendar extends ModelImpl {
    @SuppressWarnings("unused")
    static final String TAG = IWC_IW3761DaVinciPerpetualCalendar.class
            .getSimpleName();

    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        super.updateDisplayState(views, state, m, widgetId, isLandscape, c);

        Bitmap leapYear = getBitmap(m, widgetId, "leap0year0round");
        Bitmap leapYearCanvas = getCanvasBitmap(m, widgetId, "leap_year_round_canvas", leapYear);
        clear(leapYearCanvas);
        // A quarter turn per year in the cycle, less a quarter turn; a year divisible by 4 gives
        // -90, and one with remainder 3 gives 180.
        float angle = (c.get(Calendar.YEAR) % 4) * 90 - 90;
        drawElement(leapYearCanvas, leapYear, angle);
        views.setImageViewBitmap(R.id.leap_year_round, leapYearCanvas);
    }

    @Override
    public void drawStaticElements(RemoteViews views, int widgetId, Mode m, int modelId, Calendar c) {
        super.drawStaticElements(views, widgetId, m, modelId, c);
        // The timer image is shown by URI and is not rotated.
        views.setImageViewUri(R.id.timer,getUri(widgetId, m, TIMER));
        int date = c.get(Calendar.DATE);
        // Splits the day into its tens and units digits, each shown by the image keyed date_ plus
        // that digit; e.g. day 7 gives date_0 and date_7.
        views.setImageViewUri(R.id.date_high,getUri(widgetId, m, DATE_ + date / 10));
        views.setImageViewUri(R.id.date_low,getUri(widgetId, m, DATE_ + date % 10));
        // MONTH is zero-based, so one is added to show 1 to 12 with the same digit images.
        int month = c.get(Calendar.MONTH) + 1;
        views.setImageViewUri(R.id.month_high,getUri(widgetId, m, DATE_ + month / 10));
        views.setImageViewUri(R.id.month_low,getUri(widgetId, m, DATE_ + month % 10));
    }
}
