/*
 * Wraps the stock endpoints of StockApi in a singleton. Nearly every method builds a StockApi
 * proxy with HttpUtils.retrofit(SaasSalesApp.BASE_URL), calls one endpoint, and returns the
 * Flowable set to subscribe on the io scheduler and deliver on the Android main thread, so callers
 * can touch views in their subscribers. Some methods send plain arguments, while others pack a
 * JSON request body in which null filters are left out. Paged calls either pass the caller's row
 * offset through unchanged or turn it into a 1-based page number as start / 20 + 1. The only
 * non-network helper, getStockSimpleList, reduces Stock rows to the StockSimple entries that the
 * stock-update calls post.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.StockApi
import cn.evretra.android.saas.sales.entity.AgentCommissionSet
import cn.evretra.android.saas.sales.entity.AgentSellProductListBean
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.GoodCommission
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.entity.ProductBoardWholeEntity
import cn.evretra.android.saas.sales.entity.ProductStock
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.StockDetailEntity
import cn.evretra.android.saas.sales.entity.StockLogTypeEntity
import cn.evretra.android.saas.sales.entity.StockProductBatchEntity
import cn.evretra.android.saas.sales.entity.StockSimple
import cn.evretra.android.saas.sales.entity.StockSimpleListData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Holds no fields of its own. A new StockApi proxy is requested on every call, so nothing is kept
 * between requests except whatever HttpUtils and SpUtils hold.
 */
