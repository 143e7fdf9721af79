/*
 * Wraps either a BankInfo item or a section header so a sectioned list adapter can show both; each
 * constructor builds one kind.
 */
package cn.evretra.android.saas.sales.entity.wallet

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 多布局数据
 */
class BankInfoMutiEntity : SectionEntity<BankInfo>{
    constructor(item: BankInfo) : super(item) {}
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {}
}
