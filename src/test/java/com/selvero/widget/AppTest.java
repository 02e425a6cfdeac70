/*
 * Checks that App.onCreate replaces the default uncaught-exception handler with an
 * ExceptionReporter. Its parser describes a crash by thread, exception class, message and cause,
 * and the reporter passes each crash on to the handler that was installed before it.
 */
package com.selvero.widget;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.analytics.tracking.android.ExceptionReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void installsCrashReporterThatHandsCrashesOn() {
        // A one-element array, because the lambda can only capture effectively final locals but
        // still has to record what it receives.
        final Throwable[] handed = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = (t, e) -> handed[0] = e;
        // This has to be installed before onCreate so that the reporter finds it as the handler to
        // pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        App app = new TestApp();
        app.onCreate();

        // The cast throws ClassCastException if onCreate did not install an ExceptionReporter.
        ExceptionReporter reporter = (ExceptionReporter) Thread.getDefaultUncaughtExceptionHandler();
        String description = reporter.getExceptionParser().getDescription("worker",
                new IllegalStateException("outer", new java.io.IOException("inner")));
        assertTrue(description.startsWith("Thread: worker, Exception: java.lang.IllegalStateException Message: outer"));
        assertTrue(description.contains("Caused: java.io.IOException Message: inner"));
        // An exception with no cause, such as RuntimeException("x"), still gets the cause part,
        // ending in "Caused: null".
        assertTrue(reporter.getExceptionParser().getDescription("t", new RuntimeException("x")).endsWith("Caused: null"));

        RuntimeException crash = new RuntimeException("crash");
        reporter.uncaughtException(Thread.currentThread(), crash);
        // assertSame checks that the very object thrown reached the earlier handler.
        assertSame(crash, handed[0]);
    }
}
