/*
 * Opens an area dialog titled "选择产地", seeded with the activity's current mAreaList. The confirm
 * listener receives this listener, which is how it reaches the activity.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.view.View

import cn.evretra.android.saas.sales.ui.view.dialog.AreaSelectDialog

/**
 * 选择产地
 */
internal class ProductAddAreaClickListener(val activity: ProductAddActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = AreaSelectDialog(activity, activity.mAreaList, "选择产地")
        dialog.setListener(ProductAddAreaConfirmListener(this))
        dialog.show()
    }

}
