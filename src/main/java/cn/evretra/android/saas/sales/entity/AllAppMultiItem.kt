/*
 * Models one cell of a multi-type app grid for the BaseRecyclerViewAdapterHelper library. The
 * adapter reads getItemType to pick a layout, and getImage turns the string app_id into a drawable
 * resource. Every field is mutable and starts at 0 or null, so callers fill it in after
 * construction.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.R
import com.chad.library.adapter.base.entity.MultiItemEntity

class AllAppMultiItem : MultiItemEntity{

    /**
     * Returned unchanged by getItemType, so this value is what selects the item layout; it stays 0
     * unless set.
     */
    var type = 0
    /**
     * getImage compares this as text, so ids must arrive as exact strings, not numbers.
     */
    var app_id: String? = null
    var name: String? = null
    var is_add: String? = null
    var cateName: String? = null
    var spanSize = 0

    /**
     * Meets the MultiItemEntity contract by returning type as it is.
     */
    override fun getItemType(): Int {
        return type
    }

    // 按应用id取首页图标，未知id返回0
    fun getImage(): Int {
        // Matches the whole string exactly. For example, "2" gives ic_home_sell_new, while "02",
        // "7" or a null app_id fall to else and return 0. Android never uses 0 as a real resource
        // id, so callers should treat 0 as no icon.
        return when (app_id) {
            "1" -> R.mipmap.ic_home_collect_new
            "2" -> R.mipmap.ic_home_sell_new
            "3" -> R.mipmap.ic_home_sell_history_new
            "4" -> R.mipmap.ic_home_sell_return_history_new
            "5" -> R.mipmap.ic_home_box_return_new
            "6" -> R.mipmap.ic_home_sell_summary_new
            "8" -> R.mipmap.ic_home_purchase_new
            "9" -> R.mipmap.ic_home_purchase_history_new
            "10" -> R.mipmap.ic_home_agent_new
            "11" -> R.mipmap.ic_home_stock_query_new
            "13" -> R.mipmap.ic_home_account_log_new
            "14" -> R.mipmap.ic_home_loan_new
            "15" -> R.mipmap.ic_home_owner_log_new
            "16" -> R.mipmap.ic_home_custom_log_new
            "17" -> R.mipmap.ic_home_supplier_log_new
            "18" -> R.mipmap.ic_home_agent_history_new
            "19" -> R.mipmap.ic_home_check_new
            "20" -> R.mipmap.ic_home_adjust_add_new
            "21" -> R.mipmap.ic_home_loss_new
            "22" -> R.mipmap.ic_home_split_new
            "23" -> R.mipmap.ic_home_product_manage_new
            "24" -> R.mipmap.ic_home_custom_manage_new
            "25" -> R.mipmap.ic_home_supplier_manage_new
            "26" -> R.mipmap.ic_home_owner_manage_new
            "30027" -> R.mipmap.ic_home_settle_history_new
            "30028" -> R.mipmap.ic_home_allot_new
            "30029" -> R.mipmap.ic_home_give_new
            "30030" -> R.mipmap.ic_home_assembly_order_new
            "60027" -> R.mipmap.ic_home_purchase_return_history_new
            "90027" -> R.mipmap.ic_home_agent_manage_new
            "90028" -> R.mipmap.ic_home_client_sell_new
            "90029" -> R.mipmap.ic_home_client_sell_history_new
            "90030" -> R.mipmap.ic_home_client_sale_input_new
            "120027" -> R.mipmap.ic_home_collect_money_sumary_new
            "120028" -> R.mipmap.ic_home_replenish_money_new
            "120029" -> R.mipmap.ic_home_replenish_good_new
            "120030" -> R.mipmap.ic_home_allot_report_new
            "120031" -> R.mipmap.ic_home_box_report_new
            "120032" -> R.mipmap.ic_home_mall_product_manage_new
            "120033" -> R.mipmap.ic_home_mall_order_manage
            "120034" -> R.mipmap.ic_home_mall_solitaire_manage_new
            "120035" -> R.mipmap.ic_home_quality_inspect_history_new
            "120036" -> R.mipmap.ic_home_complain_history_new
            "130000" -> R.mipmap.ic_home_advance_payment_two_new
            "130001" -> R.mipmap.ic_home_advance_payment_one_new
            else -> 0
        }
    }
}
