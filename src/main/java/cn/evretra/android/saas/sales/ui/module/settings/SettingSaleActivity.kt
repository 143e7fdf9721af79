/*
 * Shows and edits sales settings. A toolbar choice switches between two panels: a scrolling
 * single-mode panel with three tab-linked sections, and a separate shop panel. Switches are filled
 * from SalesSettingsUtils, SystemSettingsUtils and the cached "sp_shop_settings" ShopSetEntity
 * before their listeners are attached, so loading the screen sends no update requests. Most switch
 * changes store the new value locally and then push the system settings through
 * SystemConfigService. The subtotal, auto-weight and batch FIFO rows instead send a request and
 * flip their switch only when it succeeds. Shop-level toggles send a ShopSetEntity holding only
 * the changed fields and merge the result into the cache.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.TabEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_setting_sale.*

import org.greenrobot.eventbus.EventBus

class SettingSaleActivity : ProgressActivity(), View.OnClickListener {
    /** title 类型 */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Titles for the three tabs; in onTabSelect index 0 scrolls to the top, 1 to tv_title_product
     * and 2 to tv_title_order.
     */
    private val mTitles = arrayOf("常用设置", "商品设置", "单据设置")
    /**
     * Tab index last chosen by the user or derived from scrolling; setTabLayoutAttr compares
     * against it so tb_type is only updated when the section actually changes.
     */
    private var initPosition = 0

    override fun onCreateContentResId(): Int = R.layout.activity_setting_sale

    /**
     * Builds the custom toolbar and wires the back arrow and the single/shop mode tabs. Then shows
     * the stored default warehouse, registers this activity as click handler for every row onClick
     * handles, and loads the switch states.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        val layoutInflater = LayoutInflater.from(this@SettingSaleActivity)
        // The toolbar is inflated with no parent and handed to setToolbarContainer; its child
        // views are looked up on this view rather than on the activity.
        val toolBar = layoutInflater.inflate(R.layout.view_toolbar_setting, null)
        setToolbarContainer(toolBar)
        toolBar.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val tvSingle = toolBar.findViewById<TextView>(R.id.tv_single)
        val tvShop = toolBar.findViewById<TextView>(R.id.tv_shop)
        // Starts bold, matching the styling freshSingleMode(true, ...) gives the selected tab.
        tvSingle.paint.isFakeBoldText = true

        // Both tabs share freshSingleMode; the flag says which one becomes selected, and the other
        // is reset to the unselected look.
        tvSingle.setOnClickListener { freshSingleMode(true, tvSingle, tvShop) }
        tvShop.setOnClickListener { freshSingleMode(false, tvSingle, tvShop) }

        //默认仓库
        val warehouse = SpEntityUtil.getGlobalWarehouse()
        // With no stored global warehouse the label gets null text and shows empty.
        val defaultWarehouse = findViewById<TextView>(R.id.tv_default_warehouse)
        defaultWarehouse.text = warehouse?.name

        // Each row registered here must match a branch in onClick; a view that is not registered
        // never reaches it.
        findViewById<LinearLayout>(R.id.ll_business_type).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sale_type).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_default_warehouse).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_common_goods).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_common_account).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_common_fee).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_batch_fifo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_subtotals_modified).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_auto_weight).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_common_plastic_basket).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_balance).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_payment_days).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_credit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_negative_stock).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sales_fee).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_self_type_setting).setOnClickListener(this)
        // This row is only visible while the sales fee switch is on (see setSwitchSetting and
        // updateShopSet), so its clicks only arrive in that state.
        findViewById<LinearLayout>(R.id.ll_sell_open_service_fee_modify).setOnClickListener(this)

        setSwitchSetting()
    }

    /**
     * 单店多店模式切换
     */
    private fun freshSingleMode(isSingle: Boolean, tvSingle: TextView, tvShop: TextView) {
        // Selecting single mode highlights tvSingle and greys tvShop; the else branch is the
        // mirror image. Background resource 0 removes the selected drawable from the tab being
        // deselected.
        if (isSingle) {
            tvSingle.setBackgroundResource(R.drawable.bg_tab_selected)
            tvSingle.setTextColor(Color.WHITE)
            tvSingle.paint.isFakeBoldText = true

            tvShop.setBackgroundResource(0)
            tvShop.setTextColor(resources.getColor(R.color.color_6b7280))
            tvShop.paint.isFakeBoldText = false

            // The two panels are exclusive: tb_type together with scroll_view forms the
            // single-mode panel, and ll_shop_setting is the shop panel.
            tb_type.visibility = View.VISIBLE
            scroll_view.visibility = View.VISIBLE
            ll_shop_setting.visibility = View.GONE
        } else {
            tvShop.setBackgroundResource(R.drawable.bg_tab_selected)
            tvShop.setTextColor(Color.WHITE)
            tvShop.paint.isFakeBoldText = true

            tvSingle.setBackgroundResource(0)
            tvSingle.setTextColor(resources.getColor(R.color.color_6b7280))
            tvSingle.paint.isFakeBoldText = false

            tb_type.visibility = View.GONE
            scroll_view.visibility = View.GONE
            ll_shop_setting.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the three tabs and selects the first. Then links tab taps to scroll positions, and
     * scroll positions back to the selected tab.
     */
    override fun onLoad() {
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i]))
        }
        tb_type.setTabData(mTabEntities)
        // Tab 0 matches both the scroll view starting at its top and the initial initPosition of
        // 0.
        tb_type.currentTab = 0

        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        // fullScroll with FOCUS_UP jumps straight to the top of the content.
                        scroll_view.fullScroll(ScrollView.FOCUS_UP)
                    }
                    1 -> {
                        // Posted so the scroll runs on a later message, after the current layout
                        // pass has placed the title; the title's top is used directly as the
                        // scroll offset.
                        scroll_view.post { scroll_view.scrollTo(0, tv_title_product.top) }
                    }
                    2 -> {
                        scroll_view.post { scroll_view.scrollTo(0, tv_title_order.top) }
                    }
                }
                // Recording the tapped tab lets setTabLayoutAttr skip a redundant update when the
                // resulting scroll lands in the same section.
                initPosition = position
            }

            // Reselecting a tab does nothing; the scroll position is left where it is.
            override fun onTabReselect(position: Int) {

            }
        })

        // Maps the vertical scroll offset to a section: above tv_title_product's top is tab 0,
        // from there up to tv_title_order's top is tab 1, and from tv_title_order's top on is tab
        // 2. Example: with titles at 800 and 1600, scrollY 300 gives tab 0, 1000 gives tab 1 and
        // 1700 gives tab 2.
        scroll_view.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val globe = Rect()
            if (scrollY >= tv_title_product.top && scrollY < tv_title_order.top) {
                // Inside the product range, tab 2 is chosen as soon as any part of v_print is on
                // screen, because getLocalVisibleRect returns false only when the view is fully
                // out of view. So the order tab can light up before scrollY reaches
                // tv_title_order.
                if (v_print.getLocalVisibleRect(globe)) {
                    setTabLayoutAttr(2)
                } else {
                    setTabLayoutAttr(1)
                }
            } else if (scrollY >= tv_title_order.top) {
                setTabLayoutAttr(2)
            } else {
                setTabLayoutAttr(0)
            }
        }
    }

    /**
     * Changes the selected tab only when the section differs from initPosition, so repeated scroll
     * events within one section leave tb_type alone.
     */
    private fun setTabLayoutAttr(position: Int) {
        if (initPosition != position) {
            initPosition = position
            tb_type.currentTab = initPosition
        }
    }

    /**
     * 初始化各开关设置
     */
    private fun setSwitchSetting() {
        //业务种类
        val goodsTypeStr = StringBuilder()
        // The business type label lists each enabled kind followed by "、", then drops the trailing
        // separator. With both enabled, "自营、代卖、" becomes "自营、代卖". If neither is enabled,
        // tv_business_type keeps its layout text.
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            goodsTypeStr.append("自营、")
        }
        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            goodsTypeStr.append("代卖、")
        }
        if (goodsTypeStr.isNotEmpty()) {
            // delete removes the last character, which is always the "、" just appended, since the
            // builder is non-empty here.
            tv_business_type.text = goodsTypeStr.delete(goodsTypeStr.length - 1, goodsTypeStr.length)
        }

        //默认开单方式
        sv_default_single_mode.isChecked = SalesSettingsUtils.isDefaultSingleMode()
        // Pattern for the plain switches below: the state is set before the listener is attached,
        // so initialising sends nothing. Each change is written to SalesSettingsUtils first, then
        // updateSalesSettings() with no type sends SalesSettingsUtils.systemSettings as it stands.
        sv_default_single_mode.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setDefaultSingleMode(isChecked)
            updateSalesSettings()
        }
        //先选货后选客户
        sv_goods_before_data.isChecked = SalesSettingsUtils.isGoodsBeforeData()
        sv_goods_before_data.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setGoodsBeforeData(isChecked)
            updateSalesSettings()
        }
        //批次先进先出
        sv_batch_fifo.isChecked = SalesSettingsUtils.isBatchFifo()
        //扣笼
        sv_pref_tare.isChecked = SalesSettingsUtils.isOpenTare()
        // Turning tare off also stores many-tare as off and unchecks sv_many_tare. Turning it on
        // only makes sv_many_tare clickable again, leaving its state untouched.
        sv_pref_tare.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setOpenTare(isChecked)
            if (isChecked) {
                sv_many_tare.isClickable = true
            } else {
                SalesSettingsUtils.setOpenTareMore(false)
                sv_many_tare.isChecked = false
            }
            updateSalesSettings()
        }
        //多笼
        sv_many_tare.isChecked = SalesSettingsUtils.isOpenTareMore()
        sv_many_tare.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Enabling many-tare pulls tare on as well, both on screen and in storage, so
                // many-tare is not left on while tare is off.
                if (!sv_pref_tare.isChecked) {
                    sv_pref_tare.isChecked = true
                    SalesSettingsUtils.setOpenTare(true)
                }
            }
            SalesSettingsUtils.setOpenTareMore(isChecked)
            updateSalesSettings()

        }
        //多次销售
        sv_many_weight.isChecked = SalesSettingsUtils.isManyWeigh()
        sv_many_weight.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setManyWeigh(isChecked)
            updateSalesSettings()
        }
        //均摊销售
        sv_average_weight.isChecked = SalesSettingsUtils.isAverageWeight()
        sv_average_weight.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setAverageWeight(isChecked)
            updateSalesSettings()
        }
        //销售语音提示
        sv_open_voice_prompt.isChecked = SalesSettingsUtils.isVoicePrompt()
        sv_open_voice_prompt.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setVoicePrompt(isChecked)
            updateSalesSettings()
        }
        //小计可修改
        tv_subtotals_modified.setOnClickListener {
            // Each tap builds a fresh 240dp-wide tip popup from dialog_settled_tip2 and shows it
            // next to the label.
            val popView = layoutInflater.inflate(R.layout.dialog_settled_tip2, null)
            val popWindow = PopupWindow(popView, DensityUtil.dip2px(this, 240f), LinearLayout.LayoutParams.WRAP_CONTENT)
            popWindow.isOutsideTouchable = true

            popView.findViewById<TextView>(R.id.tv_content).text = "倒推的单价或重量有可能出现小数点后2位数误差"

            val viewTri = popView.findViewById<View>(R.id.view_tri)
            val layoutParams = viewTri.layoutParams as LinearLayout.LayoutParams
            // The pointer triangle is shifted 120dp from the popup's left edge; the auto-weight
            // tip below uses 90dp.
            layoutParams.leftMargin = DensityUtil.dip2px(this, 120f)
            viewTri.layoutParams = layoutParams

            // Shown 20dp right of the label's left edge and 80dp above its bottom edge, so the tip
            // rises over the label instead of dropping below it.
            popWindow.showAsDropDown(tv_subtotals_modified, DensityUtil.dip2px(this, 20f), -DensityUtil.dip2px(this, 80f))
        }
        // ll_auto_weight is only shown while subtotal editing is on; the type 1 success branch in
        // updateSalesSettings keeps this rule after each toggle.
        sv_subtotals_modified.isChecked = SalesSettingsUtils.isSubtotalsModified()
        if (sv_subtotals_modified.isChecked) {
            ll_auto_weight.visibility = View.VISIBLE
        } else {
            ll_auto_weight.visibility = View.GONE
        }
        //自动修改重量
        tv_auto_weight.setOnClickListener {
            val popView = layoutInflater.inflate(R.layout.dialog_settled_tip2, null)
            val popWindow = PopupWindow(popView, DensityUtil.dip2px(this, 240f), LinearLayout.LayoutParams.WRAP_CONTENT)
            popWindow.isOutsideTouchable = true

            popView.findViewById<TextView>(R.id.tv_content).text = "输入小计和单价，推算重量，只针对非标定和散装商品"

            val viewTri = popView.findViewById<View>(R.id.view_tri)
            val layoutParams = viewTri.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = DensityUtil.dip2px(this, 90f)
            viewTri.layoutParams = layoutParams

            popWindow.showAsDropDown(tv_auto_weight, DensityUtil.dip2px(this, 20f), -DensityUtil.dip2px(this, 80f))
        }
        // Like sv_subtotals_modified, sv_auto_weight has no change listener here; both are flipped
        // only when their row click succeeds on the server.
        sv_auto_weight.isChecked = SalesSettingsUtils.isAutoWeight()
        //销售建议价
        sv_recommend_price.isChecked = SalesSettingsUtils.isRecommendPrice()
        sv_recommend_price.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setRecommendPrice(isChecked)
            updateSalesSettings()
        }
        // 空秤变零
        sv_empty_weight.isChecked = SalesSettingsUtils.isSetWeightZero()
        sv_empty_weight.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setWeightZero(isChecked)
            updateSalesSettings()
        }
        // 快速重复点击预览单
        sv_show_preview.isChecked = SalesSettingsUtils.isShowPreview()
        sv_show_preview.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setShowPreview(isChecked)
            updateSalesSettings()
        }
        //手动启动筐种
        sv_plastic_basket_select.isChecked = SalesSettingsUtils.isOpenPlasticBox()
        sv_plastic_basket_select.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setOpenPlasticBox(isChecked)
            updateSalesSettings()
        }
        //提前收费
        sv_advance_charge.isChecked = SalesSettingsUtils.isOpenExtraCharge()
        sv_advance_charge.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setOpenExtraCharge(isChecked)
            updateSalesSettings()
        }
        //抹零
        sv_floor_amount.isChecked = SalesSettingsUtils.isOpenFloorAmount()
        sv_floor_amount.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setOpenFloorAmount(isChecked)
            updateSalesSettings()
        }
        // 默认数量
        sv_quantity_display.isChecked = SalesSettingsUtils.isQuantityDisplay()
        sv_quantity_display.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setQuantityDisplay(isChecked)
            updateSalesSettings()
        }
        // 默认重量
        sv_weight_display.isChecked = SalesSettingsUtils.isWeightDisplay()
        sv_weight_display.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setWeightDisplay(isChecked)
            updateSalesSettings()
        }
        //配送状态
        sv_delivery_status.isChecked = SalesSettingsUtils.isOpenDelivery()
        sv_delivery_status.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setDelivery(isChecked)
            updateSalesSettings()
        }
        //干活人员
        sv_sell_user.isChecked = SalesSettingsUtils.isOpenSellUser()
        sv_sell_user.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setOpenSellUser(isChecked)
            updateSalesSettings()
        }
        //车牌号
        sv_car_number.isChecked = SalesSettingsUtils.isOpenCarCode()
        sv_car_number.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setOpenCarCode(isChecked)
            updateSalesSettings()
        }
        //送货员
        sv_deliveryman.isChecked = SalesSettingsUtils.isDeliveryman()
        sv_deliveryman.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setDeliveryman(isChecked)
            updateSalesSettings()
        }
        // 直接打印
        sv_print.isChecked = SalesSettingsUtils.isDirectPrint()
        sv_print.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setDirectPrint(isChecked)
            updateSalesSettings()
        }
        //开启广播
        sv_open_radio.isChecked = SalesSettingsUtils.isOpenRadio()
        sv_open_radio.setOnCheckedChangeListener { _, isChecked ->
            SalesSettingsUtils.setOpenRadio(isChecked)
            updateSalesSettings()
        }

        // 单据设置
        val shopSettings = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        sv_payment_days.isChecked = shopSettings?.isShowPaymentDays == "1"
        sv_credit.isChecked = shopSettings?.isShowRiskAmount == "1"
        sv_balance.isChecked = shopSettings?.isShowOwedAmount == "1"
        // The negative stock row only shows when SystemSettingsUtils.isCancelBatchStock() is true,
        // whatever its stored flag is.
        ll_negative_stock.visibility = if (SystemSettingsUtils.isCancelBatchStock()) View.VISIBLE else View.GONE
        sv_negative_stock.isChecked = shopSettings?.noBatchCancelStock == "1"
        sv_sales_fee.isChecked = shopSettings?.isShowSellFee == "1"
        // The rounding choice and the fee-modify row are only shown while the sales fee switch is
        // on.
        ll_value_method.visibility = if (sv_sales_fee.isChecked) View.VISIBLE else View.GONE
        ll_sell_open_service_fee_modify.visibility = if (sv_sales_fee.isChecked) View.VISIBLE else View.GONE
        sv_sell_open_service_fee_modify.isChecked = shopSettings?.isFeeCanChange == "1"
        // feeType "1", "2" and "3" select round, round down and round up; any other value, or
        // none, leaves the group as laid out. This runs before the listener below is attached, so
        // it sends nothing.
        when(shopSettings?.feeType) {
            "1"-> rg_rounding.check(R.id.rb_rounding)
            "2"-> rg_rounding.check(R.id.rb_round_down)
            "3"-> rg_rounding.check(R.id.rb_round_up)
        }
        // Picking a rounding option sends a ShopSetEntity carrying only feeType; an id not listed
        // leaves feeType unset.
        rg_rounding.setOnCheckedChangeListener { _, checkedId ->
            val shopSetEntity = ShopSetEntity()
            when(checkedId) {
                R.id.rb_rounding -> shopSetEntity.feeType = "1"
                R.id.rb_round_down -> shopSetEntity.feeType = "2"
                R.id.rb_round_up -> shopSetEntity.feeType = "3"
            }
            updateShopSet(shopSetEntity)
        }
    }

    /**
     * 更新销售设置
     */
    private fun updateSalesSettings(isOpen: Boolean, isBatchSet: Boolean) {
        // Requests the opposite of the current switch state. isOpen is the switch state when the
        // row was tapped: true writes "0" and false writes "1". The value goes to isBatchFifo, or
        // to isFifo when isBatchSet is false. Local flags change only in onSucceed.
        val systemSettings = SalesSettingsUtils.systemSettings
        if (isBatchSet) {
            systemSettings.isBatchFifo = if (isOpen) "0" else "1"
        } else {
            systemSettings.isFifo = if (isOpen) "0" else "1"
        }
        SystemConfigService.updateSalesSettings(systemSettings)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(response: Any) {
                    if (isBatchSet) {
                        // On success the stored flag becomes !isOpen and sv_batch_fifo is
                        // refreshed from storage. Example: tapping a checked switch sends "0",
                        // then stores false and unchecks it. For isBatchSet false only the goods
                        // flag is stored and no switch is refreshed.
                        SalesSettingsUtils.setBatchFifo(!isOpen)
                        sv_batch_fifo.isChecked = SalesSettingsUtils.isBatchFifo()
                    } else {
                        SalesSettingsUtils.setGoodsFifo(!isOpen)
                    }
                }

                // Hands this activity to HttpObserver as the Context for its progress display.
                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    /**
     * 更新销售设置
     */
    private fun updateSalesSettings(switchType: Int? = null) {
        // With switchType 1 or 2, the request carries the inverse of the matching switch: "0" if
        // it is checked, "1" if not. With null or any other value nothing is changed, and the
        // current systemSettings is sent as is; this is how the plain switch listeners save.
        val systemSettings = SalesSettingsUtils.systemSettings
        when(switchType) {
            1 -> {
                systemSettings.isCanEditAmount = if (sv_subtotals_modified.isChecked) "0" else "1"
            }
            2 -> {
                systemSettings.isAutoWeight = if (sv_auto_weight.isChecked) "0" else "1"
            }
        }

        SystemConfigService.updateSalesSettings(systemSettings)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(response: Any) {
                    // Only on success do types 1 and 2 flip their switch and store the new state,
                    // so a request that never succeeds leaves the switch as it was. Type 1 also
                    // shows or hides ll_auto_weight to match.
                    when(switchType) {
                        1 -> {
                            sv_subtotals_modified.isChecked = !sv_subtotals_modified.isChecked
                            SalesSettingsUtils.setSubtotalsModified(sv_subtotals_modified.isChecked)
                            if (sv_subtotals_modified.isChecked) {
                                ll_auto_weight.visibility = View.VISIBLE
                            } else {
                                ll_auto_weight.visibility = View.GONE
                            }
                        }
                        2 -> {
                            sv_auto_weight.isChecked = !sv_auto_weight.isChecked
                            SalesSettingsUtils.setAutoWeight(sv_auto_weight.isChecked)
                        }
                    }
                    // Every successful call, whatever the type, sets the result to RESULT_OK with
                    // an empty Intent for a caller waiting on this screen.
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK and non-null data are handled.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                4097 -> {//默认仓库
                    // The previous warehouse id is read before setGlobalWarehouse overwrites it
                    // below; moving that call above this line would lose the old id.
                    val warehouseId = SpUtils.getString("sp_global_warehouse_id")
                    val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?

                    tv_default_warehouse.text = warehouse?.name
                    // With a previous warehouse, its goods data is saved first. When the chosen
                    // warehouse differs, the chosen one's goods data is restored, using "" if the
                    // result carries no warehouse id. With no previous id nothing is saved or
                    // restored.
                    if (!TextUtils.isEmpty(warehouseId)) {
                        DataUtils.saveGoodsData(warehouseId)
                        //仓库改变时恢复所选仓库的商品数据
                        if (warehouseId != warehouse?.warehouseId) DataUtils.restoreGoodsData(warehouse?.warehouseId ?: "")
                    }
                    // Stores the chosen warehouse with empty strings in place of missing fields,
                    // then posts an empty Warehouse on the default EventBus so its subscribers are
                    // told of the change.
                    SpEntityUtil.setGlobalWarehouse(warehouse?.warehouseId ?: "", warehouse?.name ?: "", warehouse?.type
                        ?: "")
                    EventBus.getDefault().post(Warehouse())
                }
                4162 -> {//选择经营商品
                    // Rebuilds the business type label after the goods type screen returns, the
                    // same way setSwitchSetting does; if both kinds are now off, the label keeps
                    // its previous text.
                    val goodsTypeStr = StringBuilder()
                    if (SalesSettingsUtils.isOpenGoodsSelf()) {
                        goodsTypeStr.append("自营、")
                    }
                    if (SalesSettingsUtils.isOpenGoodsAgent()) {
                        goodsTypeStr.append("代卖、")
                    }
                    if (goodsTypeStr.isNotEmpty()) {
                        tv_business_type.text = goodsTypeStr.delete(goodsTypeStr.length - 1, goodsTypeStr.length)
                    }
                }
            }
        }
    }

    /**
     * Dispatches clicks from the views registered in onInit. Navigation rows start other screens;
     * the switch rows send update requests rather than toggling their switches directly.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_business_type -> {//经营商品类型
                val intent = Intent(this, SettingsGoodsSelectActivity::class.java)
                startActivityForResult(intent, 4162)
            }
            R.id.ll_sale_type -> {
                val intent = Intent(this, SettingsSaleModeSelectActivity::class.java)
                startActivityForResult(intent, 4163)
            }
            R.id.ll_default_warehouse -> {//默认仓库
                // Passes the id of the current global warehouse, or null if none is stored.
                WarehouseListActivity.startFilterWarehouse(this, null, SpEntityUtil.getGlobalWarehouse()?.warehouseId)
            }
            R.id.tv_common_goods -> {//常用商品设置
                startActivity(Intent(this, SettingsCommonGoodsActivity::class.java))
            }
            R.id.tv_common_account -> {//常用账户设置
                val intent = Intent(this, CommonAccountSettingActivity::class.java)
                intent.putExtra("object_boolean", false)
                startActivity(intent)
            }
            R.id.tv_common_plastic_basket -> {//常用筐种设置
                val intent = Intent(this, CommonPlasticBasketActivity::class.java)
                intent.putExtra("object_boolean", false)
                startActivity(intent)
            }
            R.id.tv_common_fee -> {//常用费用项
                startActivity(Intent(activity, PpaymentAdvanceActivity::class.java))
            }
            R.id.ll_batch_fifo -> {//批次先进先出
                // The switch's current state goes in as isOpen; updateSalesSettings requests the
                // opposite and sets the switch itself on success.
                updateSalesSettings(sv_batch_fifo.isChecked, true)
            }
            R.id.ll_subtotals_modified -> {
                updateSalesSettings(1)
            }
            R.id.ll_auto_weight -> {
                updateSalesSettings(2)
            }
            R.id.ll_payment_days -> {
                // Shop toggles read the cached value and send its opposite in a fresh
                // ShopSetEntity. Anything but "1", including a missing cache, sends "1"; "1" sends
                // "0".
                val shopSetEntity = ShopSetEntity()
                val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                shopSetEntity.isShowPaymentDays = if (shopSet?.isShowPaymentDays != "1") "1" else "0"
                updateShopSet(shopSetEntity)
            }
            R.id.ll_credit -> {
                val shopSetEntity = ShopSetEntity()
                val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                shopSetEntity.isShowRiskAmount = if (shopSet?.isShowRiskAmount != "1") "1" else "0"
                updateShopSet(shopSetEntity)
            }
            R.id.ll_balance -> {
                val shopSetEntity = ShopSetEntity()
                val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                shopSetEntity.isShowOwedAmount = if (shopSet?.isShowOwedAmount != "1") "1" else "0"
                updateShopSet(shopSetEntity)
            }
            R.id.ll_negative_stock -> {
                val shopSetEntity = ShopSetEntity()
                val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                shopSetEntity.noBatchCancelStock = if (shopSet?.noBatchCancelStock != "1") "1" else "0"
                updateShopSet(shopSetEntity)
            }
            R.id.ll_sales_fee -> {
                val shopSetEntity = ShopSetEntity()
                val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                // The sales fee toggle also sends the currently checked rounding choice, if any,
                // alongside the new flag.
                shopSetEntity.isShowSellFee = if (shopSet?.isShowSellFee != "1") "1" else "0"
                when {
                    rb_rounding.isChecked -> shopSetEntity.feeType = "1"
                    rb_round_down.isChecked -> shopSetEntity.feeType = "2"
                    rb_round_up.isChecked -> shopSetEntity.feeType = "3"
                }
                updateShopSet(shopSetEntity)
            }
            R.id.ll_sell_open_service_fee_modify -> {
                val shopSetEntity = ShopSetEntity()
                val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                shopSetEntity.isFeeCanChange = if (shopSet?.isFeeCanChange != "1") "1" else "0"
                updateShopSet(shopSetEntity)
            }
            R.id.tv_self_type_setting -> {
                startActivity(Intent(this, SelfTypeSettingActivity::class.java))
            }
        }
    }

    /**
     * Sends a partial ShopSetEntity. Once observe delivers the response, each non-null field of
     * the request is merged into the cached "sp_shop_settings", the matching switch is updated,
     * and the cache is written back. Fields left null in the request keep their cached values.
     */
    private fun updateShopSet(shopSetEntity: ShopSetEntity) {
        SystemConfigService.updateShopSet(shopSetEntity).observe(this) { _ ->
            val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            shopSetEntity.isShowRiskAmount?.let {
                shopSet.isShowRiskAmount = it
                sv_credit.isChecked = it == "1"
            }
            shopSetEntity.isShowPaymentDays?.let {
                shopSet.isShowPaymentDays = it
                sv_payment_days.isChecked = it == "1"
            }
            shopSetEntity.isShowOwedAmount?.let {
                shopSet.isShowOwedAmount = it
                sv_balance.isChecked = it == "1"
            }
            shopSetEntity.noBatchCancelStock?.let {
                shopSet.noBatchCancelStock = it
                sv_negative_stock.isChecked = it == "1"
            }
            shopSetEntity.isShowSellFee?.let {
                shopSet.isShowSellFee = it
                sv_sales_fee.isChecked = it == "1"
                // The rounding group and the fee-modify row follow the sales fee switch, as in
                // setSwitchSetting.
                ll_value_method.visibility = if (sv_sales_fee.isChecked) View.VISIBLE else View.GONE
                ll_sell_open_service_fee_modify.visibility = if (sv_sales_fee.isChecked) View.VISIBLE else View.GONE
            }
            shopSetEntity.isFeeCanChange?.let {
                shopSet.isFeeCanChange = it
                sv_sell_open_service_fee_modify.isChecked = it == "1"
            }
            when {
                rb_rounding.isChecked -> shopSet.feeType = "1"
                rb_round_down.isChecked -> shopSet.feeType = "2"
                rb_round_up.isChecked -> shopSet.feeType = "3"
            }

            SpUtils.put("sp_shop_settings", shopSet)
        }
    }

    companion object {

        /**
         * Starts this screen with startActivity, so no caller receives the result set in
         * updateSalesSettings.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingSaleActivity::class.java))
        }
    }
}
