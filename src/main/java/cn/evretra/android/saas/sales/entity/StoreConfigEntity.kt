/*
 * Holds one nullable have_store string flag; this class gives the value no meaning.
 */
package cn.evretra.android.saas.sales.entity

class StoreConfigEntity {

    var have_store: String? = null
}
