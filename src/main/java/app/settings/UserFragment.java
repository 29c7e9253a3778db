/*
 * Hosts the account page as a two-page pager holding a login page and a logged-in page, and picks
 * the page to show from the stored login result code. The page positions come from
 * PrefKeys.loginPages, which both the fragment list and setCurrentItem use.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.DebugLog;
import app.PrefKeys;
import app.tv.base.adapter.FragmentPageAdapter;
import app.ui.account.LoginFragment;
import app.ui.account.LoginSuccessFragment;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.view.MyViewPager;

import rp.basep2demo723.R;

public class UserFragment extends AppBaseFragment implements View.OnTouchListener {
    public static final String TAG = DebugLog.$("");
    public LoginFragment loginPage;
    public LoginSuccessFragment loginSuccessPage;
    public FragmentPageAdapter pagerAdapter;
    public List<Fragment> fragments;
    public MyViewPager loginPager;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, null);
        loginPager = view.findViewById(R.id.page_login);

        loginPage = new LoginFragment();
        loginSuccessPage = new LoginSuccessFragment();

        fragments = new ArrayList<>();
        // ArrayList.add(index, element) needs index <= size, so loginPages[0] must be 0 and
        // loginPages[1] must be 0 or 1.
        fragments.add(PrefKeys.loginPages[0], loginPage);
        fragments.add(PrefKeys.loginPages[1], loginSuccessPage);
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragments);
        loginPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so switching between them does not recreate either
        // one.
        loginPager.setOffscreenPageLimit(2);

        // -65535 is the value used when no login code has been stored, and it leads to the first
        // page.
        String loginMessage = DebugLog.$("") + Preferences.get(PrefKeys.loginCode, -65535);
        // Codes 0 and -12 show the second page, anything else the first
        if (Preferences.get(PrefKeys.loginCode, -65535).intValue() == 0 ||
                Preferences.get(PrefKeys.loginCode, -65535).intValue() == -12)
            loginPager.setCurrentItem(PrefKeys.loginPages[1]);
        else
            loginPager.setCurrentItem(PrefKeys.loginPages[0]);
        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
