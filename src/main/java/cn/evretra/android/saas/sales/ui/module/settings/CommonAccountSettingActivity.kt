/*
 * Shows the user's frequently used settlement accounts, for purchase or for sales depending on an
 * intent extra. Each account's state can be switched one at a time or all at once, and in sales
 * mode one default account can be chosen. onLoad fetches the list from BuyService or
 * OrderNewService, refills accountList (the list handed to the adapter) and notifies the adapter.
 * Item clicks either send a state change through setAccount, or in default-selection mode toggle a
 * single checked item locally until tv_save sends it through setDefaultAccount. Both request
 * methods share mSubmitFlag to ignore clicks while a request is running, and both call onLoad
 * again on success.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CommonAccountSettingEntity
import cn.evretra.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.ui.widget.CommonAccountSettingAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_common_account_setting.*

class CommonAccountSettingActivity : ProgressActivity(), View.OnClickListener {

    // Read from the "object_boolean" extra in onInit. It picks the Buy or OrderNew endpoints and
    // hides the default-account toolbar button in purchase mode.
    var isPurchase = false//是否采购结算账户
    // Set to true by the toolbar button and reset only after setDefaultAccount succeeds. The item
    // click handler reads it to choose between local selection and a server state change.
    private var isSettleDefaultAccount = false//是否设定默认结算账户

    var accountSettingAdapter: CommonAccountSettingAdapter? = null
    var accountList = arrayListOf<CommonAccountSettingEntity>()
    // Shared guard for setAccount and setDefaultAccount. Set before a request and cleared in both
    // onSucceed and onFailed, so only one request runs at a time.
    private var mSubmitFlag: Boolean = false
    private lateinit var tvTitle: TextView
    private lateinit var tvRight: TextView
    override fun onCreateContentResId() = R.layout.activity_common_account_setting

    override fun onInit(savedInstanceState: Bundle?) {
        // Defaults to false, so a missing extra means sales mode.
        isPurchase = intent.getBooleanExtra("object_boolean", false)
        rcy_account.layoutManager = LinearLayoutManager(this)
        accountSettingAdapter = CommonAccountSettingAdapter(accountList)
        rcy_account.adapter = accountSettingAdapter
        accountSettingAdapter?.setOnItemClickListener { adapter, view, position ->
            val entity = adapter?.getItem(position) as CommonAccountSettingEntity
            // 如果进入设置默认账户页面
            if (isSettleDefaultAccount) {
                //如果entity的isChecked为true，说明选中过，这时候恢复
                if (entity.isChecked) {
                    entity.isChecked = false //将它设置为false
                    accountSettingAdapter?.notifyItemChanged(position)
                } else { //如果选中其它的，就需要全部设置为false;因为选中其它的之前肯定要恢复已经选中过的
                    // Clears every item before checking the tapped one, so at most one item is
                    // ever checked. The whole list is refreshed because the previously checked
                    // row's position is not tracked.
                    accountSettingAdapter?.data?.forEach {
                        it.isChecked = false
                    }
                    entity.isChecked = true
                    accountSettingAdapter?.notifyDataSetChanged()
                }
            } else {
                // Sends a one-element list with the item's current state; setAccount inverts that
                // state before sending.
                val accountIdList = arrayListOf<String>().apply { add(entity.accountId) }
                setAccount(entity.state, accountIdList)
            }
        }



        // Both bulk buttons go to this activity's onClick, which tells them apart by view id.
        ll_all_hide.setOnClickListener(this@CommonAccountSettingActivity)

        ll_all_show.setOnClickListener(this@CommonAccountSettingActivity)

        initToolBarView()

        tv_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v1: View?) {
                //获取 accountId，传给后台
                var accountId: String? = null
                // Keeps the last checked item's id. Because item clicks allow at most one checked
                // item, this is that item, or null if the user unchecked the current default; null
                // is passed on as is.
                accountSettingAdapter?.data?.forEach {
                    if (it.isChecked) {
                        accountId = it.accountId
                    }
                }
                setDefaultAccount(accountId)

            }

        })

    }

    override fun onLoad() {
        val accountListObservable = if (isPurchase) {
            BuyService.getPurchaseUsuallyAccountList()
        } else {
            OrderNewService.getUserUsuallyAccountList()
        }
        accountListObservable.compose(ResponseTransformer.transform<List<CommonAccountSettingEntity>>())
            .compose(bindUntilDestroy<List<CommonAccountSettingEntity>>())
            .subscribe(object : HttpObserver<List<CommonAccountSettingEntity>>() {
                override fun showPageView(): IPageView? {
                    return pageView
                }

                override fun onSucceed(t: List<CommonAccountSettingEntity>?) {
                    // Clearing first makes each reload replace the list rather than append to it.
                    // A null response leaves the list empty.
                    accountList.clear()
                    t?.let {
                        it.forEach {
                            // Only in sales mode is the server's default (isDefault equal to the
                            // string "1") pre-checked, so selection mode opens with the current
                            // default already marked.
                            if (!isPurchase && it.isDefault == "1") {
                                it.isChecked = true //标记选中
                            }
                            accountList.add(it)
                        }

                    }
                    accountSettingAdapter?.notifyDataSetChanged()
                }
            })
    }


    //添加头部toolbar
    private fun initToolBarView() {
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        tvTitle = toolbar.findViewById(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        val tvSave = toolbar.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_save)
        tvSave.visibility = View.GONE
        tvRight = toolbar.findViewById(com.iyuhu.trade.erp.R.id.toolbar_more) as TextView
        tvTitle.text = "常用结算账户"
        // The default-account entry exists only for sales accounts, so setDefaultAccount can only
        // be reached in sales mode.
        tvRight.visibility = if (isPurchase) View.GONE else View.VISIBLE
        tvRight.text = "设置默认账户"
        tvRight.setTextColor(resources.getColor(R.color.colorAccent))
        val back = toolbar.findViewById(com.iyuhu.trade.erp.R.id.iv_back) as ImageView
        // 返回按钮
        back.setOnClickListener {
            finish()
        }
        //点击设置默认结算账户
        tvRight.setOnClickListener {
            //如果状态不是设置默认结算账户状态，才进行操作
            if (!isSettleDefaultAccount) {
                // Switches to selection mode by hiding the bulk buttons and the toolbar entry and
                // showing tv_save. The adapter is told too, so its rows can render for selection.
                isSettleDefaultAccount = true
                tvTitle.text = "设置默认账户"
                tvRight.visibility = View.GONE
                ll_all_hide.visibility = View.GONE
                ll_all_show.visibility = View.GONE
                tv_save.visibility = View.VISIBLE
                accountSettingAdapter?.isSettleDefaultAccount = true
                accountSettingAdapter?.notifyDataSetChanged()
            }

        }
        setToolbarContainer(toolbar, false)
    }


    private fun setAccount(state: Int, accountIdList: ArrayList<String>) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        val params = CommonAccountSettingSetParams()
        // The state is inverted before sending: 0 becomes "1" and any other value becomes "0". For
        // example, ll_all_hide passes 1 and sends "0", ll_all_show passes 0 and sends "1", and
        // tapping an item whose state is 0 sends "1".
        params.state = if (state == 0) "1" else "0"
        params.accountIds = accountIdList
        val observable = if (isPurchase) BuyService.setPurchaseAccount(params) else
            OrderNewService.setAccount(params)
        observable
            .compose(ResponseTransformer.transform<Any>())
            .compose<Any>(bindUntilDestroy<Any>())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog() = this@CommonAccountSettingActivity

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // Clearing the flag on failure lets the user retry; otherwise every later
                    // click would be ignored.
                    mSubmitFlag = false
                }


                override fun onSucceed(t: Any?) {
                    mSubmitFlag = false
                    // Reloads from the server instead of patching items locally, so the shown
                    // states match what was saved.
                    onLoad()
                }
            })
    }

    // Always goes through OrderNewService, whichever mode the screen is in.
    private fun setDefaultAccount(accountId: String?) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        //  手动设置默认结算账户
        OrderNewService.saveDefaultAccount(accountId)
            .compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    mSubmitFlag = false
                    // Undoes each view change made by the toolbar's default-account button, then
                    // reloads so the new default comes back pre-checked. On failure the screen
                    // stays in selection mode.
                    isSettleDefaultAccount = false
                    tvTitle.text = "常用结算账户"
                    ll_all_hide.visibility = View.VISIBLE
                    ll_all_show.visibility = View.VISIBLE
                    tv_save.visibility = View.GONE
                    tvRight.visibility = View.VISIBLE
                    accountSettingAdapter?.isSettleDefaultAccount = false // 跳回原来的页面
                    onLoad() // 重新加载

                }

                override fun showProgressDialog(): Context {
                    return this@CommonAccountSettingActivity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })

    }

    override fun onClick(v: View) {
        // Both bulk actions need at least one account; with none loaded the user gets a toast and
        // no request is sent.
        if (accountSettingAdapter?.data.isNullOrEmpty()) {
            ToastUtils.showShort("数据为空")
            return
        }
        when (v.id) {
            com.iyuhu.trade.erp.R.id.ll_all_hide -> {
                val accountIdList = arrayListOf<String>()
                accountSettingAdapter?.data?.forEach {
                    // Every loaded account is included, so the bulk action applies to the whole
                    // list.
                    accountIdList.add(it.accountId.toString())
                }
                setAccount(1, accountIdList)
            }
            com.iyuhu.trade.erp.R.id.ll_all_show -> {
                val accountIdList = arrayListOf<String>()
                accountSettingAdapter?.data?.forEach {
                    accountIdList.add(it.accountId.toString())
                }
                setAccount(0, accountIdList)
            }
        }
    }
}
