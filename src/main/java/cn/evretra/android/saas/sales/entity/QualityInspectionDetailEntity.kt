/*
 * Models one category's inspection data as three nested Serializable levels: the category, groups
 * of items, and single inspection entries holding id, name, line and note strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class QualityInspectionDetailEntity : Serializable {

    /**
     * 检验项目Id
     */
    var quality_testing_category_id: String? = null

    /**
     * 品类Id
     */
    var category_id: String? = null

    var cat_id: String? = null

    /**
     * 品类名称
     */
    var category_name: String? = null

    /**
     * 是否有数据
     */
    var have_inspection: String? = null

    /**
     * 父节点
     */
    var inspection: MutableList<InspectionItemEntity>? = null

    /**
     * 子节点
     */
    var child: MutableList<InspectionItemEntity>? = null

    /**
     * One group of inspection entries, used by both the inspection and child lists above.
     */
    class InspectionItemEntity : Serializable {

        var item: MutableList<InspectionEntity>? = null

        /**
         * Also implements Serializable, since serializing the outer object writes every nested
         * list element too.
         */
        class InspectionEntity : Serializable {
            var inspection_id: String? = null
            var name: String? = null
            var line: String? = null
            var note: String? = null
        }
    }
}
