/*
 * Shop picker that reuses the parent shop list screen and adds an "all" choice. It is launched for
 * a result with the current selectId, and the first page of shops gets that extra row before
 * display.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.evretra.android.common.entity.BaseListData
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.util.Constant

/**
 * 描述      选择门店界面
 */

class ShopListTotalActivity: ShopListActivity() {

    companion object {
        fun start(context: Context, selectId: String?) {
            val intent = Intent(context, ShopListTotalActivity::class.java)
            intent.putExtra("selectId",selectId)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_SHOP_LIST)
        }
    }

    override fun updateView(t: ListData<Shop>?) {
        // Only the first page (pageStart 0) gets the row with id "-1", so loading later pages
        // never repeats it.
        if (t!!.pageStart ==0) {
            t.list.add(0, Shop("-1", "全部"))
        }
        onLoadSuccess(t as BaseListData<Shop>)

    }
}
