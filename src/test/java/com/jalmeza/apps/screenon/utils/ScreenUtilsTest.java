/*
 * Checks two ScreenUtils helpers under Robolectric. The first is the density bucket reported for
 * several screen qualifiers. The second is whether MainService shows among the running services
 * that the ActivityManager shadow lists.
 */
package com.jalmeza.apps.screenon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.util.DisplayMetrics;

import com.jalmeza.apps.screenon.services.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void densityBucketKeepsLowMediumHighAndGivesXhighForTheRest() {
        // Qualifier i pairs with bucket i. tvdpi is 213, between high and xhigh, and the expected
        // bucket is XHIGH.
        String[] qualifiers = {"ldpi", "mdpi", "hdpi", "tvdpi"};
        int[] buckets = {DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM,
                DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH};
        for (int i = 0; i < qualifiers.length; i++) {
            // setQualifiers changes the configuration of the same application, so each pass reads
            // a new density.
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            assertEquals(buckets[i], ScreenUtils.getDensityBucket(app));
        }
    }

    @Test
    public void isServiceRunningTellsMainServiceFromOthers() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
        // A class with the same simple name in another package must not count as MainService.
        other.service = new ComponentName("other.app", "other.app.MainService");
        running.add(other);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(running);
        assertFalse(ScreenUtils.isServiceRunning(MainService.class, app));
        ActivityManager.RunningServiceInfo ours = new ActivityManager.RunningServiceInfo();
        ours.service = new ComponentName(app, MainService.class);
        // setServices is called again after adding, so the shadow now lists both entries.
        running.add(ours);
        shadowOf(manager).setServices(running);
        assertTrue(ScreenUtils.isServiceRunning(MainService.class, app));
    }
}
