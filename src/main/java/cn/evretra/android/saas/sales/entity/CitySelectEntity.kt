/*
 * Describes one selectable city as a serializable bean for the pinyin index-bar library.
 */
package cn.evretra.android.saas.sales.entity

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

import java.io.Serializable

/**
 * 城市选择
 */
class CitySelectEntity : BaseIndexPinyinBean(), Serializable {
    var is_hot: String? = null
    var name: String? = null
    var name_en: String? = null
    var city_id: String? = null
    var adcode: String? = null
    var lat_lon: LatLonEntity? = null

    /**
     * Indexing uses the English name, falling back to an empty string, so it never returns null.
     */
    override fun getTarget(): String {
        return name_en ?: ""
    }
}
