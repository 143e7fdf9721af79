/*
 * Binds contact rows with name, phone and a selection icon taken from each item's select flag. The
 * public type field only changes the icon: when type is 3 the icon is hidden and select is
 * ignored.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MyContacts

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 联系人列表适配器
 */
class ContactAdapter(data: List<MyContacts>) :
        BaseQuickAdapter<MyContacts, BaseViewHolder>(R.layout.item_contact, data) {
    /**
     * This value is read on each bind, so changing it only shows on rows after the adapter is
     * refreshed.
     */
    var type = 0
    override fun convert(helper: BaseViewHolder, item: MyContacts) {
        val imageView = helper.getView<ImageView>(R.id.img_select)
        if(type == 3){
            imageView.visibility = View.GONE
        }else{
            if (item.select) {
                imageView.setImageResource(R.mipmap.ic_selected)
            } else {
                imageView.setImageResource(R.mipmap.ic_select_no)
            }
        }

        val tvName = helper.getView<TextView>(ViewId.tv_name)
        tvName.text = item.name
        val tvPhone = helper.getView<TextView>(ViewId.tv_phone)
        tvPhone.text = item.phone
    }
}
