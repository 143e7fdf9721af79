/*
 * Shows a paged list of box deposit and return detail records, with summary totals in the header
 * and a custom toolbar. The search entity is filled from launch extras in onInit, sent field by
 * field to PlasticBoxService.getMetarialSummaryDetail in onLoad, and handed to
 * BoxReportFilterActivity from the search icon. When a result with request code 4168 comes back,
 * onActivityResult replaces the search entity and reloads from the first page. Tapping the title
 * opens a popup that can swap this screen for BoxReportActivity.
 */
package cn.evretra.android.saas.sales.ui.module.report.box

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BoxReportDetailEntity
import cn.evretra.android.saas.sales.entity.BoxReportDetailListEntity
import cn.evretra.android.saas.sales.entity.BoxReportSearchEntity
import cn.evretra.android.saas.sales.service.PlasticBoxService
import cn.evretra.android.saas.sales.ui.view.pop.BoxReportTitleAdapter
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.widget.BoxReportDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class BoxReportDetailActivity : PullToRefreshActivity<BoxReportDetailAdapter, BoxReportDetailListEntity>() {
    /**
     * Current filter for every request. It is replaced as a whole, never merged, when a filter
     * result arrives, so fields the returned entity lacks are dropped.
     */
    private var search = BoxReportSearchEntity()

    override fun onCreateContentResId(): Int {
        return R.layout.activity_box_report_detail
    }

    override fun onCreateAdapter(): BoxReportDetailAdapter {
        return BoxReportDetailAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The other three extras are read only when this key exists. start always writes all four
        // keys, even with null values, so a screen opened through start always takes this branch.
        if (intent.hasExtra("metarialId")) {
            search.boxId= intent.getStringExtra("metarialId")
            search.boxName= intent.getStringExtra("metarialName")
            search.startDate= intent.getStringExtra("startDate")
            search.endDate= intent.getStringExtra("endDate")
        }
        setToolBarView()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page offset comes from the shared list state. It is passed with a fixed page size of
        // 20 and written back onto the response before that response goes to onLoadSuccess.
        val pageStart=listData.getPageStart(isLoadMore)
        PlasticBoxService.getMetarialSummaryDetail(pageStart, 20,search.boxId,
                search.orderNo,search.dealUserObjId, search.dealUserId,
                search.state, search.startDate, search.endDate)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BoxReportDetailEntity>() {
                    override fun showPageView() = this@BoxReportDetailActivity
                    override fun onSucceed(t: BoxReportDetailEntity?) {
                       // A null response skips both the header update and onLoadSuccess, so the
                       // list is left as it was.
                       t?.let {
                           val analyseBean=t.other
                           //一般只在start=0的时候赋值
                           if (analyseBean!=null&&pageStart==0){
                               findViewById<TextView>(R.id.tv_in_count).text="押筒个数："+NumberUtils.toStringDecimal(analyseBean.count)
                               findViewById<TextView>(R.id.tv_in_amount).text="押筒金额："+NumberUtils.toStringDecimal(analyseBean.amount)
                               findViewById<TextView>(R.id.tv_out_count).text="退筒个数："+NumberUtils.toStringDecimal(analyseBean.returnCount)
                               findViewById<TextView>(R.id.tv_out_amount).text="退筒金额："+NumberUtils.toStringDecimal(analyseBean.returnAmount)
                           }
                           // The response carries the offset it was requested with, so
                           // onLoadSuccess gets the same pageStart that went into the request.
                           it.start=pageStart
                           onLoadSuccess(it)
                       }
                    }

                })
    }

    /*******以下为自定义方法********/
    companion object {
        /**
         * Each argument may be null and is stored under a fixed key that onInit reads back.
         */
        fun start(context: Context,metarialId:String?,metarialName:String?,startDate: String?,endDate:String?) {
            val intent = Intent(context, BoxReportDetailActivity::class.java)
            intent.putExtra("metarialId",metarialId)
            intent.putExtra("metarialName",metarialName)
            intent.putExtra("startDate",startDate)
            intent.putExtra("endDate",endDate)
            context.startActivity(intent)
        }
    }
    private var popCommon: SpinnerPop_Common? = null
    private lateinit var toolView: View
    private lateinit var tvTitle: TextView
    private lateinit var arrowUp: View
    private lateinit var arrowDown: View
    /**
     * Inflates a custom toolbar, tints the app bar and wires the back, title and search actions.
     * onInit calls it after the search entity is filled.
     */
    private fun setToolBarView() {
        toolView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_good_report, null)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_40))
        tvTitle = toolView.findViewById(R.id.title_tv)
        arrowUp = toolView.findViewById(R.id.arrow_up)
        arrowDown = toolView.findViewById(R.id.arrow_down)
        val ivSearch=toolView.findViewById<ImageView>(R.id.search)
        toolView.findViewById<View>(R.id.back).setOnClickListener { finish() }
        tvTitle.text ="押筒退筒明细"
        tvTitle.setOnClickListener{
            showSwitchTitlePop()
        }
        ivSearch.setOnClickListener{
            // The current filter goes to the filter screen together with true. Its result returns
            // through onActivityResult.
            BoxReportFilterActivity.start(this, search, true)
        }
        setToolbarContainer(toolView)
    }

    //点击标题的选择
    private fun showSwitchTitlePop() {
        // The up arrow stays visible while the popup is open, and the dismiss listener below
        // restores the down arrow.
        arrowUp.visibility = View.VISIBLE
        arrowDown.visibility = View.GONE
        val dataList= arrayListOf<String>()
        dataList.add("押筒退筒汇总")
        dataList.add("押筒退筒明细")
        // Each tap builds a new popup and overwrites popCommon, so onDestroy only dismisses the
        // most recent one.
        popCommon = SpinnerPop_Common(this)
        val poperAdapter = BoxReportTitleAdapter(dataList)
        // The adapter receives the current title, which here is always the detail title set in
        // setToolBarView.
        poperAdapter.title = tvTitle.text.toString()
        popCommon!!.setAdapter(poperAdapter)
        popCommon!!.show(toolView)
        poperAdapter.setOnItemClickListener { adapter, _, position ->
            val title = adapter.getItem(position) as String
            // Picking the title already shown does nothing. Picking the other title opens
            // BoxReportActivity with no transition and finishes this screen.
            if (title == tvTitle.text.toString()) {
                return@setOnItemClickListener
            }
            val newIntent = Intent(this@BoxReportDetailActivity, BoxReportActivity::class.java)
            startActivity(newIntent)
            overridePendingTransition(0, 0)
            finish()
        }
        popCommon!!.setOnDismissListener{
            arrowUp.visibility = View.GONE
            arrowDown.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode){
            Activity.RESULT_OK->when(requestCode){
                // The result is handled only when it is RESULT_OK, the request code is 4168 and
                // the data is non-null. onLoad(false) then reloads from the first page, which also
                // refreshes the header totals.
                4168 -> if (data!=null){
                    search=data.getSerializableExtra("intent_search_entity") as BoxReportSearchEntity
                    onLoad(false)
                }
            }
        }
    }

    /*******以下为生命周期中的方法********/

    override fun onDestroy() {
        super.onDestroy()
        // Closes any popup still open, so it does not outlive the activity.
        if (popCommon != null) {
            popCommon!!.dismiss()
        }
    }

    /**
     * Returns false to the base class through this switch. After the initial load, the list
     * reloads only through onLoad calls such as the one in onActivityResult.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

}
