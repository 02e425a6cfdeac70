/*
 * Base for clock models. It maps a model id and a Mode to a layout resource, keeps drawn bitmaps
 * in one static Cache shared by all models and widgets, and renders rotated hand bitmaps onto
 * square canvases. A single static Canvas, Matrix and Paint are reused for every draw, so each
 * drawing call sets the canvas bitmap and the matrix before drawing. Subclasses fill the cache in
 * checkCache and set up the view in updateDisplayState; drawStaticElements does nothing unless it
 * is overridden.
 */
package com.selvero.widget.models;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.widget.RemoteViews;

import com.selvero.widget.App;
import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WidgetState;
import com.selvero.widget.configuration.packages.WidgetUnpacker;
import com.selvero.widget.logic.FileProvider;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public abstract class Model {
    protected static final boolean DEBUG = false;
    protected static final String ZERO_SECOND = "sec_0";
    protected static final String HOUR = "hour";
    protected static final String MINUTE = "minute";
    protected static final String BG = "bg";
    protected static final String SECOND_CANVAS = "second_canvas";
    protected static final String HM_CANVAS = "hm_canvas";

    protected static final Context sContext = App.getContext();
    protected static final String sPackageName = sContext.getPackageName();
    protected static final Resources sResources = sContext.getResources();
    protected static final BitmapFactory.Options sLowQuality = new BitmapFactory.Options();
    protected static final BitmapFactory.Options sHightQuality = new BitmapFactory.Options();
    static {
        // inPreferredConfig is only a decoding hint; getCanvasBitmap also creates its canvases
        // with this 4444 config.
        sLowQuality.inPreferredConfig = Bitmap.Config.ARGB_4444;
        sHightQuality.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }
    private static final Cache sCache = new Cache();
    protected static final Matrix sMatrix = new Matrix();
    protected static final Canvas sCanvas = new Canvas();
    
    protected static final Paint sPaint = new Paint();
    static {
        sPaint.setAntiAlias(true);
        sPaint.setFilterBitmap(true);
    }

    public static void reset() {
        sCache.reset();
    }

    public abstract void checkCache(int widgetId, Mode mode, int modelId);

    public void drawStaticElements(RemoteViews rv, int widgetId, Mode mode, int modelId, Calendar c) {
    }

    public abstract void updateDisplayState(RemoteViews rv, State state, Mode mode,
            int widgetId, boolean isLandscape, Calendar calendar);

    public RemoteViews getView(int modelId, Mode mode) {
        return new RemoteViews(sPackageName, getLayout(modelId, mode));
    }

    public void drawSecond(RemoteViews rv, State state, int widgetId,
            Mode mode, boolean isLandscape, Calendar calendar) {
        // Precondition: the sec_0 bitmap must already be cached for this widget and mode before
        // this method is called.
        final Bitmap sec = sCache.get(mode, widgetId, ZERO_SECOND);
        final Bitmap dstBitmap = getCanvasBitmap(mode, widgetId, SECOND_CANVAS, sec);
        sCanvas.setBitmap(dstBitmap);
        // The cached canvas bitmap still holds the previous frame, so it is cleared to transparent
        // before the new angle is drawn.
        sCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        float rotationAngle = 0;
        if (WidgetState.SECOND_HAND_CHRONOGRAPH == state.showSecondHand) { // smooth
            // The hand moves 6 degrees per second plus 0.006 per millisecond; at 15 s 500 ms that
            // gives 90 + 3 = 93 degrees. Quartz mode drops the milliseconds and gives 90. Any
            // other setting leaves 0.
            rotationAngle = 6.0f * calendar.get(Calendar.SECOND) +
                    0.006f * calendar.get(Calendar.MILLISECOND);
        } else if (WidgetState.SECOND_HAND_QUARZ == state.showSecondHand) { // whole seconds
            rotationAngle = 6.0f * calendar.get(Calendar.SECOND);
        }
        final int w = dstBitmap.getWidth();
        // The pivot (w/2, w/2) is the centre only because getCanvasBitmap always returns a square
        // bitmap.
        sMatrix.setRotate(rotationAngle, w / 2, w / 2);

        sCanvas.setMatrix(sMatrix);
        sCanvas.drawBitmap(sec, (w / 2) - (sec.getWidth() / 2),
                (w / 2) - (sec.getHeight() / 2), sPaint);
        rv.setImageViewBitmap(R.id.secunde_hand, dstBitmap);
    }

    protected int getLayout(int modelId, Mode mode) {
        // Looks up a layout whose name is built from the mode type and the model id; getIdentifier
        // returns 0 when no such layout exists.
        return sResources.getIdentifier("clock" + mode.type() + modelId, "layout", sPackageName);
    }

    /**
     * Unlike drawSecond, this does not clear the target, so several elements can be layered on it;
     * call clear first to start a fresh frame.
     */
    protected void drawElement(Bitmap dstBitmap, Bitmap element, float rotationAngle) {
        sCanvas.setBitmap(dstBitmap);
        final int w = dstBitmap.getWidth();
        sMatrix.setRotate(rotationAngle, w / 2, w / 2);
        sCanvas.setMatrix(sMatrix);
        sCanvas.drawBitmap(element, (w / 2) - (element.getWidth() / 2), (w / 2) - (element.getHeight() / 2), sPaint);
    }

    protected void clear(Bitmap bitmap) {
        sCanvas.setBitmap(bitmap);
        sCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
    }

    public boolean isAvailable(int widgetId, Mode mode) {
        return sCache.contains(widgetId, mode);
    }

    public Bitmap getBitmap(Mode mode, int widgetId, String name) {
        return sCache.get(mode, widgetId, name);
    }

    public void putBitmap(Mode mode, int widgetId, String elementName, Bitmap value) {
        sCache.put(mode, widgetId, elementName, value);        
    }
    
    /**
     * On first use this creates a square bitmap sized to the sample's longer side, so a 40x120
     * hand gives 120x120 and the pivot sits at the same point on both axes. Later calls return the
     * cached bitmap even if the sample's size has changed.
     */
    protected Bitmap getCanvasBitmap(Mode mode, int widgetId, String elementName, Bitmap sample) {
        Bitmap value = sCache.get(mode, widgetId, elementName);
        if (value == null) {
            final int w = sample.getWidth();
            final int h = sample.getHeight();
            final int size;
            if (w > h) {
                size = w;
            } else {
                size = h;
            }
            value = Bitmap.createBitmap(size, size, sLowQuality.inPreferredConfig);
            sCache.put(mode, widgetId, elementName, value);
        }
        return value;
    }
    
    protected Uri getUri(int widgetId, Mode mode, String element) {
        final String name = WidgetUnpacker.createName(mode, element);
        final String path = widgetId + "/" + name;
        return FileProvider.getUri(path);
    }
}
