/*
 * Shows payment-summary rows for a chosen date range and opens a row's detail in the hosting
 * activity when tapped. onInit connects the RecyclerView to an adapter that shares the mDatas
 * list, shows the current range and requests the store list. onLoad fetches summaries for
 * mStartDate to mEndDate and refills mDatas in place. Confirming the date dialog stores the new
 * range, rewrites the label and calls onLoad again.
 */
package cn.evretra.android.saas.sales.ui.module.collection_money

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.ProgressFragment
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PaymentSummary
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.service.PaymentTypeService
import cn.evretra.android.saas.sales.ui.widget.PaymentSummaryAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.TimeUtil
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import com.bigkoo.pickerview.view.TimePickerView

class CollectionSummaryFragment : ProgressFragment() {
    private var mShop: Shop? = null
    /**
     * Filled by getShopList: the server's stores, with a combined entry added at index 0.
     */
    private var mShopList = arrayListOf<Shop>()

    private var mDatas = arrayListOf<PaymentSummary>()
    /**
     * The adapter is built on the same list object as mDatas, so onLoad changes that list with
     * clear and addAll rather than replacing it.
     */
    private var mAdapter = PaymentSummaryAdapter(mDatas)
    /**
     * Both ends start from the same TimeUtil.getDate() value and change only in the dialog's
     * onConfirm.
     */
    private var mStartDate = TimeUtil.getDate()
    private var mEndDate = TimeUtil.getDate()
    private var mPickView: TimePickerView? = null
    private var mCustomerDateIndex = 0

    private var mTvStart: TextView? = null
    private var mStartLine: View? = null
    private var mTvEnd: TextView? = null
    private var mEndLine: View? = null
    private var mDateConfirmView: View? = null
    private var mDateCancelView: View? = null


    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        // The cast needs the host to be CollectionMoneySumaryActivity. position indexes mDatas,
        // the adapter's list, and the detail gets whatever range is current at tap time.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            (activity as CollectionMoneySumaryActivity).showDetail(mStartDate, mEndDate, mDatas[position].payType)
        }

        requireView().findViewById<TextView>(R.id.tv_date_select).text = "$mStartDate ~ $mEndDate"
        requireView().findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            showCustomerDateDialog()
        }

        getShopList()
    }

    override fun onLoad() {
        // The shop id is read from SpUtils under "sp_shop_id" on every load, not taken from mShop.
        PaymentTypeService.getPaymentSummaryList(mStartDate, mEndDate, SpUtils.getString("sp_shop_id"))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<PaymentSummary>>() {
                override fun onSucceed(t: List<PaymentSummary>?) {
                    // Clearing first means a null result leaves the list empty rather than showing
                    // old rows.
                    mDatas.clear()
                    t?.let { mDatas.addAll(it) }
                    mAdapter.notifyDataSetChanged()
                }
            })
    }


    private fun getShopList() {
        // Asks for one page, starting at 0 with size 100, so at most that many stores arrive in
        // one call.
        FinanceService.getStoreList(0, 100, null, null, "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    override fun onSucceed(t: ListData<Shop>?) {
                        if (t != null && t.list != null) {
                            mShopList.clear()
                            mShopList.addAll(t.list!!)
                            // prepend an "all stores" entry
                            val shop = Shop()
                            shop.setName("全部门店")
                            shop.setShopId("0")
                            // Inserted at position 0 so the combined entry, with id "0", comes
                            // before the real stores.
                            mShopList.add(0, shop)

                        }
                    }

                })

    }

    private fun showCustomerDateDialog() {
        // context!! throws if the fragment is not attached to a context when the date row is
        // clicked.
        DateSelectUtils(context!!).showDateDialog(mStartDate, mEndDate, object : DateSelectUtils.Listener {
            override fun onConfirm(startDate: String, endDate: String) {
                mStartDate = startDate
                mEndDate = endDate
                requireView().findViewById<TextView>(R.id.tv_date_select).text = "$mStartDate ~ $mEndDate"
                // Reloads so the list matches the newly shown range.
                onLoad()
            }

        })
    }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_collection_summary
    }

}
