/*
 * Each test writes default preferences, sends a system broadcast and idles the main looper. It
 * then reads from the application shadow which service or activity was started or stopped. The
 * receivers read the same default store, so a test's commits decide what they do. The cases are:
 * boot with startUp on, power connected and disconnected with startUpUsb on, and both flags off.
 */
package com.jalmeza.apps.screenon.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmeza.apps.screenon.MainActivity;
import com.jalmeza.apps.screenon.services.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Boot and power broadcasts, delivered through the manifest. The full version's preferences are set directly. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the manifest receivers
     * before the assertions read their effects.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootWithStartUpOnStartsStoredModeAndReopensScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // commit writes synchronously, so the receiver sees both values.
        prefs.edit().putBoolean("startUp", true).putString("buttonActionSelected", "Let it Dim").commit();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // The service intent must name MainService and carry the stored mode as its extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, MainService.class), started.getComponent());
        assertEquals("Let it Dim", started.getStringExtra("buttonActionSelected"));
        // Boot also starts the main screen as an activity.
        assertEquals(new ComponentName(app, MainActivity.class),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void receiversDoNothingWithTheirPreferencesOff() {
        // Fresh preferences leave startUp and startUpUsb unset, read as off, so neither broadcast
        // starts a service or shows a toast.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void powerConnectedStartsStoredUsbMode() {
        // The USB mode has its own key. Connecting sends it as the extra and also copies it into
        // buttonActionSelected, as the next two asserts check.
        prefs.edit().putBoolean("startUpUsb", true)
                .putString("usbActionSelected", "Decrease brightness to MIN and Stay").commit();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("Decrease brightness to MIN and Stay", started.getStringExtra("buttonActionSelected"));
        assertEquals("Decrease brightness to MIN and Stay", prefs.getString("buttonActionSelected", ""));
        // Only the start of the toast text is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connected"));
    }

    @Test
    public void powerDisconnectedClearsModeAndStopsService() {
        prefs.edit().putBoolean("startUpUsb", true).putString("buttonActionSelected", "Let it Dim").commit();
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(new ComponentName(app, MainService.class),
                shadowOf(app).getNextStoppedService().getComponent());
        // The default here is null, so "" shows the key was set to the empty string, not removed.
        assertEquals("", prefs.getString("buttonActionSelected", null));
    }
}
