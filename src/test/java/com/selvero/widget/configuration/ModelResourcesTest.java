/*
 * Checks under Robolectric that each model id from 1 to 100 is either a widget model or a
 * wallpaper-only one, and that every widget model fills its RemoteViews layout in both 2x3 and 4x3
 * modes without addressing a view the layout lacks. The second test walks the wallpaper model list
 * through a WallpaperState save and reload and builds a Painter for each entry. elements and
 * stateOf feed the first test. Every element name gets the same small bitmap in the model's cache
 * under one widget id, and the State copies each model's flags from the resource arrays.
 */
package com.selvero.widget.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.selvero.util.FileHelper;
import com.selvero.wallpaper.Painter;
import com.selvero.wallpaper.WallpaperState;
import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.logic.Mode;
import com.selvero.widget.models.Model;
import com.selvero.widget.models.ModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelResourcesTest {

    /**
     * Widget id used for every bitmap stored and every draw call; any value works as long as
     * putBitmap and the draw calls use the same one.
     */
    private static final int WIDGET = 7;
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /** Every element name a model class reads from the cache (timer and lens are optional). */
    private static List<String> elements() {
        // Fixed element names, each listed once; the loop below appends the numbered ones.
        List<String> names = new ArrayList<>(Arrays.asList("hour", "minute", "sec_0", "battery",
                "date", "hdate", "ldate", "date_hand", "dateround", "moon", "moon0", "dn", "hourtz",
                "hourtimezone", "hourtimerzone", "months", "leap0year0round", "dayofweekround",
                "datedothens", "leapyear", "dayhand", "weekdayround", "monthsround"));
        // Runs for i from 0 through 31 inclusive: 32 passes of three names each, so 96 numbered
        // names follow the fixed ones.
        for (int i = 0; i <= 31; i++) {
            names.add("date_" + i);
            names.add("day_" + i);
            names.add("number" + i);
        }
        return names;
    }

    private int flag(int array, int id) {
        // Resource arrays count from zero and model ids from 1, so model 1 reads element 0 and
        // model 7 reads element 6; an id past the array's end throws
        // ArrayIndexOutOfBoundsException.
        return res.getIntArray(array)[id - 1];
    }

    /** The settings the configuration screen saves for a model, as State reads them back. */
    private State stateOf(int id) {
        State state = new State();
        state.modelId = id;
        state.hasSecondHand = flag(R.array.has_second_hand, id);
        state.hasDate = flag(R.array.has_date, id);
        state.hasWeekDay = flag(R.array.has_week_day, id);
        state.hasBatteryHand = flag(R.array.has_battery_hand, id);
        state.bsa = flag(R.array.start_battery_angle, id);
        state.bra = flag(R.array.rotate_battery_angle, id);
        // The show flags copy the has flags, so a model that has a second or battery hand also
        // shows it, and a model without one gets 0 in both.
        state.showSecondHand = state.hasSecondHand;
        state.showBatteryHand = state.hasBatteryHand;
        return state;
    }

    @Test
    public void everyWidgetModelDrawsIntoItsLayoutInBothSizes() throws Exception {
        FileHelper files = new FileHelper(context);
        // One 8x8 bitmap serves every element, since the test checks only which views the actions
        // target, not pixels.
        Bitmap sample = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Calendar calendar = Calendar.getInstance();
        // A fixed date and time makes date-dependent drawing choose the same views on every run.
        calendar.set(2024, Calendar.MARCH, 15, 10, 20, 30);
        // Reflection reads the private action list of RemoteViews and each action's target view
        // id, so the test depends on the framework's private field names.
        Field actions = RemoteViews.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        Field viewId = Class.forName("android.widget.RemoteViews$Action").getDeclaredField("mViewId");
        viewId.setAccessible(true);
        int widgets = 0;
        for (int id = 1; id <= 100; id++) {
            // An id without a widget package must have a wallpaper package, otherwise the
            // assertion fails and names the id.
            if (!files.hasWidget(id)) {
                assertTrue("wallpaper-only model " + id, files.hasWallpaper(id));
                continue;
            }
            widgets++;
            State state = stateOf(id);
            Model model = ModelFactory.get(id);
            for (Mode mode : new Mode[] {Mode.W23, Mode.W43}) {
                // Runs before each mode's bitmaps are stored, so each pass starts from whatever
                // Model.reset leaves rather than from the previous mode's pass.
                Model.reset();
                for (String name : elements()) {
                    model.putBitmap(mode, WIDGET, name, sample);
                }
                RemoteViews rv = model.getView(id, mode);
                model.updateDisplayState(rv, state, mode, WIDGET, false, calendar);
                model.drawStaticElements(rv, WIDGET, mode, id, calendar);
                // drawSecond runs only for models whose has_second_hand entry is 1; other models
                // queue no second-hand actions.
                if (state.hasSecondHand == 1) {
                    model.drawSecond(rv, state, WIDGET, mode, false, calendar);
                }
                // apply throws where a view has the wrong type; a missing view it skips silently
                View view = rv.apply(context, new FrameLayout(context));
                assertNotNull(view.findViewById(R.id.bgWidget));
                // apply skips actions whose view is missing, so each queued action's target id is
                // looked up in the inflated view; a failure names the model, the mode and the
                // view's resource entry name.
                for (Object action : (List<?>) actions.get(rv)) {
                    assertNotNull("model " + id + " " + mode + " view "
                            + res.getResourceEntryName(viewId.getInt(action)),
                            view.findViewById(viewId.getInt(action)));
                }
            }
        }
        // 86 of the 100 ids are widget models; the other 14 passed the wallpaper-only check above.
        assertEquals(86, widgets);
    }

    @Test
    public void wallpaperModelsReadTheirArrays() throws Exception {
        // getSizesAndMargins is private and is reached by reflection; any exception it throws
        // comes back wrapped in InvocationTargetException and fails the test.
        Method sizes = Painter.class.getDeclaredMethod("getSizesAndMargins");
        sizes.setAccessible(true);
        int[] models = res.getIntArray(R.array.has_wallpaper_models);
        for (int id : models) {
            // Each model id is saved and then read back, so the assertions check the state that
            // getState returns for the stored id, not the object just edited.
            WallpaperState state = WallpaperState.getState(context, WallpaperState.LIVE_WALLPAPER);
            state.model_id = id;
            WallpaperState.setState(state, context, WallpaperState.LIVE_WALLPAPER);
            state = WallpaperState.getState(context, WallpaperState.LIVE_WALLPAPER);
            assertTrue("model " + id, state.modelType == 1 || state.modelType == 2);
            assertNotNull(state.color);
            sizes.invoke(new Painter(context, state));
        }
        // The wallpaper model array holds 40 ids, and id 2 has no wallpaper package.
        assertEquals(40, models.length);
        assertFalse(new FileHelper(context).hasWallpaper(2));
    }
}
