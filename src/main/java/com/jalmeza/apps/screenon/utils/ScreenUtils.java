/*
 * Provides static screen and service helpers. One maps the exact density dpi to the low, medium or
 * high bucket and maps every other value to xhigh. The other checks whether a given service class
 * is among the running services.
 */
package com.jalmeza.apps.screenon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getDensityBucket(Context context) {
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return DisplayMetrics.DENSITY_LOW;
            case DisplayMetrics.DENSITY_MEDIUM:
                return DisplayMetrics.DENSITY_MEDIUM;
            case DisplayMetrics.DENSITY_HIGH:
                return DisplayMetrics.DENSITY_HIGH;
        }
        // Every other dpi, including DENSITY_XXHIGH and values between buckets, returns
        // DENSITY_XHIGH.
        return DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry, and services are matched by fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
