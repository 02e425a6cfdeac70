/*
 * Base for faces built from an unpacked image set. checkCache decodes the widget's files for a
 * mode into the bitmap cache, and drawStaticElements points the background at a file URI.
 * updateDisplayState draws the hour and minute hands on one canvas, and drawSecond draws the
 * second hand on a separate canvas. Subclasses call super and add dials, or replace a method
 * outright. Images are looked up by name keys such as minute, hour and sec_0, which come from the
 * unpacked file names.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WidgetState;
import com.selvero.widget.configuration.packages.WidgetUnpacker;
import com.selvero.widget.logic.Mode;
import com.selvero.widget.models.Model;

import java.io.File;
import java.util.Calendar;

public class ModelImpl extends Model {

    /**
     * Cache and URI keys shared with subclasses; DATE_ is a prefix that is followed by a single
     * digit.
     */
    protected static final String MOON = "moon";
    protected static final String DATE = "date";
    protected static final String LENS = "lens";
    protected static final String DATE_HAND = "date_hand";
    protected static final String TIMER = "timer";
    protected static final String HM_CANVAS = "hm_canvas";
    protected static final String SEC_CANVAS = "sec_canvas";
    protected static final String MOON_CANVAS = "moon_canvas";
    protected static final String DATE_CANVAS = "date_canvas";
    protected static final String DATE_ = "date_";

    @Override
    public void drawSecond(RemoteViews views, State state, int widgetId, Mode m, boolean isLandscape, Calendar c) {
        Bitmap secClock = getBitmap(m, widgetId, "sec_0");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, SEC_CANVAS, secClock);
        clear(dstBitmap);
        // With any other second-hand setting the angle stays 0, so the hand rests at its starting
        // position.
        float angle = 0;
        // 2: smooth movement, 1: stepping movement
        if (WidgetState.SECOND_HAND_CHRONOGRAPH == state.showSecondHand) {
            // Smooth sweep: 6 degrees per second plus 0.006 per millisecond; e.g. 15.5 s gives 90
            // + 3 = 93.
            angle = c.get(Calendar.SECOND) * 6f + c.get(Calendar.MILLISECOND) * 0.006f;
        } else if (WidgetState.SECOND_HAND_QUARZ == state.showSecondHand) {
            // Stepping movement uses whole seconds only.
            angle = c.get(Calendar.SECOND) * 6f;
        }
        int size = dstBitmap.getWidth();
        // Rotates about the canvas centre, taking the width for both axes, so the canvas is
        // treated as square.
        sMatrix.setRotate(angle, size / 2, size / 2);
        sCanvas.setMatrix(sMatrix);
        // Draws the image centred on the canvas.
        sCanvas.drawBitmap(secClock, (size / 2) - (secClock.getWidth() / 2), (size / 2) - (secClock.getHeight() / 2), sPaint);
        views.setImageViewBitmap(R.id.secunde_hand, dstBitmap);
    }

    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        Bitmap minute = getBitmap(m, widgetId, "minute");
        Bitmap hour = getBitmap(m, widgetId, "hour");
        Bitmap dstBitmap = getCanvasBitmap(m, widgetId, HM_CANVAS, minute);
        clear(dstBitmap);
        float angle = c.get(Calendar.HOUR) * 30 - 90 + 0.5f * c.get(Calendar.MINUTE);
        drawElement(dstBitmap, hour, angle);
        angle = c.get(Calendar.MINUTE) * 6 - 90 + 0.1f * c.get(Calendar.SECOND);
        drawElement(dstBitmap, minute, angle);
        views.setImageViewBitmap(R.id.minute_hand, dstBitmap);
    }

    @Override
    public void drawStaticElements(RemoteViews views, int widgetId, Mode m, int modelId, Calendar c) {
        views.setImageViewUri(R.id.bgWidget, getUri(widgetId, m, "bg"));
    }

    @Override
    public void checkCache(int widgetId, Mode m, int modelId) {
        // Decoding is skipped when the cache already holds this widget and mode.
        if (!isAvailable(widgetId, m)) {
            String secPrefix = "sec_";
            // Images are read from a directory named after the widget ID under the app's files
            // directory.
            File srcPath = new File(sContext.getFilesDir(), "" + widgetId);
            String[] files = srcPath.list();
            for (String name : files) {
                if (WidgetUnpacker.isMatchMode(name, m)) {
                    String resName = WidgetUnpacker.getName(m, name);
                    // Of the second-hand frames only sec_0 is decoded, since drawSecond rotates
                    // that single image.
                    if (resName.startsWith(secPrefix) && !resName.equals("sec_0")) {
                        continue;
                    }
                    // The background is not decoded, because drawStaticElements passes it to the
                    // view by URI.
                    if (resName.equals("bg")) {
                        continue;
                    }
                    // Decoded with the shared sLowQuality options and cached under the name
                    // without its mode part.
                    Bitmap bmp = BitmapFactory.decodeFile(srcPath.getAbsolutePath() + "/" + name, sLowQuality);
                    putBitmap(m, widgetId, resName, bmp);
                }
            }
        }
    }
}
