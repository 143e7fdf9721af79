package cn.evretra.android.saas.sales.entity

/**
 * 保存入参实体类
 */
data class ClientSellSaveBody(
        var warehouse_id: String? = null,//仓库id
        var client_order_id: String? = null,//单据id
        var client_id: String? = null,//客户id
        var batch_number: String? = null,//批次
        var products: List<ClientSellGoodItemParams>? = null,//商品
        var tdate: String? = null,//开单日
        var note: String? = null,//备注
        var state: String? = null,//类型

        var images: ArrayList<UploadImageEntity>? = null//图片

)
