/*
 * Stores the picked date on one entry and redraws its row; a null item skips the assignment, but
 * the row is still refreshed.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 支出日期选择监听
 */
class AccountLogPaymentDateListener(
        private val item: AccountLogAddEntity?, //入账数据
        private val adapter: BaseQuickAdapter<*, *>,
        private val position: Int // 选中的position
) : OnDateSetListener() {

    override fun onDateSet(date: String) {
        item?.tdate = date
        adapter.notifyItemChanged(position)
    }
}
