/*
 * Lets the user edit box report search criteria and hands them back to the calling screen. start
 * passes in a BoxReportSearchEntity and a flag, and initView reads both. initView then wires click
 * handlers that open dialogs or picker screens. Choices from dialogs are written into the entity
 * and shown straight away, while picker results arrive in onActivityResult. The clear button
 * resets the entity, and the search button returns it with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.report.box

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BoxReportSearchEntity
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.product.BoxSelectNewActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_box_report_filter.*

import java.io.Serializable

/**
 *
 * 胶框报表--筛选
 *
 */
class BoxReportFilterActivity : ToolbarActivity() {
    /**
     * The single criteria object that every handler edits; clear swaps in a new instance, and
     * search returns it.
     */
    private lateinit var search: BoxReportSearchEntity

    override fun onCreateToolbarTitle(): CharSequence {
        return "搜索"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_report_filter)
        initView()
    }

    private fun initView() {
        // The launcher must put the entity under this key, as start does, because a missing extra
        // makes the non-null cast throw.
        search = intent.getSerializableExtra("intent_search_entity") as BoxReportSearchEntity
        // Filled from start's isDetail; when it is false, only the box and date rows stay visible.
        val blGroup = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)
        ll_order_no.visibility = if (blGroup) View.VISIBLE else View.GONE
        ll_deal_object.visibility = if (blGroup) View.VISIBLE else View.GONE
        ll_deal_user.visibility = if (blGroup) View.VISIBLE else View.GONE
        ll_state.visibility = if (blGroup) View.VISIBLE else View.GONE

        ll_deal_object.setOnClickListener { showDealObjDialog() }
        // A deal user can only be picked after a deal object; dealUserObjId "1" opens the supplier
        // picker and "2" the customer list, and the pick comes back in onActivityResult.
        ll_deal_user.setOnClickListener {
            if (TextUtils.isEmpty(search.dealUserObjId)) {
                ToastUtils.show("请先选择交易对象！")
                return@setOnClickListener
            }
            when (search.dealUserObjId) {
                "0" -> ToastUtils.show("请先选择交易对象！")
                "1" -> SupplierSelectActivity.start(this)
                "2" -> CustomerListActivity.start(this, false)
            }
        }
        // The current boxId is passed to the picker, and its answer is handled under
        // Constant.REQUEST_CODE_PLASTIC_BOX in onActivityResult.
        ll_box.setOnClickListener { BoxSelectNewActivity.start(this, search.boxId) }
        ll_state.setOnClickListener { showStateSelectDialog() }
        // The dialog is seeded with both dates currently shown, and on confirm both dates are
        // written to the views and to the entity together.
        vg_begin_date.setOnClickListener { DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
            override fun onConfirm(startDateTime: String, endDateTime: String) {
                tv_begin_date.text = startDateTime
                tv_end_date.text = endDateTime
                search?.startDate = startDateTime ?: ""
                search?.endDate = endDateTime
            } }) }
        // Works like the begin date handler, except that 1 is passed as the last argument to
        // showDateDialog.
        vg_end_date.setOnClickListener { DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(),object : DateSelectUtils.Listener {
            override fun onConfirm(startDateTime: String, endDateTime: String) {
                tv_begin_date.text = startDateTime
                tv_end_date.text = endDateTime
                search?.startDate = startDateTime ?: ""
                search?.endDate = endDateTime
            }
        }, 1)  }
        btn_clear.setOnClickListener {
            // Resets every criterion to the entity's defaults and redraws the fields, but stays on
            // this screen.
            search = BoxReportSearchEntity()
            updateView()
        }
        btn_search.setOnClickListener {
            // The order number is only read from the edit text at this point, so typed text is
            // kept only if search is pressed.
            search.orderNo = et_order_no.text.toString()
            var intent = Intent()
            // Uses the same extra key as the input, so the caller reads the result the same way it
            // wrote the request.
            intent.putExtra("intent_search_entity", search as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    /**
     * Copies each displayed criterion from the entity into its view; it runs at the end of
     * initView and after clear.
     */
    private fun updateView() {
        et_order_no.setText(search.orderNo)
        tv_deal_object.text = search.dealUserObjName
        tv_deal_user_name.text = search.dealUserName
        tv_box_name.text = search.boxName
        tv_state.text = search.stateName
        tv_begin_date.text = search.startDate
        tv_end_date.text = search.endDate
    }

    //选择交易对象dialog
    private fun showDealObjDialog() {
        // Choosing 全部 (index 0) sets dealUserObjId to null, while 供应商 gives "1" and 客户 gives "2".
        // Any choice clears dealUserId and shows 全部 for the deal user. For example, after a
        // supplier has been picked, switching to 客户 drops that supplier so it cannot be sent as a
        // customer id.
        MaterialDialog.Builder(this)
                .items("全部", "供应商", "客户")
                .itemsCallbackSingleChoice(search.dealUserObjIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence): Boolean {
                        search.dealUserObjIndex = which
                        search.dealUserObjName = text.toString()
                        tv_deal_object.text = search.dealUserObjName
                        search.dealUserObjId = when(which) {
                            1 -> "1"
                            2 -> "2"
                            else -> null
                        }
                        search.dealUserId = null
                        search.dealUserName = "全部"
                        tv_deal_user_name.text = search.dealUserName
                        return true
                    }
                })
                .show()
    }

    /**
     * Maps the choice the same way: 押筐 (index 1) becomes state "1", 退筐 (index 2) becomes "2", and
     * 全部 becomes null.
     */
    private fun showStateSelectDialog() {
        MaterialDialog.Builder(this)
                .items("全部", "押筐", "退筐")
                .itemsCallbackSingleChoice(search.stateIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence): Boolean {
                        search.stateIndex = which
                        search.stateName = text.toString()
                        tv_state.text = search.stateName
                        search.state = when (which) {
                            1 -> "1"
                            2 -> "2"
                            else -> null
                        }
                        return true
                    }
                })
                .show()
    }

    /**
     * Cancelled or failed picks are ignored, so the entity keeps its previous values. Each branch
     * copies an id and a name into the entity and refreshes one label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when {
            //交易对象为 供应商
            requestCode == 4131 -> {
                if (data != null) {
                    // The supplier picker returns a Supplier under the key "supplier", and its
                    // supplierId becomes the deal user id.
                    var supplier = data!!.getSerializableExtra("supplier") as Supplier
                    search.dealUserId = supplier.supplierId
                    search.dealUserName = supplier.name
                    tv_deal_user_name.text = search.dealUserName
                }
            }
            //交易对象为 客户
            requestCode == CustomerListActivity.REQUEST_CODE -> {
                if (data != null) {
                    // The customer list returns a Customer under "intent_customer", and its
                    // customId becomes the deal user id.
                    val customer = data.getSerializableExtra("intent_customer") as Customer
                    search.dealUserId = customer.customId
                    search.dealUserName = customer.name
                    tv_deal_user_name.text = search.dealUserName
                }
            }

            requestCode == Constant.REQUEST_CODE_PLASTIC_BOX -> {
                if (data != null) {
                    // The box picker returns its id and name as two separate string extras.
                    search.boxId = data.getStringExtra("BoxId")
                    search.boxName = data.getStringExtra("BoxName")
                    tv_box_name.text = search.boxName
                }
            }
        }
    }

    companion object {

        /**
         * Starts the screen with request code 4168. The caller gets the edited entity back in its
         * own onActivityResult under "intent_search_entity".
         */
        fun start(activity: Activity, search: BoxReportSearchEntity, isDetail: Boolean) {
            val intent = Intent(activity, BoxReportFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search as Serializable)
            intent.putExtra(Constant.INTENT_BOOLEAN, isDetail)
            activity.startActivityForResult(intent, 4168)
        }
    }
}
