/*
 * Loads the sale-order print settings through the presenter, shows them on this screen and sends
 * them back on save. Each loaded copy entry becomes one fragment in the ViewPager, and the
 * switches, print count, template, header and footer text and warehouse list are filled from the
 * same result. Fragments edit entries of settingList by index through addSellPrintSet and
 * addPrintUniteSet, so a load must finish before they call. A picked image is uploaded and then
 * decoded as a QR code in the background, and its id and decoded text are held until the next
 * save. A finished save triggers a full reload.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllParams
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.WarehousePrintSettingAdapter
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.zxing.QRCodeDecoder

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_sale_order_print_setting.*
import kotlinx.android.synthetic.main.dialog_settled_tip2.view.*

import java.util.ArrayList

/**
 * settingList, templateList, isGoodsMerge and isMergeTemp are public so that code outside the
 * activity can read them; the other state stays private.
 */
class SaleOrderPrintSettingActivity : ProgressActivity() {
    companion object {
        const val MENU_ITEM_PREVIEW_ID = 9
    }

    /**
     * Created on first use, which is the first load or save, with this activity passed in as its
     * view.
     */
    private val presenter: SaleOrderPrintSettingPresenter by lazy { SaleOrderPrintSettingPresenter(this) }
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Holds one entry per copy. An entry's index equals the index of its fragment and the type
     * that fragment passes back. Each load clears and refills it.
     */
    var settingList = ArrayList<SaleOrderPrintSettingEntity>()
    var templateList = ArrayList<SaleOrderPrintSettingAllEntity.TemplateListBean>()
    /**
     * Mirrors sv_goods_merge. The saved value is read from the switch itself, not from this field.
     */
    var isGoodsMerge = false
    private lateinit var fragmentAdapter: FragmentAdapter
    /**
     * Holds the uploaded file name, which is sent as qrCodeUrl. A load sets it from qrCodeUrl.
     */
    private var imageId: String? = null
    /**
     * Set only after a successful decode and cleared after a failed one; a load never sets it.
     */
    private var imagePath: String? = null
    /**
     * Holds the decoded QR text, which is sent as qrCodeWx. It is set on load and by a successful
     * decode.
     */
    private var qrCode: String? = null
    /**
     * This row is preselected in the template dialog. If the loaded template id matches no entry,
     * it keeps its previous value, which is 0 on the first load.
     */
    private var templateSelectIndex = 0
    /**
     * True only when the loaded template id is "7". It changes only on load, so picking a template
     * in the dialog does not change it.
     */
    var isMergeTemp = false
    /**
     * Holds the media from the last non-empty pick; getImagePath(0) reads its first entry.
     */
    private var selectImage = ArrayList<LocalMedia>()
    /**
     * Shared by the tab click handlers and onPageSelected, so the tab styling follows both taps
     * and swipes.
     */
    private var mCurrentTabIndex = 0
    private val titleList = arrayListOf("一联", "二联", "三联", "四联")
    /**
     * Starts empty. It is set by a load or by the template dialog and sent as sellPrintTemplateId.
     */
    private var templateId = ""

    /**
     * Starts with no data, and each load fills it via setNewData. Its current data list is what
     * gets saved as warehouseList.
     */
    private val warehousePrintSettingAdapter: WarehousePrintSettingAdapter by lazy { WarehousePrintSettingAdapter(null) }

    override fun onCreateToolbarTitle(): CharSequence? {
        return "销售单打印设置"
    }

    override fun isOpenResumeLoad(): Boolean = false

    override fun onCreateContentResId(): Int = R.layout.activity_sale_order_print_setting

