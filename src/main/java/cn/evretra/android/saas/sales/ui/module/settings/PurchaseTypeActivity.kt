/*
 * Edits one pair of purchase options, chosen by the "Type" extra. Type 0 toggles batch and
 * non-batch purchasing; any other value toggles formal and draft mode. Both checkboxes start from
 * PurchaseSettingsUtils, and confirm refuses to continue with both cleared. save() writes the
 * flags to PurchaseSettingsUtils before sending its systemSettings to the server. On success it
 * returns RESULT_OK with the type and the names of the checked options.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PurchaseSettingsEntity
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils

/**
 * 采购类型 (type 0: 批次采购/非批次采购) or 采购模式 (type 1: 采购/草稿); at least one stays on. The
 * choice is saved to the purchase settings and returned under 4194 as "Type" and "TypeName".
 */
class PurchaseTypeActivity : ToolbarActivity() {

    companion object {
        fun start(context: Activity, type: Int) {
            // Takes an Activity because the result comes back to the caller's onActivityResult
            // under request 4194.
            context.startActivityForResult(Intent(context, PurchaseTypeActivity::class.java).putExtra("Type", type), 4194)
        }
    }

    private var type = 0
    private lateinit var names: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_type)
        type = intent.getIntExtra("Type", 0)
        setToolbarTitle(if (type == 0) "采购类型" else "采购模式")
        // Index 0 of names goes with cbFirst and index 1 with cbSecond, and save() relies on that
        // pairing when it builds the result name.
        names = if (type == 0) arrayOf("批次采购", "非批次采购") else arrayOf("采购", "草稿")
        val cbFirst = findViewById<CheckBox>(R.id.cb_first)
        val cbSecond = findViewById<CheckBox>(R.id.cb_second)
        cbFirst.text = names[0]
        cbSecond.text = names[1]
        cbFirst.isChecked = if (type == 0) PurchaseSettingsUtils.isOpenBatch() else PurchaseSettingsUtils.isOpenFormalMode()
        cbSecond.isChecked = if (type == 0) PurchaseSettingsUtils.isOpenNoBatch() else PurchaseSettingsUtils.isOpenDraftMode()
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            if (!cbFirst.isChecked && !cbSecond.isChecked) {
                ToastUtils.show("至少选中一项！")
                return@setOnClickListener
            }
            save(cbFirst.isChecked, cbSecond.isChecked)
        }
    }

    private fun save(first: Boolean, second: Boolean) {
        if (type == 0) {
            // The flags are set before the request, so systemSettings is read on the following
            // statement after they have changed.
            PurchaseSettingsUtils.setOpenBatch(first)
            PurchaseSettingsUtils.setOpenNoBatch(second)
        } else {
            PurchaseSettingsUtils.setOpenFormalMode(first)
            PurchaseSettingsUtils.setOpenDraftMode(second)
        }
        SystemConfigService.updatePurchaseSettings(PurchaseSettingsUtils.systemSettings)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<PurchaseSettingsEntity?>() {
                override fun showProgressDialog(): Context? {
                    return activity
                }

                override fun onSucceed(t: PurchaseSettingsEntity?) {
                    // Keeps the names whose box was checked. For type 0, both checked gives
                    // "批次采购、非批次采购" and only the second gives "非批次采购".
                    val typeName = names.filterIndexed { i, _ -> if (i == 0) first else second }.joinToString("、")
                    setResult(Activity.RESULT_OK, Intent().putExtra("Type", type).putExtra("TypeName", typeName))
                    finish()
                }
            })
    }
}
