/*
 * Widget provider that uses Mode.W43L in landscape and Mode.W43 otherwise, and exposes its own
 * component name.
 */
package com.selvero.widget.logic;

import android.content.ComponentName;

public class Widget43 extends Widget {
    
    private static ComponentName mComponentName = new ComponentName(mPackageName,
            Widget43.class.getCanonicalName());

    @Override
    public Mode getMode(boolean isLandscape) {
        return isLandscape ? Mode.W43L : Mode.W43;
    }
    
    public static ComponentName getComponentName() {
        return mComponentName;
    }
}
