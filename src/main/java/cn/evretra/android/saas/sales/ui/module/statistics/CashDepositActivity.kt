/*
 * Records a cash deposit against the amount shown as payable. The caller's before and payable
 * amounts are formatted into text views, and a text watcher keeps the left amount in step with
 * what is typed. The confirm button runs checkData and then requestCashDeposit. buildBody reads
 * the amounts back from the views and adds the deposit id from the Intent plus the stored shop,
 * date and open ids. A successful request returns RESULT_OK and finishes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CashDepositBody
import cn.evretra.android.saas.sales.service.StatisticsService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

class CashDepositActivity : ToolbarActivity() {

  private var depositId = ""

  companion object {
    fun start(activity: Activity) {
      // This starter passes no depositId, so onCreate falls back to an empty one.
      activity.startActivity(Intent(activity, CashDepositActivity::class.java))
    }

    /**
     * Only this starter asks for a result, under request code 4184, so only its caller receives
     * the RESULT_OK set after a successful deposit.
     */
    fun start(activity: Activity, depositId: String, amountBefore: String, amountPayable: String) {
      val intent = Intent(activity, CashDepositActivity::class.java)
      intent.putExtra("depositId", depositId)
      intent.putExtra("amountBefore", amountBefore)
      intent.putExtra("amountPayable", amountPayable)
      activity.startActivityForResult(intent, 4184)
    }
  }

  override fun getToolbarTitle(): CharSequence {
    return "现金缴存"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_cash_deposit)

    // A missing extra becomes an empty id, and buildBody sends that empty value.
    depositId = intent.getStringExtra("depositId") ?: ""
    val amountBefore = intent.getStringExtra("amountBefore")
    val amountPayable = intent.getStringExtra("amountPayable")

    // Both amounts are shown at DEFAULT_SCALE places, and that shown text is what later checks and the
    // request body read back.
    findViewById<TextView>(R.id.tv_amount_before).text = NumberUtils.toString(amountBefore, Constant.DEFAULT_SCALE)
    findViewById<TextView>(R.id.tv_amount_payable).text = NumberUtils.toString(amountPayable, Constant.DEFAULT_SCALE)

    findViewById<EditText>(R.id.et_amount_payed).addTextChangedListener(object : SimpleTextWatcher() {
      override fun onTextChange(s: CharSequence?) {
        val payable: Double = NumberUtils.toDouble(findViewById<TextView>(R.id.tv_amount_payable))
        val payed: Double = NumberUtils.toDouble(findViewById<EditText>(R.id.et_amount_payed))

        // This is recomputed on every edit from the formatted payable text: a payable of 100 with
        // 30 typed shows 70, and typing more than the payable amount gives a negative remainder
        // until checkData blocks the submit.
        val left: Double = payable - payed

        findViewById<TextView>(R.id.tv_amount_left).text = NumberUtils.toString(left, Constant.DEFAULT_SCALE)
      }
    })

    findViewById<Button>(R.id.btn_confirm).setOnClickListener {
      if (!checkData()) {
        return@setOnClickListener
      }

      requestCashDeposit()
    }
  }

  private fun checkData(): Boolean {
    val payed: Double = NumberUtils.toDouble(findViewById<EditText>(R.id.et_amount_payed))
    val payable: Double = NumberUtils.toDouble(findViewById<TextView>(R.id.tv_amount_payable))

    // Equal amounts pass, so the full payable sum can be deposited; only a larger amount is
    // rejected.
    if (payed > payable) {
      ToastUtils.show("缴存金额不能大于现金余额")
      return false
    }

    return true
  }

  private fun requestCashDeposit() {
    StatisticsService.cashDeposit(buildBody())
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<Any>() {
          override fun onSucceed(t: Any?) {
            setResult(Activity.RESULT_OK)
            finish()
          }

          override fun showProgressDialog(): Context {
            return activity
          }
        })
  }

  private fun buildBody(): CashDepositBody {
    val body = CashDepositBody()
    body.amount = NumberUtils.toString(findViewById<TextView>(R.id.tv_amount_payable))
    // The deposit goes through Double.toString, so typing 30 sends "30.0" rather than the typed
    // text.
    body.deposit = NumberUtils.toDouble(findViewById<EditText>(R.id.et_amount_payed)).toString()
    body.shopId = SpUtils.getString("sp_shop_id")
    body.tdate = SpUtils.getString("sp_tdate")
    // The stored open id is sent under signOutLogId.
    body.signOutLogId = SpUtils.getString("sp_open_id")
    body.depositId = depositId

    return body
  }


}
