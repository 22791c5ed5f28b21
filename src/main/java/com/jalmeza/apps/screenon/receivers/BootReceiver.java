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
        // Nothing happens unless the start-up preference is on; it defaults to false.
        if (prefs.getBoolean(PreferenceKeys.startUpEnabled, false)) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // On Boot
                String usbAction = prefs.getString(PreferenceKeys.buttonActionKey, "");
                editor.putString("buttonActionSelected", usbAction);
                Intent i = new Intent(context.getApplicationContext(), MainService.class);
                // Put extra according to the action selected
                i.putExtra("buttonActionSelected", usbAction);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(i);
            }
            // This check runs for any intent that reaches this point, not only boot. NEW_TASK is
            // needed to start an activity from a receiver context.
            if (MainActivity.isRunning) {
                Intent intent1 = new Intent(context, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
            // commit writes synchronously, so the edit is saved before onReceive returns.
            editor.commit();
        }
    }
}
