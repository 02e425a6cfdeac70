package com.selvero.widget.configuration;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.selvero.stubs.PackageServer;
import com.selvero.util.FileHelper;
import com.selvero.widget.Host;
import com.selvero.widget.R;
import com.selvero.widget.logic.Widget23;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the package tests share: the package server stand-in, a mounted card with an empty cache,
 * the AsyncTasks' background work run when a test says so, and the catalog as a user drives it.
 */
public abstract class PackageCase {

    protected final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(background);
        FileHelper.deleteDirectory(new File(widgetConfiguration.path));
        PackageServer.start();
    }

    @After
    public void stopServer() {
        PackageServer.stop();
    }

    /** Places a 2x3 widget and opens its configuration screen, as the launcher does. */
    protected widgetConfiguration open() {
        return open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, Host.placeWidget(Widget23.class, R.layout.clock2x3)));
    }

    protected widgetConfiguration open(Intent intent) {
        return Robolectric.buildActivity(widgetConfiguration.class, intent).setup().get();
    }

    /**
     * Opens the catalog from the screen's model button, picks the model on the "all" tab, says yes
     * if asked to download, and hands the catalog's answer back to the screen.
     */
    protected Intent choose(widgetConfiguration screen, int model) {
        screen.findViewById(R.id.bg_spinner).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        MarketInterfaceActivity market = Robolectric.buildActivity(MarketInterfaceActivity.class, request).setup().get();
        int position = market.allModels.indexOf(new MarketInterfaceActivity.WatchData(model));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        market.madapter1.getView(position, null, market.gridView1).findViewById(R.id.preview_watches).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != before) {
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        Intent answer = shadowOf(market).getResultIntent();
        shadowOf(screen).receiveResult(request, shadowOf(market).getResultCode(), answer);
        return answer;
    }

    /** Puts the server's packages of model into the card's cache, as if downloaded before. */
    protected void cache(int model) throws IOException {
        new File(widgetConfiguration.path).mkdirs();
        copy("watch" + model + "_0.zip", "watch" + model + ".zip");
        if (new File("stubs/server/packages/watch" + model + "_6.zip").exists())
            copy("watch" + model + "_6.zip", "watch" + model + "wallpaper.zip");
    }

    private void copy(String from, String to) throws IOException {
        Files.copy(new File("stubs/server/packages", from).toPath(), new File(widgetConfiguration.path, to).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    protected static String text(widgetConfiguration screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one queued background job and what it posts to the main thread. */
    protected void step() {
        background.runNext();
        idle();
    }

    /** Runs background jobs and the main looper until both are idle. */
    protected void settle() {
        do idle(); while (background.runAll() > 0);
    }
}
