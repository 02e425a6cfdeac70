package com.selvero.widget.logic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selvero.widget.Host;
import com.selvero.widget.R;
import com.selvero.widget.configuration.WidgetType;
import com.selvero.widget.configuration.packages.WidgetUnpacker;
import com.selvero.widget.configuration.widgetConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/** The launcher's side of a widget: place it, open its configuration, read what it shows. */
public class Launcher {

    public static int place23() {
        return Host.placeWidget(Widget23.class, R.layout.clock2x3);
    }

    public static int place43() {
        return Host.placeWidget(Widget43.class, R.layout.clock4x3);
    }

    /** Opens the configuration screen as the launcher does after placing widget id. */
    public static widgetConfiguration open(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(widgetConfiguration.class, intent).setup().get();
    }

    /** Clicks the given views of the screen (radio buttons...), then save; delivers the update. */
    public static Activity save(widgetConfiguration screen, int... clicks) {
        for (int click : clicks) {
            screen.findViewById(click).performClick();
        }
        screen.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    public static Activity configure(int id, int... clicks) {
        return save(open(id), clicks);
    }

    public static View view(int id) {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
    }

    /** What the widget's ImageView of that id shows, or null. */
    public static Object image(int id, int viewId) {
        return ((ImageView) view(id).findViewById(viewId)).getDrawable();
    }

    /** Unpacks dir/watch{model}.zip for widget id, as the configuration screen's LoadResources does. */
    public static boolean unpack(File dir, int model, int id, WidgetType type) throws IOException {
        AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                return 0;
            }
        };
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        return new WidgetUnpacker(dir, files, String.valueOf(id), model, type, task).execute();
    }

    /** The home screen (a launcher's activity) is, or is not, the top task. */
    public static void showHome(boolean shown) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numRunning = 1;
        task.baseActivity = new ComponentName(shown ? "com.example.launcher" : "com.example.mail", "Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}
