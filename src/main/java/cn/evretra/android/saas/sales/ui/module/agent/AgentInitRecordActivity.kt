/*
 * Pages through the opening-receivable adjustment records of one client and shows them as a
 * sectioned list. Each loaded page arrives grouped by date; loadData flattens every group into a
 * header entry followed by its records, all in mDatas, which the adapter shares. The first page
 * replaces the list and later pages append to it. Load-more advances mPage before calling
 * loadData, and each response decides whether another page may exist.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentInitDate
import cn.evretra.android.saas.sales.entity.AgentInitEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.widget.AgentInitAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_agent_init_record.*

class AgentInitRecordActivity : ToolbarActivity() {

    // Read from the "client_id" extra and sent with every request.
    private var mClientId: String? = null

    // One-based page number; the request offset is (mPage - 1) * mLimit, so page 3 with a limit of
    // 10 starts at 20.
    private var mPage = 1
    private var mLimit = 10
    private var mHasMoreData = true
    // The adapter holds this same list, so entries added here appear after notifyDataSetChanged.
    private var mDatas = ArrayList<AgentInitEntity>()
    private var mAdapter = AgentInitAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_init_record)
        setToolbarTitle("期初应收调整记录")
        mClientId = intent.getStringExtra("client_id")
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        loadData()

        // The page counter must be raised before loadData, because loadData derives the offset
        // from it.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage += 1
            loadData()
        },rv)


    }

    private fun loadData() {
        AgentService.getAgentInitList(mClientId, (mPage - 1) * mLimit, mLimit)
                .compose(ResponseTransformer.transform<ListData<AgentInitDate>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentInitDate>>() {
                    override fun onSucceed(t: ListData<AgentInitDate>?) {
                        // Only the first page clears old rows; later pages are appended after
                        // them.
                        if(mPage == 1){
                            mDatas.clear()
                        }
                        // Each date becomes a section header followed by its entries
                        if(t != null){
                            t.list?.let {
                                it.forEach {
                                    mDatas.add(AgentInitEntity(true, it.tdate))
                                    it.list?.let {
                                        it.forEach {
                                            mDatas.add(AgentInitEntity(it))
                                        }
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        showListEmpty()
                        // A full page means t.list holds exactly mLimit date groups; fewer, or a
                        // null response, is taken as the end of the data.
                        mHasMoreData = t?.list?.size?:0 == mLimit
                        mAdapter.setEnableLoadMore(true)
                        // loadMoreComplete keeps load-more active, while loadMoreEnd marks that
                        // nothing more will be loaded.
                        if(mHasMoreData){
                            mAdapter.loadMoreComplete()
                        }else{
                            mAdapter.loadMoreEnd()
                        }


                    }
                })
    }

    // Inflates a fresh empty view and sets it on the adapter after every successful load.
    protected fun showListEmpty() {
        val view = View.inflate(this, R.layout.layout_empty, null)
    val lp = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = lp
        view.visibility = View.VISIBLE
        mAdapter.setEmptyView(view)
    }



}
