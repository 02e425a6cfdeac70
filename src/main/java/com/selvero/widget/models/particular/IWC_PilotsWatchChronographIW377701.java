/*
 * Adds rotating day-of-week and date discs to the base hands, each drawn on its own canvas.
 */
package com.selvero.widget.models.particular;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;

import java.util.Calendar;

public class IWC_PilotsWatchChronographIW377701 extends ModelImpl {
    @Override
    public void updateDisplayState(RemoteViews views, State state, Mode m, int widgetId, boolean isLandscape, Calendar c) {
        super.updateDisplayState(views, state, m, widgetId, isLandscape, c);
        Bitmap disc = getBitmap(m, widgetId, "dayofweekround");
        Bitmap discCanvas = getCanvasBitmap(m, widgetId, "day_of_week_canvas", disc);
        clear(discCanvas);
        // DAY_OF_WEEK counts from Sunday as 1, so Monday gives 0 and each later day turns the disc
        // 25 degrees further; Sunday gives -25 and Saturday gives 125.
        float angle = -25* (2-c.get(Calendar.DAY_OF_WEEK));
        drawElement(discCanvas, disc, angle);
        views.setImageViewBitmap(R.id.day_of_week_round, discCanvas);

        disc = getBitmap(m, widgetId, "dateround");
        discCanvas = getCanvasBitmap(m, widgetId, "date_round_canvas", disc);
        clear(discCanvas);
        // 11.61 is about 360 / 31; day 25 sits at 0 and each day away turns the disc one step,
        // e.g. day 1 gives -11.61 * 24 = -278.64.
        angle = -11.61f * (25 - c.get(Calendar.DATE));
        drawElement(discCanvas, disc, angle);
        views.setImageViewBitmap(R.id.date_round, discCanvas);
    }
}
