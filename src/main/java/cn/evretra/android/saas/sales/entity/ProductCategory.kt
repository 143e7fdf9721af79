/*
 * A product category id and name, both optional constructor values.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ProductCategory(var catId: String? = null, var name: String? = null) : Serializable
