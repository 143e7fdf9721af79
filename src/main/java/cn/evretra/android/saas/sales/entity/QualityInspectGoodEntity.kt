/*
 * Holds one goods entry of a quality inspection as nullable strings for ids, check state, grade,
 * discount, count and weight, plus text fields and a list of
 * QualityDescriptionEntity.QualityEntity items.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** 品质考察条目，商品信息 */
class QualityInspectGoodEntity : Serializable {
    /**
     * All fields default to null, so an entry can be created empty and filled in field by field.
     */
    var quality_testing_category_id: String? = null
    var quality_testing_id: String? = null
    var category_id: String? = null
    var cat_id: String? = null
    var check_package: String? = null
    var grade_id: String? = null
    var check_state: String? = null
    var discount_amount: String? = null
    /** 备注 */
    var note: String? = null
    var category_name: String? = null
    var arrival_quality: String? = null
    /** 件数 */
    @SerializedName("package")
    var packageValue: String? = null
    /** 质量 */
    var weight: String? = null
    var quality_text: String? = null
    var check_state_text: String? = null
    var grade_text: String? = null
    /** 品质考察 */
    var quality: List<QualityDescriptionEntity.QualityEntity>? = null
}
