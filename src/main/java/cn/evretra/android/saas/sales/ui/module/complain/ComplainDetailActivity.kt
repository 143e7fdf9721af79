/*
 * Shows one complaint's detail and offers the follow-up actions it allows. The complaint id comes
 * in through the intent from start(). loadDetail() fetches the detail into mDetail, and
 * refreshUi() redraws every section from it: status, goods, note, images, related orders, log and
 * bottom bar. The menu, the payment and replenishment forms, closing and revoking all read mDetail
 * or complainId. Each action that succeeds, and each form that returns RESULT_OK, calls
 * loadDetail() again, so the screen is always rebuilt from a fresh server copy rather than patched
 * in place.
 */
package cn.evretra.android.saas.sales.ui.module.complain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ComplainDetailEntity
import cn.evretra.android.saas.sales.entity.ComplainGoodEntity
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.service.ComplainService
import cn.evretra.android.saas.sales.ui.module.purchase.BuyReturnDetailActivity
import cn.evretra.android.saas.sales.ui.module.purchase.BuyReturnOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishGoodActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishGoodDetailActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishMoneyActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishMoneyDetailActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.ComplainDetailMoreOperatePop
import cn.evretra.android.saas.sales.ui.widget.ComplainGoodAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageAdapter
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.activity_complain_detail.*

class ComplainDetailActivity : ToolbarActivity() {
    // Built in initView() around uploadImageList. It stays null until then, so it is only touched
    // through safe calls.
    private var uploadImageAdapter: UploadImageAdapter? = null

    // Read once from the "complain_id" extra in initView(). It stays null if the extra is missing,
    // and is passed as is to every ComplainService call.
    private var complainId: String? = null
    // Last detail returned by the server, or null before the first load or when the response body
    // is null. Click handlers read it lazily, so they act on whatever has loaded by the time of
    // the click.
    private var mDetail: ComplainDetailEntity? = null

    // The goods adapter holds this very list, so refreshUi() must clear and refill it in place;
    // assigning a new list would leave the adapter showing stale rows.
    private val mGoodList = arrayListOf<ComplainGoodEntity>()

    private val mGoodAdapter: ComplainGoodAdapter = ComplainGoodAdapter(mGoodList)
    // The image adapter and the preview call both use this same instance, so it too is only
    // cleared and refilled, never reassigned, even though it is declared var.
    private var uploadImageList = ArrayList<UploadImageEntity>()

