/*
 * Pairs two optional CarServiceDeliverAddressEntity values, both null until set.
 */
package cn.evretra.android.saas.sales.entity

class DefaultAddressEntity {
    var default_delivery_address: CarServiceDeliverAddressEntity? = null
    var default_shipping_address: CarServiceDeliverAddressEntity? = null
}
