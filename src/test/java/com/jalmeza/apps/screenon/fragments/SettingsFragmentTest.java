/*
 * Each test drives the settings controls on a freshly set up main screen. It checks that a
 * start-up box opens the donate dialog and stays unchecked, and that the seek bar sets window
 * brightness in tenths with a floor of .01. It also checks that the bar stores seekValueInt and
 * that a new screen reads it back. Last, it checks that the set-brightness button hands the bar's
 * value to the service, run through MainServiceTest.run.
 */
package com.jalmeza.apps.screenon.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.jalmeza.apps.screenon.MainActivity;
import com.jalmeza.apps.screenon.R;
import com.jalmeza.apps.screenon.services.MainServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen as the main screen holds it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own screen. The
     * preferences are the default store the activity reads.
     */
    private final MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
    private final SeekBar seekBar = (SeekBar) screen.findViewById(R.id.brightnessSeekBar);

    @Test
    public void boxShowsDonateDialogUnchecksAllAndDonateOpensStore() {
        int[] boxes = {R.id.startUp, R.id.alwaysNotification, R.id.startUpUsb, R.id.stopTimer};
        // The USB box is the example; the loop then checks that every box stayed unchecked, not
        // only the clicked one.
        screen.findViewById(R.id.startUpUsb).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        for (int id : boxes) {
            assertFalse(((CheckBox) screen.findViewById(id)).isChecked());
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's queued work before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The package name is the application id under test, so this is the URI the listener
        // builds from it.
        assertEquals("market://details?id=com.jalmeza.apps.screenon", store.getDataString());
        // Clicking the box did not store its start-up preference.
        assertFalse(prefs.getBoolean("startUpUsb", false));
    }

    @Test
    public void seekBarSetsWindowBrightnessAndStoresProgress() {
        // Progress 5 gives .5: brightness is progress over ten, as progress 4 gives .4 below.
        seekBar.setProgress(5);
        assertEquals(.5f, screen.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(5, prefs.getInt("seekValueInt", -1));
        // Progress 0 gives .01 rather than 0.
        seekBar.setProgress(0);
        assertEquals(.01f, screen.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void reopenedScreenShowsStoredPosition() {
        seekBar.setProgress(7);
        // A new activity puts the stored seekValueInt back on its bar, so 7 survives the reopen.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(7, ((SeekBar) reopened.findViewById(R.id.brightnessSeekBar)).getProgress());
    }

    @Test
    public void buttonSetsTheBarsBrightnessInTheService() {
        seekBar.setProgress(4);
        screen.findViewById(R.id.setBrightness).performClick();
        // The click only queues a start intent in the application shadow; nothing runs until it is
        // passed to run.
        Intent sent = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals("adjustBrightnessSetting", sent.getStringExtra("buttonActionSelected"));
        // null makes run build a new service from this intent; progress 4 ends up as overlay
        // brightness .4.
        MainServiceTest.run(null, sent);
        assertEquals(.4f, MainServiceTest.overlayBrightness(), 0);
    }
}
