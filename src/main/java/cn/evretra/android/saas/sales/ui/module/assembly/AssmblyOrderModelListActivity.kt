/*
 * Shows the assembly order templates fetched from OrderNewService and lets the user either pick
 * one, which is returned to the caller as an activity result, or switch into a manage mode to
 * rename or delete templates. Whether manage mode is on is read from the visibility of rl_confirm
 * together with adapter.edit, and both are always changed as a pair. The toolbar back button, the
 * toolbar_more button and tv_confirm all use that visibility to decide between leaving manage mode
 * and acting normally.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.InputModelNameDialog
import cn.evretra.android.saas.sales.util.HttpObserver
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.BarUtils
import kotlinx.android.synthetic.main.activity_assmbly_order_list.*

/**
 * 组装单模板选择
 */
class AssmblyOrderModelListActivity : BaseActivity() {

    // Built when the activity object is created, before onCreate, and shared by the click
    // listeners and the list request below.
    val adapter = AssmblyOrderModelAdapter(this)
    // Holds the caller's current template id. Loaded items whose templateId equals it start out
    // selected.
    private var selectedId = "-1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assmbly_order_list)
        view_sub.run {
            val rlp = layoutParams as? LinearLayout.LayoutParams
            rlp?.run {
                height = BarUtils.getStatusBarHeight()
            }
            layoutParams = rlp
        }
        toolbar_title.text = "选择模板"
        toolbar_more.text = "管理"
        toolbar_back.setOnClickListener {
            // While manage mode is on, back only leaves manage mode and restores the titles. It
            // finishes the activity only in normal mode.
            if (rl_confirm.visibility == View.VISIBLE) {
                adapter.edit = false
                adapter.notifyDataSetChanged()
                rl_confirm.visibility = View.GONE
                toolbar_title.text = "选择模板"
                toolbar_more.text = "管理"
            } else {
                finish()
            }
        }
        // The caller must pass "selectedId", because the !! throws if the extra is absent. It is
        // read before the list request is made, so onSucceed compares against the caller's value.
        selectedId = intent.getStringExtra("selectedId")!!
        // Runs the same toggle as toolbar_more, so while rl_confirm is visible this leaves manage
        // mode.
        tv_confirm.setOnClickListener {
            toolbar_more.callOnClick()
        }
        toolbar_more.setOnClickListener {
            if (rl_confirm.visibility == View.VISIBLE) {
                adapter.edit = false
                adapter.notifyDataSetChanged()
                rl_confirm.visibility = View.GONE
                toolbar_title.text = "选择模板"
                toolbar_more.text = "管理"
            } else {
                adapter.edit = true
                adapter.notifyDataSetChanged()
                rl_confirm.visibility = View.VISIBLE
                toolbar_title.text = "管理模板"
                toolbar_more.text = "取消"
            }
        }
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = adapter
        adapter.setOnItemClickListener { _, _, i ->
            val model = adapter.data[i] as AssmblyOrderModel
            // Row taps do nothing in manage mode, where only the edit and delete children respond.
            if (rl_confirm.visibility == View.GONE) {
                // An item whose templateId is "-1" closes the screen without setResult, so the
                // caller receives the default cancelled result and no model.
                if (model.templateId != "-1") {
                    CommonConfirmDialog2.Builder(this)
                        .content("选择模板之后,之前的操作将被覆盖,是否继续选择？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive { dialog ->
                            adapter.data.forEach {
                                it.isSelected = false
                            }
                            model.isSelected = true
                            adapter.notifyDataSetChanged()
                            val intent = Intent()
                            // The result key is the class's simple name, so the caller must read
                            // the model back with that same key.
                            intent.putExtra(AssmblyOrderModel::class.java.simpleName, model)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        .show()
                } else {
                    finish()
                }
            }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.data[position] as AssmblyOrderModel
            if (view.id == com.iyuhu.trade.erp.R.id.tv_edit) {
                val dialog = InputModelNameDialog().apply {
                    title = "编辑模板"
                    contentText = model.templateName
                    onClickConfirm = { name ->
                        if (name.isNullOrEmpty()) {
                            ToastUtils.show("请输入模板名称")
                        } else {
                            // The first argument "2" is what separates this call from the delete
                            // call below, which passes "1". The local name changes and the dialog
                            // closes only after the request succeeds.
                            OrderNewService.templateSave("2", name, model.templateId)
                                .observe(this@AssmblyOrderModelListActivity) {
                                    model.templateName = name
                                    adapter.notifyDataSetChanged()
                                    dismiss()
                                }
                        }
                    }
                }
                dialog.show(supportFragmentManager, "InputModelNameDialog")
            } else if (com.iyuhu.trade.erp.R.id.tv_delete == view.id) {
                MaterialDialog.Builder(this@AssmblyOrderModelListActivity).run {
                    title("提示")
                    content("确定删除该模板？")
                    positiveText("确定")
                    negativeText("取消")
                    onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            // Passes the template's current name unchanged, and the row is removed
                            // locally only once the server call succeeds.
                            OrderNewService.templateSave("1", model.templateName, model.templateId)
                                .observe(this@AssmblyOrderModelListActivity) {
                                    adapter.data.remove(model)
                                    adapter.notifyDataSetChanged()
                                }
                        }
                    })
                    show()
                }

            }
        }

        // The request is unwrapped by ResponseTransformer and bound so that it is disposed when
        // the activity is destroyed.
        OrderNewService.getTemplateList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<AssmblyOrderModel>>() {
                override fun onSucceed(t: ListData<AssmblyOrderModel>?) {
                    t?.list?.forEach {
                        // For example, with selectedId "12", only items whose templateId is "12"
                        // get isSelected true and every other item is cleared.
                        it.isSelected = it.templateId == selectedId
                    }
                    adapter.setNewData(t?.list)
                }
            })
    }
}
