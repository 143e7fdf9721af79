package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * 塑料筐明细
 * */
data class PlasticBoxDetailEntity(
    
    var metarialId: String? = null,/*塑料筐id*/
    var name: String? = null, /*塑料筐名称*/
    var count: String? = null, /*借用数量*/
    var reCount: String? = null, /*归还数量*/
    var deposit: String? = null, /*单个塑料筐押金*/
    var depositSubtotal: String? = null,/*塑料筐押金小计*/
) : Serializable
