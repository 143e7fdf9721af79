/*
 * Edits an existing mall product. The launch intent's IDs drive a detail request through
 * ProductEditPresenter, and returnProductDetail fills the form and copies lists into the
 * activity's own fields. Click handlers open sub-screens for category, marketing attribute,
 * description, member prices, gift rules and photos, and onActivityResult writes their results
 * back into those fields and labels. Picked photos are uploaded one at a time, with
 * returnUploadImageResult appending each image and requesting the next. On submit, checkData
 * validates the form and saveProduct builds a ProductSaveParams from views and fields for the
 * presenter.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MallProductDetailEntity
import cn.evretra.android.saas.sales.entity.MemberPriceEntity
import cn.evretra.android.saas.sales.entity.ProductGiveRuleEntity
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import cn.evretra.android.saas.sales.entity.ProductSaveParams
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.LengthInputFilter
import cn.evretra.android.saas.sales.util.SpaceInputFilter
import cn.evretra.android.saas.sales.util.TransformUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

/**
 * Lint's SetTextI18n check is silenced for the whole class because many labels are built with
 * string templates, such as the price-unit text.
 */
@SuppressLint("SetTextI18n")
class ProductEditActivity : ToolbarActivity() {

    /**
     * Created on first access, which is the detail request at the end of onCreate; the listeners
     * set in initView only touch it later, when tapped.
     */
    private val presenter: ProductEditPresenter by lazy {
        ProductEditPresenter(this)
    }

    /**
     * Null until returnProductDetail runs, so is_fixed and unit passed to sub-screens or read by
     * checkData before then are null.
     */
    private var detailEntity: MallProductDetailEntity? = null
    /**
     * Read from the intent, then overwritten with the detail's IDs in returnProductDetail;
     * saveProduct takes the IDs from detailEntity instead.
     */
    private var productId: String? = null
    private var storeProductId: String? = null
    /**
     * Kept exactly as received in the intent and sent back as owner_id on save.
     */
    private var ownerId: String? = null
    private var productType: String? = null
    private var stockType: String? = null //1-系统库存 2-自定义库存
    private var catId: String? = null
    /**
     * Index of the banner page last selected; the close button removes the image at this index,
     * and only onPageSelected changes it.
     */
    private var currentPosition: Int = 0

    /**
     * Images attached to the product, in banner order: seeded from the detail, grown by each
     * finished upload, trimmed by the close button, replaced by the photo screen's result, and
     * sent as product_image on save.
     */
    private var uploadImageList = ArrayList<ProductImageEntity>()
    /**
     * Local files from the latest picker result, read by index only while the sequential upload
     * chain runs.
     */
    private var selectImage = ArrayList<LocalMedia>()

    /**
     * Member price tiers, replaced only through setMemberPriceAttr; saveProduct copies them only
     * when the member price switch is on.
     */
    private var memberPriceList = ArrayList<MemberPriceEntity>()

    private var attributesId: String? = null
    private var giveProductType: String? = null
    private var isNoTop: String? = null
    /**
     * Gift rule state is refilled from the detail and again from the gift rules screen's result,
     * each time clearing the list first.
     */
    private var giveRuleList = ArrayList<ProductGiveRuleEntity>()

    /**
     * Description HTML with four common entities already unescaped; comes from the detail or the
     * description screen and is sent as descript.
     */
    private var description: String? = null

    companion object {
        /**
         * Puts the four IDs in as string extras under the keys that initView reads back, so both
         * places must use the same keys; any of them may be null.
         */
        fun start(activity: Activity, productId: String?, storeProductId: String?, ownerId: String?, productType: String?) {
            val intent = Intent(activity, ProductEditActivity::class.java).apply {
                putExtra("productId", productId)
                putExtra("storeProductId", storeProductId)
                putExtra("ownerId", ownerId)
                putExtra("productType", productType)
            }
            activity.startActivity(intent)
        }
    }


