/*
 * Shows and saves the settings for sharing customer reconciliation statements. onLoad asks the
 * presenter for the stored settings, and returnReceiptShareSet fills eight switches, two text
 * fields and a QR image from them. Any switch toggle or the save button writes the whole screen
 * back into the last loaded entity and sends it. A successful save reloads the screen. A picked QR
 * image is uploaded first and is then decoded on a background thread; it is kept only if a QR code
 * is found in it.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ReconcileShareSettingEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.AndroidBug5497Workaround
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.zxing.QRCodeDecoder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

/**
 * @Description    客户对账单分享设置
 *
 **/
class ReconcileShareSettingActivity : ProgressActivity(),CompoundButton.OnCheckedChangeListener{

    /**
     * Created in onInit. Every call goes through ?., so a call made before onInit does nothing.
     */
    private var presenter: PrintfSettingPresenter? = null

    /**
     * Gate for onCheckedChanged. Setting Switch.isChecked from code fires the listener, so without
     * this flag loading the settings would start up to eight saves.
     */
    private var isCheck = true
    /**
     * Picker result. Only index 0 is decoded and uploaded; the list is cleared on delete and on a
     * failed decode.
     */
    private var selectImage = arrayListOf<LocalMedia>()
    /**
     * Filename from the upload result, saved as qrCodeUrl.
     */
    private var imageId: String? = null
    private var imagePath: String? = null
    private var qrCode: String? = null
    /**
     * Displayable image url, saved as qrCodeUrls; its presence decides whether the delete icon is
     * shown after a load.
     */
    private var qr_code_urls: String? = null
    /**
     * Last entity from the server. A save writes into it in place, so before the first load
     * returns every write is skipped and the presenter receives null.
     */
    private var saveSettingEntity : ReconcileShareSettingEntity? = null

    override fun onInit(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)

        setToolbarTitle("客户对账分享设置")
        presenter = PrintfSettingPresenter(this)

