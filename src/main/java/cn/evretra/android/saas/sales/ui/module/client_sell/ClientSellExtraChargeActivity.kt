/*
 * Loads every extra charge of one outsourced order in a single call. In manual mode the user can
 * add, delete and edit lines before saving the whole list back. The base class's list is edited in
 * place. A child click records its row in current. The type and operator pickers write their
 * results into that row in onActivityResult, while the date picker writes directly into the row it
 * was opened for. Saving checks every line, posts the full list with the order id, and closes with
 * RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.ClientSellExtraChargeEntity
import cn.evretra.android.saas.sales.entity.ClientSellExtraChargeSaveBody
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.widget.ClientSellExtraChargeAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 代卖商其他收费 of one outsourced order: the charges as saved, editable ("manual") while the order is
 * neither revoked nor settled; each line has a charge type, amount, date and operator.
 */
class ClientSellExtraChargeActivity : ListActivity<ClientSellExtraChargeAdapter, ClientSellExtraChargeEntity>() {

    /**
     * Read from "object_id" and used both to load the charges and to save them.
     */
    private var clientOrderId: String? = null
    /**
     * Read from the "manual" extra; it decides adapter.isEdit and whether the bottom bar with add
     * and save is shown.
     */
    private var manual = false
    /**
     * Row whose type or operator picker is open. It is an index into list and is checked against
     * list.size when the picker result comes back.
     */
    private var current = 0

    companion object {
        fun start(activity: Activity, clientOrderId: String?, manual: Boolean) {
            val intent = Intent(activity, ClientSellExtraChargeActivity::class.java)
                    .putExtra("object_id", clientOrderId).putExtra("manual", manual)
            // The caller receives the result under Constant.REQUEST_CODE_EXTRA_CHARGE.
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_EXTRA_CHARGE)
        }
    }

    override fun getContentResId() = R.layout.activity_client_sell_extra_charge

    override fun onCreateAdapter() = ClientSellExtraChargeAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "代卖商其他收费"
        clientOrderId = intent.getStringExtra("object_id")
        manual = intent.getBooleanExtra("manual", false)
        adapter.isEdit = manual
        findViewById<View>(R.id.ll_bottom).visibility = if (manual) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_add).setOnClickListener { addLine() }
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
    }

    private fun addLine() {
        // A new line is dated with the stored "sp_tdate". Its type, amount and operator stay empty
        // until the user sets them.
        list.add(ClientSellExtraChargeEntity(tdate = SpUtils.getString("sp_tdate")))
        adapter.notifyDataSetChanged()
    }

    override fun onLoad(isLoadMore: Boolean) {
        ClientSellService.getClientSellOtherAmountList(clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellExtraChargeEntity>>() {
                    override fun onSucceed(t: ListData<ClientSellExtraChargeEntity>?) {
                        onLoadSuccess(t?.list ?: arrayListOf())
                        // In manual mode, an order with no charges starts with one blank line to
                        // fill in.
                        if (manual && list.isEmpty()) addLine()
                    }

                    override fun showPageView(): IPageView = this@ClientSellExtraChargeActivity
                })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Stored before any picker opens, so that onActivityResult knows which row to update.
        current = position
        when (view.id) {
            R.id.tv_delete -> {
                list.removeAt(position)
                this.adapter.notifyDataSetChanged()
            }
            // Opens the charge type list with 1 and the row's current type id.
            R.id.ll_out_type -> AccountsTypeListActivity.start(this, 1, list[position].payment_type_id)
            R.id.ll_date -> DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    // The date callback uses the position it captured, not current.
                    list[position].tdate = date
                    this@ClientSellExtraChargeActivity.adapter.notifyItemChanged(position)
                }
            }, list[position].tdate ?: "")
            // Opens the employee list with the row's current operator id; its result comes back
            // under request 4120.
            R.id.ll_operator -> EmployeeListActivity.start(this, list[position].create_user_id)
        }
    }

    private fun save() {
        // forEachIndexed is inline, so the return leaves save at the first bad line. For example,
        // if the second line has no amount, "收费2请输入金额" is shown and nothing is sent.
        list.forEachIndexed { index, charge ->
            if (charge.payment_type_id.isNullOrEmpty()) {
                ToastUtils.show("收费${index + 1}请选择收费类型")
                return
            } else if (charge.amount.isNullOrEmpty()) {
                ToastUtils.show("收费${index + 1}请输入金额")
                return
            }
        }
        // Sends the list as it stands, so lines deleted on screen are not in the body.
        ClientSellService.saveClientSellExtraCharge(ClientSellExtraChargeSaveBody(clientOrderId, list))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog(): Context = this@ClientSellExtraChargeActivity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The current >= list.size check skips results for a row that no longer exists.
        if (resultCode != Activity.RESULT_OK || data == null || current >= list.size) return
        when (requestCode) {
            Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST -> {
                // The type picker returns an AccountsType under "accountsType"; its id and name
                // are copied onto the row.
                val type = data.getSerializableExtra("accountsType") as AccountsType
                list[current].payment_type_id = type.paymentTypeId
                list[current].payment_type_name = type.name
            }
            // The employee picker returns an Employee under "employee"; its userId and name become
            // the row's operator.
            4120 -> {
                val employee = data.getSerializableExtra("employee") as Employee
                list[current].create_user_id = employee.userId
                list[current].create_user_name = employee.name
            }
        }
        // Only the changed row is redrawn.
        adapter.notifyItemChanged(current)
    }
}
