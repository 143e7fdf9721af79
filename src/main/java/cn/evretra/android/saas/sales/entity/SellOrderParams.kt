/*
 * Gathers the inputs of one sale order into a single value: every field is a nullable String or
 * list that defaults to null, so a caller passes only the fields it has, by name. Amounts,
 * discounts, rounding choices, switches and the date are all kept as text, and line items travel
 * in nested lists of products, materials, choose entries, other amounts and voucher images.
 */
package cn.evretra.android.saas.sales.entity

/**
 * All fields are val, so use copy(...) to change one; the lists are MutableList, so their contents
 * can still change after construction.
 */
data class SellOrderParams(
        val sell_id: String? = null,
        val custom_id: String? = null,
        val warehouse_id: String? = null,
        val received_amount: String? = null,
        val note: String? = null,
        val state: String? = null,
        val tdate: String? = null,
        val discount_type: String? = null,
        val discount_value: String? = null,
        val floor_amount: String? = null,
        val discount_amount: String? = null,
        /**
         * 单据审批开关
         */
        val approve: String? = null,
        val moreAccountFlag: String? = null,
        val account_id: String? = null,
        val sell_user_id: String? = null,
        val delivery_status: String? = null,
        val delivery_user_id: String? = null,
        val car_number: String? = null,
        /**
         * 是否开启先进先出
         */
        val is_fifo: String? = null,
        val is_batch_fifo:String? = null,
        /**
         * 取整方式
         */
        val rounding_type: String? = null,
        /**
         * 取整方式
         */
        val rounding_method: String? = null,

        val precision: String? = null,

        val is_can_edit_amount: String? = null,

        val products: MutableList<ProductBean>? = null,
        val metarials: MutableList<PlasticBoxParams>? = null,
        val choose: MutableList<ChooseParams>? = null,
        val otherAmount: MutableList<OtherAmountParams>? = null,
        val voucher_img_url: MutableList<UploadImageParams>? = null
)
