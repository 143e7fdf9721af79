/*
 * Wraps AgentInit for a sectioned list as either an item row or a header row.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class AgentInitEntity : SectionEntity<AgentInit> {
    constructor(item: AgentInit) : super(item)

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
}
