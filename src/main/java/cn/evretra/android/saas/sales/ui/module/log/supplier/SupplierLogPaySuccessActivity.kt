/*
 * Shows one payment order's details, fetched by id, and lets the user void it. start passes the id
 * as an intent extra, and onCreate runs initView before getPayOrderDetail so that the id is read
 * before the request is sent. A successful response fills the text views, adds a tappable row for
 * each prepay order and each linked order, and refills the image list shown in the grid. The
 * revoke button asks for confirmation, then calls revokePayOrder, which switches the screen to the
 * voided look without reloading the details.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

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
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.module.advance_payment.AdvancePaymentDetailActivity
import cn.evretra.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_supplier_log_pay_success.*

class SupplierLogPaySuccessActivity : ToolbarActivity() {

    companion object {
        /**
         * The id is stored under "object_id", the key initView reads back. A null id is kept and
         * passed unchanged to both LogService calls.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, SupplierLogPaySuccessActivity::class.java)
            intent.putExtra("object_id", id)
            context.startActivity(intent)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "付款单详情"
    }

    // This list object is given to the adapter in initView. onSucceed clears and refills it and
    // never reassigns it, then calls notifyDataSetChanged.
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private lateinit var uploadImageAdapter: UploadImageBigAdapter
    private var id: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_log_pay_success)
        initView()
        getPayOrderDetail()
    }

    private fun initView() {
        id = intent.getStringExtra("object_id")
        //附件
        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        uploadImageAdapter.isEdit = false
        // Images are laid out in a grid of three columns.
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        rcy_image.isNestedScrollingEnabled = false
        // The preview gets one LocalMedia for every image, not just the tapped one, so position
        // indexes the whole list. With five images, tapping the third opens the preview at index 2
        // of 5. Each path is the image url plus "?s=" and the stored "sp_auth" value.
        uploadImageAdapter.setOnItemClickListener { adapter, _, position ->
            if (adapter.getItem(position) != null) {
                val localMedias = arrayListOf<LocalMedia>()
                uploadImageList.forEach {
                    val localMedia = LocalMedia()
                    localMedia.path = it.url + "?s="+ SpUtils.getString("sp_auth")
                    localMedias.add(localMedia)
                }
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .openExternalPreview(position, localMedias)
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
                    // Only the detail request overrides showProgressDialog. The revoke request's
                    // observer does not.
                    override fun showProgressDialog(): Context {
                        return this@SupplierLogPaySuccessActivity
                    }

                    override fun onSucceed(t: OwnerLogPayDetailEntity?) {
                        t?.let {
                            // A state other than "7" or "0" changes neither view, so both keep
                            // their visibility from the layout.
                            if (it.state == "7") {  //已作废
                                iv_revoke.visibility = View.VISIBLE
                                btn_revoke.visibility = View.GONE
                            } else if (it.state == "0") {  //可作废
                                iv_revoke.visibility = View.GONE
                                btn_revoke.visibility = View.VISIBLE
                            }
                            tv_deal_user_name.text = it.dealUserName
                            tv_shop_name.text = it.shopName
                            // Each amount is formatted by NumberUtils.toStringDecimal and prefixed
                            // with "¥ ".
                            tv_payable_amount.text = "¥ " + NumberUtils.toStringDecimal(it.amountPayable)
                            tv_pay_amount.text = "¥ " + NumberUtils.toStringDecimal(it.amountPaid)
                            tv_prepay_amount.text = "¥ " + NumberUtils.toStringDecimal(it.preparePayAmount)
                            tv_discount_amount.text = "¥ " + NumberUtils.toStringDecimal(it.discountAmount)
                            tv_date.text = it.tdate
                            tv_payment_type.text = it.typeName
                            tv_account.text = it.accountName
                            tv_pay_user_name.text = it.payUserName

                            // Here t and it refer to the same non-null detail object.
                            val preparePayList = t.preparePayList
                            // The section is hidden when the list is null or empty. Rows are added
                            // to ll_prepay_orders_list without removing earlier ones, so each row
                            // appears once only because the details load once per activity.
                            if (preparePayList == null || preparePayList.isEmpty()) {
                                ll_prepay_orders.visibility = View.GONE
                            } else {
                                ll_prepay_orders.visibility = View.VISIBLE
                            }
                            preparePayList?.forEach { note ->
                                val textView = TextView(this@SupplierLogPaySuccessActivity)
                                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                                textView.gravity = Gravity.CENTER_VERTICAL
                                textView.setTextColor(resources.getColor(R.color.color_539cff))
                                textView.textSize = 16f
                                textView.setBackgroundResource(R.drawable.bg_white_line_bottom)
                                textView.text = note.orderNo
                                ll_prepay_orders_list.addView(textView)
                                textView.setOnClickListener {
                                    // Tapping a prepay row whose id is empty does nothing.
                                    if (!TextUtils.isEmpty(note.id)) {
                                        AdvancePaymentDetailActivity.start(this@SupplierLogPaySuccessActivity, note.id, true)
                                    }
                                }
                            }

                            val orderList = it.orderList
                            if (orderList == null || orderList.isEmpty()) {
                                ll_orders.visibility = View.GONE
                            } else {
                                ll_orders.visibility = View.VISIBLE
                            }
                            orderList?.forEach { note ->
                                val textView = TextView(this@SupplierLogPaySuccessActivity)
                                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                                textView.gravity = Gravity.CENTER_VERTICAL
                                textView.textSize = 16f
                                textView.setBackgroundResource(R.drawable.bg_white_line_bottom)
                                // Opening-balance rows get a fixed label instead of an order
                                // number and are disabled. A disabled view does not call its click
                                // listener, so the listener set below never fires for them.
                                if (note.dealTypeName == "期初余额") {
                                    textView.isEnabled = false
                                    textView.text = "期初余额"
                                    textView.setTextColor(resources.getColor(R.color.color_2f))
                                } else {
                                    textView.isEnabled = true
                                    textView.text = note.dealOrderNo
                                    textView.setTextColor(resources.getColor(R.color.color_539cff))
                                }
                                ll_order_list.addView(textView)
                                textView.setOnClickListener {
                                    // The agent-sell payment type is checked first and opens
                                    // AgentSettledDetailActivity with agentSellId and dealId. Any
                                    // other non-empty type is handed to OrderJumpUtils.jump. An
                                    // empty type does nothing.
                                    if (note.dealTypeId == OrderJumpUtils.DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT) {
                                        AgentSettledDetailActivity.start(this@SupplierLogPaySuccessActivity, note.agentSellId, note.dealId, null, null)
                                    } else if (!TextUtils.isEmpty(note.dealTypeId)) {
                                        OrderJumpUtils.jump(this@SupplierLogPaySuccessActivity, note.dealTypeId, note.dealId)
                                    }
                                }
                            }

                            tv_note.text = it.note
                            // Each image's path is set from its url and its localPath is blanked
                            // before it is added. Clearing the list first means a repeated
                            // response replaces the images instead of adding to them.
                            uploadImageList.clear()
                            it.images?.forEach {
                                it.path = it.url
                                it.localPath = ""
                                uploadImageList.add(it)
                            }
                            uploadImageAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    private fun showRevokeDialog() {
        // Only the positive button starts the revoke request. Cancelling leaves the order
        // untouched.
        CommonConfirmDialog2.Builder(this)
                .content("是否作废该付款单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    revokePayOrder()
                }.show()
    }

    private fun revokePayOrder() {
        LogService.revokePayOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // On success the views are set the same way as in the state "7" branch: the
                    // voided mark is shown and the button is hidden, with no new detail request.
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("作废成功！")
                        iv_revoke.visibility = View.VISIBLE
                        btn_revoke.visibility = View.GONE
                    }
                })
    }

}
