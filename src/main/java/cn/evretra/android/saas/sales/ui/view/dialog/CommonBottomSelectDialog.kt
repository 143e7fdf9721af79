/*
 * Shows a full-screen bottom selection list whose rows come from an adapter the caller supplies,
 * with a cancel button and dismissal on taps outside the content panel. Call setAdapter before the
 * view is created, because initView attaches the adapter to the list only once. Every way of
 * closing is reported through OnClickListener.onDismiss. ItemAdapter is a ready-made adapter that
 * shows one string per row.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration

class CommonBottomSelectDialog<T> : DialogFragment() {
    /**
     * This is held until initView gives it to the RecyclerView, so setting it afterwards does not
     * reach the list.
     */
    private var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null

    fun setAdapter(adapter: BaseQuickAdapter<*, BaseViewHolder>) {
        this.adapter = adapter
    }
    private var tv_cancel: TextView? = null
    private var rv_data: RecyclerView? = null
    /**
     * The listener is only told about dismissal, not about which row was picked.
     */
    var onClickListener: OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window is untitled, transparent, unpadded and full-screen, so the root view spans
        // the screen and receives taps around the panel.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }.let {
                attributes = it
            }
        }
        val view = inflater.inflate(R.layout.dialog_common_bottom_select, container)
        initView(view)

        return view
    }

    private fun initView(returnView: View) {
        val view = returnView.findViewById<View>(R.id.view_root)
        val viewContent = returnView.findViewById<View>(R.id.view_dialog_content)
        // Dismiss when a touch starts outside the content area
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val y = event.y.toInt()
                val x = event.x.toInt()
                val top = viewContent.top
                val bottom = viewContent.bottom
                val left = viewContent.left
                val right = viewContent.right

                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A press outside the panel's bounds dismisses the dialog. The bounds are
                    // inclusive, so a press exactly on an edge keeps it open.
                    if (y < top || y > bottom || x < left || x > right) {
                        dismiss()
                    }
                }
                // Every touch on the root is consumed, whether or not it dismissed the dialog.
                return true
            }
        })

        tv_cancel = returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel) as TextView?
        rv_data = returnView.findViewById(com.iyuhu.trade.erp.R.id.rv_data) as RecyclerView?
        rv_data?.layoutManager = LinearLayoutManager(context)
        // Rows are stacked vertically with a 1 dp divider in color_dd between them.
        rv_data?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context!!, R.color.color_dd))
                .size(UiUtils.dp2px(1F))
                .build())
        // Lets the list skip re-measuring itself when the adapter's items change.
        rv_data?.setHasFixedSize(true)
        rv_data?.adapter = adapter
        tv_cancel?.setOnClickListener{
            // Cancel only dismisses the dialog, and onDismiss below still reports it to the
            // listener.
            dismiss()
        }
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        setStyle(STYLE_NORMAL, R.style.CommonDialog2)
    }

    /**
     * This runs for every dismissal, whether from cancel, an outside tap or elsewhere, after the
     * base handling.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        onClickListener?.onDismiss()
    }

    interface OnClickListener {
        fun onDismiss()
    }


    /**
     * Binds each String item into tv_content of the item_select row, and leaves click handling to
     * whoever configures the adapter.
     */
    class ItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select) {

        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_content, item)
        }

    }
}
