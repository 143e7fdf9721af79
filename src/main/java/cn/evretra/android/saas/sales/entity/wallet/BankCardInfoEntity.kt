package cn.evretra.android.saas.sales.entity.wallet

/**
 * 银行卡信息
 */

class BankCardInfoEntity {

    /**
     * card_num :
     * bank_name : 中国建设银行
     * is_fake : false
     * card_type : 借记卡
     * request_id : b0a65dbc9c7e4b7b92ef34856209eae6
     * success : true
     * valid_date : 2022-11-08 17:51:02
     */

    var card_num: String? = null
    var bank_name: String? = null
    /**
     * Every field, even the yes/no ones is_fake and success, is held as a string, so compare
     * against text rather than Boolean values.
     */
    var is_fake: String? = null
    var card_type: String? = null
    var request_id: String? = null
    var success: String? = null
    var valid_date: String? = null
}
