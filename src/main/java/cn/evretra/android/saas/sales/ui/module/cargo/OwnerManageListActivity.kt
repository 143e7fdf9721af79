/*
 * Shows the owner list grouped under index letters, with a side index bar, a search box and a
 * filter screen. Every search edit, filter result and accepted return from another screen calls
 * loadData. loadData fetches owners matching the text, state and typeId, and drops rows without an
 * ownerId. It then sorts the rest with "#" last and rebuilds mDatas as header rows followed by
 * owner rows. mRequestSeq makes only the newest request's response reach the list. The click
 * listeners and the index bar then read rows from mDatas by position.
 */
package cn.evretra.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerListItemEntity
import cn.evretra.android.saas.sales.entity.OwnerSearch
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.CargoManagerService
import cn.evretra.android.saas.sales.ui.module.agent.ContactListActivity
import cn.evretra.android.saas.sales.ui.widget.OwnerListAdapter
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.IndexBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl
import kotlinx.android.synthetic.main.activity_owner_manage_list.*
import kotlinx.android.synthetic.main.layout_toolbar_agent_manager.*
import java.util.Collections
import java.util.Comparator

class OwnerManageListActivity : ToolbarActivity() {

    /**
     * Search text sent with the latest request.
     */
    private var mWord: String? = null
    /**
     * Flat row list holding header rows and owner rows. It is cleared and refilled in place by
     * loadData, and the click listeners index into it by adapter position.
     */
    private var mDatas = ArrayList<OwnerListItemEntity>()
    private var mAdapter: OwnerListAdapter = OwnerListAdapter(mDatas)
    /**
     * Current filter. It is handed to OwnerListFilterActivity and replaced by the object that
     * screen returns.
     */
    private var mSearchEntity = OwnerSearch()
    /**
     * Raised by each loadData call. A response is applied only if the number it captured still
     * equals this field.
     */
    private var mRequestSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_manage_list)

        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_agent_manager, null))

        tv_title.text = "货主管理"

        tv_contact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ContactListActivity.start(this@OwnerManageListActivity, 2)
            }
        })

        //返回
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        val mManager = LinearLayoutManager(this)
        rv.layoutManager = mManager

        rv.adapter = mAdapter

        et_search.filters = arrayOf(EmojiInputFilter())
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text edit starts a new full reload; only the response to the latest
                // request is shown.
                loadData()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // Header rows carry no owner, so they are skipped before the t!! accesses below.
                if (mDatas[i].isHeader) {
                    return
                }

                when (view!!.id) {
                    R.id.tv_send_call -> {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:" + mDatas[i].t!!.phone)
                        startActivity(intent)
                    }
                    R.id.tv_send_message -> {
                        val smsToUri = Uri.parse("smsto:${mDatas[i].t!!.phone}")
                        val mIntent = Intent(Intent.ACTION_SENDTO, smsToUri)
                        mIntent.putExtra("sms_body", "")
                        startActivity(mIntent)
                    }
                }
            }
        })

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                if (mDatas[i].isHeader) {
                    return
                }
                // ownerId is non-empty here because loadData drops owners with a null or empty
                // ownerId.
                OwnerCoverActivity.start(this@OwnerManageListActivity, mDatas[i].t!!.ownerId)
            }
        })

        //新建货主
        img_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                OwnerDetailActivity.createNew(this@OwnerManageListActivity)
            }
        })

        //筛选
        cb_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The result comes back under request code 4403 and is handled in
                // onActivityResult.
                OwnerListFilterActivity.start(this@OwnerManageListActivity, mSearchEntity)
            }
        })
        loadData()
    }

    private fun loadData() {
        // The text is read at request time, so a reload from a filter result keeps the current
        // search words.
        mWord = et_search.text.toString()
        // Example: typing "a" then "ab" issues requests 1 and 2. If response 1 arrives after
        // request 2 was sent, the check below drops it.
        val seq = ++mRequestSeq
        // Passes 0 and Integer.MAX_VALUE as the first two arguments. One request yields every row
        // shown, and this screen never fetches another page.
        CargoManagerService.list(0, Integer.MAX_VALUE, mWord, mSearchEntity.state, mSearchEntity.typeId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Owner>>() {
                override fun onSucceed(t: ListData<Owner>?) {
                    // Stale responses return before touching mDatas, the adapter or the index bar.
                    if (seq != mRequestSeq) return
                    // source is null when the response or its list is null. Each later step checks
                    // for that, leaving an empty list.
                    var source = t?.list?.filterNot {
                        it.ownerId.isNullOrEmpty()
                    }
                    //汉字转拼音
                    val mHelper = IndexBarDataHelperImpl()
                    mHelper.convert(source)
                    //填充索引tag
                    mHelper.fillInexTag(source)

                    //"#" 排在最后，其余按拼音排序
                    val mComparator = Comparator<BaseIndexPinyinBean> { o1, o2 ->
                        if (o1.baseIndexTag == "#") {
                            // The "#" group goes after every other tag. Example: tags B, #, A sort
                            // to A, B, #.
                            return@Comparator if (o2.baseIndexTag == "#") {
                                0
                            } else {
                                 1
                            }
                        } else {
                            if (o2.baseIndexTag == "#") {
                                return@Comparator if (o1.baseIndexTag == "#") {
                                    0
                                } else {
                                    -1
                                }
                            } else {
                                // Non-"#" rows are ordered by plain String comparison of their
                                // pinyin.
                                return@Comparator o1.baseIndexPinyin.compareTo(o2.baseIndexPinyin)
                            }
                        }
                    }
                    if (source != null) Collections.sort(source, mComparator)

                    // The list is rebuilt from scratch, so no row from a previous search or filter
                    // survives.
                    mDatas.clear()
                    var mTempIndex = ""
                    if(source != null) {
                        // A header is added whenever the tag differs from the previous row's tag.
                        // Example: tags A, A, B give header A, owner, owner, header B, owner.
                        // Equal tags share one header only if the sort keeps them adjacent.
                        for (resultBean in source) {
                            //tag值变化时新增header
                            if (resultBean.baseIndexTag != mTempIndex) {
                                mTempIndex = resultBean.baseIndexTag
                                mDatas.add(OwnerListItemEntity(true, mTempIndex))
                            }
                            mDatas.add(OwnerListItemEntity(resultBean))
                        }
                    }
                    mAdapter.notifyDataSetChanged()

                    index_bar.setNeedRealIndex(true)
                    // The bar is told the data is already sorted; the sort above makes that true.
                    index_bar.setSourceDatasAlreadySorted(true)
                    index_bar.setmSourceDatas(source)
                    index_bar.invalidate()
                    // The listener is set again on each successful load. It searches mDatas at
                    // press time, so it always uses the latest rows.
                    index_bar.setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                        override fun onIndexPressed(index: Int, text: String?) {
                            // If no header matches the pressed text, mIndex stays 0 and the list
                            // scrolls to the top.
                            var mIndex = 0
                            for ((index, entity) in mDatas.withIndex()) {
                                if (entity.isHeader && entity.header == text) {
                                    mIndex = index
                                }
                            }
                            // SNAP_TO_START puts the header at the top of the view rather than
                            // scrolling only until it becomes visible.
                            val mSmoothScroller = object : LinearSmoothScroller(this@OwnerManageListActivity) {
                                override fun getVerticalSnapPreference(): Int {
                                    return LinearSmoothScroller.SNAP_TO_START
                                }
                            }
                            mSmoothScroller.targetPosition = mIndex
                            (rv.layoutManager as LinearLayoutManager).startSmoothScroll(mSmoothScroller)
                        }
                        override fun onMotionEventEnd() {
                        }
                    })
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, including backing out of the filter screen,
        // which leaves the filter unchanged.
        if(resultCode != Activity.RESULT_OK) return
        if(requestCode == 4403) {
            // The filter screen returns RESULT_OK only with a "search" extra, which replaces the
            // current filter before the reload.
            mSearchEntity =  data?.getSerializableExtra("search") as OwnerSearch
            loadData()
        } else if(requestCode == 4450) {
            // These request codes only trigger a refresh with the current text and filter.
            loadData()
        } else if(requestCode == 4404) {
            loadData()
        }
    }
}
