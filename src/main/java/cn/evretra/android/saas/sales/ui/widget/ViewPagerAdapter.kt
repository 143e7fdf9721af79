package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.LinkedList

/**
 * Fragment ViewPager Adpter
 */
class ViewPagerAdapter : FragmentPagerAdapter {

    private var mFragments: List<Fragment> = LinkedList()
    private var mTitles: List<String> = LinkedList()

    constructor(fm: FragmentManager) : super(fm)

    constructor(fm: FragmentManager, titles: List<String>, fragments: List<Fragment>) : super(fm) {
        this.mTitles = titles
        this.mFragments = fragments
    }

    /**
     * An empty title list gives "" for every position.
     */
    override fun getPageTitle(position: Int): CharSequence? = if (mTitles.isEmpty()) "" else mTitles[position]

    /**
     * The page count follows the titles, so titles and fragments must be the same size or getItem
     * can index past the fragment list.
     */
    override fun getCount() = mTitles.size

    override fun getItem(position: Int) = if (mFragments.isEmpty()) null else mFragments[position]

    /**
     * Both lists are replaced by reference, and then the pager is told to refresh.
     */
    fun setData(mTitles: List<String>, mFragments: List<Fragment>) {
        this.mTitles = mTitles
        this.mFragments = mFragments
        this.notifyDataSetChanged()
    }
}
