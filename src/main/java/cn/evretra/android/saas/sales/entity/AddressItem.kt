/*
 * Holds only a pinyin string, which is nullable and null by default.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AddressItem : Serializable {
    var pinyin: String? = null
}
