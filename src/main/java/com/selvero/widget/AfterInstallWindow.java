/*
 * Records the running app version in shared preferences and sends one analytics page view, the
 * install page on first run and the update page when the version changes. The page view goes out
 * only on those launches. After that check, it shows a titleless screen whose text alignment comes
 * from a string resource, closed by its quit button.
 */
package com.selvero.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class AfterInstallWindow extends Activity 
{	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);		
		// Stays "Unknown" if the package lookup fails, and that value is then stored and reported
		// like a real version.
		String thisversion = "Unknown";				
		try 
		{
			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			// Joins name and code, so versionName "1.2" with versionCode 5 gives "1.2.5".
			thisversion = pi.versionName + "." + String.valueOf(pi.versionCode);
		}
		catch(Exception e) { }		
		String test = getCurrentVersion(this);		
		boolean new_mode = true;
		// No stored value means first run: report the install page and record the version.
		if (test==null) 
		{
			test = "/system-install.html";
			storeCurrentVersion(this, thisversion);
		}
		else 
		{
			// The comparison ignores case, and a matching version skips analytics on this launch.
			if (test.equalsIgnoreCase(thisversion)) {new_mode = false;}
			else 
			{
				test = "/system-update.html";
				storeCurrentVersion(this, thisversion);
			}
		}
		if (new_mode==true)
		{
			//google analytics call
			GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();			
			tracker.start("UA-00000000-0", this);
			tracker.setCustomVar(1, "Clock Type", "", 1);
			tracker.setCustomVar(2, "Code Version", thisversion, 1);
			tracker.setCustomVar(3, "Device Model", Build.MODEL, 1);
			tracker.setCustomVar(4, "Show second hand", "-1", 1);			
			tracker.trackPageView(test);
			tracker.dispatch();
			tracker.stop();
		}
		//google analytics call end
        // No Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the view
        setContentView(R.layout.first_run);
		
        Resources res = this.getResources();
        TextView text = (TextView) findViewById(R.id.text);
        // Any default_align value other than "right", ignoring case, falls back to left alignment.
        if (res.getString(R.string.default_align).equalsIgnoreCase("right")) {text.setGravity(Gravity.RIGHT);}
    	else {text.setGravity(Gravity.LEFT);}
         
        Button butQuit = (Button) findViewById(R.id.quit);
		butQuit.setOnClickListener(new View.OnClickListener() 
		   {
	           @Override
	   	       public void onClick(View v) 
	   	       {	        	  
	        	  finish();	        	  
	   		   } //onclick
		   }); //setonclicklistener        
    }

	/**
	 * Returns null until a version has been stored, which onCreate treats as a fresh install.
	 */
	private String getCurrentVersion(Context c) 
	{
        SharedPreferences config = c.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE);
        return config.getString("CurrentWidgetVersion", null);
    }
	
	private void storeCurrentVersion(Context c, String version) 
	{
        SharedPreferences config = c.getSharedPreferences("SwissWatchesPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString("CurrentWidgetVersion", version);
        edit.commit();
	}
}
