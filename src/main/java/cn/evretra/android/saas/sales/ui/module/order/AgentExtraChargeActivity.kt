/*
 * Lets the user view, add, edit and delete fee rows and send the edited list back to the screen
 * that opened it. start opens this screen for a result with request code 4437, passing the
 * existing fees, two id strings for the batch picker, a mode number and an order state. onInit
 * loads the fees into the list and wires the row clicks. A row click records mCurrentPos and opens
 * a picker for the account, payment category or batch, or a dialog for paid status.
 * onActivityResult and the dialog callback then write the chosen values back into the row at
 * mCurrentPos, and save checks every row before returning the whole list as the "datas" extra.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.AgentChargeFee
import cn.evretra.android.saas.sales.ui.module.accountlog.AccountLogListActivity
import cn.evretra.android.saas.sales.ui.module.accountlog.PaymentListActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.AgentChargeAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_agent_extra_charge.*

/**
 * 代卖垫付费用
 */
class AgentExtraChargeActivity : ListActivity<AgentChargeAdapter, AgentChargeFee>() {

    // Index of the row whose child view was clicked last. Pickers and the status dialog answer
    // later, so their results are applied to this row.
    private var mCurrentPos = 0
    var ownIds: String? = null
    var agentSellIds: String? = null
    //3：查看，不可添加或保存
    var type = 1

    override fun onCreateContentResId() = R.layout.activity_agent_extra_charge

    override fun onCreateAdapter() = AgentChargeAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ownIds = intent.getStringExtra("ownIds")
        agentSellIds = intent.getStringExtra("agentSellIds")
        // A missing extra gives 0. That value is not one of the editable modes, so no row can be
        // edited, yet the add button stays visible because only mode 3 hides it.
        type = intent.getIntExtra("type", 0)
        adapter.type = type
        adapter.orderState = intent.getStringExtra("orderState")

        // initToolbar reads type to pick the title and whether save shows, so it must run after
        // type is assigned.
        initToolbar()

        val datas = intent.getSerializableExtra("datas") as ArrayList<AgentChargeFee>?
        val gson = Gson()
        // A Gson round trip builds new AgentChargeFee objects from the incoming fees, so edits
        // change only these copies. A null extra leaves the list empty.
        datas?.let { onLoadSuccess(gson.fromJson<List<AgentChargeFee>>(gson.toJson(it), AgentChargeFeeListType().type)) }

        view_add.visibility = if (type == 3) View.GONE else View.VISIBLE
        view_add.setOnClickListener {
            // New rows get canEdit set, so in mode 2 they stay editable while the loaded rows
            // without that flag are locked.
            val fee = AgentChargeFee()
            fee.canEdit = true
            list.add(fee)
            adapter.notifyDataSetChanged()
        }

