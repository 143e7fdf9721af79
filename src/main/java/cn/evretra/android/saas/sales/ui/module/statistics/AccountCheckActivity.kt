/*
 * Lets the user type a counted amount for each account in a list handed over by the caller, then
 * posts those amounts as a fund count. The list arrives serialized in the Intent and is shown as
 * it is by onLoad. The confirm button runs requestModify, which posts what buildBody assembles.
 * When the isSingOut flag was passed, success leads through two confirm dialogs to a close
 * request. Otherwise, or when the first dialog is declined, the screen returns RESULT_OK and
 * finishes. The date, shop and open ids come from SpUtils, and a successful close removes the
 * stored date.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountCheckBody
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.service.OpenFileService
import cn.evretra.android.saas.sales.service.StatisticsService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AccountCheckAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

class AccountCheckActivity : ListActivity<AccountCheckAdapter, StatisticsDetail.AccountInOut>() {

  /**
   * This stays false unless the caller used start, because startForResult never sets the extra and
   * onInit only reads it when it is present.
   */
  private var isSingOut = false

  companion object {
    fun start(activity: Activity, list: ArrayList<StatisticsDetail.AccountInOut>, isSingOut: Boolean) {
      val intent = Intent(activity, AccountCheckActivity::class.java)
      intent.putExtra("list", list)
      intent.putExtra(Constant.INTENT_BOOLEAN, isSingOut)
      activity.startActivityForResult(intent, 4182)
    }

    /**
     * This uses the same request code as start but sets no boolean extra, so a successful count
     * always returns straight to the caller without offering to close.
     */
    fun startForResult(activity: Activity, list: ArrayList<StatisticsDetail.AccountInOut>) {
      val intent = Intent(activity, AccountCheckActivity::class.java)
      intent.putExtra("list", list)
      activity.startActivityForResult(intent, 4182)
    }
  }

  override fun getContentResId(): Int {
    return R.layout.activity_account_check
  }

  override fun onCreateAdapter(): AccountCheckAdapter {
    return AccountCheckAdapter(list)
  }

  override fun onInit(savedInstanceState: Bundle?) {
    if (intent.hasExtra(Constant.INTENT_BOOLEAN)) {
      isSingOut = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)
    }
    findViewById<RoundTextView>(R.id.btn_confirm).setOnClickListener { requestModify() }
  }

  override fun onLoad(isLoadMore: Boolean) {
    // The rows come from the Intent on every load, not from a request, so the screen shows only
    // the accounts the caller passed.
    val list: ArrayList<StatisticsDetail.AccountInOut> = intent.getSerializableExtra("list") as ArrayList<StatisticsDetail.AccountInOut>
    onLoadSuccess(list)
  }

  override fun getToolbarTitle(): CharSequence {
    return "资金盘点"
  }

  private fun requestModify() {
    StatisticsService.accountCheck(buildBody())
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<Any>() {
          override fun onSucceed(t: Any?) {
            // With isSingOut the count is followed by an offer to close, and the result is set
            // only once the user answers that dialog.
            if (isSingOut) {
              showAccountCheckConfirmDialog()
            } else {
              setResult(Activity.RESULT_OK)
              finish()
            }
          }

          override fun showProgressDialog(): Context {
            return activity
          }
        })
  }

  private fun showAccountCheckConfirmDialog() {
    CommonConfirmDialog2.Builder(this)
        .content("资金盘点成功，是否立即结账？")
        .onPositive { showCloseDialog() }
        .onNegative {
          // Declining the close still reports RESULT_OK, because the count itself has already
          // succeeded.
          setResult(Activity.RESULT_OK)
          finish()
        }
        .show()
  }

  private fun showCloseDialog() {
    CommonConfirmDialog2.Builder(this)
        .title("是否确定结帐？")
        .content("结账后表示今日营业已结束，所有单据均不可再操作，如需操作今日单据，可进行反结账。")
        .onPositive { requestClose() }
        .show()
  }

  private fun requestClose() {
    OpenFileService.close()
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<Any>() {
          override fun onSucceed(t: Any?) {
            ToastUtils.showShort("结账成功")
            // The stored business date is removed once the close succeeds, so later reads of
            // sp_tdate no longer find the closed date.
            SpUtils.remove("sp_tdate")
            setResult(Activity.RESULT_OK)
            finish()
          }

          override fun showProgressDialog(): Context {
            return activity
          }
        })
  }

  private fun buildBody(): AccountCheckBody {
    val body = AccountCheckBody()
    val accounts: MutableList<AccountCheckBody.Account> = ArrayList()
    // The amounts are read from the items, where the adapter keeps what was typed, so rows
    // scrolled out of view are sent too; rows left blank are skipped and not sent.
    for (item in list) {
      val value: String? = item.check
      if (StringUtils.isNotBlank(value)) {
        val account = AccountCheckBody.Account()
        account.accountId = item.accountId
        // Each account that is sent pairs the item's dValue, as beforeAmount, with the typed
        // amount.
        account.beforeAmount = item.dValue
        account.amount = value
        accounts.add(account)
      }
    }
    // If every row was left blank, the request still goes out, with an empty accounts list.
    body.accounts = accounts
    body.tdate = SpUtils.getString("sp_tdate")
    body.shopId = SpUtils.getString("sp_shop_id")
    body.openId = SpUtils.getString("sp_open_id")

    return body
  }

}
