/*
 * Drives the mainWidget_4x3 widget with a repeating alarm broadcast that stops while the screen is
 * off and resumes when it turns on. A screen receiver registered in onCreate restarts this service
 * with a "screen_state" extra, and onStart picks cancel or schedule from it. A non-null static
 * alarmManager marks that an alarm is active, and the service stops itself when no mainWidget_4x3
 * instance is placed.
 */
package com.selvero.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

public class UpdateService43 extends Service 
{
	private class ScreenReceiver extends BroadcastReceiver 
	{

	    /**
	     * Kept between broadcasts, so an unexpected action repeats the previous state.
	     */
	    private boolean screenOff;

	    @Override
	    public void onReceive(Context context, Intent intent) 
		{	        
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))  {screenOff = true;}
		        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))  {screenOff = false;}

		        Intent i = new Intent(context, UpdateService43.class);
		        i.putExtra("screen_state", screenOff);
		        context.startService(i);
	    }
	} 

	/**
	 * Used only when a new alarm is created; toggling Seconds43 takes effect after the next cancel
	 * and reschedule.
	 */
	private static int INTERVAL = 1000;
	
	public final static int FIRST_RUN = 1000; 
	
	private static AlarmManager alarmManager = null;
	
	private final int REQUEST_CODE = 11112013;

	private static BroadcastReceiver mReceiver;
	
	
	public UpdateService43() 
	{
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override 
	public void onCreate()
	{
		
	    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    filter.addAction(Intent.ACTION_SCREEN_OFF);
	    mReceiver = new ScreenReceiver();
	    this.registerReceiver(mReceiver, filter);
	    
	    run_service();
	    super.onCreate();
	}
	
	private void stop_service() 
	{
		if (UpdateService43.alarmManager!=null)
		{
			Intent intentUpdate = new Intent(this, mainWidget_4x3.class);			
			// Rebuilds the same broadcast and code used when scheduling so the alarm manager finds
			// and cancels it; clearing the field lets run_service schedule again.
			UpdateService43.alarmManager.cancel(PendingIntent.getBroadcast(this, REQUEST_CODE, intentUpdate, 0));		
			UpdateService43.alarmManager = null;
		}
	}

	
	private void run_service() 
	{   
	    // 1000 ms with the second flag set, else 60000 ms.
	    if (mainWidget_4x3.Seconds43) {INTERVAL = 1000;}
		else {INTERVAL = 60000;}
		AppWidgetManager mgr = AppWidgetManager.getInstance(this);		
		int[] ids = mgr.getAppWidgetIds(mainWidget_4x3.THIS_APPWIDGET);		
		if (ids.length > 0) 
		{
			// Skips scheduling if an alarm already exists, so repeated starts never stack alarms.
			if (UpdateService43.alarmManager==null)
			{
				Intent intentUpdate = new Intent(this, mainWidget_4x3.class);
				PendingIntent pendingUpdate = PendingIntent.getBroadcast(this, REQUEST_CODE, intentUpdate, 0);	
				UpdateService43.alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				UpdateService43.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+FIRST_RUN, INTERVAL, pendingUpdate);
			}
		}
		else {stopService(new Intent(this, UpdateService43.class));}
	}
	
    @Override
    public void onStart(Intent intent, int startId) 
    {
    	try
		{
        	// Missing extra defaults to false, meaning screen on.
        	boolean screenOff = intent.getBooleanExtra("screen_state", false);
        	if (screenOff==false) {run_service();} else {stop_service();}
		}
		catch (Exception e) {}
    }
	
	@Override
	public void onDestroy() 
	{	    
		unregisterReceiver(mReceiver);
	    stop_service();
	}
	
	

}
