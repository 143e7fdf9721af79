/*
 * Serializable holder for three nullable prompt texts shown in order input boxes.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettledCheckOrderEntity : Serializable {

    /** 有效销售订单输入框提示文本 */
    var show_sell: String? = null

    /** 可关联寄售费用订单输入框提示文本 */
    var show_client: String? = null

    /** 可关联寄售退货订单输入框提示文本 */
    var show_convert: String? = null

}
