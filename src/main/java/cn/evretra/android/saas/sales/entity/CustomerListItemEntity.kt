/*
 * Wraps either a Customer2 row or a titled header for a sectioned list.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class CustomerListItemEntity : SectionEntity<Customer2>{

    constructor(item: Customer2) : super(item)
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)

}
