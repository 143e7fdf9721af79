/*
 * Lists printer devices as one rounded card. Each row shows a name, the MAC address or the device
 * number, and a connected marker. The marker appears when the row's MAC equals the printer address
 * saved under "sp_printer_address". Rounding and the divider depend on the row's place in the
 * list: only the first row gets top corners, only the last gets bottom corners, and every row
 * except the last shows a divider.
 */
package cn.evretra.android.saas.sales.ui.widget.pritf

import android.text.TextUtils

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PrintSettingConfig
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BluetoothDeviceAdapter(items: List<PrintSettingConfig>) : BaseQuickAdapter<PrintSettingConfig, BaseViewHolder>(R.layout.item_list_setting_printer, items) {
    var type: String? = ""

    override fun convert(helper: BaseViewHolder, item: PrintSettingConfig) {
        val rlRoot = helper.getView<RoundRelativeLayout>(R.id.rl_root)
        if (!TextUtils.isEmpty(item.name)) {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.name)
        }
        // The MAC is shown when it is non-empty; otherwise deviceNo is shown.
        helper.setText(com.iyuhu.trade.erp.R.id.tv_address, if (!item.mac.isNullOrEmpty()) item.mac else item.deviceNo)
                .setVisible(R.id.tv_connect, isConnected(item))
                .setGone(com.iyuhu.trade.erp.R.id.view_line, data.size - 1 != helper.layoutPosition)
        // Each branch sets the corners explicitly because holders are recycled and could keep the
        // radii of an earlier position. In a one-row list, position 0 is also the last row, so all
        // four corners are rounded.
        if (helper.layoutPosition == 0) {
            rlRoot.delegate.setCornerRadius_TL(SizeUtils.dp2px(12F))
            rlRoot.delegate.setCornerRadius_TR(SizeUtils.dp2px(12F))
        } else {
            rlRoot.delegate.setCornerRadius_TL(0)
            rlRoot.delegate.setCornerRadius_TR(0)
        }
        if (data.size - 1 == helper.layoutPosition) {
            rlRoot.delegate.setCornerRadius_BL(SizeUtils.dp2px(12F))
            rlRoot.delegate.setCornerRadius_BR(SizeUtils.dp2px(12F))
        } else {
            rlRoot.delegate.setCornerRadius_BL(0)
            rlRoot.delegate.setCornerRadius_BR(0)
        }
        // Requests a new layout so the changed radii take effect on the reused view.
        rlRoot.requestLayout()
    }

    fun setPrintfType(type: String) {
        this.type = type
    }

    private fun isConnected(device: PrintSettingConfig): Boolean {
        val addr = SpUtils.getString("sp_printer_address")
        // This returns false when nothing has been saved, and devices without a matching MAC are
        // never marked connected.
        return !TextUtils.isEmpty(addr) && addr == device.mac
    }
}
