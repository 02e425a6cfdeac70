package com.selvero.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver
{
 public void onReceive(Context context, Intent intent)
 {
  if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) 
  {
   AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                
   //4x1
   int[] ids = mgr.getAppWidgetIds(mainWidget.THIS_APPWIDGET);                
   // Stopping first makes each service start fresh. It is started again only when at least one
   // widget of that size is placed.
   context.stopService(new Intent(context, UpdateService.class));
   if (ids.length != 0) context.startService(new Intent(context, UpdateService.class));
   
   //4x3
   ids = mgr.getAppWidgetIds(mainWidget_4x3.THIS_APPWIDGET);   
   context.stopService(new Intent(context, UpdateService43.class));
   if (ids.length != 0) context.startService(new Intent(context, UpdateService43.class));

  }
 }
}