        // Modes 1 and 4 can edit every row, and mode 2 only rows with canEdit set. In any other
        // mode, 3 included, a click can only open the details through tv_see_detail.
        adapter.setOnItemChildClickListener { _, view, position ->
            val canEdit = (type == 1 || type == 4 || (type == 2 && list[position].canEdit))
            mCurrentPos = position
            if (canEdit) {
                when (view.id) {
                    R.id.img_delete -> {
                        // The whole list is refreshed because every row after the removed one
                        // moves up by one position.
                        list.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }

                    R.id.view_account -> {
                        AccountListActivity.start(this@AgentExtraChargeActivity, list[mCurrentPos].accountId)
                    }

                    R.id.view_account_type -> {
                        AccountsTypeListActivity.start(this@AgentExtraChargeActivity, 2, list[mCurrentPos].paymentType)
                    }

                    R.id.view_batch -> {
                        // Passes the goods FIFO setting as the string "1" or "0", together with
                        // the id strings this screen received.
                        val fifoModel = if (SalesSettingsUtils.isGoodsFifo()) "1" else "0"
                        SellAgentListActivity.start(this@AgentExtraChargeActivity, ownIds, agentSellIds, fifoModel)
                    }

                    R.id.view_expend_status -> showExpendStatusDialog()
                }

            } else {
                if (view.id == R.id.tv_see_detail) {
                    val fee = list[position]
                    // An isPay of 0 (not yet paid) opens the payment list. Any other value opens
                    // the account log filtered by category and date.
                    if (list[position].isPay == 0) {
                        PaymentListActivity.startAgentOther(this@AgentExtraChargeActivity, fee.paymentType, fee.paymentTypeName, fee.containerNo, fee.tdate)
                    } else {
                        val intent = Intent(this@AgentExtraChargeActivity, AccountLogListActivity::class.java)
                        intent.putExtra("paymentType", fee.paymentType)
                        intent.putExtra("paymentTypeName", fee.paymentTypeName)
                        intent.putExtra("tdate", fee.tdate)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun initToolbar() {
        val view = layoutInflater.inflate(R.layout.toolbar_agent_extra, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val viewBack = view.findViewById<View>(R.id.view_back)
        val tvSave = view.findViewById<View>(R.id.tv_save)
        if (type == 3) {
            tvTitle.text = "代卖垫付费用"
            tvSave.visibility = View.GONE
        } else {
            tvTitle.text = "添加费用"
            tvSave.visibility = View.VISIBLE
        }
        viewBack.setOnClickListener {
            finish()
        }
        tvSave.setOnClickListener {
            // Rows are checked in order, and the first missing field stops the save. For example,
            // if the second row has a category but no account, the toast reads "支出2请选择结算账户". An
            // empty list passes and returns an empty result.
            list.forEachIndexed { index, entity ->
                val fee = entity as AgentChargeFee
                if (fee.paymentType.isNullOrEmpty()) {
                    ToastUtils.show("支出${index + 1}请选择支出类别")
                    return@setOnClickListener
                } else if (fee.accountId.isNullOrEmpty()) {
                    ToastUtils.show("支出${index + 1}请选择结算账户")
                    return@setOnClickListener
                } else if (fee.amount.isNullOrEmpty()) {
                    ToastUtils.show("支出${index + 1}请输入金额")
                    return@setOnClickListener
                }
            }
            // The rows are copied into an ArrayList so they can go into the result intent as a
            // Serializable extra.
            val data = Intent()
            val datas = arrayListOf<AgentChargeFee>()
            datas.addAll(list)
            data.putExtra("datas", datas)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        // Inflated toolbar with back, title and save views, handed to the base activity as its
        // toolbar.
        setToolbarContainer(view)
    }

    private fun showExpendStatusDialog() {
        // The item index is stored directly as isPay: 0 for 未支出 and 1 for 已支出. The row's current
        // value is shown as preselected.
        CommonSelectDialog.Builder(this)
                .items("未支出", "已支出")
                .itemsCallbackSingleChoice(list[mCurrentPos].isPay) { _, _, which, _ ->
                    list[mCurrentPos].isPay = which
                    adapter.notifyItemChanged(mCurrentPos)
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers return here without a change, so the row keeps its old values.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST) {
            val accountsType = data?.getSerializableExtra("accountsType") as AccountsType
            // Both the category id and its display name are stored so the adapter can show the
            // name.
            list[mCurrentPos].paymentType = accountsType.paymentTypeId
            list[mCurrentPos].paymentTypeName = accountsType.name
            adapter.notifyItemChanged(mCurrentPos)
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST) {
            val account = data?.getSerializableExtra("account") as Account
            list[mCurrentPos].accountId = account.accountId
            list[mCurrentPos].accountName = account.name
            adapter.notifyItemChanged(mCurrentPos)
        } else if (requestCode == 4438) {
            list[mCurrentPos].agentSellId = data?.getStringExtra("agentSellId")
            list[mCurrentPos].containerNo = data?.getStringExtra("containerNo")
            adapter.notifyItemChanged(mCurrentPos)
        }
    }

    companion object {
        fun start(activity: Activity, list: ArrayList<AgentChargeFee>, ownIds: String?, agentSellIds: String?, type: Int, orderState: String? = null) {
            val intent = Intent(activity, AgentExtraChargeActivity::class.java)
            intent.putExtra("datas", list)
            intent.putExtra("ownIds", ownIds)
            intent.putExtra("agentSellIds", agentSellIds)
            intent.putExtra("type", type)
            intent.putExtra("orderState", orderState)
            // The caller receives the edited list in its onActivityResult under request code 4437,
            // with the rows in the "datas" extra.
            activity.startActivityForResult(intent, 4437)
        }
    }
}
