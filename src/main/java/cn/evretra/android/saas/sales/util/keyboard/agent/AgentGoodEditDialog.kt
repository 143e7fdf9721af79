/*
 * Shows a bottom sheet where a goods item for an agent order is edited: source code, package
 * count, weight, suggested price, and two commissions (agent fee and sales commission), each with
 * its own unit. showDialogForAgent inflates the layout, binds the views, fills them from the
 * GoodsItem and, for new items, asynchronously overwrites the commission fields with server
 * defaults picked by getCommissionRule. One focus listener and one text watcher, shared by four
 * inputs, toggle each field's clear icon through clickPosition. Confirming validates count or
 * weight, converts units and hands the values to OnClickListener before dismissing; show() must
 * come after showDialogForAgent, which builds the dialog.
 */
package cn.evretra.android.saas.sales.util.keyboard.agent

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SoftKeyboardUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentCommissionSet
import cn.evretra.android.saas.sales.entity.AgentSet
import cn.evretra.android.saas.sales.entity.CommissionEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductCommissionSelectAdapter
import cn.evretra.android.saas.sales.util.Constant.KG
import cn.evretra.android.saas.sales.util.Constant.PACKAGE_
import cn.evretra.android.saas.sales.util.Constant.PERCENT
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.TransformUtil.isBulk
import cn.evretra.android.saas.sales.util.TransformUtil.isCalibration
import cn.evretra.android.saas.sales.util.TransformUtil.isFixedMultiUnit
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * Serves as the focus listener and text watcher for the source code, price, agent fee and sales
 * commission inputs at once, so the callbacks must tell the fields apart by view id or by
 * clickPosition.
 */
class AgentGoodEditDialog : View.OnFocusChangeListener, TextWatcher {

    private lateinit var mContext: BaseActivity
    /**
     * Created in showDialogForAgent; stays null until then, so show() does nothing if called
     * first.
     */
    private var dialog: DialogPlus? = null
    /**
     * One of KG, PACKAGE_ or PERCENT once initData has run, later changed by server defaults or by
     * the unit picker; setConfirmData passes it with !! to onConfirm.
     */
    private var agentComUnit: String? = null
    private var sellComUnit: String? = null
    /**
     * Holds the last server response from getAgentCommissionSet; assigned only for new items.
     */
    var commissionSet: AgentCommissionSet? = null
    var product: GoodsItem? = null
    /**
     * Used by getCommissionRule to match a rule's owner_id; null or empty means no per-owner rule
     * can match.
     */
    var ownId: String? = null//当前客户的id 或分组Id
    /**
     * Tracks which input last gained focus: 1 source code, 2 suggested price, 3 agent fee, 4 sales
     * commission, 0 before any focus. afterTextChanged relies on it because the shared watcher is
     * not told which field changed.
     */
    private var clickPosition: Int = 0

    var onClickListener: OnClickListener? = null

    /**
     * Returns this so the listener can be set in the same chain as showDialogForAgent and show.
     */
    fun withOnClickListener(onClickListener: OnClickListener): AgentGoodEditDialog {
        this.onClickListener = onClickListener
        return this
    }

    /**
     * Receives the result of the dialog; onConfirm is called only after validation passes, and the
     * dialog dismisses itself after either callback.
     */
    interface OnClickListener {

        /**
         * @param count      建议数量
         * @param weight     建议重量
         * @param price   建议售价
         * @param agentCom      代仓费
         * @param agentComUnit      代仓费单位
         * @param sellCom      销售佣金
         * @param sellComUnit      销售佣金单位
         * @param sourceCode      产地
         */
        fun onConfirm(count: String?, weight: Double, price: Double,
                      agentCom: String?,agentComUnit: String,sellCom: String?,sellComUnit: String,
                      sourceCode: String?)

        /**
         * Called from the delete button, which is visible only when isSelect was true; the dialog
         * then hides the keyboard and dismisses.
         */
        fun onDelete()
    }



