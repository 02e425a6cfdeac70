// Stand-in for the analytics tracker that the crash reporter takes: records nothing.
package com.google.analytics.tracking.android;

public class Tracker {
}
