/*
 * Hosts the site in a WebView with no title bar. It loads the mobile home page only when a network
 * connection is up; otherwise it shows an error dialog whose button closes the activity.
 * LinkWebViewClient routes links and swaps the views when a page finishes, ProgressChromeClient
 * drives the progress bar, and Back is mapped to the WebView history.
 */
package ar.com.telravex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class MainActivity extends Activity {
    private ImageView loadingLogo;
    private WebView webView;
    /**
     * Package-private so that ProgressChromeClient can drive it; it is assigned only when the
     * network check passes.
     */
    ProgressBar progressBar;

    /**
     * Reports connectivity and, as a side effect, shows a non-cancelable error dialog when there
     * is none, so the caller only has to skip loading.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(getString(R.string.noconnection));
            builder.setCancelable(false);
            // Because the dialog can't be cancelled, this button is the only way out of it, and it
            // finishes the activity through ExitClickListener.
            builder.setNeutralButton(R.string.ok, new ExitClickListener(this));
            builder.setTitle(getString(R.string.error));

            AlertDialog alert = builder.create();
            alert.show();
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);

        webView                 = (WebView) findViewById(R.id.webkit);
        loadingLogo = (ImageView) findViewById(R.id.loading_logo);

        if(isNetworkAvailable()) {
            webView.loadUrl("http://m.club.example/");
            webView.setWebViewClient(new LinkWebViewClient(this));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);

            // From FROYO on, plugin state replaced the boolean setting, so older releases use the
            // earlier call.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            } else {
                webView.getSettings().setPluginsEnabled(true);
            }
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            webView.setWebChromeClient(new ProgressChromeClient(this));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; when no history is left it falls through to
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
