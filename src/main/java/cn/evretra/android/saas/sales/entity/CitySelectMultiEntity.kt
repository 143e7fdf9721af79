/*
 * Adapts cities for a sectioned list of header and item rows.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 一级、二级列表
 */
class CitySelectMultiEntity : SectionEntity<CitySelectEntity> {

    /**
     * A header row carries only a title; item rows wrap one city.
     */
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {}
    constructor(item: CitySelectEntity) : super(item) {}

}
