package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Maps the short names that the pages override or call onto Fragment's own. */
public class AppBaseFragment extends Fragment implements View.OnKeyListener {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onAttach(Activity activity) {
        a(activity);
    }

    public void a(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onStart() {
        C();
    }

    public void C() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        D();
    }

    public void D() {
        super.onResume();
    }

    @Override
    public final void onDestroyView() {
        A();
    }

    public void A() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        x();
    }

    public void x() {
        super.onDestroy();
    }

    public Context k() {
        return getContext();
    }

    public Resources r() {
        return getResources();
    }

    public FragmentActivity g() {
        return getActivity();
    }

    public FragmentManager j() {
        return getChildFragmentManager();
    }

    public String a(int resId) {
        return getString(resId);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
