/*
 * Each call returns a new HomeCommonAppAdapter built with a null argument.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.saas.sales.ui.widget.HomeCommonAppAdapter

object HomeCommonAppAdapterFactory : () -> HomeCommonAppAdapter {
    override fun invoke() = HomeCommonAppAdapter(null)
}
