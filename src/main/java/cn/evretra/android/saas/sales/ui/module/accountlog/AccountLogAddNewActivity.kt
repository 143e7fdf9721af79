/*
 * Screen for entering a new account-log entry (新增记账). A radio group picks one of five entry kinds,
 * held in state as "1" to "5". Each kind shows its own input rows, clears the form and tells
 * AccountLogAddAdapter which kind it lists. Picker screens report back through onActivityResult,
 * which fills the deal user, batch number, agent-sell batch, payment rows or chosen images into
 * the activity's fields. Chosen images upload one at a time through UploadService. Saving runs
 * checkData, then save builds AccountLogAddParams for the current state and sends it to one of
 * four AccountLogService calls.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.saas.sales.entity.AccountLogAddParams
import cn.evretra.android.saas.sales.entity.AccountLogDetail
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.AccountLogAddAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.CommonUtil
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.activity_account_log_add_new.*
import kotlinx.android.synthetic.main.layout_toolbar_account_log_add.*

import java.io.File

/**
 * 新增记账
 */
class AccountLogAddNewActivity : ToolbarActivity() {
    /**
     * Index preselected in the deal-object dialog; showDealObjDialog and copyUpdateView keep it
     * matched to dealObjectId (0 ↔ "1", 1 ↔ "2", 2 ↔ "0").
     */
    private var dealObjDialogSelectIndex: Int = 0
    /**
     * Deal-object code from the dialog, where "0" means no deal object; save sends it as
     * dealUserType, and the deal-user row uses it to choose which picker to open.
     */
    private var dealObjectId: String? = null
    /**
     * Id of the picked supplier, customer, owner or client, set in onActivityResult and reset
     * whenever the deal object changes.
     */
    private var dealUserId: String? = null
    /**
     * Batch number picked for state "3"; checkData requires it for that state.
     */
    private var batchNumber: String? = null
    private var ownerName: String? = null
    /**
     * ownerId, ownerName, containerNo and agentSellId describe the agent-sell batch used by states
     * "4" and "5"; they come from launch extras or from the 4423 result.
     */
    private var ownerId: String? = null
    private var containerNo: String? = null
    private var agentSellId: String? = null
    private var shopId: String? = null
    var uploadImageAdapter: UploadImageBigAdapter? = null
    /**
     * Current entry kind; initView overwrites this default with the "state" extra, and the radio
     * listener updates it afterwards.
     */
    private var state: String? = "2"
    /**
     * Images already uploaded; the grid shows them, and save sends their filename and url as
     * voucherImage.
     */
    var uploadImageList = arrayListOf<UploadImageEntity>()
    /**
     * Images from the last gallery pick that are waiting to upload, indexed by the same position
     * the upload chain walks through.
     */
    var selectImage = arrayListOf<LocalMedia>()
    private val isClientSet = SpUtils.getString("sp_client_set") == "1"// 是否开通新客户

