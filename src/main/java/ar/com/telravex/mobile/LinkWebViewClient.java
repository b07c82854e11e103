package ar.com.telravex.mobile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

class LinkWebViewClient extends WebViewClient {

    private final MainActivity activity;

    LinkWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs after every finished page, not only the first; hiding an already hidden view
        // changes nothing.
        this.activity.findViewById(R.id.loading_logo).setVisibility(View.GONE);
        this.activity.findViewById(R.id.webkit).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView theView, String theUrl) {
        Intent intent;

        // Returning false lets the WebView load the URL itself.
        if (theUrl == null) {
            return false;
        } else if (theUrl.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(theUrl));
            this.activity.startActivity(intent);

            return true;
        } else if (theUrl.startsWith("geo:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl));
            this.activity.startActivity(intent);

            return true;
        } else if (theUrl.startsWith("market://")) {
            theView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl)));

            return true;
        } else if (theUrl.startsWith("mailto:")) {
            // Split the mailto link into recipient, cc, bcc, subject and body parts
            List<String> tokens = Arrays.asList("&cc=", "&bcc=", "&subject=", "&body=");
            String address = theUrl.replaceFirst("mailto:", "").replaceFirst("\\?", "&");
            boolean[] contains = new boolean[tokens.size()];
            int [] index = new int[tokens.size()];

            for (int i = 0; i < tokens.size(); i++) {
                contains[i] = address.contains(tokens.get(i));
                // Absent tokens get index 0, which partEnd ignores because it checks contains
                // first.
                index[i] = (contains[i] ? address.indexOf(tokens.get(i)) : 0);
            }

            String to = address.substring(0, partEnd(address, contains, index, -1));

            // Each field spans from its own token to the next token found, and then the token text
            // is removed; the example's subject part is &subject=Hi%20there, ending where &body=
            // starts at 26, which leaves Hi%20there.
            String cc = (contains[0] ? address.substring(index[0], partEnd(address, contains, index, index[0])) : "").replace(tokens.get(0), "");
            String bcc = (contains[1] ? address.substring(index[1], partEnd(address, contains, index, index[1])) : "").replace(tokens.get(1), "");
            String subject = (contains[2] ? address.substring(index[2], partEnd(address, contains, index, index[2])) : "").replace(tokens.get(2), "");
            String body = (contains[3] ? address.substring(index[3], partEnd(address, contains, index, index[3])) : "").replace(tokens.get(3), "");

            // Only %20 and %0A are decoded; other percent escapes stay as written.
            subject = subject.replace("%20", " ");
            body = body.replace("%20", " ").replace("%0A", "\n");

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            if (contains[0]) intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
            if (contains[1]) intent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
            if (contains[2]) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (contains[3]) intent.putExtra(Intent.EXTRA_TEXT, body);
            theView.getContext().startActivity(intent);

            return true;
        } else if (Uri.parse(theUrl).getHost() == null || (!Uri.parse(theUrl).getHost().equals("m.club.example") && !Uri.parse(theUrl).getHost().contains("www.club.example"))) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl));
            this.activity.startActivity(intent);

            return true;
        } else {
            return false;
        }
    }

    // A part ends where the nearest part after it starts, in whatever order the link gives them
    private static int partEnd(String address, boolean[] contains, int[] index, int start) {
        int end = address.length();
        for (int i = 0; i < index.length; i++) {
            if (contains[i] && index[i] > start && index[i] < end) end = index[i];
        }
        return end;
    }
}
