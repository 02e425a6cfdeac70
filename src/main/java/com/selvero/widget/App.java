/*
 * Keeps a static reference to the running Application so other classes can reach a Context and
 * Resources without being handed one. On startup it also installs a Google Analytics
 * ExceptionReporter as the default uncaught exception handler. The reporter is given the previous
 * default handler and the tracker, and it builds crash descriptions through the inner parser.
 */
package com.selvero.widget;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionParser;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;

public class App extends Application {

    private static Application instance;

    public void onCreate() {
        // Assigned first in onCreate, so getContext returns null and getResource throws
        // NullPointerException if either is called before the Application has been created.
        App.instance = this;

        // This code will catch any exceptions in your application
        ExceptionReporter myHandler;
        {
            // The previous default handler is read before it is replaced, so the reporter receives
            // the handler that was active before this one.
            myHandler = new ExceptionReporter(
                    EasyTracker.getInstance(this),             // Currently used Tracker.
                    GAServiceManager.getInstance(),          // Current GAServiceManager.
                    Thread.getDefaultUncaughtExceptionHandler(),// Current default uncaught exception handler.
                    this);                                     // Context of the application.
            // Without this parser the reporter uses its own description; this one adds the full
            // stack trace of the exception and of its direct cause.
            myHandler.setExceptionParser(new AnalyticsExceptionParser());
            // Make myHandler the new default uncaught exception handler.
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }

    }

    public static Context getContext() {
        return App.instance;
    }

    public static Resources getResource() {
        return App.instance.getResources();
    }

    public class AnalyticsExceptionParser implements ExceptionParser {
        public String getDescription(String threadname, Throwable throwable) {
            // With no cause the result ends in "Caused: null", because toString returns the
            // literal "null" for a null Throwable; only one level of cause is included.
            return "Thread: " + threadname + ", Exception: " + toString(throwable) + ", Caused: " + toString(throwable.getCause());
        }

        public String toString(Throwable throwable) {
            if (throwable == null)
                return "null";
            // getCanonicalName returns null for anonymous or local classes, so the line may begin
            // with "null Message:"; one line is appended per stack frame.
            StringBuilder sb = new StringBuilder(throwable.getClass().getCanonicalName() + " Message: " + throwable.getMessage() + "\n");
            for (StackTraceElement elem : throwable.getStackTrace())
                sb.append(elem.toString()).append("\n");
            return sb.toString();
        }
    }
}
