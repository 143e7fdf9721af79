/*
 * Hosts three AdvancePaymentFragment tabs, with order states "", "0" and "7", for the
 * advance-charge or the advance-payment module chosen by the isAdvanceCharge extra. The activity
 * owns the shared filter state: searchEntity, the search text and the write-off type. Each change
 * is pushed to every fragment through reLoad. Text and radio changes reload at once, while a
 * filter result only stores the new filter. A supplier launch pre-fills searchEntity with that
 * supplier as the deal user.
 */
package cn.evretra.android.saas.sales.ui.module.advance_payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdvancePaymentSearchEntity
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter

import com.flyco.tablayout.listener.OnTabSelectListener
import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_advance_payment_list.*

import java.util.concurrent.TimeUnit

/**
 * 功能:预付款单列表
 */

class AdvancePaymentListActivity : ToolbarActivity() {
    /**
     * Fragments in tab order; the text watcher, the radio group and onActivityResult all loop over
     * this list.
     */
    private val mFragments = ArrayList<AdvancePaymentFragment>()
    private var searchEntity = AdvancePaymentSearchEntity()
    private var type: String? = null
    private var isAdvanceCharge: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_list)
        initView()
    }

    private fun initView() {
        isAdvanceCharge = intent.getBooleanExtra("isAdvanceCharge", false)
        setToolbarTitle(if (isAdvanceCharge) "预付款单历史" else "预收款单历史")
        val mTitles = listOf(
                "全部",
                if (isAdvanceCharge) "已预付" else "已预收",
                "已撤销"
        )
        val supplierId = intent.getStringExtra("supplierId")
        // Restricts the initial filter to this supplier, using deal user type "1" and selection
        // index 1.
        if (!supplierId.isNullOrEmpty()) {
            searchEntity.dealUserType = "1"
            searchEntity.dealUserTypeName = "供应商"
            searchEntity.objectSelectIndex = 1
            searchEntity.dealUserId = intent.getStringExtra("supplierId")
            searchEntity.dealUserName = intent.getStringExtra("supplierName")
        }
        //设置搜索框文字
        et_search.setHint("搜索交易人")
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        //筛选视图
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener({
            AdvancePaymentFilterActivity.start(this@AdvancePaymentListActivity, searchEntity, isAdvanceCharge)
        })

        /**
         * 搜索内容变化监听
         */
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { charSequence ->
                    //内容改变
                    for (fragment in mFragments) {
                        // Runs only after typing pauses for Constant.TEXT_CHANGE_TIME_SPAN ms, and
                        // the initial value is skipped. Each fragment reloads with the box's
                        // current text rather than the emitted value.
                        fragment.reLoad(searchEntity, et_search.text.toString(), type, true)
                    }
                }


        // The order must match mTitles; the third fragment, with state "7", is the tab where
        // rg_type is hidden.
        mFragments.add(AdvancePaymentFragment.newInstance("", searchEntity, type, isAdvanceCharge))
        mFragments.add(AdvancePaymentFragment.newInstance("0", searchEntity, type, isAdvanceCharge))
        mFragments.add(AdvancePaymentFragment.newInstance("7", searchEntity, type, isAdvanceCharge))
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // With three fragments the limit is 2, which keeps every page alive so that reLoad reaches
        // all of them.
        view_pager.offscreenPageLimit = mFragments.size - 1
        view_pager.currentItem = 0
        tab_layout.setViewPager(view_pager)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Position 2 is the state "7" tab, whose query ignores type, so the radio group is
                // hidden there.
                rg_type.visibility = if (position == 2) View.GONE else  View.VISIBLE
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Each change rewrites type and reloads all tabs; any other id leaves type as it was but
        // still reloads.
        rg_type.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_wiped -> type = "0"  // 已核销(结清）
                R.id.rb_not_wiped -> type = "2" // 未核销
                R.id.rb_part_wiped -> type = "1" // 部分核销
                R.id.rb_all -> type = null // 全部
            }
            for (fragment in mFragments) {
                fragment.reLoad(searchEntity, et_search.text.toString(), type, true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On an OK result that carries data, the returned filter replaces searchEntity and goes
        // out with isRefresh false, so fragments only store it and load later.
        if (requestCode == 4193 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                searchEntity = data.getSerializableExtra("intent_search_entity") as AdvancePaymentSearchEntity
                for (fragment in mFragments) {
                    fragment.reLoad(searchEntity, et_search.text.toString(), type, false)
                }
            }
        }
    }

    companion object {
        fun start(context: Context, isAdvanceCharge: Boolean) {
            val intent = Intent(context, AdvancePaymentListActivity::class.java)
            intent.putExtra("isAdvanceCharge", isAdvanceCharge)
            context.startActivity(intent)
        }


        /**
         * Always opens the advance-charge module, with the supplier pre-selected by initView.
         */
        fun startWithSupplier(context: Context, supplierId: String?, supplierName: String?) {
            val intent = Intent(context, AdvancePaymentListActivity::class.java)
            intent.putExtra("isAdvanceCharge", true)
            intent.putExtra("supplierId", supplierId)
            intent.putExtra("supplierName", supplierName)
            context.startActivity(intent)
        }

    }
}
