/*
 * Lists orders in one of three modes held in mType. Modes 1 and 2 load pages of 20 into the
 * inherited list, from LujiaService's self-order or push-order endpoint. Mode 3 hides that list
 * and shows four ServiceOrderFragment pages in a ViewPager. One mutable OrderFilterParam,
 * searchEntity, is shared by all requests; the search box, the three dropdown filters and the
 * filter activity write into it before triggering a reload. Switching modes restyles the three
 * type buttons and toggles which views are visible, and network callbacks and activity results end
 * by reloading the first page or the child pages.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.fragment.ListFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ItemSelect
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.OrderFilterParam
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.view.pop.ItemSelectAdapter
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.ui.widget.lujia.OrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * Uses the ListFragment base for paging and the adapter, and adds the type switch, filters, search
 * and order actions on top of it.
 */
class MallOrderFragment : ListFragment<OrderAdapter, OrderData>() {

    override fun onCreateAdapter(): OrderAdapter {
        return OrderAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.frag_mall_order_list
    }

    /**
     * Loads one page for mode 1 or 2; a non-load-more call starts from the first page. The result
     * is handed to onLoadSuccess only if the search word has not changed since the request was
     * sent.
     */
    override fun onLoad(isLoadMore: Boolean) {
        // The page offset is captured before the request so the same value can be written back
        // onto the response, even if listData changes while the call is in flight.
        val start = listData.getPageStart(isLoadMore)
        // Snapshot of the search word at request time, compared against the live word when the
        // response arrives.
        val requestWord = searchEntity.word
        // Any mType other than 1, including 3, uses the push-order endpoint. Both endpoints use a
        // page size of 20.
        val observer = if (mType == 1) LujiaService.getUserSelfOrderList(start, 20, searchEntity) else LujiaService.getUserPushOrderList(start, 20, searchEntity)
        observer.compose(ResponseTransformer.transform<ListData<OrderData>>())
            .flatMap {
                // Stamps the requested offset onto the returned ListData so onLoadSuccess can
                // place this page.
                it.setStart(start)
                Flowable.just(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<OrderData>>() {
                override fun onSucceed(t: ListData<OrderData>?) {
                    // Drops stale responses. If the user types "13" and then "138", the reply for
                    // "13" arrives with requestWord "13", which no longer equals "138", so it is
                    // ignored. A null body is ignored as well.
                    t?.takeIf { requestWord == searchEntity.word }?.let {
                        onLoadSuccess(t)
                    }
                }
            })
    }


    /**
     * Tab titles for the mode-3 pager. They pair by position with the four fragments built in
     * setViewPager.
     */
    private val titles = listOf("全部", "待处理", "已拒绝", "已退货")


    /**
     * Shared filter state, sent with list requests, passed to the filter activity and to child
     * pages. onActivityResult can replace it with a new object, so child pages receive it again
     * through reLoad.
     */
    private var searchEntity = OrderFilterParam()

    /**
     * Current mode: 1 for tv_type_self, 2 for tv_type_delivery, 3 for tv_type_service. It starts
     * at 1.
     */
    private var mType = 1

    /**
     * Mode-3 pages. They are created once by setViewPager and then kept for the fragment's
     * lifetime.
     */
    private val fragmentList = mutableListOf<ServiceOrderFragment>()

    /**
     * Shows the filter button and sets the search hint. The filter button opens
     * OrderFilterActivity with the current filter and mode under request code 4403, which
     * onActivityResult handles.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        requireView().findViewById<ClearEditText>(R.id.et_search).hint = "搜索手机号或订单号"
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            val intent = Intent(context, OrderFilterActivity::class.java)
            intent.putExtra("intent_search_entity", searchEntity)
            intent.putExtra("mType", mType)
            startActivityForResult(intent, 4403)
        }
        initEvent()
    }

    private fun initEvent() {
        // Reacts to typing in the search box; skipInitialValue stops a load on subscription.
        // LATEST backpressure keeps only the newest text if the consumer falls behind.
        RxTextView.textChanges(requireView().findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .toFlowable(BackpressureStrategy.LATEST)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe { chars ->
                searchEntity.word = chars.toString()
                // In mode 3 the pager is built first if needed (a no-op after the first call),
                // then every child page reloads with the new word. Other modes reload the first
                // page of the list.
                if (mType == 3) {
                    setViewPager()
                    fragmentList.forEach {
                        it.reLoad(searchEntity)
                    }
                } else {
                    onLoad(false)
                }
            }
        requireView().findViewById<RoundTextView>(R.id.tv_type_self).setOnClickListener {
            // The mode check makes tapping the active button do nothing. The same guard is used on
            // the other two type buttons.
            if (mType != 1) {
                mType = 1
                normalTabUi()
                requireView().findViewById<RoundTextView>(R.id.tv_type_self).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<RoundTextView>(R.id.tv_type_self).setRvBackgroundColor(Color.parseColor("#003ee5"))
                requireView().findViewById<LinearLayout>(R.id.view_pay_type).visibility = View.VISIBLE

                // Clears the dropdown filters but keeps the search word, then reloads from the
                // first page.
                resetSearchParam()
                requireView().findViewById<LinearLayout>(R.id.view_tab).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.GONE
                onLoad(false)
            }
        }
        requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setOnClickListener {
            if (mType != 2) {
                mType = 2
                normalTabUi()
                requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setRvBackgroundColor(Color.parseColor("#003ee5"))
                // Mode 2 hides the pay-type dropdown. Its value was just cleared by
                // resetSearchParam, so it cannot filter hidden from view.
                requireView().findViewById<LinearLayout>(R.id.view_pay_type).visibility = View.GONE
                resetSearchParam()
                requireView().findViewById<LinearLayout>(R.id.view_tab).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.GONE
                onLoad(false)
            }
        }
        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setOnClickListener {
            if (mType != 3) {
                mType = 3
                normalTabUi()
                requireView().findViewById<RoundTextView>(R.id.tv_type_service).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<RoundTextView>(R.id.tv_type_service).setRvBackgroundColor(Color.parseColor("#003ee5"))
                // Mode 3 does not clear the dropdown filters or call onLoad. The child pages load
                // themselves, and view_tab with the dropdowns is hidden.
                setViewPager()
                requireView().findViewById<LinearLayout>(R.id.view_tab).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).visibility = View.VISIBLE
                requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<LinearLayout>(R.id.view_pay_type).setOnClickListener {
            val data = mutableListOf<ItemSelect>()
            // The first entry has an empty id and is marked selected when pay_type is null or
            // empty, which matches the state left by resetSearchParam.
            data.add(ItemSelect("", "全部", searchEntity.pay_type.isNullOrEmpty()))
            data.add(ItemSelect("1", "收银台支付", searchEntity.pay_type == "1"))
            data.add(ItemSelect("2", "微信支付", searchEntity.pay_type == "2"))
            showSelectDialog(1, data)
        }
        requireView().findViewById<LinearLayout>(R.id.view_pay_status).setOnClickListener {
            val data = mutableListOf<ItemSelect>()
            data.add(ItemSelect("", "全部", searchEntity.pay_status.isNullOrEmpty()))
            data.add(ItemSelect("0", "未付款", searchEntity.pay_status == "0"))
            data.add(ItemSelect("1", "已付款", searchEntity.pay_status == "1"))
            showSelectDialog(2, data)
        }
        requireView().findViewById<LinearLayout>(R.id.view_order_status).setOnClickListener {
            val data = mutableListOf<ItemSelect>()
            // Mode 1 offers fewer order statuses than other modes. Status "1" appears only outside
            // mode 1.
            if (mType == 1) {
                data.add(ItemSelect("", "全部", searchEntity.order_status.isNullOrEmpty()))
                data.add(ItemSelect("0", "待提货", searchEntity.order_status == "0"))
                data.add(ItemSelect("2", "已完成", searchEntity.order_status == "2"))
                data.add(ItemSelect("3", "已取消", searchEntity.order_status == "3"))
            } else {
                data.add(ItemSelect("", "全部", searchEntity.order_status.isNullOrEmpty()))
                data.add(ItemSelect("0", "待发货", searchEntity.order_status == "0"))
                data.add(ItemSelect("1", "已发货", searchEntity.order_status == "1"))
                data.add(ItemSelect("2", "已完成", searchEntity.order_status == "2"))
                data.add(ItemSelect("3", "已取消", searchEntity.order_status == "3"))
            }

            showSelectDialog(3, data)
        }
        // When opened with a non-empty "orderNo" argument, the fragment starts in mode 3 with that
        // number in the search box.
        val orderNo = arguments?.getString("orderNo")
        if (!orderNo.isNullOrEmpty()) {
            setServiceAttr(arguments?.getString("orderNo"))
        }
    }

    /**
     * Resets all three type buttons to the unselected style; callers then highlight the chosen
     * one.
     */
    private fun normalTabUi() {
        requireView().findViewById<RoundTextView>(R.id.tv_type_self).setTextColor(Color.parseColor("#003ee5"))
        requireView().findViewById<RoundTextView>(R.id.tv_type_self).setRvBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setTextColor(Color.parseColor("#003ee5"))
        requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setRvBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setTextColor(Color.parseColor("#003ee5"))
        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setRvBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Nulls the three dropdown filters and shows the first option's label on each. It does not
     * reload; callers do that.
     */
    private fun resetSearchParam() {
        searchEntity.pay_type = null
        searchEntity.pay_status = null
        searchEntity.order_status = null

        requireView().findViewById<TextView>(R.id.tv_pay_type).text = "全部"
        requireView().findViewById<TextView>(R.id.tv_pay_status).text = "全部"
        requireView().findViewById<TextView>(R.id.tv_order_status).text = "全部"
    }

    /**
     * Opens a dropdown for filter 1 (pay type), 2 (pay status) or 3 (order status). It highlights
     * that filter's header while open and restores it on dismiss. Any type other than 1 or 2
     * styles the order-status header.
     */
    private fun showSelectDialog(type: Int, datas: MutableList<ItemSelect>) {
        if (type == 1) {
            requireView().findViewById<TextView>(R.id.tv_pay_type_label).setTextColor(Color.parseColor("#003ee5"))
            requireView().findViewById<ImageView>(R.id.img_pay_type).setImageResource(R.mipmap.icon_arrow_up_green)
            requireView().findViewById<TextView>(R.id.tv_pay_type).setTextColor(Color.parseColor("#003ee5"))
        } else if(type == 2){
            requireView().findViewById<TextView>(R.id.tv_pay_status_label).setTextColor(Color.parseColor("#003ee5"))
            requireView().findViewById<ImageView>(R.id.img_pay_status).setImageResource(R.mipmap.icon_arrow_up_green)
            requireView().findViewById<TextView>(R.id.tv_pay_status).setTextColor(Color.parseColor("#003ee5"))
        } else {
            requireView().findViewById<TextView>(R.id.tv_order_status_label).setTextColor(Color.parseColor("#003ee5"))
            requireView().findViewById<ImageView>(R.id.img_order_status).setImageResource(R.mipmap.icon_arrow_up_green)
            requireView().findViewById<TextView>(R.id.tv_order_status).setTextColor(Color.parseColor("#003ee5"))
        }
        val pop = SpinnerPop_Common(context)
        val adapter = ItemSelectAdapter(datas)
        // The layout params are changed in place before show, so the popup's list wraps its few
        // items instead of using the layout's height.
        val lp = pop.recycler_view.layoutParams as LinearLayout.LayoutParams
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pop.setAdapter(LinearLayoutManager(context), adapter)
        pop.show(requireView().findViewById<LinearLayout>(R.id.view_tab))
        // Picking an item writes its id into the matching searchEntity field and updates the
        // label. It then always reloads the first page, even when the current choice is picked
        // again.
        adapter.setOnItemClickListener { _, _, position ->
            when (type) {
                1 -> {
                    searchEntity.pay_type = datas[position].id
                    requireView().findViewById<TextView>(R.id.tv_pay_type).text = datas[position].name
                }
                2 -> {
                    searchEntity.pay_status = datas[position].id
                    requireView().findViewById<TextView>(R.id.tv_pay_status).text = datas[position].name
                }
                3 -> {
                    searchEntity.order_status = datas[position].id
                    requireView().findViewById<TextView>(R.id.tv_order_status).text = datas[position].name
                }
            }
            onLoad(false)
            pop.dismiss()
        }
        // Runs however the popup closes, after a selection or when dismissed without one, so the
        // header styling is always restored.
        pop.setOnDismissListener {
            if (type == 1) {
                requireView().findViewById<TextView>(R.id.tv_pay_type_label).setTextColor(Color.parseColor("#888888"))
                requireView().findViewById<ImageView>(R.id.img_pay_type).setImageResource(R.mipmap.icon_arrow_down)
                requireView().findViewById<TextView>(R.id.tv_pay_type).setTextColor(Color.parseColor("#2f2f2f"))
            } else if(type == 2){
                requireView().findViewById<TextView>(R.id.tv_pay_status_label).setTextColor(Color.parseColor("#888888"))
                requireView().findViewById<ImageView>(R.id.img_pay_status).setImageResource(R.mipmap.icon_arrow_down)
                requireView().findViewById<TextView>(R.id.tv_pay_status).setTextColor(Color.parseColor("#2f2f2f"))
            } else {
                requireView().findViewById<TextView>(R.id.tv_order_status_label).setTextColor(Color.parseColor("#888888"))
                requireView().findViewById<ImageView>(R.id.img_order_status).setImageResource(R.mipmap.icon_arrow_down)
                requireView().findViewById<TextView>(R.id.tv_order_status).setTextColor(Color.parseColor("#2f2f2f"))
            }
        }
    }

    /**
     * Opens the order detail under request code 4402; onActivityResult may switch to mode 3 from
     * its result.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val intent = Intent(context, OrderDetailActivity::class.java)
        intent.putExtra("order_id", list[position].order_id)
        intent.putExtra("type", 0)
        startActivityForResult(intent, 4402)
    }


    /**
     * Returns false to the base-class hook. In this class reloads come from searches, filters,
     * order actions, refreshData and onActivityResult.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    /**
     * Dispatches button taps inside a list row. A null order_id is passed to the service calls as
     * an empty string.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            com.iyuhu.trade.erp.R.id.tv_cancel -> {
                if (list[position].pay_type == "1") {
                }
                cancelOrder(list[position].order_id ?: "")
            }
            com.iyuhu.trade.erp.R.id.tv_send_confirm -> {
                sendProduct(list[position].order_id ?: "")
            }
            com.iyuhu.trade.erp.R.id.tv_delete -> deleteOrder(list[position].order_id ?: "")
            com.iyuhu.trade.erp.R.id.tv_change_sale -> {
                // activity!! throws if the fragment is no longer attached when the tap is handled.
                ChangeToSaleActivity.start(activity!!, list[position].order_id)
            }
        }
    }

    /**
     * Cancels the order, then shows a toast and reloads the first page on success. The calls are
     * bound to the fragment's destroy, like the other two actions.
     */
    private fun cancelOrder(order_id: String) {
        LujiaService.cancelOrder(order_id).compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("订单已取消")
                    onLoad(false)
                }
            })
    }

    /**
     * Same flow as cancelOrder, calling the service's sendProduct endpoint.
     */
    private fun sendProduct(order_id: String) {
        LujiaService.sendProduct(order_id).compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("操作成功")
                    onLoad(false)
                }
            })
    }

    /**
     * Same flow as cancelOrder, calling the service's deleteOrder endpoint.
     */
    private fun deleteOrder(order_id: String) {
        LujiaService.deleteOrder(order_id).compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("订单已删除")
                    onLoad(false)
                }
            })
    }

    /**
     * Public reload entry point. It does nothing in mode 3, because the child pages own their data
     * there.
     */
    fun refreshData() {
        if (mType != 3) {
            onLoad(false)
        }

    }

    /**
     * Builds the four pages on first use only. Their status arguments, null, "0", "2" and "1",
     * pair in order with titles. The page limit becomes 4 - 1 = 3, so all four pages stay alive
     * while the user swaps tabs.
     */
    private fun setViewPager() {
        if (fragmentList.isEmpty()) {
            fragmentList.add(ServiceOrderFragment.newInstance(null, searchEntity))
            fragmentList.add(ServiceOrderFragment.newInstance("0", searchEntity))
            fragmentList.add(ServiceOrderFragment.newInstance("2", searchEntity))
            fragmentList.add(ServiceOrderFragment.newInstance("1", searchEntity))
            requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).setTabSpaceEqual(true)
            requireView().findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(childFragmentManager, titles, fragmentList)
            requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
            requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).setViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        }
    }

    /**
     * Switches to mode 3 without calling setViewPager directly. setText fires the search
     * subscriber, which sees mType 3, builds the pager and reloads every page with the new word.
     */
    private fun setServiceAttr(orderNo: String?) {
        mType = 3
        normalTabUi()
        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setTextColor(Color.parseColor("#ffffff"))
        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setRvBackgroundColor(Color.parseColor("#003ee5"))

        requireView().findViewById<LinearLayout>(R.id.view_tab).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).visibility = View.VISIBLE
        requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.VISIBLE
        requireView().findViewById<ClearEditText>(R.id.et_search).setText(orderNo)
    }


    /**
     * Handles three request codes. 4403 is the filter activity, 4402 is order detail, and 4401
     * only triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            // A filter result whose mType extra is 4 is ignored. A missing extra defaults to 1 and
            // is applied.
            if (data.getIntExtra("mType", 1) != 4) {
                // Replaces the shared filter object. Child pages get the new instance through
                // reLoad, and list requests read it on the next onLoad.
                searchEntity = data.getSerializableExtra("intent_search_entity") as OrderFilterParam
                if (mType == 3) {
                    fragmentList.forEach {
                        it.reLoad(searchEntity)
                    }
                } else {
                    onLoad(false)
                }
            }
        } else if (requestCode == 4402 && resultCode == Activity.RESULT_OK) {
            // A detail result carrying an order number switches to mode 3 and searches for it;
            // otherwise the current list reloads.
            val orderNo = data?.getStringExtra("orderNo")
            if (!orderNo.isNullOrEmpty()) {
                setServiceAttr(data?.getStringExtra("orderNo"))
            } else {
                onLoad(false)
            }

        } else if (requestCode == 4401 && resultCode == Activity.RESULT_OK) {
            onLoad(false)
        }
    }
}
