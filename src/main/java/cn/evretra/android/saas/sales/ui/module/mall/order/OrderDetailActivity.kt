/*
 * Shows one mall order in full: it reads an order id and an entry type from the launching intent,
 * fetches the order on creation and rebuilds every section of the screen from the reply. refreshUi
 * fills the header, product rows, gift rows and info fields from mOrderDetail. It then picks the
 * visible action buttons from the order type, the order status and whether a related sale exists,
 * and wires their clicks through initEvent. Cancel and pickup actions call the service, set an OK
 * result and fetch again, while delete finishes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.OrderDetailResult
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_order_detail2.*

import java.util.ArrayList

/**
 * 商城--订单详情页面
 */
class OrderDetailActivity : ToolbarActivity() {
    /**
     * Order id taken from the intent and passed unchanged to the detail, cancel, pickup, delete
     * and change-to-sale calls; it is null when the extra is absent.
     */
    private var mOrderId: String? = null

    // 入口类型，决定退货按钮点击后的跳转方式
    private var type: Int = 0

    /**
     * Emptied each time the product rows are rebuilt in refreshUi.
     */
    private val mEtvGoodWeightList = ArrayList<EditText>()
    /**
     * Emptied only when a non-empty gift list is rebuilt, because an empty gift list skips that
     * branch.
     */
    private val mEtvGiveWeightList = ArrayList<EditText>()

