/*
 * Wraps the Country type, which holds a country's name, key and pinyin. The outer class has no
 * fields of its own.
 */
package cn.evretra.android.saas.sales.entity.event

import java.io.Serializable

class CountryEvent : Serializable {

    class Country : Serializable {
        var pinyin: String? = null
        var name: String? = null
        var key: String? = null
    }
}
