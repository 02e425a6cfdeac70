/*
 * Tests the ChoiceHelper start screen. It checks how the button row is laid out in each
 * orientation and that the widget button opens a hints page, which back and quit both leave. It
 * also checks the intents the wallpaper, rating, site and support buttons start, and the dialog
 * shown when no mail client exists.
 */
package com.selvero.widget.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.wallpaper.LiveWallpaperService;
import com.selvero.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChoiceHelperTest {

    @Test
    public void portraitStacksButtons() {
        // setupActivity creates, starts and resumes the activity, so its views are found at once.
        ChoiceHelper activity = Robolectric.setupActivity(ChoiceHelper.class);
        LinearLayout buttons = activity.findViewById(R.id.ll_component_buttons);
        // Under the default portrait qualifiers the buttons stack vertically.
        assertEquals(LinearLayout.VERTICAL, buttons.getOrientation());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ru).getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLinesUpButtons() {
        ChoiceHelper activity = Robolectric.setupActivity(ChoiceHelper.class);
        LinearLayout buttons = activity.findViewById(R.id.ll_component_buttons);
        assertEquals(LinearLayout.HORIZONTAL, buttons.getOrientation());
        // In landscape the padding view is hidden.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.padding).getVisibility());
    }

    @Test
    public void widgetButtonShowsHintsAndBackReturns() {
        ChoiceHelper activity = Robolectric.setupActivity(ChoiceHelper.class);
        // The widget button swaps the button layout for the hints page; the string asserted is the
        // one for platform levels after 11.
        activity.findViewById(R.id.bn_select_widget).performClick();
        TextView hints = activity.findViewById(R.id.tv_add_widget_hints);
        assertEquals(activity.getString(R.string.hints_add_widget_sdk_after_11), hints.getText().toString());

        // Back from the hints restores the button layout, so its container can be found again.
        activity.onBackPressed();
        assertNotNull(activity.findViewById(R.id.ll_component_buttons));

        activity.findViewById(R.id.bn_select_widget).performClick();
        // Quit from the hints page also returns to the main buttons and sets isMain.
        activity.findViewById(R.id.quit).performClick();
        assertNotNull(activity.findViewById(R.id.bn_select_wallpaper));
        assertTrue(activity.isMain);
    }

    @Test
    public void buttonsStartTheirIntents() {
        ChoiceHelper activity = Robolectric.setupActivity(ChoiceHelper.class);

        activity.findViewById(R.id.bn_select_wallpaper).performClick();
        Intent wallpaper = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        // The live wallpaper chooser is pointed at this app's LiveWallpaperService.
        ComponentName service = wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());

        activity.findViewById(R.id.rate_us_button).performClick();
        // The rating button opens the market details page for the app's own package.
        assertEquals("market://details?id=com.selvero.widget",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.fb_button).performClick();
        assertEquals(activity.getString(R.string.facebook_widget_site),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void supportMailCarriesSystemInformation() {
        ChoiceHelper activity = Robolectric.setupActivity(ChoiceHelper.class);
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // This registers an app that resolves a send intent of type message/rfc822, so the support
        // button finds a mail client.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);

        activity.findViewById(R.id.tech_support_button).performClick();
        // The started intent is a chooser; the mail intent itself sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("----- System Information -----"));
        assertTrue(body.contains("Application version: 1.0 (1)"));
        // Nothing is bought in this test, so the report says the extra pack is disabled.
        assertTrue(body.contains("ExtraPack: disabled"));
    }

    @Test
    public void supportWithoutMailAppSaysSo() {
        ChoiceHelper activity = Robolectric.setupActivity(ChoiceHelper.class);
        // With activity checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException; no mail app is registered here, so the support button takes
        // its no-client path.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.tech_support_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_email_client),
                shadowOf(dialog).getMessage().toString());
    }
}
