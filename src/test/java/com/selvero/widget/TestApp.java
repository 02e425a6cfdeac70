package com.selvero.widget;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * The application Robolectric creates in place of App (it takes "Test" + the manifest's class).
 * Android creates App before any receiver and runs App.onCreate first; Robolectric instantiates
 * the manifest's receivers between attaching the application and calling onCreate, and the
 * widget providers read App.getContext() when their class loads. So the handle App.onCreate
 * sets is set here as soon as the application is attached; App.onCreate still runs as usual.
 */
public class TestApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Field instance = App.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