    /**
     * Created lazily with no data; rows arrive later through setNewData from copyUpdateView or the
     * payment result, and setClear empties them.
     */
    private val accountLogAddAdapter by lazy {
        AccountLogAddAdapter(null)
    }
    /**
     * initView must run before copyUpdateView, because initView calls setRadioButtonSwitchAttr,
     * which clears the form; copying afterwards keeps the copied values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_log_add_new)
        initView()
        if (intent.hasExtra("logShowDetail")) {
            copyUpdateView()
            // The detail extra is removed after use, so this intent is not read for copying again.
            intent.removeExtra("logShowDetail")
        }
        CommonUtil.calOperatorButtonWidth(this, btn_draft)
        CommonUtil.calOperatorButtonWidth(this, tv_save_again)
        CommonUtil.calOperatorButtonWidth(this, tv_save)
    }

    /**
     * Wires the toolbar, the radio group, the pickers, both lists and the three save buttons; the
     * initial radio check happens before the change listener is attached, so it does not run the
     * listener's scroll-and-clear step.
     */
    private fun initView() {
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_account_log_add, null))
        iv_back.setOnClickListener {
            finish()
        }
        iv_settle_accounts.setOnClickListener {
            PaymentListActivity.start(activity, 2)
        }
        tv_history.setOnClickListener {
            val intent = Intent(activity, AccountLogListActivity::class.java)
            startActivity(intent)
        }
        SpanUtil.setTextColorSpan(tv_owner_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")

        // A missing extra leaves state null; the when below then checks the pay button through its
        // else branch.
        state = intent.getStringExtra("state")
        // Applies row visibility and clears the form for the starting state before any prefill
        // below, so the agent-sell extras read in case "4" are not wiped.
        setRadioButtonSwitchAttr()
        when (state) {
            "1" ->  rg_account_log.check(rb_account_log_get.id)
            "2" -> rg_account_log.check(rb_account_log_pay.id)
            "3" -> rg_account_log.check(rb_account_log_pay_buy.id)
            "4" -> {
                rg_account_log.check(rb_account_log_other.id)
                if (intent.hasExtra("agentSellId")) {
                    ownerId = intent.getStringExtra("ownerId")
                    ownerName = intent.getStringExtra("ownerName")
                    containerNo = intent.getStringExtra("containerNo")
                    agentSellId = intent.getStringExtra("agentSellId")
                    tv_owner.text = "${ownerName}  $containerNo"
                    // Posted so the scroll waits until layout has run and rb_account_log_other has
                    // a measured right edge.
                    scrollview.post {
                        scrollview.scrollTo(rb_account_log_other.right, 0)
                    }
                    intent.removeExtra("agentSellId")
                }
            }
            "5" -> rg_account_log.check(rb_agent_fee.id)
            else -> rg_account_log.check(rb_account_log_pay.id)
        }
        val wm = windowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val width = display.width
        // Half the display width, used to centre the newly checked button in the horizontal scroll
        // view.
        val half = width / 2
        rg_account_log.setOnCheckedChangeListener { group, checkedId ->
            val scrollX = scrollview.scrollX
            // Scrolls so the checked button's left edge lands at the screen centre: with width
            // 1080 (half 540), scrollX 100 and button left 700, left becomes 600 and the view
            // scrolls by 60; the other-fees button instead scrolls a fixed half width.
            val rb_check = group.findViewById<RadioButton>(checkedId)
            val left = rb_check.left - scrollX
            if (checkedId == R.id.rb_account_log_other) {
                scrollview.smoothScrollBy(half, 0)
            } else {
                scrollview.smoothScrollBy(left - half, 0)
            }
            when (checkedId) {
                R.id.rb_account_log_get -> state = "1"
                R.id.rb_account_log_pay -> state = "2"
                R.id.rb_account_log_pay_buy -> state = "3"
                R.id.rb_account_log_other -> state = "4"
                R.id.rb_agent_fee -> state = "5"
            }
            // Every tab switch re-runs visibility and setClear, so anything entered under the
            // previous kind is dropped.
            setRadioButtonSwitchAttr()
        }

        // Shop id and default date come from SharedPreferences; checkData requires the shop id for
        // states "1" and "2".
        shopId = SpUtils.getString("sp_shop_id")
        tv_date.text = SpUtils.getString("sp_tdate")
        ll_date.setOnClickListener {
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
            // A deal object must be chosen first; code "0" (no deal object) also blocks opening a
            // picker.
            if (TextUtils.isEmpty(dealObjectId)) {
                ToastUtils.show("请先选择交易对象！")
                return@setOnClickListener
            }
            when (dealObjectId) {
                "1" -> SupplierSelectActivity.start(this)
                "2" -> CustomerListActivity.start(this, true)
                "3" -> OwnerSelectActivity.start(this)
                "0" -> {
                    ToastUtils.show("请先选择交易对象！")
                    return@setOnClickListener
                }
                "6" -> {
                    // Client selection uses request code 4372, which onActivityResult turns into
                    // dealUserId and the shown name.
                    val intent = Intent(this, ClientSelectActivity::class.java)
                    startActivityForResult(intent, 4372)
                }
            }
        }
        ll_batch_number.setOnClickListener {
            BatchInfoListActivity.start(activity, true, 1, batchNumber, shopId)
        }
        ll_owner.setOnClickListener {
            OwnerAgentBatchListSelectActivity.start(activity, ownerId, ownerName, agentSellId, containerNo)
        }
        tv_add.setOnClickListener {
            // Passes the current rows, so the add screen starts from what is already listed.
            AccountLogPaymentAddActivity.start(activity, state, shopId, accountLogAddAdapter.data as ArrayList)
        }

        rcy_account_log.layoutManager = LinearLayoutManager(this)
        accountLogAddAdapter.type = state
        rcy_account_log.adapter = accountLogAddAdapter
        accountLogAddAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.img_delete) {
                // Recomputes the empty view and total after the row is gone.
                accountLogAddAdapter.remove(position)
                setAdapterAttr()
            }
        }

        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        // The add tile opens the permission check and then the gallery; the delete icon removes
        // that uploaded image from the list and the grid.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                judgePermission()
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position)?.run {
                val selectList = arrayListOf<LocalMedia>()
                uploadImageList.forEach { localMedia ->
                    val media = LocalMedia()
                    // Builds preview entries from the uploaded paths, each with "?s=" plus the
                    // stored sp_auth value appended; position indexes both uploadImageList and the
                    // preview list.
                    media.path = "${localMedia.path}?s=${SpUtils.getString("sp_auth")}"
                    selectList.add(media)
                }
                PictureSelector.create(this@AccountLogAddNewActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(position, selectList)
            }
        }
        // All three buttons validate first; the flags decide what save does on success: draft,
        // stay and record another, or finish.
        btn_draft.setOnClickListener {
            if (checkData()) {
                save(isDraft = true)
            }
        }
        tv_save_again.setOnClickListener {
            if (checkData()) {
                save(isAgain = true)
            }
        }
        tv_save.setOnClickListener {
            if (checkData()) {
                save()
            }
        }
    }

    /**
     * 记账单状态，切换属性改动
     */
    private fun setRadioButtonSwitchAttr() {
        // Visibility follows state: "1" and "2" show date, deal object, deal user, images and the
        // draft button; "3" shows only the batch row; "4" and "5" show only the owner row.
        ll_date.visibility = if (state == "2" || state == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }

        ll_deal_object.visibility = if (state == "2" || state == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }

        ll_deal_user.visibility = if (state == "2" || state == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }

        ll_batch_number.visibility = if (state == "3") {
            View.VISIBLE
        } else {
            View.GONE
        }

        ll_owner.visibility = if (state == "4" || state == "5") {
            View.VISIBLE
        } else {
            View.GONE
        }

        ll_img.visibility = if (state == "2" || state == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }

        btn_draft.visibility = if (state == "2" || state == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The adapter gets the new kind before setClear empties its data.
        accountLogAddAdapter.type = state
        setClear()
    }

    /**
     * Resets every user choice to its start value, including the date read back from
     * SharedPreferences; the empty rows and cleared image list are then reflected in the empty
     * view and the grid.
     */
    private fun setClear() {
        tv_date.text = SpUtils.getString("sp_tdate")
        dealObjectId = null
        tv_deal_object.text = null
        dealObjDialogSelectIndex = 0
        dealUserId = null
        tv_deal_user.text = null
        batchNumber = null
        tv_batch_number.text = null
        ownerId = null
        ownerName = null
        containerNo = null
        agentSellId = null
        tv_owner.text = null
        accountLogAddAdapter.setNewData(null)
        setAdapterAttr()
        uploadImageList.clear()
        uploadImageAdapter?.notifyDataSetChanged()
    }

    private fun setAdapterAttr() {
        if (accountLogAddAdapter.data.isNullOrEmpty()) {
            tv_empty.visibility = View.VISIBLE
            ll_total.visibility = View.GONE
        } else {
            tv_empty.visibility = View.GONE
            ll_total.visibility = View.VISIBLE
            var totalPrice = 0.0
            accountLogAddAdapter.data.forEach { entity ->
                totalPrice += NumberUtils.toDouble(entity.amount)
            }
            tv_total_amount.text = NumberUtils.toStringDecimal(totalPrice).formatMoneyText()
        }
    }

    /**
     * Single-choice dialog listing 供应商 (supplier), 客户 (customer) and 无交易对象 (no deal object); the
     * index picked maps to codes "1", "2" and "0".
     */
    private fun showDealObjDialog() {
        val dialogList = arrayListOf<String>()
        dialogList.add("供应商")
        dialogList.add("客户")
        dialogList.add("无交易对象")
        CommonSelectDialog.Builder(this)
                .title("请选择交易对象")
                .items(dialogList)
                .itemsCallbackSingleChoice(dealObjDialogSelectIndex) { _, _, index, value ->
                    dealObjDialogSelectIndex = index
                    // The shown label is the dialog text, while dealObjectId holds the code that
                    // save sends.
                    tv_deal_object.text = value
                    dealObjectId = when (index) {
                        0 -> "1"
                        1 -> "2"
                        2 -> "0"
                        else -> null
                    }
                    if (state == "2" || state == "1") {
                        // Only in states "1" and "2", where the row is shown at all, is the
                        // deal-user row hidden for "no deal object".
                        ll_deal_user.visibility = if (dealObjectId != "0") {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    // A previously picked deal user belongs to the old deal-object type, so it is
                    // cleared.
                    dealUserId = null
                    tv_deal_user.text = null
                }
                .show()
    }

    /**
     * 上传图片
     */
    private fun uploadImageData(position: Int) {
        // Uploads the file chosen by getImagePath for this position; if the file is missing, only
        // a toast is shown and no later position is started.
        val uploadFile = File(getImagePath(position))
        if (uploadFile.exists()) {
            uploadImageData(position, uploadFile)
        } else {
            ToastUtils.show("文件不存在，请修改文件路径")
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImageData(position: Int, file: File) {
        // Uploads under the "accountLog" category; bindUntilDestroy ties the request to this
        // activity's lifetime, and the result goes to returnUploadImageData with the same
        // position.
        UploadService.image(file, "accountLog")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        // A success with a null map ends the chain without adding an image or
                        // moving on.
                        if (t != null) {
                            returnUploadImageData(true, position, t)
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        ToastUtils.showShort("上传失败")
                        returnUploadImageData(false, position, null)
                    }
                })
    }

    /**
     * Drives the sequential upload chain: each success appends an entry built from the returned
     * "url" and "filename" and starts position + 1 while more picks remain, so with three picks
     * the uploads run as 0, 1, 2.
     */
    private fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String, String?>?) {
        if (isSuccess) {// 上传成功
            if (t != null) {
                val uploadImageEntity = UploadImageEntity()
                // The server url is stored as both path (shown in the grid) and url (sent on
                // save); localPath keeps the original file path, not the compressed one.
                uploadImageEntity.path = t["url"]
                uploadImageEntity.url = t["url"]
                uploadImageEntity.localPath = getImagePrimaryPath(position)
                uploadImageEntity.filename = t["filename"] ?: ""
                uploadImageList.add(uploadImageEntity)
                uploadImageAdapter?.notifyDataSetChanged()
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else {
            // A failed upload drops that image from selectImage and goes on with the next one, now
            // at the same position.
            if (selectImage.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                // Example: with three picks where position 1 fails, size drops to 2, and the old
                // third pick is uploaded as position 1.
                selectImage.removeAt(position)
            }
            if (selectImage.size > position) {
                uploadImageData(position)
            }
        }
    }

    /**
     * 获取图片路径
     */
    private fun getImagePath(position: Int): String {           // 裁剪过就取裁剪文件
        // Chooses the path to upload: the crop path when cut but not compressed, otherwise the
        // compress path when compressed, otherwise the original path; the picker below enables
        // compression and disables cropping.
        val typeFileList = if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath          // 压缩过就取 压缩文件
        } else if (!selectImage[position].isCompressed && selectImage[position].isCut && selectImage[position].isCompressed) {
            if (selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }                                                           // 压缩过就取 压缩文件
        } else if (selectImage[position].isCompressed) {
            selectImage[position].compressPath
        } else {
            selectImage[position].path
        }
        return typeFileList
    }

    /**
     * 获取原始文件地址
     *
     */
    private fun getImagePrimaryPath(position: Int): String {       // 原始文件地址
        // Original path of the pick, kept as the uploaded entry's localPath.
        return selectImage[position].path
    }

    /**
     * 读取内存卡权限
     */
    @SuppressLint("CheckResult")
    private fun judgePermission() {
        // Caps the pick at three images in total: with one already uploaded, maxNum is 3 - 1 = 2;
        // at least one image must be picked.
        val selectType = 3
        val chooseMode = PictureMimeType.ofImage()
        val maxSize = 1
        val maxNum = if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) selectType - uploadImageList.size else selectType
        val rxPermissions = RxPermissions(this)
        // Needs both storage and camera permission, because the gallery offers a camera tile
        // (isCamera(true)).
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        // Clears the picker's cache directory before a new pick; the result comes
                        // back to onActivityResult under request code 188.
                        PictureFileUtils.deleteCacheDirFile(this)
                        PictureSelector.create(this)
                                .openGallery(chooseMode)      // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .maxSelectNum(maxNum)
                                .minSelectNum(maxSize)
                                .selectionMode(2)             // 多选
                                .previewImage(true)
                                .isCamera(true)
                                .enableCrop(false)
                                .compress(true)
                                .cropCompressQuality(80)
                                .glideOverride(100, 100)
                                .withAspectRatio(1, 1)
                                .openClickSound(false)
                                .previewEggs(false)
                                .minimumCompressSize(60)
                                .forResult(188)
                    } else {
                        ToastUtils.show("读取内存卡权限被拒绝")
                    }
                }
    }

    /**
     * 保存/再记一笔/提交
     * @param isDraft 是否存为草稿
     * @param isAgain 是否再记一笔
     */
    private fun save(isDraft: Boolean = false, isAgain: Boolean = false) {
        // Builds params for the current state and picks the service call; if state matches none of
        // "1" to "5", observable stays null and nothing is sent.
        val params = AccountLogAddParams()
        params.note = note_input_view.text
        var observable: Flowable<ResponseData<Any>>? = null
        if (state == "2" || state == "1") {
            // For states "1" and "2", type is the state itself; the params state is "3" for a
            // draft and "0" otherwise, and each payment row keeps only paymentType, accountId and
            // amount.
            params.type = state
            params.shopId = shopId
            params.dealUserType = dealObjectId
            params.dealUserId = dealUserId
            params.tdate = tv_date.text.toString()
            params.state = if (isDraft) "3" else "0"
            val paymentList = arrayListOf<AccountLogAddEntity>()
            accountLogAddAdapter.data.forEach { entity ->
                val paymentEntity = AccountLogAddEntity()
                paymentEntity.paymentType = entity.paymentType
                paymentEntity.accountId = entity.accountId
                paymentEntity.amount = entity.amount
                paymentList.add(paymentEntity)
            }
            params.paymentData = paymentList
            // Voucher images are sent with only filename and url, leaving out the display and
            // local paths.
            if (uploadImageList.isNotEmpty()) {
                val voucherImage = arrayListOf<UploadImageEntity>()
                uploadImageList.forEach {
                    val entity = UploadImageEntity()
                    entity.filename = it.filename
                    entity.url = it.url
                    voucherImage.add(entity)
                }
                params.voucherImage = voucherImage
            }
            observable = AccountLogService.save(params)
        } else if (state == "3") {
            params.batchNumber = batchNumber
            // State "3" is sent with type "2" on the params and on every row, and rows here also
            // carry tdate and isPay.
            params.type = "2"
            val paymentList = arrayListOf<AccountLogAddEntity>()
            accountLogAddAdapter.data.forEach { entity ->
                val paymentEntity = AccountLogAddEntity()
                paymentEntity.type = "2"
                paymentEntity.paymentType = entity.paymentType
                paymentEntity.accountId = entity.accountId
                paymentEntity.amount = entity.amount
                paymentEntity.tdate = entity.tdate
                paymentEntity.isPay = entity.isPay
                paymentList.add(paymentEntity)
            }
            params.paymentList = paymentList
            observable = AccountLogService.buyAddSave(params)
        } else if (state == "4") {
            // States "4" and "5" build the same row list under params.other and differ only in the
            // service call used.
            params.agentSellId = agentSellId
            val exceptList = arrayListOf<AccountLogAddEntity>()
            accountLogAddAdapter.data.forEach { entity ->
                val exceptEntity = AccountLogAddEntity()
                exceptEntity.paymentType = entity.paymentType
                exceptEntity.accountId = entity.accountId
                exceptEntity.amount = entity.amount
                exceptEntity.tdate = entity.tdate
                exceptEntity.isPay = entity.isPay
                exceptList.add(exceptEntity)
            }
            params.other = exceptList
            observable = AccountLogService.agentAddSave(params)
        } else if (state == "5") {
            params.agentSellId = agentSellId
            val exceptList = arrayListOf<AccountLogAddEntity>()
            accountLogAddAdapter.data.forEach { entity ->
                val exceptEntity = AccountLogAddEntity()
                exceptEntity.paymentType = entity.paymentType
                exceptEntity.accountId = entity.accountId
                exceptEntity.amount = entity.amount
                exceptEntity.tdate = entity.tdate
                exceptEntity.isPay = entity.isPay
                exceptList.add(exceptEntity)
            }
            params.other = exceptList
            observable = AccountLogService.agentAddOtherSave(params)
        }
        // ResponseTransformer unwraps ResponseData, and showProgressDialog gives the observer this
        // activity as the context for its progress dialog.
        observable?.compose(ResponseTransformer.transform())
                ?.compose(bindUntilDestroy())
                ?.subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context = this@AccountLogAddNewActivity

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        if (isDraft) {
                            // A draft opens the payment list on the tab matching the checked radio
                            // button, then closes this screen.
                            PaymentListActivity.start(activity, getSelectType())
                            finish()
                        } else if (isAgain) {
                            setResult(Activity.RESULT_OK)
                            // Save-and-again reports RESULT_OK to the caller but stays open with a
                            // cleared form for the next entry.
                            setClear()
                        } else {
                            // 代卖结算详情 保存成功后直接关闭当前页面
                            if (intent.getBooleanExtra("isAgentSettleDetail", false)) {
                                // When launched from the agent-sell settle detail, only RESULT_OK
                                // is returned; otherwise the list screen opens before finishing.
                                setResult(Activity.RESULT_OK)
                            } else {
                                val intent = Intent(activity, AccountLogListActivity::class.java)
                                startActivity(intent)
                            }
                            finish()
                        }
                    }
                })
    }

    /**
     * Maps the checked radio button to 1 to 5 in the same order as state; with none checked it
     * returns 2.
     */
    private fun getSelectType(): Int {
        return if (rb_account_log_get.isChecked) {
            1
        } else if (rb_account_log_pay.isChecked) {
            2
        } else if (rb_account_log_pay_buy.isChecked) {
            3
        } else if (rb_account_log_other.isChecked) {
            4
        } else if (rb_agent_fee.isChecked) {
            5
        } else {
            2
        }
    }

    /**
     * Each state has one required field (shop id for "1" and "2", batch number for "3", agent-sell
     * batch for "4" and "5"), and every state needs at least one row; a deal object is not
     * required.
     */
    private fun checkData(): Boolean {
        if (state == "2" || state == "1") {
            if (shopId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择门店")
                return false
            }
        }
        if (state == "3") {
            if (batchNumber.isNullOrEmpty()) {
                ToastUtils.showShort("请选择关联批次号")
                return false
            }
        }
        if (state == "4" || state == "5") {
            if (agentSellId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择代卖批次")
                return false
            }
        }
        if (accountLogAddAdapter.data.isNullOrEmpty()) {
            ToastUtils.showShort("请添加项目")
            return false
        }
        return true
    }

    /**
     * 复制修改
     */
    private fun copyUpdateView() {
        // Prefills shop, date, deal object and user, payment rows, note and voucher images from
        // the passed detail; the entry kind itself still comes from the "state" extra.
        val logShowDetail = intent.getSerializableExtra("logShowDetail") as AccountLogDetail?
        if (logShowDetail != null) {
            shopId = logShowDetail.shopId
            tv_date.text = logShowDetail.tdate
            dealObjectId = logShowDetail.dealUserType
            // The detail's deal-user type is turned back into a dialog index here, with the same
            // mapping as the one used in showDealObjDialog().
            dealObjDialogSelectIndex = when (dealObjectId) {
                "1" -> 0
                "2" -> 1
                "0" -> 2
                else -> 0
            }
            tv_deal_object.text = logShowDetail.dealUserTypeName
            dealUserId = logShowDetail.dealUserId
            tv_deal_user.text = logShowDetail.dealUserName
            val list = arrayListOf<AccountLogAddEntity>()
            logShowDetail.payments?.forEach {
                val entity = AccountLogAddEntity()
                entity.paymentType = it.paymentType
                entity.paymentTypeName = it.paymentTypeName
                entity.accountId = it.accountId
                entity.accountName = it.accountName
                // Amounts are reformatted through NumberUtils.toStringDecimal so they match what
                // setAdapterAttr parses.
                entity.amount = NumberUtils.toStringDecimal(it.amount)
                list.add(entity)
            }
            accountLogAddAdapter.setNewData(list)
            setAdapterAttr()
            note_input_view.setText(logShowDetail.remark)
            uploadImageList.clear()
            logShowDetail.voucherImage?.forEach {
                // Copied images already live on the server, so path is set to url and localPath is
                // left blank.
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each request code fills one field and its label; results other than RESULT_OK are ignored
     * where resultCode is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4131) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val supplier = data.getSerializableExtra("supplier") as Supplier
                dealUserId = supplier.supplierId
                tv_deal_user.text = supplier.name
            }
        } else if (requestCode == CustomerListActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val customer = data.getSerializableExtra("intent_customer") as Customer
                dealUserId = customer.customId
                tv_deal_user.text = customer.name
            }
        } else if (requestCode == 4132) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val owner = data.getSerializableExtra("owner") as Owner
                dealUserId = owner.ownerId
                tv_deal_user.text = owner.name
            }
        } else if (requestCode == 4372) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                dealUserId = data.getStringExtra("client_id")
                tv_deal_user.text = data.getStringExtra("name")
            }
        } else if (requestCode == 4129) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the batch number is kept from the returned BatchInfo.
                batchNumber = (data.getSerializableExtra("batchInfo") as BatchInfo).batchNumber
                tv_batch_number.text = batchNumber
            }
        } else if (requestCode == 188) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();切勿直接使用
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();切勿直接使用
            // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
            if (selectList.isNotEmpty() && selectList.size > 0) {
                // A new pick replaces the pending list, and uploads start from position 0.
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0)
            }
        } else if (requestCode == 4423 && data != null) {
            // Takes the owner and agent-sell batch together and shows owner name and container
            // number side by side.
            ownerId = data.getStringExtra("ownerId")
            ownerName = data.getStringExtra("ownerName")
            agentSellId = data.getStringExtra("agentSellId")
            containerNo = data.getStringExtra("containerNo")
            tv_owner.text = "$ownerName  $containerNo"
        } else if (requestCode == Constant.REQUEST_CODE_EXTRA_CHARGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val list = data.getSerializableExtra("paymentList") as ArrayList<AccountLogAddEntity>
                // The returned list replaces all rows, then the total is recomputed.
                accountLogAddAdapter.setNewData(list)
                setAdapterAttr()
            }
        }
    }

    companion object {
        /**
         * Every start variant uses request code 4376, so callers get RESULT_OK from save-and-again
         * or from the agent-settle path.
         */
        fun start(context: Activity, state: String?) {
            val intent = Intent(context, AccountLogAddNewActivity::class.java)
            intent.putExtra("state", state)
            context.startActivityForResult(intent, 4376)
        }

        /**
         * Passes an AccountLogDetail to prefill the form through copyUpdateView.
         */
        fun start(context: Activity, state: String?, logShowDetail: AccountLogDetail?) {
            val intent = Intent(context, AccountLogAddNewActivity::class.java)
            intent.putExtra("state", state)
            intent.putExtra("logShowDetail", logShowDetail)
            context.startActivityForResult(intent, 4376)
        }

        /**
         * Passes agent-sell batch extras, which initView reads only when state is "4", plus the
         * flag that makes a plain save return RESULT_OK instead of opening the list.
         */
        fun start(context: Activity, state: String?, isAgentSettleDetail: Boolean, container_no: String?,
                  agent_sell_id: String?, owner_name: String?, owner_id: String?) {
            val intent = Intent(context, AccountLogAddNewActivity::class.java)
            intent.putExtra("state", state)
            intent.putExtra("isAgentSettleDetail", isAgentSettleDetail)
            intent.putExtra("containerNo", container_no)
            intent.putExtra("agentSellId", agent_sell_id)
            intent.putExtra("ownerName", owner_name)
            intent.putExtra("ownerId", owner_id)
            context.startActivityForResult(intent, 4376)
        }
    }
}
