/*
 * Lets the user set up to three member-price tiers, each a quantity range and a unit price, and
 * hands them back to the calling activity as a list of MemberPriceEntity. Callers launch it
 * through start, which packs isFix, unit and an existing list into the intent. initView reads
 * those extras, wires the filters and listeners, fills in the fields and installs the save
 * handler. The minimum of tiers 2 and 3 is not typed: it is derived as the previous tier's maximum
 * plus outStockValue, so edits ripple downward through the text watchers. updateView rebuilds the
 * three explanation lines on every change, and save cuts each tier's summary back out of those
 * lines.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MemberPriceEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.util.FloorValueFilter
import kotlinx.android.synthetic.main.activity_membership_price_setting.*

class MembershipPriceSettingActivity : ToolbarActivity(), View.OnFocusChangeListener {

    // Read from the "isFix" extra. "2" switches the units to 斤 and 元/斤 and the tier step to 0.01,
    // while "1" and "3" use unit when it is non-empty.
    private var isFixed //多规格产品设置沿用多规格类型
            : String? = null
    // Read from the "unit" extra. It is only used by numberUnit and priceUnit, and only when
    // isFixed is "1" or "3".
    private var unit //单位
            : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership_price_setting)
        initView()
    }

    // Order matters here. Listeners are attached before the saved list is written into the fields,
    // so each setText below fires them. That rebuilds the explanations and derives the next-tier
    // minimums before the stored minimums overwrite them.
    private fun initView() {
        setToolbarTitle("设置会员价")
        isFixed = intent.getStringExtra("isFix")
        unit = intent.getStringExtra("unit")
        // Null when the caller passed no list; the form then starts empty.
        val memberPriceList = intent.getSerializableExtra("memberPriceList") as ArrayList<MemberPriceEntity>?
        et_min_number_one.onFocusChangeListener = this
        et_max_number_one.onFocusChangeListener = this
        et_price_one.onFocusChangeListener = this
        et_max_number_two.onFocusChangeListener = this
        et_price_two.onFocusChangeListener = this
        et_max_number_three.onFocusChangeListener = this
        et_price_three.onFocusChangeListener = this
        //设置2位小数输入
        val ifs = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // One filter array instance is shared by all seven fields.
        et_min_number_one.filters = ifs
        et_max_number_one.filters = ifs
        et_price_one.filters = ifs
        et_max_number_two.filters = ifs
        et_price_two.filters = ifs
        et_max_number_three.filters = ifs
        et_price_three.filters = ifs
        //一级时最小购买数量
        et_min_number_one.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                updateView()
            }
        })
        //一级最大购买数量
        et_max_number_one.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                // Tier 2 starts one step above tier 1's maximum. A max of 10 gives 11 when
                // outStockValue is 1.0, or 10.01 when isFixed is "2". An empty max makes tier 1
                // open-ended, so tier 2 is wiped.
                if (text.isNullOrEmpty()) {
                    tv_min_number_two.text = null
                    et_max_number_two.text = null
                    et_price_two.text = null
                } else {
                    tv_min_number_two.text = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(text), outStockValue))
                }
                updateView()
            }
        })
        //一级价格
        et_price_one.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                updateView()
            }
        })
        //二级最大购买数量
        et_max_number_two.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                // Same cascade one tier down. Clearing et_max_number_two from the tier-1 watcher
                // also reaches this listener, so an empty tier-1 maximum clears tier 3 as well.
                if (text.isNullOrEmpty()) {
                    tv_min_number_three.text = null
                    et_max_number_three.text = null
                    et_price_three.text = null
                } else {
                    tv_min_number_three.text = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(text), outStockValue))
                }
                updateView()
            }
        })
        //二级价格
        et_price_two.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                updateView()
            }
        })
        //三级最大购买数量
        et_max_number_three.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                updateView()
            }
        })
        //三级价格
        et_price_three.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                updateView()
            }
        })
        // Only the first three entries are used; any further entries match none of the index
        // checks and are ignored.
        if (memberPriceList != null) {
            for (i in 0 until memberPriceList.size) {
                if (i == 0) {
                    //一级最小购买数量
                    if (!memberPriceList[0].start_number.isNullOrEmpty()) {
                        // Each setText fires the watchers above, so the explanations and derived
                        // minimums are rebuilt as the fields fill.
                        et_min_number_one.setText(NumberUtils.toStringDecimal(memberPriceList[0].start_number))
                    }
                    //一级最大购买数量
                    if (!memberPriceList[0].end_number.isNullOrEmpty()) {
                        et_max_number_one.setText(NumberUtils.toStringDecimal(memberPriceList[0].end_number))
                    }
                    //一级价格
                    if (!memberPriceList[0].price.isNullOrEmpty()) {
                        et_price_one.setText(NumberUtils.toStringDecimal(memberPriceList[0].price))
                    }
                }
                if (i == 1) {
                    //二级最小购买数量
                    if (!memberPriceList[1].start_number.isNullOrEmpty()) {
                        // Runs after tier 1's fields were set, so the stored start replaces the
                        // minimum the tier-1 watcher just derived. Setting et_max_number_two next
                        // re-derives tier 3's minimum, which the i == 2 branch overwrites in the
                        // same way.
                        tv_min_number_two.text = NumberUtils.toStringDecimal(memberPriceList[1].start_number)
                    }
                    //二级最大购买数量
                    if (!memberPriceList[1].end_number.isNullOrEmpty()) {
                        et_max_number_two.setText(NumberUtils.toStringDecimal(memberPriceList[1].end_number))
                    }
                    //二级价格
                    if (!memberPriceList[1].price.isNullOrEmpty()) {
                        et_price_two.setText(NumberUtils.toStringDecimal(memberPriceList[1].price))
                    }
                }
                if (i == 2) {
                    //三级最小购买数量
                    if (!memberPriceList[2].start_number.isNullOrEmpty()) {
                        tv_min_number_three.text = NumberUtils.toStringDecimal(memberPriceList[2].start_number)
                    }
                    //三级最大购买数量
                    if (!memberPriceList[2].end_number.isNullOrEmpty()) {
                        et_max_number_three.setText(NumberUtils.toStringDecimal(memberPriceList[2].end_number))
                    }
                    //三级价格
                    if (!memberPriceList[2].price.isNullOrEmpty()) {
                        et_price_three.setText(NumberUtils.toStringDecimal(memberPriceList[2].price))
                    }
                }
            }
        }
        // Checks run in order. The first failure shows a toast and aborts; only when all pass is
        // the result built and the activity finished.
        tv_save.setOnClickListener {
            //判断输入
            if (!et_max_number_one.text.isNullOrEmpty() && NumberUtils.toDouble(et_max_number_one) < NumberUtils.toDouble(et_min_number_one)) {
                ToastUtils.show("一级购买数量不能小于最低购买量")
                return@setOnClickListener
            }
            // A tier with a start needs a price. Tiers 2 and 3 take their start from the derived
            // label, so their price becomes required once the previous maximum is filled.
            if (!et_min_number_one.text.isNullOrEmpty() && et_price_one.text.isNullOrEmpty()) {
                ToastUtils.show("一级会员单价不能为空")
                return@setOnClickListener
            }
            if (!et_max_number_two.text.isNullOrEmpty() && NumberUtils.toDouble(et_max_number_two) < NumberUtils.toDouble(tv_min_number_two)) {
                ToastUtils.show("二级购买数量不能小于最低购买量")
                return@setOnClickListener
            }
            if (!tv_min_number_two.text.isNullOrEmpty() && et_price_two.text.isNullOrEmpty()) {
                ToastUtils.show("二级会员单价不能为空")
                return@setOnClickListener
            }
            if (!et_max_number_three.text.isNullOrEmpty() && NumberUtils.toDouble(et_max_number_three) < NumberUtils.toDouble(tv_min_number_three)) {
                ToastUtils.show("三级购买数量不能小于最低购买量")
                return@setOnClickListener
            }
            if (!tv_min_number_three.text.isNullOrEmpty() && et_price_three.text.isNullOrEmpty()) {
                ToastUtils.show("三级会员单价不能为空")
                return@setOnClickListener
            }

            // Tiers are appended in order, and a tier is included only when its start is
            // non-empty. end_number stays unset for an open-ended tier.
            val intent = Intent()
            val list = arrayListOf<MemberPriceEntity>()
            //一级
            if (!et_min_number_one.text.isNullOrEmpty()) {
                val entity = MemberPriceEntity()
                // Stored as the typed text, not the toStringDecimal form shown in the explanation.
                entity.start_number = et_min_number_one.text.toString()
                if (!et_max_number_one.text.isNullOrEmpty()) {
                    entity.end_number = et_max_number_one.text.toString()
                }
                // Validation above already ensured the price is non-empty whenever the start is.
                entity.price = et_price_one.text.toString()
                //取说明中最后一个冒号之后、第一个逗号之前的内容
                if (!tv_explain_one.text.isNullOrEmpty()) {
                    var str = tv_explain_one.text.toString()
                    // lastIndexOf returns -1 when there is no full-width colon, so adding 1 keeps
                    // the whole string. For example, 说明：1 ~ 10件，5元/件 yields 1 ~ 10件, which is the
                    // range without the price.
                    val colonIndex = str.lastIndexOf("：") + 1
                    str = str.substring(colonIndex)
                    if (str.contains("，")){
                        val commaIndex = str.indexOf("，")
                        str = str.substring(0 , commaIndex)
                    }
                    entity.summary = str
                }
                list.add(entity)
            }
            //二级
            if (!tv_min_number_two.text.isNullOrEmpty()) {
                val entity = MemberPriceEntity()
                // Uses the derived label, so the saved start is tier 1's maximum plus
                // outStockValue unless a stored value was prefilled.
                entity.start_number = tv_min_number_two.text.toString()
                if (!et_max_number_two.text.isNullOrEmpty()) {
                    entity.end_number = et_max_number_two.text.toString()
                }
                entity.price = et_price_two.text.toString()
                //取说明中最后一个冒号之后、第一个逗号之前的内容
                if (!tv_explain_two.text.isNullOrEmpty()) {
                    var str = tv_explain_two.text.toString()
                    val colonIndex = str.lastIndexOf("：") + 1
                    str = str.substring(colonIndex)
                    if (str.contains("，")){
                        val commaIndex = str.indexOf("，")
                        str = str.substring(0 , commaIndex)
                    }
                    entity.summary = str
                }
                list.add(entity)
            }
            //三级
            if (!tv_min_number_three.text.isNullOrEmpty()) {
                val entity = MemberPriceEntity()
                entity.start_number = tv_min_number_three.text.toString()
                if (!et_max_number_three.text.isNullOrEmpty()) {
                    entity.end_number = et_max_number_three.text.toString()
                }
                entity.price = et_price_three.text.toString()
                //取说明中最后一个冒号之后、第一个逗号之前的内容
                if (!tv_explain_three.text.isNullOrEmpty()) {
                    var str = tv_explain_three.text.toString()
                    val colonIndex = str.lastIndexOf("：") + 1
                    str = str.substring(colonIndex)
                    if (str.contains("，")){
                        val commaIndex = str.indexOf("，")
                        str = str.substring(0 , commaIndex)
                    }
                    entity.summary = str
                }
                list.add(entity)
            }
            // The caller reads the list from this same "memberPriceList" key. An empty list is
            // returned when no tier has a start.
            intent.putExtra("memberPriceList", list)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // Runs on both focus gain and loss. Every field is first reset to the normal background, then
    // only a field gaining focus gets the highlighted one, so at most one field is highlighted at
    // a time.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {

        //重置背景颜色
        et_min_number_one.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_max_number_one.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_price_one.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_max_number_two.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_price_two.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_max_number_three.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_price_three.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)

        //设置选中背景颜色
        if (hasFocus) {
            // Matched by view id. A view with no branch stays unhighlighted.
            if (v?.id == com.iyuhu.trade.erp.R.id.et_min_number_one) {
                et_min_number_one.setBackgroundResource(R.drawable.shape_rec_str_26_f2fffd_r4)
            } else if (v?.id == com.iyuhu.trade.erp.R.id.et_max_number_one) {
                et_max_number_one.setBackgroundResource(R.drawable.shape_rec_str_26_f2fffd_r4)
            } else if (v?.id == com.iyuhu.trade.erp.R.id.et_price_one) {
                et_price_one.setBackgroundResource(R.drawable.shape_rec_str_26_f2fffd_r4)
            } else if (v?.id == com.iyuhu.trade.erp.R.id.et_max_number_two) {
                et_max_number_two.setBackgroundResource(R.drawable.shape_rec_str_26_f2fffd_r4)
            } else if (v?.id == com.iyuhu.trade.erp.R.id.et_price_two) {
                et_price_two.setBackgroundResource(R.drawable.shape_rec_str_26_f2fffd_r4)
            } else if (v?.id == com.iyuhu.trade.erp.R.id.et_max_number_three) {
                et_max_number_three.setBackgroundResource(R.drawable.shape_rec_str_26_f2fffd_r4)
            } else if (v?.id == com.iyuhu.trade.erp.R.id.et_price_three) {
                et_price_three.setBackgroundResource(R.drawable.shape_rec_str_26_f2fffd_r4)
            }
        }
    }

    // Called from every text watcher, so all three explanation lines are recomputed whichever
    // field changed. The save handler takes each summary from these lines, so their format must
    // keep the full-width colon and comma.
    private fun updateView() {
        // 等级一
        if (et_min_number_one.text.isNullOrEmpty() && et_max_number_one.text.isNullOrEmpty() && et_price_one.text.isNullOrEmpty()) {
            tv_explain_one.text = null
        } else {
            val stringBuilder = StringBuilder()
            stringBuilder.append("说明：")
            if (!et_max_number_one.text.isNullOrEmpty()) {
                stringBuilder.append("${NumberUtils.toStringDecimal(et_min_number_one.text)} ~ ${NumberUtils.toStringDecimal(et_max_number_one.text)}")
            } else {
                stringBuilder.append("≥${NumberUtils.toStringDecimal(et_min_number_one.text)}")
            }
            stringBuilder.append(numberUnit)
            if (!et_price_one.text.isNullOrEmpty()) {
                stringBuilder.append("，${NumberUtils.toStringDecimal(et_price_one.text)}${priceUnit}")
            }
            tv_explain_one.text = stringBuilder.toString()
        }
        // 等级二
        if (tv_min_number_two.text.isNullOrEmpty() && et_max_number_two.text.isNullOrEmpty() && et_price_two.text.isNullOrEmpty()) {
            tv_explain_two.text = null
        } else {
            val stringBuilder = StringBuilder()
            stringBuilder.append("说明：")
            if (!et_max_number_two.text.isNullOrEmpty()) {
                stringBuilder.append("${NumberUtils.toStringDecimal(tv_min_number_two.text)} ~ ${NumberUtils.toStringDecimal(et_max_number_two.text)}")
            } else {
                stringBuilder.append("≥${NumberUtils.toStringDecimal(tv_min_number_two.text)}")
            }
            stringBuilder.append(numberUnit)
            if (!et_price_two.text.isNullOrEmpty()) {
                stringBuilder.append("，${NumberUtils.toStringDecimal(et_price_two.text)}${priceUnit}")
            }
            tv_explain_two.text = stringBuilder.toString()
        }
        // 等级三
        if (tv_min_number_three.text.isNullOrEmpty() && et_max_number_three.text.isNullOrEmpty() && et_price_three.text.isNullOrEmpty()) {
            tv_explain_three.text = null
        } else {
            val stringBuilder = StringBuilder()
            stringBuilder.append("说明：")
            if (!et_max_number_three.text.isNullOrEmpty()) {
                stringBuilder.append("${NumberUtils.toStringDecimal(tv_min_number_three.text)} ~ ${NumberUtils.toStringDecimal(et_max_number_three.text)}")
            } else {
                stringBuilder.append("≥${NumberUtils.toStringDecimal(tv_min_number_three.text)}")
            }
            stringBuilder.append(numberUnit)
            if (!et_price_three.text.isNullOrEmpty()) {
                stringBuilder.append("，${NumberUtils.toStringDecimal(et_price_three.text)}${priceUnit}")
            }
            tv_explain_three.text = stringBuilder.toString()
        }
    }

    /**
     * @des 根据多规格类型获取数量单位（件、有计量单位、斤）
     */
    private val numberUnit: String
        get() {
            // Falls back to 件 for null or any unmatched isFixed, and for "1" or "3" when unit is
            // null or empty.
            var numberUnit = "件"
            when (isFixed) {
                "1" -> if (!unit.isNullOrEmpty()) numberUnit = unit!!
                "2" -> numberUnit = "斤"
                "3" -> if (!unit.isNullOrEmpty()) numberUnit = unit!!
            }
            return numberUnit
        }

    /**
     * @des 根据多规格类型获取价格单位（元/斤、有计量单位、元/件）
     */
    private val priceUnit: String
        get() {
            // The fallback for null or unmatched isFixed is 元/斤. For "1" and "3" the result is 元/
            // plus unit, or 元/件 when unit is empty.
            var priceUnit = "元/斤"
            when (isFixed) {
                "1" -> priceUnit = if (!unit.isNullOrEmpty()) "元/$unit" else "元/件"
                "2" -> priceUnit = "元/斤"
                "3" -> priceUnit = if (!unit.isNullOrEmpty()) "元/$unit" else "元/件"
            }
            return priceUnit
        }

    /**
     * @des 根据多规格计划单位获取库存单位默认倍数值
     */
    private val outStockValue: Double
        get() {
            // The gap between one tier's maximum and the next tier's minimum; it is added in the
            // tier-1 and tier-2 max watchers.
            var outStockValue = 1.0
            outStockValue = if (isFixed == "2") 0.01 else 1.0
            return outStockValue
        }

    companion object {
        /**
         * The extra keys must match the ones initView reads. The result comes back to activity's
         * onActivityResult under this request code, with RESULT_OK only after a successful save.
         */
        fun start(activity: Activity, isFixed: String?, memberPriceList: ArrayList<MemberPriceEntity>?, unit: String? = null) {
            val intent = Intent(activity, MembershipPriceSettingActivity::class.java)
            intent.putExtra("isFix", isFixed)
            intent.putExtra("memberPriceList", memberPriceList)
            intent.putExtra("unit", unit)    //单位
            activity.startActivityForResult(intent, 4393)
        }
    }
}
