/*
 * Models one entry of an app list as mutable, nullable fields and derives its icon from appId. The
 * fields are set from outside with no validation. Only appId feeds the computed image property, so
 * changing appId changes the icon returned on the next read. The other fields take no part in the
 * mapping.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.R

class AppEntity {
    /**
     * appId is the only key for image. It is compared as text, not parsed as a number, so values
     * such as "30027" must arrive exactly in that form.
     */
    var appId:String? = null
    var typeId:String? = null
    var name:String? = null
    var description:String? = null
    var key:String? = null
    var state:String? = null
    var isAdd:String? = null
    /**
     * Unlike the nullable string fields, type is a non-null Int that starts at 0 and is
     * independent of typeId.
     */
    var type:Int = 0

    /**
     * Computed on every read and never stored, so it always reflects the current appId and there
     * is no backing field to keep in sync.
     */
    val image:Int
        get() {
            // Exact string match on appId: for example "8" gives R.mipmap.ic_home_purchase_new,
            // while "08", " 8", "7", "12" or null fall through to else. Keys are unique, so the
            // order of branches does not affect the result. A new entry needs only another branch
            // here with its mipmap resource.
            val resId:Int = when(appId) {
                "1" ->
                    R.mipmap.ic_home_collect_new
                "2" ->
                    R.mipmap.ic_home_sell_new
                "3" ->
                    R.mipmap.ic_home_sell_history_new
                "4" ->
                    R.mipmap.ic_home_sell_return_history_new
                "5" ->
                    R.mipmap.ic_home_box_return_new
                "6" ->
                    R.mipmap.ic_home_sell_summary_new
                "8" ->
                    R.mipmap.ic_home_purchase_new
                "9" ->
                    R.mipmap.ic_home_purchase_history_new
                "10" ->
                    R.mipmap.ic_home_agent_new
                "11" ->
                    R.mipmap.ic_home_stock_query_new
                "13" ->
                    R.mipmap.ic_home_account_log_new
                "14" ->
                    R.mipmap.ic_home_loan_new
                "15" ->
                    R.mipmap.ic_home_owner_log_new
                "16" ->
                    R.mipmap.ic_home_custom_log_new
                "17" ->
                    R.mipmap.ic_home_supplier_log_new
                "18" ->
                    R.mipmap.ic_home_agent_history_new
                "19" ->
                    R.mipmap.ic_home_check_new
                "20" ->
                    R.mipmap.ic_home_adjust_add_new
                "21" ->
                    R.mipmap.ic_home_loss_new
                "22" ->
                    R.mipmap.ic_home_split_new
                "23" ->
                    R.mipmap.ic_home_product_manage_new
                "24" ->
                    R.mipmap.ic_home_custom_manage_new
                "25" ->
                    R.mipmap.ic_home_supplier_manage_new
                "26" ->
                    R.mipmap.ic_home_owner_manage_new
                "100" ->
                    R.mipmap.icon_jicaiyi
                "101" ->
                    R.mipmap.icon_daicaiyi
                "102" ->
                    R.mipmap.icon_beihuoyi
                "103" ->
                    R.mipmap.icon_sumaiyi
                "104" ->
                    R.mipmap.icon_zhuanrangyi
                "106" ->
                    R.mipmap.icon_yuyue
                "107" ->
                    R.mipmap.icon_yuetai
                "108" ->
                    R.mipmap.icon_wuliu
                "30027" ->
                    R.mipmap.ic_home_settle_history_new
                "30028" ->
                    R.mipmap.ic_home_allot_new
                "30029" ->
                    R.mipmap.ic_home_give_new
                "30030" ->
                    R.mipmap.ic_home_assembly_order_new
                "60027" ->
                    R.mipmap.ic_home_purchase_return_history_new
                "90027" ->
                    R.mipmap.ic_home_agent_manage_new
                "90028" ->
                    R.mipmap.ic_home_client_sell_new
                "90029" ->
                    R.mipmap.ic_home_client_sell_history_new
                "90030" ->
                    R.mipmap.ic_home_client_sale_input_new
                "120027" ->
                    R.mipmap.ic_home_collect_money_sumary_new
                "120028" ->
                    R.mipmap.ic_home_replenish_money_new
                "120029" ->
                    R.mipmap.ic_home_replenish_good_new
                "120030" ->
                    R.mipmap.ic_home_allot_report_new
                "120031" ->
                    R.mipmap.ic_home_box_report_new
                "120032" ->
                    R.mipmap.ic_home_mall_product_manage_new
                "120033" ->
                    R.mipmap.ic_home_mall_order_manage
                "120034" ->
                    R.mipmap.ic_home_mall_solitaire_manage_new
                "120035" ->
                    R.mipmap.ic_home_quality_inspect_history_new
                "120036" ->
                    R.mipmap.ic_home_complain_history_new
                "130000" ->
                    R.mipmap.ic_home_advance_payment_two_new
                "130001" ->
                    R.mipmap.ic_home_advance_payment_one_new
                else -> 0
            }

            // A result of 0 means no branch matched. Android never generates 0 as a resource ID,
            // so callers should check for it before passing it to an image view.
            return resId

        }


}
