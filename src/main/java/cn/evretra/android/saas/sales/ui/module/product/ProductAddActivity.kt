/*
 * Collects the fields of a new product on one form and submits them through
 * ProductService.saveProduct. onInit wires every widget: input filters, radio groups for place of
 * origin and packaging type, a unit list and a grade list with their adapters, and rows that open
 * picker screens. Each picker's answer comes back through onActivityResult into fields of this
 * activity. The packaging choice stored in groupCheckedOneId decides which sections are visible,
 * the code getProductUnitType reports, and how buildParams converts weights, prices and warning
 * limits. Changing the packaging type or a unit wipes any stock-warning settings through
 * setClearStockWarn, so warnings have to be set after those choices.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.entity.CountryEntity
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.LeiMu
import cn.evretra.android.saas.sales.entity.ProductAddParams
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.ProductStockWarnEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.ProductService
import cn.evretra.android.saas.sales.ui.module.area.CountrySelectActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.GoodLevelEditAdapter
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitAdapter
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.LengthInputFilter2
import cn.evretra.android.saas.sales.util.RegularUtils
import cn.evretra.android.saas.sales.util.SpaceInputFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions

import id.zelory.compressor.Compressor

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The class is open and several members are open or protected, so subclasses can reuse this form;
 * onCheckedChanged compares the runtime class name so that subclasses keep their grade list when
 * the packaging type changes.
 */
open class ProductAddActivity : ProgressActivity(), RadioGroup.OnCheckedChangeListener {
    /**
     * Assigned inside initToolbar, which onInit calls first, so any later code can read it.
     */
    lateinit var mToolbarTitle: TextView
    /**
     * Place-of-origin flag: 1 when rb_type0 is checked (area row shown) and 2 when rb_type1 is
     * checked (import row shown). It is sent as params.place. A value of 2 also makes the country
     * key the areaId and makes the factory number required in checkData.
     */
    protected var mType = 1
    /**
     * Replaced by the CountrySelectActivity result in onActivityResult. Its key is passed back to
     * the picker each time the country row is tapped.
     */
    protected var mCountry: CountryEntity = CountryEntity()
    /**
     * Last entry of mLeiMuList after a category-path result; buildParams sends its categoryId, or
     * "" while nothing is chosen.
     */
    var leiMu: LeiMu? = null
    /**
     * Set to the "url" of a finished upload and cleared by the delete button; buildParams sends ""
     * when it is null.
     */
    var imgUrl: String? = null
    /**
     * Set from the box picker result and passed to BoxSelectNewActivity.start the next time the
     * box row is tapped.
     */
    var boxId: String? = null
    /**
     * Set from the result with request code 4134; buildParams sends its catId, or "" when none.
     */
    var productCategory: ProductCategory? = null
    var productMultiUnitAdapter: ProductMultiUnitAdapter? = null
    /**
     * Unit rows behind productMultiUnitAdapter. They start as a single row, and the add button on
     * row 0 keeps the list at two rows at most.
     */
    val productMultiUnitEntityList: ArrayList<ProductMultiUnitItemEntity> = ArrayList()
    /**
     * Grade rows behind goodLevelEditAdapter; buildParams sends them only while the grade switch
     * is on.
     */
    val goodLevelEditList: ArrayList<GoodLevelEditEntity> = ArrayList()
    var goodLevelEditAdapter: GoodLevelEditAdapter? = null
    /**
     * Opening stock per warehouse. Each StockInitListActivity result replaces its contents, and
     * getStockInitListStr turns it into a string.
     */
    private val stockInitList: ArrayList<Warehouse> = ArrayList()
    /**
     * Radio id of the checked packaging type, or -1 before any is chosen. While it is -1, the
     * stock-init and stock-warning rows refuse to open and checkData rejects the form.
     */
    var groupCheckedOneId = -1
    var isOpenStockWarn = false     //是否开启预警
    var isOpenSubWarehouse = false  //是否开启分仓预警
    /**
     * Read at the top of onCheckedChanged, which returns at once while this is true.
     */
    var isCheck: Boolean = false
    /**
     * Filled only from the warning-settings result, and only when warnings and per-warehouse
     * warnings are both on.
     */
    var stockWarnList: ArrayList<ProductStockWarnEntity> = ArrayList() //分仓预警数据
    /**
     * Replaced from the warning-settings result when only the overall warning is on;
     * setClearStockWarn resets it to a fresh entity.
     */
    var productStockWarnEntity: ProductStockWarnEntity = ProductStockWarnEntity() //总预警数据
    /**
     * Chosen category path, from the top level down. onActivityResult joins the names with "/" for
     * display, and the list is handed back to LeimuSelectActivity when the row is tapped again.
     */
    var mLeiMuList: ArrayList<LeiMu> = ArrayList()
    /**
     * buildParams takes the id of the last element as areaId when mType is 1, and sends null while
     * the list is empty.
     */
    var mAreaList: ArrayList<AreaEntity> = ArrayList()

    override fun getContentResId(): Int {
        return R.layout.activity_product_add
    }

