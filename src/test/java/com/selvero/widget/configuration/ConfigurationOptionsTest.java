/*
 * Checks how the configuration screen's options change with the chosen model and with the
 * extra-pack purchase. Models without a second hand, chronograph or battery hand hide or refuse
 * those options, and some options stay locked until the pack is bought. The second time zone shows
 * only for certain models, and night mode shows for wallpaper models that have one. Widgets are
 * opened through a placed 2x3 widget, and wallpapers through the live wallpaper's stored state.
 */
package com.selvero.widget.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.group2k.inappbilling.PurchaseHandler;
import com.selvero.wallpaper.WallpaperState;
import com.selvero.widget.Host;
import com.selvero.widget.R;
import com.selvero.widget.logic.Widget23;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationOptionsTest {

    /**
     * This is the application context; preferences and wallpaper state written through it are what
     * the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void unpay() {
        // The purchase flag is static, so it is cleared after each test; otherwise later tests
        // would run as paid.
        PurchaseHandler.setPurchasedForTest(false);
    }

    /** The configuration screen of a placed widget whose stored model is the given one. */
    private widgetConfiguration widget(int model) {
        int id = Host.placeWidget(Widget23.class, R.layout.clock2x3);
        context.getSharedPreferences(widgetConfiguration.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(widgetConfiguration.PREFS_UPDATE_BG_FIELD_PATTERN + id, model - 1).commit();
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(widgetConfiguration.class, intent).setup().get();
    }

    private widgetConfiguration wallpaper(int model) {
        WallpaperState state = WallpaperState.getState(context, WallpaperState.LIVE_WALLPAPER);
        state.model_id = model;
        // Unlike the widget preference, the wallpaper state stores the model number itself.
        WallpaperState.setState(state, context, WallpaperState.LIVE_WALLPAPER);
        // The preview-mode extra opens the screen for the live wallpaper instead of a widget.
        Intent intent = new Intent().putExtra("android.service.wallpaper.PREVIEW_MODE", 1);
        return Robolectric.buildActivity(widgetConfiguration.class, intent).setup().get();
    }

    private static int shown(widgetConfiguration screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static String text(widgetConfiguration screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void modelWithoutSecondHandOffersNoMovement() {
        assertEquals(View.VISIBLE, shown(widget(1), R.id.rbSecondHand));
        widgetConfiguration screen = widget(59);
        // Model 59 has no second hand, so the option is hidden and a not-available note shows in
        // its place.
        assertEquals(View.GONE, shown(screen, R.id.rbSecondHand));
        assertEquals(View.VISIBLE, shown(screen, R.id.second_available));
    }

    @Test
    public void chronographIsRefusedForANonChronographAndWhileUnpaid() {
        widgetConfiguration screen = widget(63);
        assertEquals(screen.getString(R.string.not_available_for_model), text(screen, R.id.text_chrono));
        screen.findViewById(R.id.rbChronograph).performClick();
        // Choosing a chronograph on model 63 is refused with a dialog, and the quartz choice stays
        // checked.
        assertEquals(screen.getString(R.string.no_chronograph),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.rbQuartz)).isChecked());

        screen = widget(85);
        // Model 85 while unpaid hides the chronograph choice and asks for the extra pack instead.
        assertEquals(View.GONE, shown(screen, R.id.rbChronograph));
        assertEquals(screen.getString(R.string.buy_extra_to_unlock), text(screen, R.id.text_chrono));
    }

    @Test
    public void batteryHandIsOfferedToModelsWithOneOnceBought() {
        widgetConfiguration screen = widget(1);
        assertEquals(screen.getString(R.string.not_available_for_model), text(screen, R.id.bat_available));
        screen = widget(84);
        // Model 84 has a battery hand, but while unpaid its choice is hidden behind the unlock
        // text.
        assertEquals(View.GONE, shown(screen, R.id.rgBat));
        assertEquals(screen.getString(R.string.buy_extra_to_unlock), text(screen, R.id.bat_available));

        PurchaseHandler.setPurchasedForTest(true);
        screen = widget(84);
        // After the purchase, the same model offers the battery hand choice.
        assertEquals(View.VISIBLE, shown(screen, R.id.rgBat));
    }

    @Test
    public void secondTimeZoneOnlyFor63_94And99() {
        for (int model : new int[] {63, 94, 99}) {
            assertEquals("model " + model, View.VISIBLE, shown(widget(model), R.id.tz_spinner));
        }
        // Model 93, next to the listed ones, has no time zone choice.
        assertEquals(View.GONE, shown(widget(93), R.id.tz_spinner));
    }

    @Test
    public void nightModeForAWallpaperModelThatHasOne() {
        widgetConfiguration screen = wallpaper(85);
        assertEquals(View.VISIBLE, shown(screen, R.id.rb_light_sensor));
        // Wallpaper model 85 offers the light sensor, and its option spinner shows "Black".
        assertEquals("Black", text(screen, R.id.op_spinner_value));
        screen = wallpaper(84);
        assertEquals(View.GONE, shown(screen, R.id.rb_light_sensor));
        assertEquals(View.VISIBLE, shown(screen, R.id.light_available));
    }
}
