/*
 * Lists after-sales return orders in pages of 20. It filters them by an order status and an
 * OrderFilterParam, both taken from the arguments built by newInstance. Automatic reload on resume
 * is off. The list loads again only through the base class, reLoad, or a successful return from
 * the detail screen opened with request code 4402.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.ListFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.lujia.OrderFilterParam
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderData
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.widget.lujia.ServiceOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

class ServiceOrderFragment : ListFragment<ServiceOrderAdapter, ServiceOrderData>(){
    private var orderStatus: String? = null
    private var searchEntity = OrderFilterParam()
    override fun onInit(view: View, savedInstanceState: Bundle?) {
         orderStatus = arguments?.getString("orderStatus")
         // The cast is non-nullable, so the arguments must carry a "search" value, as newInstance
         // always supplies.
         searchEntity = arguments?.get("search") as OrderFilterParam
    }

    override fun onCreateContentResId(): Int {
        return R.layout.layout_recycler_view
    }

    /**
     * With resume loading off, coming back to this screen does not refetch the list on its own.
     */
    override fun isOpenResumeLoad(): Boolean = false

    override fun onCreateAdapter(): ServiceOrderAdapter {
        return ServiceOrderAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The base list data computes the offset: a fresh load starts from the first page, and a
        // load-more continues after the rows already held.
        val start = listData.getPageStart(isLoadMore)
        LujiaService.getStoreReturnOrderList(start, 20 , orderStatus,searchEntity)
            .compose(ResponseTransformer.transform())
            .flatMap {
                // The requested offset is stamped onto the response, so onLoadSuccess receives the
                // page position together with its rows.
                it.start = start
                Flowable.just(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ServiceOrderData>>() {
                override fun onSucceed(t: ListData<ServiceOrderData>?) {
                    // A null body is dropped silently, and the list keeps its current rows.
                    t?.also {
                        onLoadSuccess(it)
                    }
                }
            })
    }

    /**
     * The result of the detail screen comes back to onActivityResult under request code 4402.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //跳转到售后详情界面
        val data = adapter?.getItem(position) as ServiceOrderData?
        val intent = Intent(context, ServiceOrderDetailActivity::class.java)
        intent.putExtra("returnId",data?.return_id)
        startActivityForResult(intent, 4402)
    }

    /**
     * Replaces the whole filter and reloads from the first page rather than appending.
     */
    fun reLoad(searchEntity: OrderFilterParam) {
        this.searchEntity = searchEntity
        onLoad(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 4402 && resultCode == Activity.RESULT_OK){
            // With no order number in the result, the list just reloads; otherwise that number is
            // typed into the search box of every MallOrderFragment in the parent's fragment manager.
            if(data?.getStringExtra("orderNo").isNullOrEmpty()){
                onLoad(false)
            }else{
                //去搜索订单号
                parentFragment?.fragmentManager?.fragments?.forEach{
                    if(it is MallOrderFragment)
                        it.view?.findViewById<ClearEditText>(R.id.et_search)?.setText(data?.getStringExtra("orderNo"))
                }
            }
        }
    }

    companion object {
        /**
         * Both values are stored with putSerializable; orderStatus may be null, and the search
         * filter is required by onInit.
         */
        fun newInstance(orderStatus: String?, search: OrderFilterParam): ServiceOrderFragment {
            return ServiceOrderFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("orderStatus", orderStatus)
                    putSerializable("search", search)
                }
            }
        }
    }


}
