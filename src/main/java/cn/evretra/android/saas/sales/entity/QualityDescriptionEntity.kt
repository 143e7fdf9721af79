/*
 * Nested serializable holders for a category's quality descriptions: the category lists
 * QualityEntity items, and each item may list QualityChildEntity options.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class QualityDescriptionEntity : Serializable {
    var category_id: String? = null
    var category_name: String? = null
    var quality: List<QualityEntity>? = null

    /**
     * 品质描述项
     */
    class QualityEntity : Serializable {

        var quality_id: String? = null
        var name: String? = null
        /** 品质子类选项 */
        var child: List<QualityChildEntity>? = null
        /** 品质描述选项
        - 1 单选
        - 2 多选
        - 3 文字
         */
        var type: String? = null
        /** 品质选项上的动态文字 */
        var note: String? = null
        /** 品质选项名字 */
        var note_name: String? = null

        /**
         * An option under a quality item; it carries only an id and a name, with no type or nested
         * options of its own.
         */
        class QualityChildEntity : Serializable {
            var quality_id: String? = null
            var name: String? = null
        }
    }
}
