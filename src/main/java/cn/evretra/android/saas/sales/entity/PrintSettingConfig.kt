/*
 * One printer configuration: device name, MAC address, model type, device number, shop, record id
 * and status.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class PrintSettingConfig : Serializable {
    var mac: String? = null
    var name: String? = null
    var modelType: String? = null
    var shopId: String? = null
    var deviceNo: String? = null
    var id: String? = null
    var status: String? = null
}
