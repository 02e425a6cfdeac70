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
    private static final int[][] RES_IDS = {{R.drawable.clock_0_hour, R.drawable.clock_0_minute, R.drawable.sec_0},
            {R.drawable.clock_0_hour_43, R.drawable.clock_0_minute_43, R.drawable.sec_0_43},
            {R.drawable.clock_0_hour_43_land, R.drawable.clock_0_minute_43_land, R.drawable.sec_0_43_land}};
    private static final int[] LAYOUTS = {R.layout.clock2x3, R.layout.clock4x3, R.layout.clock4x3};

    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        Bitmap img1Clock = getBitmap(m, widgetId, "hour");
        Bitmap img2Clock = getBitmap(m, widgetId, "minute");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, "hm_canvas", img2Clock);
        sCanvas.setBitmap(dstBitmap);
        sCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float angle = c.get(Calendar.HOUR) * 30 - 90 + 0.5f * c.get(Calendar.MINUTE);
        drawElement(dstBitmap, img1Clock, angle);
        angle = c.get(Calendar.MINUTE) * 6 - 90 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, img2Clock, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);
    }

    @Override
    protected int getLayout(int size, Mode m) {
        return LAYOUTS[m.ordinal()];
    }

    @Override
    public void checkCache(int widgetId, Mode m, int size) {
        int ordinal = m.ordinal();
        Bitmap img1Clock = getBitmap(m, widgetId, "hour");
        if (img1Clock == null) {
            Resources resources = sResources;

            img1Clock = BitmapFactory.decodeResource(resources, RES_IDS[ordinal][0]);
            putBitmap(m, widgetId, "hour", img1Clock);
            Bitmap img2Clock = BitmapFactory.decodeResource(resources, RES_IDS[ordinal][1]);
            putBitmap(m, widgetId, "minute", img2Clock);
            Bitmap img3Clock = BitmapFactory.decodeResource(resources, RES_IDS[ordinal][2]);
            putBitmap(m, widgetId, "sec_0", img3Clock);
        }
    }
}
