/*
 * Lets the user enter opening stock (count, weight and cost) per warehouse and hands the edited
 * list back to the caller. Callers open it through start, passing a weighing-type code, a
 * per-piece fixed weight and an optional existing list. If no list arrives, warehouses are fetched
 * from the server. Tapping a row opens a bottom dialog whose fields depend on the weighing type,
 * and saving writes into the entry in stockInitList. Confirm returns stockInitList with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.WarehouseService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.widget.ProductStockInitAdapter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import kotlinx.android.synthetic.main.activity_stock_init_list.*
import kotlinx.android.synthetic.main.dialog_good_init_edit.view.*

/**
 *
 * 期初设置页
 */
class StockInitListActivity : ToolbarActivity() {

    // Kept as one instance and filled in place with clear and addAll, so the list given to the
    // adapter at construction is the same one that is edited and returned.
    private var stockInitList = ArrayList<Warehouse>()
    // Weighing-type code from the "isFix" extra. The TransformUtil checks on it pick the dialog
    // fields and the value that cost is multiplied by.
    private var isFixed = ""
    private var productStockInitAdapter = ProductStockInitAdapter(stockInitList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_init_list)
        initView()
    }

    /**
     * 初始化界面数据
     */
    private fun initView() {

        setToolbarTitle("期初设置")
        // The caller must supply a non-null "isFix" extra, or the !! throws here.
        isFixed = intent.getStringExtra("isFix")!!
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = productStockInitAdapter
        productStockInitAdapter.isFixed = isFixed
        // The clicked position is used directly as an index into stockInitList by showEditDialog.
        productStockInitAdapter.setOnItemClickListener { _, _, position ->
            showEditDialog(position)
        }
        // Null when the caller passed no list, in which case stockInitList stays empty after the
        // clear.
        val getDatas = intent.getSerializableExtra("stockInitList") as ArrayList<Warehouse>?
        stockInitList.clear()
        if (getDatas != null) {
            stockInitList.addAll(getDatas!!)
        }

        // A missing or empty incoming list is treated as "not set up yet" and triggers the
        // warehouse fetch. Otherwise the adapter is only refreshed.
        if (stockInitList.isEmpty()) {
            requestWarehouseList()
        } else {
            productStockInitAdapter.notifyDataSetChanged()
        }

        // Returns the whole list, edited entries included, under the same "stockInitList" key it
        // arrived in.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("stockInitList", stockInitList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        /**
         * @param activity 来源Activity
         * @param isFixed  定标计重类型
         * @param fixedWeight 定标重量
         */
        fun start(activity: Activity, isFixed: String?, fixedWeight: String?, stockInitList: ArrayList<Warehouse>?) {

            val intent = Intent(activity, StockInitListActivity::class.java)
            intent.putExtra("isFix", isFixed)
            intent.putExtra("fixedWeight", fixedWeight)
            intent.putExtra("stockInitList", stockInitList)
            // The result comes back to the calling activity under request code 4440.
            activity.startActivityForResult(intent, 4440)
        }
    }

    // Builds and shows the edit dialog for one row, prefilled from that Warehouse. It writes the
    // values back into the same object only when Save passes the range check.
    private fun showEditDialog(position: Int) {
        val item = stockInitList[position]

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_good_init_edit, null)
        view.tv_warehouse_name.text = item.name
        val ll_number = view.ll_number
        val ll_weight = view.ll_weight
        val et_number = view.et_number
        val tv_weight_label = view.tv_weight_label
        val et_weight = view.et_weight
        val tv_price_label = view.tv_price_label
        val et_price = view.et_price
        val tv_save = view.tv_save
        // Fixed type: the count is entered and weight is hidden. On every count change, weight is
        // filled with NumberUtils.mul of the "fixedWeight" extra and the typed count.
        if (TransformUtil.isFixed(isFixed)) {
            ll_number.visibility = View.VISIBLE
            ll_weight.visibility = View.GONE
            tv_price_label.text = "库存成本(元/件)"
            et_number.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    if (TransformUtil.isFixed(isFixed)) {
                        et_weight.setText(NumberUtils.toStringDecimal(
                                NumberUtils.mul(NumberUtils.toString(intent.getStringExtra("fixedWeight")), NumberUtils.toString(s))))
                    }
                }
            })

        } else {
            // Calibration type shows both count and weight. Any other non-fixed type shows weight
            // only, and cost is per weight unit.
            if (TransformUtil.isCalibration(isFixed)) {
                ll_number.visibility = View.VISIBLE
            } else {
                ll_number.visibility = View.GONE
            }
            ll_weight.visibility = View.VISIBLE
            tv_price_label.text = "库存成本(元/" + SystemSettingsUtils.getWeightUnit() + ")"
            tv_weight_label.text = "库存重量(" + SystemSettingsUtils.getWeightUnit() + ")"
        }
        // One filter instance with 2 digits is shared by all three inputs.
        val floorValueFilter = FloorValueFilter()
        floorValueFilter.setDigits(2)
        val filters = arrayOf<InputFilter>(floorValueFilter)
        et_number.filters = filters
        et_weight.filters = filters
        et_price.filters = filters

        // Values are prefilled only when non-zero, so an empty or zero value leaves the field
        // blank.
        if (NumberUtils.toDouble(item.packageValue) != 0.0) {
            et_number.setText(NumberUtils.toStringDecimal(item.packageValue))
        }
        if (NumberUtils.toDouble(item.weight) != 0.0) {
            et_weight.setText(NumberUtils.toStringDecimal(item.weight))
        }
        if (NumberUtils.toDouble(item.cost_price) != 0.0) {
            et_price.setText(NumberUtils.toStringDecimal(item.cost_price))
        }

        val holder = ViewHolder(view)
        val plus = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnClickListener { plus, view ->
                    when (view.id) {
                        R.id.iv_close -> plus.dismiss()
                    }
                }
                .create()
        plus.show()
        // For fixed and fixed multi-unit types the multiplier is the count field. For all others
        // it is the weight field. For example, a count of 3 at price 10 checks a total of 30.
        tv_save.setOnClickListener {
            val costPrice: Double
            val weight: Double
            if (TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)) {
                costPrice = NumberUtils.toDouble(et_price)
                weight = NumberUtils.toDouble(et_number)
            } else {
                costPrice = NumberUtils.toDouble(et_price)
                weight = NumberUtils.toDouble(et_weight)
            }
            // Save is refused with a toast, and the dialog stays open, when GoodUtil.isBeyond
            // returns false for the total.
            if (!GoodUtil.isBeyond(costPrice * weight)) {
                ToastUtils.showShort("已超出数值范围！")
                return@setOnClickListener
            }
            // All three fields are written back whether visible or not. A hidden field keeps its
            // prefilled text, or the weight derived from the count.
            item.packageValue = NumberUtils.toStringDecimal(et_number.text)
            item.weight = NumberUtils.toStringDecimal(et_weight.text)
            item.cost_price = NumberUtils.toStringDecimal(et_price.text)
            // Only the edited row is redrawn.
            productStockInitAdapter.notifyItemChanged(position)
            plus.dismiss()
        }
    }

    private fun requestWarehouseList() {
        // Runs only when stockInitList is empty, so the appended results become the whole list.
        WarehouseService.list(0, Integer.MAX_VALUE)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Warehouse>>() {

                    override fun onSucceed(t: ListData<Warehouse>?) {
                        // A null body or list leaves the table empty without an error.
                        var warehouseEntityList = t?.list
                        if (warehouseEntityList != null) {
                            stockInitList.addAll(warehouseEntityList)
                            productStockInitAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Handles request 4441, which carries one Warehouse under "stockInitDetail". Its count,
        // weight and cost are copied into each entry with the same warehouseId.
        if (resultCode == Activity.RESULT_OK && requestCode == 4441) {
            val stockResult = data?.getSerializableExtra("stockInitDetail") as Warehouse?
            for (warehouseEntity in stockInitList) {
                if (warehouseEntity.warehouseId == stockResult?.warehouseId) {
                    warehouseEntity.packageValue = stockResult?.packageValue
                    warehouseEntity.weight = stockResult?.weight
                    warehouseEntity.cost_price = stockResult?.cost_price
                }
            }
            productStockInitAdapter.notifyDataSetChanged()
        }
    }
}
