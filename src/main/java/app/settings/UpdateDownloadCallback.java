/*
 * Receives a file download's progress, success and failure: it writes the percentage onto the
 * dialog's positive button and, once the file is saved under the given folder and name, closes the
 * dialog and passes the file to SettingsFragment.startInstall.
 */
package app.settings;

import android.content.DialogInterface;

import com.lzy.okgo.callback.FileCallback;

import org.bitspark.android.Spark;

import java.io.File;

import app.tv.base.dialog.MessageDialog;
import rp.basep2demo723.R;

/** Shows the download's progress on the update dialog, then closes it and installs the file. */
public class UpdateDownloadCallback extends FileCallback {
    private final SettingsFragment fragment;
    private final DialogInterface dialogInterface;
    private final MessageDialog.Builder dialog;

    public UpdateDownloadCallback(SettingsFragment fragment, String destFileDir, String destFileName,
                                  DialogInterface dialogInterface, MessageDialog.Builder dialog) {
        super(destFileDir, destFileName);
        this.fragment = fragment;
        this.dialogInterface = dialogInterface;
        this.dialog = dialog;
    }

    @Override
    public void downloadProgress(float fraction) {
        // Truncates rather than rounds, so a fraction of 0.457 shows 45%; positiveButton is only
        // set by create(), so the dialog must be built first.
        dialog.positiveButton.setText((int) (fraction * 100) + "%");
    }

    @Override
    public void onSuccess(File file) {
        dialogInterface.dismiss();
        SettingsFragment.startInstall(fragment, file);
    }

    @Override
    public void onError(Exception e) {
        // The dialog stays open after a failure, so the user can try again or close it.
        Spark.showToast(R.string.server_err);
    }
}
