package cn.evretra.android.saas.sales.ui.module.summary

import java.io.Serializable

/** A batch row of the batch pickers: its shown name, batch number and consignment id. */
class CommonBatchInfo : Serializable {
    var name: String? = null
    var batchNumber: String? = null
    var agentSellId: String? = null
}
