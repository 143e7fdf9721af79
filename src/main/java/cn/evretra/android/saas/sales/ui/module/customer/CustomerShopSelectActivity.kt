/*
 * Lets the user pick a set of shops from a searchable list and hands them back to the caller as a
 * result. The whole list loads in one request and is re-queried on every search-text change. Each
 * loaded shop whose shopId is in selectList is marked selected. Tapping a list row adds or removes
 * that shop and flips its select flag, while tapping a chip in the upper grid removes it and flips
 * the matching row. selectList is the shared state both adapters rely on, and count() must run
 * after each change to keep the counter label in step.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.CustomerShopAdapter
import cn.evretra.android.saas.sales.ui.widget.CustomerShopSelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

import kotlinx.android.synthetic.main.activity_batch_setting_maintainer.*

/**
 * 选择所属门店
 */
class CustomerShopSelectActivity : ListActivity<CustomerShopAdapter, Shop>() {

    // Chosen shops, matched by shopId; it is seeded from the incoming "selectList" extra and
    // returned under the same key.
    private var selectList: ArrayList<Shop> = arrayListOf()
    private var keyword: String? = null

    companion object {

        /**
         * Sends the current selection as a Serializable extra and starts for result under 4436;
         * context must be an Activity or the cast throws.
         */
        fun start(context: Context, selectList: ArrayList<Shop>) {
            val intent = Intent(context, CustomerShopSelectActivity::class.java)
            intent.putExtra("selectList", selectList)
            (context as Activity).startActivityForResult(intent, 4436)
        }
    }

    // Lazy, so it wraps the same selectList instance that onInit later fills in place; reassigning
    // selectList would leave the chips showing the old list.
    private val selectAdapter by lazy {
        CustomerShopSelectAdapter(selectList)
    }

    override fun onCreateAdapter(): CustomerShopAdapter {
        return CustomerShopAdapter(list)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择所属门店")
        (intent.getSerializableExtra("selectList") as ArrayList<Shop>?)?.run {
            // Copied in place rather than reassigned, which keeps the reference selectAdapter
            // already holds.
            selectList.clear()
            selectList.addAll(this)
            selectAdapter.notifyDataSetChanged()
        }
        et_search.hint = "搜索门店名称"
        // 过滤
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    // Every edit after the initial value reloads the full list with the new
                    // keyword; LATEST keeps only the newest text if updates arrive faster than
                    // they are handled.
                    keyword = it.toString()
                    onLoad(false)
                }

        rcy_select.adapter = selectAdapter
        // Nine spans per row, so a chip can be 3 wide (three per row), 4 wide (two per row) or 9
        // wide (a full row).
        val layoutManager = GridLayoutManager(this, 9)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Span follows the name length: "ABC" (3) gets 3, a 10-character name gets 4, and
                // 14 or more characters get 9; a missing item or name falls back to 3.
                val length = selectAdapter.data[position]?.name?.length ?: return 3
                return when {
                    length >= 14 -> 9
                    length <= 3 -> 3
                    else -> 4
                }
            }
        }
        rcy_select.layoutManager = layoutManager

        selectAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Shop
            // 同步取消主列表中对应门店的选中状态
            val mainAdapter = this@CustomerShopSelectActivity.adapter
            // Finds the loaded row with the same shopId and flips its flag; if a search has
            // filtered that shop out, no row changes.
            for (i in 0..mainAdapter.data.lastIndex) {
                val clearItem = mainAdapter.data[i] as Shop
                if (item.shopId == clearItem.shopId) {
                    clearItem.select = !clearItem.select
                    break
                }
            }
            // Removal by the chip's position works because the chip adapter renders selectList in
            // its own order.
            selectList.removeAt(position)
            selectAdapter.notifyDataSetChanged()
            mainAdapter.notifyDataSetChanged()
            count()
        }
        tv_confirm.setOnClickListener {
            // Confirm needs at least one shop, and the result is set only when the "customerList"
            // extra is absent or empty.
            if (selectList.isEmpty()) {
                ToastUtils.show("门店数量不能为空")
                return@setOnClickListener
            }
            val customerList = intent.getSerializableExtra("customerList") as ArrayList<*>?
            if (customerList.isNullOrEmpty()) {
                val data = Intent()
                data.putExtra("selectList", selectList)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
        count()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Passes 0 and Int.MAX_VALUE as the first two arguments together with the current keyword,
        // so everything arrives in one response and isLoadMore is not used.
        FinanceService.getStoreList(0, Int.MAX_VALUE, keyword, "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    override fun onSucceed(t: ListData<Shop>?) {
                        t?.run {
                            // Freshly loaded items carry no selection, so each one is checked
                            // against every selectList entry by shopId.
                            for (i in list) {
                                for (j in selectList)
                                    if (i.shopId == j.shopId)
                                        i.select = true
                            }
                            onLoadSuccess(list)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val shop = adapter?.getItem(position) as Shop

        // Toggles membership: the shop is removed if an entry shares its shopId, otherwise
        // appended. For example, tapping an unselected shop moves the count from 2 to 3, and
        // tapping it again brings it back to 2.
        var isHave = false
        for (i in 0..selectList.lastIndex) {
            if (selectList[i].shopId == shop.shopId) {
                selectList.removeAt(i)
                isHave = true
                break
            }
        }
        if (!isHave)
            selectList.add(shop)
        selectAdapter.notifyDataSetChanged()
        shop.select = !shop.select
        adapter.notifyItemChanged(position)
        count()
    }


    // The label is not bound to selectList, so this must follow every change to it.
    private fun count() {
        val text = "已选 ${selectList.size} 个所属门店"
        tv_select.text = text
    }

    override fun getContentResId(): Int = R.layout.activity_batch_setting_maintainer

    // Returns 1 when no search text is set and 0 while a keyword filters the list.
    override fun getEmptyType(): Int {
        return if (keyword.isNullOrEmpty()) 1 else 0
    }
}
