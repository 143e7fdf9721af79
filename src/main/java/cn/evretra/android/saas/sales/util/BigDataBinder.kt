/*
 * Holds an action string and a list of goods items as plain fields on a Binder object.
 */
package cn.evretra.android.saas.sales.util

import android.os.Binder

import cn.evretra.android.saas.sales.entity.GoodsItem

class BigDataBinder : Binder() {
    var action: String? = null
    var product_list: List<GoodsItem>? = null
}
