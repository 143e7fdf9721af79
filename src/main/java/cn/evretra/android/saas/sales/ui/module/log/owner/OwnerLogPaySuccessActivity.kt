/*
 * Shows the detail of one payment order and lets the user void it; the order id arrives in the
 * "object_id" intent extra. onCreate reads the id and wires the image grid and void button in
 * initView, then getPayOrderDetail fetches the entity through LogService. The response fills the
 * text fields, adds one clickable row per advance-payment order and per linked order, and loads
 * the images into uploadImageList, which the adapter and the image preview share. The void button
 * opens a confirm dialog whose positive action calls revokePayOrder with the same id, and on
 * success the screen switches to its voided look.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.module.advance_payment.AdvancePaymentDetailActivity
import cn.evretra.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_owner_log_pay_success.*

/**
 * 货主单-支付成功--货主单支付单详情
 */

class OwnerLogPaySuccessActivity : ToolbarActivity() {

    // Payment order id read from the "object_id" extra in initView; it is null if the extra is
    // absent, and it is passed unchanged to both the detail and the void request.
    private var id: String? = null
    lateinit var uploadImageAdapter: UploadImageBigAdapter
    // Backing list handed to uploadImageAdapter; getPayOrderDetail clears and refills it, and the
    // preview click maps the same list to LocalMedia paths, so grid positions and preview indexes
    // line up.
    var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()

