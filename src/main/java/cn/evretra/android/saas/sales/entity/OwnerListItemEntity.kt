/*
 * Sectioned list entry for owners, built either from an Owner item or as a header row whose title
 * may be null.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.entity.owner.Owner
import com.chad.library.adapter.base.entity.SectionEntity

class OwnerListItemEntity: SectionEntity<Owner>{
    constructor(item: Owner): super(item)
    constructor(isHeader: Boolean, header: String?): super(isHeader, header)
}