    /**
     * @param context     context
     * @param item     GoodsItem
     * @param isCabinet    true时隐藏代仓费
     * @param isSelect    true已配货商品
     * @param isNew    true是新增商品
     * @param ownId    当前客户的id 或分组Id
     */
    fun showDialogForAgent(context: BaseActivity, item: GoodsItem?, isCabinet: Boolean, isSelect: Boolean,
                           isNew: Boolean=false,ownId: String?=null): AgentGoodEditDialog {
        // mContext must be set before initView, which reads the window metrics from it, and before
        // any network call that binds to its lifecycle.
        mContext = context
        product = item
        this.ownId = ownId
        val view = View.inflate(context, R.layout.layout_agent_good_edit_dialog, null)
        // initView must run before initData: initData writes to the lateinit views, and touching
        // one that has not been assigned throws.
        initView(view,isCabinet, isSelect)
        initData(item)
        if (isNew) {
            // The request finishes after the dialog is built, so its values replace whatever
            // initData put in the commission fields for a new item.
            getAgentCommissionSet()
        }
        // Listeners are attached only after initData, so the initial setText calls do not reach
        // afterTextChanged; the later async setText calls from getAgentCommissionSet do.
        etSourceCode.onFocusChangeListener = this
        etSuggestPrice.onFocusChangeListener = this
        etAgentCom.onFocusChangeListener = this
        etSellCom.onFocusChangeListener = this

        etSourceCode.addTextChangedListener(this)
        etSuggestPrice.addTextChangedListener(this)
        etAgentCom.addTextChangedListener(this)
        etSellCom.addTextChangedListener(this)

        // setCancelable(false) keeps touches outside the sheet from closing it; only the close,
        // delete and confirm buttons and the back key close it.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {
                            // Some ids come from a different R class than the rest; both resolve
                            // to views in the same inflated layout.
                            com.iyuhu.trade.erp.R.id.iv_close -> {
                                dialog.dismiss()
                            }
                            R.id.iv_delete_agent_com -> {
                                etAgentCom.setText(null)
                            }
                            R.id.iv_delete_sell_com -> {
                                etSellCom.setText(null)
                            }
                            R.id.iv_delete_source_code -> {
                                etSourceCode.setText(null)
                            }
                            R.id.iv_delete_suggest_price -> {
                                etSuggestPrice.setText(null)
                            }
                            R.id.tv_agent_com_select -> {
                                // Opens the unit picker for the agent fee; the product type
                                // decides which units are offered.
                                showComListDialog(true,item?.isFixed)
                            }
                            com.iyuhu.trade.erp.R.id.tv_confirm -> {
                                // Validation happens inside setConfirmData, which returns early
                                // and leaves the dialog open when count or weight is missing.
                                this@AgentGoodEditDialog.setConfirmData(item?.isFixed)
                            }
                            com.iyuhu.trade.erp.R.id.tv_delete -> {
                                if (onClickListener != null) {
                                    onClickListener!!.onDelete()
                                }
                                SoftKeyboardUtils.hideSoftInput(mContext)

                                dialog.dismiss()
                            }
                            R.id.tv_package_sub -> {
                                GoodUtil.calculationNumber(etPackage, false)
                            }
                            R.id.tv_package_add -> {
                                GoodUtil.calculationNumber(etPackage, true)
                            }
                            R.id.tv_weight_sub -> {
                                // Weight for fixed items is not editable, so the plus and minus
                                // buttons are ignored; the package buttons have no such check.
                                if (TransformUtil.isFixed(item?.isFixed)) {
                                    return
                                }
                                GoodUtil.calculationNumber(etWeight, false)
                            }
                            R.id.tv_weight_add -> {
                                if (TransformUtil.isFixed(item?.isFixed)) {
                                    return
                                }
                                GoodUtil.calculationNumber(etWeight, true)
                            }
                            R.id.tv_sell_com_select -> {
                                showComListDialog(false, item?.isFixed)
                            }
                        }
                    }
                })
                .setOnBackPressListener {
                    // Back press dismisses the sheet without calling either callback, so any edits
                    // are dropped.
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }
                }
                .create()


        return this
    }

    /**
     * Fetches the default commission settings and, when a default rule applies, fills the unit
     * label, unit field and value for each commission. owner_agent_set drives the agent fee and
     * custom_agent_set the sales commission, each only when its is_default is "1". A rule's unit
     * is taken only if it fits the product: KG is skipped for fixed multi-unit goods, PACKAGE_ for
     * bulk goods, PERCENT always fits. If nothing fits, the unit from initData stays and the field
     * keeps its value.
     */
    private fun getAgentCommissionSet() {
        val agentSellComObservable = StockService.getAgentSellSet().compose(ResponseTransformer.transform<AgentCommissionSet>())

        // The subscription is composed with the activity's bindUntilDestroy, so its lifetime
        // follows mContext.
        agentSellComObservable.compose(mContext.bindUntilDestroy<AgentCommissionSet>())
                .subscribe(object : HttpObserver<AgentCommissionSet>() {
                    override fun onSucceed(value: AgentCommissionSet) {

                        commissionSet = value
                        if (commissionSet != null) {

                            if (commissionSet!!.owner_agent_set != null) {//客户提成设置
                                if (commissionSet!!.owner_agent_set!!.is_default == "1") {
                                    val rule = getCommissionRule(commissionSet!!.owner_agent_set)
                                    if (rule != null) {
                                        if (rule.commission_unit == KG && !isFixedMultiUnit(product?.isFixed)) {
                                            agentComUnit = KG
                                            tvAgentComSelect.text = "元/" + SystemSettingsUtils.getWeightUnit()
                                            // For KG the stored commission is converted with
                                            // UnitUtils before display; package and percent values
                                            // are shown as stored, formatted with 2 as the digit
                                            // argument.
                                            etAgentCom.setText(NumberUtils.toString(UnitUtils.getOwnerCommissionWithUnit(KG, rule.commission ?: ""),2))
                                        } else if (rule.commission_unit == PACKAGE_ && !isBulk(product?.isFixed)) {
                                            agentComUnit = PACKAGE_
                                            tvAgentComSelect.text = "元/件"
                                            etAgentCom.setText(NumberUtils.toString(rule.commission,2))
                                        } else if (rule.commission_unit == PERCENT) {
                                            agentComUnit = PERCENT
                                            tvAgentComSelect.text = "%"
                                            etAgentCom.setText(NumberUtils.toString(rule.commission,2))
                                        }
                                    }
                                }
                            }
                            if (commissionSet!!.custom_agent_set != null) {//送货单提成设置
                                if (commissionSet!!.custom_agent_set!!.is_default == "1") {
                                    val rule = getCommissionRule(commissionSet!!.custom_agent_set)
                                    if (rule != null) {
                                        if (rule.commission_unit == KG && !isFixedMultiUnit(product?.isFixed)) {
                                            sellComUnit = KG
                                            tvSellComSelect.text = "元/" + SystemSettingsUtils.getWeightUnit()
                                            etSellCom.setText(NumberUtils.toString(UnitUtils.getOwnerCommissionWithUnit(KG, rule.commission ?: ""),2))
                                        } else if (rule.commission_unit == PACKAGE_ && !isBulk(product?.isFixed)) {
                                            sellComUnit = PACKAGE_
                                            tvSellComSelect.text = "元/件"
                                            etSellCom.setText(NumberUtils.toString(rule.commission,2))
                                        } else if (rule.commission_unit == PERCENT) {
                                            sellComUnit = PERCENT
                                            tvSellComSelect.text = "%"
                                            etSellCom.setText(NumberUtils.toString(rule.commission,2))
                                        }
                                    }
                                }
                            }

                        }

                    }
                })
    }

    // 多条规则匹配时取最后一条
    private fun getCommissionRule(agentSet: AgentSet?): AgentSet.Rule? {
        // assign_type decides how the rule is matched. "0" uses the only rule, and only when the
        // list holds exactly one; with two or more it returns null. "1" matches owner_id to ownId.
        // "2" needs both owner_id and product_id to match. Any other value matches product_id
        // alone. Example: assign_type "2", ownId "7", rules [(7, p1), (7, p2)] and productId p2
        // gives the second rule.
        var rule: AgentSet.Rule? = null
        if (agentSet != null) {
            if (agentSet.assign_type=="0" ){//统一设置
                if (agentSet.rules!=null&&agentSet.rules!!.size==1){
                    rule = agentSet.rules!![0]
                }
            }else if (agentSet.assign_type=="1" ){//按客户设置
                if (agentSet.rules!=null){
                    agentSet.rules!!.forEach {
                        // The isNullOrEmpty check means a null or empty ownId never matches, even
                        // against a rule whose owner_id is also null.
                        if (it.owner_id==ownId&&!ownId.isNullOrEmpty()){
                            rule = it
                        }
                    }
                }
            }else if (agentSet.assign_type=="2" ){//按单个商品设置
                if (agentSet.rules!=null){
                    agentSet.rules!!.forEach {
                        if (it.owner_id==ownId&&!ownId.isNullOrEmpty()){
                            if (it.product_id==product?.productId){
                                rule = it
                            }
                        }
                    }
                }
            }else{
                if (agentSet.rules!=null){
                    agentSet.rules!!.forEach {
                        if (it.product_id==product?.productId){
                            rule = it
                        }
                    }
                }
            }
        }
        // Returns null when agentSet is null, rules is null or nothing matches; callers then leave
        // the field unchanged.
        return rule
    }

    private lateinit var tvGoodsName: TextView
    private lateinit var tvDelete: TextView

    private lateinit var llRoot: LinearLayout
    private lateinit var llSourceCode: LinearLayout
    private lateinit var etSourceCode: EditText
    private lateinit var llPackage: LinearLayout
    private lateinit var tvPackageSub: TextView
    private lateinit var etPackage: EditText
    private lateinit var tvPackageAdd: TextView
    private lateinit var llWeight: LinearLayout
    private lateinit var tvWeightUnit: TextView
    private lateinit var tvWeightSub: TextView
    private lateinit var etWeight: EditText
    private lateinit var tvWeightAdd: TextView
    private lateinit var llSuggestPrice: LinearLayout
    private lateinit var etSuggestPrice: EditText
    private lateinit var llAgentCom: LinearLayout
    private lateinit var tvAgentComSelect: TextView
    private lateinit var etAgentCom: EditText
    private lateinit var llSellCom: LinearLayout
    private lateinit var tvSellComSelect: TextView
    private lateinit var etSellCom: EditText


    private lateinit var ivDeleteSourceCode: ImageView
    private lateinit var ivDeleteSuggestPrice: ImageView
    private lateinit var ivDeleteAgentCom: ImageView
    private lateinit var ivDeleteSellCom: ImageView

    /**
     * Binds every view from the inflated layout and sets height, input rules and visibility; if
     * rootView is null, nothing is bound and the later view accesses in showDialogForAgent throw.
     */
    private fun initView(rootView: View?, isCabinet: Boolean, isSelect: Boolean) {

        if (rootView != null) {
            llRoot = rootView.findViewById(R.id.ll_root)
            tvGoodsName = rootView.findViewById(com.iyuhu.trade.erp.R.id.tv_goods_name)
            tvDelete = rootView.findViewById(com.iyuhu.trade.erp.R.id.tv_delete)

            llSourceCode = rootView.findViewById(R.id.ll_source_code)
            etSourceCode = rootView.findViewById(R.id.et_source_code)

            llPackage = rootView.findViewById(com.iyuhu.trade.erp.R.id.ll_package)
            tvPackageSub = rootView.findViewById(R.id.tv_package_sub)
            etPackage = rootView.findViewById(com.iyuhu.trade.erp.R.id.et_package)
            tvPackageAdd = rootView.findViewById(R.id.tv_package_add)

            llWeight = rootView.findViewById(com.iyuhu.trade.erp.R.id.ll_weight)
            tvWeightUnit = rootView.findViewById(com.iyuhu.trade.erp.R.id.tv_weight_unit)
            tvWeightSub = rootView.findViewById(R.id.tv_weight_sub)
            etWeight = rootView.findViewById(com.iyuhu.trade.erp.R.id.et_weight)
            tvWeightAdd = rootView.findViewById(R.id.tv_weight_add)

            llSuggestPrice = rootView.findViewById(R.id.ll_suggest_price)
            etSuggestPrice = rootView.findViewById(R.id.et_suggest_price)

            llAgentCom = rootView.findViewById(R.id.ll_agent_com)
            tvAgentComSelect = rootView.findViewById(R.id.tv_agent_com_select)
            etAgentCom = rootView.findViewById(R.id.et_agent_com)


            llSellCom = rootView.findViewById(com.iyuhu.trade.erp.R.id.ll_sell_com)
            tvSellComSelect = rootView.findViewById(R.id.tv_sell_com_select)
            etSellCom = rootView.findViewById(com.iyuhu.trade.erp.R.id.et_sell_com)

            ivDeleteSourceCode = rootView.findViewById(R.id.iv_delete_source_code)
            ivDeleteSuggestPrice = rootView.findViewById(R.id.iv_delete_suggest_price)
            ivDeleteAgentCom = rootView.findViewById(R.id.iv_delete_agent_com)
            ivDeleteSellCom = rootView.findViewById(R.id.iv_delete_sell_com)

            val dm = DisplayMetrics()
            mContext.windowManager.defaultDisplay.getMetrics(dm)
            // Fixes the sheet at three quarters of the screen height, e.g. a 1920 px tall display
            // gives 1440 px.
            llRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (dm.heightPixels * 0.75).toInt())
            etPackage.filters = arrayOf<InputFilter>(IntegerValueFilter())
            // This one filters array is shared by weight, agent fee and sales commission; the
            // price field gets its own instance with the same setDigits(2) setting.
            val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            etWeight.filters = filters
            etSuggestPrice.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            // The agent fee's key listener accepts digits, '.' and '-' only; the sales commission
            // gets no such listener.
            etAgentCom.keyListener = (DigitsKeyListener.getInstance("0123456789.-"))
            etAgentCom.filters = filters
            etSellCom.filters = filters
            tvDelete.visibility = if (isSelect) View.VISIBLE else View.GONE
            // isCabinet hides the whole agent fee row; its unit and value are still read and
            // passed on confirm.
            llAgentCom.visibility = if (isCabinet) View.GONE else View.VISIBLE
        }
    }


    /**
     * The product type decides which rows show and how the price is displayed. Fixed multi-unit
     * and fixed goods show only the package row, disable weight and show the raw price. Bulk goods
     * show only the weight row, and every other type shows both; these last two convert the price
     * with getPriceWithUnit(false, ...). Does nothing when item is null, leaving the fields empty
     * and both commission units null.
     */
    private fun initData(item: GoodsItem?) {
        if (item != null) {
            tvGoodsName.text = item.name
            var prise: String? = null
            if (isFixedMultiUnit(item.isFixed)) {
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                etWeight.isEnabled = false
                prise = item.price
            } else if (isBulk(item.isFixed)) {
                llPackage.visibility = View.GONE
                llWeight.visibility = View.VISIBLE
                etWeight.isEnabled = true
                prise = UnitUtils.getPriceWithUnit(false, item.price)
            } else if (TransformUtil.isFixed(item.isFixed)) {
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                etWeight.isEnabled = false
                prise = item.price
            } else {
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.VISIBLE
                etWeight.isEnabled = true
                prise = UnitUtils.getPriceWithUnit(false, item.price)
            }
            etSourceCode.setText(item.sourceCode)

            // A zero or unparsable package count or weight is not written, so the field stays
            // empty instead of showing 0.
            if (NumberUtils.toDouble(item.packageValue) != 0.0) {
                etPackage.setText(NumberUtils.toStringDecimal(item.packageValue))
            }
            if (NumberUtils.toDouble(item.weight) != 0.0) {
                // The zero test reads weight, but the text written is weightWithUnit.
                etWeight.setText(NumberUtils.toStringDecimal(item.weightWithUnit))
            }
            tvWeightUnit.text = "重量（" + SystemSettingsUtils.getWeightUnit() + "）"
            // The price field is filled only for a positive stored price, even though prise was
            // computed in every branch.
            if (NumberUtils.toDouble(item.price) > 0)
                etSuggestPrice.setText(prise)
            //初始化代仓费 和 销售佣金的计量单位
            if (item.ownerCommissionUnit == KG) {
                agentComUnit = KG
                tvAgentComSelect.text = "元/" + SystemSettingsUtils.getWeightUnit()
            } else if (item.ownerCommissionUnit == PACKAGE_) {
                agentComUnit = PACKAGE_
                tvAgentComSelect.text = "元/件"
            } else if (item.ownerCommissionUnit == PERCENT) {
                agentComUnit = PERCENT
                tvAgentComSelect.text = "%"
            } else if (isBulk(item.isFixed)) {
                agentComUnit = KG
                tvAgentComSelect.text = "元/" + SystemSettingsUtils.getWeightUnit()
            } else {
                agentComUnit = PACKAGE_
                tvAgentComSelect.text = "元/件"
            }

            // The value is filled only when both unit and amount are stored; a fallback unit from
            // above leaves the field empty.
            if (!item.ownerCommissionUnit.isNullOrEmpty() && !item.ownerCommission.isNullOrEmpty()) {
                etAgentCom.setText(item.getOwnerCommissionWithUnit())
            }

            if (item.customCommissionUnit == KG) {
                sellComUnit = KG
                tvSellComSelect.text = "元/" + SystemSettingsUtils.getWeightUnit()
            } else if (item.customCommissionUnit == PACKAGE_) {
                sellComUnit = PACKAGE_
                tvSellComSelect.text = "元/件"
            } else if (item.customCommissionUnit == PERCENT) {
                sellComUnit = PERCENT
                tvSellComSelect.text = "%"
            } else if (isBulk(item.isFixed)) {
                sellComUnit = KG
                tvSellComSelect.text = "元/" + SystemSettingsUtils.getWeightUnit()
            } else {
                sellComUnit = PACKAGE_
                tvSellComSelect.text = "元/件"
            }

            if (!item.customCommissionUnit.isNullOrEmpty() && !item.customCommission.isNullOrEmpty()) {
                etSellCom.setText(item.getCustomCommissionWithUnit())
            }
        }
    }

    /**
     * Each of the four inputs records its number in clickPosition on focus and shows its clear
     * icon only when it already has text; losing focus always hides that field's icon.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val id = v?.id

        if (id != null && id == R.id.et_source_code) {
            if (hasFocus) {
                clickPosition = 1
                ivDeleteSourceCode.visibility = if (etSourceCode.text == null || etSourceCode.text.length == 0) View.GONE else View.VISIBLE
            } else {
                ivDeleteSourceCode.visibility = View.GONE
            }
        } else if (id != null && id == R.id.et_suggest_price) {
            if (hasFocus) {
                clickPosition = 2
                ivDeleteSuggestPrice.visibility = if (etSuggestPrice.text == null || etSuggestPrice.text.length == 0) View.GONE else View.VISIBLE
            } else {
                ivDeleteSuggestPrice.visibility = View.GONE
            }
        } else if (id != null && id == R.id.et_agent_com) {
            if (hasFocus) {
                clickPosition = 3
                ivDeleteAgentCom.visibility = if (etAgentCom.text == null || etAgentCom.text.length == 0) View.GONE else View.VISIBLE
            } else {
                ivDeleteAgentCom.visibility = View.GONE
            }
        } else if (id != null && id == com.iyuhu.trade.erp.R.id.et_sell_com) {
            if (hasFocus) {
                clickPosition = 4
                ivDeleteSellCom.visibility = if (etSellCom.text == null || etSellCom.text.length == 0) View.GONE else View.VISIBLE
            } else {
                ivDeleteSellCom.visibility = View.GONE
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * The watcher is shared, so s is the text of whichever field changed, and clickPosition is
     * assumed to name that field. Each call shows at most one clear icon, the focused field's when
     * s is not empty, and hides the other three. Before any focus clickPosition is 0 and every
     * icon is hidden.
     */
    override fun afterTextChanged(s: Editable?) {
        if (clickPosition == 1 && s != null && s.length != 0) {
            ivDeleteSourceCode.visibility = View.VISIBLE
        } else {
            ivDeleteSourceCode.visibility = View.GONE
        }
        if (clickPosition == 2 && s != null && s.length != 0) {
            ivDeleteSuggestPrice.visibility = View.VISIBLE
        } else {
            ivDeleteSuggestPrice.visibility = View.GONE
        }
        if (clickPosition == 3 && s != null && s.length != 0) {
            ivDeleteAgentCom.visibility = View.VISIBLE
        } else {
            ivDeleteAgentCom.visibility = View.GONE
        }
        if (clickPosition == 4 && s != null && s.length != 0) {
            ivDeleteSellCom.visibility = View.VISIBLE
        } else {
            ivDeleteSellCom.visibility = View.GONE
        }
    }


    /**
     * Offers package, weight and percent units in that order, then drops one: index 1 (weight) for
     * fixed multi-unit goods, index 0 (package) for bulk goods. The indexes depend on this
     * insertion order. Other types see all three. The current unit is preselected, and a pick
     * updates the unit field and label together.
     */
    private fun showComListDialog(isAgentCom: Boolean, isFixed: String?) {
        val commissionEntities = ArrayList<CommissionEntity>()
        commissionEntities.add(CommissionEntity("元/件", PACKAGE_))
        commissionEntities.add(CommissionEntity("元/" + SystemSettingsUtils.getWeightUnit(), KG))
        commissionEntities.add(CommissionEntity("%", PERCENT))
        if (isFixedMultiUnit(isFixed)) {
            commissionEntities.removeAt(1)
        } else if (isBulk(isFixed)) {
            commissionEntities.removeAt(0)
        }
        val popWindow = ProductMultiUnitSelectPop(mContext)
        val adapter = ProductCommissionSelectAdapter(commissionEntities)
        // isAgentCom decides which of the two commissions the picker reads and writes.
        adapter.selectUnit = if (isAgentCom) agentComUnit else sellComUnit
        popWindow.setAdapter(adapter)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val selectUnit = adapter.getItem(position) as CommissionEntity
            if (isAgentCom) {
                agentComUnit = selectUnit.unit
                tvAgentComSelect.text = selectUnit.name
            } else {
                sellComUnit = selectUnit.unit
                tvSellComSelect.text = selectUnit.name
            }
            popWindow.dismiss()
        }
        popWindow.setLabel("选择佣金单位")
        popWindow.show(tvGoodsName)
    }


    /**
     * Reads all inputs, converts units and validates before calling onConfirm. Fixed and fixed
     * multi-unit goods need a package count above zero. Other goods need a weight above zero,
     * except calibration goods when the agent auto-weight setting is on. On failure a toast is
     * shown and the dialog stays open.
     */
    private fun setConfirmData(isFixed: String?) {
        /**
         * 数量
         */
        val packageValue: Double = NumberUtils.toDouble(etPackage)

        /**
         * 重量
         */
        val weight: String? = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight))

        /**
         * 建议售价 （单位换算）
         */
        val suggestPrice: String? = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(isFixed) || isFixedMultiUnit(isFixed), NumberUtils.toString(etSuggestPrice))

        /**
         * 代仓费
         */
        var agentCom: String? = etAgentCom.text.toString()

        /**
         * 销售佣金
         */
        var sellCom: String? = etSellCom.text.toString()


        /**
         * 产地
         */
        val sourceCode = etSourceCode.text.toString()

        //佣金单位如果是KG但是全局设置单位不是KG 单位 对佣金做个处理
        if (this.agentComUnit == KG && !SystemSettingsUtils.isOpenKg()) {
            // When the unit is KG and the kg setting is off, the typed amount is doubled before it
            // is passed on, e.g. "1.5" becomes "3.0"; otherwise the raw field text is passed
            // unchanged.
            agentCom = (NumberUtils.toDouble(etAgentCom) * 2).toString()
        }

        if (this.sellComUnit == KG && !SystemSettingsUtils.isOpenKg()) {
            sellCom = (NumberUtils.toDouble(etSellCom) * 2).toString()
        }

        if (TransformUtil.isFixed(isFixed) || isFixedMultiUnit(isFixed)) {
            if (packageValue <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
            }
        } else if (NumberUtils.toDouble(weight) <= 0) {
            // The empty branch lets calibration goods through with zero weight when auto-weight is
            // on; onConfirm then gets 0.0 for weight.
            if (isCalibration(isFixed) && SystemSettingsUtils.isAgentProductAutoWeight())
            else {
                ToastUtils.show("商品重量不能为0")
                return
            }
        }

        if (onClickListener != null) {
            // Count is passed as text and weight and price as doubles; both commission units use
            // !!, so they must be set, which initData does for any non-null item.
            onClickListener!!.onConfirm(NumberUtils.toStringDecimal(packageValue), NumberUtils.toDouble(weight), NumberUtils.toDouble(suggestPrice),
                    agentCom, this.agentComUnit!!, sellCom, this.sellComUnit!!, sourceCode)
        }

        // Dismisses only after onConfirm has returned, so the listener sees the dialog still open.
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Has an effect only after showDialogForAgent has built the dialog; before that it does
     * nothing.
     */
    fun show(){
        if (dialog != null) {
            dialog!!.show()
        }
    }
}
