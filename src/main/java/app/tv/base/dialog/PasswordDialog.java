/*
 * A Dialog plus a Builder whose public fields hold the context, the old and new password fields
 * and the listener; PasswordConfirmListener reads these, so they must be set before it runs.
 */
package app.tv.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

public class PasswordDialog extends Dialog {
    public PasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Told the new password once the dialog has checked it. */
    public interface Listener {
        void onPasswordChanged(String newPassword);
    }

    public static class Builder {
        public Context context;
        public Listener listener;
        public EditText oldPassword;
        public EditText newPassword;
        public Button positiveButton;
        public Button negativeButton;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
