/*
 * Edits the opening stock of one Warehouse item. start() passes a type flag, a fixed weight and
 * the item in the intent, and initView() reads them back. initView() fills in the package, weight
 * and cost fields, then shows or hides the rows for the product type. The save button checks price
 * times quantity and sends the updated item back to the caller.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import kotlinx.android.synthetic.main.activity_stock_init_detail.*

/**
 * 期初库存详情
 */
class StockInitDetailActivity : ToolbarActivity() {

    companion object {
        /**
         * 启动
         *
         * @param activity        父启动节点
         * @param isFixed         商品类型
         * @param fixedWeight     定量商品规格重量
         * @param stockInitDetail 期初库存商品
         */
        fun start(
                activity: Activity,
                isFixed: String?,
                fixedWeight: String?,
                stockInitDetail: Warehouse?
        ) {
            val intent = Intent(activity, StockInitDetailActivity::class.java)
            intent.putExtra("isFix", isFixed)
            intent.putExtra("fixedWeight", fixedWeight)
            intent.putExtra("stockInitDetail", stockInitDetail)
            // The caller's onActivityResult must match request code 4441 and read the item from
            // the "stockInitDetail" extra.
            activity.startActivityForResult(intent, 4441)
        }
    }

    // Read from the intent in initView() and changed in place by the save listener, which then
    // returns it.
    private var stockInitDetail: Warehouse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_init_detail)
        initView()
    }

    /**
     * 初始化View
     */
    private fun initView() {
        val isFixed = intent.getStringExtra("isFix")
        stockInitDetail = intent.getSerializableExtra("stockInitDetail") as Warehouse?
        setToolbarTitle(stockInitDetail?.name)
        // Fields are only filled when the stored value parses to something other than 0.0, so a
        // zero value leaves its field empty.
        if (NumberUtils.toDouble(stockInitDetail?.packageValue) != 0.0) {
            et_package.setText(NumberUtils.toStringDecimal(stockInitDetail?.packageValue))
        }
        if (NumberUtils.toDouble(stockInitDetail?.weight) != 0.0) {
            et_weight.setText(NumberUtils.toStringDecimal(stockInitDetail?.weight))
        }
        if (NumberUtils.toDouble(stockInitDetail?.cost_price) != 0.0) {
            et_price.setText(NumberUtils.toStringDecimal(stockInitDetail?.cost_price))
        }
        // One filter instance with two digits is shared by all three fields.
        val filters = arrayOfNulls<InputFilter>(1)
        val filter = FloorValueFilter().setDigits(2)
        filters[0] = filter
        et_package.filters = filters
        et_weight.filters = filters
        et_price.filters = filters
        // Both fixed types count by piece, so the package row is shown, the weight row is hidden
        // and the price is per piece.
        if (TransformUtil.isFixedMultiUnit(isFixed) or TransformUtil.isFixed(isFixed)) {
            ll_package.visibility = View.VISIBLE
            ll_weight.visibility = View.GONE
            tv_price_unit.text = "元/件"
            et_package.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(sequence: CharSequence) {
                    // Only the plain fixed type gets a weight, fixedWeight times the package
                    // count: for example, 2.5 and 4 give 10. The hidden weight field still takes
                    // this value and it is saved.
                    if (TransformUtil.isFixed(isFixed)) {
                        et_weight.setText(NumberUtils.toStringDecimal(
                                NumberUtils.mul(NumberUtils.toString(intent.getStringExtra("fixedWeight")), NumberUtils.toString(sequence))))
                    }
                }
            })
        } else {
            // The weight row is always shown here and the price is per weight unit. The package
            // row also appears for calibration products.
            ll_package.visibility = if (TransformUtil.isCalibration(isFixed)) View.VISIBLE else View.GONE
            ll_weight.visibility = View.VISIBLE
            tv_price_unit.text = "元/" + SystemSettingsUtils.getWeightUnit()
        }
        tv_weight_unit.text = SystemSettingsUtils.getWeightUnit()
        bt_save.setOnClickListener {
            var price: Double
            var count: Double
            // Quantity is the package count for the fixed types and the weight otherwise: a price
            // of 3 with a weight of 10 checks 30.
            if (TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)) {
                price = NumberUtils.toDouble(et_price)
                count = NumberUtils.toDouble(et_package)
            } else {
                price = NumberUtils.toDouble(et_price)
                count = NumberUtils.toDouble(et_weight)
            }
            // A false result from isBeyond shows the out-of-range toast and leaves the screen
            // open.
            if (!GoodUtil.isBeyond(price * count)) {
                ToastUtils.showShort("已超出数值范围！")
                return@setOnClickListener
            }
            val intent = Intent()
            // All three fields are written back whatever the type, including the text of hidden
            // rows.
            stockInitDetail?.packageValue = NumberUtils.toStringDecimal(et_package.text)
            stockInitDetail?.weight = NumberUtils.toStringDecimal(et_weight.text)
            stockInitDetail?.cost_price = NumberUtils.toStringDecimal(et_price.text)
            intent.putExtra("stockInitDetail", stockInitDetail)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
