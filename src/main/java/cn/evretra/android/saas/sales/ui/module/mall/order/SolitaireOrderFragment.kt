/*
 * Shows the order list in three modes: self orders (mType 1), pushed orders (mType 2), and a paged
 * service view (mType 3) that hosts four SolitaireServiceFragment children. Modes 1 and 2 fill
 * this fragment's own RecyclerView through onLoad, which picks the endpoint from mType; mode 3
 * hides that list and shows a tab layout and ViewPager instead. The shared searchEntity is changed
 * by the search box, the two spinner popups and the filter screen's result, and each change either
 * reloads the first page or calls reLoad on every child. Every helper looks views up with
 * requireView, so they can only run after the view exists, from onInit onward.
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

class SolitaireOrderFragment : ListFragment<OrderAdapter,OrderData>() {
    /**
     * Selects the mode: 1 for self orders, 2 for pushed orders, 3 for the service pager. It
     * decides which API onLoad calls, which containers are visible, and which order-status options
     * appear; the filter screen receives it as code 5 for mode 3 and 4 otherwise.
     */
    private var mType: Int = 1
    /**
     * The mutable filter shared by this fragment and its child fragments. It is a var because a
     * filter result replaces it as a whole, and reLoad then hands the new instance to each child.
     */
    private var searchEntity = OrderFilterParam()
    /**
     * Stays empty until setViewPager first runs; after that it holds four children, in the same
     * order as titles.
     */
    private val fragmentList = ArrayList<SolitaireServiceFragment>()

    /**
     * Tab labels for the pager, matched by position to the fragments that setViewPager adds with
     * status null, "0", "2" and "1".
     */
    private val titles: List<String> = listOf("全部", "待处理", "已拒绝", "已退货")
    override fun onCreateContentResId(): Int {
        return R.layout.frag_solitaire_order_list
    }

    override fun onCreateAdapter(): OrderAdapter {
        return OrderAdapter(list)
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        requireView().findViewById<ClearEditText>(R.id.et_search).hint = "搜索手机号或订单号"

        // Sends the current filter and a mode code (5 in service mode, 4 otherwise) to the filter
        // screen. onActivityResult handles the reply under request code 4403 and accepts it only
        // when the returned mType is 4 or 5.
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            val intent = Intent(context, OrderFilterActivity::class.java)
            intent.putExtra("intent_search_entity", searchEntity)
            intent.putExtra("mType", if (mType == 3) 5 else 4)
            startActivityForResult(intent, 4403)
        }
        initEvent()
    }
    private fun initEvent() {
        //快速搜索
        RxTextView.textChanges(requireView().findViewById(R.id.et_search))
            .skipInitialValue()
            .toFlowable(BackpressureStrategy.LATEST)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe {
                searchEntity.word = it.toString()
                // In service mode setViewPager runs first so the children exist before reLoad.
                // This is how setServiceAttr, which sets the search text after switching mType to
                // 3, gets the pager built.
                if (mType == 3) {
                    setViewPager()
                    fragmentList.forEach { f ->
                        f.reLoad(searchEntity)
                    }
                }else{
                    // In modes 1 and 2 the new word reloads the first page through onLoad.
                    onLoad(false)
                }

            }


        //自营
        requireView().findViewById<RoundTextView>(R.id.tv_type_self).setOnClickListener {
            // Tapping the mode that is already active does nothing, so the list is not reloaded.
            if (mType != 1) {
                mType = 1
                normalTabUi()
                requireView().findViewById<RoundTextView>(R.id.tv_type_self).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<RoundTextView>(R.id.tv_type_self)
                    .setRvBackgroundColor(Color.parseColor("#003ee5"))

                // Clears the pay and order status filters but keeps searchEntity.word, so the
                // typed search carries over to the new mode.
                resetSearchParam()
                requireView().findViewById<LinearLayout>(R.id.view_tab).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.GONE
                // Reloads from the first page; onLoad now calls the self-order endpoint because
                // mType is 1.
                onLoad(false)
            }
        }

        //派货
        requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setOnClickListener {
            // Same steps as the self tab. mType 2 switches onLoad to the push endpoint and adds
            // the extra "1" order-status option.
            if (mType != 2) {
                mType = 2
                normalTabUi()
                requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<RoundTextView>(R.id.tv_type_delivery)
                    .setRvBackgroundColor(Color.parseColor("#003ee5"))

                resetSearchParam()

                requireView().findViewById<LinearLayout>(R.id.view_tab).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.GONE
                onLoad(false)
            }
        }

        //退换货
        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setOnClickListener {
            // Service mode neither resets the filters nor calls onLoad. The pager children carry
            // the current searchEntity into the tabs that this block makes visible.
            if (mType != 3) {
                mType = 3
                normalTabUi()
                requireView().findViewById<RoundTextView>(R.id.tv_type_service).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<RoundTextView>(R.id.tv_type_service)
                    .setRvBackgroundColor(Color.parseColor("#003ee5"))

                setViewPager()

                requireView().findViewById<LinearLayout>(R.id.view_tab).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).visibility = View.VISIBLE
                requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.VISIBLE

            }
        }


        // Pay-status choices. Id "" stands for all, and it is marked selected both when pay_status
        // is null after a reset and when it is "" after choosing it. Type 2 tells showSelectDialog
        // to update the pay-status views.
        requireView().findViewById<LinearLayout>(R.id.view_pay_status).setOnClickListener {
            val datas = ArrayList<ItemSelect>()
            datas.add(
                ItemSelect(
                    "", "全部",
                    searchEntity.pay_status.isNullOrEmpty()
                )
            )
            datas.add(
                ItemSelect(
                    "0", "未付款",
                    searchEntity.pay_status == "0"
                )
            )
            datas.add(
                ItemSelect(
                    "1", "已付款",
                    searchEntity.pay_status == "1"
                )
            )

            showSelectDialog(2, datas)
        }
        requireView().findViewById<LinearLayout>(R.id.view_order_status).setOnClickListener {
            val datas = ArrayList<ItemSelect>()
            // Mode 1 offers four options without id "1". Other modes offer five, so an
            // order_status of "1" left over from mode 2 has no checked entry in mode 1 unless
            // resetSearchParam has cleared it.
            if (mType == 1) {
                datas.add(
                    ItemSelect(
                        "", "全部",
                        searchEntity.order_status.isNullOrEmpty()
                    )
                )
                datas.add(
                    ItemSelect(
                        "0", "待提货",
                        searchEntity.order_status == "0"
                    )
                )
                datas.add(
                    ItemSelect(
                        "2", "已完成",
                        searchEntity.order_status == "2"
                    )
                )
                datas.add(
                    ItemSelect(
                        "3", "已取消",
                        searchEntity.order_status == "3"
                    )
                )
            } else {
                datas.add(
                    ItemSelect(
                        "", "全部",
                        searchEntity.order_status.isNullOrEmpty()
                    )
                )
                datas.add(
                    ItemSelect(
                        "0", "待发货",
                        searchEntity.order_status == "0"
                    )
                )
                datas.add(
                    ItemSelect(
                        "1", "已发货",
                        searchEntity.order_status == "1"
                    )
                )
                datas.add(
                    ItemSelect(
                        "2", "已完成",
                        searchEntity.order_status == "2"
                    )
                )
                datas.add(
                    ItemSelect(
                        "3", "已取消",
                        searchEntity.order_status == "3"
                    )
                )
            }
            showSelectDialog(3, datas)
        }

    }

    override fun onLoad(isLoadMore: Boolean) {
        // Page start comes from listData, based on whether this is a load-more; the page size is
        // fixed at 20.
        val start = listData.getPageStart(isLoadMore)
        // Captures the search word sent with this request so onSucceed can compare it with the
        // current one.
        val requestWord = searchEntity.word
        val api = if(mType==1){
            LujiaService.getUserSelfRelayOrderList(start, 20,searchEntity)
        }else{
            LujiaService.getUserPushRelayOrderList(start, 20,searchEntity)
        }
        api.compose(ResponseTransformer.transform())
            .flatMap {
                // Writes the requested start onto the response so the result passed to
                // onLoadSuccess carries the page it was asked for.
                it.start = start
                Flowable.just<ListData<OrderData>?>(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object :HttpObserver<ListData<OrderData>?>(){
                override fun onSucceed(t: ListData<OrderData>?) {
                    val data = t!!
                    // Drops a response whose word no longer matches the current one. Example: a
                    // request sent with "13" returns after the user has typed "138", so it is
                    // ignored. Other filter fields are not compared.
                    if (requestWord != searchEntity.word) return
                    (adapter as OrderAdapter).orderType = mType
                    onLoadSuccess(data)
                }


            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val intent = Intent(context,SolitaireOrderDetailActivity::class.java)
        // onActivityResult handles the detail screen's reply under request code 4402; a returned
        // orderNo switches this fragment into service mode.
        intent.putExtra("orderId",list[position].order_id)
        startActivityForResult(intent,4402)
    }

    /**
     * tv_change_sale passes true to ChangeToSaleActivity. The ids
     * come from a different R class than the rest of this file.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view?.id){
            com.iyuhu.trade.erp.R.id.tv_cancel ->{
                // A null order_id is sent as an empty string.
                cancelOrder(list[position].order_id ?: "")
            }
            com.iyuhu.trade.erp.R.id.tv_send_confirm -> sendProduct(list[position].order_id ?: "")
            com.iyuhu.trade.erp.R.id.tv_change_sale ->{//转销售单
                ChangeToSaleActivity.start(activity!!,list[position].order_id,true)
            }
        }
    }

    /**
     * 取消订单
     */
    private fun cancelOrder(order_id: String) {
        LujiaService.cancelStoreUserRelayOrder(order_id)
            .compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("订单已取消")
                    // Reloads the first page so the cancelled order shows its new status.
                    onLoad(false)

                }
            })
    }

    /**
     * 发货
     */
    private fun sendProduct(order_id: String) {
        LujiaService.sendStoreUserRelayOrderProduct(order_id)
            .compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("操作成功")
                    // Reloads the first page after the ship call succeeds, the same way
                    // cancelOrder does.
                    onLoad(false)

                }
            })
    }
    private fun setViewPager(){
        // Builds the pager only once; later calls do nothing. Each child receives the searchEntity
        // instance that exists at creation time.
        if (fragmentList.isEmpty()) {
            fragmentList.add(SolitaireServiceFragment.newInstance(null,searchEntity))
            fragmentList.add(SolitaireServiceFragment.newInstance("0",searchEntity))
            fragmentList.add(SolitaireServiceFragment.newInstance("2",searchEntity))
            fragmentList.add(SolitaireServiceFragment.newInstance("1",searchEntity))

            requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).setTabSpaceEqual(true)
            requireView().findViewById<ViewPager>(R.id.view_pager)
                .setAdapter(ViewPagerAdapter(childFragmentManager, titles, fragmentList))
            // An offscreen limit of size - 1 (3 for four pages) keeps every page alive, so each
            // child is retained when reLoad is called on it.
            requireView().findViewById<ViewPager>(R.id.view_pager).setOffscreenPageLimit(fragmentList.size - 1)
            requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout)
                .setViewPager(requireView().findViewById(R.id.view_pager))
        }
    }
    /**
     * Puts all three mode buttons back to the unselected look before the caller highlights the
     * chosen one; a background color of 0 is transparent.
     */
    private fun normalTabUi(){
        requireView().findViewById<RoundTextView>(R.id.tv_type_self).setTextColor(Color.parseColor("#003ee5"))
        requireView().findViewById<RoundTextView>(R.id.tv_type_self).setRvBackgroundColor(0)
        requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setTextColor(Color.parseColor("#003ee5"))
        requireView().findViewById<RoundTextView>(R.id.tv_type_delivery).setRvBackgroundColor(0)
        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setTextColor(Color.parseColor("#003ee5"))
        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setRvBackgroundColor(0)
    }

    /**
     * Clears the three status fields to null and sets both header labels back to the all text. The
     * search word is left unchanged.
     */
    private fun resetSearchParam() {
        searchEntity.pay_type = null
        searchEntity.pay_status = null
        searchEntity.order_status = null
        requireView().findViewById<TextView>(R.id.tv_pay_status).text = "全部"
        requireView().findViewById<TextView>(R.id.tv_order_status).text = "全部"
    }
    /**
     * Type 2 drives the pay-status header and any other value drives the order-status header. The
     * header is highlighted while the popup is open, and the dismiss listener restores its colors.
     * The RecyclerView height is set to WRAP_CONTENT, which relies on its layout params being
     * LinearLayout params.
     */
    private fun showSelectDialog(type:Int ,datas:List<ItemSelect>){
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tv_pay_status_label)
                .setTextColor(Color.parseColor("#003ee5"))
            requireView().findViewById<ImageView>(R.id.img_pay_status).setImageResource(R.mipmap.icon_arrow_up_green)
            requireView().findViewById<TextView>(R.id.tv_pay_status)
                .setTextColor(Color.parseColor("#003ee5"))
        } else {
            requireView().findViewById<TextView>(R.id.tv_order_status_label)
                .setTextColor(Color.parseColor("#003ee5"))
            requireView().findViewById<ImageView>(R.id.img_order_status)
                .setImageResource(R.mipmap.icon_arrow_up_green)
            requireView().findViewById<TextView>(R.id.tv_order_status)
                .setTextColor(Color.parseColor("#003ee5"))
        }
        val popCommon = SpinnerPop_Common(context)
        val adapter = ItemSelectAdapter(datas)
        val params = popCommon.recycler_view.layoutParams as LinearLayout.LayoutParams
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popCommon.setAdapter(LinearLayoutManager(context), adapter)
        popCommon.show(requireView().findViewById<LinearLayout>(R.id.view_tab))

        // A pick stores the item's id and shows its name, then reloads the first page and closes
        // the popup; closing also runs the dismiss listener. Example: choosing "已付款" sets
        // pay_status to "1". Only types 2 and 3 write a field.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            if(type == 2){
                searchEntity.pay_status = datas[i].id
                requireView().findViewById<TextView>(R.id.tv_pay_status).text = datas[i].name
            } else if (type == 3) {
                searchEntity.order_status = datas[i].id
                requireView().findViewById<TextView>(R.id.tv_order_status).text = datas[i].name
            }
            onLoad(false)
            popCommon.dismiss()

        }

        popCommon.setOnDismissListener {
            if (type == 2) {
                requireView().findViewById<TextView>(R.id.tv_pay_status_label)
                    .setTextColor(Color.parseColor("#888888"))
                requireView().findViewById<ImageView>(R.id.img_pay_status).setImageResource(R.mipmap.icon_arrow_down)
                requireView().findViewById<TextView>(R.id.tv_pay_status)
                    .setTextColor(Color.parseColor("#2f2f2f"))
            } else {
                requireView().findViewById<TextView>(R.id.tv_order_status_label)
                    .setTextColor(Color.parseColor("#888888"))
                requireView().findViewById<ImageView>(R.id.img_order_status)
                    .setImageResource(R.mipmap.icon_arrow_down)
                requireView().findViewById<TextView>(R.id.tv_order_status)
                    .setTextColor(Color.parseColor("#2f2f2f"))
            }
        }
    }
    /**
     * Repeats the service tab's UI switch without calling setViewPager. Setting the search text
     * fires the textChanges subscriber with mType already 3, and that subscriber builds the pager
     * and reloads the children with orderNo as the word.
     */
    private fun setServiceAttr(orderNo:String?) {
        mType = 3

        normalTabUi()

        requireView().findViewById<RoundTextView>(R.id.tv_type_service).setTextColor(Color.parseColor("#ffffff"))
        requireView().findViewById<RoundTextView>(R.id.tv_type_service)
            .setRvBackgroundColor(Color.parseColor("#003ee5"))

        requireView().findViewById<LinearLayout>(R.id.view_tab).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        requireView().findViewById<SlidingTabLayout2>(R.id.tab_layout).visibility = View.VISIBLE
        requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.VISIBLE
        requireView().findViewById<ClearEditText>(R.id.et_search).setText(orderNo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A filter result needs request code 4403, RESULT_OK and a non-null intent.
        if (requestCode == 4403 && resultCode ==  Activity.RESULT_OK
            && data != null
        ) {
            // getIntExtra falls back to 1, so a reply without an mType extra is ignored. When
            // accepted, the returned filter replaces searchEntity and is pushed to the children or
            // reloaded into the list.
            if (data.getIntExtra("mType",1) == 4 || data.getIntExtra("mType",1) == 5){
                searchEntity = data.getSerializableExtra("intent_search_entity") as OrderFilterParam
                if (mType == 3) {
                    fragmentList.forEach { f ->
                        f.reLoad(searchEntity)
                    }
                }else{
                    onLoad(false)
                }
            }
        }else if (requestCode == 4402 && resultCode ==  Activity.RESULT_OK){
            // The detail screen may return an order number. A non-empty one switches to service
            // mode searching for it; otherwise only the current list is reloaded.
            val orderNo = data?.getStringExtra("orderNo")
            if (!orderNo.isNullOrEmpty()) {
                setServiceAttr(orderNo)
            } else {
                onLoad(false)
            }
        }else if (requestCode == 4401 && resultCode ==  Activity.RESULT_OK){
            onLoad(false)

        }
    }
}
