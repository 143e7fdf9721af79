/*
 * Wraps a Supplier as a list row, or builds a header row with a title, for a sectioned adapter.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class SupplierListItemEntity : SectionEntity<Supplier> {
    constructor(item: Supplier) : super(item)
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
}
