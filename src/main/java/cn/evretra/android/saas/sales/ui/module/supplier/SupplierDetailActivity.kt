/*
 * Creates or edits a supplier. A missing or empty "id" extra means a new supplier; otherwise
 * onLoad fetches the detail and updateView fills the form. The shared body object carries the
 * record through the screen: updateView replaces it, onActivityResult merges returned
 * opening-balance fields into it, and buildBody copies the form back into it before requestSave
 * posts it. Saving and deleting both finish with RESULT_OK, returning either the saved Supplier
 * under "supplier" or "actions" set to "delete". InputFilters set in onInit limit what each field
 * accepts, and checkData gates saving on the name.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.entity.ShopInitAmount
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.SupplierCate
import cn.evretra.android.saas.sales.entity.SupplierDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SupplierService
import cn.evretra.android.saas.sales.ui.module.log.supplier.SupplierCategoryActivity
import cn.evretra.android.saas.sales.ui.view.dialog.AreaSelectDialog
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.SpaceInputFilter
import kotlinx.android.synthetic.main.activity_supplier_detail.*

/**
 * 供应商-新增/编辑页面
 */
class SupplierDetailActivity : ProgressActivity() {
    companion object {

        private const val MENU_ITEM_ID_DELETE = 60
        private const val MENU_ITEM_ID_SAVE = 61

        /**
         * Opens the screen for a result, so the caller receives it under request code 4183. A null
         * or empty id opens the screen in create mode.
         */
        fun start(context: Activity, id: String?) {
            val intent = Intent(context, SupplierDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivityForResult(intent, 4183)
        }
    }

    // Null or empty for a new supplier; it also decides toolbar title, delete visibility, whether
    // onLoad fetches, and which supplier requestDelete removes.
    private var supplierId: String? = null
    // Holds the chosen category, taken from the loaded detail or a returned SupplierCate, and
    // written to catId by buildBody.
    private var supplierCateId: String? = null
    // Area levels picked in AreaSelectDialog. It starts empty and updateView does not fill it, so
    // an edit that never opens the picker keeps the loaded areaId.
    var mAreaList: ArrayList<AreaEntity> = ArrayList()

    // Working copy of the supplier record. Because updateView replaces it wholesale, fields the
    // form never shows, such as initData, reach the save request unchanged.
    var body = SupplierDetail()
    override fun getContentResId(): Int = R.layout.activity_supplier_detail

    override fun onInit(savedInstanceState: Bundle?) {
        supplierId = intent.getStringExtra("id")

        // A new supplier defaults to per-shop opening balances ("1"), so tv_init shows the
        // per-shop label until the opening-balance screen returns something else.
        if (supplierId.isNullOrEmpty()) {
            body.isShopInitAmount = "1"
            this.tv_init.text = "分门店设置期初"
        }

        setToolbarTitle(if (TextUtils.isEmpty(supplierId)) "新增供应商" else "编辑供应商")

        ll_supplier_category.setOnClickListener {
            //供应商分类选择
            SupplierCategoryActivity.start(this, supplierCateId)
        }

        tv_cycle_label.setOnClickListener {
            CommonConfirmDialog2.Builder(this).content("结算周期指商家给客户的账期时间，超过账期未付款的销售单，显示为逾期状态。").positiveText("确定").show()
        }

        //期初
        ll_init.setOnClickListener {
            // Passes the current body so the opening-balance screen starts from the values already
            // held here.
            SupplierInitActivity.start(this, body, true)
        }

        // Toggles the extra-info section and swaps the arrow icon to match its new state.
        tv_other_info.setOnClickListener {
            if (ll_other_info.visibility == View.VISIBLE) {
                tv_other_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_gray_20, 0)
                ll_other_info.visibility = View.GONE
            } else {
                tv_other_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_gray_20, 0)
                ll_other_info.visibility = View.VISIBLE
            }
        }
        val inputIntegerFilter = IntegerValueFilter()
        // The settlement cycle accepts at most 5 characters and must also pass IntegerValueFilter.
        val values_integer_filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5), inputIntegerFilter)

        // The name field has no length filter; its 25-character limit is enforced only when
        // saving, in checkData.
        et_name.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        et_no.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10), EmojiInputFilter())
        et_person_charge.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_company_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_tel.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        et_phone.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        et_email.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_fax.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_address.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_cycle.filters = values_integer_filters

        //选择地区
        vg_area.setOnClickListener { showCityPicker() }

        tv_save.setOnClickListener {
            requestSave()
        }

        // Delete is offered only when editing an existing supplier.
        tv_delete.visibility = if (TextUtils.isEmpty(supplierId)) View.GONE else View.VISIBLE

        tv_delete.setOnClickListener {
            showDeleteDialog()
        }
    }

    override fun onLoad() {
        // Only edit mode loads data; create mode keeps the blank body set up in onInit.
        if (!supplierId.isNullOrEmpty()) {
            SupplierService.getDetail(supplierId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<SupplierDetail?>() {
                        override fun onSucceed(t: SupplierDetail?) {
                            // A null payload leaves the form and body unchanged.
                            t?.let {
                                updateView(it)
                            }
                        }

                        override fun showProgressDialog() = activity
                    })
        }
    }

    private fun updateView(detail: SupplierDetail) {
        body = detail

        et_name.setText(detail.name)
        et_no.setText(detail.supplierNo)
        et_person_charge.setText(detail.chargeMan)
        et_tel.setText(detail.phone)
        supplierCateId = detail.catId
        tv_supplier_category_name.text = detail.cateName
        // State "0" turns the switch on; buildBody writes the same mapping back ("0" when checked,
        // "1" otherwise).
        sv_start.isChecked = detail.state == "0"
        // With per-shop balances the label replaces the amount; otherwise the amount is formatted
        // as money, or the text is cleared when there is no amount.
        if (detail.isShopInitAmount == "1") {
            this.tv_init.text = "分门店设置期初"
        } else {
            this.tv_init.text = if (detail.initAmount.isNullOrEmpty()) null else {
                formatMoneyText(detail.initAmount, true, 1f)
            }
        }

        et_cycle.setText(detail.billCycleVal)
        et_company_name.setText(detail.companyName)
        et_phone.setText(detail.tel)
        et_email.setText(detail.email)
        et_fax.setText(detail.fax)
        tv_area.text = detail.areaName
        et_address.setText(detail.address)
        note_input_view.setText(detail.note)
    }

    private fun showCityPicker() {
        val dialog = AreaSelectDialog(this, mAreaList)
        dialog.setListener(object : AreaSelectDialog.Listener {
            override fun onConfirm(selectList: ArrayList<AreaEntity>) {
                // The names are joined with no separator, e.g. levels "Zhejiang" and "Hangzhou"
                // display as "ZhejiangHangzhou".
                mAreaList = selectList
                var areaName: String? = ""
                for (item in mAreaList) {
                    areaName += item.name
                }
                tv_area.text = areaName
            }
        })

        dialog.show()
    }

    private fun requestSave() {
        // Nothing is sent unless the name passes validation.
        if (!checkData()) return
        SupplierService.save(buildBody())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Supplier?>() {
                    // Hands the saved supplier back to the caller before closing.
                    override fun onSucceed(t: Supplier?) {
                        val intent = Intent()
                        intent.putExtra("supplier", t)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    // Mutates body in place and returns it, so a failed request still leaves the latest form
    // values in body.
    fun buildBody(): SupplierDetail? {
        body?.let {
            it.name = et_name.text.toString()
            it.supplierNo = et_no.text.toString()
            // An empty supplier number is sent as null instead of an empty string.
            if (it.supplierNo.isNullOrEmpty()) {
                it.supplierNo = null
            }
            it.chargeMan = et_person_charge.text.toString()
            it.phone = et_tel.text.toString()
            it.catId = supplierCateId
            it.state = if (sv_start.isChecked) "0" else "1"
            it.isShopInitAmount = it.isShopInitAmount
            // For per-shop balances, shops whose amount does not parse above zero are dropped, and
            // the total is recomputed from the rest. Example: amounts "100", "0" and "-5" keep
            // only "100", so initAmount becomes 100 as formatted by toStringDecimal.
            if (it.isShopInitAmount == "1") {//分门店设置期初
                var list = ArrayList<ShopInitAmount>()

                it.initData?.let { initData ->
                    initData.forEach { amount ->
                        if (NumberUtils.toDouble(amount.initAmount) > 0) {
                            list.add(amount)
                        }
                    }
                }
                // initData is now always a list, so the total below is the sum of kept amounts, or
                // 0 when none remain.
                it.initData = list

                var num = 0.00.toDouble()
                val total = it.initData?.let { initData ->
                    initData.forEach { amount ->
                        num += NumberUtils.toDouble(amount.initAmount)
                    }
                    num
                }

                it.initAmount = NumberUtils.toStringDecimal(total)
            } else {
                it.initAmount = it.initAmount
                it.tdate = it.tdate
                it.initNote = it.initNote
            }
            // The unit is always "1"; the cycle value is the raw text, which may be empty.
            it.billCycleUnit = "1"
            it.billCycleVal = et_cycle.text.toString()
            it.companyName = et_company_name.text.toString()
            it.tel = et_phone.text.toString()
            it.email = et_email.text.toString()
            it.fax = et_fax.text.toString()
            if (mAreaList.isNotEmpty()) {
                // The last, most specific picked level supplies the area id.
                it.areaId = mAreaList[mAreaList.size - 1].id
            }
            it.address = et_address.text.toString()
            it.note = note_input_view.text

            return it
        }

        return null
    }

    /**
     * 删除
     */
    private fun showDeleteDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否确定删除该供应商？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // The request is sent only after the user confirms.
                    requestDelete()
                }
                .show()
    }

    private fun requestDelete() {
        SupplierService.deleteSupplier(supplierId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("删除成功")
                        val intent = Intent()
                        // The "actions" extra lets the caller tell a deletion from a save, which
                        // returns "supplier" instead.
                        intent.putExtra("actions", "delete")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    private fun checkData(): Boolean {
        if (StringUtils.isBlank(et_name, "请输入供应商姓名", true)) {
            return false
        }
        // Checked after the blank test; the length counts the raw text's characters.
        if (et_name.text.toString().length > 25) {
            ToastUtils.show("供应商名称不能超过25位")
            return false
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child screens leave the form untouched.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 4388 && data != null) {
            // A returned category updates both the label and the id that buildBody will send.
            val category: SupplierCate = data.getSerializableExtra("supplierCategory") as SupplierCate
            tv_supplier_category_name.text = category.name
            supplierCateId = category.catId
        } else if (requestCode == 4449 && data != null) {
            val detail: SupplierDetail = data.getSerializableExtra("supplierDetail") as SupplierDetail
            // Only the opening-balance fields are copied, so every other field of body keeps its
            // current value.
            body.isShopInitAmount = detail.isShopInitAmount
            body.initData = detail.initData
            body.initAmount = detail.initAmount
            body.tdate = detail.tdate
            body.initNote = detail.initNote

            // Uses the same label rules as updateView so both paths display the opening balance
            // alike.
            if (body.isShopInitAmount == "1") {
                this.tv_init.text = "分门店设置期初"
            } else {
                this.tv_init.text = if (body.initAmount.isNullOrEmpty()) null else {
                    formatMoneyText(body.initAmount, true, 1f)
                }
            }
        }
    }
}
