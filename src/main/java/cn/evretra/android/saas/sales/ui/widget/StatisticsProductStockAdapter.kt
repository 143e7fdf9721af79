/*
 * Binds one row per product stock statistic into a list, showing opening, inbound, outbound,
 * pre-check and difference quantities. BaseQuickAdapter inflates
 * item_list_statistics_product_stock for each entry and calls convert. convert reads the row's
 * views and picks one of four layouts from item.isFixed: multi-unit package lists, bulk weight,
 * fixed package counts, or weight plus a second package row in ll_jian. The TransformUtil checks
 * run in that order, so the first one that passes decides the layout. Every branch sets the
 * ll_jian visibility and the difference color, because a recycled row keeps whatever an earlier
 * item left in it.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The given list goes straight to BaseQuickAdapter as its data, and this class adds no state of
 * its own; rows are filled only through convert.
 */
class StatisticsProductStockAdapter(data: List<StatisticsDetail.ProductStock>) : BaseQuickAdapter<StatisticsDetail.ProductStock, BaseViewHolder>(R.layout.item_list_statistics_product_stock, data) {


    /**
     * Called by the base adapter for each bound position. item.isFixed must be non-null, since
     * each branch test applies !! to it and throws NullPointerException otherwise.
     */
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.ProductStock) {

        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val tvBatch = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch)

        val tvInit = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_init)
        val tvIn = helper.getView<TextView>(R.id.tv_in)
        val tvOut = helper.getView<TextView>(R.id.tv_out)
        val tvCheckBefore = helper.getView<TextView>(R.id.tv_check_before)
        val tvDiff = helper.getView<TextView>(R.id.tv_diff)

        val tvJianInit = helper.getView<TextView>(R.id.tv_jian_init)
        val tvJianIn = helper.getView<TextView>(R.id.tv_jian_in)
        val tvJianOut = helper.getView<TextView>(R.id.tv_jian_out)
        val tvJianCheckBefore = helper.getView<TextView>(R.id.tv_jian_check_before)
        val tvJianDiff = helper.getView<TextView>(R.id.tv_jian_diff)
        val llJian = helper.getView<LinearLayout>(R.id.ll_jian)
        tvName.text = item.productName
        // A null or empty batch number shows "-" rather than a blank cell.
        if (item.batchNumber.isNullOrEmpty()) {
            tvBatch.text = "-"
        } else {
            tvBatch.text = item.batchNumber
        }

        // Multi-unit layout: each quantity arrives as a list of display strings, shown one per
        // line, and the weight fields are not read here.
        if (TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
            llJian.visibility = View.GONE
            var initStr = ""
            // Joins the entries with "\n" and no trailing break, so ["a","b","c"] gives "a\nb\nc"
            // and an empty list leaves "". The same pattern repeats for the in, out, check-before
            // and difference lists below.
            for (index in item.beforePackageArrShow.indices) {
                initStr = "$initStr${if (index == item.beforePackageArrShow.size - 1) {
                    item.beforePackageArrShow[index]
                } else {
                    item.beforePackageArrShow[index] + "\n"
                }}"
            }
            tvInit.text = initStr

            var inStr = ""
            for (index in item.inPackageArrShow.indices) {
                inStr = "$inStr${if (index == item.inPackageArrShow.size - 1) {
                    item.inPackageArrShow[index]
                } else {
                    item.inPackageArrShow[index] + "\n"
                }}"
            }
            tvIn.text = inStr
            var outStr = ""
            for (index in item.outPackageArrShow.indices) {
                outStr = "$outStr${if (index == item.outPackageArrShow.size - 1) {
                    item.outPackageArrShow[index]
                } else {
                    item.outPackageArrShow[index] + "\n"
                }}"
            }
            tvOut.text = outStr
            var checkBeforeStr = ""
            for (index in item.beforeCheckPackageArrShow.indices) {
                checkBeforeStr = "$checkBeforeStr${if (index == item.beforeCheckPackageArrShow.size - 1) {
                    item.beforeCheckPackageArrShow[index]
                } else {
                    item.beforeCheckPackageArrShow[index] + "\n"
                }}"
            }
            tvCheckBefore.text = checkBeforeStr
            var diffStr = ""
            for (index in item.package_d_value_arr_show.indices) {
                diffStr = "$diffStr${if (index == item.package_d_value_arr_show.size - 1) {
                    item.package_d_value_arr_show[index]
                } else {
                    item.package_d_value_arr_show[index] + "\n"
                }}"
            }
            // Only the difference falls back to "-" when its list is empty; the other four views
            // can stay blank.
            if (diffStr.isEmpty()) {
                tvDiff.text = "-"
            } else {
                tvDiff.text = diffStr
            }
            // The color comes from the numeric package_d_value, not from the joined strings, so a
            // nonzero value turns every line red. Zero resets the dark text color, which a
            // recycled row needs.
            if (NumberUtils.toDouble(item.package_d_value) != 0.toDouble()) {
                tvDiff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
            } else {
                tvDiff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            }
        } else {
            // Bulk layout: all five values are weights. Each is converted by
            // UnitUtils.getWeightWithUnit, formatted by NumberUtils.toStringDecimal and suffixed
            // with the unit from SystemSettingsUtils.
            if (TransformUtil.isBulk(item.isFixed!!)) {
                llJian.visibility = View.GONE
                tvInit.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.beforeWeight)), SystemSettingsUtils.getWeightUnit())
                tvIn.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.inWeight)), SystemSettingsUtils.getWeightUnit())
                tvOut.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.outWeight)), SystemSettingsUtils.getWeightUnit())
                tvCheckBefore.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.beforeCheckWeight)), SystemSettingsUtils.getWeightUnit())
                // Unlike the package layouts, an empty weight difference shows an empty string,
                // not "-".
                if (!TextUtils.isEmpty(item.weight_d_value)) {
                    tvDiff.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight_d_value)), SystemSettingsUtils.getWeightUnit())
                } else {
                    tvDiff.text = ""
                }
                // Any nonzero weight difference is drawn red, anything else in the dark text
                // color.
                if (NumberUtils.toDouble(item.weight_d_value) != 0.toDouble()) {
                    tvDiff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
                } else {
                    tvDiff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
                }
            } else {
                // Fixed layout: each package count is passed to NumberUtils.toString with 0 and
                // followed by the 件 suffix, and the difference uses toStringDecimal.
                if (TransformUtil.isFixed(item.isFixed!!)) {
                    llJian.visibility = View.GONE
                    tvInit.text = "${NumberUtils.toString(item.beforePackage, 0)}件"
                    tvIn.text = "${NumberUtils.toString(item.inPackage, 0)}件"
                    tvOut.text = "${NumberUtils.toString(item.outPackage, 0)}件"
                    tvCheckBefore.text = "${NumberUtils.toString(item.beforeCheckPackage, 0)}件"
                    if (!TextUtils.isEmpty(item.package_d_value)) {
                        tvDiff.text = "${NumberUtils.toStringDecimal(item.package_d_value)}件"
                    } else {
                        tvDiff.text = "-"
                    }
                    if (NumberUtils.toDouble(item.package_d_value) != 0.toDouble()) {
                        tvDiff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
                    } else {
                        tvDiff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
                    }

                    // These assignments run after the package counts above, so the four views
                    // finally show the item's initShow, inShow, outShow and beforeCheckShow
                    // strings; only tvDiff keeps its count text.
                    tvInit.text = item.initShow
                    tvIn.text = item.inShow
                    tvOut.text = item.outShow
                    tvCheckBefore.text = item.beforeCheckShow
                } else {
                    // Remaining layout: the main row shows weights as in the bulk layout, and
                    // ll_jian is made visible to carry the package counts alongside.
                    llJian.visibility = View.VISIBLE
                    tvJianInit.text = "${NumberUtils.toString(item.beforePackage, 0)}件"
                    tvJianIn.text = "${NumberUtils.toString(item.inPackage, 0)}件"
                    tvJianOut.text = "${NumberUtils.toString(item.outPackage, 0)}件"
                    tvJianCheckBefore.text = "${NumberUtils.toString(item.beforeCheckPackage, 0)}件"
                    // This line has no empty check, unlike the fixed layout, so tvJianDiff shows
                    // whatever NumberUtils.toStringDecimal returns for package_d_value, followed
                    // by 件.
                    tvJianDiff.text = "${NumberUtils.toStringDecimal(item.package_d_value)}件"

                    tvInit.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.beforeWeight)), SystemSettingsUtils.getWeightUnit())
                    tvIn.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.inWeight)), SystemSettingsUtils.getWeightUnit())
                    tvOut.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.outWeight)), SystemSettingsUtils.getWeightUnit())
                    tvCheckBefore.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.beforeCheckWeight)), SystemSettingsUtils.getWeightUnit())
                    if (!TextUtils.isEmpty(item.weight_d_value)) {
                        tvDiff.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight_d_value)), SystemSettingsUtils.getWeightUnit())
                    } else {
                        tvDiff.text = ""
                    }
                    // Only the weight difference decides the color in this layout; tvJianDiff is
                    // never recolored here.
                    if (NumberUtils.toDouble(item.weight_d_value) != 0.toDouble()) {
                        tvDiff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
                    } else {
                        tvDiff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
                    }
                }
            }
        }


    }

}
