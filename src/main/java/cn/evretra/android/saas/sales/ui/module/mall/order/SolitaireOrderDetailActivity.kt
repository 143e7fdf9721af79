/*
 * Shows the detail screen for one relay order. It reads the order id from the launching intent and
 * fetches the order from LujiaService. It then fills the header, the product rows and the totals,
 * and picks which action buttons appear from order_type, order_status and whether a related sale
 * exists. The last fetched order is kept in mOrderDetail, and the dial and related-sale handlers
 * read it, so they do nothing until a fetch succeeds. Cancel and ship call the service, set
 * RESULT_OK for the caller and refetch; results with request codes 4401 or 4196 from started
 * screens also refetch.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.OrderDetailResult
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_solitaire_order_detail.*

class SolitaireOrderDetailActivity : ToolbarActivity() {

    // Read from the "orderId" extra in initView and passed unchanged to every service call; stays
    // null if the extra is missing.
    private var mOrderId: String? = null
    // Assigned only in the detail fetch's success callback, so it is null until the first
    // successful load and is replaced on each refetch.
    private var mOrderDetail: OrderData? = null

    // Order matters here: the layout must be set before initView touches the synthetic view
    // references, and initView must set mOrderId before the fetch sends it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_solitaire_order_detail)
        initView()
        initToolBarView()
        getStoreUserRelayOrderDetail()
    }

    private fun initView(){
        mOrderId = intent.getStringExtra("orderId")
        // Type "1" orders dial store_user_phone and other types dial received_user_phone;
        // ACTION_DIAL only opens the dialer with the number filled in, and a null phone or
        // unloaded order makes the tap do nothing.
        iv_call.setOnClickListener {
            if(mOrderDetail?.order_type == "1"){
                mOrderDetail?.store_user_phone?.let {
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:$it")
                    intent.data = data
                    startActivity(intent)
                }
            }else{
                mOrderDetail?.received_user_phone?.let {
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:$it")
                    intent.data = data
                    startActivity(intent)
                }
            }
        }
        // Hands the order number back to the caller and closes; if the detail has not loaded yet,
        // the extra is null.
        tv_have_return.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("orderNo", mOrderDetail?.order_no))
            finish()
        }
        // Opens the related sale only when relation_sell_id is non-null; the result comes back
        // through onActivityResult.
        tv_nav_sell.setOnClickListener {
            mOrderDetail?.relation_sell_id?.let { it1 ->
                SalesDetailActivity.startActivityForResult(this,
                        it1,false)
            }
        }
        // Cancel, change-to-sale and ship use mOrderId from the intent rather than the loaded
        // detail, so they do not wait for the fetch.
        tv_cancel.setOnClickListener {
            cancelOrder(mOrderId)
        }
        tv_change_sale.setOnClickListener {
            ChangeToSaleActivity.start(this, mOrderId, true)
        }
        tv_send_confirm.setOnClickListener {
            sendProduct(mOrderId)
        }
    }

    // Builds a custom toolbar with a fixed title, the order button hidden and a back arrow that
    // just finishes, then installs it through ToolbarActivity.
    private fun initToolBarView() {
        val toolbarView =
                LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val tvTitle = toolbarView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title)
        val tvOrder = toolbarView.findViewById<TextView>(R.id.tv_order)

        tvTitle.text = "订单详情"
        tvOrder.visibility = View.GONE

        toolbarView.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener {
            finish()
        }
        setToolbarContainer(toolbarView, false)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))

    }

    // Loads the order, stores it in mOrderDetail and redraws every field and button; called on
    // start and again after each successful action or returning result, and bound to the activity
    // lifetime so callbacks stop after destroy.
    private fun getStoreUserRelayOrderDetail(){
        LujiaService.getStoreUserRelayOrderDetail(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderDetailResult>() {
                    override fun onSucceed(data: OrderDetailResult?) {
                        // When the response or its order_info is null, nothing is assigned or
                        // redrawn and the screen keeps its previous content.
                        data?.let {
                            data.order_info?.let {
                                orderData->
                                mOrderDetail = orderData
                                tv_order_status.text = orderData.order_status_name
                                var name: String? = ""
                                var phone = ""
                                // Type "1" is shown as a store pickup, with the shop name and
                                // booked pickup time; any other type shows the receiving address
                                // instead, with the pickup block hidden.
                                if(orderData.order_type == "1"){
                                    name = orderData.custom_name
                                    phone = orderData.store_user_phone?:""
                                    ll_self_info.visibility = View.VISIBLE
                                    tv_address.visibility = View.GONE
                                    tv_shop_name.text = "提货门店: ${orderData.shop_info?.shop_name}"
                                    tv_mention_time.text = "预约提货时间: ${orderData.mention_date}"
                                }else{
                                    name = orderData.received_user_name
                                    phone = orderData.received_user_phone?:""
                                    ll_self_info.visibility = View.GONE
                                    tv_address.visibility = View.VISIBLE
                                    tv_address.text = "收货地址:${orderData.received_address_detail}"
                                }
                                // A missing or empty name falls back to "顾客", and a null phone
                                // becomes "", so an order with neither shows "顾客 " with a trailing
                                // space.
                                tv_info.text = "${if(name.isNullOrEmpty()) "顾客" else name} $phone"
                                tv_have_return.visibility = if(orderData.have_return == "1") View.VISIBLE else View.GONE
                                // 商品列表
                                ll_goods.removeAllViews()
                                orderData.product_list?.forEach {
                                    val goodView = layoutInflater.inflate(R.layout.item_lujia_order_good_detail, null)
                                    var imgGood = goodView.findViewById<ImageView>(R.id.img_good)
                                    var tvName = goodView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
                                    var tvPrice = goodView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
                                    var tvNumber = goodView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
                                    var tvAmount = goodView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)

                                    Glide.with(this@SolitaireOrderDetailActivity)
                                            .load(it.product_image)
                                            .placeholder(R.mipmap.ic_mall_product_default)
                                            .error(R.mipmap.ic_mall_product_default)
                                            .into(imgGood)
                                    tvName.text = it.relay_product_name
                                    tvPrice.text = "¥" + it.price_text
                                    // The ifFixed category decides the quantity text, checked in
                                    // this order with the first match winning, e.g. a calibrated
                                    // item shows "数量:<packages>件/<weight>斤". If no category
                                    // matches, tvNumber keeps the text from the item layout.
                                    if (TransformUtil.isCalibration(it.ifFixed)) {
                                        tvNumber.text = "数量:" + NumberUtils.toStringDecimal(it.packageValue) + "件/" + NumberUtils.toStringDecimal(it.weight) + "斤"
                                    } else if (TransformUtil.isFixed(it.ifFixed)) {
                                        tvNumber.text = "数量:" + NumberUtils.toStringDecimal(it.packageValue) + "件"
                                    } else if (TransformUtil.isBulk(it.ifFixed)) {
                                        tvNumber.text = "数量:" + NumberUtils.toStringDecimal(it.weight) + "斤"
                                    } else if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                                        tvNumber.text = "数量:" + NumberUtils.toStringDecimal(it.packageValue) + "件"
                                    }
                                    tvAmount.text = "¥" + NumberUtils.toStringDecimal(it.amount)
                                    // Inflating with a null parent drops the root's layout params,
                                    // so width and height are set explicitly when the row is
                                    // added.
                                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT)
                                    ll_goods.addView(goodView, layoutParams)
                                }
                                tv_discount_amount.text = "-¥${NumberUtils.toStringDecimal(orderData.coupon_amount)}"
                                tv_total_amount.text = "¥${NumberUtils.toStringDecimal(orderData.total_amount)}"
                                tv_order_no.text = orderData.order_no
                                tv_sell_user_name.text = orderData.sell_user_name
                                tv_create_time.text = orderData.create_time
                                tv_pay_type_name.text = orderData.pay_type_name
                                tv_pay_time.text = orderData.pay_time
                                tv_note.text = orderData.remark
                                // The bottom bar is hidden only for the pair pay_status "0" with
                                // pay_type "2"; every other combination shows it.
                                ll_bottom.visibility = if(orderData.pay_status == "0" && orderData.pay_type == "2") View.GONE else View.VISIBLE

                                // For type "1" without a related sale, cancel and change-to-sale
                                // appear only while order_status is "0". Once a sale is related,
                                // only the link to that sale is offered.
                                if(orderData.order_type == "1"){
                                    if(!orderData.hasRelateSell()){
                                        tv_nav_sell.visibility = View.GONE
                                        if(orderData.order_status == "0"){
                                            tv_cancel.visibility = View.VISIBLE
                                            tv_change_sale.visibility = View.VISIBLE
                                        }else{
                                            tv_cancel.visibility = View.GONE
                                            tv_change_sale.visibility = View.GONE
                                        }
                                    }else{
                                        tv_nav_sell.visibility = View.VISIBLE
                                        tv_cancel.visibility = View.GONE
                                        tv_change_sale.visibility = View.GONE
                                    }
                                }else{
                                    // For other types with a related sale, only the sale link
                                    // shows, plus ship confirmation while order_status is "0".
                                    if(orderData.hasRelateSell()){
                                        tv_nav_sell.visibility = View.VISIBLE
                                        tv_cancel.visibility = View.GONE
                                        tv_change_sale.visibility = View.GONE
                                        if(orderData.order_status == "0"){
                                            tv_send_confirm.visibility = View.VISIBLE
                                        }else{
                                            tv_send_confirm.visibility = View.GONE
                                        }
                                    }else{
                                        tv_nav_sell.visibility = View.GONE
                                        // Without a related sale, change-to-sale is offered for
                                        // any status except "3", and cancel and ship confirmation
                                        // only while status is "0".
                                        if(orderData.order_status != "3"){
                                            tv_change_sale.visibility = View.VISIBLE //都可以转销售
                                            if(orderData.order_status == "0"){
                                                tv_cancel.visibility = View.VISIBLE
                                                tv_send_confirm.visibility = View.VISIBLE
                                            }else{
                                                tv_cancel.visibility = View.GONE
                                                tv_send_confirm.visibility = View.GONE
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                })
    }

    // Marks the order as shipped; on success it sets RESULT_OK so the caller knows to refresh, and
    // refetches so the status and buttons update.
    private fun sendProduct(order_id: String?){
        LujiaService.sendStoreUserRelayOrderProduct(order_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("操作成功")
                        setResult(Activity.RESULT_OK)
                        getStoreUserRelayOrderDetail()
                    }
                })
    }

    // Cancels the order; on success it sets RESULT_OK and refetches, which usually hides cancel
    // and change-to-sale as the status leaves "0".
    private fun cancelOrder(order_id: String?){
        LujiaService.cancelStoreUserRelayOrder(order_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("订单已取消")
                        setResult(Activity.RESULT_OK)
                        getStoreUserRelayOrderDetail()
                    }
                })
    }

    // Both request codes get the same handling, a refetch plus RESULT_OK passed on to this
    // screen's caller; any other code, or a result other than RESULT_OK, is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if((resultCode == Activity.RESULT_OK) && requestCode == 4401){
            getStoreUserRelayOrderDetail()
            setResult(Activity.RESULT_OK)
        }else if((resultCode == Activity.RESULT_OK)&& requestCode == 4196){
            getStoreUserRelayOrderDetail()
            setResult(Activity.RESULT_OK)
        }
    }
}
