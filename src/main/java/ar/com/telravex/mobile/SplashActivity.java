/*
 * Shows a portrait splash screen without a title bar and schedules SplashTimerTask to open
 * MainActivity after 2000 ms.
 */
package ar.com.telravex.mobile;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;

public class SplashActivity extends Activity {
    /**
     * Package-private so that SplashTimerTask can cancel it once it has run.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash_screen);

        SplashTimerTask splashTimerTask = new SplashTimerTask(this);
        timer = new Timer();

        timer.schedule(splashTimerTask, 2000);
    }
}