    /**
     * initView must run before the request, because it reads the IDs from the intent; called
     * earlier, the request would get four nulls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_edit)
        initView()
        presenter.getStoreProductDetail(productId, storeProductId, ownerId, productType)
    }

    private fun initView() {
        setToolbarTitle("编辑商品")

        productId = intent.getStringExtra("productId")
        storeProductId = intent.getStringExtra("storeProductId")
        ownerId = intent.getStringExtra("ownerId")
        productType = intent.getStringExtra("productType")

        //选择图片
        findViewById<ImageView>(R.id.iv_upload_photo_one).setOnClickListener {
            // Both upload buttons take the same path, handing the presenter the current image
            // list.
            presenter.judgePermission(uploadImageList)
        }
        findViewById<ImageView>(R.id.iv_upload_photo_two).setOnClickListener {
            presenter.judgePermission(uploadImageList)
        }

        // The photo frame starts visible; setBanner later hides it and shows the choose-photos
        // layout if the detail has no images.
        findViewById<FrameLayout>(R.id.fl_photos).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Does nothing without images; otherwise it removes the image on the selected page,
            // then setBanner rebuilds the banner from the shorter list.
            if (!uploadImageList.isNullOrEmpty()) {
                uploadImageList.removeAt(currentPosition)
                setBanner()
            }
        }
        //Emoji过滤器
        val emojiFilter = arrayOf<InputFilter>(EmojiInputFilter())
        // Android applies these filters in array order, so emoji are dropped, then spaces, then
        // the length cap is enforced.
        findViewById<EditText>(R.id.et_store_product_name).filters = arrayOf<InputFilter>(EmojiInputFilter(),
                SpaceInputFilter(),//去除空格
                LengthInputFilter(20))
        findViewById<EditText>(R.id.et_rule_description).filters = emojiFilter
        //输入类型过滤器
        var floorValueFilter = FloorValueFilter().setDigits(2)
        val numberFilter = arrayOf<InputFilter>(floorValueFilter)
        findViewById<EditText>(R.id.et_estimated_weight).filters = numberFilter
        findViewById<EditText>(R.id.et_price).filters = numberFilter
        findViewById<EditText>(R.id.et_custom_stock).filters = numberFilter
        findViewById<EditText>(R.id.et_max_quantity).filters = numberFilter

        //商品分类
        findViewById<LinearLayout>(R.id.ll_category).setOnClickListener {
            // The chosen category's catId and catName come back through onActivityResult.
            ProductCategorySelectActivity.start(this, 2, catId)
        }

        //------------价格------------
        //会员价
        findViewById<Switch>(R.id.sv_membership_price).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.ll_membership_price_setting).visibility = View.VISIBLE
            } else findViewById<LinearLayout>(R.id.ll_membership_price_setting).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_membership_price_setting).setOnClickListener {
            // Passes the current tiers with the detail's is_fixed and unit, which are both null if
            // the detail has not arrived yet.
            MembershipPriceSettingActivity.start(this, detailEntity?.is_fixed, memberPriceList, detailEntity?.unit)
        }

        //------------库存------------
        findViewById<RoundTextView>(R.id.tv_system_inventory).setOnClickListener {
            // Each stock button sets stockType first, because switchMaxStockAttr styles both
            // buttons from that field.
            stockType = "1"
            switchMaxStockAttr()
        }
        findViewById<RoundTextView>(R.id.tv_custom).setOnClickListener {
            stockType = "2"
            switchMaxStockAttr()
        }

        //限制下单数量
        findViewById<Switch>(R.id.sv_limit_order_quantity).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // checkData validates the max quantity only while this switch is on.
                findViewById<LinearLayout>(R.id.ll_max_quantity).visibility = View.VISIBLE
            } else findViewById<LinearLayout>(R.id.ll_max_quantity).visibility = View.GONE
        }

        //月基数
        findViewById<TextView>(R.id.tv_sale_base_label).setOnClickListener {
            // Shows a one-button dialog explaining that the displayed sales figure is the base
            // plus actual sales.
            MaterialDialog.Builder(this)
                    .content("展示的销售值=销量基数+实际销量")
                    .positiveText("确定")
                    .show()
        }

        //营销属性
        findViewById<LinearLayout>(R.id.ll_marketing_attr).setOnClickListener {
            MarketingAttrSelectActivity.start(this, attributesId, true)
        }

        //赠品规则
        findViewById<LinearLayout>(R.id.ll_gift_rules).setOnClickListener {
            // Hands the gift rules screen the current type, isNoTop flag, rules and is_fixed; the
            // edited values return in onActivityResult.
            GiftRulesSettingActivity.start(this, giveProductType, isNoTop, giveRuleList, detailEntity?.is_fixed)
        }

        //图文描述
        findViewById<TextView>(R.id.tv_graphic_description).setOnClickListener {
            ProductGraphicDescriptionActivity.start(this, description)
        }
        //提交
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // checkData toasts the first failed rule and returns false, so nothing is sent until
            // every rule passes.
            if (checkData()) {
                saveProduct()
            }
        }

        // Keeps the unit at two characters and mirrors it into the price-unit label. Example:
        // typing "abc" is cut to "ab", the cursor moves to the end, a toast appears and the label
        // becomes 元/ab. The setText call runs this watcher again, but that pass sees two
        // characters and only updates the label.
        findViewById<EditText>(R.id.et_unit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var value = findViewById<EditText>(R.id.et_unit).text.toString()
                if(value.length > 2){
                    var newValue = value.substring(0,2)
                    findViewById<EditText>(R.id.et_unit).setText(newValue)
                    findViewById<EditText>(R.id.et_unit).setSelection(2)
                    ToastUtils.show("单位名称不超过2个字")
                    findViewById<TextView>(R.id.tv_price_unit).text="元/${newValue.substring(0,2)}"
                }else if(value.isEmpty()){
                    // An emptied unit falls back to the 件 label rather than showing 元/ with
                    // nothing after it.
                    findViewById<TextView>(R.id.tv_price_unit).text="元/件"
                }else{
                    findViewById<TextView>(R.id.tv_price_unit).text="元/$value"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    //商品图片banner设置
    private fun setBanner() {
        // Rebuilt from uploadImageList on every call: an empty list shows the choose-photos
        // layout, and otherwise the banner is reloaded with the image URLs.
        var imgPathList = arrayListOf<String?>()
        uploadImageList.forEach {
            imgPathList.add(it.image_url)
        }
        if (uploadImageList.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.fl_photos).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_choose_photos).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.fl_photos).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_choose_photos).visibility = View.GONE

            // Loader, listeners and images are set again on each call, so the page listener always
            // captures the current list's size.
            findViewById<Banner>(R.id.banner).setImageLoader(BannerImageLoader())
            findViewById<Banner>(R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Example: with three images, selecting the second page sets currentPosition to 1
                // and shows 2/3.
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    findViewById<TextView>(R.id.tv_indicator_num).text = "${position + 1}/${imgPathList.size}"
                }
            })
            findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // Opens the photo screen with the full list; its edited photoList returns in
                    // onActivityResult and replaces uploadImageList.
                    ProductPhotoActivity.start(this@ProductEditActivity, uploadImageList)
                }

            })
            // Images must be set before start() for the banner to show the new list.
            findViewById<Banner>(R.id.banner).setImages(imgPathList).apply {
                setBannerAnimation(Transformer.Default)
                start()
            }
        }
    }

    /**
     * Fills the whole form from a fetched detail and replaces the activity's copies of IDs,
     * images, category, member prices, stock type, marketing attribute, gift rules and
     * description. Views are overwritten, so a second call discards the user's edits.
     */
    fun returnProductDetail(detail: MallProductDetailEntity) {
        detailEntity = detail
        storeProductId = detailEntity?.store_product_id
        productId = detailEntity?.product_id

        //商品图片
        uploadImageList.clear()
        // Clearing first means a null product_image leaves the list empty, and setBanner then
        // shows the chooser.
        detailEntity?.product_image?.let { uploadImageList.addAll(it) }
        setBanner()

        //商品名称
        findViewById<EditText>(R.id.et_store_product_name).setText(detailEntity?.store_product_name)
        //系统商品名
        findViewById<TextView>(R.id.tv_goods_name).text = "商品名称：${detailEntity?.product_name}"
        //商城库存
        findViewById<TextView>(R.id.tv_stock).text = "库存：${detail.stock_text}"

        //原有分类
        catId = detailEntity?.cat_id
        findViewById<TextView>(R.id.tv_goods_category).text = detailEntity?.cat_name


        //价格单位
        when (detail.is_fixed) {
            "1" -> {
                findViewById<TextView>(R.id.tv_price_unit).text = "元/件"
                findViewById<TextView>(R.id.tv_custom_stock_unit).text = "件"
                findViewById<TextView>(R.id.tv_max_quantity_unit).text = "件"
            }
            "2" -> {
                findViewById<TextView>(R.id.tv_price_unit).text = "元/斤"
                findViewById<TextView>(R.id.tv_custom_stock_unit).text = "斤"
                findViewById<TextView>(R.id.tv_max_quantity_unit).text = "斤"
            }
            "3" -> {
                findViewById<TextView>(R.id.tv_price_unit).text = "元/件"
                findViewById<TextView>(R.id.tv_custom_stock_unit).text = "件"
                findViewById<TextView>(R.id.tv_max_quantity_unit).text = "件"
            }
            else -> { //显示预估重量
                findViewById<LinearLayout>(R.id.ll_estimated_weight).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_estimated_weight_unit).text = "斤"
                findViewById<TextView>(R.id.tv_price_unit).text = "元/斤"
                findViewById<TextView>(R.id.tv_custom_stock_unit).text = "斤"
                findViewById<TextView>(R.id.tv_max_quantity_unit).text = "件"
            }
        }

