/*
 * Shows a bottom dialog for one client-sell goods entry where the user sets package count, weight,
 * client commission with its unit and, when boards are enabled, a board, then returns the checked
 * values through the onConfirm callback. showDialogForClient inflates the layout, initView binds
 * views and input filters, initData fills them from the entity and picks the visible rows by its
 * is_fixed type, and updateStock loads stock and shows it. Picking a board opens
 * BoardSelectActivity; the caller hands the result back through setBoardId, which reloads stock.
 * The entity, boardId, boardNumber and clientComUnit are shared state changed by several methods,
 * so showDialogForClient must run before show, setBoardId or any other call that touches the
 * lateinit views.
 */
package cn.evretra.android.saas.sales.util.keyboard.client_sell

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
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
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.CommissionEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductCommissionSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * 键盘辅助类
 */
class KeyboardHelperClientSell : View.OnFocusChangeListener, TextWatcher {

    /**
     * Called by setConfirmData with the checked values; stays null until setOnClickListener is
     * called, and then confirming only closes the dialog.
     */
    private var onConfirm: ((packageValue: String, weight: String?, clientCommission: String?,
                             clientCommissionUnit: String, boardId: String?, boardNumber: String?) -> Unit)? = null
    private lateinit var mContext: Activity
    private var dialog: DialogPlus? = null
    private var onDelete: (() -> Unit)? = null
    /**
     * Read once when the helper is built, so a settings change after that is not seen by this
     * instance.
     */
    private val isOpenBoard: Boolean
    private var boardId: String? = null
    private var boardNumber: String? = null
    /**
     * Holds the caller's object itself, so the stock fields that updateStock writes into it are
     * visible to the caller.
     */
    private var entity: ClientSellGoodEntity? = null
    private var warehouseId: String? = null

    init {
        this.isOpenBoard = SystemSettingsUtils.isOpenBoard()
    }

    private lateinit var llRoot: LinearLayout
    private lateinit var tvGoodsName: TextView
    private lateinit var tvDelete: TextView
    private lateinit var tvProductAttr: TextView
    private lateinit var llSelectBoard: LinearLayout
    //板号
    private lateinit var tvBoardLabel: TextView
    private lateinit var tvBoardNumber: TextView
    //件数
    private lateinit var llPackage: LinearLayout
    private lateinit var tvPackageLabel: TextView
    private lateinit var tvPackageSub: TextView
    private lateinit var etPackage: EditText
    private lateinit var tvPackageAdd: TextView
    //重量
    private lateinit var llWeight: LinearLayout
    private lateinit var tvWeightUnit: TextView
    private lateinit var tvWeightSub: TextView
    private lateinit var etWeight: EditText
    private lateinit var tvWeightAdd: TextView
    //佣金
    private lateinit var llClientCom: LinearLayout
    private lateinit var tvClientComSelect: TextView
    private lateinit var etClientCom: EditText
    private lateinit var ivDeleteCommission: ImageView

    /**
     * Needs showDialogForClient to have run first, because it writes to tvBoardNumber; it then
     * reloads stock for the new board.
     */
    fun setBoardId(boardId: String?, boardNumber: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        tvBoardNumber.text = boardNumber
        updateStock()
    }

