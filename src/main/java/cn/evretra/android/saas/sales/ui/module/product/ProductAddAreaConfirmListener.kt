/*
 * Replaces the activity's mAreaList with the confirmed selection and shows the names joined with
 * no separator in tv_area. For example, the names A, B, C are shown as "ABC", and an empty
 * selection clears the text.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.widget.TextView

import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.ui.view.dialog.AreaSelectDialog

/**
 * 选择产地
 */
internal class ProductAddAreaConfirmListener(private val owner: ProductAddAreaClickListener) :
    AreaSelectDialog.Listener {
    override fun onConfirm(selectList: ArrayList<AreaEntity>) {
        owner.activity.mAreaList = selectList
        var area = ""
        owner.activity.mAreaList.forEach {
            area += it.name
        }
        owner.activity.findViewById<TextView>(ViewId.tv_area).setText(area)
    }

}
