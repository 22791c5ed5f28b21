/*
 * Clicks on the real main screen queue start intents, and the helpers take them from the
 * application shadow. The helpers feed them into one ServiceController, so consecutive commands
 * reach the same service instance. The lock comes from ShadowPowerManager and its level from the
 * lock's flags. The overlay comes from the window manager shadow, and the notification from the
 * service's last foreground notification. run and overlayBrightness are public and static so other
 * tests can drive the service the same way.
 */
package com.jalmeza.apps.screenon.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;

import com.jalmeza.apps.screenon.MainActivity;
import com.jalmeza.apps.screenon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The modes, stop and the notification, sent from the main screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Null until the first command; run builds it then, and later clicks reuse it.
     */
    private ServiceController<MainService> service;

    /** Runs an intent through the service, as the system delivers it. */
    public static ServiceController<MainService> run(ServiceController<MainService> service, Intent intent) {
        // create() runs onCreate once, before startCommand delivers the first intent.
        if (service == null) {
            service = Robolectric.buildService(MainService.class, intent).create();
        }
        // withIntent swaps in each new intent on the same service. Flags 0 and start id 1 are the
        // same for every command.
        service.withIntent(intent).startCommand(0, 1);
        // Idling runs work the command posted before the caller asserts.
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** The brightness of the service's overlay window, or null when there is none. */
    public static Float overlayBrightness() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        // Returns the first window of the type BrightnessController adds; the activity's own
        // window has another type and is skipped.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY) {
                return params.screenBrightness;
            }
        }
        // Null rather than a number, so tests can assert the overlay is gone.
        return null;
    }

    private void click(int buttonId) {
        screen.findViewById(buttonId).performClick();
        // getNextStartedService takes the intent this click queued; keeping the returned
        // controller sends later clicks to the same service.
        service = run(service, shadowOf(app).getNextStartedService());
    }

    /**
     * mode is the spinner position: 0 keeps brightness, 1 dims, 2 sets maximum and 3 sets minimum,
     * judging by what the tests expect.
     */
    private void start(int mode) {
        ((Spinner) screen.findViewById(R.id.modeSpinner)).setSelection(mode);
        click(R.id.startButton);
    }

    private Notification notification() {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /**
     * The first action is the START/STOP button whose title the tests check.
     */
    private Notification.Action button() {
        return notification().actions[0];
    }

    private void pressButton() {
        // The pending intent's saved intent is what tapping the button would deliver.
        service = run(service, shadowOf(button().actionIntent).getSavedIntent());
    }

    private static int lockLevel() {
        // The level is read from the lock's private mFlags field; the mask keeps only the level
        // bits, so extra flags do not change the result.
        int flags = ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags");
        return flags & PowerManager.WAKE_LOCK_LEVEL_MASK;
    }

    @Test
    public void startHoldsBrightLockStoresModeAndPostsStop() {
        start(0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Mode 0 takes a bright lock.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, lockLevel());
        assertEquals("Keep the current brightness", prefs.getString("buttonActionSelected", ""));
        assertTrue(prefs.getBoolean("startedApp", false));
        assertEquals("STOP", button().title);
        assertEquals(new ComponentName(app, MainActivity.class),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent());
        // The screen is resumed, so its buttons already follow startedApp being true.
        assertFalse(screen.findViewById(R.id.startButton).isEnabled());
        assertTrue(screen.findViewById(R.id.stopButton).isEnabled());
    }

    @Test
    public void dimModeTakesDimLock() {
        start(1);
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, lockLevel());
    }

    @Test
    public void maxAndMinPutOverlayAtTheirBrightness() {
        start(2);
        // Mode 2 puts the overlay at full brightness 1f. A stop comes between the two starts, so
        // mode 3 starts from a stopped service.
        assertEquals(1f, overlayBrightness(), 0);
        click(R.id.stopButton);
        start(3);
        assertEquals(.01f, overlayBrightness(), 0);
    }

    @Test
    public void secondStartReleasesTheHeldLockAndOverlay() {
        start(2);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A start while one is held releases the earlier lock. The bar sits at 0 here, which gives
        // the .01 floor.
        click(R.id.setBrightness);
        assertFalse(first.isHeld());
        assertEquals(.01f, overlayBrightness(), 0);
    }

    @Test
    public void stopReleasesLockAndOverlayAndPostsStart() {
        start(2);
        click(R.id.stopButton);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Null means no overlay window is left.
        assertNull(overlayBrightness());
        assertFalse(prefs.getBoolean("startedApp", true));
        assertEquals("START", button().title);
        assertTrue(screen.findViewById(R.id.startButton).isEnabled());
        assertFalse(screen.findViewById(R.id.stopButton).isEnabled());
        // The service keeps the released overlay: a later stop must not remove it again.
        start(0);
        click(R.id.stopButton);
    }

    @Test
    public void notificationStopStopsTheService() {
        // The first start and stop run with alwaysNotification on. The preference is then cleared
        // before the second start, so the notification's STOP is pressed with it off.
        prefs.edit().putBoolean("alwaysNotification", true).commit();
        start(0);
        click(R.id.stopButton);
        prefs.edit().putBoolean("alwaysNotification", false).commit();
        start(0);
        pressButton();
        // With the preference off, the notification's STOP makes the service stop itself and
        // clears startedApp.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(prefs.getBoolean("startedApp", true));
    }

    @Test
    public void notificationStopOnlyReleasesLockWithAlwaysNotification() {
        prefs.edit().putBoolean("alwaysNotification", true).commit();
        start(0);
        pressButton();
        // With it on, the same button only releases the lock and turns into START; the service
        // keeps running.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("START", button().title);
    }

    @Test
    public void notificationStartResendsStoredMode() {
        start(1);
        click(R.id.stopButton);
        // After stop the button reads START; pressing it restarts the stored mode 1, so a dim lock
        // is held again.
        pressButton();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, lockLevel());
        assertTrue(prefs.getBoolean("startedApp", false));
    }

    @Test
    public void simpleNotificationPostsStartWithoutLock() {
        // simpleNotification alone posts START without creating any wake lock, so the latest lock
        // is null.
        service = run(null, new Intent(app, MainService.class).putExtra("simpleNotification", true));
        assertEquals("START", button().title);
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void widgetStartSendsStateBroadcast() {
        // A widget start in dim mode sends dimServiceStarted as the first broadcast.
        run(null, new Intent(app, MainService.class).putExtra("widgetExtra", true)
                .putExtra("buttonActionSelected", "Let it Dim"));
        assertEquals("dimServiceStarted", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
