/*
 * Runs the painter as a live wallpaper, built from the live-wallpaper settings when the
 * application is created; the static painter lets other code query activity and reset textures
 * until the service is destroyed.
 */
package com.selvero.wallpaper;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class LiveWallpaperService extends AndroidLiveWallpaperService {

	@Override
	public void onCreateApplication() {
		WallpaperState state = WallpaperState.getState(this, WallpaperState.LIVE_WALLPAPER);
		painter = new Painter(this, state);
		initialize(painter, true);
		painter.resume();

		super.onCreateApplication();
	}

	private static Painter painter;

	public static boolean isActive() {
		// Reports inactive when no painter exists, before creation or after destroy.
		return painter != null ? painter.isActive() : false;
	}

	public static void resetTextures() {
		if (painter != null)
			painter.resetAllTextures();
	}

	@Override
	public void onDestroy() {
		painter = null;
		super.onDestroy();
	}

}
