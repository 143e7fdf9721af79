/*
 * Declares the Retrofit service for stock lookups. Each method maps to one HTTP endpoint and
 * returns an RxJava Flowable that emits the server's ResponseData wrapper, decoded into an entity
 * type. Parameters travel as query entries, form fields or a request body, depending on their
 * annotation. Retrofit drops null query and field values, so a null filter means that filter is
 * not sent. Several sell-side lookups read shop settings through SpUtils at call time to fill a
 * pick-stock flag when the caller leaves it out; otherwise the methods share no state and can be
 * called in any order.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.AgentCommissionSet
import cn.evretra.android.saas.sales.entity.AgentSellProductListBean
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.GoodCommission
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.entity.ProductBoardWholeEntity
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.ProductStock
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.StockDetail
import cn.evretra.android.saas.sales.entity.StockDetailEntity
import cn.evretra.android.saas.sales.entity.StockList
import cn.evretra.android.saas.sales.entity.StockLogTypeEntity
import cn.evretra.android.saas.sales.entity.StockProductBatchEntity
import cn.evretra.android.saas.sales.entity.StockSimpleListData
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit implements this interface at runtime, and each relative path resolves against the base
 * URL of the Retrofit instance that creates it.
 */
interface StockApi {
    /**
     * Returns a paged stock list; the page argument goes out under the key start. isSell is a
     * non-null Int, so it is always sent, while every String filter left null is omitted, meaning
     * no filter rather than an empty one.
     */
    @GET("Stock/index")
    fun list(
        @Query("start") page: Int,
        @Query("limit") limit: Int,
        @Query("isSell") isSell: Int,
        @Query("word") word: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("catId") catId: String?,
        @Query("batchNumber") batchNumber: String?,
        @Query("ownerId") ownerId: String?,
        @Query("containerNo") container_no: String?,
        @Query("order_by") orderBy: String?,
        @Query("order_type") orderType: String?
    ): Flowable<ResponseData<StockList>>

    /**
     * Looks up one Stock by any mix of sku, product, warehouse, agent-sell, container and batch,
     * with every key optional. It is overloaded with the RequestBody getStockDetail below, which
     * posts to a different endpoint and returns StockDetailEntity; Kotlin picks the overload by
     * argument types.
     */
    @GET("Stock/getStockDetail")
    fun getStockDetail(
        @Query("sku") sku: String?,
        @Query("productId") productId: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("agentSellId") agentSellId: String?,
        @Query("containerNo") containerNo: String?,
        @Query("batchNumber") batchNumber: String?
    ): Flowable<ResponseData<Stock>>

    /**
     * Unlike in list, isSell here is a nullable String, so leaving it null omits the key instead
     * of sending a number.
     */
    @GET("Stock/detail")
    fun detail(
        @Query("productId") productId: String?,
        @Query("filter") filter: String?,
        @Query("isSell") isSell: String?,
        @Query("batchNumber") batchNumber: String?,
        @Query("containerNo") containerNo: String?,
        @Query("shopId") shopId: String?
    ): Flowable<ResponseData<StockDetail>>

    /**
     * Sends a form-encoded POST and returns a plain list of containers with no ListData paging.
     * The containerNo argument goes out as the form key catId and defaults to null. Because
     * isShowAll follows it without a default, a call that skips containerNo must pass isShowAll by
     * name.
     */
    @FormUrlEncoded
    @POST("erp-stock/stock/containerStat")
    fun containerStat(
        @Field("warehouseId")warehouseId:String?,
        @Field("ownerId")ownerId:String?,
        @Field("is_all")isAll:String?,
        @Field("keyword")keyword:String?,
        @Field("catId")containerNo: String? = null,
        @Field("is_show_all")isShowAll:String?,
    ):Flowable<ResponseData<List<Container>>>

    /**
     * Sends a POST with no body, so every filter travels in the query string. The start argument
     * goes out under the key page, whereas list and getGoodListFifo send start.
     */
    @POST("erp-stock/stock/getBatchList")
    fun getProductBatchList(
        @Query("page") start: Int,
        @Query("limit") limit: Int,
        @Query("type") type:String?,
        @Query("warehouseId")warehouseId:String?,
        @Query("catId") catId: String?,
        @Query("ownerId")ownerId:String?,
        @Query("word") word: String?,
        @Query("isAll") isAll: String?,
        @Query("isFinish") isFinish: String?
    ):Flowable<ResponseData<ListData<StockProductBatchEntity>>>

