/*
 * Shows loan order history as three tabbed LoanListFragment pages, one per state value ("", "0",
 * "7"), all driven by one LoanSearchEntity. Typing in the search box writes the text into the
 * entity's orderNo and reloads every page. The filter button passes the entity to
 * LoanFilterActivity. Its result replaces the entity, moves to the tab that matches the chosen
 * state and reloads every page. The fragments and titles lists must keep the same order, because
 * the adapter pairs them by index and onActivityResult picks tabs by position.
 */
package cn.evretra.android.saas.sales.ui.module.loan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.LoanSearchEntity
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_loan_list.*

import java.util.concurrent.TimeUnit

class LoanListActivity : ToolbarActivity() {

    private var mFragments: ArrayList<LoanListFragment> = ArrayList()
    private val mTitles: List<String> = listOf("全部", "已借款", "已撤销")
    /**
     * Replaced as a whole by onActivityResult; the search subscriber reads this property at each
     * emission, so later typing updates the replacement entity, not the first one.
     */
    var searchEntity: LoanSearchEntity = LoanSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_list)
        initView()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoanListActivity::class.java))
        }
    }

    private fun initView(){
        setToolbarTitle("借款单历史")
        et_search.hint="搜索单号"

        tv_filter.visibility= View.VISIBLE
        tv_filter.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                LoanFilterActivity.start(this@LoanListActivity, searchEntity)
            }
        })

        // skipInitialValue stops the starting text from causing a reload before any typing, and
        // debounce waits until typing pauses for Constant.TEXT_CHANGE_TIME_SPAN milliseconds.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe{
                    searchEntity.orderNo = it.toString()
                    for(f in mFragments){
                        f.reLoad(searchEntity)
                    }
                }

        mFragments.add(LoanListFragment.newInstance("", searchEntity))
        mFragments.add(LoanListFragment.newInstance("0", searchEntity))
        mFragments.add(LoanListFragment.newInstance("7", searchEntity))

        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // With three pages this is 2, so every page stays in the retained range whichever tab is
        // showing.
        view_pager.offscreenPageLimit = mFragments.size - 1
        view_pager.currentItem = 0

        tab_layout.setViewPager(view_pager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK result for request code 0x1001 with non-null data is handled. State "0"
        // or "7" selects the matching tab, a blank state selects the first tab, and any other
        // non-blank state leaves the tab unchanged.
        if (requestCode == 0x1001){
            if(resultCode == Activity.RESULT_OK){
                if(data != null){
                    searchEntity = data.getParcelableExtra<LoanSearchEntity>("intent_search_entity")!!

                    if(!TextUtils.isEmpty(searchEntity.state)){
                        if(searchEntity.state == "0"){
                            tab_layout.currentTab = 1
                            view_pager.currentItem = 1
                        }else if(searchEntity.state == "7"){
                            tab_layout.currentTab = 2
                            view_pager.currentItem = 2
                        }
                    }else{
                        tab_layout.currentTab = 0
                        view_pager.currentItem = 0
                    }

                    for(f in mFragments){
                        f.reLoad(searchEntity)
                    }
                }
            }
        }
    }
}