    /**
     * Sets up every listener and input filter, then seeds the unit list with one row. Later
     * behaviour depends on this order: the unit adapter must exist before its click listener is
     * attached.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        initToolbar()
        // The area row gets a separate listener object that receives this activity.
        findViewById<LinearLayout>(R.id.vg_area).setOnClickListener(ProductAddAreaClickListener(this))
        findViewById<LinearLayout>(R.id.vg_country).setOnClickListener {
            CountrySelectActivity.start(this@ProductAddActivity, mCountry.key)
        }
        // Switching the place of origin only swaps which row is visible and sets mType. Values
        // already picked in the hidden row are kept and are simply ignored by buildParams.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { _, checkedId: Int ->
            when (checkedId) {
                R.id.rb_type0 -> {
                    mType = 1
                    findViewById<LinearLayout>(R.id.vg_area).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.view_import).visibility = View.GONE
                }
                com.iyuhu.trade.erp.R.id.rb_type1 -> {
                    mType = 2
                    findViewById<LinearLayout>(R.id.vg_area).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.view_import).visibility = View.VISIBLE
                }
            }
        }
        // Tapping the thumbnail opens a full-screen preview of the uploaded image. The stored
        // "sp_auth" value is appended as the s query parameter so the remote image can be fetched.
        // Nothing happens before an upload.
        findViewById<RoundedImageView>(R.id.iv_pic).setOnClickListener {
            if (!imgUrl.isNullOrEmpty()) {
                val selectList = ArrayList<LocalMedia>()
                val media = LocalMedia()
                media.path = imgUrl + "?s=" + SpUtils.getString("sp_auth")
                selectList.add(media)
                PictureSelector.create(this@ProductAddActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(0, selectList)
            }
        }
        // Removing the picture clears imgUrl, so the next save sends an empty image URL, and hides
        // the image block.
        findViewById<ImageView>(R.id.img_delete).setOnClickListener {
            imgUrl = null
            findViewById<View>(R.id.rl_img).visibility = View.GONE
            findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.iv_pic).setImageDrawable(null)
        }
        findViewById<LinearLayout>(R.id.vg_lei_mu).setOnClickListener {
            LeimuSelectActivity.start(this@ProductAddActivity, mLeiMuList)
        }

        findViewById<LinearLayout>(R.id.vg_category).setOnClickListener {
            CategoryListActivity.start(this@ProductAddActivity, productCategory?.catId)
        }

        findViewById<TextView>(R.id.tv_box_modified).setOnClickListener {
            CommonConfirmDialog2.Builder(this@ProductAddActivity)
                    .content("适用于采销此商品时有固定的胶筐")
                    .positiveText("确定")
                    .show()
        }

        findViewById<TextView>(R.id.tv_box).setOnClickListener {
            BoxSelectNewActivity.start(this@ProductAddActivity, boxId)
        }

        // The packaging radio group reports to onCheckedChanged on this activity, which drives the
        // packaging-dependent layout.
        findViewById<RadioGroup>(R.id.rg_product_type_one).setOnCheckedChangeListener(this)
        productMultiUnitEntityList.add(ProductMultiUnitItemEntity("件"))
        productMultiUnitAdapter = ProductMultiUnitAdapter(productMultiUnitEntityList)
        findViewById<RecyclerView>(R.id.rcy_multi_unit).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_multi_unit).adapter = productMultiUnitAdapter
        // Row 0's status icon adds a unit row and any other row's icon removes that row. Tapping a
        // unit name loads the server's unit list and opens the picker for that row.
        productMultiUnitAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_status -> {
                    // Adding a row requires row 0 to have a chosen unit. With two rows already
                    // present, the add is refused; for example, tapping on row 0 while rows 0 and
                    // 1 exist shows the limit toast.
                    if (position == 0) {
                        val id = productMultiUnitEntityList[position].unitId
                        if (id.isNullOrEmpty()) {
                            ToastUtils.showShort("请先选择副单位")
                            return@setOnItemChildClickListener
                        }
                        if (adapter.data.size == 2) {
                            ToastUtils.showShort("最多只有2个副单位")
                            return@setOnItemChildClickListener
                        }
                        // The new row is built from row 0's name before it is appended.
                        val entity = ProductMultiUnitItemEntity(productMultiUnitEntityList[position].name)
                        productMultiUnitEntityList.add(entity)
                        productMultiUnitAdapter?.notifyDataSetChanged()
                    } else {
                        // Removing row 1 also hides the second-unit price, because that price
                        // belongs to the removed unit. Stock warnings are reset as well, since
                        // their limits may have been given in that unit.
                        productMultiUnitEntityList.removeAt(position)
                        adapter.notifyDataSetChanged()
                        //隐藏第二售价
                        findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                        //清空库存预警
                        setClearStockWarn()
                    }
                }
                R.id.tv_unit -> {
                    requestProductUnitList(view, position)
                }
            }
        }

        findViewById<TextView>(R.id.tv_stock_init).setOnClickListener {
            // Opening stock depends on the packaging type, so the screen only opens once a type is
            // chosen. It receives the type code, the fixed-weight text and the current list.
            if (groupCheckedOneId == -1) {
                ToastUtils.show("请先选择商品定散装类型")
                return@setOnClickListener
            }
            StockInitListActivity.start(this@ProductAddActivity, getProductUnitType(), findViewById<EditText>(R.id.et_fixed).text.toString(), stockInitList)
        }
        findViewById<LinearLayout>(R.id.ll_stock_warn).setOnClickListener {
            if (groupCheckedOneId == -1) {
                ToastUtils.show("请先选择商品定散装类型")
                return@setOnClickListener
            }
            // The warning settings screen receives the current warning state, the unit rows and
            // the type code. Its answer comes back under request code 4448.
            StockWarnSettingActivity.start(this@ProductAddActivity, isOpenStockWarn, isOpenSubWarehouse, productStockWarnEntity, stockWarnList, productMultiUnitEntityList, getProductUnitType())
        }

        // The grade switch only shows or hides the grade list and its add button. The rows stay in
        // goodLevelEditList, but buildParams sends them only while the switch is on.
        findViewById<Switch>(R.id.sb_good_level).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<View>(R.id.view_line_level).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcy_good_level).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_add_good_level).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.view_line_level).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rcy_good_level).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_add_good_level).visibility = View.GONE
            }
        }
        findViewById<RecyclerView>(R.id.rcy_good_level).layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off, presumably so the list scrolls with the surrounding page
        // instead of on its own.
        findViewById<RecyclerView>(R.id.rcy_good_level).isNestedScrollingEnabled = false
        goodLevelEditAdapter = GoodLevelEditAdapter(goodLevelEditList)
        findViewById<RecyclerView>(R.id.rcy_good_level).adapter = goodLevelEditAdapter
        // Tapping a grade row opens the edit dialog for that position. The child delete button
        // removes the row at once, without a dialog.
        goodLevelEditAdapter?.setOnItemClickListener { adapter, view, position ->
            showEditGoodLevelDialog(position)
        }
        goodLevelEditAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                goodLevelEditList.removeAt(position)
                goodLevelEditAdapter?.notifyDataSetChanged()
            }
        }
        //添加商品等级
        findViewById<FrameLayout>(R.id.fl_add_good_level).setOnClickListener {
            // A position of -1 tells showEditGoodLevelDialog to create a new grade instead of
            // editing one.
            showEditGoodLevelDialog(-1)
        }
        // The shelf-life switch shows or hides the shelf-life days and warning days rows.
        // buildParams still reads both fields whatever the switch state.
        findViewById<Switch>(R.id.cb_period).setOnCheckedChangeListener { _, isChecked ->
            findViewById<View>(R.id.view_line_period).visibility = if (isChecked) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_period_day).visibility = if (isChecked) View.VISIBLE else View.GONE
            findViewById<View>(R.id.view_line_warn_day).visibility = if (isChecked) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_warn_day_day).visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // One FloorValueFilter with two digits is shared by the share ratio, commission and price
        // fields. Weight fields get their own instance together with a 7-character length cap.
        val floorValueFilter = FloorValueFilter().setDigits(2)
        val intValueFilter = IntegerValueFilter()
        val emojiInputFilter = EmojiInputFilter()
        val spaceInputFilter = SpaceInputFilter()
        //商品名称
        findViewById<EditText>(R.id.et_product_name).filters = arrayOf(emojiInputFilter, spaceInputFilter, LengthInputFilter2(20, "商品名称不超过20个字符"))
        //简称
        findViewById<EditText>(R.id.et_short_product_name).filters = arrayOf(emojiInputFilter)
        //货号
        findViewById<EditText>(R.id.et_sku).filters = arrayOf(emojiInputFilter)
        // Filters set here replace any filters declared in the layout for these fields.
        findViewById<EditText>(R.id.et_variety_code).filters = arrayOf(emojiInputFilter)
        findViewById<EditText>(R.id.et_share_ratio).filters = arrayOf(floorValueFilter)
        findViewById<EditText>(R.id.et_calibration).filters = arrayOf(FloorValueFilter().setDigits(2), InputFilter.LengthFilter(7))
        findViewById<EditText>(R.id.et_format).filters = arrayOf(InputFilter.LengthFilter(15))
        findViewById<EditText>(R.id.et_fixed).filters = arrayOf(FloorValueFilter().setDigits(2), InputFilter.LengthFilter(7))
        // Shelf-life and warning day counts take whole numbers only, through the shared
        // IntegerValueFilter.
        findViewById<EditText>(R.id.et_period_day).filters = arrayOf(intValueFilter)
        findViewById<EditText>(R.id.et_warn_day).filters = arrayOf(intValueFilter)
        findViewById<EditText>(R.id.et_sell_com).filters = arrayOf(floorValueFilter)
        findViewById<EditText>(R.id.et_buy_com).filters = arrayOf(floorValueFilter)

        findViewById<EditText>(R.id.et_sales_guidance_price).filters = arrayOf(floorValueFilter)

        findViewById<EditText>(R.id.et_sales_first_unit_guidance_price).filters = arrayOf(floorValueFilter)
        findViewById<EditText>(R.id.et_sales_second_unit_guidance_price).filters = arrayOf(floorValueFilter)
        //添加图片
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // The image picker opens only after the storage and camera permissions are granted.
            checkPermission()
        }
        //设置定装，将包装单位改为元/件，第一售价和第二售价隐藏
        findViewById<RadioButton>(R.id.rb_fixed).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // For fixed packaging the main price is per piece. The per-unit prices are hidden
                // here, and only a later unit choice can show them again.
                findViewById<TextView>(R.id.tv_main_unit).text = "元/件"
                findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.GONE
            }
        }
        //设置散装，将包装单位改为元/重量单位，第一售价和第二售价隐藏
        findViewById<RadioButton>(R.id.rb_bulk).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // For bulk, the main price is per weight unit, using the unit name from
                // SystemSettingsUtils.
                findViewById<TextView>(R.id.tv_main_unit).text = "元/" + SystemSettingsUtils.getWeightUnit()
                findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.GONE
            }
        }
        //设置标定，将包装单位改为元/重量单位，第一售价和第二售价隐藏
        findViewById<RadioButton>(R.id.rb_calibration).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Calibrated packaging also prices per weight unit and hides the per-unit prices.
                findViewById<TextView>(R.id.tv_main_unit).text = "元/" + SystemSettingsUtils.getWeightUnit()
                findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.GONE
            }
        }

        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            // Saving validates the form first and only then calls the server.
            requestSaveProduct()
        }
    }

    /**
     * Builds the shared toolbar layout with a back button and a title, and hides the more and save
     * buttons. It is protected open so subclasses can change the title.
     */
    protected open fun initToolbar() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        toolbarView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener { finish() }
        mToolbarTitle = toolbarView.findViewById(com.iyuhu.trade.erp.R.id.tv_title)
        mToolbarTitle.text = "添加商品"
        toolbarView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_more).visibility = View.GONE
        toolbarView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_save).visibility = View.GONE
        setToolbarContainer(toolbarView)
    }

    /**
     * Records the checked packaging id and clears stock warnings, which depend on the type. It
     * then shows the weight block for that type, clears the other type's weight field and, on this
     * exact class only, empties the grade list.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        //判定是不是重复点击
        if (isCheck) {
            return
        }
        // Only the packaging group updates groupCheckedOneId; any other group that calls in just
        // re-applies the layout for the current type.
        if (group?.id == com.iyuhu.trade.erp.R.id.rg_product_type_one) {
            isCheck = false
            groupCheckedOneId = checkedId
        }
        //清空预警数据
        setClearStockWarn()
        // Any id other than bulk or fixed, including calibrated, takes the first branch. Bulk
        // falls to the last branch, which hides both weight blocks and the commission rows.
        when {
            // 除定装、散装以外的类型都按标定处理
            groupCheckedOneId != com.iyuhu.trade.erp.R.id.rb_bulk && groupCheckedOneId != com.iyuhu.trade.erp.R.id.rb_fixed -> {
                findViewById<LinearLayout>(R.id.ll_calibration).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_fixed).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed_multi_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sell_com).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_sell_com).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_buy_com).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_buy_com).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_fixed).setText(null)
                // Comparing the runtime class name limits the grade reset to this class itself, so
                // subclasses keep their grade rows.
                if (this.javaClass.name == ProductAddActivity::class.java.name) {
                    goodLevelEditList.clear()
                    goodLevelEditAdapter?.notifyDataSetChanged()
                }
                // The calibration unit label reads weight unit per piece, for example "kg/件" when
                // the configured weight unit is kg.
                findViewById<TextView>(R.id.tv_calibration_unit).text = String.format("%s/件", SystemSettingsUtils.getWeightUnit())

            }
            // Fixed packaging shows the fixed-weight field and clears the calibration field, so
            // only one weight value is sent.
            groupCheckedOneId == com.iyuhu.trade.erp.R.id.rb_fixed -> {
                findViewById<LinearLayout>(R.id.ll_calibration).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_fixed_multi_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sell_com).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_sell_com).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_buy_com).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_buy_com).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_calibration).setText(null)
                if (this.javaClass.name == ProductAddActivity::class.java.name) {
                    goodLevelEditList.clear()
                    goodLevelEditAdapter?.notifyDataSetChanged()
                }
                findViewById<TextView>(R.id.tv_fixed_unit).text = String.format("%s/件", SystemSettingsUtils.getWeightUnit())
            }
            else -> {
                // For bulk, the commission fields are hidden. buildParams skips them for type "2".
                findViewById<LinearLayout>(R.id.ll_calibration).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed_multi_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sell_com).visibility = View.GONE
                findViewById<View>(R.id.view_line_sell_com).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_buy_com).visibility = View.GONE
                findViewById<View>(R.id.view_line_buy_com).visibility = View.GONE
                if (this.javaClass.name == ProductAddActivity::class.java.name) {
                    goodLevelEditList.clear()
                    goodLevelEditAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun checkPermission() {
        // Both permissions must be granted. The cache folder is emptied before the picker opens,
        // so earlier cropped or compressed files are removed.
        RxPermissions(this)
            .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted == true) {
                    //清空图片缓存，包括裁剪、压缩后的图片
                    PictureFileUtils.deleteCacheDirFile(this@ProductAddActivity)
                    // One image exactly, with the camera allowed and compression on but cropping
                    // off. The result comes back to onActivityResult under request code 188.
                    PictureSelector.create(this@ProductAddActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .selectionMode(2)
                            .previewImage(true)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(true)
                            .cropCompressQuality(80)
                            .glideOverride(100, 100)
                            .withAspectRatio(1, 1)
                            .openClickSound(false)
                            .previewEggs(false)
                            .minimumCompressSize(100)
                            .forResult(188)
                } else {
                    // Any denial, of either permission, ends here.
                    ToastUtils.show("读取内存卡权限被拒绝")
                }
            }
    }

    /**
     * 商品等级dialog   position == -1 ---->添加
     */
    private fun showEditGoodLevelDialog(position: Int) {
        // A position of -1 creates a blank entity that is only added to the list when saved.
        // Otherwise the adapter's item is edited in place, so changes show as soon as the adapter
        // is notified.
        val data: GoodLevelEditEntity? = if (position == -1) {
            GoodLevelEditEntity()
        } else {
            goodLevelEditAdapter?.getItem(position)
        }
        // The dialog view is inflated without a parent; DialogPlus hosts it through ViewHolder.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_good_level_edit, null)
        val tvDelete = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_delete)
        val tvGoodLevelLabel = view.findViewById<TextView>(R.id.tv_good_level_name_label)
        val etGoodLevelName = view.findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_good_level_name)
        val etGoodLevelCode = view.findViewById<EditText>(R.id.et_good_level_code)
        val etGoodLevelSuggestPrice = view.findViewById<EditText>(R.id.et_good_level_suggest_price)
        val switchState = view.findViewById<Switch>(R.id.sv_good_level_open)
        etGoodLevelName.setText(data?.name)
        etGoodLevelCode.setText(data?.code)
        val itemFilter = FloorValueFilter().setDigits(2)
        etGoodLevelSuggestPrice.filters = arrayOf(itemFilter)
        val rbFixed = findViewById<RadioButton>(R.id.rb_fixed)
        // The stored price is shown through UnitUtils.getPriceWithUnit with the fixed flag, and
        // saving applies the matching inverse call. The displayed and stored price can therefore
        // differ by packaging type.
        etGoodLevelSuggestPrice.setText(UnitUtils.getPriceWithUnit(rbFixed.isChecked, data?.price))
        // Grade state "0" means switched on, and saving writes "0" or "1" back the same way.
        switchState.isChecked = data?.state == "0"
        // The name stays editable for a new grade or when canDelete is not "1". Otherwise it is
        // locked and drawn in the muted colour.
        if (data?.levelId.isNullOrEmpty() || data?.canDelete != "1") {
            etGoodLevelName.isEnabled = true
            tvGoodLevelLabel.setTextColor(resources.getColor(R.color.color_line_title))
            etGoodLevelName.setTextColor(resources.getColor(R.color.color_line_value))
        } else {
            etGoodLevelName.isEnabled = false
            tvGoodLevelLabel.setTextColor(resources.getColor(R.color.color_6b7280))
            etGoodLevelName.setTextColor(resources.getColor(R.color.color_6b7280))
        }
        // The dialog's delete button is hidden for new grades and for grades whose canDelete is
        // "1".
        tvDelete.visibility = if (position == -1 || data?.canDelete == "1") View.GONE else View.VISIBLE
        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.color.transparent)
            .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
            .setOnClickListener { plus, view2 ->
                when (view2.id) {
                    // Delete removes by the dialog's position. It is reachable only for existing
                    // rows, because the button is hidden when the position is -1.
                    com.iyuhu.trade.erp.R.id.tv_delete -> {
                        goodLevelEditList.removeAt(position)
                        goodLevelEditAdapter?.notifyDataSetChanged()
                        plus.dismiss()
                    }
                    // The name must be non-empty and pass RegularUtils.checkInputType; when either
                    // check fails, the dialog stays open.
                    com.iyuhu.trade.erp.R.id.tv_save -> {
                        if (etGoodLevelName.text.isNullOrEmpty()) {
                            ToastUtils.showShort("请输入等级名称")
                            return@setOnClickListener
                        }
                        if (!RegularUtils.checkInputType(etGoodLevelName.text.toString())) {
                            ToastUtils.showShort("不允许输入特殊符号,请重新输入")
                            return@setOnClickListener
                        }
                        // The code is saved as typed, possibly empty. Only the name is validated.
                        data?.name = etGoodLevelName.text.toString()
                        data?.code = etGoodLevelCode.text.toString()
                        val rbFixed = findViewById<RadioButton>(R.id.rb_fixed)
                        data?.price = UnitUtils.getPriceWithUnitInverse(rbFixed.isChecked, etGoodLevelSuggestPrice.text.toString())
                        // A new grade joins the list only after every field is written, so
                        // cancelling a new grade leaves the list unchanged.
                        data?.state = if (switchState.isChecked) "0" else "1"
                        if (position == -1) goodLevelEditList.add(data!!)
                        // The adapter's isFixed flag is refreshed on each save so rows show prices
                        // in the current packaging's unit.
                        goodLevelEditAdapter?.isFixed = findViewById<RadioButton>(R.id.rb_fixed).isChecked
                        goodLevelEditAdapter?.notifyDataSetChanged()
                        plus.dismiss()
                    }
                    com.iyuhu.trade.erp.R.id.iv_close -> plus.dismiss()
                }
            }
            .create()
            .show()
    }

    /**
     * Fetches the unit list each time a unit name is tapped. The view and position are passed
     * through so the picker anchors on that row and writes into it.
     */
    private fun requestProductUnitList(view: View, position: Int) {
        ProductService
            .getProductUnitList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<ProductMultiUnitEntity>>() {
                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onSucceed(t: List<ProductMultiUnitEntity>) {
                    showMultiUnitPopup(view, position, t)
                }
            })
    }

    /**
     * 多单位弹窗   initPosition ---->单位所在集合位置
     */
    private fun showMultiUnitPopup(view: View, initPosition: Int, list: List<ProductMultiUnitEntity>) {
        // The picker's list is capped at five and a half rows when there are more than five units,
        // so the half row shows that more can be scrolled; for example, 50dp × 5 + 25dp = 275dp.
        // Otherwise the list wraps its content.
        val spinnerPop = ProductMultiUnitSelectPop(this)
        if (list.isNotEmpty() && list.size > 5) {
            val layoutParams = spinnerPop.recycler_view.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = (UiUtils.dp2px(50f) * 5) + UiUtils.dp2px(25f)  //显示5.5个 代表还有更多选中， 25为下一个item顶部的距离
        } else {
            val layoutParams = spinnerPop.recycler_view.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The adapter gets its own copy of the server list, and the row's current unitId marks the
        // selected entry.
        val adapter = ProductMultiUnitSelectAdapter(ArrayList(list))
        adapter.selectUnitId = productMultiUnitEntityList[initPosition].unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(view)
        // Choosing a unit checks it against row 0, then either closes the picker for an unchanged
        // choice or writes the new unit into the row and updates the matching price row.
        adapter.setOnItemClickListener { _, _, position ->
            val unitEntity = adapter.getItem(position) as ProductMultiUnitEntity
            //如果不是第一项单位名称不能与第一项一致
            if (initPosition != 0 && productMultiUnitEntityList[0].unitId.isNullOrEmpty().not() && productMultiUnitEntityList[0].unitId == unitEntity.unitId) {
                // Row 1 may not repeat row 0's unit, for example choosing the same unitId on both
                // rows is refused. This check applies only once row 0 has a unit.
                ToastUtils.showShort("副单位不能相同")
                return@setOnItemClickListener
            }
            //如果所在位置单位名称和之前保存的单位名称不一致更改名称， 一致则直接关闭弹窗
            if (productMultiUnitEntityList[initPosition].unitId.isNullOrEmpty().not() && productMultiUnitEntityList[initPosition].unitId == unitEntity.unitId) {
                // Picking the unit the row already has just closes the picker, so the warnings and
                // the second row stay untouched.
                spinnerPop.dismiss()
                return@setOnItemClickListener
            }
            // The row is updated in place, and the adapter is notified at the end of this handler.
            productMultiUnitEntityList[initPosition].unitId = unitEntity.unitId
            productMultiUnitEntityList[initPosition].name = unitEntity.name
            // Changing row 0 empties row 1's unit and keeps the new row-0 name in lastUnitName,
            // because row 1 must then be chosen again.
            if (productMultiUnitEntityList.size > 1 && initPosition == 0) {
                productMultiUnitEntityList[1].lastUnitName = productMultiUnitEntityList[initPosition].name
                productMultiUnitEntityList[1].unitId = null
                productMultiUnitEntityList[1].name = null
            }
            // Row 0 reveals the first per-unit price and row 1 the second, each labelled with its
            // unit name, for example "元/箱".
            when (initPosition) {
                //第一个多单位  显示第一售价，切副单位名称
                0 -> {
                    findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sales_first_unit).text = "元/${productMultiUnitEntityList[0].name}"
                }
                //第二个多单位  显示第二售价，切副单位名称
                1 -> {
                    findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sales_second_unit).text = "元/${productMultiUnitEntityList[1].name}"
                }
            }
            //清空库存预警
            setClearStockWarn()
            productMultiUnitAdapter?.notifyDataSetChanged()
            spinnerPop.dismiss()
        }
    }

    /**
     * Saving stops at the first failed check, and a toast has already explained it. The activity
     * closes only on a successful response.
     */
    private fun requestSaveProduct() {
        if (!checkData()) {
            return
        }
        ProductService
            .saveProduct(buildParams())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onSucceed(t: Any) {
                    finish()
                }
            })
    }

    /**
     * Maps the checked packaging radio to the code the request uses: fixed "1", bulk "2",
     * calibrated "0", and "-1" while nothing is chosen. checkData rejects "-1".
     */
    fun getProductUnitType(): String {
        return when (groupCheckedOneId) {
            com.iyuhu.trade.erp.R.id.rb_fixed -> "1"
            com.iyuhu.trade.erp.R.id.rb_bulk -> "2"
            com.iyuhu.trade.erp.R.id.rb_calibration -> "0"
            else -> "-1"
        }
    }

    /**
     * Reads every field into a new ProductAddParams. Many fields depend on the type code from
     * getProductUnitType. Weights and prices pass through UnitUtils inverse conversions before
     * sending.
     */
    open fun buildParams(): ProductAddParams {
        val params = ProductAddParams()
        params.imgUrl = imgUrl ?: ""
        params.defineName = findViewById<EditText>(R.id.et_product_name).text.toString()
        params.shortName = findViewById<EditText>(R.id.et_short_product_name).text.toString()
        params.place = mType.toString()
        params.factoryCode = findViewById<EditText>(R.id.et_factory).text.toString()
        // An imported product sends the country key as areaId. Otherwise the deepest chosen area
        // is sent, or null when none is chosen.
        params.areaId = if (mType == 2) {
            mCountry.key
        } else {
            if (mAreaList.isEmpty()) null else mAreaList[mAreaList.size - 1].id
        }
        // The category name is the displayed path text, for example "A/B", while the id comes from
        // the last level only.
        params.categoryName = findViewById<TextView>(R.id.tv_lei_mu).text.toString()
        params.categoryId = leiMu?.categoryId ?: ""
        params.isFixed = getProductUnitType()
        // Only fixed and calibrated products send a weight, each from its own field. Fixed
        // packaging also sets weightUnit to "0".
        when (getProductUnitType()) {
            "1" -> {
                params.fixedWeight = UnitUtils.getWeightWithUnitInverse(findViewById<EditText>(R.id.et_fixed).text.toString())
                params.weightUnit = "0"     //重量单位（斤、公斤、箱）
            }
            "0" -> {
                params.fixedWeight = UnitUtils.getWeightWithUnitInverse(findViewById<EditText>(R.id.et_calibration).text.toString())
            }
        }
        // The grade flag is inverted the same way as the grade state: switch on sends "0". The
        // rows go with it only in that case.
        params.productLevelState = if (findViewById<Switch>(R.id.sb_good_level).isChecked) "0" else "1" //是否分等级（0:是，1:非）
        if (findViewById<Switch>(R.id.sb_good_level).isChecked) {
            params.productLevel = goodLevelEditAdapter?.data
        }
        params.sku = findViewById<EditText>(R.id.et_sku).text.toString()
        // An empty SKU is sent as null instead of an empty string.
        if (params.sku.isNullOrEmpty()) {
            params.sku = null
        }
        params.catId = productCategory?.catId ?: ""
        params.shareRatio = findViewById<EditText>(R.id.et_share_ratio).text.toString()
        // The opening stock goes out as one string built by getStockInitListStr.
        params.stockList = getStockInitListStr()
        params.isStockWarning = if (isOpenStockWarn) "1" else "0"   //商品是否开启预警(0:非，1:是)
        params.isWarehouseWarning = if (isOpenSubWarehouse) "1" else "0" //是否开启分仓预警(0:非 1:是)
        // Warning limits are sent only while warnings are on. Per-warehouse mode sends a converted
        // copy of each warehouse entry; otherwise the single overall limits are sent.
        if (isOpenStockWarn) {
            if (isOpenSubWarehouse) {
                val list = ArrayList<ProductStockWarnEntity>()
                for (source in stockWarnList) {
                    // Each entry is copied before its limits are converted for bulk, so
                    // stockWarnList keeps the displayed values. Building params twice would
                    // otherwise convert the same numbers twice.
                    val item = copyStockWarn(source)
                    if (getProductUnitType() == "2") {
                        item.low = UnitUtils.getWeightWithUnitInverse(item.low)
                        item.top = UnitUtils.getWeightWithUnitInverse(item.top)
                    }
                    list.add(item)
                }
                params.warehouseWarnList = list
            } else {
                if (getProductUnitType() == "3") {
                    params.warnLowUnit = productStockWarnEntity.lowUnit
                    params.warnTopUnit = productStockWarnEntity.topUnit
                }
                // Bulk limits are weights and go through the weight conversion. Other types send
                // the entered limits unchanged.
                if (getProductUnitType() == "2") {
                    params.warnNumberLow = UnitUtils.getWeightWithUnitInverse(productStockWarnEntity.low)
                    params.warnNumberTop = UnitUtils.getWeightWithUnitInverse(productStockWarnEntity.top)
                } else {
                    params.warnNumberLow = productStockWarnEntity.low
                    params.warnNumberTop = productStockWarnEntity.top
                }
            }
        }

        // The shelf-life flag is "1" when on, while the listing status flag on cb_state is "0"
        // when on.
        params.isQaWarning = if (findViewById<Switch>(R.id.cb_period).isChecked) "1" else "0"   //是否开启保质期预警(0:未开启，1:开启)
        params.qaDays = findViewById<EditText>(R.id.et_period_day).text.toString()
        params.qaWarnDays = findViewById<EditText>(R.id.et_warn_day).text.toString()
        params.status = if (findViewById<Switch>(R.id.cb_state).isChecked) "0" else "1"
        // Commissions are sent for every type except bulk, whose commission rows are hidden.
        if (getProductUnitType() != "2") {
            params.sellCommission = findViewById<EditText>(R.id.et_sell_com).text.toString()
            params.buyCommission = findViewById<EditText>(R.id.et_buy_com).text.toString()
        }
        // The guidance price is converted with the fixed flag set only for fixed packaging. Other
        // types are converted as per-weight prices.
        params.suggestPrice = UnitUtils.getPriceWithUnitInverse((getProductUnitType() == "3" || getProductUnitType() == "1"), findViewById<EditText>(R.id.et_sales_guidance_price).text.toString())
        params.categoryCode = findViewById<EditText>(R.id.et_variety_code).text.toString()
        if (getProductUnitType() == "3") {
            params.unitList = productMultiUnitAdapter?.data
            if (findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility == View.VISIBLE) {
                params.unitList?.get(0)?.suggestPrice = findViewById<EditText>(R.id.et_sales_first_unit_guidance_price).text?.toString()
            }
            if (findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility == View.VISIBLE) {
                params.unitList?.get(1)?.suggestPrice = findViewById<EditText>(R.id.et_sales_second_unit_guidance_price).text?.toString()
            }
        }
        // The specification text is capped at 15 characters by its filter in onInit.
        params.specifications = findViewById<EditText>(R.id.et_format).text.toString()
        return params
    }

    /**
     * Deep copy through Java serialization: the entity is written to a byte array and read back,
     * so the copy shares no objects with the original. ProductStockWarnEntity travels as a
     * serializable extra, so it can be written this way.
     */
    private fun copyStockWarn(item: ProductStockWarnEntity): ProductStockWarnEntity {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(item) }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as ProductStockWarnEntity }
    }

    /**
     * Builds one segment per warehouse in the form id:weight:packages:cost: followed by ";". For
     * example, warehouse w1 with 3 packages and a fixed weight of 2.5 gives a total weight of 7.5,
     * written as "w1:<converted 7.5>:3:<converted cost>:;".
     */
    open fun getStockInitListStr(): String {
        val builder = java.lang.StringBuilder()
        for ((index, item: Warehouse) in stockInitList.withIndex()) {
            //不同定散装  成本单价和成本价处理
            var packageValue = NumberUtils.toString(item.packageValue)
            val weight = item.weight
            val costPrice = item.cost_price
            if (getProductUnitType() == "1") {
                val totalWeight = NumberUtils.toInt(packageValue) * NumberUtils.toDouble(findViewById<EditText>(R.id.et_fixed))
                builder.append("${item.warehouseId}:")
                builder.append("${UnitUtils.getWeightWithUnitInverse(totalWeight.toString())}:")
                builder.append("$packageValue:")
                builder.append("${UnitUtils.getPriceWithUnitInverse(true, costPrice)}:")
                builder.append(";")
            } else {
                // Other types use the weight stored on the item. The cost is converted as a
                // per-piece price unless the type is bulk or calibrated.
                builder.append("${item.warehouseId}:")
                builder.append("${UnitUtils.getWeightWithUnitInverse(weight)}:")
                builder.append("$packageValue:")
                builder.append("${UnitUtils.getPriceWithUnitInverse(getProductUnitType() != "2" && getProductUnitType() != "0", costPrice)}:")
                builder.append(";")
            }
        }
        if (builder.isNotEmpty()) {
            builder.substring(0, builder.length - 1)
        }
        // When stockInitList is empty, the result is an empty string.
        return builder.toString()
    }

    /**
     * Checks run in order and stop at the first failure. Name and category come first, then the
     * packaging type, then weight digits for calibrated and fixed, then the price, and last the
     * factory number for imports.
     */
    private fun checkData(): Boolean {
        // A blank product name fails even though input filters are set.
        if (StringUtils.isBlank(findViewById<EditText>(R.id.et_product_name))) {
            ToastUtils.show("请填写商品名称")
            return false
        }
        if (StringUtils.isBlank(findViewById<TextView>(R.id.tv_lei_mu))) {
            ToastUtils.show("请选择类目")
            return false
        }
        // No packaging type chosen gives "-1", so the form is rejected before any type-specific
        // checks run.
        if (getProductUnitType() == "-1") {
            ToastUtils.showShort("请选择商品定散属性")
            return false
        }
        // A calibrated weight is optional, but when given its integer part may have at most four
        // digits: "1234.5" passes and "12345" fails.
        if (getProductUnitType() == "0") {
            if (!findViewById<EditText>(R.id.et_calibration).text.isNullOrEmpty()) {
                if (findViewById<EditText>(R.id.et_calibration).text.contains(".")) {
                    if (findViewById<EditText>(R.id.et_calibration).text.subSequence(0, findViewById<EditText>(R.id.et_calibration).text.indexOf(".")).toString().length > 4) {
                        ToastUtils.show("非标定装重量最多4位整数")
                        return false
                    }
                } else {
                    if (findViewById<EditText>(R.id.et_calibration).text.length > 4) {
                        ToastUtils.show("非标定装重量最多4位整数")
                        return false
                    }
                }
            }
        }
        // A fixed weight is required and follows the same four-digit rule on the digits before the
        // decimal point.
        if (getProductUnitType() == "1") {
            if (findViewById<EditText>(R.id.et_fixed).text.isNullOrEmpty()) {
                ToastUtils.show("请输入定装重量")
                return false
            }
            if (findViewById<EditText>(R.id.et_fixed).text.contains(".")) {
                if (findViewById<EditText>(R.id.et_fixed).text.subSequence(0, findViewById<EditText>(R.id.et_fixed).text.indexOf(".")).toString().length > 4) {
                    ToastUtils.show("定装重量最多4位整数")
                    return false
                }
            } else {
                if (findViewById<EditText>(R.id.et_fixed).text.length > 4) {
                    ToastUtils.show("定装重量最多4位整数")
                    return false
                }
            }
        }
        // The guidance price may have at most five integer digits; checkNumber treats an empty
        // field as valid.
        if (!checkNumber(findViewById<EditText>(R.id.et_sales_guidance_price).text.toString())) {
            ToastUtils.showShort("销售指导价最多5位整数")
            return false
        }
        // Imported products must carry a factory number.
        if (mType == 2) {
            if (findViewById<EditText>(R.id.et_factory).text.toString().isEmpty()) {
                ToastUtils.showShort("请输入厂号")
                return false
            }
        }
        return true
    }

    /**
     * Counts only the digits before the first dot, or the whole string when there is no dot.
     * "12345.67" passes with five digits, "123456" fails with six, and an empty string passes.
     */
    private fun checkNumber(number: String): Boolean {
        //销售指导价
        if (!TextUtils.isEmpty(number)) {
            if (number.contains(".")) {
                if (number.subSequence(0, number.indexOf(".")).toString().length > 5) {
                    return false
                }
            } else {
                if (number.length > 5) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Does nothing unless warnings are on. It empties the per-warehouse list, replaces the overall
     * entity and blanks the summary, but leaves both warning flags as they are.
     */
    private fun setClearStockWarn() {
        if (isOpenStockWarn) {
            //清空预警集合
            stockWarnList.clear()
            productStockWarnEntity = ProductStockWarnEntity()
            findViewById<TextView>(R.id.tv_stock_warn).text = null
        }
    }

    /**
     * Each picker result is matched by request code. Apart from the country branch, which requires
     * RESULT_OK, a branch runs when its code matches and data is not null, whatever the result
     * code. The image branch instead reads the picker's result list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The category path replaces mLeiMuList. Names are joined with "/", for example ["Fruit",
        // "Apple"] becomes "Fruit/Apple", and the last element becomes leiMu.
        if (requestCode == Constant.REQUEST_CODE_LEI_MU_LIST && data != null) {
            val list = data.getSerializableExtra("leimu_list") as ArrayList<LeiMu>
            mLeiMuList.clear()
            mLeiMuList.addAll(list)
            var name = ""
            mLeiMuList.forEachIndexed { i, leiMu ->
                name += leiMu.name
                if (i != mLeiMuList.size - 1) {
                    name += "/"
                }
            }
            findViewById<TextView>(R.id.tv_lei_mu).text = name
            leiMu = mLeiMuList[mLeiMuList.size - 1]
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4470) {
            // The country result replaces mCountry and its shown name.
            mCountry = data?.getSerializableExtra("data") as CountryEntity
            findViewById<TextView>(R.id.tv_country).text = mCountry.name
        } else if (requestCode == 4134 && data != null) {
            // The chosen product category replaces productCategory and its label.
            productCategory = data.getSerializableExtra("productCategory") as ProductCategory
            findViewById<TextView>(R.id.tv_category).text = productCategory?.name
        } else if (requestCode == 188) {    //图片选择结果回调
            // Request code 188 matches the forResult call in checkPermission.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isNotEmpty()) {
                //例如:LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                //如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                val path = getImagePath(selectList)
                // The chosen file must still exist on disk before compression starts.
                val imageFile = File(path)
                if (!imageFile.exists()) {
                    ToastUtils.showShort("文件不存在，请修改文件路径")
                    return
                }
                // Compression runs inside the Flowable when it is subscribed, and the compressed
                // file then goes to ProductImageUploader. bindUntilDestroy stops delivery once the
                // activity is destroyed.
                Flowable.create(FlowableOnSubscribe<File> {
                    it.onNext(Compressor(activity).compressToFile(imageFile))
                    it.onComplete()
                }, BackpressureStrategy.LATEST)
                    .flatMap(ProductImageUploader)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Map<String, String>>() {
                        override fun onBefore() {
                            super.onBefore()
                            ToastUtils.showShort("正在上传...")
                        }

                        override fun onSucceed(t: Map<String, String>) {
                            ToastUtils.showShort("上传成功")
                            // The server's "url" becomes imgUrl, or "" when missing, and the
                            // thumbnail and delete button are shown.
                            imgUrl = t["url"] ?: ""
                            findViewById<View>(R.id.rl_img).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE
                            ImageLoader.getInstance().load(imgUrl).into(findViewById<RoundedImageView>(R.id.iv_pic))
                        }
                    })
            }
        } else if (requestCode == Constant.REQUEST_CODE_PLASTIC_BOX && data != null) {
            // The box id is kept for buildParams callers and for reopening the picker, while the
            // name is only shown.
            boxId = data.getStringExtra("BoxId")
            val boxName = data.getStringExtra("BoxName")
            findViewById<TextView>(R.id.tv_box).text = boxName
        } else if (requestCode == 4440 && data != null) {
            // The opening stock list is replaced on each result. A missing list leaves it empty.
            val list = data.getSerializableExtra("stockInitList") as ArrayList<Warehouse>?
            stockInitList.clear()
            if (list != null) {
                stockInitList.addAll(list)
            }
        } else if (requestCode == 4448 && data != null) {
            // Warning flags are read before the lists so the right payload is taken. stockWarnList
            // is cleared on each result, even when warnings are off.
            isOpenStockWarn = data.getBooleanExtra("isOpenStockWarn", false)
            isOpenSubWarehouse = data.getBooleanExtra("isOpenSubWarehouse", false)
            stockWarnList.clear()
            if (isOpenStockWarn) {
                if (isOpenSubWarehouse) {
                    // Per-warehouse mode shows a fixed summary text instead of the limits.
                    val list = data.getSerializableExtra("stockWarnList") as ArrayList<ProductStockWarnEntity>?
                    if (list != null) {
                        stockWarnList.addAll(list)
                    }
                    findViewById<TextView>(R.id.tv_stock_warn).text = "已开启分仓预警"
                } else {
                    // Overall mode builds the summary from the limits, treating 0 as unset. Low 10
                    // and top 0 shows "10" plus the low unit name, and low 10 and top 50 shows
                    // both joined by " ~ ". If both are 0, the summary text is left as it was.
                    productStockWarnEntity = data.getSerializableExtra("productStockWarnEntity") as ProductStockWarnEntity
                    val low = NumberUtils.toDouble(productStockWarnEntity.low)
                    val top = NumberUtils.toDouble(productStockWarnEntity.top)
                    if (low != 0.0 && top == 0.0) {
                        findViewById<TextView>(R.id.tv_stock_warn).text = "${NumberUtils.toStringDecimal(low)}${productStockWarnEntity.lowUnitName}"
                    }
                    if (low == 0.0 && top != 0.0) {
                        findViewById<TextView>(R.id.tv_stock_warn).text = "${NumberUtils.toStringDecimal(top)}${productStockWarnEntity.topUnitName}"
                    }
                    if (low != 0.0 && top != 0.0) {
                        findViewById<TextView>(R.id.tv_stock_warn).text = "${NumberUtils.toStringDecimal(low)}${productStockWarnEntity.lowUnitName} ~ ${NumberUtils.toStringDecimal(top)}${productStockWarnEntity.topUnitName}"
                    }
                }
            } else {
                // Turning warnings off blanks the summary text.
                findViewById<TextView>(R.id.tv_stock_warn).text = null
            }
        }

    }

    /**
     * Picks the path from the first selected item only. A cropped image that was not compressed
     * gives cutPath, any compressed image gives compressPath, and otherwise the original path is
     * used.
     */
    private fun getImagePath(selectList: List<LocalMedia>): String {
        return when {
            selectList[0].isCut && !selectList[0].isCompressed -> {
                selectList[0].cutPath
            }
            selectList[0].isCompressed || (selectList[0].isCut && selectList[0].isCompressed) -> {
                selectList[0].compressPath
            }
            else -> {
                // Neither cropped nor compressed: the original file path is returned.
                selectList[0].path
            }
        }
    }

    /**
     * Left empty: this screen starts with a blank form and loads no data when it opens.
     */
    override fun onLoad() {}
}
