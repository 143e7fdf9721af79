/*
 * Lets the user tick supplier ledger rows and an opening-balance checkbox, and shows a running
 * count and money total for the selection. The supplier id and search filter arrive through the
 * intent built by start(), and onLoad fetches every matching row in one request. Each tap on a
 * row, on the opening-balance row or on the select-all label flips checked flags.
 * refreshCheckedAllUi then redraws the tri-state select-all icon, and refreshTotalUi rebuilds
 * checkList and the footer. checkList is current only after refreshTotalUi has run, so
 * getCheckIdList reads the selection as of the last refresh.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.SupplierDetailSearch
import cn.evretra.android.saas.sales.entity.SupplierLogDetail
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SupplierLogService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.SupplierLogDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class ShareSelectActivity : ListActivity<SupplierLogDetailAdapter, SupplierLogDetail>() {

    /**
     * 三个状态
     */
    lateinit var drawableUnSelect: Drawable
    /**
     * initImageView assigns all three icons before initEvent installs the listeners that use them.
     */
    lateinit var drawableHalfSelect: Drawable
    lateinit var drawableSelect: Drawable
    /**
     * Opening balance from the last load response. It stays 0.0 until a response carries other,
     * and it is added to the total only while cb_initial is checked.
     */
    private var initBalanceAmount: Double = 0.0
    private val isItemClick: Boolean = false
    private var supplierId: String? = null
    private var search: SupplierDetailSearch = SupplierDetailSearch()
    override fun onCreateAdapter(): SupplierLogDetailAdapter = SupplierLogDetailAdapter(list)
    /**
     * Cache of the checked rows. getCheckList clears and refills it on every refreshTotalUi, and
     * both the footer and the id string read it.
     */
    private val checkList = arrayListOf<SupplierLogDetail>()
    /**
     * Order matters: arguments first, then icons, then the click listeners that depend on both.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        initArgs()
        initImageView()
        initEvent()
    }

    private fun initArgs() {
        // The keys match those written by start(). The cast below throws if the search extra is
        // absent.
        supplierId = intent.getStringExtra("object_id")
        search = intent.getSerializableExtra("intent_search_entity") as SupplierDetailSearch
    }

    private fun initImageView() {
        drawableUnSelect = resources.getDrawable(R.mipmap.icon_radio_button_unchecked)
        // setCompoundDrawables draws a drawable at its current bounds, so each icon is given its
        // minimum size here; with empty bounds it would not show.
        drawableUnSelect.setBounds(0, 0, drawableUnSelect.minimumWidth, drawableUnSelect.minimumHeight)
        drawableHalfSelect = resources.getDrawable(R.mipmap.icon_radio_button_half_checked)
        drawableHalfSelect.setBounds(0, 0, drawableHalfSelect.minimumWidth, drawableHalfSelect.minimumHeight)
        drawableSelect = resources.getDrawable(R.mipmap.icon_radio_button_checked)
        drawableSelect.setBounds(0, 0, drawableSelect.minimumWidth, drawableSelect.minimumHeight)
    }

    private fun initEvent() {
        setToolbarTitle("分享欠款单")
        adapter.isSelect = true
        findViewById<LinearLayout>(R.id.ll_initial).setOnClickListener {
            // Setting isChecked here also fires the checkbox's change listener below, so the
            // refresh runs from that path as well.
            findViewById<CheckBox>(R.id.cb_initial).isChecked = !findViewById<CheckBox>(R.id.cb_initial).isChecked
            refreshCheckedAllUi()
            refreshTotalUi()
        }
        findViewById<CheckBox>(R.id.cb_initial).setOnCheckedChangeListener { _, _ ->
            refreshCheckedAllUi()
            refreshTotalUi()
        }
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            // refreshCheckedAllUi keeps mIsAllSelect in step with the rows, so from a
            // half-selected state a tap selects every row.
            mIsAllSelect = !mIsAllSelect
            setCheckedAll(mIsAllSelect)
            refreshTotalUi()
        }
        findViewById<RoundTextView>(R.id.btn_confirm).setOnClickListener {
            // The id string is empty only when no row is checked and the opening balance is not
            // checked.
            if (TextUtils.isEmpty(getCheckIdList())) {
                ToastUtils.showShort("请选择欠款单")
                return@setOnClickListener
            }
            ToastUtils.show("暂不支持分享功能")
        }
    }

    /**
     * 分享欠款单
     */
    private fun shareBill() {
        SupplierLogService.getShareSupplierDetail(supplierId, search.start_date, search.end_date, search.shop_id, getCheckIdList())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun onSucceed(data: ShareOwedOrder?) {
                        val order = data!!
                        showShare(order.title!!, order.summary!!, order.img_url!!, order.url!!)
                    }

                    override fun showProgressDialog(): Context = this@ShareSelectActivity
                })

    }

    /**
     * 获取选中项ids
     */
    private fun getCheckIdList(): String {
        // Example: with the opening balance checked and rows with ids 7 and 9 selected, the result
        // is "0,7,9" once the trailing comma is removed below. With nothing selected the result is
        // an empty string.
        var ids = ""
        if (findViewById<CheckBox>(R.id.cb_initial).isChecked) {
            ids += "0,"
        }
      checkList.forEach {
          ids += "${it.id},"
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length - 1)
        }
        return ids
    }

    /**
     * 设置item全选
     */
    private fun setCheckedAll(isChecked: Boolean) {
        // Sets every loaded row, then redraws the whole list and the select-all icon. The
        // opening-balance checkbox is left as it is.
        adapter.data.forEach { it.isChecked = isChecked}
        adapter.notifyDataSetChanged()
        if (isChecked) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableSelect, null, null)
        } else {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableUnSelect, null, null)
        }
    }

    private var mIsAllSelect = false
    /**
     * 刷新全选UI
     */
    private fun refreshCheckedAllUi() {
        // isCheck records any checked row and isUncheck any unchecked row. Both true means
        // partial, only isCheck means all, and an empty list leaves both false and shows the
        // unchecked icon.
        var isCheck = false
        var isUncheck = false
      list.forEach {
        if (it.isChecked) isCheck = true else isUncheck = true
      }

        if (isCheck && !isUncheck) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableSelect, null, null)
        } else if (isCheck && isUncheck) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableHalfSelect, null, null)
        } else {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableUnSelect, null, null)
        }
        mIsAllSelect = isCheck && !isUncheck
    }


    /***
     * 刷新UI
     * */
    private fun refreshTotalUi() {
        // Rebuilds checkList before the count and total read it.
        getCheckList()

        // The count covers ledger rows only. The opening balance adds to the total but not to the
        // count.
        findViewById<TextView>(R.id.tv_select_num).text = String.format("已选 %s 单，合计金额：", checkList.size)
        findViewById<TextView>(R.id.tv_total_amount).text = countTotalAmount(checkList).formatMoneyText()

    }

    /***
     * 计算总金额
     * */
    private fun countTotalAmount(checkList: List<SupplierLogDetail>): Double {
        // Example: rows with amountTopay "10" and "5.5", plus the opening balance checked with
        // initBalanceAmount 100, give 115.5.
        var totalAmount = 0.0
        checkList.forEach {
            totalAmount += NumberUtils.toDouble(it.amountTopay)
        }
        if (findViewById<CheckBox>(R.id.cb_initial).isChecked) {
            totalAmount += initBalanceAmount
        }
        return totalAmount
    }

    /**
     * 收集选中项
     */
    private fun getCheckList(): List<SupplierLogDetail> {
        checkList.clear()
        adapter.data.forEach {
            if (it.isChecked) {
                checkList.add(it)
            }
        }
        return checkList
    }

    /**
     * isLoadMore is not used. The request asks for page 0 with Int.MAX_VALUE as the size, so all
     * matching rows arrive at once, and supplierId must be non-null.
     */
    override fun onLoad(isLoadMore: Boolean) {
        SupplierLogService
                .getSupplierDetailList(0, Int.MAX_VALUE, supplierId!!, null, "1", null, search)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SupplierLogDetailEntity>() {
                    override fun onSucceed(data: SupplierLogDetailEntity?) {
                        if (data != null) {
                            val other = data.other
                            if (other != null) {
                                // Stores the opening balance for countTotalAmount and shows it in
                                // the header.
                                initBalanceAmount = NumberUtils.toDouble(other.initAmount)
                                findViewById<TextView>(R.id.tv_initial_balance).text = "期初余额：¥ " + NumberUtils.toStringDecimal(other.initAmount)
                            }
                            onLoadSuccess(data)
                            // Totals are recomputed after the rows are delivered so the footer
                            // matches the new data.
                            refreshTotalUi()
                        }
                    }

                    override fun showPageView(): IPageView? = pageView
                })
    }

    /**
     * item点击事件
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Toggles the tapped row and rebinds only that position with a "select" payload, then
        // refreshes the select-all icon and the footer.
        val item = adapter?.getItem(position) as SupplierLogDetail
        item.isChecked = !item.isChecked
        adapter?.notifyItemChanged(position, "select")
        refreshCheckedAllUi()
        refreshTotalUi()
    }

    /***
     * 显示分享功能
     */
    private fun showShare(title: String, text: String, imageUrl: String, shareUrl: String) {
    }

    override fun onCreateContentResId(): Int = R.layout.activity_share_select

    companion object {

        /**
         * initArgs reads these extras back under the same keys.
         */
        fun start(context: Context, supplierId: String?, searchEntity: SupplierDetailSearch?) {
            val starter = Intent(context, ShareSelectActivity::class.java)
            starter.putExtra("object_id", supplierId)
            starter.putExtra("intent_search_entity", searchEntity)
            context.startActivity(starter)
        }
    }
}
