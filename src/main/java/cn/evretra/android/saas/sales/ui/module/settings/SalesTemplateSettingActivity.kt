/*
 * Shows which of two sales templates is active and lets the user switch between them on the
 * server. On create it fetches the current template id, maps it to the local type and highlights
 * the matching option. A tap on the other option saves the new id, and a successful save fetches
 * the id again, so the highlight follows the server reply rather than the tap. Switching to the
 * second template needs a confirmation first, then refreshes the shared sales settings, because
 * the dialog text says the switch turns some sales settings on and off.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.entity.SalesSettings
import cn.evretra.android.saas.sales.entity.SalesTemplateSettingEntity
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

class SalesTemplateSettingActivity : ToolbarActivity() {
    //0 模板一, 1 定制模板
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_template_setting)
        initView()
        // This runs after initView, so the tap listeners already exist. A tap made before the
        // reply arrives is checked against the default type 0.
        getSellTemplateList()
    }

    private fun initView() {
        findViewById<TextView>(ViewId.toolbar_title).text = "销售模板设置"
        // This dialog has only an OK button and no action, so it just shows the switching
        // conditions and changes nothing.
        findViewById<TextView>(ViewId.tv_template_label).setOnClickListener {
            CommonConfirmDialog2.Builder(this@SalesTemplateSettingActivity)
                    .content("需所有员工都满足以下条件才能切换到“示例商行定制模板”\n1、开启小计可修改\n2、关闭先进先出\n3、关闭自动推算重量")
                    .positiveText("确定")
                    .show()
        }
        findViewById<TextView>(ViewId.tv_template_one).setOnClickListener {
            // Tapping the option that is already active does nothing. Otherwise template one saves
            // id "1" at once, with no confirmation.
            if (type == 0) {
                return@setOnClickListener
            }
            saveSellTemplate("1")
        }
        findViewById<TextView>(ViewId.tv_template_two).setOnClickListener {
            if (type == 1) {
                return@setOnClickListener
            }
            showTipDialog()
        }
        findViewById<TextView>(ViewId.tv_price_unit_management).setOnClickListener {
            val intent = Intent(this@SalesTemplateSettingActivity, SalesPriceUnitManagementActivity::class.java)
            startActivity(intent)
        }
    }

    private fun getSellTemplateList() {
        SystemConfigService.getSellTemplateList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesTemplateSettingEntity>() {
                    override fun onSucceed(t: SalesTemplateSettingEntity?) {
                        t?.let {
                            // A null body skips the repaint. Any other id leaves type as it was,
                            // but setAttr still runs and repaints using the old type.
                            if (t.sell_template_id == "1") {
                                type = 0
                            } else if (t.sell_template_id == "2") {
                                type = 1
                            }
                            setAttr()
                        }
                    }
                })
    }

    /**
     * Both backgrounds are set on every call, so the newly selected option gets the picked image
     * and the previous one is reset to the plain rounded shape.
     */
    private fun setAttr() {
        if (type == 0) {
            findViewById<TextView>(ViewId.tv_template_one).setBackgroundResource(R.mipmap.ic_pick_mode_big_selected)
            findViewById<TextView>(ViewId.tv_template_two).setBackgroundResource(R.drawable.shape_rec_f0_r4)
        } else if (type == 1) {
            findViewById<TextView>(ViewId.tv_template_one).setBackgroundResource(R.drawable.shape_rec_f0_r4)
            findViewById<TextView>(ViewId.tv_template_two).setBackgroundResource(R.mipmap.ic_pick_mode_big_selected)
        }
    }

    private fun saveSellTemplate(templateId: String) {
        SystemConfigService.saveSellTemplate(templateId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        // Type is not set from the tapped id. For example, saving "2" while type
                        // is 0 repaints only once the reload returns "2".
                        getSellTemplateList()
                        if (templateId == "2") {
                            // Only the switch to template two replaces
                            // SalesSettingsUtils.systemSettings. That is the shared object that
                            // other settings screens read and upload.
                            requestSalesSettings()
                        }
                    }
                })
    }

    private fun requestSalesSettings() {
        SystemConfigService.getSalesSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesSettings>() {
                    override fun onSucceed(t: SalesSettings?) {
                        t?.let {
                            SalesSettingsUtils.systemSettings = it
                        }
                    }
                })
    }

    /**
     * Only the positive button saves "2". Cancel leaves both the server and the local type
     * unchanged.
     */
    private fun showTipDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("请确定是否切换模板？切换模板系统将自动开启小计可修改、关闭先进先出和自动推算重量的功能")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { saveSellTemplate("2") }
                .show()
    }
}
