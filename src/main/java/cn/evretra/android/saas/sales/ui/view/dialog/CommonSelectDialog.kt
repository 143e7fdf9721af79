/*
 * Shows a single-choice list as a DialogFragment. Its Builder packs the title, cancel label,
 * cancelable flag, preselected index and items into an arguments Bundle, while the selection
 * callback is assigned directly to the new instance. onCreateView makes the window transparent and
 * full-screen, inflates the layout and lets initView read the arguments back and wire the list.
 * Tapping an item runs the lambda callback, then the ItemClickListener, then dismisses the dialog.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.widget.DialogItemSelectAdapter

class CommonSelectDialog: DialogFragment() {

    /**
     * This callback receives the dialog, the tapped row view, its position and its text.
     * Builder.build() assigns it.
     */
    var listCallbackSingleChoice: ((CommonSelectDialog, View, Int, CharSequence) -> Unit)? = null

    /**
     * This listener is set through setListener and receives only the position. If both it and the
     * lambda are set, both fire.
     */
    var mItemClickListener: ItemClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        val rootView = inflater.inflate(R.layout.layout_list_select_dialog, container)
        initView(rootView)
        return rootView
    }

    private fun initView(view: View) {
        val viewRoot = view.findViewById<View>(R.id.view_root)
        val viewContent = view.findViewById<View>(R.id.view_dialog_content)

        // Any ACTION_DOWN outside viewContent's bounds dismisses the dialog, using the same bounds
        // test as CommonConfirmDialog2. Returning true consumes every touch on the root.
        viewRoot.setOnTouchListener { v, event ->
            val y = event.y.toInt()
            val x = event.x.toInt()
            val deleteTop = viewContent.top
            val deleteBottom = viewContent.bottom
            val deleteLeft = viewContent.left
            val deleteRight = viewContent.right
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (y < deleteTop || y > deleteBottom || x < deleteLeft || x > deleteRight) {
                    dismiss()
                }
            }
            true
        }
        val titleTextView = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        val titleLine = view.findViewById<View>(R.id.line_title) as View
        val cancelTextView = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_cancel) as TextView
        val recyclerView = view.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)

        val title = arguments?.getString("title")
        // Missing arguments fall back to not cancelable and an index of -1. A dialog made through
        // Builder always passes an index, which is 0 unless selectIndex or
        // itemsCallbackSingleChoice changes it.
        val cancelable = arguments?.getBoolean("cancelable", false) ?: false
        val selectIndex = arguments?.getInt("selectedIndex", -1) ?: -1
        val tempItems = arguments?.getCharSequenceArrayList("items")
        // Copying into a fresh list means a missing "items" entry yields an empty list rather than
        // null.
        val items = arrayListOf<CharSequence>()
        if (tempItems != null) {
            items.addAll(tempItems)
        }


        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = DialogItemSelectAdapter(items)
        adapter.mSelectIndex = selectIndex
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            listCallbackSingleChoice?.invoke(this, view, position, items[position])
            mItemClickListener?.onItemClick(position)
            dismiss()
        }

        //标题
        if (title.isNullOrEmpty()) {
            titleTextView.visibility = View.GONE
            titleLine.visibility = View.GONE
        } else {
            titleTextView.visibility = View.VISIBLE
            titleLine.visibility = View.VISIBLE
            titleTextView.text = title
        }
        //取消按钮
        arguments?.getString("cancelText")?.let { cancelTextView.text = it }
        cancelTextView.setOnClickListener {
            dismiss()
        }
        // Applies the cancelable flag from the Bundle, which defaults to false both here and in
        // Builder.
        isCancelable = cancelable
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        setStyle(STYLE_NORMAL, R.style.CommonDialog2)
    }

    fun setListener(listener: ItemClickListener){
        this.mItemClickListener = listener
    }

    class Builder(var context: FragmentActivity) {

        private var title: String? = null
        private var cancelText: String? = null
        private var cancelable: Boolean = false
        /**
         * This single list is reused, so each items() call replaces the previous contents instead
         * of appending to them.
         */
        private var items: ArrayList<CharSequence>
        private var selectIndex = 0

        private var listCallbackSingleChoice: ((CommonSelectDialog, View, Int, CharSequence) -> Unit)? = null

        init {
            items = arrayListOf()
        }

        fun title(title: String?): Builder {
            this.title = title
            return this
        }

        fun negativeText(cancelText: String?): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun items(newItems: List<CharSequence>): Builder {
            items.clear()
            items.addAll(newItems)
            return this
        }

        fun items(vararg items: CharSequence): Builder {
            this.items.clear()
            this.items.addAll(items)
            return this
        }

        /**
         * Each element is converted with toString(), so listOf(1, 2) becomes "1" and "2". An empty
         * collection simply clears the list.
         */
        fun items(newItems: Collection<*>): Builder {
            if (!newItems.isEmpty()) {
                val newTextItems: ArrayList<String> = ArrayList()
                for (newItem in newItems) {
                    newTextItems.add(newItem.toString())
                }
                this.items(newTextItems)
            } else {
                items.clear()
            }
            return this
        }

        fun selectIndex(selectIndex: Int): Builder {
            this.selectIndex = selectIndex
            return this
        }

        /**
         * Sets the preselected index and the callback together.
         */
        fun itemsCallbackSingleChoice(selectIndex: Int, callback: (CommonSelectDialog, View, Int, CharSequence) -> Unit): Builder {
            this.selectIndex = selectIndex
            this.listCallbackSingleChoice = callback
            return this
        }

        fun itemsCallback(callback: (CommonSelectDialog, View, Int, CharSequence) -> Unit): Builder {
            this.listCallbackSingleChoice = callback
            return this
        }

        /**
         * Everything except the callback travels in the Bundle that the dialog reads in initView.
         */
        fun build(): CommonSelectDialog {
            val arguments = Bundle()
            arguments.putString("title", title)
            // Read by the dialog for the cancel label; null keeps the label as set in the layout.
            arguments.putString("cancelText", cancelText)
            arguments.putBoolean("cancelable", cancelable)
            arguments.putInt("selectedIndex", selectIndex)
            arguments.putCharSequenceArrayList("items", items)

            val commonSelectDialog = CommonSelectDialog()
            commonSelectDialog.arguments = arguments

            commonSelectDialog.listCallbackSingleChoice = listCallbackSingleChoice

            return commonSelectDialog
        }

        fun show(): CommonSelectDialog {
            val commonSelectDialog = build()
            // The dialog is shown on the activity's support FragmentManager with an empty tag.
            commonSelectDialog.show(context.getSupportFragmentManager(), "")
            return commonSelectDialog
        }

    }

    /**
     * Receives only the position of the tapped item.
     */
    interface ItemClickListener{
        fun onItemClick(item: Int)
    }

}
