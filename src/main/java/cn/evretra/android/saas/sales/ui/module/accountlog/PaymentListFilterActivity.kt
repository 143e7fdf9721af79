/*
 * Lets the user edit a payment-detail search filter (account type, batch number and date range)
 * and hands it back to the caller. start() opens the screen for a result, passing a
 * PaymentListSearchEntity in the intent. initView() reads that entity into search, shows it, and
 * wires the click handlers. The type and batch pickers run as sub-activities whose results come
 * back through onActivityResult, while the date dialog writes into search directly. The search
 * button returns the edited entity with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.PaymentListSearchEntity
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.ui.module.summary.BatchSelectActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import kotlinx.android.synthetic.main.activity_payment_list_filter.*

/**
 * 款项明细 筛选界面activity
 */
class PaymentListFilterActivity : ToolbarActivity() {

    // The filter being edited; every picker writes into it, and it is the object sent back on
    // search. It is nullable, so each write uses a safe call and is skipped when search is null.
    var search: PaymentListSearchEntity? = null
    private var type = 1


    companion object {
        /**
         * Uses request code 4185, so the caller must match that code in its own onActivityResult
         * to receive the edited entity.
         */
        fun start(activity: Activity, search: PaymentListSearchEntity, type: Int) {
            val intent = Intent(activity, PaymentListFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra(Constant.INTENT_PAYMENT_TYPE, type)
            activity.startActivityForResult(intent, 4185)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_list_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        // The caller must supply the entity, because if the extra is missing this non-null cast
        // throws.
        search = intent.getSerializableExtra("intent_search_entity") as PaymentListSearchEntity
        type = intent.getIntExtra(Constant.INTENT_PAYMENT_TYPE, 1)

        // Runs before the listeners are set, so the screen first shows the incoming filter's
        // values.
        updateView()

        // 款项类型
        vg_accounts_type.setOnClickListener {
            // The chosen type comes back in onActivityResult under
            // Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST.
            AccountsTypeListActivity.start(this@PaymentListFilterActivity, -1, search?.payment_type_id)
        }

        // 批次号
        vg_batch_number.setOnClickListener {
            // onActivityResult reads the selected batch under request code 4129 with the key
            // "intent_batch_info".
            BatchSelectActivity.start(this@PaymentListFilterActivity, search?.batch_number)
        }

        // 开始时间
        vg_begin_date.setOnClickListener {
            // The dialog starts from the text of both date views. On confirm it sets both views
            // and both entity dates together, so one dialog sets the whole range.
            DateSelectUtils(this@PaymentListFilterActivity)
                    .showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                        override fun onConfirm(startDate: String, endDate: String) {
                            tv_begin_date.text = startDate
                            tv_end_date.text = endDate
                            this@PaymentListFilterActivity.search?.beginDate = startDate
                            this@PaymentListFilterActivity.search?.endDate = endDate
                        }

                    })
        }

        // 结束时间
        vg_end_date.setOnClickListener {
            // Behaves like the begin-date handler, except that it passes a trailing argument of 1
            // to showDateDialog.
            DateSelectUtils(this@PaymentListFilterActivity)
                    .showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                        override fun onConfirm(startDate: String, endDate: String) {
                            tv_begin_date.text = startDate
                            tv_end_date.text = endDate
                            this@PaymentListFilterActivity.search?.beginDate = startDate
                            this@PaymentListFilterActivity.search?.endDate = endDate
                        }
                    }, 1)
        }

        // 重置
        btn_clear.setOnClickListener {
            // Reset swaps in a fresh entity instead of clearing fields one by one, then redraws
            // the views. Nothing reaches the caller until search is pressed.
            search = PaymentListSearchEntity()
            updateView()
        }

        // 查询
        btn_search.setOnClickListener {
            // Returns the entity under the same key it arrived with, so the caller reads it back
            // the same way.
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateView() {
        // Each view mirrors one field, and a null field shows as empty text.
        tv_accounts_type.text = search?.payment_type_name
        tv_batch_number.text = search?.batch_number
        tv_begin_date.text = search?.beginDate
        tv_end_date.text = search?.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stores both the id and the name, so the name can be shown again when the screen reopens
        // with this entity.
        if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val type = data.getSerializableExtra("accountsType") as AccountsType
            search?.payment_type_id = type.paymentTypeId
            search?.payment_type_name = type.name
            tv_accounts_type.text = search?.payment_type_name
        } else if (requestCode == 4129 && data != null) {
            val batch = data.getStringExtra("intent_batch_info")
            search?.batch_number = batch
            tv_batch_number.text = search?.batch_number
        }
    }

}
