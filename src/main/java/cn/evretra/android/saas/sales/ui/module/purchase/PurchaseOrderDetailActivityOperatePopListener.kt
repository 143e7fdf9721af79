/*
 * Dispatches the action chosen in the operations popup to the activity, its presenter, or another
 * screen, matching on the action's string code; an unmatched code does nothing.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import cn.evretra.android.saas.sales.ui.module.quality_inspect.QualityInspectCreateActivity
import cn.evretra.android.saas.sales.ui.view.pop.PurchaseOperatePop

class PurchaseOrderDetailActivityOperatePopListener internal constructor(private val holder: PurchaseOrderDetailActivityOperateClick) :
  PurchaseOperatePop.OnClickListener {

  override fun onClick(state: String) {
    when (state) {
      //0=保存,3=提交
      "0", "3" -> {
        // Save and submit reach the presenter only when checkData passes, and the body is built
        // with the same code that was chosen.
        if (holder.activity.checkData()) {
          holder.activity.purchaseOrderDetailPresenter.submitPurchaseOrder(
              holder.activity.buildBody(state))
        }
      }
      //撤销
      "REVOKE" -> {
        holder.activity.showRevokeDialog()
      }
      //删除
      "DELETE" -> {
        holder.activity.showDeleteDialog()
      }
      //编辑（新增/编辑）
      "MODIFY" -> {
        // Reopens the detail screen in edit mode; a null purchaseId is passed as an empty string.
        PurchaseOrderDetailActivity.start(holder.activity, holder.activity.purchaseId?:"", true)
      }
      //保存（新增/编辑）
      "SAVE" -> {
        // Unlike code "0" above, this path sends the body straight to requestModify with no
        // checkData call.
        holder.activity.purchaseOrderDetailPresenter.requestModify(holder.activity.buildBody("0"))
      }
      //采购完成
      "FINISH" -> {
        holder.activity.purchaseOrderDetailPresenter.checkSellOut(
          holder.activity.purchaseId, holder.activity.warehouse?.warehouseId)
      }
      //验货创建
      "QUALITY_CREATE" -> {
        QualityInspectCreateActivity.start(
          holder.activity, holder.activity.purchaseId, true)
      }
      //退货
      "RETURN" -> {
        BuyReturnOrderActivity.start(holder.activity, holder.activity.orderDetail)
      }
      //取消完成
      "FINISH_CANCEL" -> {
        holder.activity.showSellOutDialog(false)
      }
    }
  }
}
