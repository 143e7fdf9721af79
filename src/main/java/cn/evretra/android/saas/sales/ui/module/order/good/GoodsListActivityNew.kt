/*
 * Lets the user browse goods on a common page and optional self and agent pages, collect them in a
 * shopping cart, edit each cart line through keyboard dialogs, and pass the cart on. The activity
 * owns productList. The cart adapter shows that list, and page fragments change it through
 * addProduct and removeProduct. Every change that alters the cart's size ends in fresh(), which
 * redraws the adapter, the fragments and the counters. onCreate must set the rounding values, the
 * warehouse and any incoming cart before initFragment and init, because fragments get warehouseId
 * when they are built and the adapter wraps productList. Results from other screens come back
 * through onActivityResult by request code and go to the fragment on the current page.
 */
package cn.evretra.android.saas.sales.ui.module.order.good

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.evretra.android.saas.sales.ui.module.settings.SettingsCommonGoodsActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.view.pop.ProductTypeFilterAdapter_New
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.widget.FragmentPagerAppAdapter
import cn.evretra.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.ShoppingCartAdapter
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.evretra.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * Implements View.OnClickListener itself, so the one onClick below handles every toolbar, tab and
 * cart control registered in onCreate.
 */
class GoodsListActivityNew : ToolbarActivity(), View.OnClickListener {

