/*
 * Reacts to power connect and disconnect only while the startUsbEnabled preference is true. On
 * connect it starts MainService with the stored USB action and records that action in
 * buttonActionSelected. On disconnect it clears buttonActionSelected and stops the service. In
 * both cases it shows a toast, then sends actionUpdateUI if MainActivity.isRunning is set.
 */
package com.jalmeza.apps.screenon.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalmeza.apps.screenon.MainActivity;
import com.jalmeza.apps.screenon.common.PreferenceKeys;
import com.jalmeza.apps.screenon.services.MainService;

public class UsbReceiver extends BroadcastReceiver {

    private final String TAG = UsbReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // This is read before the enabled check. The empty default leaves MainService with no
        // matching action.
        String usbAction = prefs.getString(PreferenceKeys.usbActionKey, "");
        if (prefs.getBoolean(PreferenceKeys.startUsbEnabled, false)) {
            // Actions are matched ignoring case against the full action strings. Any other action
            // skips both branches and only reaches the UI broadcast and the commit.
            if (intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_POWER_CONNECTED")) {
                Toast.makeText(context, "Connected : Running = " + MainActivity.isRunning, Toast.LENGTH_SHORT).show();
                // MainService reads this key for its notification's START button.
                editor.putString("buttonActionSelected", usbAction);
                Intent startIntent = new Intent(context.getApplicationContext(), MainService.class);
                // Put extra according to the action selected
                startIntent.putExtra("buttonActionSelected",usbAction);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(startIntent);

            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_POWER_DISCONNECTED")) {
                // The empty value means the START button will later fall back to MainService's own
                // default.
                editor.putString("buttonActionSelected", "");
                Intent stopIntent = new Intent(context.getApplicationContext(), MainService.class);
                // Put extra according to the action selected
                stopIntent.putExtra("buttonActionSelected", usbAction);
                stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // stopService identifies the service by component, so the extras on stopIntent do
                // not change what is stopped.
                context.stopService(stopIntent);

                Toast.makeText(context, "Disconnected : Running = " +
                        MainActivity.isRunning, Toast.LENGTH_SHORT).show();
            }
            if (MainActivity.isRunning) {
                // Update the UI here.
                context.sendBroadcast(new Intent("actionUpdateUI"));
            }
            editor.commit();
        }
    }
}
