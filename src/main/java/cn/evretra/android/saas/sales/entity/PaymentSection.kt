/*
 * Adapter section item, built either as a titled header or wrapping one PaymentListEntity.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class PaymentSection : SectionEntity<PaymentListEntity> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(accountLog: PaymentListEntity) : super(accountLog)

}
