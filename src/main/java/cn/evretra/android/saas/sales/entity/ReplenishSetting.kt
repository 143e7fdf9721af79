/*
 * Two purchase-side feature flags, held as strings such as "1" in the sample.
 */
package cn.evretra.android.saas.sales.entity

/**
{
	"is_open_buy_compensation": "1",
	"is_open_buy_replenishment": "1"
}
 */
class ReplenishSetting {
    var is_open_buy_compensation:String?=null
    var is_open_buy_replenishment:String?=null
}
