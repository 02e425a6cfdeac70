/*
 * Widget provider that always uses Mode.W23, whatever the orientation, and exposes its own
 * component name.
 */
package com.selvero.widget.logic;

import android.content.ComponentName;

public class Widget23 extends Widget {
    
    private static ComponentName mComponentName = new ComponentName(mPackageName,
            Widget23.class.getCanonicalName());

    @Override
    public Mode getMode(boolean isLandscape) {
        return Mode.W23;
    }
    
    public static ComponentName getComponentName() {
        return mComponentName;
    }
}
