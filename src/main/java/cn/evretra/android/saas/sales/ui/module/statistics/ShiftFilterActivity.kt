/*
 * Lists the duties returned for an openId and tDate so the user can pick one, then returns the
 * choice to the caller. startForResult passes dutyId, tDate and openId as extras with request code
 * 4181. onInit reads them and binds an adapter over shiftFilterList. onLoad fetches the duties and
 * adds them to that same list. Tapping a row finishes with RESULT_OK, the row's dutyId and a text
 * made of its creator name, start time and end time.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ShiftFilterEntity
import cn.evretra.android.saas.sales.service.StatisticsService
import cn.evretra.android.saas.sales.ui.widget.ShiftFilterAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * <pre>
 *     desc   : 班次筛选页面
 * </pre>
 */
class ShiftFilterActivity : ProgressActivity() {
    /**
     * Passed to ShiftFilterAdapter and filled in place by onLoad; since only addAll is used, each
     * load appends to the rows already there.
     */
    private var shiftFilterList = ArrayList<ShiftFilterEntity>()
    /**
     * The duty the caller marked as current, handed to the adapter after each load.
     */
    private var dutyId = ""
    private var tDate = ""
    private var openId = ""

    lateinit var shiftFilterAdapter: ShiftFilterAdapter

    companion object {
        fun startForResult(context: Activity, dutyId: String, tDate: String, openId: String) {
            val intent = Intent(context, ShiftFilterActivity::class.java)
            intent.putExtra("dutyId", dutyId)
            intent.putExtra("tDate", tDate)
            intent.putExtra("openId", openId)
            context.startActivityForResult(intent, 4181)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence? {
        return "班次筛选"
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_shift_filter
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // All three extras are required: a caller that omits one fails here with a
        // NullPointerException.
        dutyId = intent.getStringExtra("dutyId")!!
        tDate = intent.getStringExtra("tDate")!!
        openId = intent.getStringExtra("openId")!!

        val rcy_shift_filter = findViewById<RecyclerView>(R.id.rcy_shift_filter)
        rcy_shift_filter.layoutManager = LinearLayoutManager(this)
        shiftFilterAdapter = ShiftFilterAdapter(shiftFilterList)
        val rcyShiftFilter = findViewById<RecyclerView>(R.id.rcy_shift_filter)
        rcyShiftFilter.adapter = shiftFilterAdapter

        shiftFilterAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // The row comes from shiftFilterAdapter, not from the adapter parameter, and
                // dutyInfo reads as creator, start time, "至", end time.
                val entity = shiftFilterAdapter.getItem(position)
                val intent = Intent()
                intent.putExtra("dutyId", entity!!.dutyId)
                intent.putExtra("dutyInfo", String.format("%s %s 至 %s", entity.createUserName, entity.dutyStartTime, entity.dutyEndTime))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onLoad() {
        StatisticsService.getDutyList(openId, tDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ShiftFilterEntity>>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(result: List<ShiftFilterEntity>?) {
                        shiftFilterList.addAll(result!!)
                        // The dutyId is set before the refresh so the redraw already sees it.
                        shiftFilterAdapter.setDutyId(dutyId)
                        shiftFilterAdapter.notifyDataSetChanged()
                    }

                })
    }
}
