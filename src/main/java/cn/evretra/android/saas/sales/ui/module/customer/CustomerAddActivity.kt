/*
 * Presents a form for adding a customer, or editing one when an "id" extra is passed, and submits
 * it as a CustomerDetail through CustomerService. onInit sets input filters, toggles and click
 * handlers. Child screens and dialogs return their choices through onActivityResult or listener
 * callbacks, which store them in the activity's lists and fields and refresh the matching labels.
 * Selected images are uploaded one at a time: judgePermission opens the picker, and
 * onActivityResult starts uploadImageData at index 0. returnUploadImageData then moves to the next
 * index. Saving runs requestSave, then checkData, an optional confirm dialog, save and buildBody,
 * which reads the views and stored state at that moment.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDetail
import cn.evretra.android.saas.sales.entity.CustomerMaxOweSettingEntity
import cn.evretra.android.saas.sales.entity.CustomerType
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.ShopInitAmount
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.ui.module.finance.CustomerTypeListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.AreaSelectDialog
import cn.evretra.android.saas.sales.ui.view.dialog.CustomUnpayConfirmDialog
import cn.evretra.android.saas.sales.ui.widget.BatchSettingMaintainerSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.SpaceInputFilter

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_customer_add.*

import java.io.File
import java.io.Serializable

/**
 * The class is open and initToolbar, requestSave and buildBody are open, with most state
 * protected, so a subclass can change the toolbar, the save flow and the request body.
 */
open class CustomerAddActivity : ProgressActivity() {
    /**
     * Set from the type list screen's result. While it is null, buildBody leaves typeId at
     * CustomerDetail's default.
     */
    protected var customerCategory: CustomerType? = null
    /**
     * When this is null or empty, save calls CustomerService.save; otherwise it calls editSave.
     * onInit fills it from the "id" extra.
     */
    var customerId:String? = null
    // 新建标识
    protected var mAddFlag = true
    // 期初列表
    protected var mShopInitList = ArrayList<ShopInitAmount>()
    // 车牌号
    protected var mCarNumberList = ArrayList<String>()
    // 分门店设置期初
    protected var mIsShopInit = true
    // 客户详情
    protected var mDetail = CustomerDetail()
    // 分门店设置最大欠款额度
    protected var oweSettingList = ArrayList<CustomerMaxOweSettingEntity>()
    /**
     * When true, requestSave asks for confirmation through CustomUnpayConfirmDialog before saving,
     * and buildBody also sends isResetSellPayTdate.
     */
    var needShowCycleDialog: Boolean = false
    /**
     * Nullable because it is only created in onInit, after the views exist.
     */
    var uploadImageAdapter: UploadImageBigAdapter? = null

    /**
     * Images that have been uploaded. The grid shows this list, judgePermission caps new picks by
     * its size, and buildBody sends its non-empty urls.
     */
    var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    /**
     * 选中的集合
     */
    var selectImage: ArrayList<LocalMedia> = ArrayList()
    /**
     * Prefilled from the "name" extra that the companion start passes.
     */
    var name: String? = ""

