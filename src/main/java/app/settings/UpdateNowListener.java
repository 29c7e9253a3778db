/*
 * Starts the download of the offered release through SettingsFragment.startDownload, passing the
 * builder and dialog so progress can be drawn on that dialog.
 */
package app.settings;

import android.content.DialogInterface;

import app.tv.base.data.Updater;
import app.tv.base.dialog.MessageDialog;

/** Downloads the offered release. */
public class UpdateNowListener implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;
    private final MessageDialog.Builder dialog;

    public UpdateNowListener(SettingsFragment fragment, MessageDialog.Builder dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Relies on Updater.updateInfo, which Updater sets just before it shows this dialog; a
        // null there would throw.
        SettingsFragment.startDownload(fragment, Updater.updateInfo.release.url, dialog, dialogInterface);
    }
}
