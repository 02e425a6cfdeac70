/*
 * Drives the app through Robolectric the way a user would and writes a PNG of each screen and
 * placed widget into a "screens" directory one level above the test classpath root. start prepares
 * the host with mounted storage, a paused executor for AsyncTasks and a local package server. run
 * then opens the launcher screen, places and configures both widget sizes, and opens the settings
 * screen in its wallpaper and Daydream forms. place hands the configuration's catalog request to a
 * real catalog activity, clicks the model and passes the catalog's result back by hand. Every
 * picture is taken only after settle has drained pending work.
 */
package com.selvero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvero.stubs.PackageServer;
import com.selvero.widget.Host;
import com.selvero.widget.R;
import com.selvero.widget.configuration.ChoiceHelper;
import com.selvero.widget.configuration.MarketInterfaceActivity;
import com.selvero.widget.configuration.widgetConfiguration;
import com.selvero.widget.logic.Widget23;
import com.selvero.widget.logic.Widget43;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app in its host (Robolectric) the way a user reaches it and draws each screen and
 * widget to a PNG. Not one of the tests: run it with
 * mvn -B test -Dtest=StartInHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartInHost {

    /**
     * The catalog idx that place looks for; it is not a list position.
     */
    private static final int MODEL = 2;

    /**
     * AsyncTask background work queues here instead of running at once, so it runs only when
     * settle drains it.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private File out;

    @Test
    public void start() throws Exception {
        out = new File(new File(StartInHost.class.getResource("/").toURI()).getParentFile(), "screens");
        out.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without this override, AsyncTasks would bypass the paused executor and settle could not
        // wait for them.
        ShadowPausedAsyncTask.overrideExecutor(background);
        PackageServer.start();
        // The package server is stopped in finally so that it is stopped even when a step throws.
        try {
            run();
        } finally {
            PackageServer.stop();
        }
        System.out.println("Screens and widgets are in " + out);
    }

    private void run() throws IOException {
        Application app = RuntimeEnvironment.getApplication();

        // The launch intent is used only for printing its component's name; the screen actually
        // built is ChoiceHelper.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Started the launcher screen " + launch.getComponent().getShortClassName());
        shoot(Robolectric.buildActivity(ChoiceHelper.class, launch).setup().get(), "launcher");

        place(Widget23.class, R.layout.clock2x3, "widget2x3");
        place(Widget43.class, R.layout.clock4x3, "widget4x3");

        System.out.println("Opened the live wallpaper's settings screen");
        // The PREVIEW_MODE extra opens the settings screen in its live-wallpaper form. Without it,
        // as on the next screen, it opens in its Daydream form.
        Intent wallpaper = new Intent().putExtra("android.service.wallpaper.PREVIEW_MODE", true);
        shoot(Robolectric.buildActivity(widgetConfiguration.class, wallpaper).setup().get(), "wallpaper-settings");
        System.out.println("Opened the Daydream's settings screen");
        shoot(Robolectric.buildActivity(widgetConfiguration.class).setup().get(), "daydream-settings");
    }

    /** Places a widget, configures it with MODEL from the catalog, saves it and draws it. */
    private void place(Class<? extends AppWidgetProvider> provider, int layout, String name) throws IOException {
        // Host.placeWidget returns the new widget's id, which the configure intent carries as
        // EXTRA_APPWIDGET_ID.
        int id = Host.placeWidget(provider, layout);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<widgetConfiguration> controller = Robolectric.buildActivity(widgetConfiguration.class, configure).setup();
        widgetConfiguration config = controller.get();
        System.out.println("Placed " + provider.getSimpleName() + " #" + id + "; its configuration opened");

        // Clicking the model field starts the catalog for a result. Robolectric records that
        // request without launching it, so the catalog is built by hand from the recorded intent.
        config.findViewById(R.id.bg_spinner).performClick();
        ShadowActivity.IntentForResult request = shadowOf(config).getNextStartedActivityForResult();
        // The configuration is paused while the catalog is in front and resumed after it receives
        // the result, matching the order of a real activity switch.
        controller.pause();
        ActivityController<MarketInterfaceActivity> catalog = Robolectric.buildActivity(MarketInterfaceActivity.class, request.intent).setup();
        MarketInterfaceActivity market = catalog.get();
        shoot(market, name + "-catalog");
        ViewPager pager = market.findViewById(R.id.viewpager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            GridView grid = pager.getChildAt(p).findViewById(R.id.gridview);
            // Only the grid whose adapter tab is the pager's current page is searched. In it, the
            // view at the list position whose model has idx MODEL is built and its preview
            // clicked. For example, if model 2 sits at position 1, the view for position 1 is
            // clicked.
            if (((MarketInterfaceActivity.MyAdapter) grid.getAdapter()).tab == pager.getCurrentItem())
                for (int i = 0; i < market.allModels.size(); i++)
                    if (market.allModels.get(i).idx == MODEL)
                        grid.getAdapter().getView(i, null, grid).findViewById(R.id.preview_watches).performClick();
        }
        // Choosing a model may raise a confirmation. If a dialog is showing, its positive button
        // is pressed; otherwise no prompt appeared and the choice stands.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            System.out.println("Catalog: " + shadowOf(ask).getMessage() + " Yes");
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Work started by the choice must finish before the catalog's result code and intent are
        // read, or they may not be set yet.
        settle();
        int code = shadowOf(market).getResultCode();
        Intent chosen = shadowOf(market).getResultIntent();
        catalog.pause().stop().destroy();
        // The result is delivered with the original request intent so that it matches the
        // configuration's pending request.
        shadowOf(config).receiveResult(request.intent, code, chosen);
        controller.resume();
        settle();
        System.out.println("Chose model " + MODEL + ": "
                + ((TextView) config.findViewById(R.id.bg_spinner_value)).getText() + "; "
                + ((TextView) config.findViewById(R.id.textView0)).getText());
        shoot(config, name + "-configuration");

        config.findViewById(R.id.save_button).performClick();
        settle();
        System.out.println("Saved; " + provider.getSimpleName() + " drawn at the current time");
        // The widget picture is the view Robolectric's AppWidgetManager holds for this id after
        // the save updated it.
        shoot(shadowOf(AppWidgetManager.getInstance(config)).getViewFor(id), name);
    }

    /** Runs the main looper and the AsyncTasks' background work until both are idle. */
    private void settle() {
        // idle runs main-thread tasks, which may queue more background work. runAll returns how
        // many background tasks it ran, and their results are posted back to the main thread. The
        // loop therefore ends on a pass where runAll returns 0, by which time those results have
        // been idled.
        do shadowOf(Looper.getMainLooper()).idle(); while (background.runAll() > 0);
    }

    private void shoot(Activity activity, String name) throws IOException {
        settle();
        shoot(activity.getWindow().getDecorView(), name);
    }

    private void shoot(View view, String name) throws IOException {
        // A view never attached to a window, such as a widget view, has width zero. It is measured
        // without constraints and laid out at its natural size, because Bitmap.createBitmap
        // rejects a zero width or height.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  picture: " + file);
    }
}