    /**
     * initToolbar runs first because it reads mAddFlag to preset sv_enable and wires tv_save
     * before any other view setup.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        initToolbar()

        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name")
            et_name.setText(name)
        }

        //传递了id就是编辑
        if (intent.hasExtra("id")) {
            // Only the presence of "id" decides between create and edit in save; the form itself
            // is not filled from it here.
            customerId = intent.getStringExtra("id")
        }

        vg_category.setOnClickListener {
            // The current typeId is sent as "selectId". The chosen type comes back in the
            // REQUEST_CODE_CUSTOMER_TYPE_LIST branch of onActivityResult.
            val intent = Intent(activity, CustomerTypeListActivity::class.java)
            intent.putExtra("selectId", customerCategory?.typeId)
            startActivityForResult(intent, Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST)
        }

        tv_cycle_label.setOnClickListener {
            val rootView = tv_cycle_label
            // A negative offsetY moves the popup up from its usual place below the anchor, by
            // 100dp here.
            showTip("结算周期指商家给客户的账期时间，超过账期未付款的销售单，显示为逾期状态。", rootView, -DensityUtil.dip2px(this, 100f))
        }

        tv_warn_label.setOnClickListener {
            val rootView = tv_warn_label
            showTip("客户含有超出预警周期的欠款单，将进入预警状态。", rootView, -DensityUtil.dip2px(this, 80f))
        }

        // Assigning filters replaces the whole set on the EditText, including any maxLength set in
        // the layout, so every limit a field needs must be listed here.
        et_phone.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        et_tel.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        // These arrays are shared by more than one field; digits serves both cycle inputs, and
        // LengthFilter(5) caps them at five characters.
        val amountFilter = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        val noEmojiFilter = arrayOf<InputFilter>(EmojiInputFilter())
        val digits = arrayOf<InputFilter>(InputFilter.LengthFilter(5), IntegerValueFilter())

        et_name.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        et_no.filters = arrayOf(InputFilter.LengthFilter(10), EmojiInputFilter())
        et_native.filters = noEmojiFilter
        et_company.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_email.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_fax.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_website.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_cycle.filters = digits
        et_warn_cycle.filters = digits
        et_credit_amount.filters = amountFilter

        tv_credit_amount_label.setOnClickListener {
            val rootView = tv_credit_amount_label
            showTip("客户的最大欠款额度，超过该额度客户将不能进行欠款。", rootView, -DensityUtil.dip2px(this, 60f))
        }

        vg_area.setOnClickListener {
            showCityPicker()
        }


        // The current maintainerSelectList is handed to the picker so that earlier choices carry
        // over.
        ll_maintainer.setOnClickListener {
            BatchSettingMaintainerActivity.start(this@CustomerAddActivity, null, maintainerSelectList)
        }
        ll_shop.setOnClickListener {
            CustomerShopSelectActivity.start(this@CustomerAddActivity, customerSelectList)
        }
        // Reading maintainerSelectAdapter here creates the lazy adapter over maintainerSelectList.
        // onActivityResult therefore updates that list in place with clear and addAll before
        // notifying.
        rcy_maintainer_select.adapter = maintainerSelectAdapter
        val context = this@CustomerAddActivity
        // The grid has six spans. Names of up to 2 characters take 2 spans, three to a row; 3 or 4
        // characters take 3, two to a row; 5 or more take the whole row. A null item or name falls
        // back to 3 spans.
        val gridLayoutManager = GridLayoutManager(context, 6)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val maintainerBean = maintainerSelectAdapter.data[position]
                val nameLength = maintainerBean?.name?.length ?: return 3
                if (nameLength <= 2) {
                    return 2
                }
                return if (nameLength >= 5) 6 else 3
            }
        }
        rcy_maintainer_select.layoutManager = gridLayoutManager
        // Touches are forwarded to ll_maintainer, so tapping the chip area also reaches the row's
        // handlers. Returning false lets the RecyclerView still handle the event itself.
        rcy_maintainer_select.setOnTouchListener { _, event ->
            ll_maintainer.onTouchEvent(event)
            false
        }
        // Tapping a chip removes that maintainer from the shared list, which buildBody reads
        // later.
        maintainerSelectAdapter.setOnItemClickListener { _, _, i ->
            maintainerSelectList.removeAt(i)
            maintainerSelectAdapter.notifyDataSetChanged()
        }

        tv_limit_owed.setOnClickListener {
            val rootView = tv_limit_owed
            showTip("开启设置后客户不能赊账", rootView, -DensityUtil.dip2px(this, 60f))
        }
        // Turning owing on shows the limit rows. sv_shop_owed then picks between the single amount
        // input and the per-shop total label. Turning it off hides all three rows but leaves both
        // values in place.
        sv_owed.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    ll_credit_amount.visibility = View.VISIBLE
                    ll_shop_owed.visibility = View.VISIBLE
                    line_owe.visibility = View.VISIBLE
                    if (sv_shop_owed.isChecked) {
                        et_credit_amount.visibility = View.GONE
                        tv_credit_amount_unit.visibility = View.GONE
                        tv_shop_owed_init.visibility = View.VISIBLE
                    } else {
                        et_credit_amount.visibility = View.VISIBLE
                        tv_credit_amount_unit.visibility = View.VISIBLE
                        tv_shop_owed_init.visibility = View.GONE
                    }
                } else {
                    ll_credit_amount.visibility = View.GONE
                    ll_shop_owed.visibility = View.GONE
                    line_owe.visibility = View.GONE
                }
            }
        }


        // This repeats the shop-owed half of the sv_owed handler, so the two stay consistent
        // whichever switch changes.
        sv_shop_owed.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    et_credit_amount.visibility = View.GONE
                    tv_credit_amount_unit.visibility = View.GONE
                    tv_shop_owed_init.visibility = View.VISIBLE
                } else {
                    et_credit_amount.visibility = View.VISIBLE
                    tv_credit_amount_unit.visibility = View.VISIBLE
                    tv_shop_owed_init.visibility = View.GONE
                }
            }
        }

        // The current oweSettingList is passed along so that earlier per-shop limits can be edited
        // further.
        tv_shop_owed_init.setOnClickListener {
            CustomerMaxOweSettingActivity.start(this@CustomerAddActivity, oweSettingList)
        }


        // 更多
        vg_more_info.visibility = View.GONE
        // mMoreFlag tracks whether the extra section is expanded; the arrow icon flips to match.
        vg_more_flag.setOnClickListener {
            if (mMoreFlag) {
                mMoreFlag = false
                vg_more_info.visibility = View.GONE
                view_line_more_info.visibility = View.GONE
                img_more.setImageResource(R.mipmap.icon_arrow_down_gray_20)
            } else {
                mMoreFlag = true
                vg_more_info.visibility = View.VISIBLE
                view_line_more_info.visibility = View.VISIBLE
                img_more.setImageResource(R.mipmap.icon_arrow_up_gray_20)
            }
        }

        vg_shop_init.setOnClickListener {
            // mDetail carries the current opening-balance fields. The edited detail comes back in
            // the 4449 branch, which copies only those fields.
            CustomerOwedActivity.start(this@CustomerAddActivity, mDetail, true)
        }

        vg_car_number.setOnClickListener {
            val intent = Intent(this@CustomerAddActivity, CarNumberListActivity::class.java)
            intent.putExtra("datas", mCarNumberList as Serializable)
            // The request code 4406 here matches the branch in onActivityResult that reads "datas"
            // back.
            startActivityForResult(intent, 4406)
        }

        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        rcy_voucher_image.layoutManager = GridLayoutManager(this@CustomerAddActivity, 3)
        rcy_voucher_image.adapter = uploadImageAdapter
        // iv_add goes through the permission check to the picker; iv_delete removes that uploaded
        // image from the list buildBody sends.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            run {
                if (view.id == R.id.iv_add) {
                    judgePermission(uploadImageList)
                } else if (view.id == R.id.iv_delete) {
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }

        // Preview paths are built as the remote url plus "?s=" and the "sp_auth" value from
        // SpUtils. There is one LocalMedia per uploaded entry, so position points at the same
        // image.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) != null) {
                val localMediaList: MutableList<LocalMedia> = ArrayList()
                for (entity in uploadImageList) {
                    val localMedia = LocalMedia()
                    localMedia.path = entity.url + "?s=" + SpUtils.getString("sp_auth")
                    localMediaList.add(localMedia)
                }
                PictureSelector.create(this@CustomerAddActivity!!)
                        .openGallery(PictureMimeType.ofImage()).openExternalPreview(position, localMediaList)
            }
        }
    }

    /**
     * Starts false, in step with vg_more_info being set to GONE in onInit.
     */
    private var mMoreFlag = false

