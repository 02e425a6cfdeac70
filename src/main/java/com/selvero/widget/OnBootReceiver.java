package com.selvero.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvero.widget.logic.NotifyService;
import com.selvero.widget.logic.Widget23;
import com.selvero.widget.logic.Widget43;

public class OnBootReceiver extends BroadcastReceiver
{
 public void onReceive(Context context, Intent intent)
 {
  if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) 
  {
   AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                
   // Stopping first makes the service start fresh. It is started again only when at least one
   // widget of either size is placed.
   int[] ids23 = mgr.getAppWidgetIds(Widget23.getComponentName());
   int[] ids43 = mgr.getAppWidgetIds(Widget43.getComponentName());
   context.stopService(new Intent(context, NotifyService.class));
   if (ids23.length != 0 || ids43.length != 0) context.startService(new Intent(context, NotifyService.class));

  }
 }
}
