/*
 * Provides the edit screen for an existing product by reusing the add-product form inherited from
 * ProductAddActivity. start passes the product id as an intent extra, and onInit reads it. onLoad
 * then fetches the product detail, and on success updateView copies each field into the inherited
 * form state and into the widgets. The inherited form state includes mType, mAreaList, mLeiMuList,
 * imgUrl, leiMu, productCategory, boxId and the stock-warning data. On submit, buildParams takes
 * the parent's parameters, adds the product id and drops the stock list. onLoad depends on
 * productId having already been read in onInit.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.LeiMu
import cn.evretra.android.saas.sales.entity.ProductAddParams
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.entity.ProductDetail
import cn.evretra.android.saas.sales.service.ProductService
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.makeramen.roundedimageview.RoundedImageView

class ProductEditActivity : ProductAddActivity() {

    /**
     * Null until onInit reads the extra. If the extra is absent, both the detail request and the
     * submitted params use an empty string instead.
     */
    private var productId: String? = null

    companion object {

        /**
         * The "productId" key must match the key that onInit reads back.
         */
        fun start(activity: Activity, productId: String) {
            val intent = Intent(activity, ProductEditActivity::class.java)
            intent.putExtra("productId", productId)
            activity.startActivity(intent)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // Set after super.onInit so this title replaces whatever the parent form shows.
        mToolbarTitle.text = "编辑商品"
        productId = intent.getStringExtra("productId")

        // This price row is shown only on the edit screen. updateView fills it from suggestPrice.
        val llSalesGuidancePrice = findViewById<LinearLayout>(R.id.ll_sales_guidance_price)
        llSalesGuidancePrice.visibility = View.VISIBLE
    }

    override fun onLoad() {
        super.onLoad()
        // A null id is sent as an empty string rather than skipping the request.
        ProductService.productDetail(productId ?:"")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ProductDetail>() {
                override fun onSucceed(data: ProductDetail?) {
                    // The non-null assertion throws if a successful response has no body.
                    updateView(data!!)
                }

                // Gives HttpObserver the inherited pageView for this request.
                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    private fun updateView(detail: ProductDetail) {
        // A place of "2" selects type 2, the country/import layout. Any other value, including
        // null, selects type 1, the area layout.
        mType = if (detail.place == "2") 2 else 1
        if (mType == 1) {
            mAreaList.clear()
            detail.areaList?.let {
                mAreaList.addAll(it)
            }
            val rgType = findViewById<RadioGroup>(R.id.rg_type)
            rgType.check(R.id.rb_type0)
            val vgArea = findViewById<LinearLayout>(R.id.vg_area)
            vgArea.visibility = View.VISIBLE
            val viewImport = findViewById<LinearLayout>(R.id.view_import)
            viewImport.visibility = View.GONE
            val tvArea = findViewById<TextView>(R.id.tv_area)
            tvArea.text = detail.areaName
        } else {
            // For type 2 the area id and name are stored in mCountry instead of mAreaList.
            mCountry.key = detail.areaId
            mCountry.name = detail.areaName
            val vgArea = findViewById<LinearLayout>(R.id.vg_area)
            vgArea.visibility = View.GONE
            val viewImport = findViewById<LinearLayout>(R.id.view_import)
            viewImport.visibility = View.VISIBLE
            val rgType = findViewById<RadioGroup>(R.id.rg_type)
            rgType.check(com.iyuhu.trade.erp.R.id.rb_type1)
            val tvCountry = findViewById<TextView>(R.id.tv_country)
            tvCountry.text = detail.areaName
            val etFactory = findViewById<EditText>(R.id.et_factory)
            etFactory.setText(detail.factoryCode)
            // Drops focus after filling the field so it is not left active once the form loads.
            etFactory.clearFocus()
        }
        // Stored in the inherited imgUrl. The image block below decides visibility from it.
        imgUrl = detail.imgUrl

        mLeiMuList.clear()
        detail.categoryList?.let {
            mLeiMuList.addAll(it)
        }
        // Joins the category names with "/". For example, names A, B, C give "A/B/C", and an empty
        // list gives "". The same tv_lei_mu view is overwritten further down with categoryName.
        var leimuStr = ""
        mLeiMuList.forEachIndexed { index: Int, leiMu: LeiMu ->
            leimuStr += leiMu.name
            if (index != mLeiMuList.size - 1) {
                leimuStr += "/"
            }
        }
        val tvLeimu = findViewById<TextView>(R.id.tv_lei_mu)
        tvLeimu.text = leimuStr

        //图片
        if (imgUrl.isNullOrEmpty()) {
            // A null or empty URL hides both the preview and its delete button. Otherwise both are
            // shown and the image is loaded into iv_pic.
            val rlImg = findViewById<RelativeLayout>(R.id.rl_img)
            rlImg.visibility = View.GONE
            val imgDelete = findViewById<ImageView>(R.id.img_delete)
            imgDelete.visibility = View.GONE
        } else {
            val rlImg = findViewById<RelativeLayout>(R.id.rl_img)
            rlImg.visibility = View.VISIBLE
            val imgDelete = findViewById<ImageView>(R.id.img_delete)
            imgDelete.visibility = View.VISIBLE
            ImageLoader.getInstance()
                .load(detail.imgUrl)
                .into(findViewById<RoundedImageView>(R.id.iv_pic))
        }

        val productDefineName = findViewById<EditText>(R.id.et_product_name)
        productDefineName.setText(detail.defineName)

        val shortName = findViewById<EditText>(R.id.et_short_product_name)
        shortName.setText(detail.shortName)

        // When the stored category name is non-blank, the category row is disabled and its arrow
        // hidden, so it cannot be reselected. A blank name leaves the row selectable.
        if (StringUtils.isNotBlank(detail.categoryName)) {
            //商品类目
            val vgLeiMu = findViewById<LinearLayout>(R.id.vg_lei_mu)
            vgLeiMu.isEnabled = false

            val ivLeiMuArrow = findViewById<ImageView>(R.id.iv_lei_mu_arrow)
            ivLeiMuArrow.visibility = View.GONE
        } else {
            //商品类目
            val vgLeiMu = findViewById<LinearLayout>(R.id.vg_lei_mu)
            vgLeiMu.isEnabled = true

            val ivLeiMuArrow = findViewById<ImageView>(R.id.iv_lei_mu_arrow)
            ivLeiMuArrow.visibility = View.VISIBLE
        }

        //品种
        leiMu = LeiMu(detail.categoryId, detail.name)
        // leiMu pairs detail.categoryId with detail.name. The text shown is categoryName.
        val tvVareityName = findViewById<TextView>(R.id.tv_lei_mu)
        tvVareityName.text = detail.categoryName

        //包装类型

        val imgPackTypeRequire = findViewById<ImageView>(R.id.img_pack_type_require)
        // Packing type is read-only here: the required marker and the radio group are hidden, and
        // the stored type is shown as plain text.
        imgPackTypeRequire.visibility = View.GONE
        val rgProductTypeOne = findViewById<RadioGroup>(R.id.rg_product_type_one)
        rgProductTypeOne.visibility = View.GONE
        val tvPackType = findViewById<TextView>(R.id.tv_pack_type)
        tvPackType.visibility = View.VISIBLE
        // "1" shows 定装 and "2" shows 散装. Any other value, including null, shows 非标定.
        tvPackType.text = if (detail.isFixed == "1") "定装" else if (detail.isFixed == "2") "散装" else "非标定"
        // Still checks the matching hidden radio button so the inherited form state reflects the
        // stored packing type.
        when (detail.isFixed) {
            "2" -> {
                findViewById<RadioButton>(R.id.rb_bulk).isChecked = true
            }
            "1" -> {
                findViewById<RadioButton>(R.id.rb_fixed).isChecked = true
                // For fixed packing the weight field is disabled and greyed out.
                findViewById<EditText>(R.id.et_fixed).also {
                    it.isEnabled = false
                }
                findViewById<EditText>(R.id.et_fixed).setTextColor(resources.getColor(R.color.color_9ca3af))
                findViewById<EditText>(R.id.et_fixed).apply {
                    // Weight 0 with WRAP_CONTENT lets the disabled field shrink to its text
                    // instead of filling the row.
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.weight = 0f
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
                findViewById<TextView>(R.id.tv_fixed_unit).setTextColor(resources.getColor(R.color.color_9ca3af))
                // fixedWeight is converted by UnitUtils and shown with two decimals.
                findViewById<EditText>(R.id.et_fixed).setText(NumberUtils.toString(UnitUtils.getWeightWithUnit(detail.fixedWeight), 2))
            }
            else -> {
                findViewById<RadioButton>(R.id.rb_calibration).isChecked = true
                // The other non-bulk case puts the same converted weight into the calibration
                // field.
                findViewById<EditText>(R.id.et_calibration).setText(NumberUtils.toString(UnitUtils.getWeightWithUnit(detail.fixedWeight), 2))
            }
        }

        //是否等级管理
        findViewById<Switch>(R.id.sb_good_level).isChecked = detail.productLevelState == "0"

        // Level management is on when productLevelState is "0". Only then is the level list
        // refilled and the adapter told whether the product is fixed ("1" or "3").
        if (findViewById<Switch>(R.id.sb_good_level).isChecked) {
            findViewById<View>(R.id.view_line_level).visibility = View.VISIBLE
            goodLevelEditList.clear()
            detail.productLevel?.let {
                goodLevelEditList.addAll(it)
            }
            goodLevelEditAdapter?.isFixed = detail.isFixed == "1" || detail.isFixed == "3"
            goodLevelEditAdapter?.notifyDataSetChanged()
        } else {
            findViewById<View>(R.id.view_line_level).visibility = View.GONE
        }

        //库存预警
        isOpenStockWarn = detail.isStockWarning == "1"
        // Both flags are true only for "1". stockWarnList is cleared every time but refilled only
        // when both flags are on.
        isOpenSubWarehouse = detail.isWarehouseWarning == "1"
        stockWarnList.clear()
        if (isOpenStockWarn) {
            if (isOpenSubWarehouse) {
                //分仓库存预警
                detail.warehouseWarnList?.forEach {
                    // For bulk products each warehouse threshold is converted to the display
                    // weight unit. The conversion modifies the detail's own items before they are
                    // added.
                    it.low = if (TransformUtil.isBulk(detail.isFixed)) UnitUtils.getWeightWithUnit(it.low) else it.low
                    it.top = if (TransformUtil.isBulk(detail.isFixed)) UnitUtils.getWeightWithUnit(it.top) else it.top
                    stockWarnList.add(it)
                }
                val tvStockWarn = findViewById<TextView>(R.id.tv_stock_warn)
                tvStockWarn.text = "已开启分仓预警"
            } else {
                //商品单次库存预警
                productStockWarnEntity.low = if (TransformUtil.isBulk(detail.isFixed)) UnitUtils.getWeightWithUnit(detail.warnNumberLow) else detail.warnNumberLow
                productStockWarnEntity.top = if (TransformUtil.isBulk(detail.isFixed)) UnitUtils.getWeightWithUnit(detail.warnNumberTop) else detail.warnNumberTop
                // For multi-unit fixed products a stored unit of "0" is replaced with unit "12"
                // named 件. Other units keep their stored id and name.
                if (TransformUtil.isFixedMultiUnit(detail.isFixed)) {
                    if (detail.warnLowUnit == "0") {
                        productStockWarnEntity.lowUnit = "12"
                        productStockWarnEntity.lowUnitName = "件"
                    } else {
                        productStockWarnEntity.lowUnit = detail.warnLowUnit
                        productStockWarnEntity.lowUnitName = detail.lowUnitName
                    }

                    if (detail.warnTopUnit == "0") {
                        productStockWarnEntity.topUnit = "12"
                        productStockWarnEntity.topUnitName = "件"
                    } else {
                        productStockWarnEntity.topUnit = detail.warnTopUnit
                        productStockWarnEntity.topUnitName = detail.topUnitName
                    }
                } else {
                    // Other products use the system weight unit if bulk, or 件 if not, for both
                    // bounds.
                    if (TransformUtil.isBulk(detail.isFixed)) {
                        productStockWarnEntity.lowUnitName = SystemSettingsUtils.getWeightUnit()
                        productStockWarnEntity.topUnitName = SystemSettingsUtils.getWeightUnit()
                    } else {
                        productStockWarnEntity.lowUnitName = "件"
                        productStockWarnEntity.topUnitName = "件"
                    }
                }
                // Chooses the summary text. Both bounds non-zero show "low ~ top", and only one
                // non-zero shows that bound alone. With low 0 and top 20, only the top value and
                // its unit appear. Both zero leave the text untouched.
                val low = NumberUtils.toDouble(productStockWarnEntity.low)
                val top = NumberUtils.toDouble(productStockWarnEntity.top)

                if (low != 0.0 && top != 0.0) {
                    findViewById<TextView>(R.id.tv_stock_warn).text = "${NumberUtils.toStringDecimal(low)}${productStockWarnEntity.lowUnitName} ~ ${NumberUtils.toStringDecimal(top)}${productStockWarnEntity.topUnitName}"
                } else if (low != 0.0) {
                    findViewById<TextView>(R.id.tv_stock_warn).text = "${NumberUtils.toStringDecimal(low)}${productStockWarnEntity.lowUnitName}"
                } else if (top != 0.0) {
                    findViewById<TextView>(R.id.tv_stock_warn).text = "${NumberUtils.toStringDecimal(top)}${productStockWarnEntity.topUnitName}"
                }
            }
        }

        val etSku = findViewById<EditText>(R.id.et_sku)
        // sku and category code are copied as stored.
        etSku.setText(detail.sku)

        val etVarietyCode = findViewById<EditText>(R.id.et_variety_code)
        etVarietyCode.setText(detail.categoryCode)

        //商品分类
        productCategory = ProductCategory(detail.catId ?: "", detail.catName)
        // A null catId becomes an empty string. The name is shown as stored.
        val tvCategory = findViewById<TextView>(R.id.tv_category)
        tvCategory.text = detail.catName

        //商品包材
        boxId = detail.metarialId
        // boxId carries the packing-material id into the submitted params.
        val tvBox = findViewById<TextView>(R.id.tv_box)
        tvBox.text = detail.metarialName

        //分成金额
        val etShareRatio = findViewById<EditText>(R.id.et_share_ratio)
        // shareRatio is set as-is, without unit conversion.
        etShareRatio.setText(detail.shareRatio)

        //期初库存
        val tvStockInit = findViewById<TextView>(R.id.tv_stock_init)
        // Initial stock cannot be edited here. This matches getStockInitListStr returning "" and
        // buildParams clearing stockList.
        tvStockInit.visibility = View.GONE

        //保质期
        val cbPeriod = findViewById<Switch>(R.id.cb_period)
        // A qaWarning of "1" turns the switch on and shows both day rows. The day fields are
        // filled only in that case.
        cbPeriod.isChecked = detail.isQaWarning == "1"

        val llPeriodDay = findViewById<LinearLayout>(R.id.ll_period_day)
        llPeriodDay.visibility = if (cbPeriod.isChecked) View.VISIBLE else View.GONE

        val llWarnDayDay = findViewById<LinearLayout>(R.id.ll_warn_day_day)
        llWarnDayDay.visibility = if (cbPeriod.isChecked) View.VISIBLE else View.GONE

        if (detail.isQaWarning == "1") {
            //保质期时间
            val etPeriodDay = findViewById<EditText>(R.id.et_period_day)
            etPeriodDay.setText(detail.qaDays)

            //预警时间
            val etWarnDay = findViewById<EditText>(R.id.et_warn_day)
            etWarnDay.setText(detail.qaWarnDays)
        }
        //状态
        val state = detail.status == "0"
        val cbState = findViewById<Switch>(R.id.cb_state)
        cbState.isChecked = state

        val etSellComm = findViewById<EditText>(R.id.et_sell_com)
        // Both commission fields are copied without conversion.
        etSellComm.setText(detail.sellCommission)

        val etBuyComm = findViewById<EditText>(R.id.et_buy_com)
        etBuyComm.setText(detail.buyCommission)

        val etSalesGuidancePrice = findViewById<EditText>(R.id.et_sales_guidance_price)
        // suggestPrice is converted by UnitUtils with a flag that is true for fixed or fixed
        // multi-unit products.
        etSalesGuidancePrice.setText(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(detail.isFixed) || TransformUtil.isFixedMultiUnit(detail.isFixed), detail.suggestPrice))

        //商品规格
        val format = findViewById<EditText>(R.id.et_format)
        // specifications fills the format field unchanged.
        format.setText(detail.specifications)
    }

    /**
     * 禁用RadioGroup中的所有RadioButton
     * @param radioGroup 需要禁用的RadioGroup
     */
    private fun disableRadioGroup(radioGroup: RadioGroup) {
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            val radioButton = radioGroup.getChildAt(i)
            radioButton.isEnabled = false
        }
    }

    override fun buildParams(): ProductAddParams {
        // Starts from the parent's params built from the form, then adds the edited product's id.
        // It sets stockList to null so no initial stock is sent on edit.
        val params = super.buildParams()
        params.productId = productId ?: ""
        params.stockList = null
        return params
    }

    override fun isOpenResumeLoad(): Boolean = false

    /**
     * Empty because the initial-stock input is hidden on this screen.
     */
    override fun getStockInitListStr(): String = ""
}
