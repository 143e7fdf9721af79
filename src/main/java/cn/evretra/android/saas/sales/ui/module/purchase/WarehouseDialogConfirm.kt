/*
 * When called back with a confirm dialog, it saves true through SpUtils under the common warehouse
 * dialog key.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.Constant

private object WarehouseDialogConfirm : (CommonConfirmDialog2) -> Unit {

    override fun invoke(it: CommonConfirmDialog2) {
        SpUtils.put(Constant.SP_SHOW_COMMON_WAREHOUSE_DIALOG, true)
    }
}
