package cn.evretra.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * Spinner-style drop-down: a list under the anchor, over a dimmed rest of the screen. The list
 * wraps its content unless the caller sets a height through layoutParams; a tap on the dimmed
 * part closes it.
 */
class SpinnerPop_Common(ctx: Context?) : PopupWindow(ctx) {

    private val context: Context = ctx!!
    val recycler_view: RecyclerView = RecyclerView(context)

    init {
        val listLayout = LinearLayout(context)
        listLayout.orientation = LinearLayout.VERTICAL
        listLayout.setBackgroundColor(Color.WHITE)
        listLayout.isClickable = true
        listLayout.addView(recycler_view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.parseColor("#4D000000"))
        root.addView(listLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.setOnClickListener { dismiss() }
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    val layoutParams: LinearLayout.LayoutParams
        get() = recycler_view.layoutParams as LinearLayout.LayoutParams

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        setAdapter(LinearLayoutManager(context), adapter)
    }

    fun setAdapter(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) {
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
    }

    /** Shows the list right under the anchor, filling the screen below it. */
    fun show(anchor: View) {
        show(anchor, 0)
    }

    /** Shows the list yOffset px below the anchor. */
    fun show(anchor: View, yOffset: Int) {
        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)
        height = anchor.resources.displayMetrics.heightPixels - rect.bottom - yOffset
        showAsDropDown(anchor, 0, yOffset)
    }
}