    override fun onInit(savedInstanceState: Bundle?) {
        // The activity's templateList is passed at click time. It stays empty until a load adds
        // the entries in place.
        ll_template.setOnClickListener {
            showCategoryListDialog(templateList)
        }
        ll_print_num.setOnClickListener { showPrintNumSelectPop() }

        tv_goods_merge.setOnClickListener {
            val view = layoutInflater.inflate(R.layout.dialog_settled_tip2, null)
            // Each tip builds a new 240dp-wide popup that is dismissed by touching outside it. For
            // this anchor the arrow sits 155dp from the left and the popup is shifted 20dp right
            // and 120dp up. The other tips differ only in text, arrow margin and vertical shift.
            val tipWindow = PopupWindow(view, DensityUtil.dip2px(this, 240f), ViewGroup.LayoutParams.WRAP_CONTENT)
            tipWindow.isOutsideTouchable = true
            view.tv_content.text = "开启后，批次号、货主、溯源码和等级都取第一联的开关状态，其它联的状态不可操作，但卖手联不受管控"
            val layoutParams = view.view_tri.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = DensityUtil.dip2px(this, 155f)
            view.view_tri.layoutParams = layoutParams
            tipWindow.showAsDropDown(
                tv_goods_merge,
                DensityUtil.dip2px(this, 20f),
                -DensityUtil.dip2px(this, 120f)
            )
        }

        // Only updates the field. Nothing is saved until tv_save is tapped or a fragment edits a
        // copy.
        sv_goods_merge.setOnCheckedChangeListener { _, isChecked ->
            isGoodsMerge = isChecked
        }

        sv_shop_print.setOnCheckedChangeListener { _, isChecked ->
            if (sv_warehouse_print.isChecked && isChecked) {
                // The shop and warehouse header switches exclude each other. Turning this one on
                // switches the other off and hides its list and divider right here.
                sv_warehouse_print.isChecked = false
                rcy_warehouse_print.visibility = View.GONE
                line_warehouse.visibility = View.GONE
            }
            ll_shop_print.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        //tip
        tv_shop_print.setOnClickListener {
            val view = layoutInflater.inflate(R.layout.dialog_settled_tip2, null)
            val tipWindow = PopupWindow(view, DensityUtil.dip2px(this, 240f), ViewGroup.LayoutParams.WRAP_CONTENT)
            tipWindow.isOutsideTouchable = true
            view.tv_content.text = "替换销售单头部的标题，建议每行不超10个字"
            val layoutParams = view.view_tri.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = DensityUtil.dip2px(this, 140f)
            view.view_tri.layoutParams = layoutParams
            tipWindow.showAsDropDown(
                tv_shop_print,
                DensityUtil.dip2px(this, 20f),
                -DensityUtil.dip2px(this, 80f)
            )
        }
        // Shows the same text as the shop tip, with the arrow at 55dp and an 80dp upward shift.
        tv_order_head.setOnClickListener {
            val view = layoutInflater.inflate(R.layout.dialog_settled_tip2, null)
            val tipWindow = PopupWindow(view, DensityUtil.dip2px(this, 240f), ViewGroup.LayoutParams.WRAP_CONTENT)
            tipWindow.isOutsideTouchable = true
            view.tv_content.text = "替换销售单头部的标题，建议每行不超10个字"
            val layoutParams = view.view_tri.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = DensityUtil.dip2px(this, 55f)
            view.view_tri.layoutParams = layoutParams
            tipWindow.showAsDropDown(
                tv_order_head,
                DensityUtil.dip2px(this, 20f),
                -DensityUtil.dip2px(this, 80f)
            )
        }
        sv_warehouse_print.setOnCheckedChangeListener { _, isChecked ->
            if (sv_shop_print.isChecked && isChecked) {
                sv_shop_print.isChecked = false
                ll_shop_print.visibility = View.GONE
            }
            rcy_warehouse_print.visibility = if (isChecked) View.VISIBLE else View.GONE
            line_warehouse.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        //tip
        tv_warehouse_print.setOnClickListener {
            // Shows the same header-title text as the shop tip, anchored to the warehouse label.
            val view = layoutInflater.inflate(R.layout.dialog_settled_tip2, null)
            val tipWindow = PopupWindow(view, DensityUtil.dip2px(this, 240f), ViewGroup.LayoutParams.WRAP_CONTENT)
            tipWindow.isOutsideTouchable = true
            view.tv_content.text = "替换销售单头部的标题，建议每行不超10个字"
            val layoutParams = view.view_tri.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = DensityUtil.dip2px(this, 140f)
            view.view_tri.layoutParams = layoutParams
            tipWindow.showAsDropDown(
                tv_warehouse_print,
                DensityUtil.dip2px(this, 20f),
                -DensityUtil.dip2px(this, 80f)
            )
        }
        // The warehouse rows are shown as a vertical list.
        rcy_warehouse_print.layoutManager = LinearLayoutManager(this)
        rcy_warehouse_print.adapter = warehousePrintSettingAdapter

        //tip
        tv_order_foot.setOnClickListener {
            val view = layoutInflater.inflate(R.layout.dialog_settled_tip2, null)
            val tipWindow = PopupWindow(view, DensityUtil.dip2px(this, 240f), ViewGroup.LayoutParams.WRAP_CONTENT)
            tipWindow.isOutsideTouchable = true
            view.tv_content.text = "替换销售单底部文字部分"
            val layoutParams = view.view_tri.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = DensityUtil.dip2px(this, 55f)
            view.view_tri.layoutParams = layoutParams
            tipWindow.showAsDropDown(
                tv_order_foot,
                DensityUtil.dip2px(this, 20f),
                -DensityUtil.dip2px(this, 60f)
            )
        }

        // The order of these adds matters: a view's index in mTabViewList is compared with the
        // page index in changeTabIndex.
        mTabViewList.add(tv_tab1)
        mTabViewList.add(tv_tab2)
        mTabViewList.add(tv_tab3)
        mTabViewList.add(tv_tab4)

        // Only the first tab starts bold, to match the initial index 0.
        val paint = tv_tab1.paint
        paint.isFakeBoldText = true
        // A tap on the current tab does nothing. Otherwise the index and styling change first and
        // the pager moves after, and the onPageSelected that follows restyles with the same index.
        tv_tab1.setOnClickListener {
            if (mCurrentTabIndex != 0) {
                mCurrentTabIndex = 0
                changeTabIndex()
                view_pager.currentItem = mCurrentTabIndex
            }
        }
        tv_tab2.setOnClickListener {
            if (mCurrentTabIndex != 1) {
                mCurrentTabIndex = 1
                changeTabIndex()
                view_pager.currentItem = mCurrentTabIndex
            }
        }
        tv_tab3.setOnClickListener {
            if (mCurrentTabIndex != 2) {
                mCurrentTabIndex = 2
                changeTabIndex()
                view_pager.currentItem = mCurrentTabIndex
            }
        }
        tv_tab4.setOnClickListener {
            if (mCurrentTabIndex != 3) {
                mCurrentTabIndex = 3
                changeTabIndex()
                view_pager.currentItem = mCurrentTabIndex
            }
        }
        // The adapter keeps the same fragmentList instance. A load refills that list and calls
        // notifyDataSetChanged instead of creating a new adapter.
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = (fragmentList.size - 1)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the tab highlight in step with swipes.
            override fun onPageSelected(position: Int) {
                mCurrentTabIndex = position
                changeTabIndex()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Saves with isSave true. The merge-template confirmation in saveSellPrintSet can still
        // stop it.
        tv_save.setOnClickListener {
            saveSellPrintSet(true)
        }
    }


    private var mTabViewList = ArrayList<TextView>()

    /**
     * The selected tab gets the selected drawable, bold text and white colour. Every other tab
     * loses its background and bold text and turns grey. For example, with index 2, tv_tab3 is
     * highlighted and the other three are reset.
     */
    private fun changeTabIndex() {
        mTabViewList.forEachIndexed { index, view ->
            if (mCurrentTabIndex == index) {//选中
                view.setBackgroundResource(R.drawable.bg_tab_selected)
                val paint = view.paint
                paint.isFakeBoldText = true
                view.setTextColor(Color.WHITE)
            } else {
                view.setBackgroundResource(0)
                val paint = view.paint
                paint.isFakeBoldText = false
                view.setTextColor(resources.getColor(R.color.color_6b7280))
            }
        }
    }

    /**
     * Only starts the request. The loaded entity is applied in returnSellPrintSetResult.
     */
    override fun onLoad() {
        presenter.getSellPrintSet()
    }

    /**
     * A null result changes nothing. Inside apply, unqualified names such as list, templateList
     * and sellPrintTemplateId refer to the entity, which is why the activity's own fields use
     * this@SaleOrderPrintSettingActivity.
     */
    fun returnSellPrintSetResult(result: SaleOrderPrintSettingAllEntity?) {
        result?.apply {
            settingList.clear()
            settingList.addAll(list)
            fragmentList.clear()
            // Fragment i is built with settingList[i], so the type index a fragment reports points
            // back at its own entry.
            settingList.forEachIndexed { index, saleOrderPrintSettingEntity ->
                fragmentList.add(SaleOrderPrintSettingFragment.newInstance(index, saleOrderPrintSettingEntity))
            }
            fragmentAdapter.notifyDataSetChanged()
            // Clears the activity's template list, not the entity's. The entity's entries are
            // copied in below.
            this@SaleOrderPrintSettingActivity.templateList.clear()
            templateId = sellPrintTemplateId
            this@SaleOrderPrintSettingActivity.isMergeTemp = this@SaleOrderPrintSettingActivity.templateId == "7"
            // The loop does not break, so the last entry with a matching id sets the hint and
            // index. If none match, both keep their old values.
            if (templateList.isNotEmpty() && templateList.size > 0) {
                this@SaleOrderPrintSettingActivity.templateList.addAll(templateList)
                for (i in templateList.indices) {
                    if (sellPrintTemplateId == templateList[i].sellPrintTemplateId) {
                        tv_template.hint = templateList[i].name
                        templateSelectIndex = i
                    }
                }
            }
            // When printSet is null, every control keeps its current state. Flags are true only
            // for the exact string "1"; any other value, null included, turns the switch off.
            printSet?.apply {
                imageId = qrCodeUrl
                qrCode = qrCodeWx
                tv_print_num.text = printNum
                // isGoodsMerge is read back from the switch so that the field and the switch agree
                // after a load.
                sv_goods_merge.isChecked = isMergeGoods == "1"
                isGoodsMerge = sv_goods_merge.isChecked
                sv_shop_print.isChecked = headShopSet == "1"
                ll_shop_print.visibility = if (sv_shop_print.isChecked) View.VISIBLE else View.GONE

                sv_warehouse_print.isChecked = headWarehouseSet == "1"
                rcy_warehouse_print.visibility = if (sv_warehouse_print.isChecked) View.VISIBLE else View.GONE
                line_warehouse.visibility = if (sv_warehouse_print.isChecked) View.VISIBLE else View.GONE
                // Replaces the adapter's rows with the loaded warehouseList.
                warehousePrintSettingAdapter.setNewData(warehouseList)
                sv_hand_print_set.isChecked = handPrintSet == "1"
                et_order_head.setText(printHeadSet)
                order_foot_input_view.setText(printFootSet)
            }
        }
    }

    /**
     * A pick updates the index, templateId and label only. It neither saves nor changes
     * isMergeTemp, so the merge confirmation comes at save time.
     */
    private fun showCategoryListDialog(templateList: ArrayList<SaleOrderPrintSettingAllEntity.TemplateListBean>) {
        CommonSelectDialog.Builder(this)
            .title("选择模版")
            .items(templateList)
            .itemsCallbackSingleChoice(templateSelectIndex) { _, _, which, _ ->
                templateSelectIndex = which
                templateId = templateList[which].sellPrintTemplateId
                tv_template.text = templateList[which].name
            }
            .show()
    }

    private fun showPrintNumSelectPop() {
        // The print count can only be chosen from "1" to "4".
        val list = arrayListOf("1", "2", "3", "4")
        // Stays -1 when the current text is not one of the four choices, for example empty or "5",
        // and is then passed to the dialog as the checked index.
        var selectIndex = -1
        list.forEachIndexed { index, s ->
            if (tv_print_num.text.toString() == s) {
                selectIndex = index
            }
        }
        CommonSelectDialog.Builder(this)
            .title("选择打印份数")
            .items(list)
            .itemsCallbackSingleChoice(selectIndex) { _, _, _, text ->
                tv_print_num.text = text
            }.show()
    }

    private fun showTipDialog(type: Int) {
        val content: String = when (type) {
            1 -> "替换销售单头部的标题，建议每行不超10个字"
            2 -> "替换销售单底部文字部分"
            3 -> "开启后，单独管控卖手端销售单打印样式"
            else -> "开启后，批次号、货主、溯源码和等级都取第一联的开关状态，其它联的状态不可操作，但卖手联不受管控"
        }
        CommonConfirmDialog2.Builder(this)
            .content(content)
            .positiveText("确定")
            .show()
    }

    /**
     * 联单设置
     */
    fun addSellPrintSet(type: Int, saleOrderPrintSettingEntity: List<SaleOrderPrintSettingEntity.DetailBean>) {
        // type must be a valid index into the loaded settingList; before a load, or with an index
        // out of range, this throws.
        settingList[type].detail = saleOrderPrintSettingEntity
        // Editing one copy's detail saves the whole setting immediately, with isSave false. The
        // merge-template confirmation still applies, and the current values of every other control
        // are sent along with it.
        saveSellPrintSet(false)
    }

    /**
     * 设置联的名称
     */
    fun addPrintUniteSet(type: Int, unite: String) {
        // Changes only the in-memory entry. It is sent on the next save, because settingList
        // itself is passed as params.list.
        settingList[type].name = unite
    }

    /**
     * A null upload result is ignored. Otherwise the first selected image is decoded off the main
     * thread, and the upload's values are applied in onPostExecute only if decoding succeeds.
     */
    fun returnUploadImageResult(result: MutableMap<String, String>?) {
        result?.apply {
            object : AsyncTask<Void, Void, String?>() {
                /**
                 * Reads the local file of selectImage[0], so the selection must still be present
                 * when the task runs.
                 */
                override fun doInBackground(vararg params: Void?): String? {
                    return QRCodeDecoder.syncDecodeQRCode(getImagePath(0))
                }

                override fun onPostExecute(result: String?) {
                    // If no QR code is decoded, the image and selection are cleared. The id and
                    // decoded value from the previous image are not restored, and qrCode is
                    // cleared along with the id.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show("二维码图片识别失败，请重新选择")
                        imageId = null
                        qrCode = null
                        imagePath = null
                        selectImage.clear()
                    } else {
                        // Here get reads the upload result map from the outer apply;
                        // onPostExecute's own result parameter is the decoded text.
                        imagePath = get("url")
                        imageId = get("filename")
                        qrCode = result
                    }
                }
            }.execute()
        }
    }

    /**
     * Every field is read from the current controls and state, not from the loaded entity, so any
     * control not yet filled by a load is saved as it stands.
     */
    private fun saveSellPrintSet(isSave: Boolean) {
        val params = SaleOrderPrintSettingAllParams().apply {
            printSet = (SaleOrderPrintSettingAllEntity.PrintSetBean().apply {
                // A failed decode leaves both this value and qrCodeWx null in the saved data.
                qrCodeUrl = imageId
                qrCodeWx = qrCode
                printNum = tv_print_num.text.toString()
                isMergeGoods = if (sv_goods_merge.isChecked) "1" else "0"
                headShopSet = if (sv_shop_print.isChecked) "1" else "0"
                printHeadSet = et_order_head.text.toString()
                headWarehouseSet = if (sv_warehouse_print.isChecked) "1" else "0"
                warehouseList = warehousePrintSettingAdapter.data
                printFootSet = order_foot_input_view.getText()
                handPrintSet = if (sv_hand_print_set.isChecked) "1" else "0"
            })
            // Passes the same list instance, so fragment edits made through addSellPrintSet and
            // addPrintUniteSet are included.
            list = settingList
            sellPrintTemplateId = templateId
        }
        // 模板 7 为合并打印，首次切换到该模板时先确认
        if (!isMergeTemp && params.sellPrintTemplateId == "7") {
            // Cancelling sends nothing. For example, if "3" was loaded and "7" was picked, this
            // dialog appears; if "7" was loaded, the save goes straight through.
            CommonConfirmDialog2.Builder(this)
                .content("切换到合并打印模块将自动更改以下配置：\n1、只能按门店设置打印标题\n\n2、以下字段开关状态无效：条形码、订单号、车牌、仓库、销售员、送货员、日期、备注、批次号、货主、溯源码、商品合计、本单总金额、本单实收、本单欠款、总欠款\n\n是否继续操作？")
                .gravity(Gravity.LEFT)
                .onPositive { _ ->
                    presenter.saveSellPrintSet(params, isSave)
                }.show()
        } else {
            presenter.saveSellPrintSet(params, isSave)
        }
    }

    /**
     * Reloading after a save rebuilds the fragments and sets isMergeTemp from the server's
     * template id.
     */
    fun returnSaveSellPrintSetResult() {
        onLoad()
    }

    /**
     * position must be within selectImage, or this throws.
     */
    private fun getImagePath(position: Int): String {
        val localMedia = selectImage[position]
        // A cropped, uncompressed image gives cutPath. Any compressed image gives compressPath,
        // even if it was cropped. Otherwise the original path is returned.
        return if (localMedia.isCut && !localMedia.isCompressed) {
            localMedia.cutPath
        } else if (localMedia.isCompressed) {
            localMedia.compressPath
        } else {
            localMedia.path
        }
    }

    /**
     * 选择图片的返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns here and leaves the current selection and QR values
        // as they were.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // The cast assumes the selector returns an ArrayList.
                val result = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                // An empty result keeps the previous selection and uploads nothing. Otherwise the
                // selection is replaced and only its first image is uploaded.
                if (result.isNotEmpty() && result.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(result)
                    presenter.uploadImageData(getImagePath(0))
                }
            }
            else -> {
            }
        }
    }
}
