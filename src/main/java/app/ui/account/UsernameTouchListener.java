/*
 * Forwards a finished touch on the username view to LoginFragment.onClick.
 */
package app.ui.account;

import android.view.MotionEvent;
import android.view.View;

/** Opens the username form with one touch, where a click would first only take the focus. */
public class UsernameTouchListener implements View.OnTouchListener {
    private final LoginFragment fragment;

    public UsernameTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Down and move events return false so the view still gets them for its pressed state;
        // only the lift acts and is consumed.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        fragment.onClick(view);
        return true;
    }
}
