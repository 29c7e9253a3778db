/*
 * Base class for pages that override onKey; returning false here passes the key on to the view's
 * own handling and focus search.
 */
package app.settings;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/** The pages' base: a Fragment whose key listener leaves every key to the view. */
public class AppBaseFragment extends Fragment implements View.OnKeyListener {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
