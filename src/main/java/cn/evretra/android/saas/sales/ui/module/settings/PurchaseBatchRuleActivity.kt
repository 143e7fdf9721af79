/*
 * Lets the user edit the purchase batch number rule and the auto-batch switch, shows a live sample
 * of the resulting number, and saves the settings to the server. Every watched input feeds into
 * setRuleData through the TextWatcher or OnCheckedChangeListener callbacks, and setRuleData
 * rebuilds the sample text. Those inputs are the prefix, the year, month and day boxes, the
 * separator label, the start number and the suffix. The separator choice is held in underlineType,
 * which is shared by the sample builder, the separator popup and buildParams. Saving runs
 * checkData first; only when it passes are parameters built and sent through SystemConfigService,
 * with the returned settings cached in PurchaseSettingsUtils.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.CompoundButton
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchRulesEntity
import cn.evretra.android.saas.sales.entity.PurchaseRuleSeparatorEntity
import cn.evretra.android.saas.sales.entity.PurchaseSettingsEntity
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.PurchaseRuleSeparatorAdapter
import cn.evretra.android.saas.sales.util.DateUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import cn.evretra.android.saas.sales.util.RegularUtils
import cn.evretra.android.saas.sales.util.SpanUtil
import kotlinx.android.synthetic.main.activity_purchase_batch_rule.*

class PurchaseBatchRuleActivity : ToolbarActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PurchaseBatchRuleActivity::class.java))
        }
    }

    // Separator choice: 0 means no separator and 1 means an underscore, matching the two types
    // offered in showSelectSeparatorDialog.
    private var underlineType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_batch_rule)
        initView()
    }

    private fun initView() {
        setToolbarTitle("采购批次号生成规则")

        // The switch starts from the stored auto-batch flag, and its state is read back only in
        // buildParams when saving.
        sv_batch_auto.isChecked = PurchaseSettingsUtils.isOpenAutoBatch()
        //小标签着色
        SpanUtil.setTextColorSpan(tv_start_number_label, resources.getColor(R.color.color_ff0000), "*")

        // The activity itself is the listener for every input, so any edit or toggle rebuilds the
        // sample through setRuleData.
        et_prefix.addTextChangedListener(this)
        cb_year.setOnCheckedChangeListener(this)
        cb_month.setOnCheckedChangeListener(this)
        cb_day.setOnCheckedChangeListener(this)
        tv_separator.addTextChangedListener(this)
        et_start_number.addTextChangedListener(this)
        et_suffix_number.addTextChangedListener(this)

        ll_separator.setOnClickListener {
            showSelectSeparatorDialog()
        }
        tv_save.setOnClickListener {
            // A failed check shows a toast and returns false, so nothing is sent and the cached
            // settings stay as they were.
            if (checkData()) {
                updatePurchaseSettings(buildParams())
            }
        }
        //赋初始值
        setRuleData()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    // This also fires for the separator label, because tv_separator carries this watcher too.
    override fun afterTextChanged(s: Editable?) {
        setRuleData()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        setRuleData()
    }

    private fun showSelectSeparatorDialog() {
        // The arrow points up while the popup is open; the dismiss listener below turns it back
        // down however the popup closes.
        tv_separator.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_triangle_up), null)

        val list = ArrayList<PurchaseRuleSeparatorEntity>()
        list.add(PurchaseRuleSeparatorEntity("无分隔符", 0))
        list.add(PurchaseRuleSeparatorEntity("_（下划线）", 1))

        val spinnerPop = ProductMultiUnitSelectPop(this)
        val adapter = PurchaseRuleSeparatorAdapter(list)
        // Passing the label currently shown lets the adapter mark the matching entry.
        adapter.selectName = tv_separator.text.toString()
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as PurchaseRuleSeparatorEntity
            // Setting the label triggers afterTextChanged before underlineType changes, so that
            // refresh still uses the old separator; the explicit setRuleData call below shows the
            // new one.
            this.tv_separator.text = entity.name
            underlineType = entity.type
            setRuleData()
            spinnerPop.dismiss()
        }
        spinnerPop.setOnDismissListener {
            tv_separator.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_triangle_down), null)
        }
        spinnerPop.setAdapter(adapter)
        spinnerPop.setLabel("选择分隔符")
        spinnerPop.show(tv_save)
    }

    /**
     * 设置规则生成内容
     */
    private fun setRuleData() {
        // Example: with prefix AB, the underscore separator, only month checked,
        // DateUtil.getMonth() returning 3, and start number 001, the sample is AB_03_001. Prefix
        // and date parts each get a trailing underscore, but the start number and suffix are
        // appended without one.
        val builder = StringBuilder()
        if (et_prefix.text.length > 0) {
            builder.append(et_prefix.text)
            if (underlineType == 1) {
                builder.append("_")
            }
        }

        if (cb_year.isChecked) {
            builder.append(DateUtil.getYear())
            if (underlineType == 1) {
                builder.append("_")
            }
        }
        if (cb_month.isChecked) {
            // Month and day are zero-padded to two digits; the year is appended as returned.
            if (DateUtil.getMonth() < 10) {
                builder.append("0")
            }
            builder.append(DateUtil.getMonth())
            if (underlineType == 1) {
                builder.append("_")
            }
        }
        if (cb_day.isChecked) {
            if (DateUtil.getDay() < 10) {
                builder.append("0")
            }
            builder.append(DateUtil.getDay())
            if (underlineType == 1) {
                builder.append("_")
            }
        }

        if (et_start_number.text.length > 0) {
            builder.append(et_start_number.text)
        }
        if (et_suffix_number.text.length > 0) {
            builder.append(et_suffix_number.text)
        }
        tv_rule_example.text = "示例：$builder"
    }

    /**
     * 校验数据
     */
    private fun checkData(): Boolean {
        val et_prefix_text = et_prefix.text
        // The prefix is optional and is checked only when it is non-empty.
        if (et_prefix_text != null && et_prefix_text.isNotEmpty()) {
            if (!RegularUtils.checkChineseEnglishLetter(et_prefix.text.toString())) {
                ToastUtils.showShort("编号前缀只支持中英文字符")
                return false
            }
        }

        val et_start_number_text = et_start_number.text
        // The start number is the one required field; besides being non-empty, it must pass
        // checkNumberNoZero.
        if (et_start_number_text == null || et_start_number_text.isEmpty()) {
            ToastUtils.showShort("起始编号不能为空")
            return false
        } else {
            if (!RegularUtils.checkNumberNoZero(et_start_number.text.toString())) {
                ToastUtils.showShort("起始编号不可输入0或特殊字符")
                return false
            }
        }

        val et_suffix_number_text = et_suffix_number.text
        // The suffix is optional, like the prefix, and gets the same character check.
        if (et_suffix_number_text != null && et_suffix_number_text.isNotEmpty()) {
            if (!RegularUtils.checkChineseEnglishLetter(et_suffix_number.text.toString())) {
                ToastUtils.showShort("编号后缀只支持中英文字符")
                return false
            }
        }
        return true
    }

    private fun buildParams(): PurchaseSettingsEntity? {
        val batchRulesEntity = BatchRulesEntity()
        batchRulesEntity.prefix = et_prefix.text.toString()

        val dateList = ArrayList<String>()
        if (cb_year.isChecked) {
            dateList.add("year")
        }
        if (cb_month.isChecked) {
            dateList.add("month")
        }
        if (cb_day.isChecked) {
            dateList.add("day")
        }
        // The list's toString gives, for example, [year, day]; stripping the first and last
        // characters leaves year, day, and an empty list gives an empty string.
        val s = dateList.toString().substring(1, dateList.toString().length - 1)
        batchRulesEntity.date = s
        // The separator is sent as the string 1 or 0 rather than as the int type.
        batchRulesEntity.underonline = if (underlineType == 1) "1" else "0"
        batchRulesEntity.startNumber = et_start_number.text.toString()
        batchRulesEntity.suffixNumber = et_suffix_number.text.toString()
        // The cached settings object is what gets returned; when it is null, autoBatch is not set
        // and null is passed on to updatePurchaseSettings.
        val systemSettings = PurchaseSettingsUtils.systemSettings
        if (systemSettings != null) {
            systemSettings.autoBatch = if (sv_batch_auto.isChecked) "1" else "0"
        }
        return systemSettings
    }

    private fun updatePurchaseSettings(entity: PurchaseSettingsEntity?) {
        // bindUntilDestroy ties the request to this activity's lifetime, so a response arriving
        // after destruction is not delivered to the observer.
        SystemConfigService.updatePurchaseSettings(entity)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PurchaseSettingsEntity>() {
                    override fun onSucceed(t: PurchaseSettingsEntity?) {
                        // On success, the settings returned by the server replace the cached copy,
                        // which is the one buildParams reads on the next save.
                        PurchaseSettingsUtils.systemSettings = t
                    }

                    // Supplies this activity as the Context that HttpObserver asks for through
                    // showProgressDialog.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }
}
