/*
 * Describes one product line of a customer document, as Gson reads it from JSON. Every field is a
 * nullable String that defaults to null, including numbers such as price, quantity and amount, so
 * any arithmetic must parse them first. Serializable lets an instance be passed whole between
 * screens.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy cover all 22 constructor properties. The
 * no-argument constructor that the defaults allow is what Gson uses to create it.
 */
data class CustomerDocProductEntity(var defineName: String? = null,
                                    @SerializedName("package")
                                    var packageValue: String? = null,
                                    var weight: String? = null,
                                    var `is_fixed`: String? = null,
                                    var price: String? = null,
                                    var customCommission: String? = null,
                                    var productAmount: String? = null,
                                    var amount: String? = null,
                                    var note: String? = null,
                                    var batch_number: String? = null,
                                    var agentSellId: String? = null,
                                    var productId: String? = null,
                                    var unitId: String? = null,
                                    var unitLevel: String? = null,
                                    var quantity: String? = null,
                                    var productLevelId: String? = null,
                                    var packageUnitName: String? = null,
                                    var ownerName: String? = null,
                                    var totalPackageName: String? = null,
                                    var outUnitName: String? = null,
                                    var productName: String? = null,
                                    var name: String? = null) : Serializable
