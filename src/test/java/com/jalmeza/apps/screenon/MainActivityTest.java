/*
 * Checks the main screen just after setup: four modes with "Keep the current brightness" selected,
 * START enabled and STOP disabled while startedApp is unset, every settings control visible, and
 * isRunning following resume and pause.
 */
package com.jalmeza.apps.screenon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenOpensWithModesButtonsAndSettings() {
        // setup() runs create, start and resume, so isRunning is already true here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Spinner modes = (Spinner) activity.findViewById(R.id.modeSpinner);
        assertEquals(4, modes.getCount());
        assertEquals("Keep the current brightness", modes.getSelectedItem());
        assertTrue(activity.findViewById(R.id.startButton).isEnabled());
        assertFalse(activity.findViewById(R.id.stopButton).isEnabled());
        // The ids cover the four check boxes, the brightness bar and its button.
        for (int id : new int[] {R.id.startUp, R.id.alwaysNotification, R.id.startUpUsb, R.id.stopTimer,
                R.id.brightnessSeekBar, R.id.setBrightness}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(MainActivity.isRunning);
        // Pausing runs onPause, which clears the static flag.
        controller.pause();
        assertFalse(MainActivity.isRunning);
    }
}
