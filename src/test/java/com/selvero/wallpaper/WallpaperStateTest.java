/*
 * Checks how WallpaperState derives its fields from what is stored: the defaults when nothing is
 * stored, the colour from the model's colour list, and the model type from a per-model integer
 * resource. store writes the Daydream state and reads it back, so each asserted value has passed
 * through both setState and getState.
 */
package com.selvero.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.badlogic.gdx.graphics.Color;
import com.selvero.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WallpaperState store(int model, int colorIndex) {
        WallpaperState state = WallpaperState.getState(app, WallpaperState.DAY_DREAM);
        state.model_id = model;
        state.bg_color_index = colorIndex;
        WallpaperState.setState(state, app, WallpaperState.DAY_DREAM);
        return WallpaperState.getState(app, WallpaperState.DAY_DREAM);
    }

    @Test
    public void nothingStoredGivesTheDefaultModelWithHandsOnAndNoNightMode() {
        WallpaperState state = WallpaperState.getState(app, WallpaperState.LIVE_WALLPAPER);
        assertEquals(1, state.model_id);
        assertEquals(WallpaperState.BATTERY_LISTENER_ON, state.battery_hand_mode);
        assertEquals(1, state.sec_hand_mode);
        assertEquals(200, state.update_interval);
        assertEquals(R.id.rb_disabled, state.sensorMode);
        assertEquals(0, state.second_time_zone);
        assertEquals(0, state.bg_color_index);
        assertEquals(1, state.modelType);
        // The first character of each colour string is dropped before Color.valueOf parses the
        // rest. Entry 0 of model 1's list is the default colour.
        assertEquals(Color.valueOf(app.getResources().getStringArray(R.array.bg_colors_wallpaper_1)[0].substring(1)),
                state.color);
    }

    @Test
    public void colourComesFromTheModelsListAndAnIndexPastItsEndIsBlack() {
        String[] colors = app.getResources().getStringArray(R.array.bg_colors_wallpaper_1);
        assertEquals(Color.valueOf(colors[1].substring(1)), store(1, 1).color);
        // An index equal to the list length is one past the last entry, and it gives black.
        assertEquals(Color.BLACK, store(1, colors.length).color);
    }

    @Test
    public void modelTypeIsTheModelsTypeWallpaperValue() {
        int type37 = app.getResources().getInteger(R.integer.type_wallpaper_37);
        int type88 = app.getResources().getInteger(R.integer.type_wallpaper_88);
        // The two types must differ, or the next checks could pass without modelType following the
        // model.
        assertNotEquals(type37, type88);
        assertEquals(type37, store(37, 0).modelType);
        assertEquals(type88, store(88, 0).modelType);
    }
}
