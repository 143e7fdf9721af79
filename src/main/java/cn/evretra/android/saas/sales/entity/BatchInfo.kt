package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class BatchInfo(var batchNumber: String? = null, var name: String? = null) : Serializable {
    var shopId: String? = null
}