    /**
     * isFifo and isBatchFifo are non-null Ints and are always sent. When pick_stock is not passed,
     * Kotlin evaluates its default at each call: it reads ShopSetEntity from sp_shop_settings and
     * yields "1" only if noBatchCancelStock equals "1". For example, missing settings or a value
     * of "0" give null, so no pick_stock key is sent, while "1" sends pick_stock=1.
     */
    @GET("erp-sell/stock/getProductStockListInfoType")
    fun getGoodListFifo(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("ownerId") ownerId: String?,
        @Query("word") word: String?,
        @Query("self_agent") selfAgent: String?,
        @Query("warehouseId") warehouse: String?,
        @Query("catId") catId: String?,
        @Query("isFifo") isFifo: Int,
        @Query("isBatchFifo") isBatchFifo: Int,
        @Query("isBatch") isBatch: String?,
        @Query("customId") customId: String?,
        // 是否不取消仓 1不取消仓
        @Query("pick_stock") pick_stock: String? = if (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.noBatchCancelStock == "1") "1" else null
    ): Flowable<ResponseData<ListData<Stock>>>

    /**
     * Posts to the stock service as a form and includes shopId. The filterAgentFinish argument is
     * sent as the field filterWarehouse.
     */
    @FormUrlEncoded
    @POST("erp-stock/product/getNormalBatchList")
    fun getBuyBatchList(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("warehouseId") warehouseId: String?,
        @Field("filterFinish") filterFinish: String?,
        @Field("word") word: String?,
        @Field("filterWarehouse") filterAgentFinish: String?,
        @Field("shopId") shopId:String?
    ): Flowable<ResponseData<ListData<BatchInfo>>>

    /**
     * Takes the same filters as getBuyBatchList minus shopId, sent as a GET query to the buy
     * service; filterAgentFinish is again sent as filterWarehouse.
     */
    @GET("erp-buy/buy/listBatchNumber")
    fun getBuyBatchList2(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("warehouseId") warehouseId: String?,
        @Query("filterFinish") filterFinish: String?,
        @Query("word") word: String?,
        @Query("filterWarehouse") filterAgentFinish: String?
    ): Flowable<ResponseData<ListData<BatchInfo>>>


    /**
     * Sends only paging, and the start argument goes out as the form field page.
     */
    @FormUrlEncoded
    @POST("erp-finance/owner/getList")
    fun getOwnerList(
        @Field("page") start: Int,
        @Field("limit") limit: Int
    ): Flowable<ResponseData<ListData<OwnerInfo>>>

    /**
     * Returns the stock of one product in a warehouse, optionally narrowed by owner; isSell is a
     * string flag that is dropped when null.
     */
    @GET("stock/getProductStockDetail")
    fun getProductStockDetail(
        @Query("warehouseId") warehouseId: String?,
        @Query("productId") productId: String?,
        @Query("isSell") isSell: String?,
        @Query("ownerId") ownerId: String?
    ): Flowable<ResponseData<ProductStock>>

