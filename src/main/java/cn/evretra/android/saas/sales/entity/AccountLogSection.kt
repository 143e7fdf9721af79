/*
 * Adapter row that is either a section header with a title or an AccountLog item.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class AccountLogSection : SectionEntity<AccountLog> {
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
    constructor(accountLog: AccountLog) : super(accountLog)
}
