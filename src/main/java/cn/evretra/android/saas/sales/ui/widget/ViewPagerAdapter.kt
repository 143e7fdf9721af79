package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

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
     * Set by setData. Until then a page's id is its position, so fragments restored with the
     * screen are found again; after it a page's id is its fragment's, so new fragments replace
     * the cached ones.
     */
    private var mIdsByFragment = false

    override fun getItemId(position: Int): Long =
        if (!mIdsByFragment || mFragments.isEmpty()) position.toLong() else System.identityHashCode(mFragments[position]).toLong()

    override fun getItemPosition(`object`: Any): Int {
        val index = mFragments.indexOf(`object`)
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    /**
     * Both lists are replaced by reference, and then the pager is told to refresh.
     */
    fun setData(mTitles: List<String>, mFragments: List<Fragment>) {
        this.mTitles = mTitles
        this.mFragments = mFragments
        this.mIdsByFragment = true
        this.notifyDataSetChanged()
    }
}
