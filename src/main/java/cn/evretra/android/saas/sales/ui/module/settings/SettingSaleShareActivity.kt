/*
 * Shows and edits the share settings for sales orders. After onLoad fetches a SaleShareSetting,
 * refreshUi builds switch rows for the order and product fields and fills in the QR image, remark
 * and share name. A switch change is sent to the server at once through saveSellShareDetailSet,
 * but the QR image, remark and share name are sent only when the save button is pressed. A picked
 * QR image is first decoded in the background, and only if it decodes is it uploaded; the returned
 * url and filename are then kept in imagePath and imageId. A tab bar scrolls to each section, and
 * the scroll listener keeps the tab in step through initPosition.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleShareSetting
import cn.evretra.android.saas.sales.entity.TabEntity
import cn.evretra.android.saas.sales.service.ShareService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.AndroidBug5497Workaround
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.zxing.QRCodeDecoder

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils

import kotlinx.android.synthetic.main.activity_setting_sale_share.*

import java.io.File

/**
 * onInit wires the static views, and onLoad's fetch then drives refreshUi, which builds everything
 * that depends on server data, including the tab and scroll listeners.
 */
class SettingSaleShareActivity : ProgressActivity() {

    /**
     * Holds the server file name of the current QR image, which is what saveSellShareQrCode sends;
     * imagePath holds the URL that refreshQrcode displays.
     */
    private var imageId: String? = null
    private var imagePath: String? = null
    private val mTitles = arrayOf("订单设置", "商品设置", "其他设置")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * The tab index last applied; setTabLayoutAttr compares against it so scrolling changes the
     * tab only when the section actually changes.
     */
    internal var initPosition = 0
    private var mSettingData: SaleShareSetting? = null
    /**
     * The product section's title view, set in refreshUi; its top is both the scroll target for
     * tab 1 and the lower bound of the product range in the scroll listener.
     */
    internal var mProductTopView: View? = null

    override fun onCreateContentResId(): Int {
        return R.layout.activity_setting_sale_share
    }

    /**
     * The last picker result; getImagePath reads index 0 from it, so it must be refilled before
     * the decode task runs.
     */
    private var selectImage: ArrayList<LocalMedia> = arrayListOf()

