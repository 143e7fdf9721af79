/*
 * Edits a set of print options: a title text and thirteen on/off switches. initView fills the
 * views from AllotPrintSettingsUtils and wires the save button. A tap stores the typed title
 * locally at once; updateAllotPrintSettings then builds an AllotPrintSettingEntity from the
 * current view states and sends it through SystemConfigService. The full entity is written back to
 * AllotPrintSettingsUtils only from onSucceed. mSaveFlag keeps a second save from starting until
 * the first request's onFinish clears it.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Switch

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotPrintSettingEntity
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.AllotPrintSettingsUtils
import cn.evretra.android.saas.sales.util.HttpObserver

class AllotPrintSettingActivity : ToolbarActivity() {

    /**
     * True from the start of a save request until its onFinish runs; updateAllotPrintSettings
     * returns early while it is set.
     */
    private var mSaveFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allot_print_setting)

        initView()
    }

    override fun onCreateToolbarTitle(): CharSequence? {
        return "调拨单打印设置"
    }

    private fun initView() {
        // Each switch is set from its matching AllotPrintSettingsUtils getter, with sv reused for
        // all thirteen. buildBody reads the same ids back, so a new option needs a line both here
        // and there.
        var etv = findViewById<EditText>(R.id.etv_title)
        etv.setText(AllotPrintSettingsUtils.getTitle())

        var sv = findViewById<Switch>(R.id.sv_in_warehouse_set)
        sv.isChecked = AllotPrintSettingsUtils.isInWarehouseSet()

        sv = findViewById(R.id.sv_out_warehouse_set)
        sv.isChecked = AllotPrintSettingsUtils.isOutWarehouseSet()

        sv = findViewById(R.id.sv_tdate_set)
        sv.isChecked = AllotPrintSettingsUtils.isTdateSet()

        sv = findViewById(R.id.sv_print_time_set)
        sv.isChecked = AllotPrintSettingsUtils.isPrintTimeSet()

        sv = findViewById(R.id.sv_order_no_set)
        sv.isChecked = AllotPrintSettingsUtils.isOrderNoSet()

        sv = findViewById(R.id.sv_create_user_set)
        sv.isChecked = AllotPrintSettingsUtils.isCreateUserSet()

        sv = findViewById(R.id.sv_package_set)
        sv.isChecked = AllotPrintSettingsUtils.isPackageSet()

        sv = findViewById(R.id.sv_weight_set)
        sv.isChecked = AllotPrintSettingsUtils.isWeightSet()

        sv = findViewById(R.id.sv_cost_price_set)
        sv.isChecked = AllotPrintSettingsUtils.isCostPriceSet()

        sv = findViewById(R.id.sv_price_set)
        sv.isChecked = AllotPrintSettingsUtils.isPriceSet()

        sv = findViewById(R.id.sv_cost_set)
        sv.isChecked = AllotPrintSettingsUtils.isCostSet()

        sv = findViewById(R.id.sv_total_set)
        sv.isChecked = AllotPrintSettingsUtils.isTotalSet()

        sv = findViewById(R.id.sv_note_set)
        sv.isChecked = AllotPrintSettingsUtils.isNoteSet()

        val tv = findViewById<RoundTextView>(R.id.tv_save)
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val etv = findViewById<EditText>(R.id.etv_title)
                // The title is stored locally before the request and whatever its outcome, while
                // the switches are stored only from onSucceed. A failed save can therefore leave
                // the new title alongside the old switch values.
                AllotPrintSettingsUtils.setTitle(etv.text.toString())

                updateAllotPrintSettings()
            }
        })
    }

    private fun updateAllotPrintSettings() {
        // ignore repeated taps while a save request is running
        if (mSaveFlag) {
            return
        }

        // Set before the body is built, so a tap arriving during the request hits the early return
        // above.
        mSaveFlag = true

        val setting = buildBody()

        // The element type of transform() is inferred from the HttpObserver<Any> below, since the
        // response body is not used.
        SystemConfigService.saveAllotPrintSettings(setting)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Stores the same entity that was sent, so the local values match what the
                        // server accepted.
                        AllotPrintSettingsUtils.setAllotPrintSettings(setting)
                    }

                    override fun showProgressDialog(): Context? {
                        // Supplies the host activity as the context for the observer's progress
                        // dialog.
                        return activity
                    }

                    override fun onFinish() {
                        // This is the only place the flag is reset, so saving is accepted again
                        // once the request ends.
                        mSaveFlag = false
                    }
                })
    }

    /**
     * Reads the title and every switch straight from the views, encoding each switch as "1" when
     * checked and "0" otherwise. For example, with only the note switch on, noteSet is "1" and the
     * other twelve flags are "0". titleSet is the text exactly as typed and may be empty.
     */
    private fun buildBody(): AllotPrintSettingEntity {
        val setting = AllotPrintSettingEntity()

        val etv = findViewById<EditText>(R.id.etv_title)
        setting.titleSet = etv.text.toString()

        val sv_in_warehouse_set = findViewById<Switch>(R.id.sv_in_warehouse_set)
        setting.inWarehouseSet = if (sv_in_warehouse_set.isChecked) "1" else "0"

        val sv_out_warehouse_set = findViewById<Switch>(R.id.sv_out_warehouse_set)
        setting.outWarehouseSet = if (sv_out_warehouse_set.isChecked) "1" else "0"

        val sv_tdate_set = findViewById<Switch>(R.id.sv_tdate_set)
        setting.tdateSet = if (sv_tdate_set.isChecked) "1" else "0"

        val sv_print_time_set = findViewById<Switch>(R.id.sv_print_time_set)
        setting.printTimeSet = if (sv_print_time_set.isChecked) "1" else "0"

        val sv_order_no_set = findViewById<Switch>(R.id.sv_order_no_set)
        setting.orderNoSet = if (sv_order_no_set.isChecked) "1" else "0"

        val sv_create_user_set = findViewById<Switch>(R.id.sv_create_user_set)
        setting.createUserSet = if (sv_create_user_set.isChecked) "1" else "0"

        val sv_package_set = findViewById<Switch>(R.id.sv_package_set)
        setting.packageSet = if (sv_package_set.isChecked) "1" else "0"

        val sv_weight_set = findViewById<Switch>(R.id.sv_weight_set)
        setting.weightSet = if (sv_weight_set.isChecked) "1" else "0"

        val sv_cost_price_set = findViewById<Switch>(R.id.sv_cost_price_set)
        setting.costPriceSet = if (sv_cost_price_set.isChecked) "1" else "0"

        val sv_price_set = findViewById<Switch>(R.id.sv_price_set)
        setting.priceSet = if (sv_price_set.isChecked) "1" else "0"

        val sv_cost_set = findViewById<Switch>(R.id.sv_cost_set)
        setting.costSet = if (sv_cost_set.isChecked) "1" else "0"

        val sv_total_set = findViewById<Switch>(R.id.sv_total_set)
        setting.totalSet = if (sv_total_set.isChecked) "1" else "0"

        val sv_note_set = findViewById<Switch>(R.id.sv_note_set)
        setting.noteSet = if (sv_note_set.isChecked) "1" else "0"

        return setting
    }

}
