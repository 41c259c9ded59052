/*
 * Shows the splash layout with an indeterminate loading dialog. After 1500 ms a Timer thread
 * starts MainActivity and finishes this activity. onDestroy cancels the timer and dismisses the
 * dialog.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {

    ProgressDialog progress;
    Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        progress = ProgressDialog.show(this,"Photo Caller Screen", "loading ...", true);

        final Intent intent = new Intent(this, MainActivity.class);

        //below thread - 1.5 sec
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread rather than the main thread; finish() after the
                // start takes the splash off the back stack.
                startActivity(intent);
                finish();
            }
        };
        timer = new Timer();
        timer.schedule(task, 1500);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends cancels the start of MainActivity.
        timer.cancel();
        progress.dismiss();
        super.onDestroy();
    }
}
