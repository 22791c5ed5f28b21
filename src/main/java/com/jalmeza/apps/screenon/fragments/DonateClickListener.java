/*
 * Builds a market: URI from the host activity's package name and starts it through the fragment.
 */
package com.jalmeza.apps.screenon.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Handler for the dialog's donate button: opens the app's store page.
 */
class DonateClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    DonateClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String packageName = fragment.getActivity().getPackageName();
        fragment.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }
}
