/*
 * Shows the plastic basket entries as a two-column paged grid and lets the user toggle the state
 * of one entry or of every loaded entry at once. A boolean intent extra chooses whether BuyService
 * or OrderNewService is used for both loading and saving. An item tap and both "all" buttons lead
 * to setMetarial, which sends the inverted state for the collected IDs. On success it flips the
 * state locally in the adapter, with no reload, and sets RESULT_OK. The toolbar's sort button
 * opens the sort screen and passes on the same boolean, so both screens work on the same list.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketEntity
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.ui.view.SpaceGridItemDecoration
import cn.evretra.android.saas.sales.ui.widget.CommonPlasticBasketAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 胶筐设置
 */
class CommonPlasticBasketActivity : PullToRefreshActivity<CommonPlasticBasketAdapter, CommonPlasticBasketEntity>(), View.OnClickListener {

    /**
     * Read once in onInit from the "object_boolean" extra; it picks the purchase services over the
     * order services and is forwarded to the sort screen.
     */
    var isPurchase: Boolean = false

    override fun onInit(savedInstanceState: Bundle?) {
        isPurchase = intent.getBooleanExtra("object_boolean", false)
        recyclerView.addItemDecoration(SpaceGridItemDecoration(UiUtils.dp2px(this, 10f), false))
        // A tap toggles only that entry: its ID, if non-null, goes into a one-element list, and
        // its position is passed so only that row is refreshed afterwards.
        adapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter?.getItem(position) as CommonPlasticBasketEntity
            val list = ArrayList<String>()
            entity.metarialId?.let { list.add(it) }
            setMetarial(entity.state!!, list, position, false)
        }
        findViewById<LinearLayout>(R.id.ll_all_hide).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_all_show).setOnClickListener(this)
        initToolBarView()
    }

    /**
     * 初始化标题栏内容
     */
    private fun initToolBarView() {
        // The view is inflated with no parent and handed to setToolbarContainer; the print icon is
        // hidden and the revoke label is reused as the sort button.
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_settled_detail, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "胶筐设置"
        val ivPrint = view.findViewById<ImageView>(R.id.iv_print)
        ivPrint.visibility = View.GONE
        val tvRevoke = view.findViewById<TextView>(R.id.tv_revoke)
        tvRevoke.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_sort_flag, 0, 0, 0)
        tvRevoke.text = "排序"
        val ivBack = view.findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The sort screen gets the same isPurchase flag so it reads and reorders the same list.
        tvRevoke.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@CommonPlasticBasketActivity, CommonPlasticBasketSortActivity::class.java)
                intent.putExtra("object_boolean", isPurchase)
                startActivity(intent)
            }
        })
        setToolbarContainer(view, false)
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    override fun onCreateAdapter(): CommonPlasticBasketAdapter {
        return CommonPlasticBasketAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val startIndex = listData.getPageStart(isLoadMore)
        // Requests pages of 20 from the index that listData.getPageStart gives for this refresh or
        // load-more; the order service call also fixes its last two arguments to null and 1.
        val observable = if (isPurchase) BuyService.getPurchaseMetarialList(startIndex, 20) else OrderNewService.getMetarialList(startIndex, 20, null, 1)
        observable
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CommonPlasticBasketListEntity>() {
                    override fun onSucceed(data: CommonPlasticBasketListEntity?) {
                        // The requested start index is stamped onto the response before
                        // onLoadSuccess receives it.
                        data!!.setStart(startIndex)
                        onLoadSuccess(data)
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    /**
     * 常用设置
     */
    private fun setMetarial(state: Int, metarialIds: ArrayList<String>, position: Int, isAll: Boolean) {
        val params = CommonPlasticBasketSetParams()
        // Sends the opposite of the given state: 0 becomes "1", and any other value becomes "0".
        params.state = if (state == 0) "1" else "0"
        // These return fields are fixed; onSucceed below never reads the response body and only
        // updates local state.
        params.returnLimit = 20
        params.returnStart = 0
        params.returnList = 0
        params.metarialIds = metarialIds
        val observable = if (isPurchase) BuyService.setPurchaseMetarial(params) else OrderNewService.setMetarial(params)
        observable.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        // Local states are set to the same value that was sent (0 gives 1,
                        // otherwise 0). In the "all" case every item in adapter.data is changed
                        // and the whole list is redrawn.
                        if (isAll) {
                            for (entity in adapter.data) {
                                entity.state = if (state == 0) 1 else 0
                            }
                            adapter.notifyDataSetChanged()
                        } else {
                            // Only item taps reach this branch. The "all" buttons pass -1 for
                            // position, but they always take the isAll branch instead.
                            adapter.data[position]?.state = if (state == 0) 1 else 0
                            adapter.notifyItemChanged(position)
                        }
                        // Set after each successful toggle, so a caller that started this screen
                        // for a result sees RESULT_OK if at least one change was saved.
                        setResult(RESULT_OK)
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    override fun onClick(v: View) {
        // Both "all" buttons stop here with a toast when nothing is loaded. Only pages already in
        // adapter.data supply IDs, so entries that are not loaded yet are not sent.
        if (adapter.data.isEmpty()) {
            ToastUtils.showShort("数据为空")
            return
        }
        when (v.id) {
            R.id.ll_all_hide -> {//全部隐藏
                val list = ArrayList<String>()
                for (i in 0 until adapter.data.size) {
                    adapter.data[i].metarialId?.let { list.add(it) }
                }
                // Passing 1 makes setMetarial send "0" and set every loaded item's state to 0.
                setMetarial(1, list, -1, true)
            }
            R.id.ll_all_show -> {//全部显示
                val list = ArrayList<String>()
                for (i in 0 until adapter.data.size) {
                    adapter.data[i].metarialId?.let { list.add(it) }
                }
                // Passing 0 makes setMetarial send "1" and set every loaded item's state to 1.
                setMetarial(0, list, -1, true)
            }
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_common_plastic_basket
    }
}