    /**
     * Paged with start and limit. filterFinish is sent as isFinish, while filter_empty,
     * filter_check and source_id keep their snake_case keys, and every filter is optional.
     */
    @GET("Stock/getAgentSellList")
    fun getAgentSellList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("warehouseId") warehouseId: String?,
        @Query("catId") catId: String?,
        @Query("containerNo") containerNo: String?,
        @Query("ownerId") ownerId: String?,
        @Query("word") word: String?,
        @Query("filter_empty") filterEmpty: String?,
        @Query("filter_check") filterCheck: String?,
        @Query("isFinish") filterFinish: String?,
        @Query("source_id") source_id: String?
    ): Flowable<ResponseData<ListData<Stock>>>

    /** Consignment batches (containers) of the given owners and batches, for an agent-sell pick. */
    @GET("Stock/getSellAgentList")
    fun getSellAgentList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("ownerIds") ownerIds: String?,
        @Query("agentSellIds") agentSellIds: String?,
        @Query("isFifo") isFifo: String?,
        @Query("word") word: String?
    ): Flowable<ResponseData<ListData<Container>>>

    /**
     * Returns a paged list of AgentSellProductListBean, filtered by word, warehouse, category and
     * owner.
     */
    @GET("stock/getAgentSellProductList")
    fun getAgentSellProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("catId") catId: String?,
        @Query("ownerId") ownerId: String?
    ): Flowable<ResponseData<ListData<AgentSellProductListBean>>>

    /**
     * Returns the unit list of one product as a bare List, so there is no paging.
     */
    @GET("product/getProductUnitList")
    fun getProductUnitList(
        @Query("productId") productId: String?
    ): Flowable<ResponseData<List<ProductMultiUnitItemEntity>>>

    /**
     * Shares the stock/getAgentSellProduct path with getStockAgentCommission, and both send the
     * same four parameters. This method decodes the reply as GoodsItem and the other as
     * GoodCommission, so choose the one whose entity the caller reads.
     */
    @GET("stock/getAgentSellProduct")
    fun getAgentSellProduct(
        @Query("productId") productId: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("customCommissionUnit") customCommissionUnit: String?,
        @Query("ownerId") ownerId: String?
    ): Flowable<ResponseData<GoodsItem>>

    /**
     * Returns commission data for batch sales of a product in a warehouse.
     */
    @GET("stock/getBatchSellProduct")
    fun getBatchSellProduct(
        @Query("productId") productId: String?,
        @Query("warehouseId") warehouseId: String?
    ): Flowable<ResponseData<GoodCommission>>

    /**
     * Uses the same endpoint and keys as getAgentSellProduct, but ownerId comes first here, so
     * positional calls must follow this order.
     */
    @GET("stock/getAgentSellProduct")
    fun getStockAgentCommission(
        @Query("ownerId") ownerId: String?,
        @Query("productId") productId: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("customCommissionUnit") customCommissionUnit: String?
    ): Flowable<ResponseData<GoodCommission>>

    /**
     * type is a non-null Int and is always sent. pickStock has no default here, unlike
     * getGoodListFifo and the other sell-side lookups, so callers supply the flag themselves.
     * filterEmpty defaults to null and is omitted unless given.
     */
    @GET("stock/getProductBoardList")   //商品板位信息
    fun getProductBoardList(
        @Query("agentSellId") agentSellId: String?,
        @Query("batchNumber") batchNumber: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("productId") productId: String?,
        @Query("word") word: String?,
        @Query("type") type: Int,
        @Query("pick_stock") pickStock: String?,
        @Query("filter_empty")
        filterEmpty: String? = null
    ): Flowable<ResponseData<List<ProductBoardEntity>>>

    /**
     * isAgentSell is an Int sent as is_agent_sell on every call, and the reply is a single
     * ProductBoardWholeEntity.
     */
    @GET("stock/getBoardAllProductList")   //板位商品信息
    fun getBoardAllProductList(
        @Query("is_agent_sell") isAgentSell: Int,
        @Query("batchNumber") batchNumber: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("boardId") boardId: String?
    ): Flowable<ResponseData<ProductBoardWholeEntity>>

    /**
     * Returns the same response type as getProductBoardList but takes no agent-sell, type,
     * pick-stock or empty filters.
     */
    @GET("stock/getProductBoardStockList")   //库存商品板位信息
    fun getProductStockBoardList(
        @Query("batchNumber") batchNumber: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("productId") productId: String?,
        @Query("word") word: String?
    ): Flowable<ResponseData<List<ProductBoardEntity>>>

    /**
     * pickStock defaults from shop settings at each call, just as in getGoodListFifo, but it is
     * sent under the key pickStock rather than pick_stock.
     */
    @GET("erp-sell/product/highSellProduct")
    fun getHighSellGoodList(
        @Query("warehouseId") warehouseId: String?,
        @Query("customId") customId: String?,
        // 是否不取消仓 1不取消仓
        @Query("pickStock") pickStock: String? = if (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.noBatchCancelStock == "1") "1" else null
    ): Flowable<ResponseData<List<Stock>>>

    /**
     * Takes no parameters and returns the agent-sell commission settings.
     */
    @GET("agentSellAgent/getAgentSellSet")
    fun getAgentSellSet(
    ): Flowable<ResponseData<AgentCommissionSet>>

    /**
     * Returns the full list of stock log types with no filters or paging.
     */
    @GET("erp-stock/stock/getStockLogTypeList")
    fun getStockLogTypeList(): Flowable<ResponseData<List<StockLogTypeEntity>>>


    /**
     * Shares its endpoint with getProductStockListNew, and only this variant sends sku. This one
     * decodes the reply as a bare List, while the other expects paged ListData. pickStock defaults
     * from shop settings as in getHighSellGoodList.
     */
    @GET("erp-sell/product/getProductStockList")
    fun getProductStockList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("warehouseId") warehouseId: String?,
        @Query("word") word: String?,
        @Query("sku") sku: String?,
        // 是否不取消仓 1不取消仓
        @Query("pickStock") pickStock: String? = if (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.noBatchCancelStock == "1") "1" else null
    ):Flowable<ResponseData<List<Stock>>>

    /**
     * Adds category, self-agent, owner, batch, container, board and customer filters, each omitted
     * when null, and reads the reply as paged ListData.
     */
    @GET("erp-sell/product/getProductStockList")
    fun getProductStockListNew(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("warehouseId") warehouseId: String?,
        @Query("word") word: String?,
        @Query("catId") catId: String?,
        @Query("selfAgent") selfAgent: String?,
        @Query("ownerId") ownerId: String?,
        @Query("batchNumber") batchNumber: String?,
        @Query("containerNo") containerNo: String?,
        @Query("boardId") boardId: String?,
        @Query("customId") customId: String?,
        @Query("pickStock") pickStock: String? = if (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.noBatchCancelStock == "1") "1" else null
    ):Flowable<ResponseData<ListData<Stock>>>


    // 获取分类信息
    @POST("erp-admin/sellerCats/getList")
    fun catStat(
        @Body request: RequestBody
    ):Flowable<ResponseData<ListData<GoodsCategory>>>

    // 获取采购单列表
    @POST("erp-buy/buy/product/listProduct")
    fun getBuyProductList2(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<ListData<Stock>>>

    // 获取采购单列表
    @POST("erp-stock/stock/getBuyProductList")
    fun getBuyProductList(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<ListData<Stock>>>

    /**
     * Overload of getStockDetail that Kotlin selects by its RequestBody argument. Retrofit sends a
     * RequestBody unchanged, so the caller builds and encodes the whole body.
     */
    @POST("erp-stock/stockSummary/getStockIndex")
    fun getStockDetail(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<StockDetailEntity>>

    //批量修改库存
    @POST("erp-stock/stock/getInStockProduct")
    fun updateStockList(
        @Body products:StockSimpleListData
    ): Flowable<ResponseData<List<Stock>>>

    // 获取销售单列表
    @POST("erp-stock/stock/getSellList")
    fun getSellList(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<ListData<Stock>>>

    /**
     * Shares erp-stock/stock/getBatchList with getProductBatchList but sends no paging and decodes
     * a plain List<BatchInfo>. shopId defaults to null and isShowAll after it has no default, so a
     * call that skips shopId must name isShowAll.
     */
    @POST("erp-stock/stock/getBatchList")
    fun getBatchList(
        @Query("warehouseId")warehouseId: String?,
        @Query("catId")catId: String?,
        @Query("keyword")keyword: String?,
        @Query("isAll")isAll: String?,
        @Query("isFinish")isFinish: String?,
        @Query("shopId")shopId: String? = null,
        @Query("isShowAll")isShowAll: String?
        ):Flowable<ResponseData<List<BatchInfo>>>

    /**
     * Returns owners as a plain list, optionally narrowed by warehouse, keyword or product, unlike
     * the paged ListData from getOwnerList.
     */
    @GET("stock/ownerStat")
    fun ownerStat(
        @Query("warehouseId")warehouseId: String?,
        @Query("keyword")keyword: String?,
        @Query("productId")productId: String?
    ):Flowable<ResponseData<List<OwnerInfo>>>

    /**
     * Returns the level entries of one product, wrapped in ListData.
     */
    @GET("erp-sell/product/getProductLevelList")
    fun getProductLevelList(
        @Query("productId")productId: String?,
    ):Flowable<ResponseData<ListData<GoodLevelEditEntity>>>
}
