/*
 * A single shared click listener that ignores every click.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.view.View

object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {}
}
