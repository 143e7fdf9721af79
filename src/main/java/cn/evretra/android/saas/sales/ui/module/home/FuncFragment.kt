/*
 * Shows one page of function tiles in a three-column grid, built by newInstance from a list of
 * Function and a height in pixels. The row height is computed so that three rows and their spacing
 * fill that height. Taps are forwarded to a listener kept in the companion object, so one listener
 * serves every page. The fragment registers with EventBus in onInit and unregisters in onDestroy.
 * While it is registered, a successful OrderPushSuccessEvent refreshes the pending-order badge on
 * the "收银台" tile.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.ui.fragment.ProgressFragment
import cn.evretra.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Function
import cn.evretra.android.saas.sales.entity.OrderPushSuccessEvent
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能fragment
 */
class FuncFragment : ProgressFragment() {

    companion object {
        private const val PAGE = 9
        /**
         * Shared by all FuncFragment instances; setting it replaces the listener for every page at
         * once.
         */
        private var onItemClickListener: OnItemClickListener? = null
        /**
         * One decoration object for all instances, which is why onInit removes it before adding
         * it, so a RecyclerView never holds it twice.
         */
        private val gridSpaceItemDecoration = GridSpaceItemDecoration(8f)

        fun getOnItemClickListener(): OnItemClickListener? {
            return onItemClickListener
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
            Companion.onItemClickListener = onItemClickListener
        }

        /**
         * height is the page area in pixels and only drives the row height computed in onInit.
         */
        fun newInstance(list: ArrayList<Function>, height: Int) =
                FuncFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("list", list)
                        putInt("height", height)
                    }
                }
    }

    interface OnItemClickListener {
        fun onItemClick(title: String?, isMall: Boolean)
    }

    var funcAdapter: FuncAdapter? = null

    override fun getContentResId(): Int {
        return R.layout.fragment_func
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The same list feeds the adapter and the click handler, so a click position indexes the
        // tile that was shown.
        val list:List<Function>? = arguments?.getSerializable("list") as ArrayList<Function>?
        getView()!!.findViewById<RecyclerView>(R.id.rcy_app).removeItemDecoration(gridSpaceItemDecoration)
        getView()!!.findViewById<RecyclerView>(R.id.rcy_app).addItemDecoration(gridSpaceItemDecoration)
        getView()!!.findViewById<RecyclerView>(R.id.rcy_app).layoutManager = GridLayoutManager(activity, 3)
        funcAdapter = FuncAdapter(list)
        val height = arguments?.getInt("height",0) as Int
        // Three rows with two 8dp gaps: e.g. height 600 px with 8dp = 24 px gives (600 - 48) / 3 =
        // 184 px; integer division drops any remainder.
        val itemHeight =  (height - UiUtils.dp2px( 8f) * 2) / 3
        // Set before the adapter is attached so the first bind already uses it.
        funcAdapter?.itemHeight = itemHeight
        getView()!!.findViewById<RecyclerView>(R.id.rcy_app).adapter = funcAdapter
        funcAdapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Reports the tile's name and passes its is_new flag as isMall; with no list the
                // name is null and the flag false.
                onItemClickListener?.onItemClick(list?.get(position)?.name,list?.get(position)?.is_new ?: false)
            }
        })
    }

    /**
     * Nothing to load; all content comes from the arguments in onInit.
     */
    override fun onLoad() {

    }

    /**
     * Delivered on the main thread, so setPushOrderNum can touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OrderPushSuccessEvent){
        if(event.success){
            setPushOrderNum()
        }
    }

    /**
     * 设置待推送订单数量
     */
    private fun setPushOrderNum(){
        val functionList = funcAdapter?.data
        functionList?.let {
            for (function in it){
                // Matched by tile name; the count from SpEntityUtil is stored as the tile's number
                // text, and the grid is redrawn for each match.
                if(function.name == "收银台"){
                    function.number = SpEntityUtil.getPushOrderList()
                    funcAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onInit.
        EventBus.getDefault().unregister(this)
    }

    class FuncAdapter(data: List<Function>?) : BaseQuickAdapter<Function, BaseViewHolder>(R.layout.item_list_home_func, data) {

        /**
         * Row height in pixels set by onInit; 0 until then.
         */
        var itemHeight: Int = 0

        /**
         * Every visibility is set on each bind because recycled rows keep the previous tile's
         * state.
         */
        override fun convert(helper: BaseViewHolder, item: Function?) {
            val imageView = helper.getView<ImageView>(R.id.iv_icon)
            val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
            val tvMallTag = helper.getView<TextView>(R.id.tv_mall_tag)
            val ivExtension = helper.getView<ImageView>(R.id.iv_extension)
            val tvPushOrderNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_push_order_number)
            item?.run {
                imageView.setImageResource(resId)
                tvName.text = name
                // backgroundColorStr must be a colour string Color.parseColor accepts, or binding
                // throws.
                helper.itemView.setBackgroundColor(Color.parseColor(backgroundColorStr))
                if (is_new) {
                    tvMallTag.visibility = View.VISIBLE
                } else {
                    tvMallTag.visibility = View.GONE
                }
                if(item.name=="库存查询"){
                    ivExtension.visibility = View.VISIBLE
                }else{
                    ivExtension.visibility = View.GONE
                }
                //待推订单数量
                if (item.number.toInt() > 0){
                    tvPushOrderNumber.visibility = View.VISIBLE
                    tvPushOrderNumber.text = item.number
                }else{
                    tvPushOrderNumber.visibility = View.GONE
                }
                // Applied on every bind so each row keeps the computed height.
                helper.itemView.layoutParams.height = itemHeight
            }

        }

    }


}
