/*
 * Draws a calendar dial made of two date disks (tens and units), a four-year cycle disk, a 24-hour
 * disk, a weekday disk and a month disk. Each disk is a fixed image rotated by an angle computed
 * from cal. Every disk follows the same steps after the base update has run: fetch the source
 * image and its canvas, clear the canvas, draw the image at the angle, and hand the canvas to its
 * view. drawSecond is overridden so that second ticks draw nothing for this model.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class AntoineMartin_QuantiemePerpetuel extends ModelImpl {

    /**
     * Overrides the base method with an empty body, so this model leaves the second-hand views
     * untouched on each tick.
     */
    @Override
    public void drawSecond(RemoteViews updateViews, State state, int id, Mode currentMode,
                           boolean isLandscape, Calendar cal) {

    }

    @Override
    public void updateDisplayState(RemoteViews updateViews, State state, Mode currentMode, int id, boolean isLandscape, Calendar cal) {
        super.updateDisplayState(updateViews, state, currentMode, id, isLandscape, cal);
        float angle;
        // Date
        Bitmap dateRound = getBitmap(currentMode, id, "dateround");
        Bitmap dateDozensRound = getBitmap(currentMode, id, "datedothens");
        Bitmap dateCanvas = getCanvasBitmap(currentMode, id, "date_canvas", dateRound);
        Bitmap dateDozenCanvas = getCanvasBitmap(currentMode, id, "date_dozen_canvas", dateDozensRound);
        int date = cal.get(Calendar.DAY_OF_MONTH);

        clear(dateDozenCanvas);

        // Integer division takes the tens digit. Days 1–9 give −180, 10–19 give −90, 20–29 give 0,
        // and 30–31 give 90.
        angle = 90f * (date / 10 - 2); // dozen
        drawElement(dateDozenCanvas, dateDozensRound, angle);
        updateViews.setImageViewBitmap(R.id.date_dozens, dateDozenCanvas);

        clear(dateCanvas);
        // The units digit turns in 36-degree steps with 9 at zero. Day 23 gives 36 × (3 − 9) =
        // −216.
        angle = 36f * (date % 10 - 9); // digits
        drawElement(dateCanvas, dateRound, angle);
        updateViews.setImageViewBitmap(R.id.current_day, dateCanvas);


        // Leap year
        Bitmap leapYear = getBitmap(currentMode, id, "leapyear");
        Bitmap day = getBitmap(currentMode, id, "dayhand");
        Bitmap leapYearCanvas = getCanvasBitmap(currentMode, id, "leap_year_canvas", leapYear);
        Bitmap dayCanvas = getCanvasBitmap(currentMode, id, "day_canvas", day);

        clear(leapYearCanvas);
        // Each year of the four-year cycle takes a 90-degree quarter, offset by −45, plus a slow
        // creep through the year. With year % 4 = 2 on day 73, this gives −45 + 180 + 18 = 153.
        angle = -45f + 90f * (cal.get(Calendar.YEAR) % 4) + 90f / 365f * cal.get(Calendar.DAY_OF_YEAR);
        drawElement(leapYearCanvas, leapYear, angle);
        updateViews.setImageViewBitmap(R.id.leap_year, leapYearCanvas);

        // Day
        clear(dayCanvas);
        // The disk makes one turn per day: 15 degrees per hour with 06:00 at zero, plus a quarter
        // degree per minute. 18:30 gives 187.5.
        angle = 15f * (cal.get(Calendar.HOUR_OF_DAY) - 6) + 1 / 4f * cal.get(Calendar.MINUTE);
        drawElement(dayCanvas, day, angle);
        updateViews.setImageViewBitmap(R.id.day, dayCanvas);

        Bitmap weekDay = getBitmap(currentMode, id, "weekdayround");
        Bitmap month = getBitmap(currentMode, id, "monthsround");
        Bitmap weekDayCanvas = getCanvasBitmap(currentMode, id, "weekday_canvas", weekDay);
        Bitmap monthCanvas = getCanvasBitmap(currentMode, id, "month_canvas", month);

        clear(weekDayCanvas);
        // Calendar counts Sunday as 1, so Monday sits at zero and Sunday at about −51.4.
        angle = 360f / 7 * (cal.get(Calendar.DAY_OF_WEEK) - 2);
        drawElement(weekDayCanvas, weekDay, angle);
        updateViews.setImageViewBitmap(R.id.day_of_week, weekDayCanvas);

        clear(monthCanvas);
        // MONTH is zero-based, so January gives −30 and February gives 0.
        angle = 30f * (cal.get(Calendar.MONTH) - 1);
        drawElement(monthCanvas, month, angle);
        updateViews.setImageViewBitmap(R.id.month, monthCanvas);
    }
}
