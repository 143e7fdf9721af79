/*
 * Shows a paged box deposit and return summary, with totals for deposited, returned and remaining
 * counts and amounts shown above the list. onLoad asks PlasticBoxService.getMetarialSummary for 20
 * rows at a time, using the current search filter. It fills the totals only for the page starting
 * at 0, then hands the response to the pull-to-refresh base class. From the toolbar the user can
 * open the filter screen, whose result replaces search and reloads. A popup can also switch to the
 * detail report, which replaces this activity.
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
import cn.evretra.android.saas.sales.entity.BoxReportEntity
import cn.evretra.android.saas.sales.entity.BoxReportListEntity
import cn.evretra.android.saas.sales.entity.BoxReportSearchEntity
import cn.evretra.android.saas.sales.service.PlasticBoxService
import cn.evretra.android.saas.sales.ui.view.pop.BoxReportTitleAdapter
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.widget.BoxReportAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class BoxReportActivity : PullToRefreshActivity<BoxReportAdapter, BoxReportListEntity>() {
    override fun onCreateContentResId() = R.layout.activity_box_report
    override fun onCreateAdapter() = BoxReportAdapter(list)
    override fun isOpenResumeLoad() = false

    override fun onInit(savedInstanceState: Bundle?) {
        setToolBarView()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start offset depends on isLoadMore. It decides both the page requested and whether
        // the totals header is rewritten below.
        val start = listData.getPageStart(isLoadMore)
        PlasticBoxService.getMetarialSummary(
                start,
                20,
                search.boxId,
                search.startDate,
                search.endDate

        ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BoxReportEntity>() {
                    override fun showPageView() = this@BoxReportActivity
                    override fun onSucceed(t: BoxReportEntity?) {
                        // A null response skips onLoadSuccess entirely. A null other only skips
                        // the totals, and the list is still delivered.
                        t?.run {
                            other?.run {
                                // Only the page at offset 0 updates the totals, so loading more
                                // pages leaves the header unchanged.
                                if (start == 0) {
                                    findViewById<TextView>(R.id.tv_in_count).text = "押筐个数：${NumberUtils.toStringDecimal(count)}"
                                    findViewById<TextView>(R.id.tv_in_amount).text = "押筐金额：${NumberUtils.toStringDecimal(amount)}"
                                    findViewById<TextView>(R.id.tv_out_count).text = "退筐个数：${NumberUtils.toStringDecimal(returnCount)}"
                                    findViewById<TextView>(R.id.tv_out_amount).text = "退筐金额：${NumberUtils.toStringDecimal(returnAmount)}"
                                    findViewById<TextView>(R.id.tv_remainder_count).text = "数量结余：${NumberUtils.toStringDecimal(leftCount)}"
                                    findViewById<TextView>(R.id.tv_remainder_amount).text = "金额结余：${NumberUtils.toStringDecimal(leftAmount)}"
                                }
                            }
                            // this@run targets the response entity, not the activity. The
                            // requested start is stored on it before it goes to onLoadSuccess.
                            this@run.start = start
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    private lateinit var toolView: View
    /**
     * Holds boxId and the date range used by every load. onActivityResult replaces it, and item
     * clicks pass its dates on.
     */
    private var search: BoxReportSearchEntity = BoxReportSearchEntity()

    private lateinit var tvTitle: TextView
    /**
     * A new popup is built on each title click. This field keeps only the latest, which onDestroy
     * dismisses.
     */
    private var popCommon: SpinnerPop_Common? = null //下拉选择框
    private lateinit var arrowUp: View
    private lateinit var arrowDown: View

    private fun setToolBarView() {
        toolView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_good_report, null)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_40))
        tvTitle = toolView.findViewById(R.id.title_tv)
        arrowUp = toolView.findViewById(R.id.arrow_up)
        arrowDown = toolView.findViewById(R.id.arrow_down)
        val ivSearch = toolView.findViewById<ImageView>(R.id.search)
        toolView.findViewById<View>(R.id.back).setOnClickListener { finish() }

        tvTitle.text = "押筐退筐汇总"
        tvTitle.setOnClickListener {
            showSwitchTitlePop()
        }

        ivSearch.setOnClickListener {
            // Opens the filter screen with the current search entity.
            BoxReportFilterActivity.start(this, search, false)
        }
        setToolbarContainer(toolView)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        adapter?.getItem(position).run {
            this as BoxReportListEntity
            // The detail screen gets the row's metarialId and name plus the current start and end
            // dates, but not boxId.
            BoxReportDetailActivity.start(this@BoxReportActivity, metarialId, name, search.startDate, search.endDate)
        }
    }

    private fun showSwitchTitlePop() {
        // The arrows flip while the popup is open, and the dismiss listener below flips them back.
        arrowUp.visibility = View.VISIBLE
        arrowDown.visibility = View.GONE
        val list = ArrayList<String>()
        list.add("押筐退筐汇总")
        list.add("押筐退筐明细")
        popCommon = SpinnerPop_Common(this)
        val sortAdapter = BoxReportTitleAdapter(list)
        // The adapter receives the title currently shown, so it can tell which entry is active.
        sortAdapter.title = tvTitle.text.toString()
        popCommon?.setAdapter(sortAdapter)
        popCommon?.show(toolView)

        //选择切换
        sortAdapter.setOnItemClickListener { adapter, _, position ->
            val title = adapter.getItem(position) as String
            // Picking the report already shown does nothing. Any other choice opens the detail
            // report with no extras and no transition, then finishes this activity.
            if (title == tvTitle.text.toString())
                return@setOnItemClickListener
            startActivity(Intent(this, BoxReportDetailActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
        }

        popCommon?.setOnDismissListener {
            //消失监听
            arrowUp.visibility = View.GONE
            arrowDown.visibility = View.VISIBLE
        }
    }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode)
            return
        // Only request code 0x1048 with RESULT_OK is handled, and a null data intent is ignored.
        // The search entity is read from the intent_search_entity extra and replaces search. It
        // then reloads with isLoadMore false.
        if (requestCode == 0x1048) {
            data?.run {
                search = data!!.getSerializableExtra("intent_search_entity") as BoxReportSearchEntity
                onLoad(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the latest popup if one was created.
        popCommon?.dismiss()
    }

    companion object {
        /**
         * Starts the report with the default empty search.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BoxReportActivity::class.java))
        }
    }

}
