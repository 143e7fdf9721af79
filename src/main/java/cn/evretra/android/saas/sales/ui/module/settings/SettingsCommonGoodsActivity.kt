/*
 * Shows the saved common goods as one flat list of Stock, built from two nested maps kept in
 * DataUtils: one for self-operated goods and one for agent goods, each an outer map of groups
 * whose values are inner maps of Stock. onLoad flattens whichever maps SalesSettingsUtils marks as
 * open and empties the maps of any closed kind first. Deleting one row or clearing all rows
 * changes those shared maps, so other screens that read DataUtils see the same selection.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.module.settings.goods.CommonGoodsSelectActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.SettingsCommonGoodsAdapter
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.LinkedHashMap

/**
 * 设置-常用商品
 *
 */
class SettingsCommonGoodsActivity : ListActivity<SettingsCommonGoodsAdapter, Stock>() {

    /**
     * The adapter is bound to the inherited list, so later changes to that list only show after
     * the adapter is notified, either directly or through onLoadSuccess.
     */
    override fun onCreateAdapter(): SettingsCommonGoodsAdapter {
        return SettingsCommonGoodsAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolbar()

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // Picking goods needs a default warehouse, so without one the user gets a toast and
            // the selection screen is not opened.
            if (SpEntityUtil.getGlobalWarehouse() == null) {
                ToastUtils.show("请设置常用默认仓库")
                return@setOnClickListener
            }

            val intent = Intent(this, CommonGoodsSelectActivity::class.java)
            startActivity(intent)
        }
    }

    private fun initToolbar() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        view.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "常用商品"

        val tvClear = view.findViewById<TextView>(R.id.toolbar_more)
        tvClear.text = "清除"
        tvClear.setTextColor(resources.getColor(R.color.colorAccent))
        tvClear.setOnClickListener {
            CommonConfirmDialog2.Builder(this)
                .content("确定清除所有常用商品吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // The visible list is emptied and redrawn right away instead of calling
                    // onLoad, and both shared maps are then replaced with new empty maps so the
                    // selection stays empty when reloaded.
                    list.clear()
                    adapter.notifyDataSetChanged()

                    // 自营商品
                    DataUtils.setGoodsSelfTotalCheckStates(LinkedHashMap())
                    // 代理商品
                    DataUtils.setGoodsAgentTotalCheckStates(LinkedHashMap())
                }
                .show()
        }

        val toolbarSave = view.findViewById<View>(R.id.toolbar_save) as TextView
        toolbarSave.visibility = View.GONE

        setToolbarContainer(view)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // Only the delete icon of a row asks for confirmation. The position is captured when the
        // icon is clicked and used later by delete.
        if (view?.id == R.id.iv_delete) {

            CommonConfirmDialog2.Builder(this)
                .content("确定删除这条常用商品吗?")
                .onPositive { delete(position) }
                .show()
        }
    }

    /**
     * isLoadMore is not used. Every call rebuilds the whole list from DataUtils and reports it as
     * a single complete page.
     */
    override fun onLoad(isLoadMore: Boolean) {
        // A kind of goods that is switched off has its saved selection wiped here, so turning it
        // back on later starts with no goods of that kind.
        if (!SalesSettingsUtils.isOpenGoodsSelf()) {
            DataUtils.setGoodsSelfTotalCheckStates(LinkedHashMap())
        }

        if (!SalesSettingsUtils.isOpenGoodsAgent()) {
            DataUtils.setGoodsAgentTotalCheckStates(LinkedHashMap())
        }

        // This local list shadows the activity's list field. It holds self-operated goods first
        // and agent goods after, in each map's iteration order.
        val list = mutableListOf<Stock>()

        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            val goodsSelfTotalCheckStates = DataUtils.getGoodsSelfTotalCheckStates()
            for (m in goodsSelfTotalCheckStates.values) {
                for (s in m.values) {
                    list.add(s)
                }
            }
        }
        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            val goodsAgentTotalCheckStates = DataUtils.getGoodsAgentTotalCheckStates()
            for (m in goodsAgentTotalCheckStates.values) {
                for (s in m.values) {
                    list.add(s)
                }
            }
        }
        onLoadSuccess(list)
        onPageComplete()
    }

    /**
     * Deletes through the shared maps rather than the visible list. The row's Stock is removed
     * under both key forms from every group, the maps are written back, and onLoad rebuilds the
     * rows.
     */
    private fun delete(position: Int) {
        val s = list[position]

        val goodsSelfTotalCheckStates = DataUtils.getGoodsSelfTotalCheckStates()
        for (group in goodsSelfTotalCheckStates) {
            // Self-operated entries are keyed by batch number followed by product id, so
            // batchNumber "B1" with productId "P9" gives the key "B1P9". Agent entries use
            // containerNo the same way.
            group.value.remove(s.batchNumber + s.productId)
        }

        val goodsAgentTotalCheckStates = DataUtils.getGoodsAgentTotalCheckStates()
        for (group in goodsAgentTotalCheckStates) {
            group.value.remove(s.containerNo + s.productId)
        }

        // 自营商品覆盖到 DataUtils 那边去
        DataUtils.setGoodsSelfTotalCheckStates(goodsSelfTotalCheckStates)
        DataUtils.setGoodsAgentTotalCheckStates(goodsAgentTotalCheckStates)

        // The reload is what removes the row from the screen, because delete never edits list
        // directly.
        onLoad(false) // 删除后，再次加载
    }

    override fun getContentResId() = R.layout.activity_settings_common_goods

    override fun getEmptyType() = 2

    companion object {
        fun start(activity: Activity) {
            // The screen is opened for a result with a fixed request code. Nothing in this class
            // sets a result.
            activity.startActivityForResult(Intent(activity, SettingsCommonGoodsActivity::class.java), 4151)
        }
    }
}
