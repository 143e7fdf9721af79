/*
 * Records crates a customer hands back. The crate choice makes a round trip through
 * PlasticBoxListActivity as a HashMap: the current boxMap goes out as an extra, and the returned
 * map replaces it. boxList is then rebuilt from the map's values and the total is refreshed. save
 * checks the customer and the crates, fills a PlasticBoxReturn with the user, shop, date, crates,
 * refunded amount and note, and on success opens the returned record. submitting blocks a second
 * submit until a failure clears it.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PlasticBoxReturn
import cn.evretra.android.saas.sales.service.PlasticBoxService
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.widget.ReturnBoxAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 退筐: a customer hands crates back; the crates come from PlasticBoxListActivity, the deposit they
 * carry is paid back, and the saved return opens in PlasticBoxReturnDetailActivity.
 */
class PlasticBoxReturnActivity : ToolbarActivity() {

    private var customer: Customer? = null
    /**
     * The map sent to and returned from the crate picker. boxList mirrors its values for the
     * adapter.
     */
    private var boxMap = hashMapOf<String, PlasticBox>()
    /**
     * Row order follows the HashMap's iteration order, which is not fixed.
     */
    private val boxList = arrayListOf<PlasticBox>()
    private val boxAdapter = ReturnBoxAdapter(boxList)
    private var submitting = false

    override fun getToolbarTitle(): CharSequence = "退筐"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plastic_box_return)
        // The stored business day, sent unchanged as tdate in save.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        findViewById<RecyclerView>(R.id.rv_box).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_box).adapter = boxAdapter
        findViewById<TextView>(R.id.tv_customer).setOnClickListener { CustomerListActivity.start(this, true) }
        findViewById<TextView>(R.id.tv_box).setOnClickListener {
            val intent = Intent(this, PlasticBoxListActivity::class.java)
            // The current choice goes out under the same key that the result is read back from.
            intent.putExtra(Constant.INTENT_PLASTIC_BOX, boxMap)
            startActivityForResult(intent, Constant.REQUEST_CODE_PLASTIC_BOX)
        }
        findViewById<TextView>(R.id.tv_history).setOnClickListener { startActivity(Intent(this, PlasticBoxActivity::class.java)) }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            CustomerListActivity.REQUEST_CODE -> {
                // A nullable cast: a result without this extra sets customer to null, which save
                // then rejects.
                customer = data.getSerializableExtra("intent_customer") as Customer?
                findViewById<TextView>(R.id.tv_customer).text = customer?.name
            }
            Constant.REQUEST_CODE_PLASTIC_BOX -> {
                @Suppress("UNCHECKED_CAST")
                boxMap = data.getSerializableExtra(Constant.INTENT_PLASTIC_BOX) as HashMap<String, PlasticBox>
                boxList.clear()
                boxList.addAll(boxMap.values)
                boxAdapter.notifyDataSetChanged()
                // Shown with DEFAULT_SCALE decimals, the same string that save sends as
                // paid_amount.
                findViewById<TextView>(R.id.tv_total).text = NumberUtils.toString(deposit(), Constant.DEFAULT_SCALE)
            }
        }
    }

    /** The deposit paid back: each crate line's count times its deposit. */
    private fun deposit() = boxList.sumByDouble { it.totalPrice }

    private fun save() {
        if (customer == null) {
            ToastUtils.show("请选择客户")
            return
        }
        if (boxList.isEmpty()) {
            ToastUtils.show("请选择胶笼")
            return
        }
        // Checked after the validation, so the toasts still appear while a request is running.
        if (submitting) return
        submitting = true
        val body = PlasticBoxReturn()
        // account_id is the logged-in user's id.
        body.account_id = SpUtils.getString("sp_user_id")
        body.custom_id = customer?.customId
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        // metarials receives the same PlasticBox objects shown in the list.
        body.metarials.addAll(boxList)
        // Recomputed from boxList at save time, so it matches the total shown.
        body.paid_amount = NumberUtils.toString(deposit(), Constant.DEFAULT_SCALE)
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        body.shop_id = SpUtils.getString("sp_shop_id")
        PlasticBoxService.returnPlasticBox(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PlasticBoxReturn>() {
                    override fun showProgressDialog() = this@PlasticBoxReturnActivity

                    override fun onSucceed(t: PlasticBoxReturn?) {
                        // Opens the detail with return_id from the answer. A null answer passes a
                        // null id.
                        PlasticBoxReturnDetailActivity.start(this@PlasticBoxReturnActivity, t?.return_id)
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // Only a failure unlocks saving. On success the screen finishes.
                        submitting = false
                    }
                })
    }
}
