/*
 * Edits a customer's opening debt, either as one typed amount or as one amount per shop, and
 * returns the edited CustomerDetail. The switch picks the mode. When on, it shows the per-shop
 * rows, hides the single amount box and fetches the shop list the first time it is needed. Confirm
 * writes the mode, amount and note back into the same detail object and returns it with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerDetail
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.ShopInitAmount
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.ShopInitAmountAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 期初欠款: the customer's opening debt, one amount or one per shop ("分门店设置期初",
 * isShopInitAmount "1"); the edited detail goes back in "customerDetail" (request 4449). Opened
 * read-only when editable is false.
 */
class CustomerOwedActivity : ToolbarActivity() {

    /**
     * Detail from the extra, or a blank CustomerDetail when none was passed; confirm changes this
     * object and sends it back.
     */
    private lateinit var detail: CustomerDetail
    /**
     * Starts with the detail's saved per-shop amounts and is filled from the shop list only while
     * it is empty.
     */
    private val shops = ArrayList<ShopInitAmount>()
    private val adapter = ShopInitAmountAdapter(shops)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_owed)
        setToolbarTitle("期初欠款")
        detail = intent.getSerializableExtra("customerDetail") as CustomerDetail? ?: CustomerDetail()
        val editable = intent.getBooleanExtra("editable", true)
        shops.addAll(detail.shopInitAmountList)

        val switch = findViewById<CompoundButton>(R.id.sv_shop_init)
        val etAmount = findViewById<EditText>(R.id.et_amount)
        val etNote = findViewById<EditText>(R.id.et_note)
        val recycler = findViewById<RecyclerView>(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        etAmount.setText(detail.initAmount)
        etNote.setText(detail.initNote)
        // Set before isChecked below, so restoring a per-shop detail runs this listener and may
        // start the shop fetch.
        switch.setOnCheckedChangeListener { _, checked ->
            recycler.visibility = if (checked) View.VISIBLE else View.GONE
            etAmount.visibility = if (checked) View.GONE else View.VISIBLE
            // Turning the switch on again after the shops have arrived does not add them a second
            // time.
            if (checked && shops.isEmpty()) loadShops()
        }
        switch.isChecked = detail.isShopInitAmount == "1"
        // Also set here because setting isChecked to false on a switch that is already unchecked
        // does not run the listener.
        recycler.visibility = if (switch.isChecked) View.VISIBLE else View.GONE
        // Read-only mode disables the switch, amount and note, and the confirm button is hidden
        // below.
        listOf(switch, etAmount, etNote).forEach { it.isEnabled = editable }

        findViewById<TextView>(R.id.tv_confirm).apply {
            visibility = if (editable) View.VISIBLE else View.GONE
            setOnClickListener {
                detail.isShopInitAmount = if (switch.isChecked) "1" else "0"
                if (switch.isChecked) {
                    detail.shopInitAmountList = ArrayList(shops)
                    // Per-shop mode stores the sum as the total. Shops of 100.0 and 50.5 give
                    // "150.5", and no shops give "0.0".
                    detail.initAmount = shops.sumByDouble { it.initAmount }.toString()
                } else {
                    // Single mode keeps the typed text as it is and leaves the detail's per-shop
                    // list unchanged.
                    detail.initAmount = etAmount.text.toString()
                }
                detail.initNote = etNote.text.toString()
                setResult(Activity.RESULT_OK, Intent().putExtra("customerDetail", detail))
                finish()
            }
        }
    }

    private fun loadShops() {
        FinanceService.getStoreList(0, Int.MAX_VALUE)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    override fun onSucceed(t: ListData<Shop>?) {
                        t?.list?.forEach { shop ->
                            shops.add(ShopInitAmount().apply { shopId = shop.shopId; name = shop.name })
                        }
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    companion object {
        /**
         * detail may be null; the request code is 4449.
         */
        fun start(activity: Activity, detail: CustomerDetail?, editable: Boolean) {
            val intent = Intent(activity, CustomerOwedActivity::class.java)
            intent.putExtra("customerDetail", detail)
            intent.putExtra("editable", editable)
            activity.startActivityForResult(intent, 4449)
        }
    }
}
