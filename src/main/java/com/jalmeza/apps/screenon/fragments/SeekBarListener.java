/*
 * Applies the settings seek bar's position to the hosting activity's window brightness as the bar
 * moves. It also stores the derived value in the fragment's brightness field, where the
 * set-brightness button reads it, and saves the raw position so that onStart can restore it.
 */
package com.jalmeza.apps.screenon.fragments;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.jalmeza.apps.screenon.common.Logger;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsFragment fragment;

    SeekBarListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so this also runs for programmatic changes such as the restore
        // in SettingsFragment.onStart.
        Logger.log(fragment.TAG, "progress = " + progress);
        WindowManager.LayoutParams layoutParams = fragment.getActivity().getWindow().getAttributes();
        float curBrightnessValue = 0;
        // Position 0 maps to .01 rather than 0. Other positions are divided by ten, so 7 gives .7
        // and 10 gives 1.0.
        if (progress < 1) {
            curBrightnessValue = .01f;
        } else {
            curBrightnessValue = (float) progress / 10;
        }
        Logger.log(fragment.TAG, "Value = " + curBrightnessValue);
        layoutParams.screenBrightness = curBrightnessValue;
        fragment.getActivity().getWindow().setAttributes(layoutParams);
        fragment.brightness = curBrightnessValue;
        SharedPreferences.Editor edit = fragment.prefs.edit();
        // SettingsFragment.onStart reads this key back to restore the bar.
        edit.putInt("seekValueInt", progress);
        edit.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
