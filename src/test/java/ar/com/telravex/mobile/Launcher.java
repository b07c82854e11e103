/*
 * Runs the app under Robolectric the way a phone's launcher would. It resolves the package's
 * launch intent and builds that activity, then waits for the next activity it starts and builds
 * that one too. Finally it prints the URL last loaded into the second activity's webkit WebView.
 * Nothing is asserted: the output is two "showing" lines and one "loaded" line.
 */
package ar.com.telravex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in Robolectric as a phone's launcher does: mvn -q -B test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = null;
        // Polls at most 100 times 50 ms, about five seconds of real time; if nothing started, next
        // stays null and show fails on getComponent.
        for (int wait = 0; wait < 100 && next == null; wait++) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity main = show(next);
        System.out.println("loaded " + shadowOf((WebView) main.findViewById(R.id.webkit)).getLastLoadedUrl());
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("showing " + type.getSimpleName());
        return activity;
    }
}
