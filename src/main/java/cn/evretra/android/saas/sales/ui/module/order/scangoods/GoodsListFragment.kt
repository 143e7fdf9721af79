/*
 * Abstract fragment for picking goods into a sales order, with a left list of tags supplied by
 * subclasses and a right list of Stock rows that the user taps to add. The chosen items live in
 * the hosting GoodsListActivity's salesOrderItemList, which the right adapter and the keyboard
 * dialog share. onInit wires a debounced search box and then calls setDefaultLeftList. That method
 * builds the left adapter and adds a 常用商品 header when getGoodsCheckStates holds stocks. It then
 * reuses getLeftCheckStates or calls loadLeftList. A leftSelectIndex of -1 marks the common-goods
 * header as active, so search filters commonList locally; any other value sends the keyword to
 * loadRightList.
 */
package cn.evretra.android.saas.sales.ui.module.order.scangoods

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.StockSimple
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsRightSellAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SellKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_goods_list.*

/**
 * 商品点选标签通用类
 *
 * */
@SuppressLint("RestrictedApi", "CheckResult", "ValidFragment")
abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightSellAdapter, Stock>() {
    // Read from the fragment arguments in onCreate and sent with every common-goods refresh; a
    // missing warehouseId argument makes onCreate throw.
    var warehouseId: String = ""
    //选标签的标签序号
    var leftSelectIndex: Int = -1
    //选标签的标签id
    var number: String? = ""
    //选标签的过滤id
    var filterId: String? = null
    // Latest debounced search text; setDefaultLeftList resets it to empty together with number and
    // filterId.
    var keyWord: String = ""
    //常用商品集
    var commonList: ArrayList<Stock> = ArrayList()
    //已选择的商品集合
    var salesOrderItemList: ArrayList<GoodsItem> = ArrayList()

    // Assigned only in setDefaultLeftList, which onInit calls, so touching it before onInit
    // throws; each call puts a new adapter on rv_left.
    lateinit var leftAdapter: GoodsLeftAdapter<T>

    /**
     * 标签的商品数据集
     * */
    var leftList: ArrayList<T> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        warehouseId = arguments!!.getString("warehouseId")!!

    }

    override fun onCreateAdapter(): GoodsRightSellAdapter {
        // The activity's list is taken by reference, so items added in onItemClick are seen by the
        // activity and by the adapter built on the next line; the host must be a GoodsListActivity
        // or the cast throws.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightSellAdapter(list, salesOrderItemList)
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    // Text changes skip the initial value and are debounced by Constant.TEXT_CHANGE_TIME_SPAN
    // milliseconds. Only the latest value is kept under backpressure, and values are delivered on
    // the main thread until destroy.
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        //商品标签的初始化
        //设置商品标签rv的布局和数据
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)// 超过设定时间间隔才认为连续按键停止输入完毕
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread<CharSequence>())
                .compose(bindUntilDestroy())
                .subscribe { charSequence ->
                    if(leftSelectIndex == -1){
                        // Common-goods header active: filter the cached commonList in memory
                        // without a request.
                        keyWord = charSequence.toString()
                        searchCommonList(charSequence.toString())
                    }else{
                        keyWord = charSequence.toString()
                        // A tag is active: restart its right list from the first page with the new
                        // keyword.
                        loadRightList(false)
                    }
                }

        setDefaultLeftList()
    }

    override fun isAutoLoad(): Boolean {
        // Nothing loads on its own; onLoad and setDefaultLeftList start the requests.
        return false
    }

    override fun onLoad() {
        super.onLoad()
        // A full reload refetches the left tags; paging of the right list goes through
        // onLoad(isLoadMore).
        loadLeftList()
    }

    override fun onLoad(isLoadMore: Boolean) {
        loadRightList(isLoadMore)
    }


    //常用搜索   模糊匹配
    fun searchCommonList(word : String){
        // Blank input, empty or whitespace only, restores the whole common list.
        if(word.isBlank()){
            list.clear()
            list.addAll(commonList)
            adapter!!.notifyDataSetChanged()
        }else{
            list.clear()
            list.addAll(commonList)
            // Matching is a case-sensitive substring test on name: with names apple and grape,
            // word pl keeps only apple and ap keeps both.
            val newlist = ArrayList<Stock>()
            for(stock in list){
                if(stock.name.contains(word)){
                    newlist.add(stock)
                }
            }
            list.clear()
            list.addAll(newlist)
            adapter!!.notifyDataSetChanged()
        }
    }

    //重新从网络获取常用数据
    private fun loadRightListByCommon() {
        // Posts the flattened common stocks with warehouseId; the reply replaces both the shown
        // list and the commonList cache that search filters.
        StockService.updateStockList(getRightCommonList(), warehouseId)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun showPageView(): IPageView {
                        return this@GoodsListFragment
                    }

                    override fun onSucceed(t: List<Stock>?) {
                        val stocks = t!!
                        list.clear()
                        list.addAll(stocks)
                        commonList.clear()
                        commonList += stocks
                        adapter!!.notifyDataSetChanged()
                        // Load-more is enabled and then ended at once, so the common list shows as
                        // a single complete page.
                        adapter!!.setEnableLoadMore(true)
                        adapter!!.loadMoreEnd()
                    }
                })
    }

    //获取常用的数据
    fun getRightCommonList(): ArrayList<Stock> {
        val stockList = ArrayList<Stock>()
        // Flattens the nested map in insertion order, outer then inner: {a:{1:s1,2:s2}, b:{3:s3}}
        // gives [s1, s2, s3]. A stock stored under two keys appears twice.
        for ((H, commonList) in getGoodsCheckStates()) {

            for ((H, stock) in commonList) {
                stockList.add(stock)
            }
        }
        return stockList
    }

    @Throws(Exception::class)
    private fun getStockSimpleList(resultList: ArrayList<Stock>): ArrayList<StockSimple> {
        // Each Stock becomes a StockSimple tagged with this fragment's warehouseId before the
        // matching properties are copied over.
        var stockList = ArrayList<StockSimple>()
        for (stock in resultList) {
            val resultItem = StockSimple()
            resultItem.warehouseId = warehouseId
            BeanUtils.copyProperties(stock, resultItem)
            stockList.add(resultItem)
        }
        return stockList
    }

    /**
     * 设置默认左侧列表
     */
    fun setDefaultLeftList() {

        //取消所有选中
        leftSelectIndex = -1
        number = ""
        filterId = ""
        keyWord = ""

        leftAdapter = getGoodsLeftAdapter()
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(activity)

        // Declared before the click listener so the lambda can clear the header's highlight once
        // it is created below; it stays null when there are no common goods.
        var leftHeader: View? = null

        //空样式
        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.setOnItemClickListener { _, _, position ->
            //取消常用商品标签的选中状态
            leftHeader?.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
            // Picking a tag records its position and the param from getRightListRequestParam, then
            // reloads the right list from page one.
            leftSelectIndex = position
            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
            number = getRightListRequestParam(position)
            loadRightList(false)
        }
        //如果还有没保存的常用选项  就加个自定义头标签
        if(!getRightCommonList().isEmpty()){
            // The header is added and loaded whenever getGoodsCheckStates holds any stock, leaving
            // leftSelectIndex at -1 so search works on commonList.
            leftHeader = LayoutInflater.from(activity).inflate(R.layout.item_list_goods_left, rv_left, false)
            leftHeader!!.setOnClickListener(View.OnClickListener {
                leftHeader!!.setBackgroundResource(R.drawable.bg_white_line_bottom)
                // Returning to the header marks no tag as current and refreshes the common goods.
                leftSelectIndex = -1
                leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                loadRightListByCommon()
            })
            leftHeader!!.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name).text = "常用商品"

            leftAdapter.addHeaderView(leftHeader)
            loadRightListByCommon()
        }else {
            // Without common goods the first tag is the default selection.
            leftSelectIndex = 0
        }

        //如果有未保存的选项
        if (getLeftCheckStates().isNotEmpty()) {
            if (leftList.size > 0)
                leftList.clear()
            // leftList is rebuilt from the saved tag map in its insertion order; the adapter is
            // notified after each add.
            for ((H, category) in getLeftCheckStates()) {
                leftList.add(category)
                leftAdapter.notifyDataSetChanged()
            }
            // Fewer saved tags than getLeftSize means the saved set is partial, so a 所有批次 footer
            // offers the full list; clicking it drops the footer and calls loadLeftList.
            if (leftList.size < getLeftSize()) {
                //未加载完  显示“所有批次”
                val view = LayoutInflater.from(activity).inflate(R.layout.item_list_goods_left, rv_left, false)
                view.setOnClickListener(View.OnClickListener {
                    leftAdapter.removeAllFooterView()
                    loadLeftList()
                })
                view.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
                // The plain colour set here replaces the drawable set just above, so the footer
                // ends up transparent.
                view.setBackgroundColor(Color.TRANSPARENT)
                view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name).text = "所有批次"
                leftAdapter.addFooterView(view)
            }
            // When the common header is absent, the first saved tag is selected and its goods
            // load; otherwise the header's request has already filled the right list.
            if(getRightCommonList().isEmpty()){
                leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                loadRightList(false)
            }
        } else {
            // No saved tags, so they are fetched through the subclass.
            loadLeftList()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        //点击商品 加入salesOrderItemList  并且弹出键盘输入信息
        val stock = list[position]

        // Sold-out rows (isFinish 1) and rows that GoodUtil reports as out of stock are rejected
        // before any dialog opens.
        if (stock.isFinish == "1") {
            ToastUtils.showShort("商品已售罄!")
            return
        }
        //判断商品库存是否可售
        if (GoodUtil.checkProductNoStock(stock)) {
            ToastUtils.show("该商品无库存")
            return
        }
        val salesOrderItem = GoodsItem()
        BeanUtils.copyProperties(stock, salesOrderItem)


        // Entry fields start blank so the keyboard asks for them instead of showing the copied
        // stock values.
        salesOrderItem.packageValue = ""
        salesOrderItem.weight = ""
        salesOrderItem.tare = ""
        salesOrderItem.price = ""

        // The stock's package count and weight become upper bounds for the entry; a packageValue
        // of 12 gives a maxPackageValue of 12.0.
        salesOrderItem.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        salesOrderItem.maxWeight = NumberUtils.toDouble(stock.weight)
        salesOrderItem.fixedWeight = stock.fixedWeight

        SellKeyboardUtils.showDialogForGoods(activity!!,true, salesOrderItem, salesOrderItemList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
            override fun onOkClick(count:Int,weight: Double, tare: Double, price: Double,commission:Double, amount: Double) {
                // Count is formatted with 0 decimals; the other values use NumberUtils.toString's
                // default format.
                salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                salesOrderItem.weight = NumberUtils.toString(weight)
                salesOrderItem.tare = NumberUtils.toString(tare)
                salesOrderItem.price = NumberUtils.toString(price)
                salesOrderItem.amount = NumberUtils.toString(amount)
                // For agent items the entered price also becomes settlePrice.
                if (salesOrderItem.isAgent) {
                    salesOrderItem.settlePrice = NumberUtils.toString(price)
                }
                salesOrderItem.setCommission(commission)
                // Appends without checking for an existing entry of the same stock, then refreshes
                // the rows and the activity's count.
                salesOrderItemList.add(salesOrderItem)
                adapter.notifyDataSetChanged()
                (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)
            }

            override fun onDismiss() {

            }
        })
    }


    /**
     * 获取商品标签适配器
     */
    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    /**
     * 获取选中的左侧商品标签列表
     */
    abstract fun getLeftCheckStates(): LinkedHashMap<String, T>

    /**
     * 获取右侧商品列表选中信息
     */
    abstract fun getGoodsCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>>

    // Total tag count; setDefaultLeftList compares leftList against it to decide whether to show
    // the 所有批次 footer.
    abstract fun getLeftSize(): Int

    /**
     * 获取标签请求参数
     * @param pos: 位置
     */
    abstract fun getRightListRequestParam(pos: Int): String?

    /**
     * 加载商品标签列表
     */
    abstract fun loadLeftList()

    // Called with false on tag clicks, on search with a tag active and from setDefaultLeftList,
    // and with the paging flag from onLoad(isLoadMore).
    abstract fun loadRightList(isLoadMore: Boolean)

    // Hook taking a tag position and id; within this class, filterId is only reset to empty by
    // setDefaultLeftList.
    abstract fun setFilterId(pos: Int, id: String?)
}
