/*
 * Wraps a ReasonSelectEntity as one row of a sectioned list, either a header or an item.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class ReasonSelectMultiEntity : SectionEntity<ReasonSelectEntity> {

    constructor(item: ReasonSelectEntity) : super(item)

    /**
     * Header rows carry only the title text, with no ReasonSelectEntity.
     */
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
}
