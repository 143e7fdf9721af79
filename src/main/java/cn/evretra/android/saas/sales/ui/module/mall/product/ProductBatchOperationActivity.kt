/*
 * Lets the user pick several store products and act on them in bulk: move them to a category, list
 * them (上架) or delist them (下架). checkList holds the picks and survives reloads. onLoad fetches
 * one page of up to 200 products, filtered by selectIndex, and re-checks rows whose id is already
 * in checkList. Row clicks toggle checkList and update the select-all box, with isItemClick
 * guarding the box's listener. The select-all box rebuilds checkList from the loaded rows. Rows
 * with id "0" can never be selected. The list refreshes after a bulk listing or delisting
 * succeeds, or when request 4134 returns OK.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import cn.evretra.android.saas.sales.entity.ProductCategoryAddParams
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.IncomeTypeAdapter
import cn.evretra.android.saas.sales.ui.widget.MallProductManageAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_product_batch_operation.*

class ProductBatchOperationActivity : PullToRefreshActivity<MallProductManageAdapter, MallProductManageEntity>() {

    // Index into the state list ["全部","上架","下架"]. 0 sends no filter, 1 sends "1" and 2 sends "0".
    private var selectIndex = 0
    // Set while a row click updates the select-all checkbox from code,
    // and its listener must skip that update instead of clearing or checking every row.
    private var isItemClick = false

    // Entries are matched by store_product_id, not by object, because each reload creates new row
    // objects.
    private val checkList = ArrayList<MallProductManageEntity>()

    override fun onCreateToolbarTitle(): CharSequence = "批量操作"
    override fun onCreateAdapter() = MallProductManageAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        adapter.isSelect = true

        tv_state.setOnClickListener { showStateSelectDialog() }
        // The listener fires both for user taps and for isChecked changes made from code.
        cb_select_all.setOnCheckedChangeListener { _, isChecked ->
            if (isItemClick) {
                isItemClick = false
                return@setOnCheckedChangeListener
            }

            // For a user tap, this checks or clears every loaded row at once.
            setCheckedAll(isChecked)
            count()
        }

        tv_modify.setOnClickListener {

            if (checkList.isEmpty()) {
                ToastUtils.show("请选择商品")
                return@setOnClickListener
            }

            // Joins the ids with commas, so ids 11, 12 and 15 become "11,12,15".
            val sb = StringBuilder()
            for (i in 0 until checkList.size) {
                if (i != (checkList.size - 1)) {
                    sb.append(checkList[i].store_product_id)
                    sb.append(",")
                } else {
                    sb.append(checkList[i].store_product_id)
                }
            }

            ProductCategorySelectActivity.start(this, 1, sb.toString())
        }

        tv_up.setOnClickListener {

            if (checkList.isEmpty()) {
                ToastUtils.show("请选择商品")
                return@setOnClickListener
            }

            saveProductUp()
        }

        tv_down.setOnClickListener {

            if (checkList.isEmpty()) {
                ToastUtils.show("请选择商品")
                return@setOnClickListener
            }

            saveProductDown()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {

        // The offset comes from listData and depends on whether this is a first page or a further
        // page.
        val start = listData.getPageStart(isLoadMore)

        // The page size is fixed at 200. The sixth argument carries the state filter derived from
        // selectIndex.
        StoreService.getStoreProductList(start, 200, null, null, null, when (selectIndex) {
            1 -> "1"
            2 -> "0"
            else -> null
        }, null, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MallProductManageEntity>>() {
                    override fun showPageView(): IPageView = pageView

                    override fun onSucceed(t: ListData<MallProductManageEntity>?) {
                        if (t != null) {

                            // 标记已选中的商品
                            for (listItem in t.list) {
                                for (checkItem in checkList) {
                                    // Re-applies earlier picks to the freshly loaded objects. Id
                                    // "0" is excluded on both sides.
                                    if (listItem.store_product_id == checkItem.store_product_id && listItem.store_product_id != "0" && checkItem.store_product_id != "0") {
                                        listItem.isChecked = true
                                    }
                                }
                            }

                            // Stores the requested offset on the result so listData can continue
                            // paging from it.
                            t.start = start
                            onLoadSuccess(t)
                            // The counter shows checkList's size, which can include picks that are
                            // not in the current page or filter.
                            count()
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        val entity = adapter?.getItem(position) as MallProductManageEntity
        // Id "0" rows are not selectable, the same rule setCheckedAll and isCheckedAll apply.
        if (entity.store_product_id == "0") {
            return
        }

        // Searches by id because checkList may hold objects from an earlier load rather than this
        // row's object.
        var isExist = false
        for (i in 0 until checkList.lastIndex + 1) {
            if (checkList[i].store_product_id == entity.store_product_id) {
                checkList.removeAt(i)
                isExist = true
                break
            }
        }

        if (!isExist) {
            checkList.add(entity)
        }

        // The flag is flipped after checkList has been updated, so both stay in agreement.
        entity.isChecked = !entity.isChecked
        // The flag makes the select-all listener return early instead of re-selecting or clearing
        // all rows.
        isItemClick = true

        cb_select_all.isChecked = isCheckedAll()
        // Setting isChecked to its current value fires no listener, so the flag is reset here as
        // well as inside the listener.
        isItemClick = false

        adapter.notifyItemChanged(position)
        count()
    }

    private fun setCheckedAll(isChecked: Boolean) {
        // The list is rebuilt only from loaded rows, so picks outside adapter.data are dropped.
        checkList.clear()

        adapter.data.forEach {
            if (it.store_product_id != "0") {
                it.isChecked = isChecked
            } else {
                it.isChecked = false
            }

            if (it.isChecked) {
                checkList.add(it)
            }
        }
        adapter.notifyDataSetChanged()
    }

    // True when no selectable row is left unchecked; an empty list or one with only id "0" rows
    // also gives true.
    private fun isCheckedAll() = list.find { !it.isChecked && it.store_product_id != "0" } == null

    private fun count() {
        tv_select_num.text = "已选（${checkList.size}）"
    }

    private fun showStateSelectDialog() {
        val spinnerPop = ProductMultiUnitSelectPop(this@ProductBatchOperationActivity)
        val dataList = listOf("全部", "上架", "下架")
        val adapter = IncomeTypeAdapter(dataList)

        adapter.setIndex(selectIndex)

        spinnerPop.setAdapter(adapter)

        // Choosing a state stores its index and reloads from the first page with the new filter.
        adapter.setOnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, i: Int ->
            spinnerPop.dismiss()
            selectIndex = i
            tv_state.text = dataList[i]
            refresh()
        }

        spinnerPop.setLabel("选择商品状态")
        spinnerPop.show(toolbar)
    }

    private fun saveProductUp() {

        val sb = StringBuilder()
        for (i in 0 until checkList.size) {
            if (i != (checkList.size - 1)) {
                sb.append(checkList[i].store_product_id)
                sb.append(",")
            } else {
                sb.append(checkList[i].store_product_id)
            }
        }

        val params = ProductCategoryAddParams()
        // The server receives the comma-joined ids, for example "11,12,15".
        params.ids = sb.toString()

        StoreService.saveProductUp(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("上架成功")
                        // checkList is kept, so the same products come back checked after the
                        // reload.
                        refresh()
                    }
                })
    }

    private fun saveProductDown() {

        val sb = StringBuilder()
        for (i in 0 until checkList.size) {
            if (i != (checkList.size - 1)) {
                sb.append(checkList[i].store_product_id)
                sb.append(",")
            } else {
                sb.append(checkList[i].store_product_id)
            }
        }

        val params = ProductCategoryAddParams()
        params.ids = sb.toString()

        StoreService.saveProductDown(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("下架成功")
                        refresh()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from the category picker reloads the list to show the moved
        // products.
        if (requestCode == 4134 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    override fun onCreateContentResId(): Int = R.layout.activity_product_batch_operation

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            com.iyuhu.trade.erp.R.id.iv_pic -> {
                val selectList = ArrayList<LocalMedia>()
                selectList.add(LocalMedia().apply {
                    // Only the tapped row's image is passed, so the preview opens at index 0 on
                    // that single picture.
                    path = list[position].product_image_url
                })
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(0, selectList)
            }
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ProductBatchOperationActivity::class.java))
        }
    }
}
