/*
 * Exposes the loan-record endpoints of LoanApi as Flowables whose results arrive on the Android
 * main thread. Each method takes a Retrofit instance from HttpUtils for SaasSalesApp.BASE_URL,
 * creates a LoanApi proxy and forwards its arguments. The network work runs on the io scheduler,
 * so subscribers get the response or error on the main thread. No state is shared between calls.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.LoanApi
import cn.evretra.android.saas.sales.entity.LoanDetailEntity
import cn.evretra.android.saas.sales.entity.LoanListDataEntity
import cn.evretra.android.saas.sales.entity.LoanSaveBody
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no fields, so its methods can be called in any order.
 */
object LoanService {

    fun save(body: LoanSaveBody): Flowable<ResponseData<String>> {
        // subscribeOn moves the request off the main thread and observeOn hands results back to
        // it, so subscribers can update views directly.
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(LoanApi::class.java)
                .save(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 借车记录列表
     *
     * @param start 加载从第幾條數據開始
     * @param order_no   訂單號
     * @param start_date 借車開始時間
     * @param end_date 借車結束時間
     */
    fun list(start: Int, limit: Int, shop_id: String, state: String, order_no: String? = null,
             deal_user_type: String? = null, start_date: String? = null, end_date: String? = null,
             start_amount: String? = null, end_amount: String? = null, borrow_user_id: String? = null, account_id: String? = null): Flowable<ResponseData<LoanListDataEntity>> {
        // Example: start 0 to 19 gives page 1, and start 45 gives 45 / 20 + 1 = 3. limit is
        // forwarded unchanged.
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(LoanApi::class.java)
                // 按每页20条把起始条数换算成页码
                .list(start / 20 + 1, limit, shop_id, state, order_no, deal_user_type,
                        start_date, end_date, start_amount, end_amount, borrow_user_id, account_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * borrow_id defaults to null and is passed to LoanApi as it is.
     */
    fun getLoanDetail(borrow_id: String? = null): Flowable<ResponseData<LoanDetailEntity>> =
            HttpUtils
                    .retrofit(SaasSalesApp.BASE_URL)
                    .create(LoanApi::class.java)
                    .getLoanDetail(borrow_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * 借车记录撤销
     */
    fun loanRevoke(borrow_id: String? = null): Flowable<ResponseData<Any>> =
            HttpUtils
                    .retrofit(SaasSalesApp.BASE_URL)
                    .create(LoanApi::class.java)
                    .loanRevoke(borrow_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
