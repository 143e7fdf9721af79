/*
 * Gives the touched input box the active background and resets the others when a finger goes down.
 */
package cn.evretra.android.saas.sales.util

import android.view.MotionEvent
import android.view.View
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

/**
 * description : InputBoxTouchListener
 */
internal class InputBoxTouchListener(private val current: TouchLinearLayout, private val inputBoxList: List<TouchLinearLayout>) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Every box, the current one included, is reset first, so only current ends up
            // highlighted.
            for (topLinearLayout in inputBoxList) {
                topLinearLayout.setBackgroundResource(
                        if (topLinearLayout.isEnabled) R.drawable.bg_sell_input_box else R.drawable.bg_sell_input_box_disable)
                topLinearLayout.setHasFocusChange(false)
            }
            current.setBackgroundResource(R.drawable.bg_sell_input_box_active)
            current.onTouch()
        }
        // Returning true consumes all events, so the view's own touch handling never runs.
        return true
    }
}
