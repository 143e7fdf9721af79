/*
 * Builds and submits a sales return against one existing sales order. onInit reads the order from
 * the intent and copies each product into a GoodsReturnItem, giving it the product's returnable
 * values as both the current and the maximum amounts. It then shows these items in a list whose
 * edit dialog and delete button change them in place and recompute the totals and arrears. The
 * paid-amount field and the date, account and reason pickers collect the header fields, and the
 * account and reason come back through onActivityResult. Submitting runs checkData (drafts skip
 * it) and an optional auto-loss confirmation, then buildSalesOrderReturn and a save call guarded
 * by mSubmitFlag.
 */
package cn.evretra.android.saas.sales.ui.module.returnx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.GoodsReturnItem
import cn.evretra.android.saas.sales.entity.ReturnReason
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.SalesOrderReturn
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SalesReturnOrderService
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.SalesOrderReturnAdapter
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.SaleReturnEditDialog
import cn.evretra.android.saas.sales.util.pritf.HtmlUtils
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener

import kotlinx.android.synthetic.main.activity_return_sales_order.*

import java.math.BigDecimal
import java.util.ArrayList

/**
 * 本单退货
 */
open class SalesReturnOrderActivity : ProgressActivity() {

    /**
     * Created in initGoods from returnList itself, so removing or editing entries in returnList
     * only needs notifyDataSetChanged to reach the screen.
     */
    var returnAdapter: SalesOrderReturnAdapter? = null
    /**
     * Every total (count, weight, amount, arrears) is summed from this list on demand, and
     * buildSalesOrderReturn sends it as the product list.
     */
    var returnList = ArrayList<GoodsReturnItem>()
    /**
     * Read from the "object_sales_order" extra; when it is null the list stays empty and the
     * customer and warehouse stay blank.
     */
    var salesOrder: SalesOrder? = null
    /**
     * Set only in onActivityResult; checkData demands it whenever the paid amount is not zero.
     */
    var account: Account? = null  //结算账户
    var returnReason: ReturnReason? = null  //退货原因

    private var totalPrice = 0.0
    private var totalAmount = 0.0
    private var totalWeight = 0.0

    //防止连续点击
    private var mSubmitFlag = false

    override fun getContentResId(): Int {
        return cn.evretra.android.saas.sales.R.layout.activity_return_sales_order
    }

