/*
 * Shows a full-screen dialog listing the given extra charges through SalesDetailAdvancedAdapter.
 * It closes from the close icon or from a press that lands outside the content panel.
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

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ExtraCharge
import cn.evretra.android.saas.sales.ui.view.pop.SalesDetailAdvancedAdapter

/**
 * Description: 附加信息
 */
class ChargeDetailDialog(
    context: Context,
    var datas: ArrayList<ExtraCharge>,
    var total: String?
) : Dialog(context, R.style.CommonDialog2) {
    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.dialog_charge_detail, null
        )
        initView(view)
    }

    private fun initView(view: View) {
        ExtraCharge().apply {
            paymentTypeName = "合计"
            amount = total ?: ""
        }
        view.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_close).setOnClickListener {
            dismiss()
        }
        val viewRoot = view.findViewById<FrameLayout>(R.id.view_root)
        val viewDialogContent = view.findViewById<LinearLayout>(R.id.view_dialog_content)
        // Returns true for every event, so the root consumes them. Only ACTION_DOWN is tested, so
        // a press that starts inside the panel and drags out does not close the dialog.
        viewRoot.setOnTouchListener { v, event ->
            val y = event.y.toInt()
            val x = event.x.toInt()
            val top = viewDialogContent.top
            val bottom = viewDialogContent.bottom
            val left = viewDialogContent.left
            val right = viewDialogContent.right
            // The content's bounds are relative to viewRoot, which is where event coordinates are
            // measured from, so they compare directly.
            if (event.action == MotionEvent.ACTION_DOWN && (y < top || y > bottom || x < left || x > right)) {
                // Edges count as inside: with the panel spanning y 300 to 900, a press at y 900
                // keeps it open, while y 120 or 901 closes it.
                dismiss()
            }
            true
        }
        val rv = view.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = SalesDetailAdvancedAdapter(datas)
        setContentView(view)
    }

    override fun show() {
        super.show()
        val window = window
        // Drops the decor padding and sets both dimensions to match parent so view_root covers the
        // screen and outside presses land on it.
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes
        }
    }
}
