/*
 * Dialog button handler that closes the owning MainActivity whenever any of its buttons is
 * pressed, whichever one it is.
 */
package ar.com.telravex.mobile;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    ExitClickListener(MainActivity mainActivity) {
        this.activity   = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
