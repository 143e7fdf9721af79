/*
 * Models a return order on a mall order. Its goods reuse OrderData.Product and its images are
 * UploadImageEntity. It keeps its own return number and date beside those of the source order,
 * along with a reason and a reject reason.
 */
package cn.evretra.android.saas.sales.entity.lujia

import cn.evretra.android.saas.sales.entity.UploadImageEntity
import java.io.Serializable

class ServiceOrderData : Serializable {
    var order_status: String? = null
    var order_id: String? = null
    var account_id: String? = null
    var product_list: List<OrderData.Product>? = null
    var custom_name: String? = null
    var user_phone: String? = null
    var order_status_name: String? = null
    var return_id: String? = null
    var return_tdate: String? = null
    var create_time: String? = null
    var img: List<UploadImageEntity>? = null
    var order_no: String? = null
    var real_total_amount: String? = null
    var reason: String? = null
    var reject_reason: String? = null
    var return_order_no: String? = null
}
