/*
 * Lists the price units from getComputePriceUnitList in a ListActivity. The user can add a unit
 * from the 新增 menu item, rename one with iv_edit, or delete one with iv_delete after confirming.
 * Adding and renaming share showNameDialog. Every change goes through submit(), which calls
 * refresh() on success so the list is loaded again from the server. onLoad makes the same request
 * whether or not it is a load-more.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SalesPriceUnitManagementEntity
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.InputModelNameDialog
import cn.evretra.android.saas.sales.ui.widget.SalesPriceUnitManagementAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

/**
 * 计价单位管理: the shop's price units, added, renamed and deleted.
 */
class SalesPriceUnitManagementActivity : ListActivity<SalesPriceUnitManagementAdapter, SalesPriceUnitManagementEntity>() {

    /**
     * Bound to the inherited list, the same one onItemChildClick reads by position.
     */
    override fun onCreateAdapter() = SalesPriceUnitManagementAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("计价单位管理")
    }

    override fun onLoad(isLoadMore: Boolean) {
        SystemConfigService.getComputePriceUnitList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SalesPriceUnitManagementEntity>>() {
                    override fun showPageView(): IPageView = pageView

                    override fun onSucceed(t: ListData<SalesPriceUnitManagementEntity>?) {
                        onLoadSuccess(t!!)
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Passing null makes the dialog add a new unit instead of renaming one.
            showNameDialog(null)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is looked up before any dialog opens, so the later callbacks act on this unit.
        val unit = list[position]
        if (view.id == R.id.iv_edit) {
            showNameDialog(unit)
        } else if (view.id == R.id.iv_delete) {
            // The delete request runs only from the dialog's positive button.
            CommonConfirmDialog2.Builder(this)
                    .content("确定删除该单位？")
                    .onPositive { submit(SystemConfigService.deleteComputePriceUnit(unit.unit_id)) }
                    .show()
        }
    }

    /** A new unit when unit is null, else a new name for it; a blank name is refused. */
    private fun showNameDialog(unit: SalesPriceUnitManagementEntity?) {
        val dialog = InputModelNameDialog()
        dialog.title = if (unit == null) "新增单位" else "修改单位"
        dialog.contentText = unit?.unit_name
        // On a blank name, including one made only of spaces, the dialog stays open so the user
        // can correct it. It is dismissed only just before a request is sent.
        dialog.onClickConfirm = { name ->
            if (name.isBlank()) {
                ToastUtils.show("请输入单位名称")
            } else {
                dialog.dismiss()
                // A null unit picks add with the name alone; otherwise the unit's unit_id is sent
                // along with the new name.
                submit(if (unit == null) SystemConfigService.addComputePriceUnit(name)
                else SystemConfigService.updateComputePriceUnit(unit.unit_id, name))
            }
        }
        dialog.show(supportFragmentManager, "unitName")
    }

    /**
     * Shared by add, rename and delete. The list is reloaded only when the request succeeds.
     */
    private fun submit(request: Flowable<ResponseData<Any>>) {
        request.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        refresh()
                    }
                })
    }

    override fun getContentResId(): Int = R.layout.activity_role_shop_list
}
