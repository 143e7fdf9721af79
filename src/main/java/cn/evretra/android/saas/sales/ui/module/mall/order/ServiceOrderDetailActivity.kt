/*
 * Shows one after-sales return order and lets staff reject it or turn it into a sale return. The
 * flow runs in order: onCreate reads the intent extras, builds the views and toolbar, then
 * loadDetail fetches the order. updateView and updateProductView then draw it, with one row per
 * product. Each row's edit boxes write straight into the product objects held in detail. count,
 * the convert button and onActivityResult all read and change that shared data. isSolitaireService
 * picks which LujiaService endpoints serve the load, reject and convert calls.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderData
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderDetailResult
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.activity_service_order_detail.*

import org.json.JSONException

class ServiceOrderDetailActivity : ToolbarActivity() {
    /**
     * Holds the id of the product whose batch row was tapped last, so a returned batch choice can
     * be matched to that product.
     */
    var productId: String? = null
    /**
     * The return order's id, read from the "returnId" extra; every load, reject and convert
     * request is keyed by it.
     */
    private var returnId: String? = null
    /**
     * The loaded order; it stays null until loadDetail succeeds. Its product_list entries are
     * changed in place by the row edit boxes and by batch selection.
     */
    var detail: ServiceOrderData? = null
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    /**
     * Backs the image grid; updateView clears it and refills it, and the preview opens images from
     * this same list.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Read from the intent; true sends every request to the Solitaire endpoints, and the
     * order-number link and batch list follow the same choice.
     */
    var isSolitaireService = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_service_order_detail)
        // initView must run before loadDetail, because loadDetail needs returnId and
        // isSolitaireService, which are read from the intent there.
        initView()
        initToolBarView()
        loadDetail()
    }

    private fun initView() {
        returnId = intent.getStringExtra("returnId")
        isSolitaireService = intent.getBooleanExtra("isSolitaireService", false)
        tv_reject.setOnClickListener {
            showRejectDialog()
        }
        // Checks every product before converting; the first missing field shows a prompt and
        // return@setOnClickListener ends the whole click. Quantity is required unless the product
        // is bulk, and weight is required unless it is fixed or fixed multi-unit. Amount is always
        // required. If detail has not loaded yet, no check runs and changeToSaleReturn is still
        // called.
        tv_change_sale_return.setOnClickListener {
            // 验证输入数字合法性
            detail?.let { serviceOrderData ->
                serviceOrderData.product_list?.let {
                    it.forEach {
                        if (it.real_package.isNullOrEmpty() && !TransformUtil.isBulk(it.ifFixed)) {
                            ToastUtils.show("请输入实退数量")
                            return@setOnClickListener
                        }
                        if (it.real_weight.isNullOrEmpty() && !TransformUtil.isFixedMultiUnit(it.ifFixed) && !TransformUtil.isFixed(it.ifFixed)) {
                            ToastUtils.show("请输入实退重量")
                            return@setOnClickListener
                        }
                        if (it.real_amount.isNullOrEmpty()) {
                            ToastUtils.show("请输入实退金额")
                            return@setOnClickListener
                        }
                    }
                }
            }
            changeToSaleReturn()
        }

        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        // With isEdit false the grid only shows the order's images and cannot add or remove them.
        uploadImageAdapter?.isEdit = false
        rv_img.layoutManager = GridLayoutManager(this, 3)
        rv_img.adapter = uploadImageAdapter
        // Tapping an image opens a full-screen preview of the whole uploadImageList, starting at
        // the tapped position; a null item is ignored.
        uploadImageAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            adapter.getItem(position) ?: return@OnItemClickListener
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .openExternalPreview(position, uploadImageList)
        }
    }

    private fun initToolBarView() {
        // Swaps in a custom toolbar layout with its order button hidden, a fixed title, and a back
        // icon that just finishes the screen.
        val toolBar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val tvTitle = toolBar.findViewById<View>(R.id.tv_title) as TextView
        val tvOrder = toolBar.findViewById<View>(R.id.tv_order) as TextView
        tvTitle.text = "售后详情"
        tvOrder.visibility = View.GONE
        (toolBar.findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        setToolbarContainer(toolBar, false)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    /**
     * Picks the Solitaire or the store endpoint to fetch the order. bindUntilDestroy ties the
     * request to this activity's lifetime. A null result or a missing order_info leaves the screen
     * as it was.
     */
    private fun loadDetail(){
        (if (isSolitaireService) {
            LujiaService.getSolitaireReturnOrderDetail(returnId)
        } else {
            LujiaService.getStoreReturnOrderDetail(returnId)
        })
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ServiceOrderDetailResult?>() {
                override fun onSucceed(t: ServiceOrderDetailResult?) {
                    if (t == null || t.order_info == null) return
                    updateView(t.order_info!!)
                }
            })
    }

    /**
     * Stores the order in detail first, since updateProductView and count read from that field.
     * order_status "0" (pending) shows the bottom action bar. "1" (returned) and "2" (rejected)
     * hide it, and "2" also shows the reject reason. Any other status keeps the layout's default
     * views.
     */
    private fun updateView(serviceOrderData: ServiceOrderData) {
        detail = serviceOrderData
        if (serviceOrderData.order_status == "0") {
            iv_state.setImageResource(R.mipmap.details_state_waiting)
            tv_state.text = "待处理"
            tv_reject_reason.visibility = View.GONE
            ll_bottom.visibility = View.VISIBLE
        } else if (serviceOrderData.order_status == "1") {
            iv_state.setImageResource(R.mipmap.details_state_successful)
            tv_state.text = "已退货"
            tv_reject_reason.visibility = View.GONE
            ll_bottom.visibility = View.GONE
        } else if (serviceOrderData.order_status == "2") {
            iv_state.setImageResource(R.mipmap.details_state_refused)
            tv_state.text = "已拒绝"
            tv_reject_reason.visibility = View.VISIBLE
            tv_reject_reason.text = "拒绝原因：" + serviceOrderData.reject_reason
            ll_bottom.visibility = View.GONE
        }
        updateProductView()
        // The first total comes from the server's real_total_amount; after that, count works it
        // out again from the edited row amounts.
        SpanUtil.setTextSizeSpan(this, tv_total_amount, "¥" + NumberUtils.toStringDecimal(serviceOrderData.real_total_amount), "¥", 20f)
        tv_return_desc.text = serviceOrderData.reason
        tv_apply_time.text = serviceOrderData.create_time
        tv_service_no.text = serviceOrderData.return_order_no
        tv_order_no.text = serviceOrderData.order_no
        // Opens the original order. The Solitaire screen takes "orderId", while the store screen
        // takes "order_id" plus type 4. Both use request code 4402, which onActivityResult
        // handles.
        tv_order_no.setOnClickListener {
            if (isSolitaireService) {
                val intent = Intent(this, SolitaireOrderDetailActivity::class.java)
                intent.putExtra("orderId", serviceOrderData.order_id)
                startActivityForResult(intent, 4402)
            } else {
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("order_id", serviceOrderData.order_id)
                intent.putExtra("type", 4)
                startActivityForResult(intent, 4402)
            }
        }
        // The list is cleared before refilling so a second load cannot duplicate images. Each path
        // is set from url with an empty localPath, so the adapter and preview treat them as remote
        // images.
        uploadImageList.clear()
        serviceOrderData.img?.let {
            if (it.isNotEmpty()) {
                for (uploadImageEntity in it) {
                    uploadImageEntity.path = uploadImageEntity.url
                    uploadImageEntity.localPath = ""
                    uploadImageList.add(uploadImageEntity)
                }
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun updateProductView() {
        // Rebuilds every product row from detail; it runs after the first load and again after a
        // batch is picked. Clearing first stops rows from stacking up.
        ll_goods.removeAllViews()
        detail?.let {serviceOrderData ->
            serviceOrderData.product_list?.let { product_list ->
                for (product in product_list) {
                    val convertView = layoutInflater.inflate(R.layout.item_lujia_order_good_return_detail, null)
                    val aImg = convertView.findViewById<ImageView>(R.id.img_good)
                    val productNameTextView = convertView.findViewById<TextView>(R.id.tv_name)
                    val productTypeTextView = convertView.findViewById<RoundTextView>(R.id.tv_product_type)
                    val batchView = convertView.findViewById<LinearLayout>(R.id.ll_batch)
                    val batchTextView = convertView.findViewById<TextView>(R.id.tv_batch_number)
                    val batchLableTextView = convertView.findViewById<TextView>(R.id.tv_batch_number_label)
                    val priceTextView = convertView.findViewById<TextView>(R.id.tv_price)
                    val numberTextView = convertView.findViewById<TextView>(R.id.tv_number)
                    val weightTextView = convertView.findViewById<TextView>(R.id.tv_weight)

                    val realAmountTextView = convertView.findViewById<TextView>(R.id.tv_amount)
                    val llReturn = convertView.findViewById<RoundLinearLayout>(R.id.ll_return_input)
                    val llNumber = convertView.findViewById<LinearLayout>(R.id.ll_number_input)
                    val llWeight = convertView.findViewById<LinearLayout>(R.id.ll_weight_input)
                    val etvNumber = convertView.findViewById<EditText>(R.id.et_number)
                    val etvWeight = convertView.findViewById<EditText>(R.id.et_weight)
                    val etvRealAmount = convertView.findViewById<EditText>(R.id.et_amount)
                    val oneView = convertView.findViewById<View>(R.id.v_one)

                    // One filter array, set up with setDigits(2), is shared by the quantity,
                    // weight and amount boxes.
                    val dotValueTextFilter = FloorValueFilter().setDigits(2)
                    val filters = arrayOf<InputFilter>(dotValueTextFilter)
                    etvNumber.filters = filters
                    etvWeight.filters = filters
                    etvRealAmount.filters = filters
                    Glide.with(this)
                        .load(product.product_image)
                        .placeholder(R.mipmap.ic_mall_product_default)
                        .error(R.mipmap.ic_mall_product_default)
                        .into(aImg)
                    productNameTextView.text = product.product_name
                    // product_type "1" hides the batch row, while "2" and "3" show it, each with
                    // its own tag colours and label. Any other type keeps the layout defaults.
                    when (product.product_type) {
                        "1" -> {
                            productTypeTextView.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_ffeeee)
                            productTypeTextView.setTextColor(ContextCompat.getColor(this, R.color.color_e30d0d))
                            productTypeTextView.text = "自营非批"
                            productTypeTextView.requestLayout()
                            batchView.visibility = View.GONE
                        }
                        "2" -> {
                            productTypeTextView.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_e4fffb)
                            productTypeTextView.setTextColor(ContextCompat.getColor(this, R.color.color_26))
                            productTypeTextView.text = "自营批"
                            productTypeTextView.requestLayout()
                            batchView.visibility = View.VISIBLE
                        }
                        "3" -> {
                            productTypeTextView.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_fff4ec)
                            productTypeTextView.setTextColor(ContextCompat.getColor(this, R.color.color_ff7700))
                            productTypeTextView.text = "代卖"
                            productTypeTextView.requestLayout()
                            batchView.visibility = View.VISIBLE
                        }
                    }
                    batchTextView.text = "批次：" + if (product.batch_number.isNullOrEmpty()) "-" else product.batch_number
                    // Remembers this product's id before opening the batch list, so the
                    // batchNumber and agentSellId that come back are written to the right product.
                    batchView.setOnClickListener {
                        productId = product.id
                        SolitaireReturnProductBatchListActivity.start(
                                this,
                                product.product_type,
                                detail?.order_id,
                                product.store_product_id,
                                isSolitaireService
                        )
                    }
                    priceTextView.text = "¥" + product.price_text

                    // Only a pending order ("0") can be edited; otherwise the inputs and batch row
                    // are disabled and shaded. The batch label is shown only when the batch row
                    // itself is visible.
                    if (serviceOrderData.order_status == "0") {
                        llReturn.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_white)
                        etvNumber.isEnabled = true
                        etvWeight.isEnabled = true
                        etvRealAmount.isEnabled = true
                        batchView.isEnabled = true
                        if (batchView.visibility == View.VISIBLE) {
                            batchLableTextView.visibility = View.VISIBLE
                        } else {
                            batchLableTextView.visibility = View.GONE
                        }
                    } else {
                        llReturn.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_f5)
                        etvNumber.isEnabled = false
                        etvWeight.isEnabled = false
                        etvRealAmount.isEnabled = false
                        batchView.isEnabled = false
                        batchLableTextView.visibility = View.GONE
                    }
                    // 实退数量
                    etvNumber.setText(NumberUtils.toStringDecimal(product.real_package))
                    // 实退重量
                    if (NumberUtils.toDouble(product.real_weight) == 0.0 && serviceOrderData.order_status == "0") {
                        if (TransformUtil.isCalibration(product.ifFixed)) {
                            product.real_weight = product.weight
                        }
                    }
                    // The boxes are filled before the text watchers are added, so these initial
                    // values do not trigger writes back or a count() call.
                    etvWeight.setText(NumberUtils.toStringDecimal(product.real_weight))
                    etvRealAmount.setText(NumberUtils.toStringDecimal(product.real_amount))
                    // Each edit is written back to the same product object in detail, which the
                    // convert request sends; a later rebuild reads the values back from it.
                    etvNumber.addTextChangedListener(object : SimpleTextWatcher() {
                        override fun onTextChange(s: CharSequence?) {
                            product.real_package = s.toString()
                        }
                    })
                    etvWeight.addTextChangedListener(object : SimpleTextWatcher() {
                        override fun onTextChange(s: CharSequence?) {
                            // The weight box feeds real_weight for both calibration goods and bulk
                            // goods. Bulk goods hide the number box, so only their weight is
                            // entered here.
                            if (TransformUtil.isCalibration(product.ifFixed)) {
                                product.real_weight = s.toString()
                            } else if (TransformUtil.isBulk(product.ifFixed)) {
                                product.real_weight = s.toString()
                            }
                        }
                    })
                    // Every change to an amount writes it back and then sums all amounts again
                    // into the total.
                    etvRealAmount.addTextChangedListener(object : SimpleTextWatcher() {
                        override fun onTextChange(s: CharSequence?) {
                            product.real_amount = s.toString()
                            count()
                        }
                    })
                    // ifFixed decides which requested values and input boxes appear. Calibration
                    // goods show both quantity and weight, with the divider between them. Fixed
                    // and fixed multi-unit goods show quantity only. Bulk goods show weight only.
                    if (TransformUtil.isCalibration(product.ifFixed)) {
                        numberTextView.visibility = View.VISIBLE
                        weightTextView.visibility = View.VISIBLE
                        numberTextView.text = "退货数量：" + NumberUtils.toStringDecimal(product.packageValue) + "件"
                        weightTextView.text = "退货重量：" + NumberUtils.toStringDecimal(product.weight) + "斤"
                        llNumber.visibility = View.VISIBLE
                        llWeight.visibility = View.VISIBLE
                        oneView.visibility = View.VISIBLE
                    } else if (TransformUtil.isFixed(product.ifFixed)) {
                        numberTextView.visibility = View.VISIBLE
                        weightTextView.visibility = View.GONE
                        numberTextView.text = "退货数量：" + NumberUtils.toStringDecimal(product.packageValue) + "件"
                        llNumber.visibility = View.VISIBLE
                        llWeight.visibility = View.GONE
                        oneView.visibility = View.GONE
                    } else if (TransformUtil.isBulk(product.ifFixed)) {
                        numberTextView.visibility = View.GONE
                        weightTextView.visibility = View.VISIBLE
                        weightTextView.text = "退货重量：" + NumberUtils.toStringDecimal(product.weight) + "斤"
                        llNumber.visibility = View.GONE
                        llWeight.visibility = View.VISIBLE
                        oneView.visibility = View.GONE
                    } else if (TransformUtil.isFixedMultiUnit(product.ifFixed)) {
                        numberTextView.visibility = View.VISIBLE
                        weightTextView.visibility = View.GONE
                        numberTextView.text = "退货数量：" + NumberUtils.toStringDecimal(product.packageValue) + "件"
                        llNumber.visibility = View.VISIBLE
                        llWeight.visibility = View.GONE
                        oneView.visibility = View.GONE
                    }

                    // This line shows the requested refund amount (amount), while the edit box
                    // holds the actual refund amount (real_amount).
                    realAmountTextView.setText("退款金额：¥" + product.amount)
                    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    lp.topMargin = DensityUtil.dip2px(this, 12f)
                    ll_goods.addView(convertView, lp)
                }
            }
        }
    }

    fun count() {
        val sb = detail
            ?.product_list
            ?.sumByDouble { product -> NumberUtils.toDouble(product.real_amount) }
        SpanUtil.setTextSizeSpan(this, tv_total_amount, "¥" + NumberUtils.toStringDecimal(sb), "¥", 20f)
    }

    private fun showRejectDialog() {
        // Touching outside does not close the dialog; it closes only through cancel or a non-empty
        // confirm. The reason box filters out emoji input.
        val dialog = AlertDialog.Builder(this).create()
        val dialogView = layoutInflater.inflate(R.layout.dialog_reject_reason, null)
        val etv_reason = dialogView.findViewById<EditText>(R.id.etv_reason)
        val emojiFilter = arrayOf<InputFilter>(EmojiInputFilter())
        etv_reason.filters = emojiFilter
        dialogView.findViewById<View>(R.id.tv_cancel)
            .setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<View>(R.id.tv_confirm)
            .setOnClickListener {
                val reason = etv_reason.text.toString()
                // An empty reason shows a prompt and keeps the dialog open; otherwise the dialog
                // closes right after the request is sent, without waiting for the reply.
                if (reason.isEmpty()) {
                    ToastUtils.show("请输入拒绝理由")
                } else {
                    reject(reason)
                    dialog.dismiss()
                }
            }
        dialog.setView(dialogView)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Sends the rejection to the Solitaire or the store endpoint. On success it returns RESULT_OK
     * and closes, so the calling screen can refresh its list.
     */
    private fun reject(reason: String) {
        (if (isSolitaireService) {
            LujiaService.saveSolitaireReturnOrderReject(returnId, reason)
        } else {
            LujiaService.saveReturnOrderReject(returnId, reason)
        })
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("操作成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    @Throws(JSONException::class)
    private fun changeToSaleReturn() {
        // Copies the same product objects into a new list, so the request carries the edited
        // real_* values and any chosen batch or agent_sell_id.
        val list = ArrayList<OrderData.Product>()
        detail?.let { serviceOrderData ->
            serviceOrderData.product_list?.let {
                for (productString in it) {
                    list.add(productString)
                }
            }
        }
        (if (isSolitaireService) {
            LujiaService.saveSolitaireReturnOrderAndBuildSell(
                returnId,
                detail?.account_id,
                detail?.return_tdate ?: null,
                list
            )
        } else {
            LujiaService.saveReturnOrderAndBuildSell(
                returnId,
                detail?.account_id,
                detail?.return_tdate ?: null,
                list
            )
        })
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any) {
                ToastUtils.show("操作成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the order screen returns a non-empty orderNo, it is passed on to this screen's
        // caller and this screen closes; otherwise the screen stays open.
        if (requestCode == 4402 && resultCode == Activity.RESULT_OK) {
            if (!data?.getStringExtra("orderNo").isNullOrEmpty()) {
                val intent = Intent()
                intent.putExtra("orderNo", data?.getStringExtra("orderNo") ?: null)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else if (requestCode == 4129 && resultCode == Activity.RESULT_OK && data != null) {
            val batchNumber = data.getStringExtra("batchNumber")
            val agentSellId = data.getStringExtra("agentSellId")
            detail?.let { serviceOrderData ->
                serviceOrderData.product_list?.let {
                    for (product in it) {
                        if (product.id == productId) {
                            product.agent_sell_id = agentSellId
                            product.batch_number = batchNumber
                        }
                    }
                }
            }
            updateProductView()
        }
    }
}
