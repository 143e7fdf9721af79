/*
 * Edits one goods line of an "other consumption" record in a bottom dialog, with a custom number
 * keyboard over a package-count field and a weight field. showDialogForOtherConsumption builds the
 * views and must run first, because initView creates helperBase, initKeyboard registers on it, and
 * initData fills the fields. Callers then register callbacks with setOnClickListener and call
 * show. The unit id, level and name fields start from the entity and change through the unit
 * popup. unitLevel also picks the package input filter, and onFinish sends the unit fields with
 * the computed subtotal to onConfirm.
 */
package cn.evretra.android.saas.sales.util.keyboard.client_sell

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * 其他消耗 -- 商品编辑弹框
 */
class OtherConsumptionGoodEditDialog {
	private lateinit var mContext: Activity
	private var dialog: DialogPlus? = null
	/**
	 * Receives the package count, the weight in kilograms, the cost subtotal, the chosen unit id,
	 * level and name, and the date text.
	 */
	private var onConfirm: ((count: String, weight: String, subTotal: String, unitId: String?, unitLevel: String?, unitName: String?, tdate: String) -> Unit)? = null
	private var onDelete: (() -> Unit)? = null
	private lateinit var helperBase: KeyboardHelper_Base
	private var entity: ClientSellGoodEntity? = null
	private var isSelect: Boolean = false
	private var unitId: String? = null
	private var unitLevel: String? = null
	private var unitName: String? = null

	// 所有界面
	private lateinit var tvGoodsName: TextView
	private lateinit var tvDelete: TextView
	private lateinit var tvBatchNumber: TextView
	private lateinit var llPackage: LinearLayout
	private lateinit var etPackage: EditText
	private lateinit var llWeight: LinearLayout
	private lateinit var etWeight: EditText
	// 多单位
	private lateinit var llMultiUnit: LinearLayout
	private lateinit var tvMultiUnitName: TextView
	private lateinit var tvMultiUnitLabel: TextView
	// 日历
	private lateinit var tvDate: TextView


