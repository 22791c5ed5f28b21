/*
 * Keeps the screen on with a wake lock and can also force a brightness level through
 * BrightnessController. onStartCommand turns intent extras into numeric codes for applyAction.
 * applyAction rebuilds the lock through prepareLock, records the action and a startedApp flag in
 * default shared preferences, and reposts the foreground notification. showNotification builds a
 * START or STOP notification whose buttons send intents back to onStartCommand. Listeners are told
 * of changes through the actionUpdateUI broadcast.
 */
package com.jalmeza.apps.screenon.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.jalmeza.apps.screenon.BrightnessController;
import com.jalmeza.apps.screenon.MainActivity;
import com.jalmeza.apps.screenon.R;
import com.jalmeza.apps.screenon.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainService extends Service {

    /**
     * prepareLock replaces this lock, and releaseLock releases it if it is held.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager = null;
    private String TAG = MainService.class.getSimpleName();
    private SharedPreferences prefs;
    /**
     * This is set only for the max, min and adjust actions. A later plain action leaves the old
     * instance in place.
     */
    private BrightnessController brightnessController;
    private List items = new ArrayList();

    private void sendUpdateBroadcast() {
        sendBroadcast(new Intent("actionUpdateUI"));
    }

    /**
     * Codes 11 to 14 and 16 select the five lock types, 15 releases the lock and 17 stops the
     * service. Any other code, such as the 10 sent from onStartCommand, only runs the common tail
     * that reposts the notification, commits and broadcasts.
     */
    private void applyAction(int input) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (input) {
            case 11:
                // Set the action.
                prepareLock("Keep the current brightness");
                // The stored name becomes the START button's action in later notifications.
                editor.putString("buttonActionSelected", "Keep the current brightness");
                editor.putBoolean("startedApp",true);
                sendUpdateBroadcast();
                // The lock is acquired after prepareLock because prepareLock released the previous
                // lock and built a new one.
                acquireLock();
                break;
            case 12:
                // Set the action.
                prepareLock("Let it Dim");
                editor.putString("buttonActionSelected", "Let it Dim");
                editor.putBoolean("startedApp",true);
                sendUpdateBroadcast();
                acquireLock();
                break;
            case 13:
                // Set the action.
                prepareLock("Increase brightness to MAX and Stay");
                editor.putString("buttonActionSelected", "Increase brightness to MAX and Stay");
                editor.putBoolean("startedApp",true);
                sendUpdateBroadcast();
                acquireLock();
                break;
            case 14:
                // Set the action.
                prepareLock("Decrease brightness to MIN and Stay");
                editor.putString("buttonActionSelected", "Decrease brightness to MIN and Stay");
                editor.putBoolean("startedApp",true);
                sendUpdateBroadcast();
                acquireLock();
                break;
            case 15:
                // Release the lock.
                editor.putBoolean("startedApp",false);
                editor.commit();
                sendUpdateBroadcast();
                releaseLock();
                break;
            case 16:
                // Adjust the Brightness.
                prepareLock("adjustBrightnessSetting");
                editor.putString("buttonActionSelected", "adjustBrightnessSetting");
                editor.putBoolean("startedApp",true);
                editor.commit();
                sendUpdateBroadcast();
                acquireLock();
                break;
            case 17:
                // Stop the service.
                editor.putBoolean("startedApp",false);
                editor.commit();
                sendUpdateBroadcast();
                stopSelf();
                break;
            default:
        }
        // The notification is cancelled and reposted under the same id 1. It must already be built
        // by showNotification, which onStartCommand always calls before applyAction.
        cancelNotification();
        startForegroundNotification();
        // Commit the edits!
        editor.commit();
        sendBroadcast(new Intent("actionUpdateUI"));
    }

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * This is 0 until an adjustBrightnessSetting intent carries brightnessSeekValue, and it keeps
     * the last received value after that.
     */
    private float brightnessSeekValue;

    /**
     * Builds the notification without posting it; only startForegroundNotification posts it. With
     * alwaysNotification off, the STOP button stops the service. With it on, STOP only sends
     * releaseLock, and the service then shows the START variant.
     */
    private void showNotification(String action) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(getApplicationContext(), MainService.class);
        if (!prefs.getBoolean("alwaysNotification",false)) {
            i.putExtra("stopService", true);
        } else {
            i.putExtra("buttonActionSelected", "releaseLock");
        }
        // Both intents target this service and differ only in extras, so the separate request
        // codes 0 and 1 keep them as two PendingIntents. FLAG_UPDATE_CURRENT refreshes their
        // extras.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Intent start = new Intent(getApplicationContext(), MainService.class);
        // If no action has been recorded yet, the START button keeps the current brightness.
        start.putExtra("buttonActionSelected", prefs.getString("buttonActionSelected",
                "Keep the current brightness"));
        PendingIntent startPendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                start, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        // Any value other than "Start" builds the STOP variant.
        if (action.equals("Start")) {
            builder = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.launcher_icon)
                    .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentText(getApplicationContext().getResources().getString(R.string.clickHereToOpen))
                    .setStyle(new Notification.BigTextStyle().bigText(""))
                    .setPriority(Notification.PRIORITY_MAX).addAction(R.drawable.small_circle_button, "START", startPendingIntent);
        } else {
            builder = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.launcher_icon)
                    .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentText(getApplicationContext().getResources().getString(R.string.clickHereToOpen))
                    .setStyle(new Notification.BigTextStyle().bigText(""))
                    .setPriority(Notification.PRIORITY_MAX).addAction(R.drawable.small_circle_button_red, "STOP", pendingIntent);
        }

        // Tapping the notification body opens MainActivity.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT));

        notification = builder.build();
        // The user cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
    }

    private void startForegroundNotification() {
        // The id 1 matches the id cancelled in cancelNotification.
        startForeground(1, notification);
    }

    /**
     * The held lock and overlay are released first. A lock type string not listed here then
     * leaves the wakeLock and brightnessController fields as they are.
     */
    private void prepareLock(String locktype) {
        releaseLock();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (locktype.equals("Keep the current brightness")) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        } else if (locktype.equals("Let it Dim")) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        } else if (locktype.equals("Increase brightness to MAX and Stay")) {
            brightnessController = new BrightnessController(this, 1f);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        } else if (locktype.equals("Decrease brightness to MIN and Stay")) {
            brightnessController = new BrightnessController(this, .01f);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        }else if(locktype.equals("adjustBrightnessSetting")){
            // This uses the value that onStartCommand stored just before calling applyAction(16).
            brightnessController = new BrightnessController(this, brightnessSeekValue);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        }
    }

    private void cancelNotification() {
        // The manager is null until showNotification has run once.
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }

    private void broadcastState(String input) {
        sendBroadcast(new Intent(input));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service does not support binding; it is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log(TAG, "onCreate called in service");
        // onCreate runs before the first onStartCommand, so prefs is ready when intents are
        // handled.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    private void acquireLock() {
        // If no lock has been built, for example because prepareLock received an unlisted type,
        // the bright lock is used.
        if(wakeLock == null)
            prepareLock("Keep the current brightness");
        wakeLock.acquire();
        sendBroadcast(new Intent("actionUpdateUI"));
    }

    /**
     * Null fields and an unheld lock are skipped, so prepareLock and onDestroy can both call this
     * repeatedly.
     */
    private void releaseLock() {
        if (brightnessController != null) {
            brightnessController.release();
        }
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        cancelNotification();
        releaseLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand called in service Extra: " + intent.getStringExtra("buttonActionSelected"));
        if (intent != null) {
            if (intent.getExtras() != null) {
                boolean runningStart = false;
                // Only intents that carry a widgetExtra key get the per-action state broadcasts
                // below.
                if (intent.getExtras().containsKey("widgetExtra")) {
                    runningStart = true;
                }
                // If simple notification.
                if (intent.getBooleanExtra("simpleNotification", false) && !prefs.getBoolean("startedApp",false)) {
                    // Show the notification that starts the service.
                    showNotification("Start");
                    applyAction(10);
                } else {
                    // Show the notification that stops the service.
                    showNotification("Stop");
                }

                // The STOP button sends this extra when alwaysNotification is off.
                if (intent.getBooleanExtra("stopService", false)) {
                    applyAction(17); // stop the service
                }
                // These strings must match the ones in prepareLock exactly, or no lock type is
                // chosen.
                if (intent.hasExtra("buttonActionSelected")) {
                    if (intent.getStringExtra("buttonActionSelected").equals("Keep the current brightness")) {
                        // Update the UI ->
                        if(runningStart) {
                            broadcastState("currentServiceStarted");
                        }
                        applyAction(11);
                    } else if (intent.getStringExtra("buttonActionSelected").equals("Let it Dim")) {
                        // Update the UI ->
                        if(runningStart) {
                           broadcastState("dimServiceStarted");
                        }
                        applyAction(12);
                    } else if (intent.getStringExtra("buttonActionSelected").equals("Increase brightness to MAX and Stay")) {
                        // Update the UI ->
                        if(runningStart) {
                            broadcastState("maxServiceStarted");
                        }
                        applyAction(13);
                    } else if (intent.getStringExtra("buttonActionSelected").equals("Decrease brightness to MIN and Stay")) {
                        // Update the UI ->
                        if(runningStart){
                            broadcastState("minServiceStarted");
                        }
                        applyAction(14);
                    } else if (intent.getStringExtra("buttonActionSelected").equals("releaseLock")) {
                        // Update the UI ->
                        if(runningStart){
                            broadcastState("serviceStopped");
                        }
                        // The START variant is built here so that applyAction(15) posts it in
                        // place of STOP.
                        showNotification("Start");
                        applyAction(15);
                    }else if(intent.getStringExtra("buttonActionSelected").equals("adjustBrightnessSetting")){
                        // Without this extra, the previous brightnessSeekValue is reused.
                        if(intent.hasExtra("brightnessSeekValue")){
                            brightnessSeekValue = intent.getFloatExtra("brightnessSeekValue",.01f);
                            Logger.log("ServiceSampleAcitivity","value got in service = " + brightnessSeekValue);
                        }
                        applyAction(16);
                    }
                }
            }
        }
        // If the system kills the service, it restarts it with the last intent again.
        return START_REDELIVER_INTENT;
    }

}
