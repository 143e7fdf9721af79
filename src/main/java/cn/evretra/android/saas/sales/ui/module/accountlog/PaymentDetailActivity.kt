/*
 * Shows and edits one receipt or payment record. The launch intent supplies the record's id and
 * type, onLoad fetches its detail from AccountLogService, and setDetailData fills the header
 * fields, the editable row list and the voucher image grid. Rows are edited through other screens
 * whose results come back in onActivityResult and are written into the row at initPosition, which
 * every row click sets first. Picked images are uploaded one after another and appended to
 * uploadImageList. Saving validates the rows, builds an AccountLogSaveBody from fields and current
 * view text, then either submits and leaves or keeps a draft and reloads.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountLogDetail
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem
import cn.evretra.android.saas.sales.entity.AccountLogSaveBody
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.ExpendCostAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import cn.evretra.android.saas.sales.util.StatusBarUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_payment_detail.*

import java.io.File

/**
 * 收款/支出详情
 *
 */
class PaymentDetailActivity : ProgressActivity() {
    /**
     * Compared with OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE to pick the fetch and delete
     * endpoints, the type "1" or "2" sent on save, and the labels.
     */
    var dealType: String? = null
    /**
     * shopId, dealUserId and dealUserType come from the loaded detail and go back unchanged into
     * the save body unless the user picks a new trading object or user.
     */
    private var shopId: String? = null
    private var dealUserId: String? = null
    private var dealUserType: String? = null
    private var dealUserName: String? = null
    var dealId: String? = null
    /**
     * Preselects the last choice in the trading-object dialog; it starts at 0 whatever
     * dealUserType the detail loaded.
     */
    private var dealObjDialogSelectIndex = 0
    /**
     * Row index of the last row click; onActivityResult writes picker and edit results into this
     * row, so it must be set before any such screen opens.
     */
    private var initPosition = 0
    var list = ArrayList<AccountLogDetailItem>()
    /**
     * Backing list shared with expendCostAdapter; every change to it needs a notify call before it
     * shows.
     */
    private val expendCostList = ArrayList<AccountLogDetailItem>()
    /**
     * Voucher images in the grid, both those loaded from the server and those uploaded on this
     * page.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Batch from the latest picker result; uploadImageData walks it by index.
     */
    private var selectImage = ArrayList<LocalMedia>()
    private lateinit var expendCostAdapter: ExpendCostAdapter
    private lateinit var uploadImageAdapter: UploadImageBigAdapter

    /**
     * Read once when the activity object is created; when true the trading-object dialog gains an
     * option and later indices shift by one.
     */
    private val isClientSet = SpUtils.getString("sp_client_set") == "1"

    override fun onInit(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarTextColor(this, false)
        initToolbar()
        initView()
    }

    /**
     * Each load replaces the page state with the server copy through getPaymentDetail.
     */
    override fun onLoad() {
        getPaymentDetail()
    }

