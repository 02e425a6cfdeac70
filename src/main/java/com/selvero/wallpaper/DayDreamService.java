/*
 * Runs the painter as a daydream: each dream start loads the daydream settings, builds a fresh
 * painter, hands it to the libGDX backend and resumes it. A static flag and the static painter let
 * other code check whether a dream is running and reset textures.
 */
package com.selvero.wallpaper;

import com.badlogic.gdx.backends.android.AndroidDaydream;

public class DayDreamService extends AndroidDaydream {
    private static Painter painter;
    public static volatile boolean isDaydreamActive;

    @Override
    public void onDreamingStarted() {
        // Set before the painter is built, so the flag already reads active while it starts.
        isDaydreamActive = true;
        WallpaperState state = WallpaperState.getState(this, WallpaperState.DAY_DREAM);
        painter = new Painter(this, state);
        initialize(painter, true);
        painter.resume();
        super.onDreamingStarted();
    }

    @Override
    public void onDreamingStopped() {
        isDaydreamActive = false;
        super.onDreamingStopped();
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
