/*
 * Shows a start screen with buttons to pick the live wallpaper, read hints on adding the widget,
 * open a web page, rate the app or email support. The activity swaps between two layouts with
 * setContentView, and isMain records which one is showing so Back returns from the hints to the
 * main screen before closing the activity. Listeners are set again each time a layout is inflated,
 * because the new views replace the old ones.
 */
package com.selvero.widget.configuration;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.group2k.inappbilling.PurchaseHandler;
import com.selvero.util.DialogUtils;
import com.selvero.wallpaper.LiveWallpaperService;
import com.selvero.widget.R;

import java.util.Locale;

public class ChoiceHelper extends Activity implements View.OnClickListener {
    /**
     * True while helper_choice is shown; set by setMain and cleared by showAddWidgetTips.
     */
    boolean isMain;

    private static final int WALLPAPER_REQUEST = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMain();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit:
                setMain();
                break;
            case R.id.fb_button:
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_widget_site)));
                try {
                    startActivity(urlIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.facebook_widget_site), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rate_us_button:
                // The market URI opens the store page for this package; if no store app is
                // installed, the click does nothing.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.tech_support_button:
                techSupport();
                break;
            case R.id.bn_select_widget:
                showAddWidgetTips();
                break;
            case R.id.bn_select_wallpaper:
                selectWallpaper();
                break;
        }

    }

    public void setMain() {
        setContentView(R.layout.helper_choice);
        LinearLayout llComponents = (LinearLayout) findViewById(R.id.ll_component_buttons);
        // Landscape lays the buttons out in a row and hides the padding view; portrait stacks them
        // and shows it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llComponents.setOrientation(LinearLayout.HORIZONTAL);
            findViewById(R.id.padding).setVisibility(View.GONE);

        } else {
            llComponents.setOrientation(LinearLayout.VERTICAL);
            findViewById(R.id.padding).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.bn_select_wallpaper).setOnClickListener(this);
        findViewById(R.id.bn_select_widget).setOnClickListener(this);
        findViewById(R.id.fb_button).setOnClickListener(this);
        findViewById(R.id.tech_support_button).setOnClickListener(this);
        // The rate button is wired up only when the flag is set; otherwise its views keep the
        // visibility set in the layout.
        if (ConfigParams.SHOW_VOTE_LAYOUT) {
            findViewById(R.id.v_rate_separator).setVisibility(View.VISIBLE);
            findViewById(R.id.ru).setVisibility(View.VISIBLE);
            findViewById(R.id.rate_us_button).setOnClickListener(this);
        }

        isMain = true;
    }

    @Override
    public void onBackPressed() {
        if (!isMain) {
            setMain();
        } else {
            super.onBackPressed();
        }
    }

    public void showAddWidgetTips() {
        setContentView(R.layout.add_widget_hints);
        findViewById(R.id.quit).setOnClickListener(this);
        int textIds;

        TextView tv_add_widget_hints = (TextView) findViewById(R.id.tv_add_widget_hints);
        // HTC and Samsung devices get the older hint text even on API 11 or higher.
        boolean isHTC = "HTC".equalsIgnoreCase(Build.MANUFACTURER);
        boolean isSamsung = "Samsung".equalsIgnoreCase(Build.MANUFACTURER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isHTC && !isSamsung) {
            textIds = R.string.hints_add_widget_sdk_after_11;

        } else {
            textIds = R.string.hints_add_widget_sdk_before_11;
        }
        tv_add_widget_hints.setText(textIds);
        isMain = false;
    }

    public void selectWallpaper() {
        Intent intent;

        // From API 16 the intent opens the preview for this package's wallpaper service directly;
        // older versions fall back to the general live wallpaper chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            ComponentName cp = new ComponentName(this.getPackageName(),
                    LiveWallpaperService.class.getCanonicalName());
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cp);
        } else {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        this.startActivityForResult(intent, WALLPAPER_REQUEST);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Whatever the request code or result, returning from the wallpaper screen closes this
        // activity.
        finish();
    }

    public void techSupport() {

        // The message/rfc822 type limits the chooser to apps that handle email.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Question about " + getString(R.string.app_name));
        String body = "";

        /* application attributes */
        body = body + "\n\n----- System Information -----\n";
        body = body + "Android version: " + Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE + "\n";
        body = body + "Model: " + Build.MANUFACTURER + " " + Build.MODEL + "\n";
        body = body + "Language: " + Locale.getDefault() + "\n";

        // Stays "unknow" if the package lookup fails; that exception is swallowed so the email can
        // still be sent.
        String app_ver = "unknow";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.selvero.widget", PackageManager.GET_META_DATA);
            app_ver = pInfo.versionName + " (" + pInfo.versionCode + ")";
        } catch (Exception e) {
        }
        body = body + "Application version: " + app_ver + "\n";
        body = body + "Application options: \n";
        // Reports whether the extra pack has been bought, as recorded by PurchaseHandler for this
        // context.
        body = body + "ExtraPack: " + (PurchaseHandler.isPurchased(this) ? "enabled" : "disabled") + "\n";


        /* hardware attributes */
        body = body + "Display width: " + getResources().getDisplayMetrics().widthPixels + "\n";
        body = body + "Display height: " + getResources().getDisplayMetrics().heightPixels + "\n";
        body = body + "Display dpi: " + getResources().getDisplayMetrics().densityDpi + "\n";
        body = body + "Display dpi factor: " + getResources().getDisplayMetrics().density + "\n";

        i.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // With no app able to send the email, an alert dialog shows the no_email_client text
            // instead.
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            DialogUtils.showAlertDialog(this, "", getString(R.string.no_email_client));
        }
    }
}
