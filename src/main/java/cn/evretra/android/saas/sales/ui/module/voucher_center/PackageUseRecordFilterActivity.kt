/*
 * Lets the user edit a filter for package use records (a date range, a customer and a shop) and
 * hands the edited filter back to the caller. The filter arrives as a serializable extra under
 * "intent_object_data" and is changed in place in several ways: the date dialog callbacks set its
 * dates, onActivityResult applies the customer and shop picker results, and reset replaces it with
 * a fresh instance. Search copies the date labels back into it and returns it under the same key
 * with RESULT_OK. If the extra is missing, every ?. update is skipped, though the labels still
 * change.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.PackageUseRecordFilterParams
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

class PackageUseRecordFilterActivity : ToolbarActivity() {
    /**
     * The filter being edited. It is null until onCreate reads it, and stays null if the extra is
     * absent or not a PackageUseRecordFilterParams, because of the as? cast.
     */
    private var packageUseRecordFilterParams: PackageUseRecordFilterParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_use_record_filter)
        setToolbarTitle("筛选")
        packageUseRecordFilterParams = intent.getSerializableExtra("intent_object_data") as? PackageUseRecordFilterParams
        findViewById<LinearLayout>(R.id.ll_start_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens a range dialog seeded with the current label texts. On confirm, both
                // labels and both filter dates are overwritten together, so picking from either
                // row always sets the start and end as a pair.
                DateSelectUtils(this@PackageUseRecordFilterActivity)
                        .showDateDialog(findViewById<TextView>(R.id.tv_start_date).text.toString(),
                                findViewById<TextView>(R.id.tv_end_date).text.toString(), object : DateSelectUtils.Listener {

                            override fun onConfirm(startDate: String, endDate: String) {
                                findViewById<TextView>(R.id.tv_start_date).text = startDate
                                findViewById<TextView>(R.id.tv_end_date).text = endDate
                                packageUseRecordFilterParams?.startDate = (startDate ?: "")
                                packageUseRecordFilterParams?.endDate = (endDate ?: "")
                            }
                        })
            }
        })

        findViewById<LinearLayout>(R.id.ll_end_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same as the start-date row except for the trailing argument 1 passed to
                // showDateDialog.
                DateSelectUtils(this@PackageUseRecordFilterActivity)
                        .showDateDialog(findViewById<TextView>(R.id.tv_start_date).text.toString(),
                                findViewById<TextView>(R.id.tv_end_date).text.toString(),
                                object : DateSelectUtils.Listener {

                                    override fun onConfirm(startDate: String, endDate: String) {
                                        findViewById<TextView>(R.id.tv_start_date).text = startDate
                                        findViewById<TextView>(R.id.tv_end_date).text = endDate
                                        packageUseRecordFilterParams?.startDate = (startDate ?: "")
                                        packageUseRecordFilterParams?.endDate = (endDate ?: "")
                                    }
                                }, 1)

            }
        })

        findViewById<LinearLayout>(R.id.ll_customer).setOnClickListener {
            val intent = Intent(this@PackageUseRecordFilterActivity, CustomerListActivity::class.java)
            // The chosen customer comes back in onActivityResult under
            // CustomerListActivity.REQUEST_CODE.
            startActivityForResult(intent, CustomerListActivity.REQUEST_CODE)
        }

        findViewById<LinearLayout>(R.id.ll_shop).setOnClickListener {
            // Passes the current shopId to the shop list. The chosen shop is matched in
            // onActivityResult by Constant.REQUEST_CODE_SHOP_LIST.
            ShopListActivity.start(this@PackageUseRecordFilterActivity, packageUseRecordFilterParams?.shopId)
        }

        findViewById<RoundTextView>(R.id.tv_reset).setOnClickListener {
            // Replacing the whole object resets every field to a new instance's defaults,
            // including fields this screen never shows. The labels are then refreshed from those
            // defaults.
            packageUseRecordFilterParams = PackageUseRecordFilterParams()
            findViewById<TextView>(R.id.tv_start_date).text = packageUseRecordFilterParams?.startDate
            findViewById<TextView>(R.id.tv_end_date).text = packageUseRecordFilterParams?.endDate
            findViewById<TextView>(R.id.tv_customer_name).text = packageUseRecordFilterParams?.customerName
            findViewById<TextView>(R.id.tv_shop_name).text = packageUseRecordFilterParams?.shopName
        }

        // Fills the labels from the incoming filter once. Later changes update the labels directly
        // in each callback.
        findViewById<TextView>(R.id.tv_customer_name).text = packageUseRecordFilterParams?.customerName
        findViewById<TextView>(R.id.tv_shop_name).text = packageUseRecordFilterParams?.shopName
        findViewById<TextView>(R.id.tv_start_date).text = packageUseRecordFilterParams?.startDate
        findViewById<TextView>(R.id.tv_end_date).text = packageUseRecordFilterParams?.endDate
        findViewById<RoundTextView>(R.id.tv_search).setOnClickListener {

            // Reads the dates back from the labels, so the returned filter matches what is shown
            // even if the labels were set only from the filter.
            packageUseRecordFilterParams?.apply {
                startDate = findViewById<TextView>(R.id.tv_start_date).text.toString()
            }

            packageUseRecordFilterParams?.apply {
                endDate = findViewById<TextView>(R.id.tv_end_date).text.toString()
            }

            val intent = Intent()
            intent.putExtra("intent_object_data", packageUseRecordFilterParams)
            // The caller receives the same object that was edited here, under the key it was sent
            // with.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves both the filter and the labels unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            CustomerListActivity.REQUEST_CODE -> {
                data?.let {
                    // The non-null cast requires the extra to be present and to be a Customer,
                    // otherwise it throws. Its customId becomes customerId, and its name becomes
                    // customerName and the label.
                    val customer = data.getSerializableExtra("intent_customer") as Customer
                    packageUseRecordFilterParams?.apply {
                        customerId = customer.customId
                    }
                    packageUseRecordFilterParams?.apply {
                        customerName = customer.name
                    }
                    findViewById<TextView>(R.id.tv_customer_name).text = packageUseRecordFilterParams?.customerName
                }
            }
            Constant.REQUEST_CODE_SHOP_LIST -> {
                data?.let {
                    // Same pattern for shops, read under the key "shop": shopId and name go into
                    // the filter, and the name is shown on the label.
                    val shop = it.getSerializableExtra("shop") as Shop
                    packageUseRecordFilterParams?.apply {
                        shopId = shop.shopId
                    }
                    packageUseRecordFilterParams?.apply {
                        shopName = shop.name
                    }
                    findViewById<TextView>(R.id.tv_shop_name).text = packageUseRecordFilterParams?.shopName
                }
            }
        }
    }
}
