/*
 * Listener for the update dialog's later button; it dismisses the dialog and leaves
 * Updater.updateInfo as it is.
 */
package app.settings;

import android.content.DialogInterface;

/** Closes the dialog. */
public class UpdateLaterListener implements DialogInterface.OnClickListener {
    public UpdateLaterListener(SettingsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
