/*
 * Opens the configuration activity the way a launcher does after placing a widget, once for a 2x3
 * provider and once for a 4x3 provider. Each test checks that the screen has not finished after
 * setup and reads one label or value from it.
 */
package com.selvero.widget.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.selvero.widget.Host;
import com.selvero.widget.R;
import com.selvero.widget.logic.Widget23;
import com.selvero.widget.logic.Widget43;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationTest {

    /**
     * placeWidget registers the provider with its layout and returns the new widget id, which goes
     * into the ACTION_APPWIDGET_CONFIGURE intent; setup drives the activity through create, start
     * and resume.
     */
    private widgetConfiguration openFor(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        int id = Host.placeWidget(provider, layout);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(widgetConfiguration.class, intent).setup().get();
    }

    @Test
    public void opensForA2x3Widget() {
        widgetConfiguration activity = openFor(Widget23.class, R.layout.clock2x3);
        // The screen must not be finishing after setup for this widget id.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.widget_settings_label),
                ((TextView) activity.findViewById(R.id.local_settings_label)).getText().toString());
        // A freshly placed widget shows "Standard" as the model spinner's value.
        assertEquals("Standard", ((TextView) activity.findViewById(R.id.bg_spinner_value)).getText().toString());
    }

    @Test
    public void opensForA4x3Widget() {
        widgetConfiguration activity = openFor(Widget43.class, R.layout.clock4x3);
        assertFalse(activity.isFinishing());
        // The 4x3 check reads the on-click label instead.
        assertEquals(activity.getString(R.string.configure_onclick),
                ((TextView) activity.findViewById(R.id.op_spinner_label)).getText().toString());
    }
}
