/*
 * Builds a confirmation dialog whose title, message, button texts and cancel-button background are
 * chosen by an integer type given to newInstance. The type and an optional content string go into
 * the fragment arguments, while a Spanned message is put straight into a field. onCreateView
 * styles the window and inflates the layout, then initView fills the texts for the type and wires
 * both buttons. Each button calls its optional listener and then dismisses, so listeners must be
 * set through the setters before the user taps.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R

@Deprecated(message = "已作废")
class ConfirmCommonDialog : DialogFragment() {
    /**
     * Message shown only for type 11; it is set on the field by newInstance, not stored in the
     * arguments bundle.
     */
    private var spanned: Spanned? = null

    companion object {
        /**
         * The type picks the branch in initView, and content is read only by type 16. Only type 1
         * makes the dialog cancelable: type 1 can be closed with back or an outside touch, while
         * type 0 closes only through its buttons.
         */
        fun newInstance(type: Int, content: String?, spanned: Spanned? = null): ConfirmCommonDialog {
            val dialog = ConfirmCommonDialog()
            dialog.spanned = spanned
            val args = Bundle()
            args.putInt("type", type)
            args.putString("content", content)
            dialog.isCancelable = type.equals(1)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * When a listener is null, its button still dismisses the dialog but reports nothing.
     */
    private var leftListener:LeftListener?=null
    private var rightListener:RightListener?=null


    interface LeftListener {
        fun onClick()
    }

    interface RightListener {
        fun onClick()
    }

    /**
     * The window is stripped of its title and given a transparent background. It is set to full
     * width with 40dp left and right padding on the decor view, so the dialog keeps that gap from
     * the screen edges, plus 5px top and bottom.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //设置无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
            it.decorView.setPadding(UiUtils.dp2px(40f), 5, UiUtils.dp2px(40f), 5)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_confirm_dialog,container)
        initView(view)
        return  view
    }

    private fun initView(view: View){
        // The title and button ids come from a different R class than the message id, so the
        // layout must contain views with those ids.
        val tv_title = view.findViewById(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        val tv_message = view.findViewById(R.id.tv_message) as TextView
        val tv_cancel = view.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel) as TextView
        val tv_confirm = view.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm) as TextView
        val content = arguments?.getString("content")
        // If arguments is null, the subject is null and matches no branch. Any type without a
        // branch, such as 15 or a value above 16, keeps the layout's own texts. Branches that set
        // only some views, like 4, 8 or 12, leave the rest as the layout defines them.
        when(arguments?.getInt("type")){
            0 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "是否整单赊欠？"
                tv_cancel.text = "取消"
                // Types 0, 2, 3, 5, 6 and 11 give the cancel button one drawable, and type 1 gives
                // it another. All other types keep the layout's background.
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            1 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "收银成功，是否打印销售单？"
                tv_cancel.text = "继续开单"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_26_fc_r4)
            }
            2->{
                tv_title.text = "温馨提示"
                tv_message.text = "确定作废这笔费用吗?作废后将\n不可恢复!"
                tv_cancel.text = "取消"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)

            }
            3->{
                tv_title.text = "温馨提示"
                tv_message.text = "确定删除此客户吗?"
                tv_cancel.text = "取消"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)

            }
            4 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "是否退出登录?"
            }
            5 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "该客户的手机将会收到一条实名\n认证的短信,确认发送?"
                tv_cancel.text = "取消"
                tv_confirm.text = "立即发送"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)

            }
            6 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "确定撤销此订单?"
                tv_cancel.text = "取消"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            7 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "确定作废此收款单吗?作废后将不可恢复!"
                tv_cancel.text = "取消"
            }

            8 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "商家实名认证次数不足,请先购买套餐!"
                tv_confirm.text = "立即购买"
            }

            9 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "客户还未做实名认证,请完成实名认证后再使用签名服务!"
                tv_confirm.text = "立即认证"
            }

            10 ->{
                tv_title.text = "温馨提示"
                tv_message.text = "商家还未做实名认证,请完成实名认证后再使用签名服务!"
                tv_confirm.text = "立即认证"
            }

            11->{
                tv_title.text = "温馨提示"
                // If newInstance got no spanned value, the message text is set to null.
                tv_message.text = spanned
                tv_cancel.text = "取消"
                tv_confirm.text = "立即发送"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            12->{
                tv_title.text = "温馨提示"
                tv_message.text = "确定清空所有数据?数据清空后无法恢复，请谨慎操作！"
                tv_cancel.text = "取消"
            }
            13->{
                tv_title.text = "提示"
                tv_message.text = "为了更好地为您提供叫车服务，请先选择城市获取车辆信息。"
                tv_cancel.text = "取消"
                tv_confirm.text = "选择城市"
            }
            14->{
                tv_title.text = "提示"
                tv_message.text = "授权失败，请重新授权!"
                tv_cancel.text = "返回首页"
                tv_confirm.text = "点击授权"
            }
            16->{
                tv_title.text = "提示"
                // Type 16 is the only branch that shows the caller's content string.
                tv_message.text = content
                tv_cancel.text = "暂不设置"
                tv_confirm.text = "设为默认"
            }
        }
        // The listener runs before dismiss, so its callback still sees the dialog attached.
        tv_cancel.setOnClickListener {
            leftListener?.onClick()
            this.dismiss()
        }
        tv_confirm.setOnClickListener {
            rightListener?.onClick()
            this.dismiss()
        }
    }

    /**
     * Each setter replaces any earlier listener; only one left and one right listener are held.
     */
    fun setRightListener(rightListener: RightListener){
        this.rightListener = rightListener
    }

    fun setLeftListener(leftListener: LeftListener){
        this.leftListener = leftListener
    }
}
