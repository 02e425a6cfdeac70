/*
 * Singleton that decides whether the 2x3 and 4x3 widgets are redrawn and how often, using
 * repeating alarms that broadcast APPWIDGET_UPDATE to each provider. check, screen callbacks and
 * NotifyService call update, which starts or stops NotifyService and the screen and battery
 * registrations as enabled widgets appear or disappear, then picks an interval for
 * setUpdateInterval. setUpdateInterval always cancels both providers' alarms before setAlarm
 * schedules new ones for the ids from findEnableIds. The flags mInited, mHomeShow and
 * mStateChanged carry state between these calls.
 */
package com.selvero.widget.logic;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.selvero.widget.App;
import com.selvero.widget.Battery;
import com.selvero.widget.Screen;
import com.selvero.widget.State;
import com.selvero.widget.WidgetState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Dispatcher implements Screen.OnScreenStateChanged {

	private static final String TAG = "Dispatcher";

	static final boolean DEBUG = false;

	public static final String EXTRAS_CONFIGURATION_UPDATE = "configuration_changed";

	/**
	 * This is the fixed alarm period in milliseconds used while the home screen is not in front.
	 */
	private static final int INTERVAL_HOME_HIDDEN = 2000;

	private static final int AUTO_INTERVAL = -1;

	/**
	 * Static fields initialize in textual order, so this instance is built while mContext and the
	 * managers below are still null, and the constructor must not use them.
	 */
	private static final Dispatcher mDispatcher = new Dispatcher();

	private static final Context mContext = App.getContext();

	private static final AlarmManager mAlarm = (AlarmManager) mContext
			.getSystemService(Context.ALARM_SERVICE);

	private static final ActivityManager mActivityManger = (ActivityManager) mContext
			.getSystemService(Context.ACTIVITY_SERVICE);

	private static final AppWidgetManager mAppWidgetManager = AppWidgetManager
			.getInstance(mContext);

	private int mLastOrientation;

	private Intent mHomeIntent;

	private boolean mInited = false;

	private boolean mHomeShow = false;

	private boolean mStateChanged = false;

	private boolean mNeadUpdate23 = true;

	private boolean mNeadUpdate43 = true;

	private final List<Integer> mListIds = new ArrayList<Integer>();

	private final Screen mScreen;

	private final Battery mBattery;

	public static Dispatcher get() {
		return mDispatcher;
	}

	public Dispatcher() {
		mScreen = new Screen(this);
		mBattery = new Battery();
	}

	public void onConfigurationUpdated() {
		mStateChanged = true;
	}

	@Override
	public void onScreenStateChanged() {
		update();
	}

	/**
	 * A change is flagged when not yet started, when the screen is off, when home visibility
	 * flipped or after a configuration update, and then update runs; otherwise the result is true
	 * only if running with home in front.
	 */
	public boolean check() {
		if (!mInited) {
			mStateChanged = true;
		}

		if (mScreen.isOff()) {
			mStateChanged = true;
		}

		final int orientation = mContext.getResources().getConfiguration().orientation;
		if (mLastOrientation != orientation) {
			mLastOrientation = orientation;
		}

		final boolean homeShow = checkHomeShow();
		if (homeShow != mHomeShow) {
			mHomeShow = homeShow;
			mStateChanged = true;
		}

		boolean result;
		if (mStateChanged) {
			result = update();
		} else if (mInited && homeShow) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * @return true 위젯이 보이는 상태인지 여부
	 */
	public boolean update() {
		// Resetting these lets isAddedNewWidget answer true once for each widget class after every
		// update.
		mStateChanged = false;
		mNeadUpdate23 = true;
		mNeadUpdate43 = true;

		int updateInterval = AUTO_INTERVAL;

		if (!mInited && hasAvailableWidgets()) {
			// 서비스 시작
			mContext.startService(new Intent(mContext, NotifyService.class));

			// Screen broadcast 등록
			mScreen.register();

			// Battery broadcast 등록
			mBattery.register();

			updateInterval = mHomeShow ? AUTO_INTERVAL : INTERVAL_HOME_HIDDEN;
			mInited = true;
		}

		if (mInited && !hasAvailableWidgets()) {
			// 서비스 중지
			mContext.stopService(new Intent(mContext, NotifyService.class));

			// Screen broadcast 등록 해제
			mScreen.unregister();

			// Battery broadcast 등록 해제
			mBattery.unregister();

			updateInterval = 0;
			mInited = false;
		}

		// A screen that is off overrides everything with 0, which stops all alarms and makes the
		// result false.
		if (mScreen.isOff()) {
			updateInterval = 0;
		}

		// Example: running, screen on, home hidden, the interval stays -1 until here and becomes
		// 2000 ms; with home in front it stays -1 and setAlarm derives it per widget.
		if (updateInterval == AUTO_INTERVAL) {
			updateInterval = mHomeShow ? AUTO_INTERVAL : INTERVAL_HOME_HIDDEN;
		}

		setUpdateInterval(updateInterval);

		return updateInterval != 0;
	}

	/**
	 * Update 간격
	 * @param interval update 간격
	 * <li>{@code 음수값} 위젯 설정에 따른 update 간격</li>
	 * <li>{@code 양수값} 고정된 update 간격</li>
	 * <li>{@code 0} update 중지</li>
	 */
	public void setUpdateInterval(int interval) {
		// Cancelling first means an interval of 0 leaves no alarm and any new interval replaces
		// the old one.
		removeAlarm(Widget23.getComponentName());
		removeAlarm(Widget43.getComponentName());

		if (interval != 0) {
			int[] enableIds23 = findEnableIds(Widget23.getComponentName());
			setAlarm(Widget23.getComponentName(), enableIds23, interval);

			int[] enableIds43 = findEnableIds(Widget43.getComponentName());
			setAlarm(Widget43.getComponentName(), enableIds43, interval);
		}
	}

	public void removeAlarm(ComponentName cn) {
		// PendingIntent matching ignores extras, so the null ids still find the alarm set with
		// real ids for the same provider component.
		mAlarm.cancel(getPendingBroadcast(cn, null));
	}

	public PendingIntent getPendingBroadcast(ComponentName cn, int[] ids) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.setComponent(cn);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		return PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void setAlarm(ComponentName cn, int[] ids, int requiredInterval) {
		// No alarm is set for a provider with no enabled widgets, which also keeps findMinInterval
		// from seeing an empty array.
		if (ids.length != 0) {
			int interval = (requiredInterval != AUTO_INTERVAL) ? requiredInterval
					: findMinInterval(ids);
			// The first trigger lands on the next whole second: at 300 ms past a second it fires
			// 1000 - 300 = 700 ms later, then repeats every interval.
			mAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
					.elapsedRealtime()
					+ 1000 - Calendar.getInstance().get(Calendar.MILLISECOND),
					interval, getPendingBroadcast(cn, ids));
		}
	}

	public boolean hasAvailableWidgets() {
		int[] enableIds23 = findEnableIds(Widget23.getComponentName());
		int[] enableIds43 = findEnableIds(Widget43.getComponentName());
		return enableIds23.length > 0 || enableIds43.length > 0;
	}

	public boolean isAddedNewWidget(Widget widget) {
		// This is true only on the first call per widget class since the last update; later calls
		// and any other Widget type get false.
		if (widget instanceof Widget23 && mNeadUpdate23) {
			mNeadUpdate23 = false;
		} else if (widget instanceof Widget43 && mNeadUpdate43) {
			mNeadUpdate43 = false;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Returns the smallest period among the ids, using chronograph 250 ms, quartz 1000 ms and
	 * anything else 5000 ms; a quartz widget alongside others gives 1000.
	 */
	public int findMinInterval(int[] ids) {
		int interval = Integer.MAX_VALUE;
		for (int id : ids) {
			int showSecondHand = State.getState(mContext, id).showSecondHand;

			int widgetInterval;
			if (showSecondHand == WidgetState.SECOND_HAND_CHRONOGRAPH) {
				widgetInterval = 250;
			} else if (showSecondHand == WidgetState.SECOND_HAND_QUARZ) {
				widgetInterval = 1000;
			} else {
				widgetInterval = 5000;
			}

			if (widgetInterval < interval) {
				interval = widgetInterval;
			}
		}
		return interval;
	}

	public int[] findEnableIds(ComponentName cn) {
		int[] ids = mAppWidgetManager.getAppWidgetIds(cn);

		// mListIds is scratch storage shared by every call, so its contents are copied into a
		// fresh array before returning.
		mListIds.clear();
		for (int id : ids) {
			if (WidgetState.isWidgetEnable(id)) {
				mListIds.add(id);
			}
		}

		int count = mListIds.size();
		int[] enableIds = new int[count];
		for (int i = 0; i < count; i++) {
			enableIds[i] = mListIds.get(i);
		}
		return enableIds;
	}

	// Home이 보여지는 상태인지 여부
	public boolean checkHomeShow() {
		if (mHomeIntent == null) {
			mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
		}

		ArrayList<String> homeList = new ArrayList<String>();
		PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
				mHomeIntent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			homeList.add(resolveInfo.activityInfo.packageName);
		}

		// Only the front task is examined; home counts as shown when that task's base activity
		// comes from any package that answers the HOME intent.
		List<RunningTaskInfo> runningTasks = mActivityManger.getRunningTasks(1);
		for (RunningTaskInfo runningTaskInfo : runningTasks) {
			if (runningTaskInfo != null) {
				if (runningTaskInfo.numRunning > 0) {
					ComponentName cn = runningTaskInfo.baseActivity;
					if (cn != null && homeList.contains(cn.getPackageName())) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public AppWidgetManager getAppWidgetManager() {
		return mAppWidgetManager;
	}

	public int getBatteryLevel() {
		return mBattery.getLevel();
	}

	public int getBatteryScale() {
		return mBattery.getScale();
	}
}
