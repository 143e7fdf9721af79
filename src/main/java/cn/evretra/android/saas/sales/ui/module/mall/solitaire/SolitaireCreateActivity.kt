/*
 * Drives the screen that creates or edits a group-buy relay: a title, a description, a list of
 * product rows, the activity and pickup dates, the pickup modes and the spend-and-save discount
 * tiers. When the intent carries an id, the presenter loads the existing relay, and
 * returnSolitaireDetailResult fills the form from it. The flags for a copy and for an ended relay
 * change what is editable and which ids are sent. Each row action first records the tapped row in
 * selectPosition, then opens a dialog or another screen; dialog callbacks and onActivityResult
 * write back into that row. Saving runs checkData first and only then builds SolitaireSaveParams
 * for the presenter.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import cn.evretra.android.saas.sales.entity.MemberPriceEntity
import cn.evretra.android.saas.sales.entity.SolitaireDetailEntity
import cn.evretra.android.saas.sales.entity.SolitaireDiscountSettingEntity
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import cn.evretra.android.saas.sales.entity.SolitaireGoodEditEntity
import cn.evretra.android.saas.sales.entity.SolitaireSaveParams
import cn.evretra.android.saas.sales.ui.module.mall.product.MembershipPriceSettingActivity
import cn.evretra.android.saas.sales.ui.module.mall.product.ProductSelectActivity
import cn.evretra.android.saas.sales.ui.widget.SolitaireGoodEditAdapter
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.StatusBarUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.view.TimePickerView
import kotlinx.android.synthetic.main.activity_solitaire_create.*

class SolitaireCreateActivity : ToolbarActivity(){

    // Read from the "object_id" extra in initView; a non-empty value switches the screen to
    // loading an existing relay, and it is sent as relay_id on save unless isCopyOrder is set.
    private var relayId: String? = null

    // When true, every product row's id is cleared both on load and on save, and relay_id is left
    // unset, so the loaded data goes out without its existing ids.
    private var isCopyOrder = false

    // Read from the intent only when relayId is non-empty; when true, the form inputs are
    // disabled, the adapter gets type 2, and the detail and discount screens are opened read-only.
    private var isEndOrder = false

    private val presenter: SolitaireCreatePresenter by lazy { SolitaireCreatePresenter(this) }

    private val solitaireGoodEditAdapter: SolitaireGoodEditAdapter by lazy {
        SolitaireGoodEditAdapter(null)
    }
    // Added to the description length for the counter; at 0, five typed characters show "5/120".
    private var num = 0

    // Upper bound on description length, used both in the counter text and in the trimming check.
    private var mMaxNum = 120

    // Index of the row whose child view was last tapped; the field dialogs, date picker results
    // and onActivityResult all write into this row, so it must be set before any of them run.
    private var selectPosition = -1

    // Discount tiers currently chosen; it is refilled from the loaded detail or from the discount
    // screen's result, passed back to that screen, and sent on save only when not empty.
    private var discountList = ArrayList<SolitaireDiscountSettingEntity>()

    private var isOpenDiscount = false


    // initView must run before the relayId check, because initView is where relayId and
    // isCopyOrder are read from the intent.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_solitaire_create)

        initView()
        initToolBarView()
        if (!relayId.isNullOrEmpty()) {
            isEndOrder = intent.getBooleanExtra("isEndOrder", false)
            getSolitaireDetail()
        }
        // Runs after initView has added the first empty row, so the add button starts visible.
        setAddStatus()
    }

    private fun initView() {
        relayId = intent.getStringExtra("object_id")

        isCopyOrder = intent.getBooleanExtra("isCopyOrder", false)

        val emojiInputFilter = EmojiInputFilter()
        val emojiExcludeFilters = arrayOf<InputFilter>(emojiInputFilter)
        // The title gets a 20-character limit plus the emoji filter; the description gets only the
        // emoji filter, and its length is handled by the watcher below.
        et_title.filters = arrayOf(InputFilter.LengthFilter(20), EmojiInputFilter())
        et_description.filters = emojiExcludeFilters
        et_description.addTextChangedListener(object : TextWatcher {
            private var wordNum: CharSequence = ""
            private var selectionStart: Int = 0
            private var selectionEnd: Int = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                wordNum = s
            }

            // Updates the counter, then trims overlong text by deleting from just before the
            // cursor up to the selection end; for example, typing a 121st character at the end
            // deletes the range 120..121 and puts the text back.
            override fun afterTextChanged(s: Editable) {
                tv_text_number.text = "${num + s.length}/$mMaxNum"

                selectionStart = et_description.selectionStart
                selectionEnd = et_description.selectionEnd

                if (wordNum.length > mMaxNum) {
                    s.delete(selectionStart - 1, selectionEnd)
                    et_description.setText(s)
                    et_description.setSelection(selectionEnd)
                }
            }
        })

        rcy_good.layoutManager = LinearLayoutManager(this)

        solitaireGoodEditAdapter.type = 0
        rcy_good.adapter = solitaireGoodEditAdapter
        // Each row action stores the row position first, because the screens and dialogs opened
        // here report back through selectPosition.
        solitaireGoodEditAdapter.setOnItemChildClickListener { adapter, view, position ->
            selectPosition = position
            val item = adapter?.getItem(position) as SolitaireGoodEditEntity
            when (view.id) {
                R.id.ll_good -> {
                    ProductSelectActivity.start(this, item.is_fixed, true)
                }
                R.id.tv_delete -> {
                    // Removes the row locally when the relay is new, the row has no id, or
                    // can_delete is not "1"; only a saved row with can_delete "1" on an existing
                    // relay goes through the confirm dialog and the presenter.
                    if (relayId.isNullOrEmpty() || item.id.isNullOrEmpty() || item.can_delete != "1") {
                        solitaireGoodEditAdapter.remove(position)
                        solitaireGoodEditAdapter.notifyDataSetChanged()
                        setAddStatus()
                    } else {
                        showDeleteDialog(item.id ?: "", position)
                    }
                }
                R.id.ll_good_attr -> {
                    // A saved row (non-empty id) whose can_delete is not "1" ignores taps on the
                    // attribute field, so its is_fixed cannot change.
                    if (!item.id.isNullOrEmpty() && item.can_delete != "1")
                        return@setOnItemChildClickListener
                   showFixedSelectDialog(item.is_fixed)
                }
                R.id.ll_membership_price_setting -> {
                    MembershipPriceSettingActivity.start(
                        this,
                        item.is_fixed,
                        item.member_price_list,
                        item.unit_name
                    )
                }
                R.id.ll_good_detail -> {
                    SolitaireGraphicDescriptionActivity.start(
                        this,
                        item.descript,
                        item.product_image, !isEndOrder
                    )
                }
                R.id.ll_kill_date -> {
                    // Type 2 makes the date picker write the flash-sale start and end into the row
                    // at selectPosition.
                    showCustomerDateDialog(2, item.seckill_start_time, item.seckill_end_time)
                }
            }
        }

        rl_add.setOnClickListener {
            solitaireGoodEditAdapter.addData(SolitaireGoodEditEntity())
            solitaireGoodEditAdapter.notifyDataSetChanged()
            setAddStatus()
        }


        // Starts the list with one empty product row; a loaded detail later replaces the list via
        // setNewData.
        solitaireGoodEditAdapter.addData(SolitaireGoodEditEntity())

        ll_activity_date.setOnClickListener {
            showCustomerDateDialog(0, tv_activity_start_date.text.toString(), tv_activity_end_date.text.toString())
        }

        // When the switch is off, the pickup date row is hidden and its label shows "不限";
        // checkData only demands pickup dates while the switch is on.
        sv_delivery_time.setOnCheckedChangeListener { _, isChecked ->
            ll_mention_date.visibility = if (isChecked) View.VISIBLE else View.GONE
            tv_mention_state.text = if (isChecked) null else "不限"
        }


        ll_mention_date.setOnClickListener {
            showCustomerDateDialog(1, tv_mention_start_date.text.toString(), tv_mention_end_date.text.toString())
        }

        ll_discount_setting.setOnClickListener {
            // The discount screen gets the current flag and tiers and is editable only when the
            // relay has not ended.
            SolitaireDiscountSettingActivity.start(this, isOpenDiscount, discountList, !isEndOrder)
        }

        tv_save.setOnClickListener {
            if (checkData())
                saveProduct()
        }
    }

    // Builds a custom toolbar view with a back button that finishes the activity, and hides the
    // order entry.
    private fun initToolBarView() {
        val inflate = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val titleView: TextView = inflate.findViewById(R.id.tv_title)
        val orderView: TextView = inflate.findViewById(R.id.tv_order)
        titleView.text = "发布接龙"
        orderView.visibility = View.GONE

        inflate.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        setToolbarContainer(inflate, false)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    // Hides the add button once the list holds more than 9 rows: at 10 rows it is gone, at 9 it is
    // visible.
    private fun setAddStatus() {
        if (solitaireGoodEditAdapter.data.size > 9) {
            rl_add.visibility = View.GONE
        } else {
            rl_add.visibility = View.VISIBLE
        }
    }

    // Maps is_fixed "1", "2" and "3" to list index 1 to 3, and anything else, including null, to
    // index 0 ("非标定").
    private fun showFixedSelectDialog(isFixed: String?) {
        val checkIndex = when (isFixed) {
            "1" -> 1
            "2" -> 2
            "3" -> 3
            else -> 0
        }
        MaterialDialog.Builder(this)
            .title("商品属性")
            .items(
                "非标定",
                "定装",
                "散装",
                "定装多单位"
            ).itemsCallbackSingleChoice(
                checkIndex
            ) { _, _, which, _ ->
                if (checkIndex != which) {
                    // The index maps back to the string code, the reverse of the mapping above. A
                    // change clears the chosen store product and the member prices, so none picked
                    // under the old attribute stay on the row.
                    val type = when (which) {
                        1 -> "1"
                        2 -> "2"
                        3 -> "3"
                        else -> "0"
                    }
                    (solitaireGoodEditAdapter.data[selectPosition] as SolitaireGoodEditEntity).is_fixed = type
                    (solitaireGoodEditAdapter.data[selectPosition] as SolitaireGoodEditEntity).store_product_name = null
                    (solitaireGoodEditAdapter.data[selectPosition] as SolitaireGoodEditEntity).store_product_id = null
                    (solitaireGoodEditAdapter.data[selectPosition] as SolitaireGoodEditEntity).member_price_list = null
                    solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
                }
                // Returning true accepts the choice and lets the dialog close.
                true
            }.show()
    }

    // The position is handed to the presenter so that returnDeleteResult can remove the same row
    // once the server delete finishes.
    private fun showDeleteDialog(relayProductId: String, position: Int) {
        MaterialDialog.Builder(this)
            .title("温馨提示")
            .content("确定删除这个接龙商品吗？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                presenter.deleteRelayProduct(relayId, relayProductId, position)
            }.onNegative { _, _ ->

            }.show()
    }

    // Only runs after checkData passes, and reads every value straight from the views, the adapter
    // and the discount fields.
    private fun saveProduct() {
        val saveParams = SolitaireSaveParams()
        if (!isCopyOrder){
            saveParams.relay_id = relayId
        }
        saveParams.shop_id = SpUtils.getString("sp_shop_id")
        saveParams.title = et_title.text.toString()
        saveParams.activity_start_time = tv_activity_start_date.text.toString()
        saveParams.activity_end_time = tv_activity_end_date.text.toString()
        saveParams.activity_desc = et_description.text.toString()
        saveParams.is_open_discount = if (isOpenDiscount) "1" else "0"
        saveParams.is_open_metion_time = if (sv_delivery_time.isChecked) "1" else "0"
        // Pickup modes are sent as codes: "1" for self pickup and "2" for delivery. The field
        // stays unset when neither box is checked.
        val pickUpMode = ArrayList<String>()
        if (cb_self_mention.isChecked)
            pickUpMode.add("1")
        if (cb_distribution.isChecked)
            pickUpMode.add("2")

        if (pickUpMode.isNotEmpty())
            saveParams.pick_up_mode = pickUpMode

        saveParams.mention_start_time = tv_mention_start_date.text.toString()
        saveParams.mention_end_time = tv_mention_end_date.text.toString()

        if (discountList.isNotEmpty())
            saveParams.discount_list = discountList

        // The adapter's own list is sent, so clearing ids for a copy also changes the rows still
        // shown on screen.
        saveParams.product_list = (solitaireGoodEditAdapter.data as ArrayList<SolitaireGoodEditEntity>)
        saveParams.product_list?.forEach {
            if (isCopyOrder)
                it.id = null
        }

        presenter.saveProduct(saveParams)
    }

    /**
     * 检查数据
     */
    private fun checkData(): Boolean {
        // Checks run in a fixed order and stop at the first failure with a toast, so the user sees
        // one message at a time.
        if (et_title.text.isNullOrEmpty()){
            ToastUtils.show("请输入活动标题")
            return false
        }
        solitaireGoodEditAdapter.data.forEach {
            if (it.relay_product_name.isNullOrEmpty()) {
                ToastUtils.show("请输入活动商品名称")
                return false
            }
            if (it.price.isNullOrEmpty()) {
                ToastUtils.show("请输入活动商品单价")
                return false
            }
            // Member prices are required only when the row has them switched on ("1").
            if (it.is_open_member_price == "1"){
                if (it.member_price_list.isNullOrEmpty()) {
                    ToastUtils.show("请设置会员价")
                    return false
                }
            }
            if (it.stock_number_set.isNullOrEmpty()) {
                ToastUtils.show("请输入活动商品库存")
                return false
            }
            // An estimated weight is required only for attribute "0".
            if (it.is_fixed == "0"){
                if (it.avg_weight.isNullOrEmpty()) {
                    ToastUtils.show("请输入预估重量")
                    return false
                }
            }
            // With a per-person limit on ("1"), max_number must be at least 1 and no more than the
            // stock; for example, max 5 with stock 3 is rejected.
            if (it.is_max == "1" && NumberUtils.toDouble(it.max_number) < 1) {
                ToastUtils.show("每人最多下单数量至少为1")
                return false
            }
            if (it.is_max == "1" && NumberUtils.toDouble(it.max_number) > NumberUtils.toDouble(it.stock_number_set)) {
                ToastUtils.show("每人最多下单数量不能大于库存")
                return false
            }
        }

        if (tv_activity_start_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择活动开始时间")
            return false
        }

        if (tv_activity_end_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择活动结束时间")
            return false
        }

        // Pickup dates are required only while the pickup-time switch is on.
        if (sv_delivery_time.isChecked) {
            if (tv_mention_start_date.text.isNullOrEmpty()) {
                ToastUtils.show("请选择活动开始时间")
                return false
            }
            if (tv_mention_end_date.text.isNullOrEmpty()) {
                ToastUtils.show("请选择活动结束时间")
                return false
            }
        }
        return true
    }


    private fun getSolitaireDetail() {
        presenter.getRelayDetail(relayId)
    }

    // Fills the form from a loaded relay. For an ended relay it first disables every input and
    // hides the add button.
    fun returnSolitaireDetailResult(solitaireDetailEntity: SolitaireDetailEntity) {
        et_title.isEnabled = !isEndOrder
        et_description.isEnabled = !isEndOrder
        rl_add.visibility = if (isEndOrder) View.GONE else View.VISIBLE
        cb_self_mention.isEnabled = !isEndOrder
        cb_distribution.isEnabled = !isEndOrder
        ll_activity_date.isEnabled = !isEndOrder
        sv_delivery_time.isEnabled = !isEndOrder
        ll_mention_date.isEnabled = !isEndOrder

        et_title.setText(solitaireDetailEntity.title)
        et_description.setText(solitaireDetailEntity.activity_desc)


        solitaireDetailEntity.product_list?.let {
            if (isCopyOrder)
                for (item: SolitaireGoodEditEntity in it){
                    item.id = null
                }
            // Adapter type: 0 for a copy, else 2 for an ended relay, else 1; a copy that is also
            // ended still gets 0.
            val type = if(isCopyOrder) 0 else if (isEndOrder) 2 else 1
            solitaireGoodEditAdapter.type = type
            solitaireGoodEditAdapter.setNewData(it)
            // For an ended relay the add button stays hidden, as set above, instead of being
            // recomputed from the row count.
            if (!isEndOrder) setAddStatus()
        }

        solitaireDetailEntity.pick_up_mode?.let {
            // Restores the checkboxes from the same "1" and "2" codes that saveProduct writes.
            cb_self_mention.isChecked = it.contains("1")
            cb_distribution.isChecked = it.contains("2")
        }


        tv_activity_start_date.text = solitaireDetailEntity.activity_start_time
        tv_activity_end_date.text = solitaireDetailEntity.activity_end_time

        val openDelivery = solitaireDetailEntity.is_open_metion_time == "1"
        sv_delivery_time.isChecked = openDelivery
        tv_mention_start_date.text = solitaireDetailEntity.mention_start_time
        tv_mention_end_date.text = solitaireDetailEntity.mention_end_time

        // Rebuilds discountList and its summary from the loaded tiers, each written as
        // 满amount元减discount_amount元 and separated by "、"; the summary is blank when discounts are
        // off.
        discountList.clear()
        isOpenDiscount = solitaireDetailEntity.is_open_discount == "1"
        val stringBuilder = StringBuilder()
        solitaireDetailEntity.discount_list?.forEachIndexed { index, solitaireDiscountSettingEntity ->
            discountList.add(solitaireDiscountSettingEntity)
            stringBuilder.append("满${NumberUtils.toStringDecimal(solitaireDiscountSettingEntity.amount)}元")
            stringBuilder.append("减${NumberUtils.toStringDecimal(solitaireDiscountSettingEntity.discount_amount)}元")
            if (index != solitaireDetailEntity.discount_list!!.size - 1)
                stringBuilder.append("、")
        }
        tv_discount_setting.text = if (!isOpenDiscount) {
            null
        } else {
            stringBuilder.toString()
        }
    }



    // Removes the row only if the position still exists, so a list that shrank in the meantime
    // does not cause an out-of-range removal.
    fun returnDeleteResult(position: Int) {
        if (solitaireGoodEditAdapter.data.size > position){
            solitaireGoodEditAdapter.remove(position)
            solitaireGoodEditAdapter.notifyDataSetChanged()
            setAddStatus()
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A product picked on the selection screen copies its name, id and unit into the row
            // at selectPosition.
            requestCode == 4116 && resultCode == Activity.RESULT_OK -> {
                if (data != null) {
                    val selectItem: MallProductManageEntity? = data.getSerializableExtra("productItem") as MallProductManageEntity?

                    solitaireGoodEditAdapter.getItem(selectPosition)?.store_product_name = selectItem?.store_product_name
                    solitaireGoodEditAdapter.getItem(selectPosition)?.store_product_id = selectItem?.store_product_id
                    solitaireGoodEditAdapter.getItem(selectPosition)?.unit_name = selectItem?.unit
                    solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
                }
            }
            requestCode == 4407 && resultCode == Activity.RESULT_OK -> {
                if (data != null) {
                    val list : ArrayList<SolitaireDiscountSettingEntity>? = data.getSerializableExtra("discountList") as ArrayList<SolitaireDiscountSettingEntity>?
                    isOpenDiscount = data.getBooleanExtra("isOpen", true)

                    discountList.clear()
                    val stringBuilder = StringBuilder()
                    list?.forEachIndexed { index, solitaireDiscountSettingEntity ->
                        discountList.add(solitaireDiscountSettingEntity)
                        stringBuilder.append("满${NumberUtils.toStringDecimal(solitaireDiscountSettingEntity.amount)}元")
                        stringBuilder.append("减${NumberUtils.toStringDecimal(solitaireDiscountSettingEntity.discount_amount)}元")
                        if (index != list.size - 1)
                            stringBuilder.append("、")
                    }
                    tv_discount_setting.text = if (!isOpenDiscount) {
                        null
                    } else {
                        stringBuilder.toString()
                    }
                }
            }
            // Stores the returned description text and image list on the row at selectPosition.
            requestCode == 4392 && resultCode == Activity.RESULT_OK -> {
                if (data != null) {
                    val list = data.getSerializableExtra("uploadImageList") as ArrayList<ProductImageEntity>?
                    solitaireGoodEditAdapter.getItem(selectPosition)?.descript = data.getStringExtra("description")
                    solitaireGoodEditAdapter.getItem(selectPosition)?.product_image = list
                    solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
                }
            }
            // Replaces the row's member price list with the one returned by the price screen; a
            // missing extra sets it to null.
            requestCode == 4393 && resultCode == Activity.RESULT_OK -> {
                if (data != null) {
                    val list : ArrayList<MemberPriceEntity>? = data.getSerializableExtra("memberPriceList") as ArrayList<MemberPriceEntity>?
                    solitaireGoodEditAdapter.getItem(selectPosition)?.member_price_list = list
                    solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
                }
            }
        }
    }

    //活动时间选择
    // The first day is picked, then the last (not before the first); type 0 is the activity, 1 the
    // pickup window and 2 the flash sale of the row at selectPosition.
    private fun showCustomerDateDialog(type: Int, originalStartDate: String?, originalEndDate: String?) {
        // Nothing is written after the first pick alone; the fields or row change only when the
        // second picker also reports a date, so abandoning the second one leaves the old values.
        DatePickerDialogUtils.show(this, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                val start = date
                DatePickerDialogUtils.show(this@SolitaireCreateActivity, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        when (type) {
                            0 -> { tv_activity_start_date.text = start; tv_activity_end_date.text = date }
                            1 -> { tv_mention_start_date.text = start; tv_mention_end_date.text = date }
                            else -> solitaireGoodEditAdapter.getItem(selectPosition)?.run {
                                seckill_start_time = start
                                seckill_end_time = date
                                solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
                            }
                        }
                    }
                }, originalEndDate ?: "", "", start)
            }
        }, originalStartDate ?: "")
    }

    private var mCustomerDateIndex = 0

    lateinit var mPickView: TimePickerView

    lateinit var mStartLine: View

    lateinit var mEndLine: View

    lateinit var mTvStart: TextView

    lateinit var mTvEnd: TextView

    lateinit var mDateConfirmView: View

    lateinit var mDateCancelView: View

}
