/*
 * Lets the user turn a mall order into a sale. The order detail is loaded once on create, from the
 * relay-order endpoint when isSolitaireOrder is set and from the plain order endpoint otherwise.
 * refreshUi then builds one row per product and preselects the warehouse, account and salesperson
 * whose ids the order already carries. initEvent wires pickers that replace those selections, and
 * confirm sends everything to saveOrderAndBuildSell. mEtvWeightList is filled in product_list
 * order, and changeToSell reads it by the same index, so the two must stay aligned between a
 * refresh and a submit.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.OrderDetailResult
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.TransformUtil
import com.afollestad.materialdialogs.MaterialDialog
import org.json.JSONException

class ChangeToSaleActivity : ToolbarActivity() {
    /**
     * Order id taken from the launching intent and sent unchanged to both the detail request and
     * the save request.
     */
    private var mOrderId: String? = null
    private var isSolitaireOrder = false

    /**
     * One weight input per product row, in product_list order. Rows whose input is hidden are
     * still added, so index i here always matches product i.
     */
    private var mEtvWeightList = ArrayList<EditText>()

    private var mOrderDetail: OrderDetailResult? = null
    private var mWarehouse: Warehouse? = null
    private var mAccount: Account? = null
    private var mEmployee: Employee? = null

    companion object {
        /**
         * Launches the screen for a result with request code 4401. On a successful save the caller
         * gets RESULT_OK.
         */
        fun start(context: Activity, order_id: String?, isSolitaireOrder: Boolean? = false) {
            val intent = Intent(context, ChangeToSaleActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("isSolitaireOrder", isSolitaireOrder)
            context.startActivityForResult(intent, 4401)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_to_sale)

        // Colors the "*" in the warehouse label red. Warehouse is the first field changeToSell
        // checks.
        val redColor = resources.getColor(R.color.color_ff0000)
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_warehouse_label), redColor, "*")

        mOrderId = intent.getStringExtra("order_id")
        isSolitaireOrder = intent.getBooleanExtra("isSolitaireOrder", false)

        // Nothing is shown until this request succeeds. Click listeners are also attached only
        // afterwards, from refreshUi.
        getDetail()
    }

    private fun getDetail() {
        (if (isSolitaireOrder) LujiaService.getStoreUserRelayOrderDetail(mOrderId) else LujiaService.getOrderDetail(mOrderId))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderDetailResult>() {
                    // The response is kept in mOrderDetail because refreshUi, the pickers and
                    // changeToSell all read their lists and products from it.
                    override fun onSucceed(t: OrderDetailResult) {
                        mOrderDetail = t
                        refreshUi()
                    }
                })
    }

    private fun refreshUi() {
        mOrderDetail?.order_info?.let {
            // True when custom_id is null, empty or "0". For example, null gives null?.isEmpty() =
            // null, and null != false is true, so the tip is shown and the generic customer name
            // is used.
            if (it.custom_id?.isEmpty() != false || it.custom_id == "0") {
                findViewById<RoundLinearLayout>(R.id.view_custom_tip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_custom_name).text = "顾客"
            } else {
                findViewById<RoundLinearLayout>(R.id.view_custom_tip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_custom_name).text = it.custom_name
            }

            // Clearing both the container and mEtvWeightList keeps a repeated refresh from
            // doubling rows or shifting weight indexes.
            findViewById<LinearLayout>(R.id.ll_goods).removeAllViews()
            mEtvWeightList.clear()
            it.product_list?.forEach { product ->
                val view = layoutInflater.inflate(R.layout.item_change_order_good, null)

                val tv_name = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
                val tv_batch = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_batch)
                val tv_owner = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_owner)
                val tv_number = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
                val tv_price = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
                val tv_amount = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
                val etv_weight = view.findViewById<EditText>(R.id.etv_weight)
                val tv_weight = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)

                // Added before any branching, so every product gets an entry whether or not its
                // weight is editable.
                mEtvWeightList.add(etv_weight)

                tv_name.text = if (isSolitaireOrder) product.relay_product_name else product.product_name
                // 商品类型，1 自营，2 自营批，3 代卖
                if (product.product_type == "1") {
                    tv_batch.text = "自营"
                    tv_batch.setTextColor(Color.parseColor("#003ee5"))
                } else if (product.product_type == "2") {
                    tv_batch.text = "自营批"
                    tv_batch.setTextColor(Color.parseColor("#003ee5"))
                } else if (product.product_type == "3") {
                    tv_batch.text = "代卖"
                    tv_batch.setTextColor(Color.parseColor("#ff7700"))
                }

                // The owner line appears only for type "3" with a non-empty owner name. Other
                // types, or a blank name, hide it.
                if (product.product_type == "3" && !product.owner_name.isNullOrEmpty()) {
                    tv_owner.visibility = View.VISIBLE
                    tv_owner.text = "货主: ${product.owner_name}"
                } else {
                    tv_owner.visibility = View.GONE
                }

                tv_price.text = product.price
                tv_amount.text = "小计: ¥${product.amount}"

                // Only calibration products get an editable weight, pre-filled from the server.
                // Fixed and unknown types show the package count with weight "-". Bulk shows "-"
                // for count and the server weight as read-only text.
                if (TransformUtil.isCalibration(product.ifFixed)) {
                    tv_number.text = product.packageValue
                    etv_weight.visibility = View.VISIBLE
                    tv_weight.visibility = View.GONE
                    etv_weight.setText(product.weight)
                } else if (TransformUtil.isFixed(product.ifFixed)) {
                    tv_number.text = product.packageValue
                    etv_weight.visibility = View.GONE
                    tv_weight.visibility = View.VISIBLE
                    tv_weight.text = "-"
                } else if (TransformUtil.isBulk(product.ifFixed)) {
                    tv_number.text = "-"
                    etv_weight.visibility = View.GONE
                    tv_weight.visibility = View.VISIBLE
                    tv_weight.text = product.weight
                } else {
                    tv_number.text = product.packageValue
                    etv_weight.visibility = View.GONE
                    tv_weight.visibility = View.VISIBLE
                    tv_weight.text = "-"
                }

                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // A 10 dp gap above each row, converted to pixels for this screen's density.
                layoutParams.topMargin = DensityUtil.dip2px(this, 10f)

                findViewById<LinearLayout>(R.id.ll_goods).addView(view,layoutParams)
            }

            val warehouseId = it.warehouse_id
            if (warehouseId != null) {
                // Selects the listed warehouse whose id equals the order's. If none matches,
                // mWarehouse stays null and changeToSell will ask for one. If several match, the
                // last one wins, because forEach does not stop.
                mOrderDetail?.warehouse_list?.forEach { warehouse ->
                    if (warehouse.warehouseId == warehouseId) {
                        mWarehouse = warehouse
                        findViewById<TextView>(R.id.tv_warehouse).text = mWarehouse?.name
                    }
                }
            }

            val accountId = it.account_id
            if (accountId != null) {
                // Same matching as for the warehouse, against account_list by account_id.
                mOrderDetail?.account_list?.forEach { account ->
                    if (account.accountId == accountId) {
                        mAccount = account
                        findViewById<TextView>(R.id.tv_account).text = mAccount?.name
                    }
                }
            }

            val userId = it.sell_user_id
            if (userId != null) {
                // Same matching, against user_list by sell_user_id.
                mOrderDetail?.user_list?.forEach { employee ->
                    if (employee.userId == userId) {
                        mEmployee = employee
                        findViewById<TextView>(R.id.tv_saler).text = mEmployee?.name
                    }
                }
            }

            findViewById<TextView>(R.id.tv_tdate).text = it.order_tdate

            findViewById<TextView>(R.id.tv_total_number).text = "总数量: ${it.total_package}件"
            findViewById<TextView>(R.id.tv_total_weight).text = "总净重: ${it.total_weight}斤"

            findViewById<TextView>(R.id.tv_good_amount).text = "¥ ${it.total_amount}"
            findViewById<TextView>(R.id.tv_discount).text = "已优惠¥${it.coupon_amount}，将转为抹零金额"

            findViewById<TextView>(R.id.tv_total_amount).text = it.total_amount

            // Runs on every refresh and replaces the earlier listeners. If order_info is null it
            // never runs, and confirm does nothing.
            initEvent()
        }
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            // A copy of the list taken at click time, so the picked index maps to the same entry
            // as the name shown in the dialog. A null list gives an empty dialog.
            val list = ArrayList<Warehouse>()
            mOrderDetail?.warehouse_list?.let { list.addAll(it) }
            pick(list.map { it.name }) { mWarehouse = list[it]; findViewById<TextView>(R.id.tv_warehouse).text = list[it].name }
        }

        findViewById<LinearLayout>(R.id.ll_saler).setOnClickListener {
            val list = ArrayList<Employee>()
            mOrderDetail?.user_list?.let { list.addAll(it) }
            pick(list.map { it.name }) { mEmployee = list[it]; findViewById<TextView>(R.id.tv_saler).text = list[it].name }
        }

        findViewById<LinearLayout>(R.id.ll_account).setOnClickListener {
            val list = ArrayList<Account>()
            mOrderDetail?.account_list?.let { list.addAll(it) }
            pick(list.map { it.name }) { mAccount = list[it]; findViewById<TextView>(R.id.tv_account).text = list[it].name }
        }

        findViewById<LinearLayout>(R.id.ll_tdate).setOnClickListener {
            val onDateSetListener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_tdate).text = date
                }
            }
            // The current date text is passed in as the picker's starting value. The chosen date
            // is written back to the same view, and changeToSell reads it from there.
            DatePickerDialogUtils.show(this@ChangeToSaleActivity, onDateSetListener, findViewById<TextView>(R.id.tv_tdate).text.toString())
        }

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            changeToSell()
        }
    }

    /** The order's own warehouses, sales staff or accounts, one picked from a list. */
    private fun pick(names: List<String?>, picked: (Int) -> Unit) {
        // which is the position in names. Each caller built names from its own list in the same
        // order, so list[which] is the tapped entry.
        MaterialDialog.Builder(this).items(names).itemsCallback { _, _, which, _ -> picked(which) }.show()
    }

    @Throws(JSONException::class)
    private fun changeToSell() {
        // Checks run in this order, and only the first missing field is reported per tap:
        // warehouse, account, salesperson, then a non-empty date.
        if (mWarehouse == null) {
            ToastUtils.show("请选择仓库")
            return
        }
        if (mAccount == null) {
            ToastUtils.show("请选择账户")
            return
        }
        if (mEmployee == null) {
            ToastUtils.show("请选择销售员")
            return
        }
        val tdate = findViewById<TextView>(R.id.tv_tdate).text.toString()
        if (tdate.isEmpty()) {
            ToastUtils.show("请选择业务日期")
            return
        }

        val warehouseId = mWarehouse?.warehouseId
        val accountId = mAccount?.accountId
        val sellUserId = mEmployee?.userId
        val list = ArrayList<OrderData.Product>()
        // The index matches mEtvWeightList because both follow product_list order. For example, if
        // product 2 is calibration, its typed weight replaces the server value, while the other
        // products are sent with the weights that came from the server.
        mOrderDetail?.order_info?.product_list?.forEachIndexed { index, product ->
            val item = product
            if (TransformUtil.isCalibration(product.ifFixed)) {
                val etWeight = mEtvWeightList[index]
                item.weight = etWeight.text.toString()
            }
            list.add(item)
        }

        LujiaService.saveOrderAndBuildSell(mOrderId, warehouseId, accountId, sellUserId, tdate, list, isSolitaireOrder)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Only success is handled here. It shows a toast, reports RESULT_OK to the
                    // caller that used request code 4401, and closes the screen.
                    override fun onSucceed(t: Any) {
                        ToastUtils.show("操作成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    // ActivityResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The warehouse and employee branches (4097, 4120) accept any result code as long as data
        // is present. The account branch also requires RESULT_OK. Each branch writes the selection
        // and its label just as the dialog pickers do.
        if (requestCode == 4097 && data != null) {
            mWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            findViewById<TextView>(R.id.tv_warehouse).text = mWarehouse?.name
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            mAccount = data.getSerializableExtra("account") as Account
            findViewById<TextView>(R.id.tv_account).text = mAccount?.name
        } else if (requestCode == 4120 && data != null) {
            mEmployee = data.getSerializableExtra("employee") as Employee
            findViewById<TextView>(R.id.tv_saler).text = mEmployee?.name
        }
    }
}
