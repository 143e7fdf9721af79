/*
 * Shows and edits the settlement price of one product on an agent settlement record. The product
 * entity and agent sell id come in as intent extras set by start. initView reads them, fills the
 * read-only figures and hides rows by order type and packaging kind. It also attaches a watcher
 * that recomputes the settled amount while the price is typed. On confirm the shown amount is
 * range-checked, and one of three save requests is chosen by order_type ("3", "2", anything else);
 * each closes the screen on success.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductDetailsLevelEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetPriceBody
import cn.evretra.android.saas.sales.entity.sales.SettlePriceProductReq
import cn.evretra.android.saas.sales.entity.sales.SettlePriceSaveReq
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

class SettledSetPriceActivity : ToolbarActivity() {

    /**
     * Read once from the intent in initView; only saveSettlePrice sends it, as agent_sell_id.
     */
    private var agentSellId: String? = null
    /**
     * Null when the PRODUCT extra is missing or of another type; every later read goes through a
     * safe call.
     */
    private var product: AgentSettledProductDetailsLevelEntity? = null

    /**
     * Copied from the product only to derive precisionType below; the save requests read the
     * rounding fields from product directly, not from these properties.
     */
    var roundingType: String? = null
    var roundingMethod: String? = null
    var precision: String? = null

    /**
     * Passed to GoodUtil.getDiscountValue so that each recomputed settled amount is formatted with
     * the product's rounding setting.
     */
    private var precisionType: Int = 0

    override fun getToolbarTitle(): CharSequence = "设置商品结算价"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settled_set_price)

        initView()
    }

    private fun initView() {
        // The extra keys must match the ones written in start.
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        product = intent.getSerializableExtra("PRODUCT") as? AgentSettledProductDetailsLevelEntity

        roundingType = product?.rounding_type
        roundingMethod = product?.rounding_method
        precision = product?.precision
        precisionType = GoodUtil.getPrecisionType(roundingType, precision)

        // A single filter array instance is set on both price fields, so both inputs get the same
        // FloorValueFilter with two digits.
        val inputFilters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        findViewById<EditText>(R.id.et_settled_price).filters = inputFilters
        findViewById<EditText>(R.id.et_other_sell_price).filters = inputFilters

        findViewById<TextView>(R.id.tv_product_name).setText(product?.product_name)
        // For order_type "3" the header shows only the business date; every other type also shows
        // the customer name.
        if (product?.order_type == "3") {
            findViewById<TextView>(R.id.tv_custom_and_date).setText("业务日期:" + product?.tdate + "")
        } else {
            findViewById<TextView>(R.id.tv_custom_and_date).setText("客户:" + product?.custom_name + "     业务日期:" + product?.tdate + "")
        }

        //订单类型 2、3 不显示售卖金额/单价
        if (product?.order_type == "2") {
            findViewById<LinearLayout>(R.id.ll_sell_amount_price).visibility = View.GONE
        } else if (product?.order_type == "3") {
            findViewById<LinearLayout>(R.id.ll_sell_amount_price).visibility = View.GONE
        }

        //定装商品隐藏重量，散装商品隐藏件数
        if (TransformUtil.isFixed(product?.is_fixed)) {
            findViewById<LinearLayout>(R.id.ll_sell_weight).visibility = View.GONE
        } else if (TransformUtil.isFixedMultiUnit(product?.is_fixed)) {
            findViewById<LinearLayout>(R.id.ll_sell_weight).visibility = View.GONE
        } else if (TransformUtil.isBulk(product?.is_fixed)) {
            findViewById<LinearLayout>(R.id.ll_sell_package).visibility = View.GONE
        }

        findViewById<EditText>(R.id.et_settled_price)
            .addTextChangedListener(object : TextWatcher {
                var beforeStr: String = ""
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    beforeStr = s.toString()
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // The amount depends on whether the typed price equals the product's sell
                    // price. With price 10 and quantity 3, typing 8 shows 24. Typing 10 with
                    // old_quantity 5 and product_return_amount 20 gives 50 - 20 = 30. A result of
                    // zero or below, such as 1 × 10 - 20 = -10, is shown as "0".
                    if (!BigDecimalUtils.equalsOther(s.toString(), product?.price)) {
                        //结算金额 = 结算价 * 数量
                        val settledAmount =
                            BigDecimalUtils.mul(s.toString(), product?.quantity).toString()
                        findViewById<TextView>(R.id.tv_settled_amount)
                            .setText(
                                GoodUtil.getDiscountValue(
                                    precisionType,
                                    if (BigDecimalUtils.lessOrEqualsOther(settledAmount, 0))
                                        "0"
                                    else
                                        NumberUtils.toString(settledAmount)
                                )
                            )
                    } else {
                        //结算价与售价相同时：结算金额 = 结算价 * 原数量 - 退货金额
                        val oldAmount =
                            BigDecimalUtils.mul(s.toString(), product?.old_quantity).toString()
                        val settledAmount =
                            BigDecimalUtils.sub(oldAmount, product?.product_return_amount).toString()
                        findViewById<TextView>(R.id.tv_settled_amount)
                            .setText(
                                GoodUtil.getDiscountValue(
                                    precisionType,
                                    if (BigDecimalUtils.lessOrEqualsOther(settledAmount, 0))
                                        "0"
                                    else
                                        NumberUtils.toString(settledAmount)
                                )
                            )
                    }
                }
            })

        // The weight unit label comes from system settings, not from the product.
        findViewById<TextView>(R.id.tv_weight_unit).setText(SystemSettingsUtils.getWeightUnit())

        //校准商品显示包装数和"件"，其他商品显示数量和商品自己的单位
        if (TransformUtil.isCalibration(product?.is_fixed)) {
            findViewById<TextView>(R.id.tv_package)
                .setText(NumberUtils.toStringDecimal(product?.packageX))
            findViewById<TextView>(R.id.tv_package_unit).setText("件")
        } else {
            findViewById<TextView>(R.id.tv_package_unit).setText(product?.unit_name)
            findViewById<TextView>(R.id.tv_package)
                .setText(NumberUtils.toStringDecimal(product?.quantity))
        }

        findViewById<TextView>(R.id.tv_weight)
            .setText(NumberUtils.toStringDecimal(product?.weight))
        findViewById<TextView>(R.id.tv_sell_amount)
            .setText(NumberUtils.toStringDecimal(product?.sell_amount))
        findViewById<TextView>(R.id.tv_sell_price)
            .setText(NumberUtils.toStringDecimal(product?.price))
        // Order matters here. This setText fires the watcher attached above, which writes a
        // computed amount. The next line then overwrites it with the stored settle_amount, so the
        // screen opens showing the saved amount until the price is edited.
        findViewById<EditText>(R.id.et_settled_price)
            .setText(NumberUtils.toStringDecimal(product?.settle_price))
        findViewById<TextView>(R.id.tv_settled_amount)
            .setText(NumberUtils.toStringDecimal(product?.settle_amount))
        // This field is sent as sold_price by all three save paths.
        findViewById<EditText>(R.id.et_other_sell_price)
            .setText(NumberUtils.toStringDecimal(product?.sold_price))

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saving continues only when GoodUtil.isBeyond returns true for the shown amount.
                // Otherwise the out-of-range toast is shown and no request is sent.
                if (!GoodUtil.isBeyond(findViewById<TextView>(R.id.tv_settled_amount))) {
                    ToastUtils.show("结算金额已超出数值范围！")
                    return
                }

                //订单类型 3、2 各自调用单独的接口
                if (product?.order_type == "3") {
                    setConversionSettleAmount()
                } else if (product?.order_type == "2") {
                    setClientSettleAmount()
                } else {
                    saveSettlePrice()
                }
            }
        })
    }

    /**
     * Used for order_type "3". It sends the typed price and shown amount exactly as displayed,
     * with no unit conversion, together with the product's rounding fields and the configured sell
     * weight unit. The request is bound to the activity's lifecycle by bindUntilDestroy, and the
     * activity finishes after a success toast.
     */
    private fun setConversionSettleAmount() {
        val body: AgentSettledSetPriceBody = AgentSettledSetPriceBody()
        body.id = product?.id
        // Both endpoint bodies read the same views in the same mapping: the typed price as
        // settle_price, the shown amount as settle_amount. A change here should be mirrored in
        // setClientSettleAmount.
        body.settle_price = findViewById<EditText>(R.id.et_settled_price).text.toString()
        body.settle_amount = findViewById<TextView>(R.id.tv_settled_amount).text.toString()
        body.sold_price = findViewById<EditText>(R.id.et_other_sell_price).text.toString()
        body.rounding_type = product?.rounding_type
        body.rounding_method = product?.rounding_method
        body.precision = product?.precision

        // When no config is available, sell_weight_unit is left null.
        val config = SystemSettingsUtils.getConfig()
        body.sell_weight_unit = config?.sellWeightUnit

        LogService
            .setConversionSettleAmount(body)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("设置成功!")
                    finish()
                }
            })
    }

    /**
     * Used for order_type "2". It builds the same body as setConversionSettleAmount and differs
     * only in the LogService endpoint it posts to.
     */
    private fun setClientSettleAmount() {
        val body: AgentSettledSetPriceBody = AgentSettledSetPriceBody()
        body.id = product?.id
        body.settle_price = findViewById<EditText>(R.id.et_settled_price).text.toString()
        body.settle_amount = findViewById<TextView>(R.id.tv_settled_amount).text.toString()
        body.sold_price = findViewById<EditText>(R.id.et_other_sell_price).text.toString()
        body.rounding_type = product?.rounding_type
        body.rounding_method = product?.rounding_method
        body.precision = product?.precision

        val config = SystemSettingsUtils.getConfig()
        body.sell_weight_unit = config?.sellWeightUnit

        LogService
            .setClientSettleAmount(body)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("设置成功!")
                    finish()
                }
            })
    }

    /**
     * Used for every order type other than "2" and "3". It sends a single-item products list under
     * the product's sell_id. Both prices are converted through UnitUtils.getPriceWithUnitInverse,
     * and no settled amount is sent, unlike the two LogService paths.
     */
    private fun saveSettlePrice() {
        val req: SettlePriceSaveReq = SettlePriceSaveReq()
        req.sell_id = product?.sell_id
        var products: ArrayList<SettlePriceProductReq> = ArrayList<SettlePriceProductReq>()

        var req1: SettlePriceProductReq = SettlePriceProductReq()
        req1.id = product?.id
        req1.product_id = product?.product_id
        req1.agent_sell_id = agentSellId
        req1.batch_number = product?.batch_number
        // Fixed and fixed multi-unit products share one conversion flag. Bulk and calibration
        // products pass false.
        val isFixed1 = TransformUtil.isFixed(product?.is_fixed) || TransformUtil.isFixedMultiUnit(
            product?.is_fixed
        )
        val settledPrice = UnitUtils.getPriceWithUnitInverse(
            isFixed1,
            findViewById<EditText>(R.id.et_settled_price).text.toString()
        )
        val isFixed2 = TransformUtil.isFixed(product?.is_fixed) || TransformUtil.isFixedMultiUnit(
            product?.is_fixed
        )
        val price = UnitUtils.getPriceWithUnitInverse(
            isFixed2,
            findViewById<EditText>(R.id.et_other_sell_price).text.toString()
        )
        // The converted values are stored as returned by UnitUtils.getPriceWithUnitInverse, not as
        // the raw field text.
        req1.settle_price = settledPrice
        req1.sold_price = price
        products.add(req1)
        req.products = products

        // Only this observer overrides showProgressDialog to return the activity. The two
        // LogService calls keep HttpObserver's default.
        SalesOrderService.saveSettlePrice(req)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("设置成功!")
                    finish()
                }

                override fun showProgressDialog(): Context? {
                    return activity
                }
            })
    }

    companion object {
        /**
         * Both extras use the keys initView reads. The item is read back with
         * getSerializableExtra, so the entity travels as a Serializable; a null item leaves every
         * product-derived field empty or unset on the new screen.
         */
        fun start(context: Activity, agentSellId: String?, item: AgentSettledProductDetailsLevelEntity?) {
            val intent = Intent(context, SettledSetPriceActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("PRODUCT", item)
            context.startActivity(intent)
        }
    }
}
