package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads; there is no ad service.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
