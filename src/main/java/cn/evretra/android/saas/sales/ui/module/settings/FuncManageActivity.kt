package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllAppEntity
import cn.evretra.android.saas.sales.entity.AppEntity
import cn.evretra.android.saas.sales.entity.FuncMultiItem
import cn.evretra.android.saas.sales.entity.SaveCommonAppParams
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.widget.AllAppCategoryAdapter
import cn.evretra.android.saas.sales.ui.widget.FuncManageAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_func_manage.*

/**
 * 全部应用: the user's home tiles (FuncManageAdapter: removed by view_delete, dragged into place by
 * img_sort) above all apps by category (AllAppCategoryAdapter: in edit mode an app's status icon
 * adds or removes its tile); 保存 sends the tiles' app ids in order and closes, and the home
 * reloads its tiles when it comes back.
 */
class FuncManageActivity : ProgressActivity() {

    private val funcList = ArrayList<FuncMultiItem>()
    private val funcAdapter = FuncManageAdapter(funcList)
    /** The app each tile stands for; the section title has none. */
    private val appIds = HashMap<FuncMultiItem, String?>()
    private val cateList = ArrayList<AllAppEntity.AllAppListEntity>()
    private val cateAdapter = AllAppCategoryAdapter(cateList)

    override fun onCreateContentResId(): Int = R.layout.activity_func_manage

    override fun onCreateToolbarTitle(): CharSequence = "全部应用"

    /** A reload would drop the unsaved changes. */
    override fun isOpenResumeLoad(): Boolean = false

    override fun onInit(savedInstanceState: Bundle?) {
        val touchHelper = ItemTouchHelper(FuncManageTouchCallback(funcList, funcAdapter))
        touchHelper.attachToRecyclerView(rcy_func)
        rcy_func.layoutManager = LinearLayoutManager(this)
        rcy_func.adapter = funcAdapter
        funcAdapter.setListener(object : FuncManageAdapter.Listener {
            override fun onDeleteClick(position: Int) {
                setAdded(appIds.remove(funcList.removeAt(position)), "0")
            }

            // The list holds no unselected rows: apps are added from their category.
            override fun onAddClick(position: Int) {}

            override fun onDrag(holder: RecyclerView.ViewHolder) = touchHelper.startDrag(holder)
        })
        rcy_category.layoutManager = LinearLayoutManager(this)
        rcy_category.adapter = cateAdapter
        // tv_edit (设置常用 / 完成) shows or hides the apps' status icons.
        cateAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, _ ->
            cateAdapter.isEdit = !cateAdapter.isEdit
            cateAdapter.notifyDataSetChanged()
        })
        cateAdapter.setOnItemChildClickListener(object : AllAppCategoryAdapter.OnItemChildClickListener {
            override fun onClick(type: Int, parentPosition: Int, position: Int) {
                if (type != 1) return
                val app = cateList[parentPosition].list!![position]
                val tile = funcList.find { appIds[it] == app.appId }
                if (tile != null) {
                    funcList.remove(tile)
                    appIds.remove(tile)
                } else {
                    addTile(app)
                }
                setAdded(app.appId, if (tile != null) "0" else "1")
            }
        })
        tv_complete.setOnClickListener { save() }
    }

    override fun onLoad() {
        SystemConfigService.counterIndex()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AllAppEntity>() {
                    override fun onSucceed(t: AllAppEntity?) {
                        funcList.clear()
                        appIds.clear()
                        funcList.add(FuncMultiItem(2))
                        t?.userApp?.forEach { addTile(it) }
                        cateList.clear()
                        cateList.addAll(t?.list ?: emptyList())
                        funcAdapter.notifyDataSetChanged()
                        cateAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun addTile(app: AppEntity) {
        val tile = FuncMultiItem(app.image, app.name ?: "", "", false)
        funcList.add(tile)
        appIds[tile] = app.appId
    }

    /** Marks the app in its categories as added ("1") or not ("0") and shows both lists anew. */
    private fun setAdded(appId: String?, isAdd: String) {
        cateList.forEach { cate -> cate.list?.filter { it.appId == appId }?.forEach { it.isAdd = isAdd } }
        funcAdapter.notifyDataSetChanged()
        cateAdapter.notifyDataSetChanged()
    }

    /** 保存我的应用: the tiles' app ids in their order. */
    private fun save() {
        val params = SaveCommonAppParams()
        params.appList = funcList.mapNotNull { appIds[it] }.toMutableList()
        SystemConfigService.saveCounterApp(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("保存成功")
                        finish()
                    }

                    override fun showProgressDialog(): Context = this@FuncManageActivity
                })
    }
}