object StockService {
    /**
     * Passes start to the API as given, not as a page number, unlike the JSON-body methods below.
     * The defaults ask for 10 rows sorted by weight descending, and the filters default to empty
     * strings rather than null.
     */
    fun list(start: Int, limit: Int = 10, is_sell: Int = 0, word: String? = "",
             warehouse_id: String? = "", cat_id: String? = "", batch_number: String? = "", owner_id: String? = "",
             container_no: String? = "", order_by: String = "weight", order_type: String = "desc") = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java)
            .list(start, limit, is_sell, word, warehouse_id, cat_id, batch_number, owner_id, container_no, order_by, order_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getSellList(start: Int, limit: Int, warehouse_id: String? = null, cat_id: String? = null,
                    batch_number: String? = null, word: String? = null, filter_empty: String? = null,
                    shop_id: String? = null, is_need_no_batch: String? = null, decimal_num: String? = null): Flowable<ResponseData<ListData<Stock>>> {
        val jsonObject = JSONObject()
        // The page assumes 20 rows per page whatever limit is. Start 0 gives page 1, start 20
        // gives page 2, and start 39 still gives page 2 because integer division drops the
        // remainder.
        jsonObject.put("page", start / 20 + 1)
        jsonObject.put("limit", limit)
        // org.json removes a key when put is given null, so each null filter is left out of the
        // body instead of being sent as JSON null.
        jsonObject.put("warehouseId", warehouse_id)
        jsonObject.put("catId", cat_id)
        jsonObject.put("batchNumber", batch_number)
        jsonObject.put("word", word)
        jsonObject.put("filterEmpty", filter_empty)
        jsonObject.put("shopId", shop_id)
        jsonObject.put("isNeedNoBatch", is_need_no_batch)
        jsonObject.put("decimalNum", decimal_num)
        // Serialises the object and sends it as a UTF-8 JSON request body, so the keys in
        // camelCase are what the server sees.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getSellList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds the same body as getSellList minus decimalNum, plus sourceId, and posts it to the
     * same getSellList endpoint.
     */
    fun getSellListAllot(start: Int, limit: Int, warehouse_id: String? = null, cat_id: String? = null,
                    batch_number: String? = null, word: String? = null, filter_empty: String? = null,source_id:String?,
                    shop_id: String? = null, is_need_no_batch: String? = null): Flowable<ResponseData<ListData<Stock>>> {
        val jsonObject = JSONObject()
        jsonObject.put("page", start / 20 + 1)
        jsonObject.put("limit", limit)
        jsonObject.put("warehouseId", warehouse_id)
        jsonObject.put("catId", cat_id)
        jsonObject.put("batchNumber", batch_number)
        jsonObject.put("word", word)
        jsonObject.put("filterEmpty", filter_empty)
        jsonObject.put("shopId", shop_id)
        jsonObject.put("isNeedNoBatch", is_need_no_batch)
        // source_id has no default, so callers must name it. Passing null leaves sourceId out, and
        // the body then matches getSellList's apart from the missing decimalNum.
        jsonObject.put("sourceId", source_id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getSellList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Passes start through as an offset and always sends null as the final source argument.
     * Because the overload below has a required source_id, any call that omits source_id resolves
     * to this version.
     */
    fun getAgentSellList(start: Int, limit: Int, warehouse_id: String? = "", cat_id: String? = "",
             container_no: String? = "", owner_id: String? = "", word: String? = "", filter_empty: String? = null,
                         filter_check:String?=null,is_finish:String?=null) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getAgentSellList(start, limit, warehouse_id, cat_id, container_no, owner_id, word, filter_empty,filter_check,is_finish,null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Identical to the overload above except that the caller's source_id is forwarded in the last
     * position. Its filters also default to empty strings rather than null.
     */
    fun getAgentSellList(start: Int, limit: Int, warehouse_id: String? = "", cat_id: String? = "",
                         container_no: String? = "", owner_id: String? = "", word: String? = "", filter_empty: String? = null,
                         filter_check:String?=null,is_finish:String?=null,source_id:String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getAgentSellList(start, limit, warehouse_id, cat_id, container_no, owner_id, word, filter_empty,filter_check,is_finish,source_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Builds a JSON body in the same way as getSellList but posts it to getBuyProductList. Every
     * filter is nullable, so a call with only start and limit sends just page and limit.
     */
    fun getBuyProductList(start: Int, limit: Int, word: String? = null, warehouse_id: String? = null,
                          cat_id: String? = null, batch_number: String? = null, order_by: String? = null,
                          order_type: String? = null, filter_check: String? = null, filter_stock:String?=null,
                          productType: String? = null, realName: String? = null): Flowable<ResponseData<ListData<Stock>>> {
        val jsonObject = JSONObject()
        jsonObject.put("page", start / 20 + 1)
        jsonObject.put("limit", limit)
        jsonObject.put("warehouseId", warehouse_id)
        jsonObject.put("catId", cat_id)
        jsonObject.put("batchNumber", batch_number)
        // orderBy and orderType have no defaults here. When they are null they are dropped from
        // the body, and the server's default ordering applies.
        jsonObject.put("orderBy", order_by)
        jsonObject.put("word", word)
        jsonObject.put("orderType", order_type)
        jsonObject.put("filterCheck",filter_check)
        // filterStock and filterCheck are forwarded as strings; their accepted values are decided
        // by the server, not checked here.
        jsonObject.put("filterStock",filter_stock)
        jsonObject.put("productType", productType)
        jsonObject.put("realName", realName)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getBuyProductList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A smaller variant that takes only warehouse, category and keyword filters and posts to the
     * separate getBuyProductList2 endpoint.
     */
    fun getBuyProductList2(start: Int, limit: Int, warehouse_id: String? = null,
                           cat_id: String? = null,
                           word: String? = null): Flowable<ResponseData<ListData<Stock>>> {
        val jsonObject = JSONObject()
        jsonObject.put("page", start / 20 + 1)
        jsonObject.put("limit", limit)
        jsonObject.put("warehouseId", warehouse_id)
        jsonObject.put("catId", cat_id)
        jsonObject.put("word", word)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getBuyProductList2(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the shop id saved under "sp_shop_id" at the moment of the call, defaulting to null.
     * The detail therefore follows whichever shop was stored last. filter defaults to "0", and
     * is_sell must be given.
     */
    fun detail(product_id: String, filter: String = "0", is_sell: String,
               batch_number: String? = null, container_no: String? = null) = HttpUtils
            .retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .detail(product_id, filter, is_sell, batch_number, container_no, SpUtils.getString("sp_shop_id", null))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The arguments are reordered for the API: sku and product_id come first, and warehouse_id
     * third. Keep this order if the signature changes. The overload further down with a start
     * parameter posts a JSON body to a different getStockDetail.
     */
    fun getStockDetail(warehouse_id: String?, sku: String? = "", product_id: String? = "",
                       agent_sell_id: String? = "", container_no: String? = "", batch_number: String? = "") = HttpUtils
            .retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getStockDetail(sku, product_id, warehouse_id, agent_sell_id, container_no, batch_number)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getBatchList(warehouse_id: String? = null, cat_id: String? = null, keyword: String? = null,
                     is_all: String? = null, isSellOut: Boolean, shop_id: String? = null, is_show_all: String? = null):
            Flowable<ResponseData<List<BatchInfo>>> {
        // The Boolean becomes a string flag: true sends "0" and false sends an empty string, so
        // the false case never sends "1".
        val isSellOutParam = if (isSellOut) "0" else ""
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getBatchList(warehouse_id, cat_id, keyword, is_all,
                isSellOutParam, shop_id, is_show_all)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Turns start into a page as start / 20 + 1 but asks for Int.MAX_VALUE rows. In effect the
     * first page returns every batch, and later pages depend on how the server handles that size.
     */
    fun getBuyBatchList(start: Int, warehouse_id: String? = null, filter_finish: String?,
                        word: String? = null, filter_warehouse: String?,shopId:String?=null
                        ): Flowable<ResponseData<ListData<BatchInfo>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getBuyBatchList(start / 20 + 1, Int.MAX_VALUE, warehouse_id, filter_finish, word, filter_warehouse,shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Matches getBuyBatchList without the shopId filter and calls the separate getBuyBatchList2
     * endpoint.
     */
    fun getBuyBatchList2(start: Int, warehouse_id: String? = null, filter_finish: String?,
                        word: String? = null, filter_warehouse: String?): Flowable<ResponseData<ListData<BatchInfo>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getBuyBatchList2(start / 20 + 1, Int.MAX_VALUE, warehouse_id, filter_finish, word, filter_warehouse)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Forwards all three filters unchanged; keyword and product_id default to null.
     */
    fun ownerStat(warehouse_id: String?, keyword: String? = null, product_id: String? = null) =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).ownerStat(warehouse_id, keyword,product_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Converts the offset into a page with the fixed 20-row size while sending the caller's limit.
     * With limit 20 and start 40, page 3 is requested.
     */
    fun getOwnerList(start: Int, limit: Int): Flowable<ResponseData<ListData<OwnerInfo>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getOwnerList(start / 20 + 1, limit)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Always asks for page 1 with limit Int.MAX_VALUE, so all categories come back in one
     * response. A null warehouse_id drops the warehouseId key from the body.
     */
    fun catStat(warehouse_id: String?): Flowable<ResponseData<ListData<GoodsCategory>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).catStat(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject().apply {
                        put("page", 1)
                        put("limit", Int.MAX_VALUE)
                        put("warehouseId", warehouse_id)
                    }.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns a plain List rather than ListData, so no paging information comes back. Every filter
     * is forwarded unchanged.
     */
    fun containerStat(warehouse_id: String?, owner_id: String?, is_all: String? = null, keyword: String? = null, cat_id: String? = null
                      ,is_show_all:String?=null): Flowable<ResponseData<List<Container>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).containerStat(warehouse_id, owner_id, is_all,
                    keyword, cat_id,is_show_all)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * start goes to the API as an offset, not a page. owner_ids and agent_sell_ids are sent
     * exactly as the caller formatted them.
     */
    fun getSellAgentList(start: Int, limit: Int, owner_ids: String?, agent_sell_ids: String?, is_fifo: String?, word: String?): Flowable<ResponseData<ListData<Container>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getSellAgentList(start, limit, owner_ids, agent_sell_ids,
                    is_fifo, word)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * owner_id and is_sell default to null, leaving the endpoint to apply its own defaults.
     */
    fun getProductStockDetail(warehouse_id: String?, product_id: String?, is_sell: String? = null,owner_id:String?=null):
            Flowable<ResponseData<ProductStock>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getProductStockDetail(warehouse_id, product_id, is_sell,owner_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Always requests page 1 with 20 rows and takes no start, so only the first 20 matches can be
     * reached this way. All three filters are non-null strings.
     */
    fun getProductStockList(warehouse_id: String, word: String, sku: String): Flowable<ResponseData<List<Stock>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getProductStockList(1, 20, warehouse_id, word, sku)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Converts start with the same start / 20 + 1 rule and forwards the rest in declaration order.
     * The customId parameter keeps its camelCase name here.
     */
    fun getProductStockListNew(start:Int,limit:Int,warehouse_id:String?, word:String?,cat:String?,self_agent:String?,owner_id:String?,
                               batch_number:String?,container_no:String?,board_id:String?,customId:String?):Flowable<ResponseData<ListData<Stock>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getProductStockListNew(start/20+1,limit,warehouse_id,word,cat,self_agent,owner_id,
                    batch_number,container_no,board_id,customId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Posts the caller's StockSimpleListData unchanged. The overloads below all build that body
     * and send it to this same updateStockList endpoint.
     */
    fun updateStockList(stockSimpleListData:StockSimpleListData)  = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java).updateStockList(stockSimpleListData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Converts the Stock rows with getStockSimpleList, so every entry carries the one warehouseId
     * given here.
     */
    fun updateStockList(list:ArrayList<Stock>,warehouseId:String)  = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java).updateStockList(StockSimpleListData().apply {
                products = getStockSimpleList(list, warehouseId)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sends a one-element products list built from the separate ids. Any id left null is sent as a
     * null field on that entry.
     */
    fun updateStock(warehouseId:String?,agent_sell_id:String?,batch_number:String?,container_no:String?,product_id:String?,board_id:String?)  = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java).updateStockList(StockSimpleListData().apply {
                products = arrayListOf<StockSimple>().apply {
                    add(StockSimple().apply {
                        this.batchNumber = batch_number
                        this.containerNo = container_no
                        this.productId = product_id
                        this.warehouseId = warehouseId
                        this.boardId = board_id
                    })
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * If item is null, batchNumber, containerNo and productId are all null, but the request is
     * still sent with warehouseId and boardId.
     */
    fun updateStock(item: GoodsItem?,warehouseId:String?,board_id:String?)  = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java).updateStockList(StockSimpleListData().apply {
                products = arrayListOf<StockSimple>().apply {
                    add(StockSimple().apply {
                        this.batchNumber = item?.batchNumber
                        this.containerNo = item?.containerNo
                        this.productId = item?.productId
                        this.warehouseId = warehouseId
                        this.boardId = board_id
                    })
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Keeps the input order and adds one StockSimple per Stock, so an empty list gives an empty
     * result. The warehouseId argument replaces any warehouse on the individual rows, while
     * boardId, batchNumber, containerNo and productId are copied from each row.
     */
    fun getStockSimpleList(list:ArrayList<Stock>,warehouseId:String?):ArrayList<StockSimple>{
        val result= ArrayList<StockSimple>()
        list.forEach {
            result.add(StockSimple().apply {
                batchNumber = it.batchNumber
                containerNo = it.containerNo
                productId = it.productId
                this.warehouseId = warehouseId
                boardId = it.boardId
            })
        }
        return result
    }

    /**
     * The JSON keys do not always match the parameter names: warehouse_id is sent as
     * "warehouseIds", batch_number as "batchs" and begin_date as "startDate". Null values are left
     * out, so a call with only the paging fields sends little more than page and limit.
     */
    fun getStockDetail(start:Int,limit:Int,batchType:String?,batch_number:String?,container_no:String?,agent_sell_id:String?,
                       warehouse_id:String?=null,is_sell:String?=null,shop_id:String?=null,product_id:String?=null
                       ,begin_date:String?=null,end_date:String?=null,type_id:String?=null):
            Flowable<ResponseData<StockDetailEntity>> {
        val jsonObject=JSONObject().apply {
            put("page",start/20+1)
            put("limit",limit)
            put("warehouseIds",warehouse_id)
            put("batchType",batchType)
            put("batchs",batch_number)
            put("containerNo",container_no)
            put("agentSellId",agent_sell_id)
            put("isSell",is_sell)
            put("shopId",shop_id)
            put("productId",product_id)
            put("startDate",begin_date)
            put("endDate",end_date)
            put("typeId",type_id)
        }
        // Like the other body builders, this sends the JSON with the UTF-8 JSON media type before
        // posting it to the body form of getStockDetail.
        val body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getStockDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Passes start through as an offset, with limit defaulting to 10 and empty strings as the
     * default filters.
     */
    fun getAgentSellProductList(start: Int, limit: Int = 10, word: String? = "", warehouse_id: String? = "",
                                cat_id: String? = "", owner_id: String? = ""):Flowable<ResponseData<ListData<AgentSellProductListBean>>> = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java)
            .getAgentSellProductList(start, limit, word, warehouse_id, cat_id, owner_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Reorders the arguments for the API call: product_id, then warehouse_id, then
     * custom_commission_unit, then owner_id. The Kotlin signature lists custom_commission_unit
     * first.
     */
    fun getAgentSellProduct(custom_commission_unit:String?,warehouse_id:String?, product_id:String?,owner_id:String?)
    :Flowable<ResponseData<GoodsItem>> = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java)
            .getAgentSellProduct(product_id, warehouse_id,custom_commission_unit,owner_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    //获取高提成商品列表
    fun getHighSellGoodList(warehouse_id: String?,customId:String?):Flowable<ResponseData<List<Stock>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getHighSellGoodList(warehouse_id,customId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())



    //获取先进先出商品列表，is_batch 为 "1" 时传 "0"，为 "2" 时传 "1"
    fun getGoodListFifo(start: Int,
                        limit: Int,
                        owner_id: String? = null,
                        word: String? = null,
                        self_agent: String? = null,
                        warehouse_id: String? = null,
                        cat_id: String? = null,
                        is_fifo: Int,
                        is_batch_fifo: Int,
                        is_batch: String?,custom_id:String?):Flowable<ResponseData<ListData<Stock>>> {
        // Any is_batch other than "1" or "2", including null, gives null, which the endpoint
        // receives as an absent value.
        val b=when(is_batch) {
        "1"->"0"
        "2"->"1"
        else ->null
    }
        // Unlike most list methods, start is sent unchanged rather than converted to a page.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getGoodListFifo(start, limit,owner_id, word, self_agent, warehouse_id, cat_id, is_fifo, is_batch_fifo, b,custom_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }



    //获取供货商代理提成
    fun getStockAgentCommission(owner_id:String?,product_id:String?,warehouse_id:String?,custom_commission_unit:String?=null):Flowable<ResponseData<GoodCommission>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getStockAgentCommission(owner_id, product_id, warehouse_id,custom_commission_unit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    //获取代理采购批次提成
    fun getBatchSellProduct(product_id: String?,warehouse_id: String?):Flowable<ResponseData<GoodCommission>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getBatchSellProduct(product_id,warehouse_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Converts start with start / 20 + 1 and passes keyword after owner_id, so the API order
     * differs from this signature. isSellOut is a raw string here, not a Boolean mapped to a flag
     * as in getBatchList.
     */
    fun getProductBatchList(start: Int,limit: Int,type:String?=null,warehouse_id: String?,keyword:String?=null,
                            is_all:String?=null,cat_id:String?=null,owner_id:String?=null,isSellOut:String?=null)
            : Flowable<ResponseData<ListData<StockProductBatchEntity>>> =
    HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getProductBatchList(
            start/20 +1,limit,type,warehouse_id,cat_id,owner_id,keyword,is_all,isSellOut
    )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The return type is inferred from StockApi.getProductUnitList, and product_id is forwarded
     * even when it is null.
     */
    fun getProductUnitList(product_id: String?) =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getProductUnitList(product_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getProductLevelList(product_id: String?) =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getProductLevelList(product_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * type is a required Int. pick_stock and filter_empty default to null, and the result is an
     * unpaged list of board entries.
     */
    fun getProductBoardList(agent_sell_id:String?,batch_number:String?,warehouse_id:String?,product_id:String?,
                            word:String?,type:Int,pick_stock:String?=null,filter_empty:String?=null):Flowable<ResponseData<List<ProductBoardEntity>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java)
                    .getProductBoardList(agent_sell_id,batch_number,warehouse_id,product_id,word,type,pick_stock,filter_empty)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())


    /**
     * Takes no agent-sell id or type, otherwise following getProductBoardList's filters, and calls
     * the separate stock-board endpoint.
     */
    fun getProductStockBoardList(batch_number:String?,warehouse_id:String?,product_id:String?,
                                 word:String?):Flowable<ResponseData<List<ProductBoardEntity>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java)
                    .getProductStockBoardList(batch_number,warehouse_id,product_id,word)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())



    /**
     * Returns one ProductBoardWholeEntity for the board, not a list. is_agent_sell is a required
     * Int.
     */
    fun getBoardAllProductList(is_agent_sell:Int,batch_number:String?,warehouse_id:String?,board_id:String?):Flowable<ResponseData<ProductBoardWholeEntity>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java)
                    .getBoardAllProductList(is_agent_sell,batch_number,warehouse_id,board_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Takes no arguments, so every call requests the full list of log types.
     */
    fun getStockLogTypeList():Flowable<ResponseData<List<StockLogTypeEntity>>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getStockLogTypeList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Takes no arguments and returns the single AgentCommissionSet object from the response.
     */
    fun getAgentSellSet():Flowable<ResponseData<AgentCommissionSet>> =
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockApi::class.java).getAgentSellSet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())



}
