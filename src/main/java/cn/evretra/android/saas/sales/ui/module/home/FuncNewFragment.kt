/*
 * Shows AppEntity items as a four-column grid of icon and title cells, and opens a tapped app
 * through AppJumpUtils by its appId. The caller fills the list with setList, and onCreateView
 * hands that same ArrayList to FuncAdapter, so items set before the view is created are what first
 * appear. setList never notifies the adapter itself.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AppEntity
import cn.evretra.android.saas.sales.util.AppJumpUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FuncNewFragment : Fragment() {


    private val mList: ArrayList<AppEntity> = ArrayList()
    lateinit var mRv: RecyclerView
    lateinit var mAdapter: FuncAdapter
    /**
     * Clears and refills mList in place, so the ArrayList given to FuncAdapter stays the same
     * object.
     */
    fun setList(list: List<AppEntity>) {
        mList.apply {
            clear()
            addAll(list)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.view_usally_app, container, false)
        // The id comes from the com.iyuhu.trade.erp R class rather than this package's R; if
        // view_usally_app has no view with that id, the cast throws.
        mRv = root.findViewById(com.iyuhu.trade.erp.R.id.rv) as RecyclerView
        // Four cells per row: nine apps fill two rows plus one cell of a third.
        mRv.layoutManager = GridLayoutManager(context, 4)
        mAdapter = FuncAdapter(mList)
        // The item is read back by position and cast to AppEntity, and the hosting activity must
        // be a BaseActivity or the cast throws.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val entity = adapter?.getItem(position) as AppEntity
            AppJumpUtils.jump(activity as BaseActivity, entity.appId)
        }
        mRv.adapter = mAdapter

        return root
    }


    /**
     * Binds each item's image resource id to the icon view and its name to the title view of
     * item_gv_app_home2.
     */
    class FuncAdapter(data: List<AppEntity>) : BaseQuickAdapter<AppEntity, BaseViewHolder>(R.layout.item_gv_app_home2, data) {

        override fun convert(helper: BaseViewHolder, item: AppEntity) {
            helper.getView<ImageView>(R.id.iv_app_home_icon).setImageResource(item.image)
            helper.getView<TextView>(R.id.tv_home_app_title).apply {
                text = item.name
            }
        }
    }
}
