/*
 * Carries the filter values for a sales summary search and is Serializable so it can travel
 * between screens; setClear resets every filter but the date range.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class SellSummarySearch : Serializable {
    var product_id: String=""
    var product_name: String?=null
    var cat_id: String?=null
    var cat_name: String?=null
    var batch_type:Int=0
    var batch_name: String?=null
    /**
     * Both dates start from the same stored "sp_tdate" value, read once when the object is built.
     */
    var beginDate: String? = SpUtils.getString("sp_tdate")
    var endDate:String? = SpUtils.getString("sp_tdate")
    /**
     * 业务主体 :0.门店,1.供货商
     */
    var owner_id: String = ""
    var owner_name: String = ""
    /**
     * 商品类型 :0.自有,1.代卖
     */
    var is_agent: String = ""

    /*批次号*/
    var batch_number: String? = null


    /**
     * Leaves beginDate and endDate as they are; cat_id becomes "" rather than null.
     */
    fun setClear() {
        product_id = ""
        product_name = null
        cat_id = ""
        cat_name = null
        batch_type = 0
        batch_name = null
        owner_id = ""
        owner_name = ""
        is_agent = ""
        batch_number = null
    }

}
