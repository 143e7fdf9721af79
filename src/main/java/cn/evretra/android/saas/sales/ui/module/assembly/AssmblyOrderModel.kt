/*
 * Serializable row of an assembly template list; the adapter reads isSelected to show a check
 * mark.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import java.io.Serializable

class AssmblyOrderModel : Serializable {
    var templateId: String? = null
    var assembleId: String? = null
    var templateName: String? = null
    var originalBatchNumber: String? = null
    //是否选中
    var isSelected = false
}
