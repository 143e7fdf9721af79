/*
 * Serves a set of fragments to a ViewPager through a FragmentStatePagerAdapter, taking them as a
 * list or an array, with optional page titles. A title comes from the given title list when one
 * was passed, and otherwise from each fragment's arguments. Every page is reported as changed, so
 * a data-set refresh rebuilds the pages.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.text.TextUtils

class FragmentAdapter : FragmentStatePagerAdapter {

    private lateinit var fragmentList: List<Fragment>
    private var titleList: List<String>? = null

    companion object {
        /**
         * Argument key read for a page title when no title list was given; it can be read anywhere
         * but set only inside this class.
         */
        var KEY_TITLE = "title"
            private set
    }

    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    constructor(fm: FragmentManager, fragments: Array<Fragment>) : super(fm) {
        this.fragmentList = fragments.toList()
    }

    constructor(fm: FragmentManager, fragments: Array<Fragment>, titles: Array<String>) : super(fm) {
        this.fragmentList = fragments.toList()
        this.titleList = titles.toList()
    }

    constructor(fm: FragmentManager, fragmentList: List<Fragment>, titleList: List<String>) : super(fm) {
        this.fragmentList = fragmentList
        this.titleList = titleList
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // An explicit title list takes priority and must be at least as long as the fragment list.
        // Without one, a missing or empty argument title falls back to the superclass title.
        return if (titleList == null) {
            val currentFragment = fragmentList[position]
            val bundle = currentFragment.arguments
            if (bundle != null && !TextUtils.isEmpty(bundle.getString(KEY_TITLE))) {
                bundle.getString(KEY_TITLE)
            } else {
                super.getPageTitle(position)
            }
        } else {
            titleList!![position]
        }

    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes notifyDataSetChanged remove and recreate every page
        // instead of keeping the existing ones.
        return PagerAdapter.POSITION_NONE
    }
}
