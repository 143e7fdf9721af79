/*
 * Shows a recharge centre screen and reloads its data from SignService every time the screen
 * resumes, saving the certification flag and filling the company header and a two-column package
 * grid. Item clicks keep at most one package checked. The recharge button either places an
 * experience order directly or opens PayTypeSelectActivity. The experience path stores the order
 * in payInfo and posts a QueryPayResult event, which this activity receives because it registers
 * with EventBus in onCreate. The handler then queries the payment and may open the result screen.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.event.QueryPayResult
import cn.evretra.android.saas.sales.entity.recharges.CenterDataEntity
import cn.evretra.android.saas.sales.entity.recharges.PayInfoBean
import cn.evretra.android.saas.sales.entity.recharges.RechargePackageBean
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.kotlin_ext.CastError
import cn.evretra.android.saas.sales.kotlin_ext.setActivityImmersion
import cn.evretra.android.saas.sales.kotlin_ext.toNumber
import cn.evretra.android.saas.sales.service.SignService
import cn.evretra.android.saas.sales.ui.module.WebViewActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.StatusBarUtils

import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.VerticalDividerItemDecoration

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_voucher_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoucherCenterActivity : BaseActivity() {

    /**
     * Latest centre response. It is replaced on each successful getData and read only by
     * refreshUi.
     */
    private var mData: CenterDataEntity? = null

    /**
     * Set here only by the experience-order success callback. onEventMainThread reads its pay_id
     * and order_id to query the payment.
     */
    var payInfo: PayInfoBean? = null

    private var payTypeViewId: Int? = null

    /**
     * The adapter is built on this exact list, so refreshUi must clear and refill this instance in
     * place instead of assigning a new list.
     */
    private val mServiceData = ArrayList<RechargePackageBean>()
    private val adapter = RechargePackageAdapter(mServiceData)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityImmersion(this)
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffe3a2"))
        setContentView(R.layout.activity_voucher_center)
        // Paired with the unregister in onDestroy. While registered, a QueryPayResult posted from
        // anywhere reaches onEventMainThread.
        EventBus.getDefault().register(this)

        // Because the screen is immersive, this pushes the title down by the status bar height.
        // The margin is applied only when the params are ConstraintLayout params.
        val layoutParams = tv_title.layoutParams
        if (layoutParams != null) {
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.setMargins(0, UiUtils.getStatusBarHeight(), 0, 0)
            }
            CastError()
        }
        iv_back.setOnClickListener { finish() }
        iv_more.setOnClickListener {
            WebViewActivity.start(this, R.style.AppTheme, Constant.SIGN_INTRODUCE,
                    HttpUtils.getHeadParams(), "电子签名服务")
        }
        // Opens authentication selection with a return route in the "intent_object_data" extra.
        // Once refreshUi sees cert_status "1", this view is disabled.
        tv_state.setOnClickListener {
            val intent = Intent(this, SelectAuthenticationActivity::class.java)
            intent
                    .putExtra("intent_object_data", "zhimadiguitai://activity:8800/voucherCenter")
            startActivity(intent)
        }
        tv_recharge_record.setOnClickListener { startActivity(Intent(this, RechargeRecordActivity::class.java)) }
        tv_used_record.setOnClickListener { startActivity(Intent(this, PackageUseRecordActivity::class.java)) }
        tv_recharge.setOnClickListener {
            // Picks the first checked package. Since item clicks uncheck all others, this is the
            // single selection, or null if nothing was tapped yet.
            val data = adapter.data
            val bean: RechargePackageBean? = data.firstOrNull { (it as RechargePackageBean).checked }
            if (bean == null) {
                ToastUtils.show(R.layout.layout_recharge_package_toast)
            } else {
                // Experience packages skip payment-type selection: saveOrder is called with type
                // "3" and a null third argument. On success, the posted QueryPayResult(true) comes
                // back to onEventMainThread on the main thread, which uses the payInfo just
                // stored.
                if (bean.experience) {
                    SignService.saveOrder(bean.service_id, "3", null).compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<PayInfoBean>() {
                                override fun onSucceed(t: PayInfoBean) {
                                    payInfo = t
                                    EventBus.getDefault().post(QueryPayResult(true))
                                }
                            })
                } else {
                    // Paid packages go to payment-type selection with the package price and
                    // service id.
                    PayTypeSelectActivity.start(this, bean.price, bean.service_id)
                }
            }
        }
        tv_recharge_explain.setOnClickListener {
            nsv_content.fullScroll(View.FOCUS_DOWN)
        }

        // Two columns, with transparent 10dp vertical and horizontal dividers acting as gaps.
        // showLastDivider also adds a gap after the last column and row.
        rv_recharge_data.layoutManager = GridLayoutManager(this, 2)
        rv_recharge_data
                .addItemDecoration(
                        VerticalDividerItemDecoration.Builder(this)
                                .color(ContextCompat.getColor(this, R.color.transparent))
                                .size(UiUtils.dp2px(10f))
                                .showLastDivider()
                                .build())
        rv_recharge_data
                .addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(this)
                                .color(ContextCompat.getColor(this, R.color.transparent))
                                .size(UiUtils.dp2px(10f))
                                .showLastDivider()
                                .build())
        rv_recharge_data.adapter = adapter
        // Single selection: every package is unchecked, then the tapped one is checked and the
        // whole grid redrawn. Example: with position 0 checked, tapping position 2 leaves only
        // position 2 checked.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item != null && item is RechargePackageBean) {
                val bean = item
                adapter.data.forEach {
                    if (it is RechargePackageBean) {
                        it.checked = false
                    }
                }
                bean.checked = true
                adapter.notifyDataSetChanged()
            }
            CastError()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back from any screen opened here refreshes balances,
        // packages and certification state.
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: QueryPayResult) {
        if (event.isFree) {
            SignService.queryPay(payInfo?.pay_id, payInfo?.order_id).observe(this) {
                if (it != null) {
                    if (!it.pay_amount.isNullOrEmpty()) {
                        val intent = Intent(this, RechargeResultActivity::class.java)
                        intent.putExtra("object_name", it as Serializable)
                        startActivity(intent)
                    }
                } else {
                    ToastUtils.show("充值结果查询汇中,请到充值记录页面查询结果")
                }
            }
        }
    }

    private fun getData() {
        SignService.getPayCenterData().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CenterDataEntity>() {
                    override fun onSucceed(t: CenterDataEntity) {
                        mData = t
                        val cert_status = mData?.company_data?.cert_status
                        // Stores true only when cert_status equals "1". A missing company_data or
                        // status stores false.
                        SpUtils.put("sp_is_certification", cert_status == "1")
                        refreshUi()
                    }
                })
    }

    /**
     * Does nothing until mData is set. The company and package sections are each skipped when
     * their part of the response is null.
     */
    private fun refreshUi() {
        mData?.let {
            it.company_data?.let {
                // Certified state disables the button and swaps its text, colour and leading icon.
                // The uncertified branch changes only the text.
                if (it.cert_status == "1") {
                    tv_state.isEnabled = false
                    tv_state.text = "已认证"
                    tv_state.setTextColor(ContextCompat.getColor(this, R.color.color_e8c57c))
                    tv_state.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.icon_certification), null, null, null)
                } else {
                    tv_state.text = "未认证"
                }
                tv_state.visibility = View.VISIBLE
                tv_name.text = it.company_name
                tv_phone.text = it.phone
                // The avatar is loaded only when face is non-null. Otherwise iv_avatar keeps
                // whatever it showed before.
                it.face?.let { ImageLoader.getInstance().with(this).load(it).into(iv_avatar) }
                // Both counts go through toNumber before being placed into the remaining-quantity
                // text.
                tv_number_remaining.text = "剩余数量: 电子签名x${toNumber(it.remaining_sign_num)}、客户实名认证x${toNumber(it.remaining_certification_num)}"
            }
            it.service_data?.let {
                // Replaces the grid's contents with the new beans. Any checked state afterwards
                // comes from those new objects, not from the previous selection.
                mServiceData.clear()
                mServiceData.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
