/*
 * Clock face that takes its hand images from packaged drawables rather than unpacked files.
 * checkCache decodes the hour, minute and second images for the current mode into the bitmap cache
 * once. updateDisplayState later reads them back and draws the hour and minute hands together onto
 * one canvas. The mode's ordinal selects both the row of drawables and the layout, so the order of
 * the Mode constants must match both tables.
 */
package com.selvero.widget.models.particular;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;
import com.selvero.widget.models.Model;

import java.util.Calendar;

public class DefaultModel extends Model {
    public static final int ID = 1;
    private static final int HOUR_RES_INDEX = 0;
    private static final int MINUTE_RES_INDEX = 1;
    private static final int SECOND_RES_INDEX = 2;
    /**
     * Rows are indexed by Mode ordinal and columns by the *_RES_INDEX constants; the third column
     * is cached under the key sec_0.
     */
    private static final int[][] RES_IDS = {{R.drawable.clock_0_hour, R.drawable.clock_0_minute, R.drawable.sec_0},
            {R.drawable.clock_0_hour_43, R.drawable.clock_0_minute_43, R.drawable.sec_0_43},
            {R.drawable.clock_0_hour_43_land, R.drawable.clock_0_minute_43_land, R.drawable.sec_0_43_land}};
    /**
     * The last two modes share one layout and differ only in their drawables.
     */
    private static final int[] LAYOUTS = {R.layout.clock2x3, R.layout.clock4x3, R.layout.clock4x3};

    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        Bitmap hour = getBitmap(m, widgetId, "hour");
        Bitmap minute = getBitmap(m, widgetId, "minute");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, "hm_canvas", minute);
        sCanvas.setBitmap(dstBitmap);
        // Wipes the canvas to transparent before the hands are drawn, so earlier hand positions
        // don't remain.
        sCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // 12-hour dial: 30 degrees per hour plus 0.5 per minute, less a quarter turn; e.g. 3:20
        // gives 90 - 90 + 10 = 10.
        float angle = c.get(Calendar.HOUR) * 30 - 90 + 0.5f * c.get(Calendar.MINUTE);
        drawElement(dstBitmap, hour, angle);
        // 6 degrees per minute plus 0.1 per second, less a quarter turn; e.g. 20 min 30 s gives
        // 120 - 90 + 3 = 33.
        angle = c.get(Calendar.MINUTE) * 6 - 90 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, minute, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);
    }

    @Override
    protected int getLayout(int modelId, Mode m) {
        return LAYOUTS[m.ordinal()];
    }

    @Override
    public void checkCache(int widgetId, Mode m, int modelId) {
        int ordinal = m.ordinal();
        Bitmap hour = getBitmap(m, widgetId, "hour");
        // The hour image serves as the marker for the whole set: if it is cached, the minute and
        // second images are not decoded again.
        if (hour == null) {
            Resources resources = sResources;

            hour = BitmapFactory.decodeResource(resources, RES_IDS[ordinal][HOUR_RES_INDEX]);
            putBitmap(m, widgetId, "hour", hour);
            Bitmap minute = BitmapFactory.decodeResource(resources, RES_IDS[ordinal][MINUTE_RES_INDEX]);
            putBitmap(m, widgetId, "minute", minute);
            Bitmap second = BitmapFactory.decodeResource(resources, RES_IDS[ordinal][SECOND_RES_INDEX]);
            putBitmap(m, widgetId, "sec_0", second);
        }
    }
}
