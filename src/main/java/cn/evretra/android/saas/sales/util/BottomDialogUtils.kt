/*
 * Shows a full-screen, title-less AlertDialog and returns it already showing. Its content is a
 * tinted FrameLayout with the inflated layout pinned to the bottom, and touching the tinted area
 * outside that layout dismisses the dialog.
 */
package cn.evretra.android.saas.sales.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import cn.evretra.android.saas.sales.R

object BottomDialogUtils {

    fun showDialog(context: Context, layoutId: Int): AlertDialog {
        val view = View.inflate(context, layoutId, null)
        val layout: FrameLayout = FrameLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.setBackgroundColor(context.resources.getColor(R.color.color_dialog_backgroud))
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM
        layout.addView(view, params)
        val dialog = AlertDialog.Builder(context, R.style.CommonDialog2).create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)//隐藏标题
        dialog.show()
        // Set after show(), because AlertDialog installs its own content when first shown, which
        // would replace content set earlier.
        dialog.setContentView(layout)
        // The touch point and the child's bounds are both in the FrameLayout's coordinates, so an
        // ACTION_DOWN above view.top dismisses; returning true consumes every touch.
        layout.setOnTouchListener { _, event ->
            val y = event.y.toInt()
            val x = event.x.toInt()
            val top = view.top
            val bottom = view.bottom
            val left = view.left
            val right = view.right
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (y < top || y > bottom || x < left || x > right) {
                    dialog.dismiss()
                }
            }

            true
        }
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val window: Window? = dialog?.window//得到对话框的窗口
        // -1 is MATCH_PARENT for both sides, and the transparent background lets the layout's tint
        // fill the screen.
        window?.setLayout(-1, -1)
        window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)// 清除该Flag才能弹出输入软键盘
        return dialog
    }
}
