/*
 * One row of share statistics, tagged by viewType for how it is shown and by businessType for
 * which share it belongs to, both using the companion constants.
 */
package cn.evretra.android.saas.sales.entity

class ShareStatisticsDetails {
    var createTime: String? = null
    //点击人数
    var itemCount: String? = null
    //商铺名称
    var company: String? = null
    var contact: String? = null
    var phone: String? = null
    var address: String? = null

    /**
     * Rows built with the no-argument constructor keep this default and show as apply details.
     */
    var viewType = VIEW_TYPE_APPLY_DETAIL
    //商铺描述
    var itemDesc: String? = null
    var businessType: Int = BUSINESS_TYPE_NONE

    internal constructor()

    /**
     * viewType defaults to VIEW_TYPE_SHARE_CLICK_COUNT here, unlike the field default, and
     * businessType must always be passed.
     */
    internal constructor(itemDesc: String? = null, itemCount: String? = null, viewType: Int = VIEW_TYPE_SHARE_CLICK_COUNT, businessType: Int) {
        this.itemDesc = itemDesc
        this.itemCount = itemCount
        this.viewType = viewType
        this.businessType = businessType
    }

    companion object {

        const val VIEW_TYPE_SHARE_CLICK_COUNT = 0
        const val VIEW_TYPE_APPLY_PEOPLE_COUNT = 1
        const val VIEW_TYPE_DESC = 2
        const val VIEW_TYPE_APPLY_DETAIL = 3

        const val BUSINESS_TYPE_NONE = -1
        const val BUSINESS_TYPE_SELL_SHARE = 0
        const val BUSINESS_TYPE_PROCHASE_SHARE = 1
        const val BUSINESS_TYPE_STOCK_SHARE = 2
    }
}
