package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.entity.owner.OwnerDetail
import cn.evretra.android.saas.sales.entity.owner.OwnerInitLog
import cn.evretra.android.saas.sales.entity.owner.OwnerType
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 货物管理,货主
 */
interface CargoManagerApi {

    /**
     * 货主列表
     */
    @FormUrlEncoded
    @POST("erp-finance/owner/getList")
    fun getList(@Field("page") page: Int, @Field("limit") limit: Int,
                @Field("keyword") keyword: String?, @Field("state") state: String?, @Field("typeId") type_id: String?): Flowable<ResponseData<ListData<Owner>>>

    /**
     * 货主详情
     */
    @GET("owner/detail")
    fun getDetail(@Query("ownerId") owner_id: String?): Flowable<ResponseData<OwnerDetail>>

    /**
     * 删除货主
     */
    @FormUrlEncoded
    @POST("owner/delete")
    fun deleteOwner(@Field("ownerId") owner_id: String?): Flowable<ResponseData<Any>>

    /**
     * 货主分组
     */
    @GET("ownerType/index")
    fun getCategoryList(@Query("start") start: Int, @Query("limit") limit: Int): Flowable<ResponseData<ListData<OwnerType>>>

    /**
     * 添加货主分组
     */
    @FormUrlEncoded
    @POST("ownerType/save")
    fun saveCategory(@Field("name") name: String?, @Field("remark") note: String?): Flowable<ResponseData<Any>>

    /**
     * 删除货主分组
     */
    @FormUrlEncoded
    @POST("ownerType/delete")
    fun deleteCategory(@Field("typeId") id: String?): Flowable<ResponseData<Any>>

    /**
     * 货主，初始金额明细列表
     */
    @GET("owner/getInitList")
    fun getInitAmountList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("ownerId") owner_id: String?): Flowable<ResponseData<ListData<OwnerInitLog>>>

    /**
     * 保存货主
     */
    @POST("owner/save")
    fun save(@Body customerBody: OwnerDetail?): Flowable<ResponseData<OwnerDetail>>

    /**
     * 导入货主
     */
    @POST("owner/importOwner")
    fun importOwner(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>
}
