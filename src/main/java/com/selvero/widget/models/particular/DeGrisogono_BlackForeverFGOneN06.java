/*
 * Draws a minute hand on a limited arc, an hour hand that turns backwards, a day/night indicator,
 * a second-timezone hour hand, and a second hand squeezed into part of a turn. In
 * updateDisplayState each hand is its own bitmap, rotated with Bitmap.createBitmap and stored as
 * an immutable ARGB_4444 copy. drawSecond instead clears and redraws a reusable canvas bitmap
 * through the shared sCanvas and sMatrix. The second-timezone hand reads a fresh GMT calendar
 * instead of cal, so it follows the current time.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WidgetState;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;
import java.util.TimeZone;

public class DeGrisogono_BlackForeverFGOneN06 extends ModelImpl {
    @Override
    public void updateDisplayState(RemoteViews updateViews, State state, Mode currentMode, int id, boolean isLandscape, Calendar cal) {
       //-----Drawing minutes
        Bitmap minute = getBitmap(currentMode, id, "minute");
        int w = minute.getWidth();
        int h = minute.getHeight();
        // The hand moves 3.68 degrees per minute starting from −110. 0 minutes gives −110, 30
        // minutes gives 0.4, and 59 minutes gives about 107, with the seconds adding at most about
        // 3.4 more.
        float angle = cal.get(Calendar.MINUTE) * 3.68f + -110f + 0.058f * cal.get(Calendar.SECOND);
        sMatrix.setRotate(angle);
        Bitmap rotatedBMP = Bitmap.createBitmap(minute, 0, 0, w, h, sMatrix, true);
        updateViews.setImageViewBitmap(R.id.minute_hand, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));

        // Hours
        Bitmap hour = getBitmap(currentMode, id, "hour");
        w = hour.getWidth();
        h = hour.getHeight();
        // The angle is negative, so the hour hand turns counterclockwise by 30 degrees per hour
        // and ignores minutes. 3 o'clock gives −90.
        angle = (cal.get(Calendar.HOUR) * -30f);
        sMatrix.setRotate(angle);
        Bitmap rotatedHour = Bitmap.createBitmap(hour, 0, 0, w, h, sMatrix, true);
        updateViews.setImageViewBitmap(R.id.hour_hand, rotatedHour.copy(Bitmap.Config.ARGB_4444, false));

        // This calendar is taken at call time in GMT, independent of the zone and time held in
        // cal.
        Calendar cUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        // HOUR_OF_DAY never reaches 24, so this test splits the day at 06:00. Hours 06:00–23:59
        // take the branches below, and 00:00–05:59 take the else.
        if (cal.get(Calendar.HOUR_OF_DAY) < 24 && cal.get(Calendar.HOUR_OF_DAY) >= 6){
            if (cal.get(Calendar.HOUR_OF_DAY) >= 9 && cal.get(Calendar.HOUR_OF_DAY) < 21) {
                Bitmap bmp = getBitmap(currentMode, id, "dn");
                w = bmp.getWidth();
                h = bmp.getHeight();
                // From 09:00 to 20:59 the indicator holds a fixed −90.
                sMatrix.setRotate(-90);
                rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                updateViews.setImageViewBitmap(R.id.daynight_hand, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));
            } else {
                if (cal.get(Calendar.HOUR_OF_DAY) >= 21 && cal.get(Calendar.HOUR_OF_DAY) < 24) {
                    Bitmap bmp = getBitmap(currentMode, id, "dn");
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    // A third of 15 degrees per hour plus 0.25 per minute. 22:30 gives 7.5 degrees,
                    // rising to 15 at midnight.
                    angle = ((cal.get(Calendar.HOUR_OF_DAY) - 21) * 15f + 0.25f * cal.get(Calendar.MINUTE))/3f;
                    sMatrix.setRotate(angle);
                    rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                    updateViews.setImageViewBitmap(R.id.daynight_hand, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));
                } else {
                	// This branch covers 06:00–08:59, the last slice of the daytime range.
                	if (cal.get(Calendar.HOUR_OF_DAY) >= 6 && cal.get(Calendar.HOUR_OF_DAY) < 9) {
                		Bitmap bmp = getBitmap(currentMode, id, "dn");
                		w = bmp.getWidth();
                		h = bmp.getHeight();
                		// Starts at 180. 07:30 gives 187.5, rising to 195 at 09:00.
                		angle = 180f + ((cal.get(Calendar.HOUR_OF_DAY) - 6) * 15f + 0.25f * cal.get(Calendar.MINUTE))/3f;
                		sMatrix.setRotate(angle);
                		rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
                		updateViews.setImageViewBitmap(R.id.daynight_hand, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));
                	}                    
                }
                
            }
        }
        else {
            Bitmap bmp = getBitmap(currentMode, id, "dn");
            w = bmp.getWidth();
            h = bmp.getHeight();
            // From 00:00 to 05:59 the indicator holds a fixed 90.
            sMatrix.setRotate(90);
            rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
            updateViews.setImageViewBitmap(R.id.daynight_hand, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));
        }

        Bitmap bmp = getBitmap(currentMode, id, "hourtz");
        w = bmp.getWidth();
        h = bmp.getHeight();
        // The angle is the GMT HOUR (0–11) plus the offset in hours, at 30 degrees each, plus half
        // a degree per minute. 14:20 GMT with an offset of 3 gives (2 + 3) × 30 + 10 = 160.
        angle = (cUTC.get(Calendar.HOUR) + state.secondTimeZone)*30f + 0.5f*cUTC.get(Calendar.MINUTE);

        sMatrix.setRotate(angle);
        rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, sMatrix, true);
        updateViews.setImageViewBitmap(R.id.hour_timezone_hand, rotatedBMP.copy(Bitmap.Config.ARGB_4444, false));

    }

    @Override
    public void drawSecond(RemoteViews updateViews, State state, int id, Mode currentMode, boolean isLandscape, Calendar cal) {
        //-----Drawing seconds
        float angle;
        Bitmap sec = getBitmap(currentMode, id, "sec_0");
        Bitmap dstBitmap = getCanvasBitmap(currentMode, id, "second_canvas", sec);
        sCanvas.setBitmap(dstBitmap);
        // Clearing the reused canvas bitmap to transparent stops the previous second hand from
        // remaining visible.
        sCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        angle = 0;
        // Chronograph mode adds milliseconds for a smooth sweep, and quartz mode ticks in whole
        // seconds. Any other mode leaves the angle at 0.
        if (WidgetState.SECOND_HAND_CHRONOGRAPH == state.showSecondHand) {
            angle = cal.get(Calendar.SECOND) * 6f + cal.get(Calendar.MILLISECOND) * 0.006f;
        } else if (WidgetState.SECOND_HAND_QUARZ == state.showSecondHand) {
        	angle = cal.get(Calendar.SECOND) * 6f;
        }
        // This scales a full turn down to about 128.6 degrees. 30 seconds gives 180 / 2.8 ≈ 64.3.
        angle = angle/2.8f;
        int side = dstBitmap.getWidth();
        // The rotation is about the canvas center, using its width for both axes, and the hand
        // image is centered there.
        sMatrix.setRotate(angle, side / 2, side / 2);
        sCanvas.setMatrix(sMatrix);
        int w = sec.getWidth();
        int h = sec.getHeight();
        sCanvas.drawBitmap(sec, side / 2 - w / 2, side / 2 - h / 2, sPaint);
        updateViews.setImageViewBitmap(R.id.secunde_hand, dstBitmap);
    }
}
