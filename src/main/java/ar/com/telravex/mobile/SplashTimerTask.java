/*
 * One-shot task, run on the Timer's own thread, that launches MainActivity, finishes the splash so
 * Back can't return to it, and cancels the splash timer.
 */
package ar.com.telravex.mobile;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    private final SplashActivity activity;

    SplashTimerTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        Intent go = new Intent().setClass(this.activity, MainActivity.class);

        this.activity.startActivity(go);
        this.activity.finish();
        this.activity.timer.cancel();
    }
}
