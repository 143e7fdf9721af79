/*
 * Shows the quality inspection history in four tabs, each a QualityInspectHistoryFragment built
 * with the same search entity. An optional orderNo extra fills either source_order_number or
 * order_number, depending on isOriginOrder. Typing in the search box reloads every fragment with
 * the current search and the typed text, after a debounce. The filter button opens FilterActivity,
 * and data returned under 4403 replaces search and reloads all fragments with the current keyword.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityInspectSearchEntity
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_quality_inspect_history.*

import java.util.concurrent.TimeUnit

/**
 * 质检历史
 */
class QualityInspectHistoryActivity : ToolbarActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, QualityInspectHistoryActivity::class.java))
        }

        /**
         * Because isOriginOrder defaults to true, orderNo counts as a source order number unless
         * the caller passes false.
         */
        fun start(context: Context, orderNo: String?, isOriginOrder: Boolean = true) {
            val intent = Intent(context, QualityInspectHistoryActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("isOriginOrder", isOriginOrder)
            context.startActivity(intent)
        }
    }

    /**
     * The same object is given to every fragment and to FilterActivity. A filter result replaces
     * it instead of changing it, so fragments see the new object only through reLoad.
     */
    private var search: QualityInspectSearchEntity = QualityInspectSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_inspect_history)
        setToolbarTitle("质检历史")

        et_search.hint = "搜索供应商/货主名称"

        // The first start overload sets no extras, so this takes the true default and stores a
        // null source_order_number.
        if (intent.getBooleanExtra("isOriginOrder", true)) {
            search.source_order_number = intent.getStringExtra("orderNo")
        } else {
            search.order_number = intent.getStringExtra("orderNo")
        }

        // Fragments are added in the order of titles, so tab i shows titles[i].
        fragmentList.add(QualityInspectHistoryFragment.newInstance(titles[0], search))
        fragmentList.add(QualityInspectHistoryFragment.newInstance(titles[1], search))
        fragmentList.add(QualityInspectHistoryFragment.newInstance(titles[2], search))
        fragmentList.add(QualityInspectHistoryFragment.newInstance(titles[3], search))

        tab_layout.setTabSpaceEqual(true)
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three screens fully loaded, the limit covers every other page, so all four
        // fragments stay created while off screen.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)

        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            FilterActivity.start(this, search)
        }

        //搜索
        et_search.filters = arrayOf(EmojiInputFilter())
        // skipInitialValue prevents a reload when the screen opens. debounce waits
        // TEXT_CHANGE_TIME_SPAN ms after the last change before acting, and bindUntilDestroy ends
        // the subscription when the screen is destroyed.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    // Passes true as the third argument, whereas the filter path passes false.
                    fragmentList.forEach { fragment ->
                        fragment.reLoad(search, it.toString(), true)
                    }
                }
    }

    /**
     * These properties are declared below onCreate but are set up during construction, so they are
     * ready before onCreate uses them.
     */
    private val fragmentList = arrayListOf<QualityInspectHistoryFragment>()
    private val titles = listOf("全部", "已质检", "草稿", "已撤销")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and non-null data are checked, not resultCode, so any data
        // returned under 4403 replaces search.
        if (requestCode == 4403 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as QualityInspectSearchEntity
            fragmentList.forEach {
                it.reLoad(search, et_search.text.toString(), false)
            }
        }
    }
}
