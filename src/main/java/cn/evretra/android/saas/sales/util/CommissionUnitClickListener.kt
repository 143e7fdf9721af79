package cn.evretra.android.saas.sales.util

import android.content.Context
import android.view.View
import cn.evretra.android.common.util.NumberUtils

/**
 * Opens the commission unit selection dialog with the current unit preselected.
 */
internal class CommissionUnitClickListener(private val context: Context,
                                           private val list: List<String>) : View.OnClickListener {

    override fun onClick(v: View) {
        // The stored unit is one-based and the dialog index is zero-based, so unit "2" preselects
        // index 1.
        SellKeyboardUtils.showCategoryListDialog(context, list, NumberUtils.toInt(SellKeyboardUtils.custom_commission_unit) - 1)
    }
}
