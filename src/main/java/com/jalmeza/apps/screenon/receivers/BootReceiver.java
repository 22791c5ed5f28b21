/*
 * Acts only when the startUpEnabled preference is true. On boot completion it starts MainService
 * with the stored boot action and copies that action into the buttonActionSelected preference. For
 * any received action it also opens MainActivity in a new task if MainActivity.isRunning is set.
 */
package com.jalmeza.apps.screenon.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmeza.apps.screenon.MainActivity;
import com.jalmeza.apps.screenon.common.PreferenceKeys;
import com.jalmeza.apps.screenon.services.MainService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getBoolean(PreferenceKeys.startUpEnabled, false)) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // On Boot
                String buttonAction = prefs.getString(PreferenceKeys.buttonActionKey, "");
                // MainService reads this key to fill its notification's START button.
                editor.putString("buttonActionSelected", buttonAction);
                Intent serviceIntent = new Intent(context.getApplicationContext(), MainService.class);
                // Put extra according to the action selected
                serviceIntent.putExtra("buttonActionSelected", buttonAction);
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(serviceIntent);
            }
            // This check is outside the boot test, so it runs for any action this receiver gets.
            if (MainActivity.isRunning) {
                Intent activityIntent = new Intent(context, MainActivity.class);
                // A new task is needed because a receiver's context is not an activity.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            }
            editor.commit();
        }
    }
}
