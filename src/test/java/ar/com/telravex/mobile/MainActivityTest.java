/*
 * Checks MainActivity under Robolectric by calling its WebView's client callbacks directly and
 * reading the results through shadows. Every test calls start() first, which runs the shared
 * controller through its lifecycle and caches the activity and its webkit WebView. Shadows stand
 * in for the page engine, network state and key presses. The tests cover the first load, the
 * offline dialog, the progress bar, routing links to other apps, mailto parsing, back navigation
 * and rotation.
 */
package ar.com.telravex.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rotation test must reuse this same controller, so that it can compare the activity the
     * controller holds afterwards.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private MainActivity activity;
    private WebView view;

    /**
     * Must run before any helper or shadow call, since activity and view stay null until then;
     * setup() takes the activity through creation to visible.
     */
    private void start() {
        activity = controller.setup().get();
        view = activity.findViewById(R.id.webkit);
    }

    /**
     * Asserts whether the WebView client keeps url (false) or hands it on (true), then returns the
     * intent this started, or null if none.
     */
    private Intent openLink(String url, boolean handedOn) {
        assertEquals(handedOn, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsClubSiteAndShowsItWhenFinished() {
        start();
        assertEquals("http://m.club.example/", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getBuiltInZoomControls());
        View logo = activity.findViewById(R.id.loading_logo);
        assertTrue(logo.isShown());
        assertFalse(view.isShown());

        // Simulates the page finishing; only then does the logo go away and the WebView appear.
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://m.club.example/");
        assertEquals(View.GONE, logo.getVisibility());
        assertTrue(view.isShown());
    }

    @Test
    public void withoutConnectionShowsErrorAndOkClosesTheScreen() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is set before start(), so the activity finds no connection
        // while it is created.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.noconnection), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.ok), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertNull(shadowOf(view).getLastLoadedUrl());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The button click arrives as a main-looper message, so the looper is idled before
        // checking isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressBarShowsLoadingAndHidesAtHundred() {
        start();
        ProgressBar bar = activity.findViewById(R.id.progressbar);
        assertFalse(bar.isShown());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertTrue(bar.isShown());
        assertEquals(40, bar.getProgress());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertFalse(bar.isShown());
    }

    @Test
    public void linksGoToOtherAppsOrStayOnTheClubSite() {
        start();
        assertEquals(Intent.ACTION_DIAL, openLink("tel:+541100000000", true).getAction());
        // Each of these schemes, and any foreign host, is handed on as ACTION_VIEW with the URL
        // unchanged; tel: becomes ACTION_DIAL instead.
        for (String url : new String[] {"geo:-34.6,-58.4", "market://details?id=x", "http://other.example/a", "about:blank"}) {
            Intent intent = openLink(url, true);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        assertNull(openLink("http://m.club.example/news", false));
        assertNull(openLink("https://www.club.example/", false));
        assertNull(openLink(null, false));
    }

    @Test
    public void mailtoLinkOpensComposerWithTheGivenParts() {
        start();
        // Parts may follow the address with "&" instead of "?". Each part becomes its own extra
        // with its percent escapes decoded, so %20 gives a space and %0A a newline.
        Intent mail = openLink("mailto:info@club.example&cc=a@x.example&bcc=b@x.example&subject=Hi%20there&body=Line%20one%0ALine", true);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"info@club.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"a@x.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[] {"b@x.example"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Hi there", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Line one\nLine", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Parts missing from the link leave their extras unset, not empty.
        Intent some = openLink("mailto:info@club.example&bcc=b@x.example&body=Hello", true);
        assertArrayEquals(new String[] {"info@club.example"}, some.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"b@x.example"}, some.getStringArrayExtra(Intent.EXTRA_BCC));
        assertFalse(some.hasExtra(Intent.EXTRA_CC));
        assertFalse(some.hasExtra(Intent.EXTRA_SUBJECT));

        // The "?" form also parses, with its parts in any order.
        Intent query = openLink("mailto:info@club.example?subject=Hi&cc=a@x.example", true);
        assertArrayEquals(new String[] {"info@club.example"}, query.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"a@x.example"}, query.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Hi", query.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backGoesBackInHistoryElseClosesTheScreen() {
        start();
        shadowOf(view).setCanGoBack(true);
        // With history available, back is consumed and calls goBack exactly once, and the activity
        // stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(view).setCanGoBack(false);
        // Without history, a full down/up pair sent through dispatchKeyEvent closes the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningThePhoneKeepsTheActivityAndItsPage() {
        start();
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotating must not recreate the activity: the same instance remains and no other page is
        // loaded.
        controller.configurationChange(turned);
        assertSame(activity, controller.get());
        assertEquals("http://m.club.example/", shadowOf(view).getLastLoadedUrl());
    }
}