    /**
     * The content view must be set before initToolBarView and refreshUi touch the synthetic views,
     * so the order of these steps matters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_order_detail2)
        mOrderId = intent.getStringExtra("order_id")
        // A missing extra gives 0, which makes the return-goods button hand the order number back
        // as a result instead of opening the order list.
        type = intent.getIntExtra("type", 0)
        initToolBarView()
        getDetail()
    }

    private fun initToolBarView() {
        // The shared toolbar layout is reused here, so its order link is hidden and only the title
        // and back button stay active.
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val tvTitle = toolbarView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title)
        val tvOrder = toolbarView.findViewById<TextView>(R.id.tv_order)
        tvTitle.text = "订单详情"
        tvOrder.visibility = View.GONE
        val iv_back = toolbarView.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_back)
        iv_back.setOnClickListener { finish() }
        setToolbarContainer(toolbarView, false)
        // The app bar is given a solid colour from the app's resources behind the inflated
        // toolbar.
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    /**
     * 根据订单id 获取订单详情
     */
    private fun getDetail() {
        // The remind_id extra is read from the intent on every fetch, so refreshes after cancel,
        // pickup or a returning screen send it again.
        LujiaService.getOrderDetail(mOrderId, intent.getStringExtra("remind_id"))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderDetailResult>() {
                // Stores order_info, which is null when the reply or the field is null, then
                // redraws; with null the redraw does nothing and the old content stays on screen.
                override fun onSucceed(t: OrderDetailResult?) {
                    mOrderDetail = t?.order_info
                    refreshUi()
                }
            })
    }

    /**
     * Latest fetched order; the click handlers read it when clicked, so they always see the most
     * recent fetch.
     */
    private var mOrderDetail: OrderData? = null

    @SuppressLint("SetTextI18n")
    private fun refreshUi() {
        // The whole redraw, including wiring the click handlers, is skipped until an order has
        // been loaded.
        mOrderDetail?.let { item ->
            tv_order_status.text = item.order_status_name
            // The phone is appended only when it is non-empty; a null phone leaves just the name
            // followed by a space.
            tv_info.text = "${item.custom_name} ${if (item.store_user_phone.isNullOrEmpty()) "" else item.store_user_phone}"
            // Order type "1" is a pickup order (marked 自提单 below) and shows store and pickup time;
            // every other value is treated as delivery and shows the address.
            if (item.order_type == "1") {
                view_self_info.visibility = View.VISIBLE
                tv_address.visibility = View.GONE
                tv_shop_name.text = "提货门店: ${item.shop_info?.shop_name}"
                tv_mention_time.text = "预约提货时间: ${item.mention_date}"
            } else {
                view_self_info.visibility = View.GONE
                tv_address.visibility = View.VISIBLE
                tv_address.text = "收货地址:${item.received_address_detail}"
            }

            tv_have_return.visibility = if (item.have_return == "1") View.VISIBLE else View.GONE

            // Old rows are removed first so that repeated refreshes do not stack duplicate product
            // views.
            ll_goods.removeAllViews()
            mEtvGoodWeightList.clear()
            item.product_list?.run {
                forEach { product ->
                    val view = layoutInflater.inflate(R.layout.item_lujia_order_good_detail, null)
                    val imgGood = view.findViewById<ImageView>(R.id.img_good)
                    val tvName = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
                    val tvPrice = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
                    val tvNumber = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
                    val tvAmount = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
                    Glide.with(this@OrderDetailActivity)
                        .load(product.product_image)
                        .placeholder(R.mipmap.ic_mall_product_default)
                        .error(R.mipmap.ic_mall_product_default)
                        .into(imgGood)
                    tvName.text = product.product_name
                    tvPrice.text = "¥${product.price_text}"
                    // The quantity text depends on ifFixed, tested in this order with the first
                    // match winning; for example a calibration item with packageValue 2 and weight
                    // 10 shows "数量:2件/10斤". If no predicate matches, the row keeps the layout's
                    // default text.
                    if (TransformUtil.isCalibration(product.ifFixed)) {
                        tvNumber.text = "数量:${product.packageValue}件/${product.weight}斤"
                    } else if (TransformUtil.isFixed(product.ifFixed)) {
                        tvNumber.text = "数量:${product.packageValue}件"
                    } else if (TransformUtil.isBulk(product.ifFixed)) {
                        tvNumber.text = "数量:${product.weight}斤"
                    } else if (TransformUtil.isFixedMultiUnit(product.ifFixed)) {
                        tvNumber.text = "数量:${product.packageValue}件"
                    }
                    tvAmount.text = "¥${product.amount}"
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // A 20dp gap is converted to pixels so that spacing is the same across screen
                    // densities.
                    params.topMargin = DensityUtil.dip2px(this@OrderDetailActivity, 20f)
                    ll_goods.addView(view, params)

                }
            }

            tv_total_amount.text = "¥${item.total_amount}"


            // A null or empty gift list hides the whole section, and its old rows are left in
            // place but hidden.
            if (item.give_product_list.isNullOrEmpty()) {
                view_give.visibility = View.GONE
            } else {
                view_give.visibility = View.VISIBLE
                ll_give_goods.removeAllViews()
                mEtvGiveWeightList.clear()
                item.give_product_list?.run {
                    forEach { give ->
                        val view = layoutInflater.inflate(R.layout.item_lujia_order_give_good, null)
                        val imgGood = view.findViewById<ImageView>(R.id.img_good)
                        val tvName = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
                        val tvNumber = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
                        Glide.with(this@OrderDetailActivity)
                            .load(give.product_image)
                            .placeholder(R.mipmap.ic_mall_product_default)
                            .error(R.mipmap.ic_mall_product_default)
                            .into(imgGood)
                        tvName.text = give.product_name
                        // Unlike product rows, every gift gets a quantity text: fixed and fixed
                        // multi-unit show pieces, bulk shows weight, and any other kind falls
                        // through to pieces plus weight.
                        if (TransformUtil.isFixed(give.ifFixed)
                            || TransformUtil.isFixedMultiUnit(give.ifFixed)
                        ) {
                            tvNumber.text = "数量: ${give.packageValue}件"
                        } else {
                            if (TransformUtil.isBulk(give.ifFixed)) {
                                //散装
                                tvNumber.text = "数量: ${give.weight}斤"
                            } else {
                                tvNumber.text = "数量: ${give.packageValue}件/${give.weight}斤"
                            }

                        }

                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.topMargin = DensityUtil.dip2px(this@OrderDetailActivity, 15f)
                        ll_give_goods.addView(view, params)
                    }
                }
            }

            tv_order_no.text = item.order_no
            tv_sell_user_name.text = item.sell_user_name
            tv_create_time.text = item.create_time
            tv_pay_type_name.text = item.pay_type_name
            tv_pay_time.text = item.pay_time
            tv_note.text = item.remark

            // The bottom bar is hidden only when pay_status is "0" and pay_type is "2" at the same
            // time.
            ll_bottom.visibility =
                    if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE
            tv_save.visibility = View.GONE


            // Every action button is reset to hidden first, so a refresh after a status change
            // never leaves a stale button showing.
            tv_nav_sell.visibility = View.GONE
            tv_cancel.visibility = View.GONE
            tv_send_confirm.visibility = View.GONE
            tv_change_sale.visibility = View.GONE
            tv_delete.visibility = View.GONE
            // For pickup orders, a related sale shows only the link to that sale. Without one,
            // status "0" shows cancel and change-to-sale, and status "3" shows delete.
            if (item.order_type == "1") {  //自提单
                tv_cancel.visibility =
                        if (item.hasRelateSell()) View.GONE else if (item.order_status == "0") View.VISIBLE else View.GONE
                tv_change_sale.visibility =
                        if (item.hasRelateSell()) View.GONE else if (item.order_status == "0") View.VISIBLE else View.GONE
                tv_delete.visibility =
                        if (item.hasRelateSell()) View.GONE else if (item.order_status == "3") View.VISIBLE else View.GONE
                tv_nav_sell.visibility = if (item.hasRelateSell()) View.VISIBLE else View.GONE
            } else {
                //快递单
                if (item.hasRelateSell()) {
                    // For a delivery order that has a related sale, only the sale link and, at
                    // status "0", the pickup confirmation are offered.
                    tv_nav_sell.visibility = View.VISIBLE
                    tv_change_sale.visibility = View.GONE
                    tv_delete.visibility = View.GONE
                    tv_cancel.visibility = View.GONE
                    tv_send_confirm.visibility =
                            if (item.order_status == "0") View.VISIBLE else View.GONE
                } else {
                    tv_nav_sell.visibility = View.GONE
                    // For a delivery order with no related sale, status "3" shows only delete. Any
                    // other status shows change-to-sale, with cancel and pickup confirmation added
                    // at "0"; for example status "1" shows change-to-sale alone.
                    if (item.order_status == "3") {
                        tv_delete.visibility = View.VISIBLE
                        tv_change_sale.visibility = View.GONE
                    } else {
                        tv_delete.visibility = View.GONE
                        tv_change_sale.visibility = View.VISIBLE
                        tv_cancel.visibility =
                                if (item.order_status == "0") View.VISIBLE else View.GONE
                        tv_send_confirm.visibility =
                                if (item.order_status == "0") View.VISIBLE else View.GONE
                    }
                }
            }
            // Handlers are set again after each redraw; each setOnClickListener replaces the
            // earlier listener rather than adding another.
            initEvent()
        }
    }

    private fun initEvent() {
        img_call.setOnClickListener {
            mOrderDetail?.run {
                if (store_user_phone != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still confirms the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$store_user_phone")
                    startActivity(intent)
                }
            }
        }
        tv_have_return.setOnClickListener({
            // Types 0 and 4 return the order number to the caller and close this screen. Types 1
            // to 3 open the order list with that number and close this screen. Any other type
            // makes the click do nothing.
            when (type) {
                0 -> {
                    val intent = Intent()
                    intent.putExtra("orderNo", mOrderDetail?.order_no)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                1, 2, 3 -> {
                    startActivity(
                        Intent(activity, OrderListActivity::class.java).apply {
                            putExtra("orderNo", mOrderDetail?.order_no)
                        }
                    )
                    finish()
                }
                4 -> {
                    val intent = Intent()
                    intent.putExtra("orderNo", mOrderDetail?.order_no)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        tv_cancel.setOnClickListener({
            // Cancel, pickup and delete all act on the id from the intent, not on any id in the
            // fetched order.
            cancelOrder(mOrderId)
        })
        tv_send_confirm.setOnClickListener({
            sendProduct(mOrderId)
        })
        tv_change_sale.setOnClickListener({
            ChangeToSaleActivity.start(this, mOrderId)
        })
        tv_delete.setOnClickListener({
            deleteOrder(mOrderId)
        })
        tv_save.setOnClickListener({
        })

        tv_nav_sell.setOnClickListener({
            mOrderDetail?.run {
                // The sale detail opens only when the order carries a related sale id; false is
                // passed through unchanged as the third argument.
                if (relation_sell_id != null) {
                    SalesDetailActivity.startActivityForResult(
                        this@OrderDetailActivity,
                        relation_sell_id,
                        false
                    )
                }

            }
        })
    }

    /**
     * 取消订单
     */
    private fun cancelOrder(order_id: String?) {
        LujiaService.cancelOrder(order_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("订单已取消")
                    // The OK result is set before refetching, so the caller learns that the order
                    // changed even if the user leaves right away.
                    setResult(Activity.RESULT_OK)
                    getDetail()
                }
            })
    }

    /**
     * 消息提货
     */
    private fun sendProduct(order_id: String?) {
        // Mirrors cancelOrder: a success toast, an OK result and a refetch, which hides the pickup
        // button once the status has moved on from "0".
        LujiaService.sendProduct(order_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("操作成功")
                    setResult(Activity.RESULT_OK)
                    getDetail()
                }
            })
    }

    /**
     * 删除订单
     */
    private fun deleteOrder(order_id: String?) {
        LujiaService.deleteOrder(order_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("订单已删除")
                    setResult(Activity.RESULT_OK)
                    // After deletion there is no order left to show, so the screen closes instead
                    // of refetching.
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes are handled the same way: refetch the order and pass an OK result on
        // to this screen's own caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 4401) {
            getDetail()
            setResult(Activity.RESULT_OK)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4196) {
            getDetail()
            setResult(Activity.RESULT_OK)
        }
    }
}
