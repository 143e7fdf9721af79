/*
 * Shows a paged two-column grid of agent-sell products filtered by a search word, a category and
 * an owner, and lets a tap on a product open an entry dialog that appends the filled item to the
 * order list. onLoad builds each page request from the current filter fields (word, goodsCategory,
 * ownerInfo, warehouseId). Debounced search typing, a category pick and an owner pick each change
 * one field and reload. The order list is taken from GoodsListActivity in onCreateAdapter, and
 * each confirmed entry is added to it and its new size is reported back to that activity. With no
 * owner chosen, a tap builds the item from the grid row alone; with an owner, it first fetches
 * that owner's product record and takes limits and commission from the reply.
 */
package cn.evretra.android.saas.sales.ui.module.order.scangoods

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.PopupWindow

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.ui.view.popup.Popup
import cn.evretra.android.common.ui.view.popup.PopupListView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentSellProductListBean
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.PopupOwnerListView
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsAgentListTwoAdapter
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SellKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class GoodsAgentListTwoFragment : PullToRefreshFragment<GoodsAgentListTwoAdapter, AgentSellProductListBean>() {

    /**
     * Owner picker popup, created in onInit and released in onDestroy; its pick and text callbacks
     * drive ownerInfo and ownerKeyWord.
     */
    private var mPopIssue: PopupOwnerListView? = null

    /**
     * Read from the fragment arguments in onInit and sent with every product, category and owner
     * request.
     */
    private var warehouseId: String? = null
    /**
     * Search text sent with each page request; empty until the user types.
     */
    var word: String = ""
    /**
     * An empty ownerId means no owner is chosen, which sends onItemClick down the branch that
     * skips the per-owner product request.
     */
    var ownerInfo: OwnerInfo = OwnerInfo("", "")
    /**
     * Last text typed in the owner popup, kept so a later tap on the filter button queries with
     * the same keyword.
     */
    private var ownerKeyWord: String = ""
    /**
     * Starts with an empty catId; its catId filters each page request, and the category popup
     * marks it as the checked entry.
     */
    private var goodsCategory: GoodsCategory = GoodsCategory("", "全部")
    /**
     * Items confirmed in the entry dialog; replaced by the activity's list when the adapter is
     * created.
     */
    var salesOrderItemList: ArrayList<GoodsItem> = arrayListOf()

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_agent_list_two
    }

    /**
     * Asks for pages of 20; pageStart comes from listData, which picks the next offset for a
     * load-more and the first page otherwise.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val pageStart = listData.getPageStart(isLoadMore)
        StockService.getAgentSellProductList(
                pageStart,
                20, word, warehouseId, goodsCategory.catId, ownerInfo.ownerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentSellProductListBean>>() {
                    // A null reply is ignored, so the grid keeps whatever it already shows.
                    override fun onSucceed(t: ListData<AgentSellProductListBean>?) {
                        if (t == null) {
                            return
                        }
                        t.toString()
                        // Tags the reply with the offset it was requested at before handing it to
                        // onLoadSuccess.
                        t.setStart(pageStart)
                        onLoadSuccess(t)
                    }

                    // Gives the observer this fragment's pageView.
                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    override fun onCreateAdapter(): GoodsAgentListTwoAdapter {
        // Casts the host to GoodsListActivity, so this fragment must be hosted by that activity or
        // this throws.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsAgentListTwoAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        //仓库ID
        warehouseId = arguments?.getString("warehouseId")

        mPopIssue = PopupOwnerListView(activity)

        // skipInitialValue stops the field's starting text from firing a load, and debounce waits
        // Constant.TEXT_CHANGE_TIME_SPANS milliseconds after the last keystroke, so a fast typed
        // word causes one request instead of one per character.
        RxTextView.textChanges(requireView().findViewById<View>(R.id.et_search) as ClearEditText).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPANS, TimeUnit.MILLISECONDS)
                .compose<CharSequence>(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(Consumer { charSequence ->
                    word = charSequence.toString()
                    // Reloads from the first page so results for the old word are not kept.
                    onLoad(false)
                })

        // Categories are fetched again on every tap rather than cached.
        requireView().findViewById<View>(R.id.btn_order_by).setOnClickListener {
            loadCategoryList(warehouseId)
        }
        // Opens the owner list filtered by whatever keyword was last typed in the popup.
        requireView().findViewById<View>(R.id.btn_filter).setOnClickListener {
            loadOwnerInfoList(warehouseId, ownerKeyWord)
        }
        mPopIssue?.setOnCheckChooseSingleListener(object : PopupOwnerListView.OnCheckedChooseSingleListener {
            override fun chooseSingleResult(pos: Int, str: OwnerInfo?) {
                // Throws if the popup reports a null owner.
                ownerInfo = str!!
                val btnFilter = requireView().findViewById<Button>(R.id.btn_filter)
                btnFilter.text = str.name
                // The button label shows the chosen owner, and refresh reloads with the new
                // ownerId.
                refresh()
            }

            override fun chonseSingleDismiss() {

            }
        })

        mPopIssue?.setTextChangeListenerListener(object : PopupOwnerListView.OnTextChangeListListener {
            // Each text change queries owners again and re-shows the popup with the new result.
            override fun TextChangeList(editable: Editable?) {
                ownerKeyWord = editable.toString()
                loadOwnerInfoList(warehouseId, ownerKeyWord)
            }

        })

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = list[position]

        // A null or empty ownerId means no owner filter, so the item is built from the grid row
        // alone.
        if (ownerInfo.ownerId == null || ownerInfo.ownerId == "") {
            val item = GoodsItem()
            BeanUtils.copyProperties(bean, item)
            item.packageValue = ""
            item.weight = ""
            item.tare = ""
            item.price = bean.suggest_price
            item.ifSell = "1"
            // The row's stock package count and weight become the upper limits the entry dialog
            // works against.
            item.maxPackageValue = NumberUtils.toDouble(bean.packageValue)
            // Without an owner, the commission unit is set to the fixed code "2" rather than taken
            // from the server.
            item.customCommissionUnit = "2"
            item.maxWeight = NumberUtils.toDouble(bean.weight)
            item.ownerId = ownerInfo.ownerId
            item.warehouseId = warehouseId
            item.ownerName = ownerInfo.name
            item.type = "代卖"
            item.agentSellId = "0"
            item.name = bean.define_name
            // Shows the entry dialog for the item together with the current order list, labelled
            // with the owner name (empty here).
            SellKeyboardUtils.showDialogForGoods(
                    activity!!,
                    item,
                    salesOrderItemList,
                    object : SellKeyboardUtils.OnGoodsKeyClickListener {
                        // Writes the entered values back as strings; the count is formatted with
                        // no decimals, e.g. count 3 gives "3".
                        override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                            item.packageValue = NumberUtils.toString(count, 0)
                            item.weight = NumberUtils.toString(weight)
                            item.tare = NumberUtils.toString(tare)
                            item.price = NumberUtils.toString(price)
                            item.amount = NumberUtils.toString(amount)
                            if (item.isAgent) {
                                // For agent items, the settle price is set to the price just
                                // entered.
                                item.settlePrice = NumberUtils.toString(price)
                            }
                            item.setCommission(commission)
                            // Appends the filled item, redraws the grid and sends the new item
                            // count to the host activity.
                            salesOrderItemList.add(item)
                            adapter.notifyDataSetChanged()

                            (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)
                        }

                        override fun onDismiss() {

                        }
                    },
                    ownerInfo.name)
        } else {
            // Copies the owner reference before the request so the callback uses the owner of this
            // tap.
            val tapOwner = ownerInfo
            StockService.getAgentSellProduct("", warehouseId, bean.product_id, tapOwner.ownerId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<GoodsItem>() {
                        // The row and the owner come from the moment of the tap. If the owner
                        // changes before the reply arrives, the item still names the queried
                        // owner, since the owner is captured at the tap.
                        override fun onSucceed(t: GoodsItem) {
                            // Same as the no-owner branch, except that limits and commission come
                            // from the owner-specific reply t, and fixedWeight is copied from the
                            // row.
                            val item = GoodsItem()
                            BeanUtils.copyProperties(bean, item)
                            item.packageValue = ""
                            item.weight = ""
                            item.tare = ""
                            item.price = bean.suggest_price
                            item.warehouseId = warehouseId
                            item.ifSell = "1"
                            item.fixedWeight = bean.fixed_weight
                            item.maxPackageValue = NumberUtils.toDouble(t.packageValue)
                            item.maxWeight = NumberUtils.toDouble(t.weight)
                            item.ownerId = tapOwner.ownerId
                            item.customCommissionUnit = t.customCommissionUnit
                            item.customCommission = t.customCommission
                            item.ownerName = tapOwner.name
                            item.type = "代卖"
                            item.agentSellId = "0"
                            item.name = bean.define_name
                            SellKeyboardUtils.showDialogForGoods(
                                    activity!!,
                                    item,
                                    salesOrderItemList,
                                    object : SellKeyboardUtils.OnGoodsKeyClickListener {
                                        override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                                            item.packageValue = NumberUtils.toString(count, 0)
                                            item.weight = NumberUtils.toString(weight)
                                            item.tare = NumberUtils.toString(tare)
                                            item.price = NumberUtils.toString(price)
                                            item.amount = NumberUtils.toString(amount)
                                            if (item.isAgent) {
                                                item.settlePrice = NumberUtils.toString(price)
                                            }
                                            item.setCommission(commission)
                                            salesOrderItemList.add(item)
                                            adapter.notifyDataSetChanged()

                                            (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)
                                        }

                                        override fun onDismiss() {

                                        }
                                    },
                                    tapOwner.name)
                        }
                    })
        }
    }

    /**
     * Two columns per row.
     */
    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity, 2)
    }

    companion object {

        /**
         * Stores the title under FragmentAdapter.KEY_TITLE and the warehouse id under
         * "warehouseId", the key onInit reads back; a null id is stored as null.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListTwoFragment {
            val fragment = GoodsAgentListTwoFragment()
            val args = Bundle()
            args.putString(FragmentAdapter.KEY_TITLE, title)
            args.putString("warehouseId", warehouseId)
            fragment.arguments = args
            return fragment
        }
    }

    private fun loadCategoryList(warehouseId: String?) {
        // Fetches the categories for the warehouse and opens the popup with them once they arrive.
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onSucceed(t: ListData<GoodsCategory>) {
                        showBatchNumberList(t.list)
                    }
                })
    }

    private fun showBatchNumberList(items: List<GoodsCategory>) {
        // Lists the given categories in a popup under the category button, offset by 2 dp, with
        // the current category checked.
        PopupListView.Builder(activity)
                .setItems(items)
                .setCheck(goodsCategory)
                .setOnItemClickListener(object : Popup.OnItemClickListener {
                    override fun onItemClick(window: PopupWindow, view: View, i: Int) {
                        // Takes the picked category, reloads the list with it, then puts its name
                        // on the button.
                        goodsCategory = items[i]
                        refresh()

                        val btnOrderBy = requireView().findViewById<Button>(R.id.btn_order_by)
                        btnOrderBy.text = goodsCategory.name

                    }
                })
                .show(requireView().findViewById(R.id.btn_order_by), 0, UiUtils.dp2px(2f))
    }

    private fun loadOwnerInfoList(warehouseId: String?, ownerKeyWord: String) {
        // Each call re-queries owners for the warehouse and keyword, then fills and shows the
        // owner popup under the filter button.
        StockService.ownerStat(warehouseId, ownerKeyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>) {
                        mPopIssue!!.setDatas(t as ArrayList<OwnerInfo>)
                        mPopIssue!!.showPop(requireView().findViewById<View>(R.id.btn_filter) as Button)
                    }
                })
    }

    override fun onDestroy() {
        // Releases the owner popup before the fragment's own teardown.
        mPopIssue?.onDestroy()
        super.onDestroy()
    }

}