    /**
     * popwindow 提示
     */
    private fun showTip(content: String, anchor: View, offsetY: Int) {
        // The popup is 290dp wide with wrap-content height, and a touch outside closes it. The
        // arrow view sits 50dp from the left edge, and the popup is placed 20dp right of the
        // anchor and offsetY below its bottom edge.
        val contentView = layoutInflater.inflate(R.layout.dialog_settled_tip2, null)
        val popWindow = PopupWindow(contentView, DensityUtil.dip2px(this, 290f), ViewGroup.LayoutParams.WRAP_CONTENT)
        popWindow.isOutsideTouchable = true

        val tv = contentView.findViewById<TextView>(R.id.tv_content)
        tv.text = content

        val v = contentView.findViewById<View>(R.id.view_tri)
        val lp = v.layoutParams as LinearLayout.LayoutParams
        lp.leftMargin = DensityUtil.dip2px(this, 50f)
        v.layoutParams = lp

        popWindow.showAsDropDown(anchor, DensityUtil.dip2px(this, 20f), offsetY)
    }

    /**
     * Layout that ProgressActivity inflates; the synthetic view properties used throughout come
     * from it.
     */
    override fun getContentResId(): Int {
        return R.layout.activity_customer_add
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    /**
     * Left empty; all setup happens in onInit.
     */
    override fun onLoad() {

    }

    /**
     * The common toolbar's save and more buttons are hidden, and saving goes through tv_save in
     * the page instead. The title is always the add-customer text, even when customerId is set.
     */
    protected open fun initToolbar() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        view.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val tv = view.findViewById<TextView>(R.id.tv_title)
        tv.text = "新增客户"
        view.findViewById<TextView>(R.id.toolbar_more).visibility = View.GONE
        view.findViewById<TextView>(R.id.toolbar_save).visibility = View.GONE
        // mAddFlag is true by default, so sv_enable starts checked, which buildBody sends as state
        // "0".
        if (mAddFlag) {
            sv_enable.isChecked = true
        }
        setToolbarContainer(view)
        tv_save.setOnClickListener {
            requestSave()
        }
    }

