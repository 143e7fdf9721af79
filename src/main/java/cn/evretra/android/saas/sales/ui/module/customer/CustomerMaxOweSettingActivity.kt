/*
 * Edits one credit limit row per shop and returns the rows to the caller. Rows passed in under
 * "data" are edited as they are. When none are passed, the shop list is fetched and one row is
 * made per shop with only its shopId and name set. Confirm returns the current row objects under
 * "data" with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerMaxOweSettingEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.CustomerMaxOweSettingAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 分门店设置欠款额度: one credit limit per shop; the rows go back in "data" (request 4435).
 */
class CustomerMaxOweSettingActivity : ToolbarActivity() {

    /**
     * Shared with the adapter; the entity objects in it are what confirm sends back.
     */
    private val list = ArrayList<CustomerMaxOweSettingEntity>()
    private val adapter = CustomerMaxOweSettingAdapter(list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_amount_setting)
        setToolbarTitle("分门店设置欠款额度")
        (intent.getSerializableExtra("data") as ArrayList<CustomerMaxOweSettingEntity>?)?.let { list.addAll(it) }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@CustomerMaxOweSettingActivity)
            adapter = this@CustomerMaxOweSettingActivity.adapter
        }
        // Confirm can run before the shop request returns, and then the returned list may still be
        // empty.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("data", list))
            finish()
        }
        // Shops are fetched only when no rows came in, so rows passed from an earlier edit keep
        // their values.
        if (list.isEmpty()) {
            // Start 0 with Int.MAX_VALUE asks for every shop in one page.
            FinanceService.getStoreList(0, Int.MAX_VALUE)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<Shop>>() {
                        override fun onSucceed(t: ListData<Shop>?) {
                            t?.list?.forEach { shop ->
                                list.add(CustomerMaxOweSettingEntity().apply { shopId = shop.shopId; name = shop.name })
                            }
                            adapter.notifyDataSetChanged()
                        }
                    })
        }
    }

    companion object {
        /**
         * The list must not be null but may be empty, which asks for a fresh set of shop rows; the
         * request code is 4435.
         */
        fun start(activity: Activity, list: ArrayList<CustomerMaxOweSettingEntity>) {
            val intent = Intent(activity, CustomerMaxOweSettingActivity::class.java)
            intent.putExtra("data", list)
            activity.startActivityForResult(intent, 4435)
        }
    }
}
