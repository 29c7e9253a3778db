/*
 * Button listener for the about dialog that dismisses whichever dialog reports the click, since
 * MessageDialog buttons never close a dialog themselves.
 */
package app.settings;

import android.content.DialogInterface;

/** Closes the dialog. */
public class AboutCloseListener implements DialogInterface.OnClickListener {
    public AboutCloseListener(SettingsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