    /**
     * 判断权限
     */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // The method returns quietly if the activity is gone. The picker limit is 3 minus the
        // images already uploaded; with one uploaded, up to 2 more can be picked.
        val activity = activity ?: return
        //读取内存卡权限
        val rxPermissions = RxPermissions(activity)
        var maxSize = 3
        if (!uploadImageList.isEmpty() && uploadImageList.size > 0) {
            maxSize = 3 - uploadImageList.size
        }
        val finalMaxSize = maxSize
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) {
                // The picker library's cache directory is cleared before each new selection. The
                // result arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
                PictureFileUtils.deleteCacheDirFile(activity)
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(finalMaxSize)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .enableCrop(false)
                        .compress(true)
                        .cropCompressQuality(80)
                        .glideOverride(100, 100)
                        .withAspectRatio(1, 1)
                        .openClickSound(false)//是否开启点击声音 true or false
                        .previewEggs(false)
                        .minimumCompressSize(60)//小于60kb 不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                // 授权失败
                ToastUtils.showShort("读取内存卡权限被拒绝")
            }
        }
    }

    /**
     * The dialog opens with the current mAreaList. On confirm the list is replaced and the names
     * are joined with no separator for display. buildBody sends only the last entry's id, the
     * deepest level chosen.
     */
    private fun showCityPicker() {
        val dialog = AreaSelectDialog(this, mAreaList)
        dialog.setListener(object : AreaSelectDialog.Listener {
            override fun onConfirm(selectList: ArrayList<AreaEntity>) {
                mAreaList = selectList
                var area = ""
                for (areaEntity in mAreaList) {
                    area += areaEntity.name
                }
                tv_area.text = area
            }
        })
        dialog.show()
    }

    /**
     * 维护人
     */
    var maintainerSelectList: ArrayList<Employee> = ArrayList()
        get() = field
        set(maintainerSelectList) {
            field = maintainerSelectList
        }
    /**
     * Lazy, so the adapter wraps whatever maintainerSelectList holds on first access in onInit.
     */
    val maintainerSelectAdapter: BatchSettingMaintainerSelectAdapter by lazy { BatchSettingMaintainerSelectAdapter(maintainerSelectList) }

    /**
     * 门店
     */
    var customerSelectList: ArrayList<Shop> = ArrayList()

    /**
     * 区域
     */
    var mAreaList = ArrayList<AreaEntity>()


    /**
     * Every branch needs RESULT_OK, since a cancelled child screen must leave the form's state
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST && data != null) {
            // A hard cast: a RESULT_OK reply without a "customerType" extra throws here.
            customerCategory = data.getSerializableExtra("customerType") as CustomerType
            tv_category.setText(customerCategory?.name)
        } else if (requestCode == 4449 && data != null) {
            // Only the opening-balance fields are copied into mDetail. isShopInitAmount "1"
            // switches to per-shop mode, which copies the list into mShopInitList and shows fixed
            // text. Otherwise the single amount is formatted, or the label is cleared when it is
            // empty.
            val detail = data.getSerializableExtra("customerDetail") as CustomerDetail
            mDetail.isShopInitAmount = detail.isShopInitAmount
            mDetail.shopInitAmountList = detail.shopInitAmountList
            mDetail.initAmount = detail.initAmount
            mDetail.tdate = detail.tdate
            mDetail.initNote = detail.initNote
            mIsShopInit = mDetail.isShopInitAmount == "1"
            if (mIsShopInit) {
                var total = 0.0
                mShopInitList.clear()
                mShopInitList.addAll(mDetail.shopInitAmountList)
                for (amount in mShopInitList) {
                    total += amount.initAmount
                }
                tv_shop_init.text = "分门店设置期初"
            } else {
                tv_shop_init.text = if (mDetail.initAmount.isNullOrEmpty()) null else mDetail.initAmount.formatMoneyText(true, 1.0f)
            }
        } else if (requestCode == 4120 && resultCode == Activity.RESULT_OK) {
            val intent = data
            // The nullable cast lets a missing "selectList" skip the update instead of throwing.
            val list = intent?.getSerializableExtra("selectList") as ArrayList<Employee>?
            if (list != null) {
                maintainerSelectList.clear()
                maintainerSelectList.addAll(list)
                maintainerSelectAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == 4406 && data != null) {
            // Numbers are joined with commas and no trailing comma: ["A","B"] shows "A,B".
            mCarNumberList = data.getSerializableExtra("datas") as ArrayList<String>
            var carNumber = ""
            for ((index, str) in mCarNumberList.withIndex()) {
                carNumber += if (index < mCarNumberList.size - 1) {
                    "$str,"
                } else {
                    str
                }
            }
            tv_car_number.text = carNumber
        } else if (requestCode == 4435 && data != null) {
            oweSettingList = data.getSerializableExtra("data") as ArrayList<CustomerMaxOweSettingEntity>
            var amount = 0.0
            for (entity in oweSettingList) {
                amount += NumberUtils.toDouble(entity.riskAmount)
            }
            tv_shop_owed_init.text = "${NumberUtils.toStringDecimal(amount)}元"

        } else if (requestCode == 4436) {
            // data is not checked here, but the nullable cast and the list check cover a missing
            // extra.
            val list = data?.getSerializableExtra("selectList") as ArrayList<Shop>?
            if (list != null) {
                customerSelectList.clear()
                customerSelectList.addAll(list)
                refreshShopUi()
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The new picks replace selectImage, and the upload chain starts at index 0.
            val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            if (!selectList.isEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0)
            }
        }
    }

    /**
     * Joins shop names with "、" and no trailing separator, and gives an empty label for an empty
     * list.
     */
    protected fun refreshShopUi() {
        var text = ""
        for ((index, shop) in customerSelectList.withIndex()) {
            text += shop.name
            if (index != customerSelectList.size - 1) {
                text += "、"
            }
        }
        tv_shops.text = text
    }

    /**
     * The cut path is used only when the image is cut and not compressed. A compressed file wins
     * even if it was also cut, and the original path is the fallback.
     */
    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
        val isCut = media.isCut && !media.isCompressed
        var path = ""
        if (isCut) {
            //裁剪过
            path = media.cutPath
        } else if (media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.compressPath
        } else {
            // 原图
            path = media.path
        }
        return path
    }

    /**
     * The original path is kept as localPath even when a cut or compressed file was the one
     * uploaded.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * 上传图片
     */
    private fun uploadImageData(position: Int) {
        // A missing file shows a toast and returns without advancing, so later images in
        // selectImage are not uploaded in this round.
        val file = File(getImagePath(position))
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        uploadImageData(position, file)
    }

    /**
     * Uploads under the "customer" category and is bound to the activity's lifecycle. A success
     * with a null map calls nothing further, so the chain stops there.
     */
    fun uploadImageData(position: Int, file: File) {
        UploadService.image(file, "customer").compose(ResponseTransformer.transform()).compose(bindUntilDestroy<Map<String, String>>()).subscribe(object : HttpObserver<Map<String, String>>() {
            override fun onBefore() {
                super.onBefore()
                ToastUtils.showShort("正在上传...")
            }

            override fun onFailed(e: Throwable, errMsg: String) {
                ToastUtils.showShort("上传失败")
                returnUploadImageData(false, position, null)
            }

            override fun onSucceed(stringStringMap: Map<String, String>?) {
                ToastUtils.showShort("上传成功")
                if (stringStringMap != null) {
                    returnUploadImageData(true, position, stringStringMap)
                }
            }
        })
    }

    /**
     * On success the server "url" fills both path and url, and the next index is uploaded while
     * one remains. For example, with three picked and index 1 failing, index 1 is removed and the
     * former third image is uploaded at index 1.
     */
    fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String, String>?) {
        if (isSuccess) {
            if (t != null) {
                val uploadImageEntity = UploadImageEntity()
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
            // On failure the image is removed from selectImage, and the next one, now at the same
            // position, is uploaded.
            if (!selectImage.isEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                selectImage.removeAt(position)
            }
            if (selectImage.size > position) {
                uploadImageData(position)
            }
        }

    }

    open fun requestSave() {
        // Validation runs first, so neither the dialog nor the request happens for an invalid
        // name.
        if (!checkData()) return
        if (needShowCycleDialog){
            var cyclerDialog = CustomUnpayConfirmDialog.newInstance()
            cyclerDialog.setOnClickListener(object : CustomUnpayConfirmDialog.OnClickListener{
                override fun onConfirm(index:Int) {
                    // The chosen index is stored before save because buildBody reads cyclerIndex
                    // while building the body.
                    cyclerIndex = index
                    save()
                }
            })
            cyclerDialog.show(supportFragmentManager, "common")
        }else{
            save()
        }

    }

    /**
     * 1 sends isResetSellPayTdate as an empty string; any other value sends "1".
     */
    var cyclerIndex = 0

    private fun save(){
        // buildBody runs at this moment, so the request reflects the views as they are when the
        // user confirms.
        val save = if (customerId.isNullOrEmpty()) CustomerService.save(buildBody()) else CustomerService.editSave(buildBody())
       save.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Customer>() {
                    override fun onSucceed(t: Customer?) {
                        val intent = intent
                        // The saved Customer goes back on this activity's own intent under
                        // "intent_customer", with RESULT_OK, to whoever started it.
                        intent.putExtra("intent_customer", t as Serializable?)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        ToastUtils.showShort(errMsg)
                    }

                    // showToast returns false, and onFailed shows errMsg itself.
                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }
    /**
     * Builds a fresh CustomerDetail each time from the views and stored state. Switches map to "1"
     * and "0", except state, which is "0" when sv_enable is checked.
     */
    open fun buildBody(): CustomerDetail {
        val body = CustomerDetail()
        body.name = et_name.text.toString()
        body.customNo = et_no.text.toString()
        // An empty customer number is sent as null rather than "".
        if (body.customNo.isNullOrEmpty()){
            body.customNo = null
        }
        body.phone = et_tel.text.toString()
        if (customerCategory != null) {
            body.typeId = customerCategory?.typeId ?: ""
        } else {
            body.typeId = body.typeId
        }
        body.natives = et_native.text.toString()
        body.state = if (sv_enable.isChecked()) "0" else "1"
        body.billCycleVal = et_cycle.text.toString()
        body.warningCycleVal = et_warn_cycle.text.toString()
        body.billCycleUnit = "1"
        body.isLimitOwed = if (sv_limit_owed.isChecked) "1" else "0"
        body.isOwed = if (sv_owed.isChecked) "1" else "0"
        body.isShopOwed = if (sv_shop_owed.isChecked) "1" else "0"
        // With per-shop limits on, riskAmount is the sum of the per-shop values, using the same
        // summing as the 4435 result label; otherwise it is the raw text of the single field.
        if (sv_shop_owed.isChecked) {
            body.customShopAmountList = oweSettingList
            var riskAmount = 0.0
            for (entity in oweSettingList) {
                riskAmount += NumberUtils.toDouble(entity.riskAmount)
            }
            body.riskAmount = NumberUtils.toStringDecimal(riskAmount)
        } else {
            body.riskAmount = et_credit_amount.text.toString()
        }

        body.isCanDebt = if (sv_owe_overdue.isChecked()) "1" else "0"

        if(needShowCycleDialog){
            body.isResetSellPayTdate = if (cyclerIndex == 1) "" else "1"
        }

        val shopsId = arrayListOf<String>()
        for (shop in customerSelectList) {
            // The !! requires every selected shop to have a shopId; a null one throws while
            // building the body.
            shopsId.add(shop.shopId!!)
        }
        body.shopIds = shopsId
        body.tel = et_phone.text.toString()
        body.email = et_email.text.toString()
        body.fax = et_fax.text.toString()
        body.company = et_company.text.toString()
        body.website = et_website.text.toString()

        // Only the last area, the most specific level, is sent; an empty selection leaves areaId
        // unset.
        if (mAreaList.isNotEmpty()) {
            body.areaId = mAreaList[mAreaList.size - 1].id
        }
        body.address = address_input_view.getText()
        body.note = note_input_view.getText()

        body.isShopInitAmount = if (mIsShopInit) "1" else "0"
        // Zero amounts are dropped. For example, amounts 0 and 200 send only the 200 entry; if all
        // are zero, shopInitAmountList is left unset.
        if (mIsShopInit) {
            val list = ArrayList<ShopInitAmount>()
            for (amount in mShopInitList) {
                if (NumberUtils.toDouble(amount.initAmount) != 0.0) {
                    list.add(amount)
                }
            }
            if (list.isNotEmpty()) {
                body.shopInitAmountList = list
            }
        } else {
            body.initAmount = mDetail.initAmount
            body.tdate = mDetail.tdate
        }
        // Car numbers, maintainers and images are set only when their lists are non-empty; an
        // empty list leaves the field at its default.
        if (!mCarNumberList.isEmpty()) {
            body.carNumber = mCarNumberList
        }
        val userIds = arrayListOf<String>()
        if (!maintainerSelectList.isEmpty()) {
            val l = maintainerSelectList.size
            for (i in 0 until l) {
                // Each maintainer must have a userId, or the !! throws.
                userIds.add(maintainerSelectList[i].userId!!)
            }
            body.userIds = userIds
        }

        if (!uploadImageList.isEmpty()) {
            val imges = arrayListOf<String>()
            for (uploadImageEntity in uploadImageList) {
                val url = uploadImageEntity.url
                // Entries without a url are skipped, so only images that uploaded successfully are
                // sent.
                if (!url.isNullOrEmpty()) {
                    imges.add(url!!)
                }
            }
            body.images = imges
        }
        return body
    }

    /**
     * The name must not be blank per StringUtils.isBlank and must be at most 25 characters; other
     * fields are not checked here.
     */
    private fun checkData(): Boolean {
        if (StringUtils.isBlank(et_name, "请输入客户姓名", true)) {
            return false
        }
        if (et_name.text.toString().length > 25) {
            ToastUtils.show("客户名称不能超过25位")
            return false
        }
        return true
    }

    companion object {

        /**
         * The result comes back under request code 4096, and the name prefills et_name in onInit.
         */
        fun start(context: Activity, customer_name: String?) {
            val intent = Intent(context, CustomerAddActivity::class.java)
            intent.putExtra("name", customer_name)
            context.startActivityForResult(intent, 4096)
        }

    }

}
