/*
 * Builds the submit states that the purchase settings allow and shows them in a popup anchored to
 * the bottom bar. On a pick, it validates the form for that state. Only then does it send the
 * built body to the presenter.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.LinearLayout
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.pop.PurchaseOperatePop
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils

internal class PurchaseOperateClickListener(private val activity: PurchaseOrderActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val operatePop = PurchaseOperatePop(activity)
        val actions = mutableListOf<String>()
        // 开启草稿模式
        if (PurchaseSettingsUtils.isOpenDraftMode()) {
            actions.add("3")
        }
        // 开启正式单状态设置
        if (PurchaseSettingsUtils.isOpenFormalMode()) {
            actions.add("0")
        }
        // With no purchase mode set yet (the settings screen keeps at least one on), both are offered.
        if (actions.isEmpty()) actions.addAll(listOf("3", "0"))
        // Draft comes first and formal second, whether the list came from the settings or from the
        // fallback.
        operatePop.setActions(actions)
        operatePop.show(activity.findViewById<LinearLayout>(R.id.ll_bottom))
        operatePop.setOnClickListener(object : PurchaseOperatePop.OnClickListener {
            // 提交订单数据
            override fun onClick(state: String) {
                // If validation fails, nothing is submitted.
                if (activity.checkData(state)) {
                    activity.purchaseOrderPresenter.submitPurchaseOrder(activity.buildBody(state))
                }
            }
        })
    }
}
