/*
 * Handles the donate dialog's negative button with an empty click handler, so pressing it only
 * lets the dialog close.
 */
package com.jalmeza.apps.screenon.fragments;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    LaterClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }
}
