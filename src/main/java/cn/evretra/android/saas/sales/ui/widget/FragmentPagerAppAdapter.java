/*
 * Adapts a fixed list of fragments to a ViewPager, serving each page's fragment and optional tab
 * title by index. When the list changes, the adapter forces every page to be rebuilt.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class FragmentPagerAppAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    /**
     * Optional titles, read by the same index as mFragments; stays null when the two-argument
     * constructor is used.
     */
    private String[] mTitles;





    public FragmentPagerAppAdapter(FragmentManager fm,List<Fragment> mFragments, String[] mTitles) {
        super(fm);
        this.mFragments = mFragments;
        this.mTitles = mTitles;
    }



    public FragmentPagerAppAdapter(FragmentManager fm,List<Fragment> mFragments) {
        super(fm);
        this.mFragments = mFragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles this falls back to the base implementation. With titles, the array needs
        // at least getCount() entries: with 3 fragments and 2 titles, position 2 throws
        // ArrayIndexOutOfBoundsException.
        return mTitles == null ? super.getPageTitle(position) : mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }


    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-instantiate all pages on
        // notifyDataSetChanged, instead of keeping the old ones in place.
        return PagerAdapter.POSITION_NONE;
    }
}
