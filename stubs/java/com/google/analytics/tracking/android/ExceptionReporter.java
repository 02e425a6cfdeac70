// Stand-in for the analytics library's crash reporter: an uncaught-exception handler that has its
// parser describe each crash, then hands the crash on to the handler it wraps. Nothing is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mOriginalHandler;
    private ExceptionParser mExceptionParser;

    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
            Thread.UncaughtExceptionHandler originalHandler, Context context) {
        mOriginalHandler = originalHandler;
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        mExceptionParser = exceptionParser;
    }

    public ExceptionParser getExceptionParser() {
        return mExceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (mExceptionParser != null) {
            mExceptionParser.getDescription(thread.getName(), throwable);
        }
        if (mOriginalHandler != null) {
            mOriginalHandler.uncaughtException(thread, throwable);
        }
    }
}
