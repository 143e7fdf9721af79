/*
 * Shows suppliers as an alphabetical list grouped under letter headers, with a side index bar for
 * jumping between groups. Each call to loadData fetches suppliers using the search box text and
 * the current filter entity. It then sorts them by pinyin tag and rebuilds mDatas as header rows
 * followed by supplier rows. Finally it resizes the index bar to match. Scrolling updates the
 * index bar's highlighted letter, and typing, returning from the filter screen, or certain
 * successful result codes trigger a reload.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.SupplierListItemEntity
import cn.evretra.android.saas.sales.entity.SupplierSearchEntity
import cn.evretra.android.saas.sales.service.SupplierService
import cn.evretra.android.saas.sales.ui.widget.SupplierManagerListAdapter
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.IndexBar
import cn.evretra.android.saas.sales.util.PhoneUtil

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

import kotlinx.android.synthetic.main.activity_supplier_manager_list.*

import java.util.Collections

/**
 * 功能：供应商管理列表
 */
class SupplierManagerListActivity : ToolbarActivity() {
    /**
     * Flat row list: a header entry for each tag, followed by that tag's suppliers; click handlers
     * index this list directly by adapter position.
     */
    private var mDatas = ArrayList<SupplierListItemEntity>()

    /**
     * Built from mDatas and notified after loadData rebuilds that list.
     */
    private var mAdapter = SupplierManagerListAdapter(mDatas)

    /**
     * Current filter; its state and typeId go into every request, and it is replaced by a
     * successful result for request code 4403.
     */
    private var mSearchEntity = SupplierSearchEntity()

