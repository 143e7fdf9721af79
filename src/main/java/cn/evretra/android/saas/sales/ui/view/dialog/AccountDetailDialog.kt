/*
 * Lists Account entries in a full-screen dialog with a close button. initView builds the layout
 * once, at construction: it wires the close icon, an outside-press dismiss and a RecyclerView
 * backed by datas. show() then stretches the window.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.ui.view.pop.AccountDetailAdapter

/**
 * 类名: AccountDetailDialog<br>
 * 包名: cn.evretra.android.saas.sales.ui.view.dialog<br>
 * 描述: 结算明细弹窗<br>
 */
class AccountDetailDialog(context: Context, var datas: ArrayList<Account>) : Dialog(context, R.style.CommonDialog2) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_charge_detail, null)
        initView(view)
    }

    private fun initView(view: View) {
        view.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_close).setOnClickListener {
            dismiss()
        }
        val viewRoot: FrameLayout = view.findViewById(R.id.view_root)
        val viewContent: LinearLayout = view.findViewById(R.id.view_dialog_content)
        // Compares the press position in viewRoot with viewContent's edges, which are relative to
        // its parent. If the content spans y=400 to 1200, a press at y=300 closes the dialog.
        viewRoot.setOnTouchListener { _, event ->
            val y = event.y.toInt()
            val x = event.x.toInt()

            val viewTop = viewContent.top + 0
            val viewBottom = viewContent.bottom
            val viewLeft = viewContent.left + 0
            val viewRight = viewContent.right

            if (event.action == MotionEvent.ACTION_DOWN) {
                if (y < viewTop || y > viewBottom || x < viewLeft || x > viewRight) {
                    dismiss()
                }
            }
            // Returning true consumes every touch that reaches viewRoot, not only presses outside
            // the content.
            true
        }

        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title).text = "结算账户"

        val rv = view.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = AccountDetailAdapter(datas)
        setContentView(view)
    }

    override fun show() {
        super.show()
        // The window is adjusted after super.show(). Clearing the decor padding and setting width
        // and height to MATCH_PARENT lets viewRoot cover the screen and catch outside presses.
        val window = window
        if (window != null) {
            val decorView = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
    }
}
