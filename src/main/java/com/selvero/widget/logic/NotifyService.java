/*
 * Unbindable service whose creation makes the shared Dispatcher recompute its widget update
 * alarms.
 */
package com.selvero.widget.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotifyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Dispatcher.get().update();
	}
}
