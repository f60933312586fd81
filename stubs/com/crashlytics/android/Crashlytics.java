package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporter kit; nothing is reported.
 */
public class Crashlytics {
}
