/*
 * Request body for updating a payment on a sale, with snake_case property names, so a name-based
 * serializer emits the keys as they are written.
 */
package cn.evretra.android.saas.sales.entity

class UpdatePayBody(){
    var sell_id: String? = null
    var account_id: String? = null
    var charge_type: Int = 0
    /**
     * Numeric fields default to zero rather than null, so an unset value cannot be told apart from
     * a real zero.
     */
    var result_code: Long = 0
    var pay_type: String? = null
    var trans_sequence: Long = 0
    var card_name: String? = null
    var shilded_pan: String? = null
    var pan: String? = null
    var trans_time: String? = null
    var term_no: String? = null
    var cust_name: String? = null
    var description: String? = null
    var card_org: String? = null
    var card_issuer: String? = null
    var ret_amt: Long = 0
    var fee_amt: Long = 0
    var ref_no: String? = null
    var cust_no: String? = null
    var input_mode: Long = 0
    var amount: Long = 0
    var qrcode_order: String? = null
}
