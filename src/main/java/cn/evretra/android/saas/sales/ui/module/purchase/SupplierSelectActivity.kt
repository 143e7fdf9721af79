/*
 * Fetches suppliers from SupplierService and shows them grouped under index headers, returning the
 * tapped supplier to the caller. onInit wires the adapter and a debounced search box; each pause
 * in typing stores keyword and calls onLoad, which refetches the whole list with that keyword.
 * onLoad rebuilds mDatas from scratch: first an optional all-suppliers row, then one header row
 * per index tag followed by that tag's suppliers, with the last supplier of each group marked.
 * Header rows cannot be chosen.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.SupplierListItemEntity
import cn.evretra.android.saas.sales.service.SupplierService
import cn.evretra.android.saas.sales.ui.widget.SupplierSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.jakewharton.rxbinding2.widget.RxTextView
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

import io.reactivex.BackpressureStrategy

import java.util.concurrent.TimeUnit

/**
 * 选择供应商: the suppliers grouped under their index letters; a tap returns the supplier under
 * "supplier" with request code 4131.
 */
class SupplierSelectActivity : ProgressActivity() {

    companion object {
        /**
         * isFilterBlock leaves blocked suppliers out (isShowBlock "0"), as the order screens do.
         */
        fun start(context: Activity, isFilterBlock: Boolean? = false) {
            val intent = Intent(context, SupplierSelectActivity::class.java)
            intent.putExtra("isFilterBlock", isFilterBlock == true)
            context.startActivityForResult(intent, 4131)
        }

        /**
         * Same as start, with a leading "全部" entry whose supplierId is empty.
         */
        fun startForAll(context: Activity) {
            val intent = Intent(context, SupplierSelectActivity::class.java)
            intent.putExtra("isShowAll", true)
            context.startActivityForResult(intent, 4131)
        }
    }

    /**
     * Holds both header rows (isHeader) and supplier rows; the adapter is built on this same list.
     */
    private val mDatas = ArrayList<SupplierListItemEntity>()
    private val mAdapter = SupplierSelectAdapter(mDatas)
    /**
     * Null until the first search edit, then the last debounced text, which may be empty.
     */
    private var keyword: String? = null

    override fun getContentResId(): Int = R.layout.activity_supplier_select

    override fun getToolbarTitle(): CharSequence = "选择供应商"

    override fun onInit(savedInstanceState: Bundle?) {
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        // Header rows hold only an index tag and no supplier, so a tap on one is ignored.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mDatas[position].isHeader) {
                return@setOnItemClickListener
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("supplier", mDatas[position].t))
            finish()
        }
        // skipInitialValue keeps setup from firing a search, debounce waits for typing to pause,
        // and LATEST keeps only the newest text if the reload falls behind; the subscription ends
        // with the activity.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .toFlowable(BackpressureStrategy.LATEST)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe {
                keyword = it.toString()
                onLoad()
            }
    }

    override fun onLoad() {
        val state = if (intent.getBooleanExtra("isFilterBlock", false)) "0" else null
        // Page 0 with Int.MAX_VALUE as the size requests one page as large as possible, so the
        // grouping below works over the full result.
        SupplierService.list(0, Int.MAX_VALUE, keyword, state)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Supplier>>() {
                override fun onSucceed(bean: ListData<Supplier>?) {
                    // Rows whose supplierId is null, empty or "0" are dropped; a null body or list
                    // gives an empty list, which clears the screen.
                    val listSource = bean?.list?.filter { !it.supplierId.isNullOrEmpty() && it.supplierId != "0" } ?: listOf()
                    // The helper sets baseIndexPinyin and baseIndexTag on each supplier; the sort
                    // and the grouping below read both.
                    val helper = IndexBarDataHelperImpl()
                    helper.convert(listSource)
                    helper.fillInexTag(listSource)
                    // "#" sorts after the letters, the rest by pinyin.
                    val sorted = listSource.sortedWith(compareBy<Supplier>({ it.baseIndexTag == "#" }, { it.baseIndexPinyin }))
                    // Cleared and refilled in place, not replaced, because the adapter holds this
                    // list.
                    mDatas.clear()
                    if (intent.getBooleanExtra("isShowAll", false)) {
                        // The all row is marked last so it stands as a group of its own; its
                        // supplierId is "".
                        mDatas.add(SupplierListItemEntity(Supplier().apply { supplierId = ""; name = "全部"; isLastItem = true }))
                    }
                    // A header is added whenever the tag differs from the previous supplier's;
                    // tags A, A, B, # give header A, two suppliers, header B, one supplier, header
                    // #, one supplier.
                    sorted.forEachIndexed { index, supplier ->
                        if (index == 0 || sorted[index - 1].baseIndexTag != supplier.baseIndexTag) {
                            mDatas.add(SupplierListItemEntity(true, supplier.baseIndexTag))
                        }
                        // True for the final supplier and for any supplier whose next neighbour
                        // has another tag, so in A, A, B the second A and the B are last.
                        supplier.isLastItem = index == sorted.size - 1 || sorted[index + 1].baseIndexTag != supplier.baseIndexTag
                        mDatas.add(SupplierListItemEntity(supplier))
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }
}