        // The note is capped at 100 characters and the share name at 10, and both reject emoji.
        findViewById<EditText>(R.id.et_qc_note).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_share_name).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10), EmojiInputFilter())


        // All eight switches share this activity as their listener, so toggling any one saves
        // every setting at once.
        findViewById<Switch>(R.id.sv_merge_product_price).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_level).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_weight).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_tare).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_net_weight).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_package).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_price).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_commission).setOnCheckedChangeListener(this)

        // The selected image comes back through onActivityResult with request code 188.
        findViewById<LinearLayout>(R.id.ll_qc_code).setOnClickListener {
            presenter?.judgePermission()
        }
        // Delete clears the QR state only on screen; it is not saved until a switch toggle or the
        // save button sends it.
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            imageId = null
            imagePath = null
            qrCode = null
            qr_code_urls = null
            findViewById<ImageView>(R.id.iv_qc_code).setImageResource(0)
            selectImage.clear()
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        }
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            saveReceiptShareSet()
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_reconcile_share_setting
    }

    /**
     * Also called after every successful save, so the screen shows what the server holds.
     */
    override fun onLoad() {
        presenter?.getReceiptShareSet()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!isCheck) {
            return
        }
        saveReceiptShareSet()
    }

    /**
     * 获取分享设置 结果
     */
    fun returnReceiptShareSet(entity : ReconcileShareSettingEntity?){
        // A null entity leaves the screen unchanged. A switch is on only when its value is exactly
        // "1"; null, "" or "0" all show it as off.
        entity?.apply {


            // Suppresses the saves that the isChecked assignments below would otherwise trigger.
            isCheck = false
            saveSettingEntity = entity
            findViewById<Switch>(R.id.sv_merge_product_price).isChecked = (!entity.mergeProductPrice.isNullOrEmpty() && entity.mergeProductPrice == "1")
            findViewById<Switch>(R.id.sv_level).isChecked = (!entity.levelSet.isNullOrEmpty() && entity.levelSet == "1")
            findViewById<Switch>(R.id.sv_weight).isChecked = (!entity.weightSet.isNullOrEmpty() && entity.weightSet == "1")
            findViewById<Switch>(R.id.sv_tare).isChecked = (!entity.tareSet.isNullOrEmpty() && entity.tareSet == "1")
            findViewById<Switch>(R.id.sv_net_weight).isChecked = (!entity.netWeightSet.isNullOrEmpty() && entity.netWeightSet == "1")
            findViewById<Switch>(R.id.sv_package).isChecked = (!entity.packageSet.isNullOrEmpty() && entity.packageSet == "1")
            findViewById<Switch>(R.id.sv_price).isChecked = (!entity.priceSet.isNullOrEmpty() && entity.priceSet == "1")
            findViewById<Switch>(R.id.sv_commission).isChecked = (!entity.commissionSet.isNullOrEmpty() && entity.commissionSet == "1")

            imageId = entity.qrCodeUrl
            qr_code_urls = entity.qrCodeUrls
            qrCode = entity.qrCodeWx
            // The icon follows qrCodeUrls only; imageId and qrCode are copied as they are.
            findViewById<ImageView>(R.id.iv_delete).visibility =
                    if(entity.qrCodeUrls.isNullOrEmpty()) {
                        View.GONE
                    } else{
                        View.VISIBLE
                    }

            ImageLoader.getInstance().load(qr_code_urls).into(findViewById<ImageView>(R.id.iv_qc_code))
            findViewById<EditText>(R.id.et_qc_note).setText(entity.qrCodeNote)
            findViewById<EditText>(R.id.et_share_name).setText(entity.shareName)
            // Restored only after every field is filled, so later user toggles save again.
            isCheck = true
        }
    }

    /**
     * 保存分享设置 结果
     */
    fun returnSaveReceiptShareSet(){
        onLoad()
    }

    /**
     * 上传二维码 结果
     */
    fun returnUploadImageResult(result: Map<String,String>?){
        // A null upload result is ignored and the screen keeps its previous QR state.
        result?.apply {


            object : AsyncTask<Void, Void, String>() {
                override fun doInBackground(vararg voids: Void): String? {
                    // Decodes the local file, not the uploaded copy, because the file read and the
                    // decode are too slow for the main thread.
                    return QRCodeDecoder.syncDecodeQRCode(getImagePath(0))
                }

                /**
                 * Runs on the main thread, so views can be changed here.
                 */
                override fun onPostExecute(decoded: String?) {
                    // An image with no readable QR code is dropped even though it was uploaded;
                    // every QR field is cleared so no partial QR setting is saved.
                    if (TextUtils.isEmpty(decoded)) {
                        ToastUtils.show("二维码图片识别失败，请重新选择")
                        imageId = null
                        imagePath = null
                        qrCode = null
                        qr_code_urls = null
                        findViewById<ImageView>(R.id.iv_qc_code).setImageResource(0)
                        findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                        selectImage.clear()
                    } else {
                        // The uploaded url is shown here and kept in qr_code_urls, so the save
                        // sends it together with imageId.
                        imagePath = result["url"]
                        qr_code_urls = imagePath
                        imageId = result["filename"]
                        findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                        qrCode = decoded
                        ImageLoader.getInstance().load(imagePath).into(findViewById<ImageView>(R.id.iv_qc_code))
                    }
                }
            }.execute()
        }
    }

    /**
     * Picks the most processed file. Cropped but not compressed gives cutPath; compressed, cropped
     * or not, gives compressPath; otherwise the original path is used.
     */
    private fun getImagePath(position: Int): String {
        val localMedia = selectImage[position]
        return if (localMedia.isCut && !localMedia.isCompressed) {
            // 裁剪过
            localMedia.cutPath
        } else if (localMedia.isCompressed) {
            localMedia.compressPath
        } else {
            localMedia.path
        }
    }

    private fun saveReceiptShareSet(){

        // Each switch is written as "1" or "0", the same encoding that returnReceiptShareSet reads
        // back.
        saveSettingEntity?.mergeProductPrice = (if (findViewById<Switch>(R.id.sv_merge_product_price).isChecked) "1" else "0")

        saveSettingEntity?.levelSet = (if (findViewById<Switch>(R.id.sv_level).isChecked) "1" else "0")

        saveSettingEntity?.weightSet = (if (findViewById<Switch>(R.id.sv_weight).isChecked) "1" else "0")

        saveSettingEntity?.tareSet = (if (findViewById<Switch>(R.id.sv_tare).isChecked) "1" else "0")

        saveSettingEntity?.netWeightSet = (if (findViewById<Switch>(R.id.sv_net_weight).isChecked) "1" else "0")

        saveSettingEntity?.packageSet = (if (findViewById<Switch>(R.id.sv_package).isChecked) "1" else "0")

        saveSettingEntity?.priceSet = (if (findViewById<Switch>(R.id.sv_price).isChecked) "1" else "0")

        saveSettingEntity?.commissionSet = (if (findViewById<Switch>(R.id.sv_commission).isChecked) "1" else "0")

        // The QR fields come from the local state set by upload, delete or load, not from the
        // views.
        saveSettingEntity?.qrCodeUrl = imageId

        saveSettingEntity?.qrCodeUrls = qr_code_urls

        saveSettingEntity?.qrCodeNote = findViewById<EditText>(R.id.et_qc_note).text.toString()

        saveSettingEntity?.shareName = findViewById<EditText>(R.id.et_share_name).text.toString()

        saveSettingEntity?.qrCodeWx = qrCode

        // The presenter's success callback, returnSaveReceiptShareSet, reloads the settings.
        presenter?.saveReceiptShareSet(saveSettingEntity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed picker leaves the current selection unchanged.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // Request code for the picture selector result.
            188 -> {
                // 图片选择结果回调
                val temp = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                // Only a non-empty result replaces the selection; the upload result arrives in
                // returnUploadImageResult.
                if (temp.isNotEmpty() && temp.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(temp)
                    presenter?.uploadImageData(getImagePath(0))
                }
            }
        }
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }
}