    companion object {

        // The "complain_id" key must match the one read in initView().
        fun start(context: Context, complain_id:String?) {
            val intent = Intent(context, ComplainDetailActivity::class.java)
            intent.putExtra("complain_id", complain_id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain_detail)
        // initView() must run first: it reads complainId, which loadDetail() sends to the server,
        // and it attaches the adapters that refreshUi() later notifies.
        initView()
        loadDetail()
    }

    private fun initView() {
        setToolbarTitle("投诉单详情")

        this.complainId = intent.getStringExtra("complain_id")

        rv_goods.setLayoutManager(LinearLayoutManager(this@ComplainDetailActivity))
        rv_goods.setAdapter(mGoodAdapter)
        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        // Five images per row.
        rcy_image.layoutManager = GridLayoutManager(this@ComplainDetailActivity, 5)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.run {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                    val item = adapter.getItem(i)
                    // Opens a full-screen preview starting at the tapped position i, over the
                    // whole uploadImageList.
                    if (item != null) {
                        PictureSelector.create(this@ComplainDetailActivity)
                                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll() 图片.ofImage() 视频.ofVideo() 音频.ofAudio()
                                .openExternalPreview(i, uploadImageList) //单独查看某个
                    }
                }
            })
        }

        tv_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val pop = ComplainDetailMoreOperatePop(this@ComplainDetailActivity)
                // Before the detail loads, mDetail is null, so the comparison is false and the
                // menu is built without the return option.
                pop.setHaveReturn(mDetail?.is_buy_return == "1")
                pop.setOnClickListener(object : ComplainDetailMoreOperatePop.OnClickListener {
                    //                                        0  采购退货  1  关闭投诉单
                    override fun onClick(type: Int) {
                        when (type) {
                            0 -> {//采购退货
                                // Passes the buy and complaint ids from the loaded detail; both
                                // are null if the menu is used before loading finishes.
                                BuyReturnOrderActivity.start(this@ComplainDetailActivity, mDetail?.buy_id, mDetail?.complain_id)
                            }
                            1 -> {//关闭投诉单
                                showCloseDialog()
                            }
                        }
                    }

                })
                pop.show(view_bottom)
            }
        })
        tv_revoke.setOnClickListener {
            showRevokeDialog()
        }

        tv_create_payment_order.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@ComplainDetailActivity, ReplenishMoneyActivity::class.java)
                intent.putExtra("supplierId", mDetail?.supplier_id)
                intent.putExtra("supplierName", mDetail?.supplier_name)
                intent.putExtra("complainId", complainId)
                // The products are passed as a copy of mGoodList, which is empty until the detail
                // has loaded. The extra needs a Serializable list.
                intent.putExtra("products", java.util.ArrayList<ComplainGoodEntity>(mGoodList))
                // Both create buttons share request code 4160, so onActivityResult reloads the
                // detail after either form returns RESULT_OK.
                startActivityForResult(intent, 4160)
            }

        })

        tv_create_replenishment_order.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@ComplainDetailActivity, ReplenishGoodActivity::class.java)
                intent.putExtra("supplierId", mDetail?.supplier_id)
                intent.putExtra("supplierName", mDetail?.supplier_name)
                intent.putExtra("complainId", complainId)
                // The same list as for the payment order: a copy of mGoodList, empty until the
                // detail has loaded.
                intent.putExtra("products", java.util.ArrayList<ComplainGoodEntity>(mGoodList))
                startActivityForResult(intent, 4160)
            }

        })
    }

    // Asynchronous: the UI updates only when onSucceed runs. A failed request leaves mDetail and
    // the screen as they were.
    fun loadDetail() {
        ComplainService
                .getComplainDetail(complainId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ComplainDetailEntity>() {
                    override fun onSucceed(t: ComplainDetailEntity?) {
                        // A null body sets mDetail to null, and refreshUi() then does nothing, so
                        // the previous rendering stays on screen.
                        mDetail = t
                        refreshUi()
                    }
                })

    }

    private fun refreshUi() {
        mDetail?.run {
            // Only states "0", "1" and "7" set the icon. Any other state keeps whatever icon the
            // layout or an earlier load set.
            when (state) {
                "0" -> img_state.setImageResource(R.mipmap.ic_sales_status)
                "1" -> img_state.setImageResource(R.mipmap.ic_draft_status)
                "7" -> img_state.setImageResource(R.mipmap.ic_revoke_status)
            }
            tv_state.text = state_name

            // The handling badge appears only for state "0". Within it, deal_state values other
            // than "1", "5" and "6" leave the badge's previous text and colours in place.
            if (mDetail?.state == "0") {
                tv_deal_state.visibility = View.VISIBLE
                when (deal_state) {
                    "1" -> {
                        tv_deal_state.setTextColor(Color.parseColor("#ee0000"))
                        tv_deal_state.delegate.backgroundColor = ContextCompat.getColor(this@ComplainDetailActivity, R.color.color_ffe4e4)
                        tv_deal_state.setText("待受理")
                    }
                    "5" -> {
                        tv_deal_state.setTextColor(Color.parseColor("#0072ff"))
                        tv_deal_state.delegate.backgroundColor = ContextCompat.getColor(this@ComplainDetailActivity, R.color.color_daeaff)
                        tv_deal_state.setText("已完成")
                    }
                    "6" -> {
                        tv_deal_state.setTextColor(Color.parseColor("#6b6b6b"))
                        tv_deal_state.delegate.backgroundColor = ContextCompat.getColor(this@ComplainDetailActivity, R.color.color_ee)
                        tv_deal_state.setText("已关闭")
                    }
                }
                tv_deal_state.requestLayout()
            } else {
                tv_deal_state.visibility = View.GONE
            }

            tv_order_no.text = "单号: " + order_no
            tv_supplier_name.text = supplier_name
            tv_purchase_user.text = buy_user_name
            tv_date.text = tdate
            tv_complain_user.text = complain_user_name


            // Cleared before refilling so that reloads replace the goods rather than append them.
            // A null products list leaves the goods empty.
            mGoodList.clear()
            products?.run {
                mGoodList.addAll(this)
            }
            mGoodAdapter.notifyDataSetChanged()

            et_note.setText(this.note)
            // The note is editable only in state "1". In every other state it is read-only and its
            // hint is removed, so an empty note shows blank.
            et_note.setEnabled(state == "1")
            if (state != "1") {
                et_note.setHint("")
            }

            uploadImageList.clear()
            voucher_list?.run {
                uploadImageList.addAll(this)
            }
            uploadImageAdapter?.run {
                // Images are editable under the same state "1" rule as the note.
                isEdit = (state == "1")
                notifyDataSetChanged()
            }
            // The image section (label, grid and divider) is hidden only when the images are
            // read-only and there are none. An editable complaint keeps it visible even when
            // empty.
            if (state != "1" && uploadImageList.size == 0) {
                tv_image_label.visibility = View.GONE
                rcy_image.visibility = View.GONE
                v_one.visibility = View.GONE
            } else {
                tv_image_label.visibility = View.VISIBLE
                rcy_image.visibility = View.VISIBLE
                v_one.visibility = View.VISIBLE
            }

            // Cleared first so that each reload rebuilds the related-order rows instead of
            // duplicating them.
            ll_orders.removeAllViews()
            relate_order_list?.apply {
                forEach {
                    val textView = TextView(this@ComplainDetailActivity)
                    // Each related order becomes a full-width row 52dp high.
                    textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(52f))
                    textView.gravity = Gravity.CENTER_VERTICAL
                    textView.setTextColor(resources.getColor(R.color.color_2f))
                    textView.textSize = 14f
                    textView.setBackgroundResource(R.drawable.bg_white_line_bottom)
                    // Types "1", "20" and "3" get their own label, and every other type gets the
                    // else label. For example, order_type "21" with order_no "A1" shows that label
                    // followed by "A1".
                    val text1 = when (it.order_type) {
                        "1" -> "采购单："
                        "20" -> "补货单："
                        "3" -> "采购退货："
                        else -> "补款单："
                    }
                    textView.text = text1 + it.order_no
                    ll_orders.addView(textView)

                    textView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // Only types "1", "20", "21" and "3" open a detail screen. A row of
                            // any other type shows the fallback label but does nothing when
                            // tapped.
                            when (it.order_type) {
                                "1" -> PurchaseOrderDetailActivity.start(this@ComplainDetailActivity,it.order_id)
                                "20" -> ReplenishGoodDetailActivity.start(this@ComplainDetailActivity, it.order_id)
                                "21" -> ReplenishMoneyDetailActivity.start(this@ComplainDetailActivity, it.order_id)
                                "3" -> BuyReturnDetailActivity.start(this@ComplainDetailActivity,it.order_id)
                            }
                        }

                    })
                }
            }

            // Copied into locals so the null check on complain_log_list can smart-cast it, which
            // Kotlin does not do for a property read through the receiver.
            val state = state
            val complain_log_list = complain_log_list
            // When the list is null, ll_log keeps its current visibility, because neither branch
            // runs.
            if (complain_log_list != null) {
                // The log shows only when there are entries and the state is not "1". The rows are
                // cleared first so that reloads replace them.
                if (!complain_log_list.isEmpty() && state != "1") {
                    ll_log.visibility = View.VISIBLE
                    ll_log_content.removeAllViews()
                    for (logEntity in complain_log_list) {
                        val view = layoutInflater
                                .inflate(R.layout.item_complain_log, null)
                        val tv_date = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_date) as TextView
                        val tv_content = view.findViewById<View>(R.id.tv_content) as TextView
                        tv_date.text = logEntity.create_time
                        tv_content.text = logEntity.content
                        // Each log row is given a fixed height of 80dp, converted to pixels for
                        // this context.
                        val param_date = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtil.dip2px(this@ComplainDetailActivity, 80f))
                        ll_log_content.addView(view, param_date)
                    }
                } else {
                    ll_log.visibility = View.GONE
                }
            }

            // The bottom bar shows only for state "0" with deal_state "1", and tv_revoke is made
            // visible in that case. Every other combination hides the whole bar.
            if(mDetail?.state == "7"){
                view_bottom.visibility = View.GONE
            }else if (mDetail?.state == "0") {
                if (mDetail?.deal_state == "1") {
                    view_bottom.visibility = View.VISIBLE
                    tv_revoke.visibility = View.VISIBLE
                } else {
                    view_bottom.visibility = View.GONE
                }
            } else {
                view_bottom.visibility = View.GONE
            }

        }
    }

    fun showCloseDialog() {
        val dialog: AlertDialog = AlertDialog.Builder(this).create();
        val view = layoutInflater.inflate(R.layout.layout_complain_close_dialog,null)
        val tv_cancel = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_cancel)
        val tv_save = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_save)
        val etv_reason = view.findViewById<EditText>(R.id.etv_reason)
        // Caps the reason at 200 characters. The check below only rejects an empty reason, so a
        // reason made only of spaces is accepted.
        etv_reason.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(200), EmojiInputFilter()))
        tv_cancel.setOnClickListener {
            dialog.dismiss()
        }
        tv_save.setOnClickListener {
            val reason = etv_reason.text.toString()
            if(reason.isEmpty()){
                ToastUtils.show("请输入关闭原因")
                return@setOnClickListener
            }
            // The dialog closes before the request finishes. If the request fails, the typed
            // reason is gone and nothing is reloaded.
            dialog.dismiss()
            ComplainService
                    .close(complainId,reason)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("操作成功")
                            loadDetail()
                            // Sets RESULT_OK so that an activity that started this one for a
                            // result receives it when this screen finishes.
                            setResult(Activity.RESULT_OK)
                        }
                    })
        }
        dialog.setView(view)
        dialog.show()
    }

    private fun showRevokeDialog(){
        CommonConfirmDialog2.Builder(this).content("是否确定撤销?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { revoke() }
                .show()
    }

    // Called only from the confirm dialog's positive button. On success it reloads the detail and
    // sets RESULT_OK, just as closing does.
    private fun revoke() {
        ComplainService.revoke(complainId)
        .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("操作成功")
                        loadDetail()
                        setResult(Activity.RESULT_OK)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when a form returns RESULT_OK under request code 4160 or 4097+260, which is
        // 4357. Cancelled forms and other codes leave the screen unchanged.
        if((requestCode == 4160 || requestCode == 4097+260) && resultCode == Activity.RESULT_OK){
            loadDetail()
        }

    }
}
