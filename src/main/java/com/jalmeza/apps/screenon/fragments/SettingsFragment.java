/*
 * Hosts the settings screen. onCreateView inflates the layout, keeps the four check boxes and the
 * seek bar in package-visible fields, and wires them to a shared SettingsClickListener and a
 * SeekBarListener, which read and write those fields. onStart runs afterwards: it loads the
 * default shared preferences, restores the seek bar position, and widens the check boxes' left
 * padding below API 17. showDonateDialog is the shared entry point the click listener uses for the
 * four options.
 */
package com.jalmeza.apps.screenon.fragments;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.jalmeza.apps.screenon.R;

public class SettingsFragment extends Fragment{

    /**
     * SeekBarListener logs under this tag through the fragment reference.
     */
    final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * These are assigned in onCreateView, and SettingsClickListener unchecks all four after any of
     * them is clicked.
     */
    CheckBox startUpBox, alwaysNotificationBox, startUpUsbBox, stopTimerBox;
    SeekBar brightnessSeekBar;
    // The seek bar's brightness; .01 is what its position 0 gives.
    float brightness = .01f;

    /**
     * This is null until onStart, and SeekBarListener writes the seek position through it.
     */
    SharedPreferences prefs;
    /**
     * A single instance serves every clickable view and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new SettingsClickListener(this);

    @Override
    public void onStart() {
        super.onStart();
        // prefs must be assigned before setProgress below, because a progress change calls
        // SeekBarListener, which writes through prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // If no position has been saved, the bar starts at 0, which SeekBarListener turns into
        // .01.
        brightnessSeekBar.setProgress(prefs.getInt("seekValueInt", 0));

        boolean isBeforeJellyBeanMr1 = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isBeforeJellyBeanMr1 = true;
        }
        // At density 2.0 the extra left padding is (int)(2.0 * 10 + 40) = 60 pixels on each box.
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Extra left padding for the check boxes on API levels below 17.
        if (isBeforeJellyBeanMr1) {
            alwaysNotificationBox.setPadding(alwaysNotificationBox.getPaddingLeft()
                    + (int) (scale * 10 + 40), alwaysNotificationBox.getPaddingTop()
                    , alwaysNotificationBox.getPaddingRight(), alwaysNotificationBox.getPaddingBottom());
            startUpBox.setPadding(startUpBox.getPaddingLeft()
                    + (int) (scale * 10 + 40), startUpBox.getPaddingTop()
                    , startUpBox.getPaddingRight(), startUpBox.getPaddingBottom());
            startUpUsbBox.setPadding(startUpUsbBox.getPaddingLeft()
                    + (int) (scale * 10 + 40), startUpUsbBox.getPaddingTop()
                    , startUpUsbBox.getPaddingRight(), startUpUsbBox.getPaddingBottom());
            stopTimerBox.setPadding(stopTimerBox.getPaddingLeft()
                    + (int) (scale * 10 + 40), stopTimerBox.getPaddingTop()
                    , stopTimerBox.getPaddingRight(), stopTimerBox.getPaddingBottom());
        }
    }

    /**
     * A new dialog is built and shown on every call, so repeated clicks can stack dialogs.
     * DonateClickListener handles the positive button and the empty LaterClickListener handles the
     * negative one.
     */
    final void showDonateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.fullVersionString)
                // Donate listener
                .setPositiveButton(R.string.donate, new DonateClickListener(this))
                        // on Later Listener
                .setNegativeButton(R.string.later, new LaterClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is inflated without a parent, so the root's layout parameters are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.settings_layout, null);
        startUpBox = (CheckBox) view.findViewById(R.id.startUp);
        alwaysNotificationBox = (CheckBox) view.findViewById(R.id.alwaysNotification);
        startUpUsbBox = (CheckBox) view.findViewById(R.id.startUpUsb);
        stopTimerBox = (CheckBox) view.findViewById(R.id.stopTimer);
        // Setting on click Listener
        startUpBox.setOnClickListener(clickListener);
        alwaysNotificationBox.setOnClickListener(clickListener);
        startUpUsbBox.setOnClickListener(clickListener);
        stopTimerBox.setOnClickListener(clickListener);
        // The set-brightness button is not kept in a field; only its click is wired.
        view.findViewById(R.id.setBrightness).setOnClickListener(clickListener);
        brightnessSeekBar = (SeekBar) view.findViewById(R.id.brightnessSeekBar);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        return view;
    }

}