    companion object {

        /**
         * Entry used from a sales order: the existing cart goes into the intent and the result
         * returns to the caller under request code 4116. The list's runtime type must be
         * Serializable, for example an ArrayList, or the cast throws. isFromSalesOrder=true makes
         * confirm return the cart instead of opening a new order.
         */
        fun startActivity(activity: Activity, product_list: List<GoodsItem>, warehouseId: String?, warehouseName: String?,
                          roundingType: String?, roundingMethod: String?, precision: String?, customId: String?) {
            val intent = Intent(activity, GoodsListActivityNew::class.java)
            intent.putExtra("cart_list", product_list as Serializable)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("warehouseName", warehouseName)
            intent.putExtra("roundingType", roundingType)
            intent.putExtra("roundingMethod", roundingMethod)
            intent.putExtra("precision", precision)
            intent.putExtra("customId", customId)
            intent.putExtra("isFromSalesOrder", true)
            activity.startActivityForResult(intent, 4116)

        }

        /**
         * Standalone entry with an empty cart and no result expected. onCreate then reads rounding
         * values from system settings, and tapping the title opens the warehouse picker.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, GoodsListActivityNew::class.java)
            intent.putExtra("isFromSalesOrder", false)
            activity.startActivity(intent)
        }
    }

    /**
     * Read from the intent in onCreate, defaulting to true. It decides the title arrow, where
     * rounding values come from, whether the title opens the warehouse picker, and what confirm
     * does.
     */
    private var isFromSalesOrder: Boolean = true
    /**
     * Toggled by taps on the search box: when true and there is text, the next tap selects all of
     * it. Each non-empty search sets it to true and clearing the text sets it to false.
     */
    private var isCheck: Boolean = true
    /**
     * The cart itself. It is handed by reference to ShoppingCartAdapter, so it is only changed in
     * place (clear, add, remove) and never reassigned, and each change is followed by fresh() or
     * an adapter notify.
     */
    var productList = ArrayList<GoodsItem>()
    /**
     * Current category filter; null means none. Typing a new search word resets it to null, and
     * the category popup sets it to the chosen catId, which can be "" after normalisation.
     */
    var categoryId: String? = null
    /**
     * Last text typed in the search box, reused when a category is picked on page 0.
     */
    var word: String? = null
    /**
     * Passed back to the caller or on to SalesOrderActivityNew when confirm is pressed, and
     * replaced when another warehouse is picked.
     */
    private var warehouse: Warehouse? = null
    private var commonFragment: GoodsCommonListFragmentNew? = null
    private var selfFragment: GoodsSelfListFragmentNew? = null
    private var agentFragment: GoodsAgentListFragmentNew? = null
    private var shoppingCartAdapter: ShoppingCartAdapter? = null
    private var warehouseId: String? = null
    /**
     * The standard and multi-unit keyboard helpers are kept as fields so a board result (request
     * 4356) can be forwarded to whichever dialog was created last; the FIFO helper is a local in
     * showProductEditDialog.
     */
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    /**
     * Built with this activity during field initialisation; onCreate asks it for system settings
     * before any layout is set.
     */
    private val presenter = GoodsListActivityNewPresenter(this)

    /**
     * Scratch lists rebuilt on every freshGoodNum call, splitting productList by isAgent only to
     * fill the self and agent tab badges.
     */
    private val selfGoodList = ArrayList<GoodsItem>()
    private val agentGoodList = ArrayList<GoodsItem>()

    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo()

    var customId: String? = null//客户ID

    /**
     * Filled either from the intent or from SystemSettingsUtils in onCreate, and passed unchanged
     * to every keyboard dialog and to UnitUtils.getSubTotalAmount.
     */
    var roundingType: String? = null//修约方式-金额
    var roundingMethod: String? = null//修约方法-金额
    var precision: String? = null //修约精度-金额

    /**
     * Reports whether the cart panel is open and, as a side effect, closes it when it is. Reading
     * it therefore means "close if open": onClick uses the returned flag so that a tap while the
     * panel is open only closes it.
     */
    private val isShowShoppingCart: Boolean
        get() {
            val flag = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE
            if (flag) {
                showShoppingCartPop(false)
            }
            return flag
        }

    /**
     * Order matters here: intent values and the incoming cart are read first, then initFragment
     * (fragments need warehouseId), then init (the adapter wraps productList), then freshGoodNum
     * to show counts for any cart passed in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.getSystemSettings()
        val customView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_good_list, null)
        setToolbarContainer(customView, false)
        setContentView(R.layout.activity_goods_list_new)

        // A missing extra gives true, so only the standalone entry, which writes false, switches
        // to system rounding and the warehouse picker.
        isFromSalesOrder = intent.getBooleanExtra("isFromSalesOrder", true)
        if (!isFromSalesOrder) {
            roundingType = SystemSettingsUtils.getRoundingType()//修约方式-金额
            roundingMethod = SystemSettingsUtils.getRoundingMethod()//修约方法-金额
            precision = SystemSettingsUtils.getPrecision() //修约精度-金额

            findViewById<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black_12, 0)
        } else {
            roundingType = intent.getStringExtra("roundingType")
            roundingMethod = intent.getStringExtra("roundingMethod")
            precision = intent.getStringExtra("precision")
            findViewById<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // An empty or missing warehouseId extra, which is always the case for the standalone
        // entry, falls back to the global warehouse from SpEntityUtil. Otherwise a Warehouse is
        // built from the id and name extras.
        if (TextUtils.isEmpty(intent.getStringExtra("warehouseId"))) {
            warehouse = SpEntityUtil.getGlobalWarehouse()
            warehouseId = warehouse?.warehouseId
            findViewById<TextView>(R.id.tv_title).text = warehouse?.name

        } else {
            // This local shadows the field; it is copied into this.warehouse below.
            val warehouse = Warehouse()
            warehouse?.warehouseId = intent.getStringExtra("warehouseId")
            warehouse?.name = intent.getStringExtra("warehouseName")

            this.warehouse = warehouse
            warehouseId = warehouse?.warehouseId
            findViewById<TextView>(R.id.tv_title).text = warehouse?.name
        }

        // Applies the same empty-extra rule as the block above, so warehouseId ends up with the
        // same value that block gave it.
        warehouseId = if (TextUtils.isEmpty(intent.getStringExtra("warehouseId"))) SpEntityUtil.getGlobalWarehouse()?.warehouseId else intent.getStringExtra("warehouseId")

        customId = intent.getStringExtra("customId")
        // Only the sales-order entry sends cart_list. clear plus addAll fills the existing list
        // object instead of replacing it.
        if (intent.hasExtra("cart_list")) {
            val cart_list = intent.getSerializableExtra("cart_list") as ArrayList<GoodsItem>
            productList.clear()
            productList.addAll(cart_list)
        }

        initFragment()

        init()

        freshGoodNum()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_common_goods).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_clear).setOnClickListener(this)
        findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_self).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_agent).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_common).setOnClickListener(this)

        // The search hint mentions board numbers only when boards are enabled in system settings.
        if (SystemSettingsUtils.isOpenBoard()) {
            findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品名称、编号、板号"
        } else {
            findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品名称、编号"
        }

    }

    /**
     * Builds the pager pages in a fixed order: common always first, then self if enabled, then
     * agent if enabled. Page indexes therefore depend on the settings, for example [common, agent]
     * when self is off, which is why later code checks isOpenGoodsSelf before picking a fragment
     * for index 1.
     */
    private fun initFragment() {
        val fragmentList = ArrayList<Fragment>()

        commonFragment = GoodsCommonListFragmentNew()
        commonFragment?.let {
            fragmentList.add(it)
        }
        commonFragment?.setWarehouseId(warehouseId)

        // view_one follows only the agent setting, regardless of whether self is on.
        findViewById<View>(R.id.view_one).visibility = if (SalesSettingsUtils.isOpenGoodsAgent()) View.VISIBLE else View.GONE

        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            selfFragment = GoodsSelfListFragmentNew()
            findViewById<RelativeLayout>(R.id.rl_self).visibility = View.VISIBLE
            selfFragment?.let {
                fragmentList.add(it)
            }
            selfFragment?.setWarehouseId(warehouseId)
        }

        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            agentFragment = GoodsAgentListFragmentNew()
            // The agent fragment receives warehouseId through a property, while the other two use
            // setWarehouseId; the warehouse-change path later sets it the same way.
            agentFragment?.warehouseId = warehouseId
            findViewById<RelativeLayout>(R.id.rl_agent).visibility = View.VISIBLE
            agentFragment?.let { fragmentList.add(it) }
        }

