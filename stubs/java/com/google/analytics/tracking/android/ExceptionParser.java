// Stand-in for the analytics library's crash describer interface.
package com.google.analytics.tracking.android;

public interface ExceptionParser {

    String getDescription(String threadName, Throwable throwable);
}
