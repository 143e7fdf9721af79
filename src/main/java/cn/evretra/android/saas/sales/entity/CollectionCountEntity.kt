/*
 * Holds a count stored as a nullable string, not a number.
 */
package cn.evretra.android.saas.sales.entity

class CollectionCountEntity {
    var count: String? = null
}
