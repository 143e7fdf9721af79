/*
 * A stateless callback for the warehouse confirm dialog that stores true under the
 * SP_SHOW_COMMON_WAREHOUSE_DIALOG preference key when invoked.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.Constant

internal object PurchaseOrderDetailActivityWarehouseDialogConfirm : (CommonConfirmDialog2) -> Unit {
  override fun invoke(it: CommonConfirmDialog2) {
    SpUtils.put(Constant.SP_SHOW_COMMON_WAREHOUSE_DIALOG, true)
  }
}