        //单位
        if (TransformUtil.isFixed(detail.is_fixed) || TransformUtil.isFixedMultiUnit(detail.is_fixed)) {
            findViewById<LinearLayout>(R.id.view_unit).visibility = View.VISIBLE
            if (detail.unit.isNullOrEmpty()) {
                findViewById<EditText>(R.id.et_unit).setText("件")
            } else {
                findViewById<EditText>(R.id.et_unit).setText(detail.unit)
                findViewById<TextView>(R.id.tv_price_unit).text = "元/${detail.unit}"
            }
        } else {
            // The row is hidden, but saveProduct still sends whatever et_unit holds.
            findViewById<LinearLayout>(R.id.view_unit).visibility = View.GONE
        }

        //预估重量
        if (!detail.avg_weight.isNullOrEmpty()) {
            // Optional numbers are filled only when present, so an empty value leaves the input as
            // it was.
            findViewById<EditText>(R.id.et_estimated_weight).setText(NumberUtils.toStringDecimal(detail.avg_weight))
        }
        //单价
        if (!detail.price.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_price).setText(NumberUtils.toStringDecimal(detail.price))
        }
        //月销量基数
        if (!detail?.month_sale_base.isNullOrEmpty()) {
            findViewById<EditText>(R.id.etv_sale_base).setText(detail?.month_sale_base)
        }
        //会员价
        findViewById<Switch>(R.id.sv_membership_price).isChecked = detail.is_open_member_price == "1"
        setMemberPriceAttr(detail.member_price_list)

        //库存类型
        stockType = detail.stock_type
        // Only "1" selects system stock; any other value, null included, shows the custom-stock
        // input.
        switchMaxStockAttr()
        //自定义库存
        if (!detail.stock_num.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_custom_stock).setText(NumberUtils.toStringDecimal(detail.stock_num))
        }
        //限制下单数量
        findViewById<Switch>(R.id.sv_limit_order_quantity).isChecked = (detail.is_open_number_set == "1")
        if (!detail.max_number.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_max_quantity).setText(NumberUtils.toStringDecimal(detail.max_number))
        }

        //自提配送
        detail.pick_up_mode?.apply {
            findViewById<CheckBox>(R.id.cb_self_mention).isChecked = contains("1")
            findViewById<CheckBox>(R.id.cb_distribution).isChecked = contains("2")
        }
        //营销属性
        attributesId = detail.market_attribute
        // Codes "1" and "2" map to labels, and any other value clears the text.
        findViewById<TextView>(R.id.tv_marketing_attr).text =
                when (detailEntity?.market_attribute) {
                    "1" -> "热销"
                    "2" -> "预售"
                    else -> null
                }

        //赠品规则
        giveProductType = detail.give_product_type
        // Gift rules are copied into the activity's list so that the result from the gift rules
        // screen can replace them later.
        isNoTop = detail.is_no_top
        giveRuleList.clear()
        detail.give_rule_list?.apply { giveRuleList.addAll(this) }
        if (giveRuleList.isNullOrEmpty()) {
            // With no rules, the row shows neither text nor edit icon; otherwise it shows 修改 with
            // the icon.
            findViewById<TextView>(R.id.tv_gift_rules).text = null
            findViewById<TextView>(R.id.tv_gift_rules).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0)
        } else {
            findViewById<TextView>(R.id.tv_gift_rules).text = "修改"
            findViewById<TextView>(R.id.tv_gift_rules).setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_editor, 0, 0, 0)
        }

        //规格描述
        findViewById<EditText>(R.id.et_rule_description).setText(detail.standards)

        //图文描述，还原HTML转义字符
        detail.descript?.apply {
            var content = this
            if (this.contains("&quot;")) {
                content = this.replace("&quot;", "\"")
            }
            if (content.contains("&amp;")) {
                content = content.replace("&amp;", "&")
            }
            if (content.contains("&lt;")) {
                content = content.replace("&lt;", "<")
            }
            if (content.contains("&gt;")) {
                content = content.replace("&gt;", ">")
            }
            description = content
        }
        //销售状态
        findViewById<Switch>(R.id.sv_shelf).isChecked = detail.state == "1"
    }

    //商品库存显示
    private fun switchMaxStockAttr() {
        // Only "1" gets the system-stock styling; any other value, null included, hides nothing
        // and shows the custom-stock input. The selected button gets color_26 with white text and
        // the other gets color_f0 with color_2f text, and both are asked to lay out again after
        // their delegate changes.
        if (stockType == "1") {
            findViewById<LinearLayout>(R.id.ll_custom_stock).visibility = View.GONE
            findViewById<RoundTextView>(R.id.tv_system_inventory).delegate.setBackgroundColor(ContextCompat.getColor(this@ProductEditActivity,
                    R.color.color_26))
            findViewById<RoundTextView>(R.id.tv_system_inventory).delegate.cornerRadius = UiUtils.dp2px(14f)
            findViewById<RoundTextView>(R.id.tv_system_inventory).setTextColor(ContextCompat.getColor(this@ProductEditActivity,
                    R.color.color_white))

            findViewById<RoundTextView>(R.id.tv_custom).delegate.setBackgroundColor(ContextCompat.getColor(this@ProductEditActivity,
                    R.color.color_f0))
            findViewById<RoundTextView>(R.id.tv_custom).delegate.cornerRadius = UiUtils.dp2px(14f)
            findViewById<RoundTextView>(R.id.tv_custom).setTextColor(ContextCompat.getColor(this@ProductEditActivity,
                    R.color.color_2f))

            findViewById<RoundTextView>(R.id.tv_system_inventory).requestLayout()
            findViewById<RoundTextView>(R.id.tv_custom).requestLayout()

        } else {
            findViewById<LinearLayout>(R.id.ll_custom_stock).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.tv_system_inventory).delegate.setBackgroundColor(ContextCompat.getColor(this@ProductEditActivity,
                    R.color.color_f0))
            findViewById<RoundTextView>(R.id.tv_system_inventory).delegate.cornerRadius = UiUtils.dp2px(14f)
            findViewById<RoundTextView>(R.id.tv_system_inventory).setTextColor(ContextCompat.getColor(this@ProductEditActivity,
                    R.color.color_2f))

            findViewById<RoundTextView>(R.id.tv_custom).delegate.setBackgroundColor(ContextCompat.getColor(this@ProductEditActivity,
                    R.color.color_26))
            findViewById<RoundTextView>(R.id.tv_custom).delegate.cornerRadius = UiUtils.dp2px(14f)
            findViewById<RoundTextView>(R.id.tv_custom).setTextColor(ContextCompat.getColor(this@ProductEditActivity,
                    R.color.color_white))

            findViewById<RoundTextView>(R.id.tv_system_inventory).requestLayout()
            findViewById<RoundTextView>(R.id.tv_custom).requestLayout()
        }
    }

    //会员价设置
    private fun setMemberPriceAttr(member_price_list: ArrayList<MemberPriceEntity>?) {
        // Replaces memberPriceList with the given tiers and sums up their prices in the row. One
        // tier shows its price; several show min ~ max, so prices 12, 8.5 and 10 show 8.5 ~ 12.
        // Null or empty input clears both the list and the label.
        val priceList = arrayListOf<Double>()
        memberPriceList.clear()
        member_price_list?.forEach {
            memberPriceList.add(it)
            priceList.add(NumberUtils.toDouble(it.price))
        }
        if (!priceList.isNullOrEmpty()) {
            if (priceList.size == 1) {
                findViewById<TextView>(R.id.tv_membership_price_setting).text = "¥${NumberUtils.toStringDecimal(priceList[0])}"
            } else {
                // Both bounds start at the first price and are widened by a single pass over all
                // prices.
                var max = priceList.get(0)
                var min = priceList.get(0)
                priceList.forEach {
                    if (max < it) {
                        max = it
                    }
                    if (min > it) {
                        min = it
                    }
                }
                findViewById<TextView>(R.id.tv_membership_price_setting).text = "¥${NumberUtils.toStringDecimal(min)} ~ ¥${NumberUtils.toStringDecimal(max)} "
            }
        } else {
            findViewById<TextView>(R.id.tv_membership_price_setting).text = null
        }
    }


    /**
     * 参数设置
     */
    private fun saveProduct() {
        // Builds the save request from views and fields. Optional parts whose toggle is off, such
        // as member prices, the stock count, max quantity, pick-up modes or gift rules, are left
        // unset here.
        val param = ProductSaveParams().apply {
            // Shop ID is read from SpUtils under the key "sp_shop_id".
            shop_id = SpUtils.getString("sp_shop_id")
            owner_id = this@ProductEditActivity.ownerId

            // Identity comes from the loaded detail, except product_type, which comes from the
            // launch intent.
            is_fixed = detailEntity?.is_fixed
            product_type = this@ProductEditActivity.productType
            product_id = detailEntity?.product_id

            //商品图片
            product_image = uploadImageList
            //商城商品ID
            store_product_id = detailEntity?.store_product_id
            //商品名称
            product_name = findViewById<EditText>(R.id.et_store_product_name).text.toString()
            //分类id
            cat_id = catId ?: ""
            //预估重量
            if (findViewById<LinearLayout>(R.id.ll_estimated_weight).visibility == View.VISIBLE) {
                // Sent only when the weight row is visible, which happens when is_fixed fell to
                // the else branch in returnProductDetail.
                avg_weight = findViewById<EditText>(R.id.et_estimated_weight).text.toString()
            }
            //单价
            price = findViewById<EditText>(R.id.et_price).text.toString()
            //月销量基数
            month_sale_base = findViewById<EditText>(R.id.etv_sale_base).text.toString()
            //会员价
            is_open_member_price = if (findViewById<Switch>(R.id.sv_membership_price).isChecked) "1" else "0"
            if (findViewById<Switch>(R.id.sv_membership_price).isChecked) {
                // Tiers are rebuilt with only start_number, end_number, price and summary carried
                // over.
                val member_price_list = ArrayList<MemberPriceEntity>()
                memberPriceList.forEach {
                    member_price_list.add(MemberPriceEntity().apply {
                        start_number = it.start_number
                        end_number = it.end_number
                        price = it.price
                        summary = it.summary
                    })
                }
                this.member_price_list = member_price_list
            }
            //系统库存 1-系统库存 2-自定义库存
            stock_type = stockType
            if (stockType == "2") {
                // The typed count is sent only for custom stock ("2").
                stock_num = findViewById<EditText>(R.id.et_custom_stock).text.toString()
            }
            //限制下单数量
            is_open_number_set = if (findViewById<Switch>(R.id.sv_limit_order_quantity).isChecked) "1" else "0"
            if (findViewById<Switch>(R.id.sv_limit_order_quantity).isChecked) {
                max_number = findViewById<EditText>(R.id.et_max_quantity).text.toString()
            }
            //自提配送(1自提 2配送)
            val pickUpModeList = ArrayList<String>()
            if (findViewById<CheckBox>(R.id.cb_self_mention).isChecked) {
                pickUpModeList.add("1")
            }
            if (findViewById<CheckBox>(R.id.cb_distribution).isChecked) {
                pickUpModeList.add("2")
            }
            if (pickUpModeList.isNotEmpty()) {
                pick_up_mode = pickUpModeList
            }
            //营销属性
            market_attribute = attributesId ?: ""

            //赠品规则
            give_product_type = giveProductType
            is_no_top = isNoTop
            if (!giveRuleList.isNullOrEmpty()) {
                // Each rule is rebuilt with only the product ID, buy number and give number.
                val rule_list = ArrayList<ProductGiveRuleEntity>()
                giveRuleList.forEach {
                    rule_list.add(ProductGiveRuleEntity().apply {
                        give_store_product_id = it.give_store_product_id
                        buy_number = it.buy_number
                        give_number = it.give_number
                    })
                }
                give_rule_list = rule_list
            }

            //规格描述
            standards = findViewById<EditText>(R.id.et_rule_description).text.toString()
            //描述
            descript = description
            //销售状态
            state = if (findViewById<Switch>(R.id.sv_shelf).isChecked) "1" else "0"

            //单位
            unit = findViewById<EditText>(R.id.et_unit).text.toString()

        }
        presenter.saveProduct(param)
    }


    /**
     * 提交数据校验
     */
    private fun checkData(): Boolean {
        when {
            findViewById<EditText>(R.id.et_store_product_name).text.isNullOrEmpty() -> {
                ToastUtils.show("请输入商城商品名称")
                return false
            }
            findViewById<LinearLayout>(R.id.ll_estimated_weight).visibility == View.VISIBLE
                    && findViewById<EditText>(R.id.et_estimated_weight).text.isNullOrEmpty() -> {
                ToastUtils.show("请输入预估重量")
                return false
            }
            // Unit is required only when is_fixed passes the same TransformUtil checks that show
            // the unit row.
            findViewById<EditText>(R.id.et_unit).text.isNullOrEmpty()
                    && (TransformUtil.isFixed(detailEntity?.is_fixed)
                    || TransformUtil.isFixedMultiUnit(detailEntity?.is_fixed)) -> {
                ToastUtils.show("请输入单位")
                return false
            }
            findViewById<EditText>(R.id.et_price).text.isNullOrEmpty() -> {
                ToastUtils.show("请输入单价")
                return false
            }
            findViewById<Switch>(R.id.sv_membership_price).isChecked && memberPriceList.isNullOrEmpty() -> {
                ToastUtils.show("请设置会员价")
                return false
            }
            stockType == "2" && findViewById<EditText>(R.id.et_custom_stock).text.isNullOrEmpty() -> {
                ToastUtils.show("请输入库存数量")
                return false
            }
            findViewById<Switch>(R.id.sv_limit_order_quantity).isChecked
                    && NumberUtils.toDouble(findViewById<EditText>(R.id.et_max_quantity).text) < 1 -> {
                ToastUtils.show("每人最多下单数量至少为1")
                return false
            }
        }
        return true
    }

    //选中图片的本地路径
    private fun getImagePath(position: Int): String {
        // Chooses which file to upload: the crop path when cropped but not compressed, otherwise
        // the compressed path if compressed, otherwise the original. So a file that is both
        // cropped and compressed uses the compressed path.
        val media = selectImage[position]
        val path: String
        if (media.isCut && !media.isCompressed) {
            path = media.cutPath
        } else {
            path = if (media.isCompressed) {
                media.compressPath
            } else {
                media.path
            }
        }
        return path
    }

    //上传图片结果
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val imgUrlEntity = ProductImageEntity().apply {
            image_url = t["url"]
            // A missing filename is stored as an empty string, while a missing url stays null.
            image = t["filename"] ?: ""
        }
        uploadImageList.add(imgUrlEntity)
        setBanner()

        //还有未上传的图片时继续上传下一张
        val i = position + 1
        if (selectImage.size > i) {
            presenter.uploadImageData(i, getImagePath(i))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch matches one request code, and all except the picture picker also require
        // RESULT_OK; a null data intent is ignored.
        if (requestCode == 4134 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                catId = getStringExtra("catId")
                findViewById<TextView>(R.id.tv_goods_category).text = getStringExtra("catName")
            }
        } else if (requestCode == 4390 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                attributesId = getStringExtra("attrId")
                findViewById<TextView>(R.id.tv_marketing_attr).text = getStringExtra("attrName")
            }
        } else if (requestCode == 4392 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                description = getStringExtra("description")
            }
        } else if (requestCode == 4393 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                // setMemberPriceAttr replaces the tiers and the summary, so a null list clears
                // both.
                val memberPriceList = getSerializableExtra("memberPriceList") as ArrayList<MemberPriceEntity>?
                setMemberPriceAttr(memberPriceList)
            }
        } else if (requestCode == 4400 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                val giveRuleList = getSerializableExtra("giveRuleList") as ArrayList<ProductGiveRuleEntity>?
                this@ProductEditActivity.giveRuleList.clear()
                if (giveRuleList != null) {
                    findViewById<TextView>(R.id.tv_gift_rules).text = "修改"
                    findViewById<TextView>(R.id.tv_gift_rules).setTextColor(ContextCompat.getColor(this@ProductEditActivity, R.color.color_26))
                    findViewById<TextView>(R.id.tv_gift_rules).setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_editor, 0, 0, 0)
                    this@ProductEditActivity.giveRuleList.addAll(giveRuleList)
                }
                this@ProductEditActivity.giveProductType = getStringExtra("giveProductType")
                this@ProductEditActivity.isNoTop = getStringExtra("isNoTop")
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // This branch does not check resultCode. A non-empty pick replaces selectImage and
            // starts the upload chain at index 0, and the new images are appended after those
            // already in uploadImageList.
            val selectImageList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            if (selectImageList.isNotEmpty() && selectImageList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectImageList)
                presenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4371 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                // The returned photo list replaces uploadImageList; a null or empty list leaves it
                // empty, and setBanner then shows the chooser.
                val photoList = getSerializableExtra("photoList") as ArrayList<ProductImageEntity>?
                uploadImageList.clear()
                if (!photoList.isNullOrEmpty()) {
                    uploadImageList.addAll(photoList)
                }
                setBanner()
            }
        }

    }
}