    private fun initToolbar() {
        val imgBack = findViewById<ImageView>(R.id.img_back)
        imgBack.setOnClickListener { finish() }

        // Both status-bar spacer views get the status bar height so the header content sits below
        // it.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val param1 = view_status1.layoutParams as LinearLayout.LayoutParams
        param1.height = statusBarHeight
        view_status1.layoutParams = param1
        val param2 = view_status2.layoutParams as LinearLayout.LayoutParams
        param2.height = statusBarHeight
        view_status2.layoutParams = param2

        // For scrollY inside (0, mMaxScrollHeight] the white header fades in with alpha scrollY /
        // mMaxScrollHeight, so with a maximum of 200 and scrollY 50 the alpha is 0.25; at 0 the
        // header turns transparent with white title and back icon.
        nsv_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            when {
                scrollY > 0 && scrollY <= mMaxScrollHeight -> {
                    mCurrentState = State.SCROLLING
                    val scale = scrollY * 1.0f / mMaxScrollHeight
                    view_head.setBackgroundColor(Color.WHITE)
                    StatusBarUtils.setStatusBarTextColor(this, true)
                    tv_title.setTextColor(resources.getColor(R.color.color_111928))
                    img_back.setImageResource(R.mipmap.icon_back_black_48)
                    view_head.alpha = scale
                }
                scrollY == 0 -> {
                    mCurrentState = State.EXPANDED
                    StatusBarUtils.setStatusBarTextColor(this, false)
                    img_back.setImageResource(R.mipmap.icon_back_white_48)
                    tv_title.setTextColor(resources.getColor(R.color.white))
                    view_head.alpha = 1f
                    view_head.setBackgroundColor(Color.TRANSPARENT)
                }
                else -> {
                    // Restyles only on the first event past the maximum, so repeated events while
                    // collapsed do not touch the views again.
                    if (mCurrentState != State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE)
                        StatusBarUtils.setStatusBarTextColor(this, true)
                        tv_title.setTextColor(resources.getColor(R.color.color_111928))
                        img_back.setImageResource(R.mipmap.icon_back_black_48)
                        view_head.alpha = 1f
                    }
                    mCurrentState = State.COLLAPSED
                }
            }
        })
    }

    private fun initView() {
        // Keys match those written by start in the companion.
        dealId = intent.getStringExtra("object_id")
        dealType = intent.getStringExtra(Constant.INTENT_PAYMENT_TYPE)
        // Chosen from the type alone, before any detail arrives.
        tv_order_state.text = if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) "未收入" else "未支出"

        rcy_expend.layoutManager = LinearLayoutManager(this)
        expendCostAdapter = ExpendCostAdapter(expendCostList)
        expendCostAdapter.isLogIn = dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE
        rcy_expend.adapter = expendCostAdapter
        rcy_expend.setNestedScrollingEnabled(false)
        rcy_expend.setHasFixedSize(true)
        expendCostAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int) {
                initPosition = position
                // Opens the edit screen for the clicked row, passing "1" for receipts and "2"
                // otherwise.
                PaymentEditActivity.start(this@PaymentDetailActivity, expendCostList[position], if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) {
                    "1"
                } else {
                    "2"
                })
            }
        })

        expendCostAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int) {
                initPosition = position
                when (view.id) {
                    R.id.img_delete -> {
                        // At least one row must remain: trying to delete the only row shows a
                        // dialog instead.
                        if (adapter.data.size == 1) {
                            showKeepRecordDialog()
                            return
                        }
                        expendCostList!!.removeAt(position)
                        expendCostAdapter!!.notifyDataSetChanged()
                        // The total is recomputed from the rows that remain.
                        calTotalAmount()
                    }
                    R.id.ll_account -> {
                        val type = if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) {
                            1
                        } else {
                            2
                        }
                        // Opens the category list for receipts (1) or payments (2), preselecting
                        // the row's current paymentType; the row to update afterwards is kept in
                        // initPosition.
                        AccountsTypeListActivity.start(this@PaymentDetailActivity, type, expendCostAdapter?.getItem(initPosition)?.paymentType)
                    }
                }
            }
        })

        ll_date.setOnClickListener {
            // The current date text is the starting value; the picked date only changes the view
            // text, which save reads back later.
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }
        ll_deal_object.setOnClickListener {
            showDealObjDialog()
        }
        ll_deal_user.setOnClickListener {
            // dealUserType is null after the first dialog option is chosen, and also when the
            // detail has none, so this toast blocks the user picker.
            if (TextUtils.isEmpty(dealUserType)) {
                ToastUtils.show("请先选择交易对象！")
                return@setOnClickListener
            }
            // Each type opens its own picker, whose result arrives in onActivityResult under a
            // different request code; type "0" only shows the same toast and any other value does
            // nothing.
            when (dealUserType) {
                "1" -> SupplierSelectActivity.start(this)
                "2" -> CustomerListActivity.start(this, true)
                "3" -> OwnerSelectActivity.start(this)
                "6" -> {
                    val intent = Intent(this, ClientSelectActivity::class.java)
                    startActivityForResult(intent, 0x1114)
                }
                "0" -> ToastUtils.show("请先选择交易对象！")
            }
        }

        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        uploadImageAdapter.isEdit = true
        // Three-column grid for up to three images.
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        rcy_image.setNestedScrollingEnabled(false)
        uploadImageAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int) {
                if (view.id == R.id.iv_add) {
                    judgePermission()
                } else if (view.id == R.id.iv_delete) {
                    // A removed image is simply left out of the body on the next save.
                    uploadImageList!!.removeAt(position)
                    uploadImageAdapter!!.notifyDataSetChanged()
                    calTotalAmount()
                }
            }
        })

        uploadImageAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int) {
                val data = adapter.getItem(position)
                if (data != null) {
                    val selectList = ArrayList<LocalMedia>()
                    // Preview uses the remote URLs of all images, each with the stored "sp_auth"
                    // value appended as query parameter s, opening at the tapped position.
                    for (urlEntity in uploadImageList) {
                        val media = LocalMedia()
                        media.path = urlEntity.url + "?s=" + SpUtils.getString("sp_auth")
                        selectList.add(media)
                    }
                    PictureSelector.create(this@PaymentDetailActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .openExternalPreview(position, selectList)
                }
            }
        })

        // Draft saves with state "3" and stays on the page; submit saves with state "0" and leaves
        // after success.
        tv_draft.setOnClickListener {
            save("3")
        }
        tv_delete.setOnClickListener {
            showDeleteDialog()
        }
        tv_submit.setOnClickListener {
            save("0")
        }
    }

    private fun getPaymentDetail() {
        // If dealType matches neither constant, nothing is fetched and the page keeps its initial
        // views.
        if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) {
            getAccountLogInDetail()
        } else if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT) {
            getAccountLogOutDetail()
        }
    }

    /**
     * 收款单明细
     */
    private fun getAccountLogInDetail() {
        // Receipt detail for dealId; the result goes to setDetailData, which the payment fetch
        // shares.
        AccountLogService.getAccountLogInDetail(dealId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountLogDetail?>() {
                    override fun onSucceed(data: AccountLogDetail?) {
                        setDetailData(data!!)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    /**
     * 付款单明细
     */
    private fun getAccountLogOutDetail() {
        AccountLogService.getAccountLogOutDetail(dealId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountLogDetail?>() {
                    override fun onSucceed(data: AccountLogDetail?) {
                        setDetailData(data!!)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    /**
     * Overwrites fields, rows and images with the server copy, so any local edits not yet saved
     * are discarded on reload.
     */
    private fun setDetailData(data: AccountLogDetail) {
        shopId = data.shopId
        dealUserId = data.dealUserId
        dealUserType = data.dealUserType
        tv_order_number.text = "单号：${data.orderNo}"
        tv_operator.text = "操作人：${data.createUserName}"
        tv_date.text = data.tdate
        tv_deal_object.text = data.dealUserTypeName
        tv_deal_user_name.text = data.dealUserName
        note_input_view.setText(data.remark)

        // Rows are replaced rather than merged, then the total is recomputed.
        expendCostList.clear()
        expendCostList.addAll(data.payments!!)
        expendCostAdapter.notifyDataSetChanged()
        calTotalAmount()

        uploadImageList.clear()
        // Server images get path set to their url and an empty localPath; their filename stays as
        // received, which decides whether save sends them.
        data.voucherImage?.let {
            for (datum in it) {
                datum.path = datum.url
                datum.localPath = ""
                uploadImageList.add(datum)
            }
        }
        uploadImageAdapter.notifyDataSetChanged()


    }

    private fun calTotalAmount() {
        var totalAmount = 0.00
        for (datum in expendCostList) {
            totalAmount += NumberUtils.toDouble(datum.amount)
        }
        tv_total_amount.text = totalAmount.formatMoneyText()
    }

    private fun showDealObjDialog() {
        // With isClientSet false the list has five entries and index 4 is the last one; with it
        // true index 4 is the extra option and the last one is index 5.
        val list = ArrayList<String>()
        list.add("全部")
        list.add("供应商")
        list.add("客户")
        list.add("货主")
        if (isClientSet) {
            list.add("代卖商")
        }
        list.add("无交易对象")

        CommonSelectDialog.Builder(this)
                .items(list)
                .itemsCallbackSingleChoice(dealObjDialogSelectIndex) { dialog, view, which, text ->
                    dealObjDialogSelectIndex = which
                    tv_deal_object.text = text
                    // Index 0 gives null and 1 to 3 give the same digit; with isClientSet true,
                    // index 4 gives "6", so the user button opens ClientSelectActivity, and index
                    // 5 gives "0"; with it false, index 4 gives "0".
                    dealUserType = when (which) {
                        0 -> null
                        1 -> "1"
                        2 -> "2"
                        3 -> "3"
                        4 -> if (isClientSet) "6" else "0"
                        5 -> if (isClientSet) "0" else "0"
                        else -> null
                    }
                    // Changing the type clears the chosen user so an id picked under another type
                    // is not sent with it.
                    dealUserId = null
                    dealUserName = "全部"
                    tv_deal_user_name.text = dealUserName
                }
                .show()
    }

    private fun showKeepRecordDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("不能删除，至少保留一条记录！")
                .show()
    }

    private fun showDeleteDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否删除该草稿单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // The delete request runs only after the positive button.
                    deleteAccountInDraft()
                }
                .show()
    }

    private fun checkData(): Boolean {
        // Checks every row in order and stops at the first missing category, amount or account
        // with one toast; an empty row list passes.
        expendCostAdapter.data.forEach {
            if (TextUtils.isEmpty(it.paymentType)) {
                ToastUtils.showShort("支出类别不能为空")
                return false
            }
            if (TextUtils.isEmpty(it.amount)) {
                ToastUtils.showShort("金额不能为空")
                return false
            }
            if (TextUtils.isEmpty(it.accountId)) {
                ToastUtils.showShort("结算账户不能为空")
                return false
            }
        }
        return true
    }

    private fun save(state: String?) {
        // Nothing is sent if any row fails.
        if (!checkData()) {
            return
        }
        val body = AccountLogSaveBody()
        // Id, type, shop, trading object and rows come from fields; note and date are read from
        // the views at this moment.
        body.setId(dealId)
        body.setType(if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) "1" else "2")
        body.setShopId(shopId)
        body.setDealUserType(dealUserType)
        body.setDealUserId(dealUserId)
        body.setNote(note_input_view.text)
        body.setTdate(tv_date.text.toString())
        body.setPaymentData(expendCostAdapter?.data)
        body.setState(state)

        // Only images with a non-empty filename go into the body; with no images setVoucherImage
        // is not called at all.
        if (uploadImageList.isNotEmpty()) {
            val imgList = ArrayList<UploadImageEntity?>()
            imgList.clear()
            for (entity in uploadImageList) {
                if (!TextUtils.isEmpty(entity.filename)) {
                    imgList.add(entity)
                }
            }
            body.setVoucherImage(imgList)
        }

        AccountLogService.save(body)
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.showLong2("保存成功")
                        // State "0" jumps through OrderJumpUtils for this type and id, then
                        // closes; any other state reloads the detail, which also rewrites rows and
                        // images from the server.
                        if (state == "0") {
                            OrderJumpUtils.jump(activity, dealType!!, dealId!!)
                            finish()
                        } else {
                            getPaymentDetail()
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun deleteAccountInDraft() {
        // Endpoint chosen as in the detail fetch: receipt delete for DEAL_TYPE_DEFINE_RECEIVE,
        // payment delete for anything else.
        val observable = if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) {
            AccountLogService.deleteAccountInDraft(dealId)
        } else {
            AccountLogService.deleteAccountOutDraft(dealId)
        }
        observable.compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.showShort("删除成功")
                        finish()
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_payment_detail
    }

    companion object {
        /**
         * Callers pass the type and record id; initView reads them back under the same keys.
         */
        fun start(context: Context, dealType: String?, dealId: String?) {
            val intent = Intent(context, PaymentDetailActivity::class.java)
            intent.putExtra(Constant.INTENT_PAYMENT_TYPE, dealType)
            intent.putExtra("object_id", dealId)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Category and account results patch fields of the row at initPosition and redraw only
        // that row.
        if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val accountType: AccountsType?
            /*收支类别*/
            accountType = data.getSerializableExtra("accountsType") as AccountsType

            expendCostAdapter.getItem(initPosition)?.paymentType = accountType.paymentTypeId

            expendCostAdapter.getItem(initPosition)?.paymentTypeName = accountType.name
            expendCostAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val account = data.getSerializableExtra("account") as Account
            expendCostAdapter.getItem(initPosition)?.accountId = account.accountId
            expendCostAdapter.getItem(initPosition)?.accountName = account.name
            expendCostAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == 4131 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            dealUserId = supplier.supplierId
            dealUserName = supplier.name
            tv_deal_user_name.text = dealUserName
        } else if (requestCode == CustomerListActivity.REQUEST_CODE && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            dealUserId = customer.customId
            dealUserName = customer.name
            tv_deal_user_name.text = dealUserName
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            dealUserId = owner.ownerId
            dealUserName = owner.name
            tv_deal_user_name.text = dealUserName
        } else if (requestCode==0x1114&&resultCode == Activity.RESULT_OK&&data!=null){
            dealUserId=data.getStringExtra("client_id")
            dealUserName=data.getStringExtra("name")
            tv_deal_user_name.text = dealUserName
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            // A non-empty pick replaces selectImage and starts the upload chain at index 0.
            if (selectList != null && !selectList.isEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0, getImagePath(0))
            }
        }else if(resultCode == Activity.RESULT_OK&&requestCode==4471){
            // A result under 4471 replaces the whole row at initPosition, then the total is
            // recomputed.
            expendCostList[initPosition]= data!!.getSerializableExtra("data") as AccountLogDetailItem
            expendCostAdapter.notifyItemChanged(initPosition)
            calTotalAmount()
        }
    }

    /**
     * Uploads selectImage entries one at a time: each success appends an entity and starts the
     * next index, so three picks make three calls in order; a failure or a missing file ends the
     * chain and later images are not uploaded.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform<Map<String, String>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(data: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        if (data != null) {
                            val entity = UploadImageEntity()
                            entity.path = data["url"]
                            entity.url = data["url"]
                            // localPath keeps the originally picked path, while the uploaded file
                            // came from getImagePath and may be a compressed copy.
                            entity.localPath = getImagePrimaryPath(position)
                            // A missing filename becomes "", and save leaves such entities out of
                            // the body.
                            entity.filename = data["filename"] ?: ""
                            uploadImageList.add(entity)
                            uploadImageAdapter.notifyDataSetChanged()
                            // With three selected, after index 1 succeeds 3 > 2 starts index 2;
                            // after index 2, 3 > 3 is false and the chain ends.
                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1, getImagePath(position + 1))
                            }
                        }
                    }

                    override fun onFailed(error: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    private fun getImagePath(position: Int): String {
        // Compressed path whenever compressed, cut path only when cropped but not compressed,
        // otherwise the original path.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            selectImage[position].cutPath
        } else if (selectImage[position].isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].compressPath
        } else {
            // 原图
            selectImage[position].path
        }
    }


    fun judgePermission() {
        // Picker limit is three minus the images already shown, so one image allows two more.
        var maxNum = 3
        if (uploadImageList != null && !uploadImageList.isEmpty() && uploadImageList.size > 0) {
            maxNum = 3 - uploadImageList.size
        }
        // RxPermissions emits a single true only when both storage and camera are granted.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe { aBoolean ->
                    if (aBoolean) {
                        // The picked images come back under PictureConfig.CHOOSE_REQUEST in
                        // onActivityResult.
                        PictureFileUtils.deleteCacheDirFile(this@PaymentDetailActivity)
                        //打开相册
                        PictureSelector.create(this@PaymentDetailActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxNum)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .selectionMode(PictureConfig.MULTIPLE)
                                .previewImage(true)// 是否可预览图片
                                .isCamera(true)// 是否显示拍照按钮
                                .enableCrop(false)// 是否裁剪
                                .compress(true)// 是否压缩
                                .cropCompressQuality(80)// 裁剪压缩质量
                                .glideOverride(100, 100)// 保留宽高
                                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .openClickSound(false)// 是否开启点击声音
                                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

}
