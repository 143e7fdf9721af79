/*
 * Shows a searchable list of agents grouped under index-tag headers, with an index bar that
 * scrolls the list to a group. The initial create, every change to the search box, and each
 * RESULT_OK return from the detail, add or filter screen call loadData. loadData copies the typed
 * word into the shared search entity and requests the list. The response is sorted and flattened
 * into header and item rows in mDatas, which the adapter displays, and the sorted list is also
 * handed to the index bar. A sequence counter drops any response that a newer request has
 * superseded.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentItem
import cn.evretra.android.saas.sales.entity.AgentListItemEntity
import cn.evretra.android.saas.sales.entity.AgentSearchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.view.SlideRecyclerView
import cn.evretra.android.saas.sales.ui.widget.AgentListAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.IndexBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

class AgentManageListActivity : ToolbarActivity() {
    private val REQUEST_CODE_DETAIL = 101
    private val REQUEST_CODE_ADD = 102
    private val REQUEST_CODE_SEARCH = 103

    /**
     * This is the same list instance the adapter was built with, so it is only cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old rows.
     */
    internal var mDatas = ArrayList<AgentListItemEntity>()

    internal var mAdapter: AgentListAdapter = AgentListAdapter(mDatas)
    private var mSearchEntity: AgentSearchEntity = AgentSearchEntity()
    /**
     * Incremented once per request; a response is applied only if the value it captured still
     * equals this field.
     */
    private var mLoadSeq = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_manage_list)
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_agent_manager, null))

        findViewById<TextView>(R.id.tv_contact).setOnClickListener {
            ContactListActivity.start(this@AgentManageListActivity, 0)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val mManager = LinearLayoutManager(this)
        findViewById<SlideRecyclerView>(R.id.rv).layoutManager = mManager
        findViewById<SlideRecyclerView>(R.id.rv).adapter = mAdapter

        // There is no debounce, so fast typing sends one request per edit and only the newest
        // response is shown.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                loadData()
            }
        })

        loadData()

        // The position i indexes mDatas, which includes header rows; these buttons sit on item
        // rows, where t holds the agent.
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.tv_send_message -> {
                    // Opens a messaging app addressed to the agent's phone number with an empty
                    // prefilled body.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mDatas[i].t.phone))
                    intent.putExtra("sms_body", "")
                    startActivity(intent)
                }
                R.id.tv_send_call -> {
                    // A DIAL intent only fills in the number in the dialer and places no call.
                    val call_intent = Intent("android.intent.action.DIAL")
                    call_intent.data = Uri.parse("tel:" + mDatas[i].t.phone)
                    startActivity(call_intent)
                }
                else -> {
                }
            }
        }
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val entity = mDatas[i]
            // Header rows carry no t, so tapping a header, or an agent without client_id, opens
            // nothing.
            if (entity.t != null && entity.t?.client_id != null) {
                val intent = Intent(this@AgentManageListActivity, AgentDetailActivity::class.java)
                intent.putExtra("client_id", entity.t?.client_id)
                startActivityForResult(intent, REQUEST_CODE_DETAIL)
            }
        }

        findViewById<ImageView>(R.id.img_add).setOnClickListener {
            val intent = Intent(this@AgentManageListActivity, AddAgentActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_ADD)
        }

        findViewById<TextView>(R.id.cb_filter).setOnClickListener {
            val intent = Intent(this@AgentManageListActivity, AgentListSearchActivity::class.java)
            // The filter screen receives the current entity, including the typed word, and its
            // returned entity replaces it in onActivityResult.
            intent.putExtra("search", mSearchEntity)
            startActivityForResult(intent, REQUEST_CODE_SEARCH)
        }
    }

    private fun loadData() {
        // The word is overwritten from the edit box on every load, so a filter returned by the
        // search screen still uses the currently typed text.
        mSearchEntity.word = findViewById<ClearEditText>(R.id.et_search).text.toString()
        // If requests 1 and 2 are in flight and request 1 answers last, its seq 1 differs from
        // mLoadSeq 2 and it is discarded.
        val seq = ++mLoadSeq
        AgentService.getAgentList(mSearchEntity)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentItem>>() {
                    override fun onSucceed(t: ListData<AgentItem>?) {
                        if (seq != mLoadSeq) {
                            return
                        }
                        val sourceDatas = t?.list

                        val mIndexDataHelper = IndexBarDataHelperImpl()
                        // The list is sorted in place so that equal tags are adjacent, which the
                        // grouping loop below relies on.
                        mIndexDataHelper.sortSourceDatas(sourceDatas)


                        mDatas.clear()
                        // A header row is added each time the tag changes: tags A, A, B give
                        // header A, A1, A2, header B, B1. A null list leaves mDatas empty.
                        var lastIndex = ""
                        sourceDatas?.let {
                            for (i in it.indices) {
                                if (it[i].baseIndexTag != lastIndex) {
                                    lastIndex = it[i].baseIndexTag
                                    mDatas.add(AgentListItemEntity(true, lastIndex))
                                }
                                mDatas.add(AgentListItemEntity(it[i]))
                            }
                        }
                        mAdapter.notifyDataSetChanged()


                        findViewById<IndexBar>(R.id.index_bar).setNeedRealIndex(true)
                        // The index bar is given the same list that was already sorted above.
                        findViewById<IndexBar>(R.id.index_bar).setSourceDatasAlreadySorted(true)
                        findViewById<IndexBar>(R.id.index_bar).setmSourceDatas(sourceDatas)
                        findViewById<IndexBar>(R.id.index_bar).invalidate()

                        // The listener is replaced on every load, but it reads mDatas when
                        // pressed, so it always searches the latest rows.
                        findViewById<IndexBar>(R.id.index_bar).setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                            override fun onIndexPressed(index: Int, tag: String?) {
                                // The loop has no break, so the last matching header wins; when no
                                // header matches the tag, the list scrolls to position 0.
                                var mPosition = 0
                                for ((i, item) in mDatas.withIndex()) {
                                    if (item.isHeader && item.header == tag) {
                                        mPosition = i
                                    }

                                }

                                // 平滑滚动，使对应的分组头对齐到列表顶部
                                val smoothScroller = object : LinearSmoothScroller(this@AgentManageListActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        return SNAP_TO_START
                                    }
                                }
                                smoothScroller.targetPosition = mPosition
                                (findViewById<SlideRecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)

                            }

                            override fun onMotionEventEnd() {

                            }
                        })

                    }
                })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled sub-screen does not trigger a reload.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_DETAIL -> loadData()
            // Request code 4404 reloads the list in the same way as a return from the add screen.
            REQUEST_CODE_ADD, 4404 -> loadData()
            REQUEST_CODE_SEARCH -> run {
                // The non-null cast requires the search screen to return a "search" extra; if data
                // or the extra is null, the cast throws.
                mSearchEntity = data?.getSerializableExtra("search") as AgentSearchEntity
                loadData()
            }
        }
    }
}
