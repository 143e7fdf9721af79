/*
 * Shows print templates as a single-choice list: the row whose layout position equals selectIndex
 * gets the checked radio icon, and every other row gets the unchecked one. Only the template whose
 * id is "7" shows a question icon, and tapping it opens a small tip popup anchored to that icon.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *打印模版adapter
 */
class TemplateAdapter(data: MutableList<SaleOrderPrintSettingAllEntity.TemplateListBean>) :
        BaseQuickAdapter<SaleOrderPrintSettingAllEntity.TemplateListBean, BaseViewHolder>(R.layout.item_print_template, data) {

    /**
     * Compared against layoutPosition, so it counts rows from 0 including any adapter header
     * views.
     */
    private var selectIndex: Int = 0

    fun getSelectIndex() = selectIndex

    /**
     * Stores the index only; rows already on screen keep their icons until they are bound again.
     */
    fun setSelectIndex(index: Int) {
        selectIndex = index
    }

    override fun convert(helper: BaseViewHolder, item: SaleOrderPrintSettingAllEntity.TemplateListBean) {
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        if (helper.layoutPosition == selectIndex) {
            imgSelect.setImageResource(R.mipmap.icon_radio_button_checked)
        } else {
            imgSelect.setImageResource(R.mipmap.icon_radio_button_unchecked)
        }

        helper.setText(R.id.tv_name, item.name)

        val imgTip = helper.getView<ImageView>(R.id.img_question)
        if (item.sellPrintTemplateId == "7") {
            imgTip.visibility = View.VISIBLE
            // The listener is set again on each bind, so it replaces the one left by a recycled
            // row.
            imgTip.setOnClickListener { showTip(imgTip) }
        } else {
            imgTip.visibility = View.GONE
        }

    }


    private fun showTip(achorView: View) {
        // Inflated without a parent, so the PopupWindow's own size applies: 160 dp wide and as
        // tall as its content.
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_print_template_tip, null)
        val tipWindow = PopupWindow(rootView, DensityUtil.dip2px(mContext, 160f), ViewGroup.LayoutParams.WRAP_CONTENT)

        val tri = rootView.findViewById<View>(R.id.view_tri)
        // The triangle is inset 38 dp from the left, and the window is shifted 20 dp left of the
        // anchor, so these two values together place the pointer.
        val params = tri.layoutParams as LinearLayout.LayoutParams
        params.gravity = Gravity.LEFT
        params.leftMargin = DensityUtil.dip2px(mContext, 38f)
        tri.layoutParams = params

        tipWindow.isOutsideTouchable = true
        tipWindow.isFocusable = true

        // This showAsDropDown overload with gravity needs API 19 or later, so on older devices the
        // tip is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tipWindow.showAsDropDown(achorView, -DensityUtil.dip2px(mContext, 20f), -DensityUtil.dip2px(mContext, 70f), Gravity.LEFT)
        }
    }
}
