/*
 * Wraps an OwnerInitLog for a sectioned list adapter: one constructor builds an item row, the
 * other a header row with its title.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.entity.owner.OwnerInitLog
import com.chad.library.adapter.base.entity.SectionEntity

class OwnerInitLogSection : SectionEntity<OwnerInitLog> {
    constructor(accountLog: OwnerInitLog) : super(accountLog)
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
}
