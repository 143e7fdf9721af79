/*
 * Shows a paged list of client sale lines in one of two modes chosen by the Intent extra under
 * Constant.INTENT_BOOLEAN. Detail mode shows client, batch and date-range header controls; list
 * mode shows a keyword search box and a filter screen. The header, date pickers, search box,
 * filter result and edit or delete dialogs each change shared query state (keyword, searchEntity,
 * order_create, order_tdate). Each then calls onLoad(false), which rebuilds the request from all
 * of that state and reloads from the first page. The header must be inflated before onInit touches
 * its views, because those fields are lateinit and only assigned in getHeadView.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellSearchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.ClientSaleInputEditPop
import cn.evretra.android.saas.sales.ui.widget.ClientSaleInputDetailAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSaleInput

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

class ClientSaleInputDetailActivity : PullToRefreshActivity<ClientSaleInputDetailAdapter, ClientSellGoodEntity>() {

    /**
     * Set once in onInit from the Intent; it decides which controls are shown, and
     * isOpenResumeLoad returns it.
     */
    private var isDetail = false
    /**
     * Sort direction for creation time, toggled by the header; it stays null until the header is
     * tapped and is passed to every request as is.
     */
    private var order_create: String? = null
    /**
     * Sort direction for tdate, kept separate from order_create; both go into each request
     * together.
     */
    private var order_tdate: String? = null
    private var clientOrderId: String? = null
    /**
     * Set only by the search box in list mode; it stays null in detail mode.
     */
    private var keyword: String? = null
    /**
     * Assigned in getHeadView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var rlDetail: RelativeLayout
    private lateinit var llDate: LinearLayout

    /**
     * 搜索条件实体
     */
    internal var searchEntity: ClientSellSearchEntity = ClientSellSearchEntity()

    private lateinit var tvClientName: TextView
    private lateinit var tvBatchNumber: TextView
    internal lateinit var tvStartDate: TextView
    internal lateinit var tvEndDate: TextView

    /**
     * The adapter header must be added first, because getHeadView assigns rlDetail, llDate and the
     * text views that the visibility lines below read.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("商品销售明细")
        clientOrderId = intent.getStringExtra("object_id")
        isDetail = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)
        adapter.addHeaderView(getHeadView())
        findViewById<LinearLayout>(R.id.vg_search).visibility = if (isDetail) View.GONE else View.VISIBLE
        rlDetail.visibility = if (isDetail) View.VISIBLE else View.GONE
        llDate.visibility = if (isDetail) View.VISIBLE else View.GONE
        // The input bar shows only in detail mode when IS_SETTLED is false or absent.
        findViewById<LinearLayout>(R.id.ll_input).visibility = if (isDetail && !intent.getBooleanExtra("IS_SETTLED", false)) View.VISIBLE else View.GONE
        searchEntity.endDate = SpUtils.getString("sp_tdate")
        // The default range is the thirty days ending at the stored sp_tdate value, both in
        // yyyy-MM-dd, so the first load is already date-bounded in both modes.
        searchEntity.beginDate = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
        if (isDetail) {
            tvClientName.text = intent.getStringExtra("ClientName")
            tvBatchNumber.text = "批次号：" + intent.getStringExtra("BatchNumber")
            tvStartDate.text = searchEntity.beginDate
            tvEndDate.text = searchEntity.endDate
            // Each picker opens preset to the date now shown, and each pick writes the view and
            // searchEntity before reloading from page one.
            tvStartDate.setOnClickListener {
                DatePickerDialogUtils.show(this@ClientSaleInputDetailActivity, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tvStartDate.text = date
                        searchEntity.beginDate = date
                        onLoad(false)
                    }
                }, tvStartDate.text.toString())
            }
            tvEndDate.setOnClickListener {
                DatePickerDialogUtils.show(this@ClientSaleInputDetailActivity, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tvEndDate.text = date
                        searchEntity.endDate = date
                        onLoad(false)
                    }
                }, tvEndDate.text.toString())
            }
            // Reloading after this screen returns relies on isOpenResumeLoad returning true in
            // detail mode.
            findViewById<TextView>(R.id.tv_input).setOnClickListener {
                ClientSaleInputActivity.start(this@ClientSaleInputDetailActivity, clientOrderId, isDetail, intent.getStringExtra("BatchNumber"))
            }
        } else {
            findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品"
            findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_filter).setOnClickListener {
                // The picked filter comes back through onActivityResult, which replaces
                // searchEntity.
                ClientSellListFilterActivity.start(this@ClientSaleInputDetailActivity, searchEntity, true)
            }
            // skipInitialValue avoids a load on subscribe; LATEST keeps only the newest text under
            // backpressure, and bindUntilDestroy ends the stream with the activity. Each change
            // reloads page one with the new keyword.
            RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search)).skipInitialValue().toFlowable(BackpressureStrategy.LATEST).compose(RxHelper.ioMainThread()).compose(bindUntilDestroy()).subscribe {
                keyword = it.toString()
                onLoad(false)
            }
        }
    }

    /**
     * Inflated without a parent, so it only works as an adapter header. It fills the view fields
     * and wires the two sort toggles.
     */
    private fun getHeadView(): View {
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_client_sale_input_detail_hv, null)
        rlDetail = headView.findViewById(R.id.rl_detail)
        tvClientName = headView.findViewById(R.id.tv_client_name)
        tvBatchNumber = headView.findViewById(R.id.tv_batch_number)
        llDate = headView.findViewById(R.id.ll_date)
        tvStartDate = headView.findViewById(R.id.tv_start_date)
        tvEndDate = headView.findViewById(R.id.tv_end_date)
        val rl_create_time: RelativeLayout = headView.findViewById(R.id.rl_create_time)
        val iv_create_time_sort_up: ImageView = headView.findViewById(R.id.iv_create_time_sort_up)
        val iv_create_time_sort_down: ImageView = headView.findViewById(R.id.iv_create_time_sort_down)
        val iv_tdate_sort_up: ImageView = headView.findViewById(R.id.iv_tdate_sort_up)
        val iv_tdate_sort_down: ImageView = headView.findViewById(R.id.iv_tdate_sort_down)
        val rl_tdate: RelativeLayout = headView.findViewById(R.id.rl_tdate)
        rl_create_time.setOnClickListener {
            // Null or "desc" becomes "asc" and "asc" becomes "desc". Taps on a fresh screen
            // therefore go asc, desc, asc, and the arrow icons mark the active direction.
            when (order_create) {
                "asc" -> {
                    order_create = "desc"
                    iv_create_time_sort_up.setImageResource(R.mipmap.ic_money_sort_up_normal)
                    iv_create_time_sort_down.setImageResource(R.mipmap.ic_money_sort_down_press)
                }
                else -> {
                    order_create = "asc"
                    iv_create_time_sort_up.setImageResource(R.mipmap.ic_money_sort_up_press)
                    iv_create_time_sort_down.setImageResource(R.mipmap.ic_money_sort_down_normal)
                }
            }
            onLoad(false)
        }
        rl_tdate.setOnClickListener {
            when (order_tdate) {
                "asc" -> {
                    order_tdate = "desc"
                    iv_tdate_sort_up.setImageResource(R.mipmap.ic_money_sort_up_normal)
                    iv_tdate_sort_down.setImageResource(R.mipmap.ic_money_sort_down_press)
                }
                else -> {
                    order_tdate = "asc"
                    iv_tdate_sort_up.setImageResource(R.mipmap.ic_money_sort_up_press)
                    iv_tdate_sort_down.setImageResource(R.mipmap.ic_money_sort_down_normal)
                }
            }
            onLoad(false)
        }
        return headView
    }

    /**
     * Builds one request from every piece of query state, 20 rows per page. isLoadMore false makes
     * getPageStart return the first-page offset, so each caller other than paging resets the list.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        ClientSellService.getClientSaleInputDetail(start, 20, keyword, clientOrderId, searchEntity.client_id,
                searchEntity.product_batch_number, searchEntity.batch_number, searchEntity.beginDate,
                searchEntity.endDate, order_tdate, order_create)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellGoodEntity>>() {
                    override fun onSucceed(t: ListData<ClientSellGoodEntity>?) {
                        t?.apply {
                            // An empty page would otherwise leave the refresh spinner running, so
                            // it is stopped here before the data is handed on.
                            if (list.isNullOrEmpty()) swipeRefreshLayout.isRefreshing = false
                            // Stamps the response with the offset it was asked for, so
                            // onLoadSuccess can tell a first page from an appended one.
                            this.start = start
                            onLoadSuccess(t)
                        }
                    }

                    // Returns this activity as the page view that HttpObserver uses.
                    override fun showPageView(): IPageView {
                        return this@ClientSaleInputDetailActivity
                    }
                })
    }

    override fun onCreateAdapter(): ClientSaleInputDetailAdapter {
        return ClientSaleInputDetailAdapter(list)
    }

    /**
     * Only the edit icon is handled; other child views fall through to the superclass behaviour
     * only.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val item = adapter?.getItem(position) as ClientSellGoodEntity
        when (view?.id) {
            R.id.iv_edit -> showInputEditPop(view!!, item)
        }
    }

    /**
     * The pop reports 0 for edit and 1 for delete; any other state is ignored.
     */
    private fun showInputEditPop(view: View, item: ClientSellGoodEntity) {
        val inputEditPop = ClientSaleInputEditPop(this)
        inputEditPop.setOnClickListener(object : ClientSaleInputEditPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> showInputEditDialog(item)
                    1 -> showDeleteDialog(item.id)
                }
            }
        })
        inputEditPop.show(view)
    }

    private fun showInputEditDialog(inputItem: ClientSellGoodEntity) {
        // Only count, weight, price and unit id are taken from the keyboard; the other callback
        // values are dropped. The second callback offers delete from inside the same dialog.
        KeyboardHelperClientSaleInput().showDialogForClientSaleInput(this, inputItem, true).setOnClickListener({ count, weight, price, _, unitId, _, _, _, _ ->
            val inputItemUpdate = ClientSellGoodEntity()
            inputItemUpdate.id = inputItem.id
            inputItemUpdate.is_fixed = inputItem.is_fixed
            inputItemUpdate.product_id = inputItem.product_id
            inputItemUpdate.packageValue = count
            inputItemUpdate.weight = weight
            inputItemUpdate.price = price
            inputItemUpdate.unit_id = unitId
            updateClientSellInput(inputItemUpdate)
        }, {
            showDeleteDialog(inputItem.id)
        }).show()
    }

    /**
     * On success the list reloads from page one; the progress dialog is bound to this activity's
     * context.
     */
    private fun updateClientSellInput(body: ClientSellGoodEntity) {
        ClientSellService.updateClientSellInput(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        onLoad(false)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    /**
     * The delete request runs only after the positive button; success shows a toast and reloads
     * page one.
     */
    private fun showDeleteDialog(id: String?) {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除此条销售明细？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    ClientSellService.deleteClientSale(id)
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any?>() {
                                override fun onSucceed(t: Any?) {
                                    ToastUtils.show("删除成功")
                                    onLoad(false)
                                }

                                override fun showProgressDialog(): Context {
                                    return activity
                                }
                            })
                }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 4168 and a non-null Intent is used.
        if (resultCode == RESULT_OK && requestCode == 4168 && data != null) {
            // The whole search entity is replaced, so the filter's dates and ids replace the
            // defaults set in onInit; keyword and sort state are kept.
            searchEntity = data.getSerializableExtra("search") as ClientSellSearchEntity
            onLoad(false)
        }
    }


    companion object {
        /**
         * Null extras are still written; the screen opens only if context is non-null, and no
         * result is requested.
         */
        fun start(context: Activity?, id: String? = null, isDetail: Boolean,
                  clientName: String? = null, batchNumber: String? = null, isSettled: Boolean? = false) {
            Intent(context, ClientSaleInputDetailActivity::class.java).apply {
                putExtra("object_id", id)
                putExtra(Constant.INTENT_BOOLEAN, isDetail)
                putExtra("ClientName", clientName)
                putExtra("BatchNumber", batchNumber)
                putExtra("IS_SETTLED",isSettled)
            }.let { context?.startActivity(it) }
        }
    }

    /**
     * Must contain vg_search, ll_input, tv_input, et_search and tv_filter, which onInit looks up
     * by id.
     */
    override fun onCreateContentResId(): Int {
        return R.layout.activity_client_sale_input_detail
    }

    /**
     * In detail mode, returning to this screen reloads the list so rows added on the input screen
     * appear. Edits, deletes and filters each call onLoad themselves to refresh it.
     */
    override fun isOpenResumeLoad(): Boolean {
        return isDetail
    }

}
