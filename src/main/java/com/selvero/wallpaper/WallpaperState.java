/*
 * Holds the settings for one display mode, read from the app's private shared preferences with
 * every key suffixed by the mode type, so live wallpaper and daydream keep separate values.
 * getState builds and loads an instance, setState writes an instance back under a given type, and
 * update reloads the fields and derives the model type and background colour from resources named
 * after the model id.
 */
package com.selvero.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.selvero.widget.R;

public class WallpaperState {

	/**
	 * Service types; each is appended to every preference key.
	 */
	public static final int LIVE_WALLPAPER = 0;
	public static final int DAY_DREAM = 1;

	public static final int BATTERY_LISTENER_OFF = 0;
	public static final int BATTERY_LISTENER_ON = 1;

	public int battery_hand_mode;
	public int sec_hand_mode;
	public int update_interval;
    /**
     * Night modes are radio-button ids, so sensorMode stores whichever button id was saved.
     */
    public static final int NIGHT_MODE_DISABLE = R.id.rb_disabled;
    public static final int NIGHT_MODE_AUTO = R.id.rb_auto;
    public static final int NIGHT_MODE_BY_TIME = R.id.rb_night;
    public int sensorMode = NIGHT_MODE_DISABLE;
	public int bg_color_index;
	public Color color;
	public int second_time_zone;
	public int model_id;
	public int modelType;
	public int bsa;
	public int bra;

	private Context context;
	protected int serviceType; // LIVE_WALLPAPER or DAY_DREAM

	/**
	 * Context and type must be set before update, which uses both to choose the keys.
	 */
	public static WallpaperState getState(Context context, int type) {
		WallpaperState state = new WallpaperState();
		state.serviceType = type;
		state.context = context;
		state.update();
		return state;
	}

	/**
	 * Writes the stored fields under the same keys update reads; modelType and color are not
	 * written because update derives them again, and commit writes synchronously.
	 */
	public static void setState(WallpaperState state, Context context, int type) {
		SharedPreferences config = context.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor configEditor = config.edit();
		configEditor.putInt("WallpaperBTHand-" + type, state.battery_hand_mode);
		configEditor.putInt("WallpaperSH-" + type, state.sec_hand_mode);
		configEditor.putInt("WallpaperShInterval-" + type, state.update_interval);
		configEditor.putInt("WallpaperDaydreamSensorLight-" + type, state.sensorMode);
		configEditor.putInt("WallpaperColor-" + type, state.bg_color_index);
		configEditor.putInt("UpdateTZ-" + type, state.second_time_zone);
		configEditor.putInt("model_" + type, state.model_id);
		configEditor.putInt("batteryStart-" + type, state.bsa);
		configEditor.putInt("batteryRotate-" + type, state.bra);
		configEditor.commit();
	}

	public void update() {
		// Locks the instance so two updates cannot interleave their field writes.
		synchronized (this) {
			SharedPreferences config = context.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE);
			// Defaults apply when nothing was saved for this type, e.g. an interval of 200 and
			// model 1.
			battery_hand_mode = config.getInt("WallpaperBTHand-" + serviceType, BATTERY_LISTENER_ON);
			sec_hand_mode = config.getInt("WallpaperSH-" + serviceType, BATTERY_LISTENER_ON);
			update_interval = config.getInt("WallpaperShInterval-" + serviceType, 200);
			bg_color_index = config.getInt("WallpaperColor-" + serviceType, 0);
			sensorMode = config.getInt("WallpaperDaydreamSensorLight-" + serviceType, WallpaperState.NIGHT_MODE_DISABLE);
            second_time_zone = config.getInt("UpdateTZ-" + serviceType, 0);
			model_id = config.getInt("model_" + serviceType, 1);
			bsa = config.getInt("batteryStart-" + serviceType, 0);
			bra = config.getInt("batteryRotate-" + serviceType, 0);
			Resources res = context.getResources();
			int resid = res.getIdentifier("type_wallpaper_" + model_id, "integer", "com.selvero.widget");
			// A zero id means no such integer resource, and modelType then keeps its earlier
			// value.
			if (resid != 0) {
				modelType = res.getInteger(resid);
			}

			String[] backgroundColorValues = res.getStringArray(res.getIdentifier("bg_colors_wallpaper_" + model_id, "array", context.getPackageName()));
			// An index past the end of the array falls back to black, e.g. index 5 with three
			// colours.
			if (bg_color_index >= backgroundColorValues.length) {
				Log.e(getClass().getSimpleName(),
						"Color index too large then available array size: " +
								backgroundColorValues.length + ", index: " + bg_color_index);
				color = Color.BLACK;
			} else {
				String sColor = backgroundColorValues[bg_color_index];
				if (sColor == null) {
					Log.e(getClass().getSimpleName(), "Color value is null");
				}
                // strip the leading '#' before parsing
                color = (sColor != null) ? Color.valueOf(sColor.substring(1)) : Color.BLACK;
			}
		}
	}


}
