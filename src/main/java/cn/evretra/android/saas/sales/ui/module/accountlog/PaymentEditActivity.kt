/*
 * Edits one account-log entry passed in by the caller and returns it as the activity result. start
 * launches the screen for a result with the entry and a type string. onCreate fills the views from
 * the entry and wires pickers for payment type and account. Each picker's reply arrives in
 * onActivityResult, which writes the chosen id and name into the shared mData and refreshes the
 * matching label. Saving copies the typed amount into mData and returns it with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.util.Constant
import kotlinx.android.synthetic.main.activity_payment_edit.*

class PaymentEditActivity : ToolbarActivity() {
    private lateinit var mData: AccountLogDetailItem

    // A value of "1" selects the income-style label and hint and type list 1; any other value,
    // including null, selects list 2.
    private var mType: String? = null

    companion object {
        fun start(activity: Activity, data: AccountLogDetailItem, type: String?) {
            val intent = Intent(activity, PaymentEditActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("type", type)
            // The caller gets the edited entry back under extra "data" in its own onActivityResult
            // for request code 4471.
            activity.startActivityForResult(intent, 4471)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_edit)
        setToolbarTitle("编辑流水")

        mType = intent.getStringExtra("type")
        // The cast throws if the "data" extra is missing or is not an AccountLogDetailItem.
        mData = intent.getSerializableExtra("data") as AccountLogDetailItem

        tv_payment_type.text = mData.paymentTypeName
        tv_account.text = mData.accountName
        et_money.setText(mData.amount)
        tv_payment_type_label.text=if (mType == "1") "收入类别" else "支出类别"
        tv_payment_type.hint = if(mType == "1") "请选择收入类别" else "请选择支出类别"
        ll_payment_type.setOnClickListener {
            // The current paymentType is passed along with the list kind.
            if (mType == "1") AccountsTypeListActivity.start(this, 1,mData.paymentType) else AccountsTypeListActivity.start(this, 2,mData.paymentType)
        }
        ll_account.setOnClickListener {
            // The shop id comes from the preference key "sp_shop_id", and the current accountId is
            // passed along with it.
            AccountListActivity.start(this, SpUtils.getString("sp_shop_id"),mData.accountId)
        }

        tv_save.setOnClickListener {
            // Only the amount is read from the view at save time, because type and account were
            // already written into mData when each picker returned.
            mData.amount=et_money.text.toString()
            val intent = Intent()
            intent.putExtra("data", mData)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, or results with no data, leave mData and the labels unchanged.
        if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
           val result= data.getSerializableExtra("accountsType") as AccountsType
            mData.paymentType=result.paymentTypeId
            mData.paymentTypeName=result.name
            tv_payment_type.text=mData.paymentTypeName
        }else if(requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null){
            val result= data.getSerializableExtra("account") as Account
            mData.accountId=result.accountId
            mData.accountName=result.name
            tv_account.text=mData.accountName
        }
    }
}
