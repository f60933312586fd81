package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point. The real SDK initialises itself at app start; this
 * asks the framework for the running application.
 */
public class FacebookSdk {
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