    override fun onLoad() {

    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The status bar height is copied onto the two spacer views so the header content starts
        // below the status bar.
        val statusHeight = StatusBarUtils.getStatusBarHeight(this)//虚拟statusbar的高度

        val params1 = view_status1.layoutParams as LinearLayout.LayoutParams
        params1.height = statusHeight
        view_status1.layoutParams = params1
        val params2 = view_status2.layoutParams as LinearLayout.LayoutParams
        params2.height = statusHeight
        view_status2.layoutParams = params2

        img_back.setOnClickListener { finish() }
        initToolBarView()

        // A missing extra yields null, and the whole product-copy block below is skipped.
        this.salesOrder = intent?.getSerializableExtra("object_sales_order") as SalesOrder?
        initGoods(returnList)
        //初始化购物车
        returnList.clear()

        // Each order product becomes one return line; BeanUtils copies the shared fields first,
        // and the lines below overwrite the quantity fields.
        salesOrder?.let { order ->
            order.products.forEach { product ->
                val returnProduct = GoodsReturnItem()
                BeanUtils.copyProperties(product, returnProduct)
                // For fixed multi-unit products, packageValue comes from the returnUnitList entry
                // whose level equals the product's unitLevel; with no match it keeps the copied
                // value, and weight is not touched.
                if (TransformUtil.isFixedMultiUnit(product.isFixed)) {
                    product.returnUnitList?.forEach { unit ->
                        if (product.unitLevel == unit.level) {
                            returnProduct.packageValue = NumberUtils.toStringDecimal(unit.canReturnNum)
                        }
                    }
                } else {
                    // Other products start at their full returnable quantity and weight, with null
                    // treated as "0".
                    returnProduct.packageValue = product.returnableQuantity ?: "0"
                    returnProduct.weight = product.returnableWeight ?: "0"
                }

                //指定计价物
                if ("2" == SystemSettingsUtils.getSellTemplateId()
                        && TransformUtil.isCalibration(product.isFixed)
                        && "0" != product.computePriceUnitId
                ) {
                    // salesNumber is preset only for template "2", calibrated products and a
                    // computePriceUnitId other than "0"; buildSalesOrderReturn clears it under the
                    // opposite condition.
                    returnProduct.salesNumber = product.maxReturnSalesNumber ?: "0"
                }

                returnProduct.ifFixed = product.isFixed ?: "0"
                // amount starts equal to maxReturnAmount, so by default the whole returnable
                // amount is returned.
                returnProduct.amount = product.returnableAmount ?: "0"
                returnProduct.maxReturnAmount = product.returnableAmount ?: "0"
                returnProduct.maxReturnWeight = product.returnableWeight ?: "0"
                returnProduct.maxReturnPackage = product.returnableQuantity ?: "0"
                // Links the return line back to the id of the order product it came from.
                returnProduct.sellProductId = product.id ?: ""
                returnList.add(returnProduct)
                // The adapter already exists because initGoods ran before this loop.
                returnAdapter?.isEnable = true
                returnAdapter?.notifyDataSetChanged()
            }
            tv_customer.text = order.customName
            tv_warehouse.text = order.warehouseName
            // Totals and arrears are computed once the list is filled, with the paid amount still
            // empty.
            setTotalInfo()
            showArrears()
        }

        val filters = arrayOfNulls<InputFilter>(1)
        // The FloorValueFilter with setDigits(2) is the only input filter on the paid-amount
        // field.
        val filter = FloorValueFilter().setDigits(2)
        filters[0] = filter
        et_paid_amount.filters = filters
        et_paid_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Arrears equal total price minus paid amount, so a total of 100.00 with 30
                // entered shows 70.00, and 120 entered shows -20.00 and raises the toast.
                var paidAmount = NumberUtils.toDouble(getTotalPrice()) - NumberUtils.toDouble(et_paid_amount)
                orderArrears.text = paidAmount.formatMoneyText(true, 1f)
                //保留2位小数，并四舍五入
                val bg = BigDecimal(paidAmount).setScale(2, BigDecimal.ROUND_HALF_UP)
                if (bg.toDouble() < 0) {
                    ToastUtils.show("无效的实退金额，实退金额不能大于退款金额")
                }
            }
        })

        // Fills the paid amount with the full return total, which fires the watcher and brings the
        // arrears to zero.
        tv_all_return.setOnClickListener { et_paid_amount.setText(NumberUtils.toString(getTotalAmount(), Constant.DEFAULT_SCALE)) }
        // The date starts from the stored "sp_tdate" value, and the picker opens on whatever date
        // is currently shown.
        tv_order_date.text = SpUtils.getString("sp_tdate")
        vg_date.setOnClickListener {
            DatePickerDialogUtils.show(this@SalesReturnOrderActivity,  object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_order_date.text = date
                }
            },  tv_order_date.text.toString())
        }

        // The chosen account is read back in onActivityResult under REQUEST_CODE_ACCOUNT_LIST.
        vg_account.setOnClickListener { AccountListActivity.start(activity, account?.accountId) }
        vg_return_reason.setOnClickListener { ReturnReasonActivity.start(this, returnReason) }

        // A draft only needs a non-empty list; paid amount and account are not checked.
        tv_draft.setOnClickListener {
            if (returnList.isEmpty()) {
                ToastUtils.show("请至少退货一件商品")
                return@setOnClickListener
            }
            saveReturnOrder(true)
        }

        // A full return is validated first, and when auto-loss is enabled the confirmation dialog
        // calls saveReturnOrder(false) itself.
        tv_return_goods.setOnClickListener {
            if (!checkData()) return@setOnClickListener
            if (SystemSettingsUtils.isSellReturnAutoLoss()) {
                showAutoLossDialog()
            } else {
                saveReturnOrder(false)
            }
        }
    }

    /**
     * Open so subclasses can restyle the header; the print icon is hidden here.
     */
    protected open fun initToolBarView() {
        view_head.setBackgroundColor(Color.WHITE)
        img_back.setImageResource(cn.evretra.android.saas.sales.R.mipmap.icon_back_black_48)
        img_print.setImageResource(cn.evretra.android.saas.sales.R.mipmap.icon_print_black_48)
        tv_title.setTextColor(resources.getColor(cn.evretra.android.saas.sales.R.color.color_111928))
        tv_title.text = "销售退货单"

        img_print.visibility = View.GONE
    }

    /**
     * 保存本单退货，草稿与正常退货
     * true 草稿/false 退货
     */
    private fun saveReturnOrder(isDraft: Boolean) {
        // Blocks a second submission while a request is pending; the flag is cleared on both
        // success and failure.
        if (mSubmitFlag){
            return
        }else{
            mSubmitFlag = true
        }
        val salesReturn = buildSalesOrderReturn(isDraft)
        SalesReturnOrderService.saveSalesRetrun(salesReturn)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<SalesOrderReturn>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    // A draft opens the draft page; a full return opens the detail page and also
                    // sets RESULT_OK for the caller. Either page gets the returned returnId as
                    // "object_id", and this screen then finishes.
                    override fun onSucceed(data: SalesOrderReturn?) {
                        mSubmitFlag = false

                        // 草稿打开草稿页，退货打开详情页
                        val intent = Intent()
                        if (isDraft) {
                            intent.setClass(activity, SalesReturnOrderDraftActivity::class.java)
                        } else {
                            intent.setClass(activity, SalesReturnOrderDetailActivity::class.java)
                            setResult(Activity.RESULT_OK)
                        }
                        intent.putExtra("object_id", data?.returnId)
                        startActivity(intent)
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errorMsg: String?) {
                        super.onFailed(e, errorMsg)
                        // Clearing the flag after a failure lets the user submit again.
                        mSubmitFlag = false
                    }
                })
    }

    //先将数据校验后再考虑是否需要展示无料弹框
    private fun checkData(): Boolean {
        // Checks run in order: empty paid amount, overpayment, account, then an empty list, and
        // the first failure shows its toast and stops.
        if (TextUtils.isEmpty(et_paid_amount.text)){
            ToastUtils.show("请输入实退金额")
            return false
        }
        var paidAmount = NumberUtils.toDouble(getTotalPrice()) - NumberUtils.toDouble(et_paid_amount)
        val bg = BigDecimal(paidAmount).setScale(2, BigDecimal.ROUND_HALF_UP)
        if (bg.toDouble() < 0) {
            ToastUtils.show("无效的实退金额，实退金额不能大于退款金额")
            return false
        }
        // A paid amount of zero, for example "0.00", may be submitted without an account.
        if (account == null && NumberUtils.toDouble(et_paid_amount.text) != 0.0){
            ToastUtils.show("请选择结算账户")
            return false
        }
        if (returnList.isEmpty()) {
            ToastUtils.show("请至少退货一件商品")
            return false
        }
        return true
    }

    /**
     * Open so subclasses can change the request; a draft gets state "3" and a full return gets
     * "0", and a blank paid amount is sent as "0".
     */
    open fun buildSalesOrderReturn(isDraft: Boolean): SalesOrderReturn {

        val salesOrderReturn = SalesOrderReturn()
        salesOrder?.let {
            salesOrderReturn.sellId = it.sellId
        }
        val paidAmount = et_paid_amount.text.toString()
        salesOrderReturn.paidAmount = if (TextUtils.isEmpty(paidAmount.trim())) "0" else paidAmount
        salesOrderReturn.note = note_input_view.getText()
        salesOrderReturn.reasonId = returnReason?.reasonId
        salesOrderReturn.defineReason = returnReason?.desc
        salesOrderReturn.state = if (isDraft) "3" else "0"
        salesOrderReturn.tdate = tv_order_date.text.toString()
        salesOrderReturn.returnProductList = ArrayList()
        salesOrderReturn.accountId = account?.accountId
        // These changes are made on the items in returnList itself, so they stay on the screen's
        // data after the request.
        returnList.forEach { product ->
            //关闭看板功能时，重新赋值为null
            if (!SystemSettingsUtils.isOpenBoard()) {
                product.boardNumber = null
                product.boardId = null
            }
            //指定计价物
            if ("2" != SystemSettingsUtils.getSellTemplateId()
                    || !TransformUtil.isCalibration(product.ifFixed)
                    || product.computePriceUnitId == "0"
            ) {
                product.salesNumber = null
            }
        }

        salesOrderReturn.returnProductList = returnList
        return salesOrderReturn
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data leave the current reason and account
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            Constant.REQUEST_CODE_REUTURN -> {
                this.returnReason = data.getSerializableExtra(Constant.INTENT_REASON) as ReturnReason
                val reason = this.returnReason ?: return
                // A reason with a real id shows its content followed by its desc; an id of "0" or
                // an empty id shows only desc.
                if (reason.reasonId != "0" && reason.reasonId?.isNotEmpty() == true) {
                    tv_return_reason.text = reason.content + " " + reason.desc
                } else {
                    tv_return_reason.text = reason.desc
                }
            }
            Constant.REQUEST_CODE_ACCOUNT_LIST -> {
                // The chosen account replaces any earlier one and its name is shown.
                account = data.getSerializableExtra("account") as Account
                tv_account.text = account?.name
            }
        }
    }

    /**
     * Binds the adapter to the given list, wires the edit and delete callbacks, and draws the
     * totals, which are all zero at this point because the list is still empty.
     */
    private fun initGoods(mList: List<GoodsReturnItem>) {
        returnAdapter = SalesOrderReturnAdapter(mList)
        goodsListView.adapter = returnAdapter
        goodsListView.layoutManager = LinearLayoutManager(this)
        returnAdapter?.setOnItemClickListener { _, _, position ->
            val item = returnAdapter?.getItem(position) as GoodsReturnItem
            SaleReturnEditDialog().showDialogForSaleReturn(this@SalesReturnOrderActivity, item)
                    .setOnClickListener { packageValue, weight, amount, unitId, unitLevel, unitName, salesNumber ->
                        item.packageValue = packageValue
                        item.weight = weight
                        item.amount = amount
                        item.unitId = unitId
                        item.unitLevel = unitLevel
                        item.unitName = unitName
                        item.salesNumber = salesNumber
                        returnAdapter?.notifyDataSetChanged()
                        setTotalInfo()
                        // Arrears are refreshed here and after a delete below, so the arrears
                        // text follows the current return total.
                        showArrears()
                    }
                    .show()
        }
        returnAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                // The adapter position is used directly as an index into returnList, because the
                // adapter shows that same list.
                returnList.removeAt(position)
                returnAdapter?.notifyDataSetChanged()
                setTotalInfo()
                showArrears()
            }
        }
        setTotalInfo()
    }

    /**
     * Raw weights are summed here, and setTotalInfo scales the sum by the weight unit type.
     */
    private fun getTotalWeight(): Double {
        var temp = 0.0
        for (goods in returnList) {
            temp += NumberUtils.toDouble(goods.weight)
        }
        return temp
    }

    /**
     * Sums the line amounts, so lines of "12.5" and "7.5" give 20.0; the arrears and the
     * overpayment check both use this value.
     */
    internal fun getTotalPrice(): Double {
        var temp = 0.0
        for (goods in returnList) {
            temp += NumberUtils.toDouble(goods.amount)
        }
        return temp
    }

    //与 getTotalPrice() 计算相同
    private fun getTotalAmount(): Double {
        var temp = 0.0
        for (goods in returnList) {
            temp += NumberUtils.toDouble(goods.amount)
        }
        return temp
    }

    /**
     * Fixed multi-unit lines are converted to master units by dividing packageValue by the
     * relationMaster of the matching unit, so 24 with relationMaster 12 adds 2. Bulk lines add
     * nothing, and other lines add packageValue as an integer.
     */
    private fun getTotalCount(): String {
        var temp = 0.0
        for (goods in returnList) {
            if (TransformUtil.isFixedMultiUnit(goods.ifFixed)) {
                if (goods.returnUnitList != null) {
                    goods.returnUnitList?.forEach {
                        if(it.unitId==goods.unitId){
                            temp+=NumberUtils.div(NumberUtils.toDouble(goods.packageValue),NumberUtils.toDouble(it.relationMaster))
                        }
                    }
                }
            } else if (!TransformUtil.isBulk(goods.ifFixed)) {
                temp += NumberUtils.toInt(goods.packageValue)
            }
        }
        return NumberUtils.toStringDecimal(temp)
    }


    /**
     * 设置商品汇总信息和价格总和
     */
    private fun showArrears() {
        // Uses the same formula as the paid-amount watcher and must be called after every list
        // change, or the arrears would keep showing the old total.
        val arrears = NumberUtils.toDouble(getTotalPrice()) - NumberUtils.toDouble(et_paid_amount)
        orderArrears.text = arrears.formatMoneyText(true, 1f)
    }

    /**
     * Refreshes the four summary views and is called after every change to the list.
     */
    fun setTotalInfo() {
        total_return_count.text = HtmlUtils.buildColorSpanned(cn.evretra.android.saas.sales.R.string.str_total_return_count, NumberUtils.toStringDecimal(getTotalCount()))
        // The weight total is multiplied by getWeightUnitType and labelled with getWeightUnit.
        total_return_weight.text = HtmlUtils.buildColorSpanned(cn.evretra.android.saas.sales.R.string.str_total_return_weight_without_unit,
                NumberUtils.toString(getTotalWeight() * SystemSettingsUtils.getWeightUnitType(), Constant.DEFAULT_SCALE), Constant.HIGH_LIGHT, SystemSettingsUtils.getWeightUnit())
        total_amount.text = HtmlUtils.buildColorSpanned(cn.evretra.android.saas.sales.R.string.str_total_return_amount, NumberUtils.toString(getTotalAmount(), Constant.DEFAULT_SCALE))
        tv_total_money.text = getTotalPrice().formatMoneyText()
    }

    //自动报损弹框
    private fun showAutoLossDialog() {
        // Only the positive button saves, as a full return; cancel leaves the form as it is.
        CommonConfirmDialog2.Builder(this@SalesReturnOrderActivity)
                .content("退货商品将自动报损，是否继续操作？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    saveReturnOrder(false)
                }
                .show()
    }

    /**
     * 系统退出确认
     */
    override fun onBackPressed() {
        //退货列表有商品时
        if (returnList.size > 0) {
            // Asks for confirmation only when return lines exist; the positive button calls the
            // default back handling to leave.
            CommonConfirmDialog2.Builder(this)
                    .content("是否确定退出？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive {
                        super.onBackPressed()
                    }
                    .show()
        } else {//退货列表无商品时，直接退出
            super.onBackPressed()
        }

    }
}
