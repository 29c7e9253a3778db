/*
 * Serves pages from a caller-supplied fragment list and records in currentFragment which fragment
 * the pager last made primary.
 */
package app.tv.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public Fragment currentFragment;

    public FragmentPageAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // Keeps the caller's list itself, so the page count follows it; after changing the list,
        // notifyDataSetChanged must be called.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this whenever the shown page settles, so currentFragment stays null
        // until the pager first does so.
        currentFragment = (Fragment) object;
    }
}
