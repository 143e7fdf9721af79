/*
 * Shows a full-screen dialog for editing a printer IP address, split into four fields, and a port.
 * Both start from the values stored under "sp_print_ip" and "sp_print_port". The constructor
 * inflates the layout and wires it through initView, and show stretches the window. Confirming
 * runs checkData; only if that passes does it dismiss and pass the dot-joined IP and the port to
 * the Listener registered via setListener. The dialog does not write the values back to storage.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils

class WifiConfigDialog(var context: Activity) : Dialog(context, cn.evretra.android.saas.sales.R.style.CommonDialog2) {

    /**
     * Null until setListener is called; the confirm handler uses a safe call, so with no listener
     * confirming just closes the dialog.
     */
    private var mListener: Listener? = null
    private lateinit var mEtvPort: EditText
    /**
     * The four octet fields in display order; both the prefill loop and the join on confirm rely
     * on this order.
     */
    private var mIpList: ArrayList<EditText> = ArrayList()

    init {
        val view = LayoutInflater.from(context).inflate(cn.evretra.android.saas.sales.R.layout.dialog_wifi_config, null)
        initView(view)
    }

    private fun initView(view: View) {
        val mBasePrintIp = SpUtils.getString("sp_print_ip", "192.168.")
        val mBasePrintPort = SpUtils.getString("sp_print_port", "9100")
        val mLlContainer: ViewGroup = view.findViewById(com.iyuhu.trade.erp.R.id.ll_container)
        val mLlDialogContainer: ViewGroup = view.findViewById(cn.evretra.android.saas.sales.R.id.ll_dialog_container)
        val tv_cancel: TextView = view.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel)
        val tv_confirm: TextView = view.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm)
        val etv_ip1: EditText = view.findViewById(cn.evretra.android.saas.sales.R.id.etv_ip1)
        val etv_ip2: EditText = view.findViewById(cn.evretra.android.saas.sales.R.id.etv_ip2)
        val etv_ip3: EditText = view.findViewById(cn.evretra.android.saas.sales.R.id.etv_ip3)
        val etv_ip4: EditText = view.findViewById(cn.evretra.android.saas.sales.R.id.etv_ip4)
        mEtvPort = view.findViewById(cn.evretra.android.saas.sales.R.id.et_port)
        mIpList = arrayListOf(etv_ip1, etv_ip2, etv_ip3, etv_ip4)
        var i = 0
        // Each dot-separated piece of the stored string fills the next field. With the default
        // "192.168." the split gives "192", "168" and an empty piece, so the third field is set
        // empty and the fourth keeps its layout text.
        if (!mBasePrintIp.isNullOrEmpty()) {
            val split = mBasePrintIp.split(".")
            for (j in split) {
                val et = mIpList[i]
                et.setText(j)
                et.setSelection(et.text.toString().length)
                ++i
            }
        }
        mEtvPort.setText(mBasePrintPort)
        mEtvPort.setSelection(mEtvPort.text.toString().length)
        tv_cancel.setOnClickListener { dismiss() }
        tv_confirm.setOnClickListener {
            // The dialog is dismissed and the listener called only when all four IP fields and
            // the port are non-empty; otherwise it stays open for the input to be corrected.
            if (checkData()) {
                dismiss()
                var ip = ""
                for ((count, et: EditText) in mIpList.withIndex()) {
                    ip += et.text.toString()
                    if (count != mIpList.size - 1) {
                        ip += "."
                    }
                }

                mListener?.onConfirm(ip, mEtvPort.text.toString())
            }
        }

        // dismiss when the user touches down outside the dialog container
        mLlContainer.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val yTop: Int = mLlDialogContainer.top
                val yBottom: Int = mLlDialogContainer.bottom
                val xLeft: Int = mLlDialogContainer.left
                val xRight: Int = mLlDialogContainer.right
                val y = event.y.toInt()
                val x = event.x.toInt()
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (y < yTop || y > yBottom || x < xLeft || x > xRight)
                        dismiss()
                }
                // Returning true marks every touch on the container as handled, whether or not it
                // dismissed.
                return true
            }
        })

        setCanceledOnTouchOutside(true)
        setContentView(view)
    }

    /**
     * Checks only that each field is non-empty, toasting for the first empty one and stopping
     * there; digits, ranges and port values are not checked.
     */
    private fun checkData(): Boolean {
        for (et: EditText in mIpList) {
            if (et.text.toString().isEmpty()) {
                ToastUtils.showShort("请输入正确的Ip地址")
                return false
            }
        }
        if (mEtvPort.text.toString().isEmpty()) {
            ToastUtils.showShort("请输入端口号")
            return false
        }
        return true
    }


    override fun show() {
        // Adjusts the window after super.show; zero decor padding plus MATCH_PARENT width and
        // height make the dialog fill the screen.
        super.show()
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            val lp = dialogWindow.attributes // 获取对话框当前的参数值
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
        }
    }

    fun setListener(l: Listener) {
        this.mListener = l
    }

    /**
     * Gets the IP as one dotted string and the port as raw text, neither converted to numbers.
     */
    interface Listener {
        fun onConfirm(ip: String, port: String)
    }
}
