/*
 * Receives a checked new password from PasswordConfirmListener, puts it in the static
 * AppConfig.lockPassword and shows the done toast.
 */
package app.settings;

import org.bitspark.android.Spark;

import app.AppConfig;
import app.tv.base.dialog.PasswordDialog;
import rp.basep2demo723.R;

/** Keeps the new lock password. */
public class ChangePasswordListener implements PasswordDialog.Listener {
    public ChangePasswordListener(SettingsFragment fragment) {
    }

    @Override
    public void onPasswordChanged(String newPassword) {
        AppConfig.lockPassword = newPassword;
        Spark.showToast(R.string.done);
    }
}