    /**
     * Returns this so calls can be chained. isSelect only controls whether the delete button
     * shows. The dialog cannot be closed by touching outside; only the close icon, back press, or
     * a passing confirm closes it.
     */
    fun showDialogForClient(context: Activity, item: ClientSellGoodEntity?,
                            warehouseId: String?, isSelect: Boolean): KeyboardHelperClientSell {
        this.mContext = context
        this.entity = item
        this.warehouseId = warehouseId
        val view = View.inflate(context, R.layout.layout_client_sell_dialog, null)
        initView(view, isSelect)
        initData()
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.transparent))
                .setOnClickListener { plus: DialogPlus, view: View ->
                    when (view.id) {
                        R.id.tv_delete -> {
                            // Delete runs the caller's callback and hides the keyboard, but does
                            // not close the dialog itself.
                            onDelete?.invoke()
                            SoftKeyboardUtils.hideSoftInput(mContext)
                        }

                        R.id.tv_confirm -> setConfirmData()
                        R.id.iv_close -> plus.dismiss()

                        R.id.tv_package_sub -> {
                            // The minus and plus buttons pass false and true to
                            // GoodUtil.calculationNumber to step the number in the field.
                            GoodUtil.calculationNumber(etPackage, false)
                        }

                        R.id.tv_package_add -> {
                            GoodUtil.calculationNumber(etPackage, true)
                        }

                        R.id.tv_weight_sub -> {
                            // Fixed goods ignore the weight steppers; initData also disables
                            // etWeight for that type.
                            if (TransformUtil.isFixed(item?.is_fixed)) {
                                return@setOnClickListener
                            }
                            GoodUtil.calculationNumber(etWeight, false)
                        }

                        R.id.tv_weight_add -> {
                            if (TransformUtil.isFixed(item?.is_fixed)) {
                                return@setOnClickListener
                            }
                            GoodUtil.calculationNumber(etWeight, true)
                        }

                        R.id.tv_board_number -> {
                            // Agent entries send container_no and other entries send batch_number
                            // as the lot argument, along with the current boardNumber.
                            BoardSelectActivity.start(mContext,
                                    entity?.agent_sell_id,
                                    if (TransformUtil.isAgent(entity?.agent_sell_id))
                                        entity?.container_no else entity?.batch_number,
                                    warehouseId,
                                    entity?.product_id,
                                    this.boardNumber)
                        }
                        R.id.tv_client_com_select -> {
                            showComListDialog(item?.is_fixed)
                        }
                        R.id.iv_delete_commission -> {
                            etClientCom.setText(null)
                        }
                        else -> {
                        }
                    }
                }
                .setOnBackPressListener(object : OnBackPressListener {
                    override fun onBackPressed(dialogPlus: DialogPlus) {
                        // Back press closes the dialog without calling onConfirm, so any typed
                        // values are dropped.
                        dialog?.dismiss()
                    }
                })
                .create()
        return this
    }

    private fun initView(rootView: View?, isSelect: Boolean) {
        if (rootView != null) {
            llRoot = rootView.findViewById(R.id.ll_root)
            tvGoodsName = rootView.findViewById(R.id.tv_goods_name)
            tvDelete = rootView.findViewById(R.id.tv_delete)

            tvProductAttr = rootView.findViewById(R.id.tv_product_attr)

            llSelectBoard = rootView.findViewById(R.id.ll_select_board)
            tvBoardLabel = rootView.findViewById(R.id.tv_board_label)
            tvBoardNumber = rootView.findViewById(R.id.tv_board_number)

            llPackage = rootView.findViewById(R.id.ll_package)
            tvPackageLabel = rootView.findViewById(R.id.tv_package_label)
            tvPackageSub = rootView.findViewById(R.id.tv_package_sub)
            etPackage = rootView.findViewById(R.id.et_package)
            tvPackageAdd = rootView.findViewById(R.id.tv_package_add)

            llWeight = rootView.findViewById(R.id.ll_weight)
            tvWeightUnit = rootView.findViewById(R.id.tv_weight_unit)
            tvWeightSub = rootView.findViewById(R.id.tv_weight_sub)
            etWeight = rootView.findViewById(R.id.et_weight)
            tvWeightAdd = rootView.findViewById(R.id.tv_weight_add)

            llClientCom = rootView.findViewById(R.id.ll_client_com)
            tvClientComSelect = rootView.findViewById(R.id.tv_client_com_select)
            etClientCom = rootView.findViewById(R.id.et_client_com)
            ivDeleteCommission = rootView.findViewById(R.id.iv_delete_commission)

            val metrics = DisplayMetrics()
            mContext.windowManager.defaultDisplay.getMetrics(metrics)
            // The sheet is 75% of the screen height; on a 1920-pixel display the root becomes 1440
            // pixels tall.
            val height = (metrics.heightPixels * 0.75).toInt()
            llRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            // Package count takes integers only, while weight and commission go through
            // FloorValueFilter set to two digits.
            etPackage.filters = arrayOf<InputFilter>(IntegerValueFilter())
            // the weight and commission fields share one filter array
            val floorFilters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            etWeight.filters = floorFilters
            etClientCom.filters = floorFilters
            // This class listens for focus and text only on the commission field, which drives the
            // clear icon.
            etClientCom.onFocusChangeListener = this
            etClientCom.addTextChangedListener(this)

            tvDelete.visibility = if (isSelect) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * The clear icon shows only while the commission field has focus and holds text; losing focus
     * always hides it.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.et_client_com -> {
                if (hasFocus) {
                    ivDeleteCommission.visibility = if (etClientCom.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                } else {
                    ivDeleteCommission.visibility = View.GONE
                }
            }
            else -> {
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Typing into the field toggles the clear button by whether it has focus and any text remains.
        ivDeleteCommission.visibility = if (s.isNullOrEmpty() || !etClientCom.hasFocus()) View.GONE else View.VISIBLE
    }

    /**
     * With a null entity nothing is filled in, but updateStock still runs, with null keys.
     */
    private fun initData() {
        entity?.let {
            tvGoodsName.text = it.name
            boardNumber = it.board_number
            boardId = it.board_id
            // The board row shows when boards are enabled and the entry either has is_board "1" or
            // already carries a board number.
            if (isOpenBoard && ("1" == it.is_board || !TextUtils.isEmpty(boardNumber))) {
                llSelectBoard.visibility = View.VISIBLE
                tvBoardNumber.text = it.board_number
            } else {
                llSelectBoard.visibility = View.GONE
            }

            // isFixedMultiUnit is tested before isFixed, so a type matching both takes the first
            // branch; any type matching none shows both rows with weight editable.
            if (TransformUtil.isFixedMultiUnit(it.is_fixed)) {
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                etWeight.isEnabled = false
            } else if (TransformUtil.isBulk(it.is_fixed)) {
                llPackage.visibility = View.GONE
                llWeight.visibility = View.VISIBLE
                etWeight.isEnabled = true
            } else if (TransformUtil.isFixed(it.is_fixed)) {
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                etWeight.isEnabled = false
            } else {
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.VISIBLE
                etWeight.isEnabled = true
            }

            // Zero values leave the fields empty rather than showing 0.
            if (NumberUtils.toDouble(it.packageValue) != 0.toDouble()) {
                etPackage.setText(NumberUtils.toStringDecimal(it.packageValue))
            }
            if (NumberUtils.toDouble(it.weight) != 0.toDouble()) {
                // Weight is converted for display by UnitUtils.getWeightWithUnit; setConfirmData
                // applies getWeightWithUnitInverse before returning it.
                etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.weight)))
            }
            SpanUtil.setTextColorSpan(tvPackageLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
            tvWeightUnit.text = "${String.format("重量（%s）", SystemSettingsUtils.getWeightUnit())}*"
            SpanUtil.setTextColorSpan(tvWeightUnit, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")

            // The commission unit comes from the entity; an empty or unknown unit falls back to KG
            // for bulk goods and to PACKAGE_ for the rest.
            if (it.client_commission_unit == Constant.KG) {
                clientComUnit = Constant.KG
                tvClientComSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
            } else if (it.client_commission_unit == Constant.PACKAGE_) {
                clientComUnit = Constant.PACKAGE_
                tvClientComSelect.text = "元/件"
            } else if (it.client_commission_unit == Constant.PERCENT) {
                clientComUnit = Constant.PERCENT
                tvClientComSelect.text = "%"
            } else {
                if (TransformUtil.isBulk(it.is_fixed)) {
                    clientComUnit = Constant.KG
                    tvClientComSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                } else {
                    clientComUnit = Constant.PACKAGE_
                    tvClientComSelect.text = "元/件"
                }
            }
            // Commission text is set only when both unit and value are present; a zero value
            // clears the field, and the value is converted by
            // UnitUtils.getCustomCommissionWithUnit with its unit.
            if (!it.client_commission_unit.isNullOrEmpty()
                    && !it.client_commission.isNullOrEmpty()) {
                if (NumberUtils.toDouble(it.client_commission) != 0.toDouble()) {
                    etClientCom.setText(NumberUtils.toStringDecimal(UnitUtils.getCustomCommissionWithUnit(it.client_commission_unit ?: Constant.PACKAGE_, it.client_commission ?: "")))
                } else {
                    etClientCom.setText(null)
                }
            }
        }
        updateStock()
    }

    /**
     * Fetches stock keyed by warehouse, agent_sell_id, batch, container, product and the current
     * boardId. mContext must be a BaseActivity for the cast, and the request is bound to that
     * activity's lifetime.
     */
    private fun updateStock() {
        StockService.updateStock(warehouseId, entity?.agent_sell_id, entity?.batch_number, entity?.container_no, entity?.product_id, boardId)
                .compose(ResponseTransformer.transform())
                .compose((mContext as BaseActivity).bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>?>() {
                    override fun onSucceed(result: List<Stock>?) {
                        // An empty or null result leaves the stock line unchanged; otherwise only
                        // the first Stock is used.
                        if (result.isNullOrEmpty()) return
                        // These maximums and unit counts are written back into the entity as well
                        // as being used for the label below.
                        entity?.maxPackageValue = NumberUtils.toStringDecimal(result[0].packageValue)
                        entity?.maxWeight = NumberUtils.toStringDecimal(result[0].weight)
                        entity?.first_number = result[0].firstNumber
                        entity?.second_number = result[0].secondNumber

                        //库存属性
                        val stockAttr = if (TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
                            // Multi-unit goods build the stock text from the two unit counts and
                            // unit_list; the others use is_fixed with the max package count and
                            // weight.
                            GoodUtil.getMultiUnitStockAttr(entity?.maxPackageValue, entity?.first_number, entity?.second_number, entity?.unit_list).toString()
                        } else {
                         GoodUtil.getSellStockAttr(entity?.is_fixed, entity?.maxPackageValue, entity?.maxWeight).toString()
                        }

                        // Agent entries are labelled with container number and owner name, others
                        // with the batch number.
                        val ownName = if (TransformUtil.isAgent(entity?.agent_sell_id)) {
                            "${entity?.container_no} ${entity?.owner_name}"
                        } else {
                            entity?.batch_number
                        }
                        // A blank label shows stock alone; a batch of "B12" gives "B12    库存："
                        // followed by the stock text.
                        tvProductAttr.text = if (ownName?.trim().isNullOrEmpty()) {
                            "库存：$stockAttr"
                        } else {
                            "$ownName    库存：$stockAttr"
                        }
                    }
                })
    }

    /**
     * Written by initData and the unit picker and read by setConfirmData; if still null at
     * confirm, PACKAGE_ is sent.
     */
    private var clientComUnit: String? = null

    /**
     * Removal works by index in the order added: index 1 drops the weight unit for multi-unit
     * goods, index 0 drops the per-package unit for bulk goods, and percent is always offered.
     */
    private fun showComListDialog(ifFixed: String?) {
        val units = mutableListOf<CommissionEntity>()
        units.add(CommissionEntity("元/件", Constant.PACKAGE_))
        units.add(CommissionEntity("元/${SystemSettingsUtils.getWeightUnit()}", Constant.KG))
        units.add(CommissionEntity("%", Constant.PERCENT))
        if (TransformUtil.isFixedMultiUnit(ifFixed)) {
            units.removeAt(1)
        } else if (TransformUtil.isBulk(ifFixed)) {
            units.removeAt(0)
        }

        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val adapter = ProductCommissionSelectAdapter(units)
        adapter.selectUnit = clientComUnit
        spinnerPop.setAdapter(adapter)
        // Choosing a unit changes the stored unit and its label but leaves the typed commission
        // number as it is.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as CommissionEntity
            this.clientComUnit = item.unit
            tvClientComSelect.text = item.name
            spinnerPop.dismiss()
        }
        spinnerPop.setLabel("选择佣金单位")
        spinnerPop.show(tvGoodsName)
    }

    /**
     * Checks run in order: a required board first, then the amount, and the dialog closes only
     * after every check passes and onConfirm has run.
     */
    private fun setConfirmData() {
        if (isOpenBoard && "1" == entity?.is_board
                && TextUtils.isEmpty(boardNumber)) {
            ToastUtils.showShort("请选择板号")
            return
        }
        val packageValue = NumberUtils.toDouble(etPackage)
        // The weight field is converted back from the display unit before it is checked and
        // returned.
        val weight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight))
        var clientCommission = etClientCom.text.toString()
        // When the unit is KG and isOpenKg is off, the typed number is doubled before it is sent,
        // so 1.5 becomes "3.0"; otherwise the raw field text is sent.
        if (this.clientComUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
            clientCommission = "${NumberUtils.toDouble(etClientCom) * 2}"
        }
        // Goods that are neither fixed nor fixed multi-unit must have a weight above zero; those
        // two types must have a package count above zero. A bulk entry with an empty weight field
        // stops here with a toast.
        if (!TransformUtil.isFixed(entity?.is_fixed)
                && !TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
            if (NumberUtils.toDouble(weight) <= 0) {
                ToastUtils.show("商品重量不能为0")
                return
            }
        } else {
            if (packageValue <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
            }
        }
        // The package count is formatted by toStringDecimal and the weight by NumberUtils.toString
        // before being passed on.
        onConfirm?.invoke(NumberUtils.toStringDecimal(packageValue), NumberUtils.toString(weight),
                clientCommission,
                clientComUnit ?: Constant.PACKAGE_,
                boardId,
                boardNumber)
        dialog?.dismiss()
    }

    /**
     * Does nothing until showDialogForClient has built the dialog.
     */
    fun show() {
        dialog?.show()
    }

    /**
     * Closes the dialog only while it is showing, and does nothing if none has been built yet.
     */
    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Stores both callbacks and returns this for chaining; passing null for either makes that
     * action run no callback.
     */
    fun setOnClickListener(onConfirm: ((packageValue: String,
                                        weight: String?, clientCommission: String?,
                                        clientCommissionUnit: String, boardId: String?, boardNumber: String?) -> Unit)?,
                           onDelete: (() -> Unit)?): KeyboardHelperClientSell {
        this.onConfirm = onConfirm
        this.onDelete = onDelete
        return this
    }
}
