package com.selvero.widget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's part that Robolectric leaves to the test: placing a widget binds it with the
 * provider info that the manifest's appwidget-provider xml declares.
 */
public class Host {

    public static int placeWidget(Class<? extends AppWidgetProvider> provider, int initialLayout) {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(provider, initialLayout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        info.initialLayout = initialLayout;
        shadowOf(manager).putWidgetInfo(id, info);
        return id;
    }
}
