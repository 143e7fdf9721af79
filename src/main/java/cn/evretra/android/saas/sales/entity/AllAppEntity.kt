/*
 * Groups the user's own apps with category sections, where each section pairs a nullable category
 * id and name with its app list.
 */
package cn.evretra.android.saas.sales.entity

class AllAppEntity {
    var userApp: List<AppEntity>? = null
    var list: List<AllAppListEntity>? = null

    class AllAppListEntity {
        var cate: AllAppCateEntity? = null
        var list: List<AppEntity>? = null
    }

    class AllAppCateEntity {
        var id: String? = null
        var name: String? = null
    }
}