        val adapter = FragmentPagerAppAdapter(supportFragmentManager, fragmentList)

        // The limit keeps every page alive: 3 when both the self and agent tabs are enabled,
        // otherwise 2. That way switching tabs does not destroy fragment state such as selections
        // or boards. The common page comes first, then the self and agent pages that are on.
        val limitCount = if (SalesSettingsUtils.isOpenGoodsSelf() && SalesSettingsUtils.isOpenGoodsAgent()) {
            3
        } else {
            2
        }

        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = limitCount
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // The listener is attached after the pager is set to page 0, so page 0's initial look
        // comes from the layout and not from onPageSelected.
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Restyles the tab strip for the selected index. Index 1 means the self page only when
            // self is enabled; otherwise it is the agent page and gets the agent styling. For
            // example, with only agent enabled, swiping to position 1 goes through the else branch
            // and turns the agent tab white on the shape_rec_26_r0 background.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tv_common).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, if (position == 0) R.color.color_003ee5 else R.color.color_111928))
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_common).setTypeface(null, Typeface.BOLD)
                        findViewById<TextView>(R.id.tv_self).setTypeface(null, Typeface.NORMAL)
                        findViewById<View>(R.id.view_line_common).visibility = View.VISIBLE
                        findViewById<View>(R.id.view_line_self).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_111928))
                        findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                        findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                    }
                    1 -> {
                        // Self enabled: index 1 is the self page, so the self tab gets bold text
                        // and its underline.
                        if (SalesSettingsUtils.isOpenGoodsSelf()) {
                            findViewById<TextView>(R.id.tv_common).setTypeface(null, Typeface.NORMAL)
                            findViewById<TextView>(R.id.tv_self).setTypeface(null, Typeface.BOLD)
                            findViewById<View>(R.id.view_line_common).visibility = View.GONE
                            findViewById<View>(R.id.view_line_self).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_003ee5))
                            findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                            findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                        } else {
                            findViewById<TextView>(R.id.tv_common).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                            findViewById<RelativeLayout>(R.id.rl_self).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                            findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_26_r0)
                            findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                            findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_white))
                        }
                    }

                    2 -> {
                        findViewById<TextView>(R.id.tv_common).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                        findViewById<RelativeLayout>(R.id.rl_self).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                        findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_26_r0)
                        findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                        findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_white))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun init() {
        findViewById<ClearEditText>(R.id.et_search).filters = arrayOf<InputFilter>(EmojiInputFilter())
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // A non-empty word restyles the common tab as a search-results tab, clears the
            // category filter and searches through the common fragment only; the pager page is not
            // changed. The third argument follows the settings: "0" when self and agent are both
            // on, "1" when only self is on, "2" otherwise. An empty word restores the common-goods
            // label and list.
            override fun afterTextChanged(s: Editable) {
                word = s.toString()
                if (!TextUtils.isEmpty(word)) {
                    findViewById<View>(R.id.view_line_common).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line_self).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_common).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_003ee5))
                    findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_111928))
                    findViewById<TextView>(R.id.tv_common).text = "搜索结果"
                    categoryId = null
                    findViewById<CheckBox>(R.id.cb_type).text = "全部"

                    if (SalesSettingsUtils.isOpenGoodsSelf() && SalesSettingsUtils.isOpenGoodsAgent()) {
                        commonFragment?.getSearchGoodList(s.toString(), categoryId, "0")
                    } else if (SalesSettingsUtils.isOpenGoodsSelf()) {
                        commonFragment?.getSearchGoodList(s.toString(), categoryId, "1")
                    } else {
                        commonFragment?.getSearchGoodList(s.toString(), categoryId, "2")
                    }
                    // Marks that the next tap on the box should select the whole query.
                    isCheck = true
                } else {
                    isCheck = false
                    findViewById<TextView>(R.id.tv_common).text = "常用商品"
                    commonFragment?.showCommonList()
                }
            }
        })
        findViewById<ClearEditText>(R.id.et_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isCheck) {
                    if (!TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_search).text)) {
                        findViewById<ClearEditText>(R.id.et_search).requestFocus()
                        findViewById<ClearEditText>(R.id.et_search).setSelectAllOnFocus(true)
                        findViewById<ClearEditText>(R.id.et_search).setText(findViewById<ClearEditText>(R.id.et_search).text.toString())
                        findViewById<ClearEditText>(R.id.et_search).selectAll()
                        isCheck = !isCheck
                        return
                    }
                }

                if (!TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_search).text)) {
                    findViewById<ClearEditText>(R.id.et_search).setSelection(findViewById<ClearEditText>(R.id.et_search).length())
                }
                isCheck = !isCheck
            }
        })

        // Only checking the box loads categories and opens the popup; it is unchecked again when
        // an item is chosen or the popup is dismissed.
        findViewById<CheckBox>(R.id.cb_type).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getCategoryList()
            }
        }

        // The weight column header shows the unit from system settings, for example 重量(kg) if that
        // setting is kg.
        findViewById<TextView>(R.id.tv_weight_unit).text = String.format("重量(%s)", SystemSettingsUtils.getWeightUnit())

        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        shoppingCartAdapter = ShoppingCartAdapter(productList)
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = shoppingCartAdapter

        // tv_delete removes just that line by position, while iv_delete asks to remove every line
        // sharing the item's boardId. Both paths end in fresh().
        shoppingCartAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_delete) {
                productList.removeAt(position)
                fresh()
            } else if (view.id == R.id.iv_delete) {
                val productItem = adapter.getItem(position) as GoodsItem
                showDeletePlateDialog(productItem.boardId)
            }
        }

        val lp = findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams
        // Sizes the cart list to four and a half 60dp rows; for example, if dp2px(60f) gives
        // 180px, the height is 180*4 + 90 = 810px. The params object is changed in place rather
        // than set again.
        lp.height = UiUtils.dp2px(60f) * 4 + UiUtils.dp2px(60f) / 2

        // A line with price levels and productLevelState "0" first shows the level picker, which
        // then opens the edit dialog. Any other line goes straight to the edit dialog.
        shoppingCartAdapter?.setOnItemClickListener { adapter, view, position ->
            val productItem = productList[position]
            if (!productItem.productLevelList.isEmpty() && productItem.productLevelList.isNotEmpty() && !TextUtils.isEmpty(productItem.productLevelState) && productItem.productLevelState == "0") {
                showProductLevelPopup(position, productItem)
            } else {
                showProductEditDialog(position, productItem)
            }
        }
    }

    /**
     * Used after any change in cart size: the adapter is redrawn, each existing fragment is told
     * to refresh, and the badges and confirm button are updated.
     */
    private fun fresh() {
        shoppingCartAdapter?.notifyDataSetChanged()
        commonFragment?.fresh()

        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            selfFragment?.let {
                selfFragment?.fresh()
            }
        }
        agentFragment?.fresh()

        freshGoodNum()
    }

    /**
     * Updates the cart badge, the cart icon and the confirm button, then the per-tab counts.
     * Example: 2 self lines and 3 agent lines give a cart badge of 5, a self badge of 2 and an
     * agent badge of 3. An empty cart hides the cart badge, greys the label and disables confirm.
     */
    private fun freshGoodNum() {
        if (productList.size > 0) {
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number).text = productList.size.toString()
            findViewById<TextView>(R.id.tv_shopping_cart_label).setTextColor(ContextCompat.getColor(this, R.color.color_111928))
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            findViewById<TextView>(R.id.tv_confirm).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tv_shopping_cart_label).setTextColor(ContextCompat.getColor(this, R.color.color_9ca3af))
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_disable)
            findViewById<TextView>(R.id.tv_confirm).isEnabled = false
        }

        // A line counts as agent when isAgent is true and as self otherwise, so the two badges
        // always add up to productList.size.
        selfGoodList.clear()
        agentGoodList.clear()
        for (item in productList) {
            if (item.isAgent) {
                agentGoodList.add(item)
            } else {
                selfGoodList.add(item)
            }
        }

        findViewById<TextView>(R.id.tv_self_num).visibility = if (selfGoodList.size > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_agent_num).visibility = if (agentGoodList.size > 0) View.VISIBLE else View.GONE

        if (selfGoodList.size > 0) {
            findViewById<TextView>(R.id.tv_self_num).text = selfGoodList.size.toString()
        }

        if (agentGoodList.size > 0) {
            findViewById<TextView>(R.id.tv_agent_num).text = agentGoodList.size.toString()
        }
    }

    /**
     * Fetches every category each time the box is checked. bindUntilDestroy ties the request to
     * this activity's lifetime, and a null result shows no popup.
     */
    private fun getCategoryList() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        t?.let {
                            showCategoryListDialog(t as ArrayList<GoodsCategory>)
                        }
                    }
                })
    }

    /**
     * Null catIds are turned into "" before display, and the current filter is passed as
     * categoryId ?: "", so an item without an id and an unset filter both compare as the empty
     * string.
     */
    private fun showCategoryListDialog(homes: ArrayList<GoodsCategory>) {
        for (item in homes) {
            if (item.catId == null) {
                item.catId = ""
            }
        }
        val popCommon = SpinnerPop_Common(this)

        // More than six categories caps the popup at six 50dp rows, so 7 categories give a 300dp
        // scrolling list; six or fewer wrap their content.
        if (homes.size > 6) {
            popCommon.layoutParams.height = UiUtils.dp2px(50f) * 6
        } else {
            popCommon.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // The adapter receives a GoodsCategory carrying the current filter id, from which it can
        // mark the current choice.
        val ptfan = ProductTypeFilterAdapter_New(homes)
        val category: GoodsCategory? = GoodsCategory()
        category?.catId = categoryId ?: ""
        ptfan.setCategory(category)
        popCommon.setAdapter(ptfan)
        popCommon.show(findViewById<CheckBox>(R.id.cb_type))

        // Picking a category stores its id and name, closes the popup, and reloads only the
        // current page. Page 0 reruns the search with the last word and the same settings-based
        // type code as the search box. The self and agent fragments are only told to reload;
        // categoryId stays a public property of this activity.
        ptfan.setOnItemClickListener { adapter, view, position ->
            val category1 = adapter.getItem(position) as GoodsCategory
            categoryId = category1.catId
            findViewById<CheckBox>(R.id.cb_type).text = category1.name
            popCommon.dismiss()
            findViewById<CheckBox>(R.id.cb_type).isChecked = false

            // Pages are mapped the same way as in initFragment: index 1 is self when self is
            // enabled and agent otherwise, and index 2 is always agent.
            when (findViewById<ViewPager>(R.id.view_pager).currentItem) {
                0 -> {
                    if (SalesSettingsUtils.isOpenGoodsSelf() && SalesSettingsUtils.isOpenGoodsAgent()) {
                        commonFragment?.getSearchGoodList(word, categoryId, "0")
                    } else if (SalesSettingsUtils.isOpenGoodsSelf()) {
                        commonFragment?.getSearchGoodList(word, categoryId, "1")
                    } else {
                        commonFragment?.getSearchGoodList(word, categoryId, "2")
                    }

                }

                1 -> {
                    if (SalesSettingsUtils.isOpenGoodsSelf()) {
                        selfFragment?.setCategoryId(false)
                    } else {
                        agentFragment?.onLoad(false)
                    }
                }

                2 -> {
                    agentFragment?.onLoad(false)
                }
            }
        }

        // Unchecks the box when the popup closes, so the next tap checks it again and reopens the
        // popup.
        popCommon.setOnDismissListener { findViewById<CheckBox>(R.id.cb_type).isChecked = false }

    }

    /**
     * Shows or hides the bottom cart panel and swaps the cart icon. Tapping the v_bg view while it
     * is open closes it. On hide, the icon returns to the down or disabled image depending on
     * whether the cart is empty.
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg).setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            // Matches freshGoodNum: an empty cart keeps the disabled icon after the panel closes.
            if (productList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_disable)
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Lists the line's price levels with its current level highlighted. Choosing one writes the
     * level fields onto the same GoodsItem, redraws that row and opens the edit dialog for it.
     */
    private fun showProductLevelPopup(initPosition: Int, goodsItem: GoodsItem) {
        val spinnerPop = ProductMultiUnitSelectPop(this)
        val adapter = ProductLevelSelectAdapter(goodsItem.productLevelList)
        adapter.setSelectLevelId(goodsItem.productLevelId)
        // When the line had no level yet and the chosen level's price is above 0, amount is
        // recomputed with the rounding values from getTotalAmount. This runs before the level
        // fields are assigned below, so the total uses the item's state from before the choice.
        adapter.setOnItemClickListener { adapter1, view, position ->
            val entity = adapter1.getItem(position) as GoodLevelEditEntity?
            if (TextUtils.isEmpty(goodsItem.productLevelId) && NumberUtils.toDouble(entity?.price) > 0) {
                goodsItem.amount = "" + UnitUtils.getSubTotalAmount(roundingType, roundingMethod, precision, goodsItem.getTotalAmount())
            }
            goodsItem.productLevelId = entity?.levelId
            goodsItem.productLevelName = entity?.name
            goodsItem.productLevelPrice = entity?.price
            spinnerPop.dismiss()
            shoppingCartAdapter?.notifyItemChanged(initPosition)
            showProductEditDialog(initPosition, goodsItem)
        }
        spinnerPop.setAdapter(adapter)
        spinnerPop.setTitle(goodsItem.name)
        spinnerPop.show(findViewById<LinearLayout>(R.id.ll_bottom))
    }

    /**
     * Picks one of three keyboard dialogs, checked in this order: a fixed multi-unit line, then an
     * agent FIFO line, then the standard dialog. Each one's confirm replaces the cart line at the
     * same position, so the edited item keeps its place in the list.
     */
    private fun showProductEditDialog(position: Int, goodsItem: GoodsItem) {

        if (TransformUtil.isFixedMultiUnit(goodsItem.isFixed)) {
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit?.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified(),
                    0, warehouseId, roundingType, roundingMethod, precision)?.show()
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(position, entity)
                }
            })
        } else if (goodsItem.isAgentFifo) {
            // The FIFO helper exists only inside this call and is not stored in a field.
            val keyboardHelperSaleNew = KeyboardHelper_Sale_New_FIFO()
            keyboardHelperSaleNew.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified(),
                    0, warehouseId, roundingType, roundingMethod, precision)
                    .show()

            keyboardHelperSaleNew.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(position, entity)
                }

                override fun remove(entity: GoodsItem) {

                }
            })
        } else {
            keyboardSaleNew = KeyboardHelper_Sale_New()
            keyboardSaleNew?.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified(),
                    0, warehouseId, roundingType, roundingMethod, precision)?.show()
            keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(position, entity)
                }

                override fun remove(entity: GoodsItem) {

                }
            })
        }
    }

    /**
     * Confirms leaving with an unfinished cart; "是" leaves and "否" stays.
     */
    private fun showExitDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("当前操作未完成，是否取消？")
                .positiveText("是")
                .negativeText("否")
                .onPositive {
                    // Calls the superclass onBackPressed directly, because this class's override
                    // would show the same dialog again instead of leaving.
                    super@GoodsListActivityNew.onBackPressed()
                }
                .show()
    }

    /**
     * A non-empty cart asks before leaving; an empty one finishes at once. The back icon in
     * onClick follows the same rule.
     */
    override fun onBackPressed() {
        if (!productList.isEmpty()) {
            showExitDialog()
        } else {
            this@GoodsListActivityNew.finish()
        }
    }

    /**
     * Asks whether to empty the cart and calls setClear on confirm.
     */
    private fun showClearDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否清空已选商品？")
                .onPositive { setClear() }
                .show()
    }

    /**
     * Appends without checking for an existing equal item, then fresh() redraws every page and
     * counter.
     */
    fun addProduct(entity: GoodsItem) {
        productList.add(entity)
        fresh()
    }

    /**
     * Removes only the first line GoodUtil.isSameGood matches, so duplicates beyond it remain.
     * When nothing matches, the list is unchanged but fresh() still runs.
     */
    fun removeProduct(entity: GoodsItem) {
        var index = -1

        for ((i, item) in productList.withIndex()) {
            if (GoodUtil.isSameGood(item, entity)) {
                index = i
                break
            }
        }

        if (index >= 0) {
            productList.removeAt(index)
        }

        fresh()
    }

    /**
     * Swaps the item at the same index. Only that row is redrawn: the cart size is unchanged, so
     * counters and fragments are not refreshed.
     */
    private fun replaceProduct(position: Int, entity: GoodsItem) {
        productList.removeAt(position)
        productList.add(position, entity)
        shoppingCartAdapter?.notifyItemChanged(position)
    }

    /**
     * Deletes every cart line whose boardId is non-empty and equal to the given one. A null or
     * empty boardId therefore removes nothing.
     */
    private fun showDeletePlateDialog(boardId: String?) {
        CommonConfirmDialog2.Builder(this)
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // Removing through the iterator keeps the loop valid while the list shrinks,
                    // where removing directly from productList inside a for-each would throw
                    // ConcurrentModificationException.
                    val iterator = productList.iterator()

                    while (iterator.hasNext()) {
                        val ite = iterator.next()
                        if (!TextUtils.isEmpty(ite.boardId) && ite.boardId == boardId) {
                            iterator.remove()
                        }
                    }

                    fresh()
                }
                .show()
    }

    /**
     * Clears the list in place so the adapter's reference stays valid, then refreshes everything.
     */
    fun setClear() {
        productList.clear()
        fresh()
    }

    /**
     * Reloads the common and self pages only; the agent page is not reloaded here.
     */
    fun setRefreshData() {
        commonFragment?.onLoad()
        selfFragment?.onLoad(false)
    }

    /**
     * Dispatches by request code. 4151 reloads the common page whatever the result code. 4096 and
     * 4356 send their data to the fragment on the current page. 4160 reloads every page and
     * empties the cart when isSave is true. 4097 switches the warehouse.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4151) {
            commonFragment?.onLoad()
        } else if (requestCode == 4096 && data != null) {
            // The customer goes only to the fragment on the current page, using the same index
            // mapping as initFragment.
            val customer = data.getSerializableExtra("intent_customer") as Customer
            when (findViewById<ViewPager>(R.id.view_pager).currentItem) {
                0 -> {
                    commonFragment?.setCustom(customer)
                }

                1 -> {
                    if (SalesSettingsUtils.isOpenGoodsSelf()) {
                        selfFragment?.setCustom(customer)
                    } else {
                        agentFragment?.setCustom(customer)
                    }
                }

                2 -> {
                    agentFragment?.setCustom(customer)
                }
            }
        } else if (requestCode == 4160 && data != null) {

            // A missing isSave extra counts as false, which leaves both pages and cart untouched.
            if (data.getBooleanExtra("isSave", false)) {

                commonFragment?.onLoad()
                selfFragment?.onLoad(false)
                agentFragment?.onLoad(false)

                setClear()
            }

        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            // A board choice goes to both stored keyboard helpers, then to the current page's
            // fragment.
            val BoardId = data.getStringExtra("BoardId")
            val BoardNumber = data.getStringExtra("BoardNumber")

            // Either helper may be null if its dialog type was never opened, and the safe calls
            // then skip it.
            keyboardSaleNew?.setBoardId(BoardId, BoardNumber)
            keyBoardHelperMultiUnit?.setBoardId(BoardId, BoardNumber)

            when (findViewById<ViewPager>(R.id.view_pager).currentItem) {
                0 -> {
                    commonFragment?.setBoardId(BoardId, BoardNumber)
                }
                1 -> {
                    if (SalesSettingsUtils.isOpenGoodsSelf()) {
                        selfFragment?.setBoardId(BoardId, BoardNumber)
                    } else {
                        agentFragment?.setBoardId(BoardId, BoardNumber)
                    }
                }
                2 -> {
                    agentFragment?.setBoardId(BoardId, BoardNumber)
                }
            }
        } else if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            // Received only in standalone mode, since the title starts the picker only when
            // isFromSalesOrder is false.
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse

            // Picking the same warehouse again does nothing. A different one empties the cart
            // first, because its goods belong to the old warehouse, and then reloads the
            // fragments for the new id.
            if (warehouse.warehouseId != warehouseId) {
                this@GoodsListActivityNew.warehouse = warehouse
                warehouseId = warehouse.warehouseId
                findViewById<TextView>(R.id.tv_title).text = warehouse.name
                setClear()
                commonFragment?.setWarehouseId(warehouseId)
                commonFragment?.reloadData()
                selfFragment?.setWarehouseId(warehouseId)
                selfFragment?.loadLeftList()
                selfFragment?.reloadData()
                agentFragment?.warehouseId = warehouseId
                agentFragment?.onLoad(false)
            }

        }
    }

    /**
     * One handler for all views registered in onCreate, switching on the view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                if (!productList.isEmpty()) {
                    showExitDialog()
                } else {
                    this@GoodsListActivityNew.finish()
                }
            }
            R.id.tv_title -> {
                // The warehouse can be changed only in standalone mode; from a sales order the
                // title does nothing. The current warehouseId is sent as selectId.
                if (!isFromSalesOrder) {
                    val intent = Intent(this, WarehouseListActivity::class.java)
                    intent.putExtra("filter_warehouse", "1")
                    intent.putExtra("selectId", warehouseId)
                    intent.putExtra("from_home", false)
                    startActivityForResult(intent, 4097)
                }
            }
            R.id.tv_common_goods -> {
                // If the cart panel was open, reading the getter has already closed it and this
                // tap ends there; otherwise the common-goods settings screen opens.
                val flag = isShowShoppingCart
                if (flag) {
                    return
                }
                SettingsCommonGoodsActivity.start(this.activity)
            }
            R.id.iv_close -> {
                showShoppingCartPop(findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE)
            }
            // The clear prompt appears only when there is something to clear.
            R.id.tv_clear -> if (!productList.isEmpty()) showClearDialog()
            R.id.ll_shopping_cart -> {
                // With an empty cart the panel is not opened.
                if (productList.isEmpty()) {
                    // The value is unused, but reading the getter closes the panel if it is still
                    // open.
                    isShowShoppingCart
                    return
                }
                showShoppingCartPop(findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE)
            }

            // Closes the panel first so it is not left open behind the next screen or when
            // finishing.
            R.id.tv_confirm -> {
                if (findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE) {
                    showShoppingCartPop(false)
                }
                // From a sales order, the cart and warehouse return with RESULT_OK. freshGoodNum
                // disables this button when the cart is empty, so this path always returns at
                // least one line.
                if (isFromSalesOrder) {
                    val intent = Intent()
                    intent.putExtra("cart_list", productList as Serializable)
                    intent.putExtra("warehouse", warehouse as Serializable?)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // Standalone mode rejects an empty cart with a toast before anything is
                    // posted.
                    if (productList.size <= 0) {
                        ToastUtils.show("请选择商品！")
                        return
                    }
                    // The list is posted as a sticky EventBus event and also passed to
                    // SalesOrderActivityNew.startActivity; this activity stays open.
                    EventBus.getDefault().postSticky(productList)
                    SalesOrderActivityNew.startActivity(this, productList, warehouse)
                }
            }

            R.id.rl_self -> {
                findViewById<ViewPager>(R.id.view_pager).currentItem = 1
            }

            R.id.rl_common -> {
                findViewById<ViewPager>(R.id.view_pager).currentItem = 0
            }

            // The agent page sits at index 2 when self is enabled and at index 1 otherwise,
            // matching the order in initFragment.
            R.id.rl_agent -> {
                if (SalesSettingsUtils.isOpenGoodsSelf()) {
                    findViewById<ViewPager>(R.id.view_pager).currentItem = 2
                } else {
                    findViewById<ViewPager>(R.id.view_pager).currentItem = 1
                }
            }
        }
    }

}
