/*
 * Lets the user pick plastic boxes, with a count for each, and returns the picks to the caller.
 * Boxes load into a pull-to-refresh list 20 per page. plasticBoxMap is the one selection state,
 * shared with PlasticBoxAdapter. It is seeded from the incoming intent, updated by the count
 * dialog and the delete icon, and sent back as the result on confirm once the deposit total passes
 * a check.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.service.PlasticBoxService
import cn.evretra.android.saas.sales.ui.widget.PlasticBoxAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.CustomKeyboardUtils
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

class PlasticBoxListActivity : PullToRefreshActivity<PlasticBoxAdapter, PlasticBox>() {


    /**
     * Keyed by metarialId, so picking the same box again replaces its earlier count instead of
     * adding a second entry.
     */
    var plasticBoxMap = hashMapOf<String, PlasticBox>()

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择胶笼")
        val map: HashMap<String, PlasticBox>? = intent.getSerializableExtra(Constant.INTENT_PLASTIC_BOX) as HashMap<String, PlasticBox>?
        if (map != null && map.size > 0) {
            plasticBoxMap.putAll(map)
        }
        // The adapter gets the map at construction and again here, after the incoming selection
        // has been copied in.
        adapter.setCheckStates(plasticBoxMap)

        findViewById<TextView>(R.id.confirm).setOnClickListener {
            // With an empty selection, confirm does nothing and the screen stays open.
            if (plasticBoxMap.size > 0) {
                var deposit_all = 0.0
                plasticBoxMap.values.forEach {
                    // Sums count times deposit over every picked box. For example, 3 at 10.5 plus
                    // 2 at 5 gives 31.5 + 10 = 41.5, and the selection is rejected with a toast
                    // when GoodUtil.isBeyond returns false for that total.
                    deposit_all += NumberUtils.toDouble(it.count) * NumberUtils.toDouble(it.deposit)
                }
                if (!GoodUtil.isBeyond(deposit_all)) {
                    ToastUtils.show("已超出数值范围！")
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.putExtra(Constant.INTENT_PLASTIC_BOX, plasticBoxMap)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }


        }
    }


    override fun onCreateAdapter(): PlasticBoxAdapter {
        return PlasticBoxAdapter(list, plasticBoxMap)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // start comes from the list's paging state, and the page size is fixed at 20.
        PlasticBoxService.list(start, 20, 0)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun showPageView(): IPageView = this@PlasticBoxListActivity

                    override fun onSucceed(t: ListData<PlasticBox>?) {
                        // The request's start is written onto the response before onLoadSuccess,
                        // and a null body throws here.
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        CustomKeyboardUtils.showDialogForBoxReturn(this, item, object : CustomKeyboardUtils.OnBoxKeyClickListener {
            override fun onOkClick(count: String) {
                item.count = count
                // The clicked list item itself gets the new count and is stored, so the row and
                // the map entry are one shared object.
                plasticBoxMap.put(item.metarialId, item)
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        if (view.id == R.id.iv_delete) {
            (adapter.data[position] as PlasticBox).apply {
                // Removes only the selection, and the box stays in the list.
                plasticBoxMap.remove(metarialId)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_plastic_box_list
    }
}
