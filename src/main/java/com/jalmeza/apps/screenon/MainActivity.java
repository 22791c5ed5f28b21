/*
 * Sends MainService a start intent when START or STOP is clicked, and keeps the two buttons in
 * step with the startedApp preference. START passes the spinner's selected mode label, and STOP
 * passes "releaseLock". The service decides what to do from that extra. The receiver is registered
 * in onResume and unregistered in onPause, so the two calls must stay paired. isRunning follows
 * the same two callbacks.
 */
package com.jalmeza.apps.screenon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.jalmeza.apps.screenon.services.MainService;

/**
 * Main screen: the mode choice, START and STOP, and the settings fragment. While it is in front,
 * "actionUpdateUI" enables START or STOP from the startedApp preference.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static and shared across the process: true only between onResume and onPause, so it can be
     * read without an instance.
     */
    public static boolean isRunning = false;
    private Spinner modeSpinner;
    private Button startButton, stopButton;
    private SharedPreferences prefs;

    /**
     * Any broadcast matching the filter refreshes the buttons; the intent's content is not read.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateButtons();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        modeSpinner = (Spinner) findViewById(R.id.modeSpinner);
        startButton = (Button) findViewById(R.id.startButton);
        stopButton = (Button) findViewById(R.id.stopButton);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // Refreshing right after registering covers preference changes made while the screen was
        // paused, when no broadcast could reach it.
        registerReceiver(updateReceiver, new IntentFilter("actionUpdateUI"));
        updateButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        unregisterReceiver(updateReceiver);
    }

    /**
     * A missing startedApp reads as false, giving START enabled and STOP disabled; exactly one of
     * the two is ever enabled.
     */
    private void updateButtons() {
        boolean started = prefs.getBoolean("startedApp", false);
        startButton.setEnabled(!started);
        stopButton.setEnabled(started);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getApplicationContext(), MainService.class);
        // Only START and STOP have this listener, so every other click is STOP.
        if (view.getId() == R.id.startButton) {
            // The extra carries the spinner's displayed text, for example "Let it Dim", not its
            // position.
            intent.putExtra("buttonActionSelected", modeSpinner.getSelectedItem().toString());
        } else {
            intent.putExtra("buttonActionSelected", "releaseLock");
        }
        startService(intent);
    }
}