    /**
     * Counter bumped by each loadData call; a reply is applied only while its captured number
     * still equals this value.
     */
    private var mLoadSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_manager_list)
        setToolbarTitle("供应商管理")

        et_search.hint = "搜索供应商名称/编号/手机号"
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit starts a fresh request. Replies may arrive out of order, and only the
                // reply to the latest request fills the list.
                loadData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        var layoutManager = LinearLayoutManager(this)
        rv.layoutManager = layoutManager

        rv.adapter = mAdapter

        // Header rows carry no supplier, so child clicks on them are ignored before the call or
        // SMS buttons read the phone number.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (mDatas[position].isHeader) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.tv_send_call -> PhoneUtil.callPhone(this, mDatas[position].t?.phone)
                R.id.tv_send_message -> PhoneUtil.sendSMS(this, mDatas[position].t?.phone, null)
            }

        }


        // Header rows are skipped here too; only supplier rows open the cover screen by
        // supplierId.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mDatas[position].isHeader) {
                return@setOnItemClickListener
            }
            SupplierCoverActivity.start(this, mDatas[position].t?.supplierId)

        }

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The first visible row decides the highlighted letter; a position of -1 (nothing
                // laid out) or a stale position past the list end is ignored.
                var index = layoutManager.findFirstVisibleItemPosition()
                if (index < 0 || mDatas.size <= index) {
                    return
                }
                var item = mDatas[index]


                // A header row gives its own text, and a supplier row gives its tag in upper case,
                // so both yield the same letter for one group.
                var word: String? = null
                if (item.isHeader) {
                    word = item.header
                } else {
                    word = item.t?.baseIndexTag?.toUpperCase()
                }
                index_bar.setCurrentWord(word)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }
        })
        img_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SupplierDetailActivity.start(this@SupplierManagerListActivity, null)
            }
        })

        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SupplierListFilterActivity.start(this@SupplierManagerListActivity, mSearchEntity)
            }
        })
        loadData()
    }

    private fun loadData() {
        // For example, typing two characters quickly gives seq 1 then 2; if reply 1 arrives last,
        // mLoadSeq is 2, so it is dropped.
        val seq = ++mLoadSeq

        SupplierService.list(0, Int.MAX_VALUE, et_search.text.toString(), mSearchEntity.state, mSearchEntity.typeId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Supplier>>() {
                    override fun onSucceed(bean: ListData<Supplier>?) {
                        if (seq != mLoadSeq) {
                            return
                        }
                        // Suppliers with a null, empty or "0" supplierId are dropped before
                        // indexing.
                        var listSource = bean?.list?.filter { it.supplierId.isNullOrEmpty().not() && it.supplierId != "0" }


                        // convert and fillInexTag set each bean's pinyin and index tag, which the
                        // sort and grouping below depend on.
                        var helper = IndexBarDataHelperImpl()
                        helper.convert(listSource)
                        helper.fillInexTag(listSource)
                        Collections.sort<BaseIndexPinyinBean>(listSource, object : Comparator<BaseIndexPinyinBean> {
                            override fun compare(o1: BaseIndexPinyinBean, o2: BaseIndexPinyinBean): Int {
                                // Tag "#" sorts after every other tag, and "#" items compare equal
                                // to each other; all other pairs are ordered by their full pinyin
                                // string, so "an" precedes "bo".
                                if (o1.baseIndexTag == "#") {
                                    if (o2.baseIndexTag == "#") {
                                        return 0
                                    } else {
                                        return 1
                                    }
                                } else {
                                    if (o2.baseIndexTag == "#") {
                                        if (o1.baseIndexTag == "#") {
                                            return 0
                                        } else {
                                            return -1
                                        }
                                    } else {
                                        return o1.baseIndexPinyin.compareTo(o2.baseIndexPinyin)

                                    }


                                }

                            }

                        })

                        // Because the list is sorted, equal tags are adjacent, and a header is
                        // added only when the tag changes; tags A,A,B give rows [A header, A1, A2,
                        // B header, B1].
                        mDatas.clear()
                        var lastTag = ""
                        listSource?.forEach {
                            var item: SupplierListItemEntity? = null
                            if (it.baseIndexTag != lastTag) {
                                lastTag = it.baseIndexTag
                                item = SupplierListItemEntity(true, lastTag)
                                mDatas.add(item)
                            }

                            mDatas.add(SupplierListItemEntity(it))
                        }
                        mAdapter.notifyDataSetChanged()
                        // The empty view is built only when no rows remain after filtering.
                        if (mDatas.isEmpty()) {
                            showListEmpty()
                        }

                        // The sorted source is handed over as already sorted, so the bar lists the
                        // tags that are actually present.
                        index_bar.setNeedRealIndex(true)
                        index_bar.setSourceDatasAlreadySorted(true)
                        index_bar.setmSourceDatas(listSource)
                        var params = index_bar.layoutParams as RelativeLayout.LayoutParams
                        // Height is 20dp per tag, so for example 5 tags give a 100dp bar.
                        params.height = index_bar.count * DensityUtil.dip2px(this@SupplierManagerListActivity, 20f)
                        index_bar.layoutParams = params;
                        index_bar.invalidate()


                        // 滑动到指定位置

                        index_bar.setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                            override fun onIndexPressed(index: Int, tag: String?) {
                                // If no header matches the pressed tag, pos stays 0 and the list
                                // scrolls to the top.
                                var pos = 0

                                // The lambda's index shadows the outer parameter, so pos receives
                                // the row position in mDatas, not the bar index.
                                mDatas.forEachIndexed { index, supplier ->
                                    if (supplier.isHeader) {
                                        if (supplier.header == tag) {
                                            pos = index
                                        }
                                    }
                                }

                                // SNAP_TO_START aligns the target header with the top of the list
                                // instead of just bringing it on screen.
                                var scroller = object : LinearSmoothScroller(this@SupplierManagerListActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        return LinearSmoothScroller.SNAP_TO_START
                                    }
                                }

                                scroller.setTargetPosition(pos)
                                (rv.layoutManager as LinearLayoutManager).startSmoothScroll(scroller)
                            }

                            override fun onMotionEventEnd() {

                            }
                        })

                    }
                })


    }

    /**
     * A new empty view is inflated on each call and attached to the adapter.
     */
    private fun showListEmpty() {
        var root = View.inflate(this, R.layout.layout_empty, null)
        mAdapter.setEmptyView(root)
        var ivEmptyFlag = root.findViewById<ImageView>(R.id.iv_empty_flag)
        var tvEmptyName = root.findViewById<TextView>(R.id.tv_empty_name)
        // An empty search box shows the no-data message, and any search text shows the
        // no-search-results message.
        if (et_search.text.toString().length == 0) {
            ivEmptyFlag.setImageResource(R.mipmap.ic_collect_money_empty)
            tvEmptyName.text = "暂无数据"
        } else {
            ivEmptyFlag.setImageResource(R.mipmap.ic_common_empty)
            tvEmptyName.text = "暂无搜索结果"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results leave the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            4403 -> {
                if (data != null) {
                    // The returned entity replaces the filter before reloading, so the new state
                    // and typeId are used in the request.
                    mSearchEntity = data.getSerializableExtra("search") as SupplierSearchEntity
                    loadData()
                }
            }
            // These request codes only reload the list, keeping the current search text and
            // filter.
            4183,
            4404 -> loadData()
        }
    }

}