    override fun onInit(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        setToolbarTitle("销售单分享设置")
        // The remark is capped at 100 characters and the share name at 10, and the emoji filter
        // blocks emoji in both as they are typed.
        mEtvRemark.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        mEtvShareName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10), EmojiInputFilter())
        mEtvRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val content = mEtvRemark.text.toString()
                // Backs up the length filter for text that gets past it: a 105-character remark is
                // cut to its first 100 characters, the cursor is moved to the end and a toast is
                // shown.
                if (content.length > 100) {
                    mEtvRemark.setText(content.substring(0, 100))
                    mEtvRemark.setSelection(100)
                    ToastUtils.show("备注内容不超过100个字")
                }
            }
        })

        ll_qr_code.setOnClickListener { judgePermission() }

        // Clearing both fields makes a later save send no image id; the views are hidden directly
        // here rather than through refreshQrcode.
        iv_delete.setOnClickListener {
            imageId = ""
            imagePath = ""
            iv_qc_code.setImageResource(0)
            iv_delete.visibility = View.GONE
        }

        tv_save.setOnClickListener { saveSellShareQrCode() }
    }

    /**
     * The result is bound to the activity's lifetime, so refreshUi never runs after destroy; if
     * the fetch fails, no rows or tabs are built.
     */
    override fun onLoad() {
        ShareService.getSellShareSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleShareSetting>() {
                    override fun onSucceed(data: SaleShareSetting?) {
                        mSettingData = data
                        refreshUi()
                    }
                })

    }

    /**
     * position inserts each generated view at indices 0, 1, 2, 3 of mContainer, so the order and
     * product sections appear in that order ahead of any children the layout already has.
     */
    private fun refreshUi() {
        var position = 0
        // A fixed row height of 48dp is used for every switch row in both sections.
        val h = DensityUtil.dip2px(this, 48f)
        mSettingData?.let {
            val orderTitleView = createTabTitleView("订单设置")
            mContainer.addView(orderTitleView, position)
            position++
            val orderContainer = createContainer()
            mContainer.addView(orderContainer, position)
            position++
            it.orderSetList?.forEachIndexed { index, data ->
                val itemView = layoutInflater.inflate(R.layout.item_sale_share_setting, null)
                val tvName: TextView = itemView.findViewById(com.iyuhu.trade.erp.R.id.tv_name)
                val sv: Switch = itemView.findViewById(R.id.sv)
                tvName.text = data.setFieldName
                // A showState of "1" means the switch is on; any other value, including null,
                // shows it off.
                sv.isChecked = data.showState == "1"
                // The state sent is worked out from the switch's new checked value.
                sv.setOnCheckedChangeListener { _, isChecked ->
                    saveSellShareDetailSet(data.id, if (isChecked) "0" else "1")
                }
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h)
                layoutParams.leftMargin = DensityUtil.dip2px(this, 12f)
                // The last row gets no background, so it has no bottom divider inside the rounded
                // container, while every other row keeps one.
                if (index == it.orderSetList!!.size - 1) {
                    itemView.setBackgroundResource(0)
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
                }
                itemView.setPadding(0, 0, DensityUtil.dip2px(this, 12f), 0)
                orderContainer.addView(itemView, layoutParams)
            }

            val productTabTitleView = createTabTitleView("商品设置")
            mContainer.addView(productTabTitleView, position)
            mProductTopView = productTabTitleView
            position++
            val productContainer = createContainer()
            mContainer.addView(productContainer, position)
            position++
            it.productSetList?.forEachIndexed { index, data ->
                val itemView = layoutInflater.inflate(R.layout.item_sale_share_setting, null)
                val tvName: TextView = itemView.findViewById(com.iyuhu.trade.erp.R.id.tv_name)
                val sv: Switch = itemView.findViewById(R.id.sv)
                tvName.text = data.setFieldName
                sv.isChecked = data.showState == "1"
                // Trace: turning the switch on passes "0", which saveSellShareDetailSet inverts to
                // "1"; turning it off passes "1", which is sent as "0". The value sent therefore
                // matches the showState convention used when the switch was first set.
                sv.setOnCheckedChangeListener { _, isChecked ->
                    saveSellShareDetailSet(data.id, if (isChecked) "0" else "1")
                }
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h)
                layoutParams.leftMargin = DensityUtil.dip2px(this, 12f)
                if (index == it.productSetList!!.size - 1) {
                    itemView.setBackgroundResource(0)
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
                }
                itemView.setPadding(0, 0, DensityUtil.dip2px(this, 12f), 0)
                productContainer.addView(itemView, layoutParams)
            }

            // Restores the saved QR image and note; a null or empty note leaves the remark field
            // as the layout had it.
            it.qrCodeList?.let { qrCodeList ->
                imagePath = qrCodeList.qrCodeUrl
                imageId = qrCodeList.qrCodeFilename
                refreshQrcode()
                if(!qrCodeList.qrCodeNote.isNullOrEmpty()) {
                    mEtvRemark.setText(qrCodeList.qrCodeNote)
                }
            }
            if(!it.shareName.isNullOrEmpty()) {
                mEtvShareName.setText(it.shareName)
            }
        }


        // The tabs are set up here rather than in onInit, so they appear only after the data
        // arrives and the section views exist to scroll to.
        tb_type.visibility = View.VISIBLE
        for (title in mTitles) {
            mTabEntities.add(TabEntity(title))
        }
        tb_type.setTabData(mTabEntities)
        tb_type.currentTab = 0
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> scroll_view.scrollTo(0, 0)
                    // Posting defers the scroll until after layout, so top holds the view's real
                    // position rather than 0 for a view that has just been added.
                    1 -> scroll_view.post { scroll_view.scrollTo(0, mProductTopView?.top ?: 0) }
                    2 -> scroll_view.post { scroll_view.scrollTo(0, tv_qr_code.top) }
                }
                initPosition = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // This relies on mProductTopView having been set in the block above. Example with the
        // product top at 400 and tv_qr_code top at 1200: scrollY 500 selects tab 2 if
        // view_share_name is at least partly visible, otherwise tab 1; scrollY 1300 selects 2, and
        // scrollY 100 selects 0.
        scroll_view.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val rect = Rect()
            if (scrollY in mProductTopView!!.top..(tv_qr_code.top - 1)) {
                if (view_share_name.getLocalVisibleRect(rect)) {
                    setTabLayoutAttr(2)
                } else {
                    setTabLayoutAttr(1)
                }

            } else {
                if (scrollY >= tv_qr_code.top) {
                    setTabLayoutAttr(2)
                } else {
                    setTabLayoutAttr(0)
                }
            }
        }
    }

    /**
     * Builds a grey section header 42dp tall, indented 24dp from the left, with 12dp above it.
     */
    private fun createTabTitleView(title: String): TextView {
        val view = TextView(this)
        view.text = title
        view.textSize = 15f
        view.setTextColor(resources.getColor(R.color.color_6b7280))
        view.gravity = Gravity.CENTER_VERTICAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 42f))
        lp.leftMargin = DensityUtil.dip2px(this, 24f)
        lp.topMargin = DensityUtil.dip2px(this, 12f)
        view.layoutParams = lp
        return view
    }

    /**
     * Builds a white card with 12dp rounded corners and 12dp side margins to hold one section's
     * rows.
     */
    private fun createContainer(): RoundLinearLayout {
        val layout = RoundLinearLayout(this)
        layout.delegate.setCornerRadius(DensityUtil.dip2px(this, 12f))
        layout.setRvBackgroundColor(Color.WHITE)
        layout.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = DensityUtil.dip2px(this, 12f)
        lp.rightMargin = DensityUtil.dip2px(this, 12f)
        layout.layoutParams = lp
        return layout
    }

    /**
     * Skips the update when the tab is already current, so repeated scroll events do not keep
     * resetting it.
     */
    private fun setTabLayoutAttr(position: Int) {
        if (initPosition != position) {
            initPosition = position
            tb_type.currentTab = initPosition
        }
    }

    /**
     * Only a successful CHOOSE_REQUEST is handled; a cancelled pick changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // 图片选择结果回调
                val tempSelectImage = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                // Returning on an empty result keeps the previous selection and QR image
                // untouched.
                if (tempSelectImage.isEmpty() || tempSelectImage.size <= 0) {
                    return
                }
                selectImage.clear()
                selectImage.addAll(tempSelectImage)
                // Decoding runs off the main thread, and the upload starts back on the main thread
                // only when the decode yields non-empty text, so an image without a readable QR
                // code is never uploaded.
                object : AsyncTask<Void, Void, String?>() {
                    override fun doInBackground(vararg voids: Void?): String? {
                        return QRCodeDecoder.syncDecodeQRCode(getImagePath(0))
                    }

                    override fun onPostExecute(result: String?) {
                        if (TextUtils.isEmpty(result)) {
                            ToastUtils.show("二维码图片识别失败，请重新选择")
                        } else {
                            uploadImageData(getImagePath(0))
                        }
                    }
                }.execute()

            }
        }
    }

    /**
     * A cropped but uncompressed image gives cutPath, any compressed image gives compressPath, and
     * otherwise the original path is used; judgePermission turns off both crop and compress.
     */
    private fun getImagePath(position: Int): String {
        val path: String
        // 例如 LocalMedia 里面返回三种path
        // 1.media.getPath(); 为原图path
        // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
        // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
        // 如果压缩了，以压缩路径为准
        path = if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else {
            if (selectImage[position].isCompressed || selectImage[position].isCut && selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }
        }
        return path
    }

    /**
     * Stops with a toast when the file is missing, before any network call is made.
     */
    fun uploadImageData(path: String) {
        val imageFile = File(path)
        if (!imageFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        // On success, the response's url and filename replace imagePath and imageId, and the
        // preview is refreshed; if either key is absent, the matching field becomes null.
        UploadService.image(imageFile, "avatar")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(response: Map<String, String>?) {
                        if (response != null) {
                            imagePath = response["url"]
                            imageId = response["filename"]
                            refreshQrcode()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    /**
     * Toggles between the image with its delete button and the placeholder text, based only on
     * whether imagePath is empty.
     */
    private fun refreshQrcode() {
        if (!TextUtils.isEmpty(imagePath)) {
            iv_qc_code.visibility = View.VISIBLE
            tv_qc_code.visibility = View.GONE
            iv_delete.visibility = View.VISIBLE
            ImageLoader.getInstance().load(imagePath).into(iv_qc_code)
        } else {
            iv_qc_code.visibility = View.GONE
            tv_qc_code.visibility = View.VISIBLE
            iv_delete.visibility = View.GONE
        }
    }

    /**
     * Inverts the value it is given before sending: "1" is sent as "0", and anything else,
     * including null, is sent as "1". A successful response is ignored.
     */
    internal fun saveSellShareDetailSet(id: String?, showState: String?) {
        ShareService.saveSellShareDetailSet(id, if ("1" == showState) "0" else "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(response: Any?) {
                    }
                })
    }

    /**
     * Sends the current remark, share name and imageId under the loaded setId. Only a successful
     * save shows a toast and closes the screen.
     */
    private fun saveSellShareQrCode() {
        val note = mEtvRemark.text.toString()
        val shareName = mEtvShareName.text.toString()
        ShareService.saveSellShareQrCode(mSettingData?.setId, note, imageId, shareName)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(response: Any?) {
                        ToastUtils.show("保存成功")
                        finish()
                    }
                })
    }

    /**
     * The gallery opens only if both storage and camera permissions are granted; a denial shows a
     * toast instead.
     */
    @SuppressLint("CheckResult")
    fun judgePermission() {
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        // Clears the picker's cache directory before opening it, then asks for
                        // exactly one image, with the camera allowed and no crop or compress,
                        // returned under CHOOSE_REQUEST to onActivityResult.
                        PictureFileUtils.deleteCacheDirFile(activity)
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .minSelectNum(1)
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(true)
                                .isCamera(true)
                                .enableCrop(false)
                                .compress(false)
                                .cropCompressQuality(80)
                                .glideOverride(100, 100)
                                .withAspectRatio(1, 1)
                                .openClickSound(false)
                                .imageFormat(".JPEG")
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

}
