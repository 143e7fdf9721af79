/*
 * Holds an Activity helper that makes the status bar transparent and lays content out under it.
 */
package cn.evretra.android.saas.sales.kotlin_ext

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Lets the activity's content draw behind a transparent status bar.
 */
fun setActivityImmersion(activity: Activity) {
    val window = activity.window
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // The translucent flag must be cleared and this flag set, or the statusBarColor set below has
    // no effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    window.statusBarColor = Color.TRANSPARENT
}
