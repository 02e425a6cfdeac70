/*
 * Base app-widget provider that redraws clock faces; each subclass only chooses the layout Mode
 * through getMode. On each update it asks the shared Dispatcher whether anything should be drawn.
 * For every enabled widget id it then loads that widget's State, gets a Model from ModelFactory
 * and pushes RemoteViews to the AppWidgetManager. Deleting a widget removes its stored state, its
 * files directory and the shared bitmap cache. The static fields read App.getContext() when the
 * class loads, so that context must already exist by then.
 */
package com.selvero.widget.logic;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.RemoteViews;

import com.selvero.util.FileHelper;
import com.selvero.widget.App;
import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WidgetState;
import com.selvero.widget.configuration.widgetConfiguration;
import com.selvero.widget.models.Model;
import com.selvero.widget.models.ModelFactory;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Widget extends AppWidgetProvider {
    static final boolean DEBUG = false;
    private static final String TAG = "Widget";

    protected static final Context mContext = App.getContext();
    protected static final String mPackageName = mContext.getPackageName();
    protected static final Resources mResources = mContext.getResources();
    protected static final AppWidgetManager mAppWidgetManager = AppWidgetManager
            .getInstance(mContext);
    protected static final Dispatcher mDispatcher = Dispatcher.get();
    private static final PackageManager mPackageManger = App.getContext().getPackageManager();
    /**
     * Candidate clock activities. HashMap iteration order is unspecified, so when several are
     * installed, which one findAlarmActivity returns is not fixed.
     */
    private static final Map<String, ComponentName> mClockImpls = new HashMap<String, ComponentName>();
    
    static {
        mClockImpls.put("HTC", new ComponentName(
                "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"));
        mClockImpls.put("Froyo", new ComponentName(
                "com.google.android.deskclock", "com.android.deskclock.DeskClock"));
        mClockImpls.put("Motorola", new ComponentName(
                "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"));
        mClockImpls.put("Sony Ericsson", new ComponentName(
                "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm"));
        mClockImpls.put("Samsung", new ComponentName(
                "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"));
    }
    
    /**
     * An update intent carrying the `configuration_changed` flag notifies
     * the dispatcher that the configuration was updated.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            final boolean isConfigChanged = intent.getBooleanExtra("configuration_changed", false);
            if (isConfigChanged) {
                mDispatcher.onConfigurationUpdated();
            }
        }
        // super.onReceive hands the update broadcast on to onUpdate, so the dispatcher learns of
        // the configuration change before the redraw that the broadcast triggers.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        if (!mDispatcher.check()) { // nothing to draw
            return;
        }
        final int orientation = mResources.getConfiguration().orientation;
        final boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        final boolean isNew = mDispatcher.isAddedNewWidget(this);
        // One Calendar snapshot is taken for the whole pass, so every widget in appWidgetIds shows
        // the same instant.
        final Calendar calendar = Calendar.getInstance();
        final Mode mode = getMode(isLandscape);
        for (final int widgetId : appWidgetIds) {
            if (!WidgetState.isWidgetEnable(widgetId)) {
                continue;
            }
            final State state = State.getState(context, widgetId);
            final Model model = ModelFactory.get(state.modelId);
            try {
                model.checkCache(widgetId, mode, state.modelId);
                
                // Example: at 12:00:10.150 the seconds test holds (10 % 5 == 0, 150 < 300), so
                // layout, state and click handler are rebuilt; at 12:00:11.150 only the lighter
                // pass below runs, unless the widget is new or has no running second hand.
                if (isNew || state.hasSecondHand == 0 || state.showSecondHand == WidgetState.SECOND_HAND_NONE || 
                        (calendar.get(Calendar.SECOND) % 5 == 0 &&
                         calendar.get(Calendar.MILLISECOND) < 300)) {
                    // full redraw for a new widget, a widget without a running
                    // second hand, or at the start of every 5th second
                    final RemoteViews rv = model.getView(state.modelId, mode);
                    model.updateDisplayState(rv, state, mode, widgetId, isLandscape, calendar);
                    hangPendingIntents(rv, widgetId);
                    mAppWidgetManager.updateAppWidget(widgetId, rv);
                }
                // draw static elements and seconds
                final RemoteViews rv = model.getView(state.modelId, mode);
                model.drawStaticElements(rv, widgetId, mode, state.modelId, calendar);
                if (state.hasSecondHand == 1) {
                    model.drawSecond(rv, state, widgetId, mode, isLandscape, calendar);
                }
                mAppWidgetManager.updateAppWidget(widgetId, rv);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while drawing switches this widget back to the default model, so the
                // next update draws with a different model.
                State.resetToDefaultModel(context, widgetId);
            }
        }
    }
    
    /**
     * Selects the layout variant for this provider; the orientation is passed in so a subclass can
     * choose a landscape variant.
     */
    public abstract Mode getMode(boolean isLandscape);
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (final int widgetId : appWidgetIds) {
            State.deleteStateForId(context, widgetId);
            WidgetState.delete(widgetId);
            // Each widget's files sit in a directory named by its id under the app files
            // directory.
            final File path = new File(context.getFilesDir(), String.valueOf(widgetId));
            if (path.exists()) {
                FileHelper.deleteDirectory(path);
                // This clears cached bitmaps for all widgets, not only for the deleted one.
                Model.reset();
            }
        }
        mDispatcher.update();
    }

    public static void hangPendingIntents(RemoteViews rv, int widgetId) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the widget host
        // and not from an existing activity task.
        final int onClickAction = State.getState(mContext, widgetId).onClickAction;
        final Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (WidgetState.CLICK_ACTION_ALARM == onClickAction) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // With no known clock activity installed, the intent stays a plain MAIN/LAUNCHER
            // intent with no component set.
            final ComponentName cn = findAlarmActivity();
            if (cn != null) {
                intent.setComponent(cn);
            } 
        } else if (WidgetState.CLICK_ACTION_CONFIG == onClickAction) {
            intent.setClass(mContext, widgetConfiguration.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // The per-widget data URI makes each widget's intent distinct under
            // Intent.filterEquals, so with request code 0 and FLAG_UPDATE_CURRENT one widget's
            // PendingIntent does not replace another widget's extras.
            intent.setData(Uri.parse("swisswatches:// " + widgetId));
        }
        final PendingIntent pIntent = PendingIntent.getActivity(mContext,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.bgWidget, pIntent);
    }

    /**
     * Returns the first candidate the package manager resolves. getActivityInfo throws when the
     * component is not installed, which moves the loop on to the next candidate. Returns null if
     * none resolves.
     */
    public static ComponentName findAlarmActivity() {
        for (final ComponentName name : mClockImpls.values()) {
            try {
                mPackageManger.getActivityInfo(name, PackageManager.GET_META_DATA);
            } catch (final Exception e) {
                e.printStackTrace();
                continue;
            }
            return name;
        }
        return null;
    }
}
