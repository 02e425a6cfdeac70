package com.selvero.widget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.selvero.widget.logic.Widget;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication.Wrapper;

/**
 * The launcher's part that Robolectric leaves to the test: placing a widget binds it with the
 * provider info that the manifest's appwidget-provider xml declares.
 *
 * Android hands a broadcast that names its receiver to that receiver alone; Robolectric also
 * hands it to every receiver whose filter matches the action, so a 2x3 update would reach the 4x3
 * provider too. The system alone sends APPWIDGET_UPDATE, always by name: so the widget providers
 * keep only by-name delivery here.
 */
public class Host {

    public static int placeWidget(Class<? extends AppWidgetProvider> provider, int initialLayout) {
        Context context = RuntimeEnvironment.getApplication();
        for (Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof Widget) {
                w.intentFilter = new IntentFilter();
            }
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(provider, initialLayout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        info.initialLayout = initialLayout;
        shadowOf(manager).putWidgetInfo(id, info);
        return id;
    }
}