    companion object {
        // Stores id under "object_id", the key initView reads back; the two keys must stay
        // identical or the screen loads with a null id.
        fun start(context: Context, id: String?) {
            val intent = Intent(context, OwnerLogPaySuccessActivity::class.java)
            intent.putExtra("object_id", id);
            context.startActivity(intent)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "付款单详情"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the synthetic view properties such as
        // rcy_image resolve against it.
        setContentView(R.layout.activity_owner_log_pay_success)
        initView()
        // Runs after initView so that id is already read and the adapter exists when the response
        // arrives.
        getPayOrderDetail()
    }


    private fun initView() {
        id = intent.getStringExtra("object_id")

        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        // The adapter is put in non-edit mode because this screen only displays the images.
        uploadImageAdapter.isEdit = false
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        // Nested scrolling is disabled so the grid moves with its enclosing layout rather than
        // scrolling on its own.
        rcy_image.isNestedScrollingEnabled = false
        uploadImageAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // The preview opens at index i over the whole list, so tapping the third tile
                // starts at index 2; nothing happens when the adapter has no item at i.
                if (adapter.getItem(i) != null) {
                    PictureSelector.create(this@OwnerLogPaySuccessActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .openExternalPreview(i, uploadImageList.map { LocalMedia().apply { path = it.url } })
                }
            }
        }

        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }

    }

    private fun getPayOrderDetail() {
        LogService.getPayOrderDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerLogPayDetailEntity>() {
                    override fun onSucceed(t: OwnerLogPayDetailEntity?) {
                        if (t != null) {
                            // Only the states "7" and "0" change visibility; any other state
                            // leaves both the revoke mark and the button as the layout declares
                            // them.
                            if ("7" == t.state) {
                                iv_revoke.visibility = View.VISIBLE
                                btn_revoke.visibility = View.GONE
                            } else if ("0" == t.state) {
                                iv_revoke.visibility = View.GONE
                                btn_revoke.visibility = View.VISIBLE
                            }

                            tv_deal_user_name.text = t.dealUserName
                            tv_shop_name.text = t.shopName
                            // Each amount is formatted by NumberUtils.toStringDecimal and prefixed
                            // with "¥ ".
                            tv_payable_amount.text = "¥ " + NumberUtils.toStringDecimal(t.amountPayable)
                            tv_pay_amount.text = "¥ " + NumberUtils.toStringDecimal(t.amountPaid)
                            tv_prepay_amount.text = "¥ " + NumberUtils.toStringDecimal(t.preparePayAmount)
                            tv_discount_amount.text = "¥ " + NumberUtils.toStringDecimal(t.discountAmount)
                            tv_date.text = t.tdate
                            tv_payment_type.text = t.typeName
                            tv_account.text = t.accountName
                            tv_pay_user_name.text = t.payUserName

                            // The section is hidden when the list is null or empty; otherwise it
                            // is shown and one row per order is added below.
                            if (t.preparePayList.isNullOrEmpty()) {
                                ll_prepay_orders.visibility = View.GONE
                            } else {
                                ll_prepay_orders.visibility = View.VISIBLE
                            }
                            // Each row shows orderNo and, when the order's id is non-empty, a tap
                            // opens AdvancePaymentDetailActivity with that id and true.
                            t.preparePayList?.forEach { order ->
                                val textView = TextView(this@OwnerLogPaySuccessActivity)
                                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                                textView.gravity = Gravity.CENTER_VERTICAL
                                textView.setTextColor(resources.getColor(R.color.color_539cff))
                                textView.textSize = 16f
                                textView.setBackgroundResource(R.drawable.bg_white_line_bottom)
                                textView.text = order.orderNo
                                // Rows are appended to whatever the container already holds, and
                                // nothing clears it before this loop.
                                ll_prepay_orders_list.addView(textView)
                                textView.setOnClickListener {
                                    if (!TextUtils.isEmpty(order.id)) {
                                        AdvancePaymentDetailActivity.start(this@OwnerLogPaySuccessActivity, order.id, true)
                                    }
                                }
                            }


                            if (t.orderList.isNullOrEmpty()) {
                                ll_orders.visibility = View.GONE
                            } else {
                                ll_orders.visibility = View.VISIBLE
                            }
                            t.orderList?.forEach { order ->
                                val textView = TextView(this@OwnerLogPaySuccessActivity)
                                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                                textView.gravity = Gravity.CENTER_VERTICAL
                                textView.textSize = 16f
                                textView.setBackgroundResource(R.drawable.bg_white_line_bottom)
                                // A row whose dealTypeName equals this label shows the label in
                                // color_2f instead of an order number and is disabled, so its
                                // click listener does not fire.
                                if ("期初余额" == order.dealTypeName) {
                                    textView.isEnabled = false
                                    textView.text = "期初余额"
                                    textView.setTextColor(resources.getColor(R.color.color_2f))
                                } else {
                                    textView.isEnabled = true
                                    textView.text = order.dealOrderNo
                                    textView.setTextColor(resources.getColor(R.color.color_539cff))
                                }
                                ll_order_list.addView(textView)
                                textView.setOnClickListener {
                                    // Agent-sell payment rows open AgentSettledDetailActivity with
                                    // agentSellId and dealId. Any other row with a non-empty
                                    // dealTypeId is routed by OrderJumpUtils.jump using that type
                                    // and dealId.
                                    if (order.dealTypeId == OrderJumpUtils.DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT) {
                                        //跳转代销结算明细
                                        AgentSettledDetailActivity.start(this@OwnerLogPaySuccessActivity, order.agentSellId, order.dealId, null, null)
                                    } else {
                                        if (!TextUtils.isEmpty(order.dealTypeId)) {
                                            OrderJumpUtils.jump(this@OwnerLogPaySuccessActivity, order.dealTypeId, order.dealId)
                                        }
                                    }
                                }
                            }

                            tv_note.text = t.note

                            // The list is cleared first so that a reload replaces the images
                            // instead of appending to them.
                            uploadImageList.clear()
                            t.images?.forEach {
                                // 添加下载图片本地路径
                                it.path = it.url
                                it?.localPath = ""
                                uploadImageList.add(it)
                            }
                            // The adapter holds this same list, so notifying it is enough to
                            // redraw the grid.
                            uploadImageAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@OwnerLogPaySuccessActivity
                    }
                })
    }

    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否作废该付款单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Only the positive button sends the void request; the negative button
                        // just closes the dialog.
                        revokePayOrder()
                    }
                })
                .show()
    }

    /**
    * 撤销付款单
    * **/
    private fun revokePayOrder() {
        LogService.revokePayOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // On success the view switches to the same look as state "7", with the revoke
                    // mark shown and the button hidden, without reloading the detail.
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("作废成功！")
                        iv_revoke.visibility = View.VISIBLE
                        btn_revoke.visibility = View.GONE
                    }
                })
    }

}
