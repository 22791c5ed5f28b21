/*
 * Routes clicks from the settings screen. The four option check boxes only open the donate dialog
 * and are then all unchecked again. The set-brightness button starts MainService with the
 * adjustBrightnessSetting action and the fragment's current brightness.
 */
package com.jalmeza.apps.screenon.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.jalmeza.apps.screenon.R;
import com.jalmeza.apps.screenon.services.MainService;

class SettingsClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor edit = fragment.prefs.edit();
        // Get clicked.
        switch (view.getId()) {
            case R.id.startUp:
            case R.id.alwaysNotification:
            case R.id.startUpUsb:
            case R.id.stopTimer:
                fragment.showDonateDialog();
                // Every box is reset, not just the clicked one, so none of these options can stay
                // checked from this screen.
                fragment.alwaysNotificationBox.setChecked(false);
                fragment.startUpBox.setChecked(false);
                fragment.startUpUsbBox.setChecked(false);
                fragment.stopTimerBox.setChecked(false);
                break;
            case R.id.setBrightness:
                Intent intent = new Intent(fragment.getActivity(), MainService.class);
                intent.putExtra("buttonActionSelected", "adjustBrightnessSetting");
                // MainService reads this float only for adjustBrightnessSetting.
                // fragment.brightness stays .01 until the seek bar is moved or restored.
                intent.putExtra("brightnessSeekValue", fragment.brightness);
                fragment.getActivity().startService(intent);
                break;
            default:
                break;
        }
    }
}