	fun showDialogForOtherConsumption(context: Activity, item: ClientSellGoodEntity?, isSelect: Boolean): OtherConsumptionGoodEditDialog {
		mContext = context
		entity = item
		// Both fields must be set before initView, which reads isSelect for the delete button and
		// entity for the multi-unit row.
		this.isSelect = isSelect
		val contentView = android.view.View.inflate(context, R.layout.layout_other_consumption_edit_dialog, null)
		initView(contentView)
		initKeyboard()
		initData()
		dialog = DialogPlus.newDialog(context)
				.setContentHolder(ViewHolder(contentView))
				.setGravity(Gravity.BOTTOM)
				.setCancelable(false)
				.setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.color_transparent)) // 默认透明
				.setOnClickListener { dialog, view ->
					when (view.id) {
						// Closing here skips onConfirm, so edits made in the dialog are dropped.
						R.id.iv_close -> dialog.dismiss()
						R.id.tv_delete -> {
							onDelete?.invoke()
							dialog?.dismiss()
						}
						R.id.tv_date, R.id.ll_date -> {
							// The picker opens on the date currently shown, and the chosen date is
							// only written back to tvDate, which onFinish reads.
							DatePickerDialogUtils.show(mContext, object : OnDateSetListener() {
								override fun onDateSet(date: String) {
									tvDate.text = date
								}
							}, tvDate.text.toString())
						}
						R.id.tv_multi_unit_name ->
							showMultiUnitPopup()
					}
				}
				.setOnBackPressListener { dialog -> this@OtherConsumptionGoodEditDialog.dialog?.dismiss() }
				.create()
		return this
	}

	private fun initView(contentView: android.view.View?) {
		if (contentView != null) {
			tvGoodsName = contentView.findViewById(R.id.tv_goods_name)
			tvDelete = contentView.findViewById(R.id.tv_delete)
			llPackage = contentView.findViewById(R.id.ll_package)
			llWeight = contentView.findViewById(R.id.ll_weight)
			tvBatchNumber = contentView.findViewById(R.id.tv_batch_number)
			etPackage = contentView.findViewById(R.id.et_package)
			etWeight = contentView.findViewById(R.id.et_weight)
			tvDate = contentView.findViewById(R.id.tv_date)
			llMultiUnit = contentView.findViewById(R.id.ll_multi_unit)
			tvMultiUnitName = contentView.findViewById(R.id.tv_multi_unit_name)
			tvMultiUnitLabel = contentView.findViewById(R.id.tv_multi_unit_label)
			val keyboardView = contentView.findViewById<KeyBoardView_Base>(R.id.keyboard_view)
			// helperBase is created here, so initView must run before initKeyboard, touch or show
			// use it.
			helperBase = KeyboardHelper_Base(mContext, keyboardView)
			// 设置重量输入框限制, 最多两位小数
			etWeight.filters = arrayOf(FloorValueFilter().setDigits(2))
			// 已选中时显示删除按钮
			tvDelete.visibility = if (isSelect) android.view.View.VISIBLE else android.view.View.GONE
			// 多单位商品切换标签
			llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(entity?.is_fixed)) android.view.View.VISIBLE else android.view.View.GONE
			// Returning false leaves the touch unconsumed, so normal touch handling continues
			// after the keyboard is attached.
			llPackage.setOnTouchListener { v, event ->
				touch("1")
				return@setOnTouchListener false
			}
			llWeight.setOnTouchListener { v, event ->
				touch("2")
				return@setOnTouchListener false
			}
		}
	}

	/**
	 * Tag "1" targets the package field and "2" the weight field. Each loads the numeric layout,
	 * focuses the field, puts the cursor at the end, and attaches the keyboard; any other tag only
	 * loads the layout.
	 */
	fun touch(tag: String) {
		helperBase.setXml(R.xml.keyboardnumber)
		when (tag) {
			"1" -> {
				etPackage.requestFocus()
				if (!etPackage.text.isNullOrEmpty()) {
					etPackage.setSelection(etPackage.length())
				}
				helperBase.attachTo(etPackage, false)
			}
			"2" -> {
				etWeight.requestFocus()
				if (!etWeight.text.isNullOrEmpty()) {
					etWeight.setSelection(etWeight.length())
				}
				helperBase.attachTo(etWeight, false)
			}
		}
	}

	private fun initKeyboard() {
		helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
			override fun onAdd() {}
			override fun onSub() {}
			override fun onMul() {}
			// From package, "next" moves to weight only when TransformUtil.isCalibration is true;
			// from weight, it moves back to package unless the goods are bulk. Otherwise focus
			// stays where it is.
			override fun onNext() {
				when (helperBase.getTag()) {
					"1" -> {
						// 称重
						if (TransformUtil.isCalibration(entity?.is_fixed))
							touch("2")
					}
					"2" -> {
						// 散货
						if (!TransformUtil.isBulk(entity?.is_fixed))
							touch("1")
					}
				}
			}

			override fun onFinish() {
				// 箱数
				var packageValue = NumberUtils.toStringDecimal(etPackage.text)
				// 公斤数/斤量
				var weight = NumberUtils.toDouble(etWeight)
				// 未开启公斤时录入的是斤, 换算为公斤
				if (!SystemSettingsUtils.isOpenKg()) {
					// For example, 10 entered while the kilogram setting is off becomes 5.0
					// kilograms.
					weight /= 2
				}
				// Goods that pass isFixed or isFixedMultiUnit are costed by package count, for
				// example 3 × 12.5 = 37.5. All other goods are costed by the weight already
				// converted to kilograms.
				val consumHandMoney = if (TransformUtil.isFixed(entity?.is_fixed) || TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
					NumberUtils.toStringDecimal(NumberUtils.mul(packageValue, NumberUtils.toString(entity?.cost_price)))
				} else
					NumberUtils.toStringDecimal(NumberUtils.mul(weight, NumberUtils.toString(entity?.cost_price)))

				onConfirm?.invoke(packageValue, NumberUtils.toStringDecimal(weight), consumHandMoney, unitId, unitLevel, unitName, tvDate.text.toString())
				dialog?.dismiss()
			}
		})
	}

	private fun initData() {
		entity?.let {
			tvDate.text = entity!!.tdate
			tvGoodsName.text = entity!!.product_name
			val board = if (it.board_number.isNullOrEmpty()) "" else "板号：${it.board_number}"
			val line = if (!it.batch_number.isNullOrEmpty()) "${it.batch_number}  $board" else "$board"
			tvBatchNumber.visibility = if (line.trim().isEmpty()) View.GONE else View.VISIBLE
			tvBatchNumber.text = line
			// 单位信息：为空时默认单位等级为：1
			unitLevel = if (it.unit_level.isNullOrEmpty()) "1" else entity!!.unit_level
			// The multi-unit check comes first, so goods that pass it never reach the bulk or
			// fixed branches. The fallback branch shows both inputs.
			when {
				TransformUtil.isFixedMultiUnit(it.is_fixed) -> {
					// 设置商品单位名，先根据商品对应的单位循环匹配单位id、单位名称、单位等级
					llPackage.visibility = View.VISIBLE
					llWeight.visibility = View.GONE
					// If no unit matches the level, unitId and unitName stay null and the label
					// keeps its layout text. If several match, the last one wins.
					entity?.unit_list?.forEach { unit ->
						if (unitLevel == unit.level) {
							unitId = unit.unitId
							unitName = unit.name
							tvMultiUnitName.text = unitName
						}
					}

				}
				TransformUtil.isBulk(it.is_fixed)-> {
					// 散货时隐藏箱数
					llPackage.visibility = View.GONE
					llWeight.visibility = View.VISIBLE
				}
				TransformUtil.isFixed(it.is_fixed) -> {
					llPackage.visibility = View.VISIBLE
					llWeight.visibility = View.GONE
				}
				else -> {
					llPackage.visibility = View.VISIBLE
					llWeight.visibility = View.VISIBLE
				}
			}
			// 设置不同单位商品对应的数量录入限制
			setNumberInputFilter()
			// A zero or unparsable value leaves the field empty rather than showing 0.
			if (NumberUtils.toDouble(it.packageValue) != 0.0) {
				etPackage.setText(NumberUtils.toStringDecimal(it.packageValue))
			}
			// 按重量单位换算后显示
			if (NumberUtils.toDouble(it.weight) != 0.0) {
				etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.weight)))
			}
		}
	}

	// 单位切换弹出框
	internal fun showMultiUnitPopup() {
		val spinnerPop = ProductMultiUnitSelectPop(mContext)
		// Each unit is copied into a new ProductMultiUnitEntity, so the adapter works on its own
		// list.
		val list = arrayListOf<ProductMultiUnitEntity>()
		entity?.unit_list?.forEach { item ->
			val unitEntity = ProductMultiUnitEntity()
			unitEntity.unitId = item.unitId
			unitEntity.name = item.name
			unitEntity.level = item.level
			unitEntity.price = item.price
			list.add(unitEntity)
		}
		val adapter = ProductMultiUnitSelectAdapter(list)
		// 默认选中当前单位
		adapter.selectUnitId = unitId
		spinnerPop.setAdapter(adapter)
		spinnerPop.show(llMultiUnit)
		// Picking the unit already in use only closes the popup and keeps the current unit fields
		// and package text.
		adapter.setOnItemClickListener { adapter, view, position ->
			val selectItem = adapter.getItem(position) as ProductMultiUnitEntity?
			// 判定选择是否相同
			if (unitLevel == selectItem?.level) {
				spinnerPop.dismiss()
				return@setOnItemClickListener
			}
			unitLevel = selectItem?.level
			unitId = selectItem?.unitId
			unitName = selectItem?.name
			// 切换到单位等级1时清空箱数
			if (unitLevel == "1") {
				// The package text is cleared because level "1" switches to the integer-only
				// filter, and the old text could be a decimal value.
				etPackage.setText(null)
			}
			setNumberInputFilter()
			tvMultiUnitName.text = selectItem?.name
			spinnerPop.dismiss()
		}
	}


	private fun setNumberInputFilter() {
		// A null unitLevel falls into the two-decimal branch.
		val filter = if (unitLevel == "1") {
			arrayOf<InputFilter?>(IntegerValueFilter())
		} else {
			arrayOf<InputFilter?>(FloorValueFilter().setDigits(2))
		}
		etPackage.filters = filter
	}

	fun show() {
		KeyboardHelper_Base.hideSoftKeyboard(mContext)  // 先隐藏系统键盘
		dialog?.show()
		// Bulk goods have their package row hidden, so focus starts on weight; every other kind
		// starts on package.
		if (TransformUtil.isBulk(entity?.is_fixed))
			touch("2")
		else
			touch("1")

	}

	/**
	 * Returns this so the calls can be chained. Calling it again replaces both callbacks.
	 */
	fun setOnClickListener(onConfirm: ((count: String, weight: String, subTotal: String, unitId: String?, unitLevel: String?, unitName: String?, tdate: String) -> Unit)?, onDelete: (() -> Unit)?): OtherConsumptionGoodEditDialog {
		this.onConfirm = onConfirm
		this.onDelete = onDelete
		return this
	}
}
