/*
 * Builds a titled message dialog from a mutable Builder: callers set its public fields, call
 * create() to inflate the layout and wire both buttons, then show the dialog. The builder keeps
 * the created buttons so later code, such as a download callback, can change their text while the
 * dialog is up. A button click only calls its listener, so each listener decides whether to
 * dismiss.
 */
package app.tv.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import rp.basep2demo723.R;

public class MessageDialog extends Dialog {
    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public int iconRes;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public Button positiveButton;
        public Button negativeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // Resolves the text at once, so the title must be set through here or the field before
            // create() runs.
            this.title = context.getString(title);
            return this;
        }

        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((ImageView) layout.findViewById(R.id.icon)).setImageResource(iconRes);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            // Listeners receive the DialogInterface button constants as which, the same values a
            // platform dialog passes.
            positiveButton = bind(layout.findViewById(R.id.positiveButton), positiveText, positiveListener, dialog, BUTTON_POSITIVE);
            negativeButton = bind(layout.findViewById(R.id.negativeButton), negativeText, negativeListener, dialog, BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /** Shows the button with its text when it has a listener, which it calls with the dialog. */
        private static Button bind(Button button, String text, DialogInterface.OnClickListener listener, Dialog dialog, int which) {
            // A button without a listener is removed from the layout even when it has text, which
            // is how a caller drops a button.
            if (listener == null) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(text);
                button.setOnClickListener(view -> listener.onClick(dialog, which));
            }
            return button;
        }
    }
}
