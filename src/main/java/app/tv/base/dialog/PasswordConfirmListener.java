/*
 * Reads both fields from the builder and, when the checks pass, hands the new password to the
 * builder's listener and dismisses the dialog; otherwise it shows the reason in the error text.
 */
package app.tv.base.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.AppConfig;
import rp.basep2demo723.R;

/** Takes the new password only when the old one matches the lock password and the new one is filled. */
public class PasswordConfirmListener implements View.OnClickListener {
    private final PasswordDialog.Builder builder;
    private final TextView errorText;
    private final Dialog dialog;

    public PasswordConfirmListener(PasswordDialog.Builder builder, TextView errorText, Dialog dialog) {
        this.builder = builder;
        this.errorText = errorText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String newPassword = builder.newPassword.getText().toString();
        // The old password is checked first, so with both fields wrong only the old-password error
        // is shown.
        if (!builder.oldPassword.getText().toString().equals(AppConfig.lockPassword)) {
            errorText.setText(R.string.old_password_err);
        } else if (newPassword.isEmpty()) {
            errorText.setText(R.string.new_password_blank);
        } else {
            // The listener runs before dismiss, and the early return skips showing the error text;
            // an error shown by an earlier attempt stays visible.
            builder.listener.onPasswordChanged(newPassword);
            dialog.dismiss();
            return;
        }
        errorText.setVisibility(View.VISIBLE);
    }
}
