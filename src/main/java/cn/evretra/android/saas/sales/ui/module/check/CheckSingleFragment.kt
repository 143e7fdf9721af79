/*
 * Holds the goods list for a single stock check inside StockCheckNewActivity. The user picks a
 * warehouse, adds goods through GoodsListActivity, edits each line in a keyboard dialog, then
 * submits. goodsList is the same list goodsAdapter shows, so each change is followed by
 * notifyDataSetChanged, initGoodsView to toggle visibility, and parentActivity.count() to refresh
 * the host's totals. The host pushes warehouse, date, goods and board data in through the setters.
 * save validates the data, builds a StockCheckSaveBody and, on success, opens the detail screen
 * and finishes the activity.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.ProgressFragment
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.StockCheckGoodParams
import cn.evretra.android.saas.sales.entity.StockCheckSaveBody
import cn.evretra.android.saas.sales.service.StockCheckService
import cn.evretra.android.saas.sales.ui.module.check.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.view.NoteInputView
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.StockCheckGoodsEditAdapter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

/**
 * 盘点(单次盘点)
 */
class CheckSingleFragment : ProgressFragment() {

    var goodsList = arrayListOf<GoodsItem>()
    /**
     * The adapter wraps this exact list instance, so goodsList is changed in place (clear, addAll,
     * removeAt) rather than reassigned; a new list would leave the adapter showing the old one.
     */
    internal var goodsAdapter = StockCheckGoodsEditAdapter(goodsList)
    internal var warehouseId: String? = null
    /**
     * Kept so setBoardId and the delete confirmation can reach the dialog opened last; it is
     * replaced on every item tap.
     */
    internal var keyboardHelper: KeyboardHelperCheck? = null
    private var tDate: String? = null

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // With no arguments both values stay null, and adding goods or saving is refused until a
        // warehouse is set.
        warehouseId = arguments?.getString("warehouseId")
        tDate = arguments?.getString("tDate")
        // The current goodsList is passed so the picker receives the goods already chosen.
        this.view!!.findViewById<RoundTextView>(R.id.tv_add).setOnClickListener {
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
                return@setOnClickListener
            }
            GoodsListActivity.start(activity as StockCheckNewActivity, warehouseId, goodsList)
        }
        this.view!!.findViewById<RecyclerView>(R.id.rcy_check_good).adapter = goodsAdapter
        this.view!!.findViewById<RecyclerView>(R.id.rcy_check_good).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.rcy_check_good).isNestedScrollingEnabled = false
        // Each tap builds a fresh KeyboardHelperCheck dialog for the tapped item, and position is
        // captured at tap time for remove and confirm.
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            keyboardHelper = KeyboardHelperCheck()
            val dialog = keyboardHelper?.createDialog(activity as StockCheckNewActivity, goodsList[position], warehouseId, true)
            dialog?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }

                override fun onConfirm(goodsItem: GoodsItem?) {
                    goodsItem?.let {
                        // Swaps the edited copy in at the same index so list order is kept.
                        goodsList.removeAt(position)
                        goodsList.add(position, it)
                        goodsAdapter.notifyDataSetChanged()
                        parentActivity.count()
                    }
                }

                override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {

                }
            })?.show()
        }
        // The row's delete icon uses the same confirmation as the dialog's remove action.
        goodsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.yalantis.ucrop.R.id.iv_delete -> {
                    showDeleteGoodDialog(position)
                }
            }
        }
        initGoodsView()
        parentActivity.count()
    }

    private fun initGoodsView() {
        // Divider and list are hidden while empty, so this must be rerun after every change to
        // goodsList.
        if (goodsList.isEmpty()) {
            view!!.findViewById<View>(R.id.view_line).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rcy_check_good).visibility = View.GONE
        } else {
            view!!.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rcy_check_good).visibility = View.VISIBLE
        }
    }

    /**
     * Sums each item's balance amount as a Double and formats the total; an empty list yields the
     * formatted value of 0.0.
     */
    fun getTotalDiffAmount(): String {
        var totalCost = 0.0
        goodsList.forEach{
            totalCost +=  GoodUtil.getCheckBalanceStockAmount(it.isFixed,
                it.maxPackageValue.toString(), it.packageValue, it.maxWeight.toString(),
                it.weight,
                it.price, it.unitList)
        }
        return NumberUtils.toStringDecimal(totalCost)
    }

    /**
     * 展示删除商品的提示
     *
     * @param position 要删除的商品位置
     */
    fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(activity!!)
                .content("确定删除该商品")
                .positiveText("确定" )
                .onPositive {
                    // Dismissing first closes the keyboard dialog when the delete was started from
                    // its remove action.
                    keyboardHelper?.dismiss()
                    goodsList.removeAt(position)
                    goodsAdapter.notifyDataSetChanged()
                    initGoodsView()
                    parentActivity.count()
                }
                .negativeText("取消")
                .show()
    }

    /**
     * state is copied unchanged into the body; checkData runs first because it also rewrites blank
     * quantities to "0" before they are read here.
     */
    fun save(state:String) {
        if (!checkData()) {
            return
        }
        val saveBody = StockCheckSaveBody()
        saveBody.warehouseId = warehouseId

        val products = arrayListOf<StockCheckGoodParams>()
        for (item in goodsList) {
            val goodParams = StockCheckGoodParams()
            goodParams.packageValue = item.packageValue
            goodParams.weight = item.weight
            goodParams.productId = item.productId
            goodParams.batchNumber = item.batchNumber
            goodParams.agentSellId = item.agentSellId
            goodParams.isFixed = item.isFixed
            // boardId is sent only while the board setting is on; otherwise the field is left
            // unset.
            if (SystemSettingsUtils.isOpenBoard()) {
                goodParams.boardId = item.boardId
            }
            // For fixed multi-unit goods, checkNumber of units 0, 1 and 2 replaces packageValue,
            // firstNumber and secondNumber in that order, and any further units are ignored; with
            // two units, packageValue and firstNumber are set and secondNumber stays unset.
            if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
                val size = item.unitList.size
                for (i in 0 until size) {
                    val unitEntity = item.unitList[i]
                    if (i == 0) {
                        goodParams.packageValue = unitEntity.checkNumber
                    } else if (i == 1) {
                        goodParams.firstNumber = unitEntity.checkNumber
                    } else if (i == 2) {
                        goodParams.secondNumber = unitEntity.checkNumber
                    }
                }
            }
            products.add(goodParams)
        }
        saveBody.products = products
        saveBody.tdate = tDate
        saveBody.note = view!!.findViewById<NoteInputView>(R.id.note_input_view).getText()
        saveBody.state = state
        // The checking user is read from stored preferences, not from the screen.
        saveBody.checkUserId = SpUtils.getString("sp_user_id")

        StockCheckService.save(saveBody)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    // The returned string is handed to the detail screen, and this screen then
                    // closes.
                    override fun onSucceed(t: String) {
                        ToastUtils.showLong2("提交成功")
                        StockCheckDetailNewActivity.start(context, t)
                        activity?.finish()
                    }

                    override fun showProgressDialog(): Context? {
                        return context
                    }
                })
    }

    private fun checkData(): Boolean {
        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        // Mutates the shared items in place, so blank quantities also show as "0" in the list
        // afterwards.
        goodsList.forEach{
            if (StringUtils.isBlank(it.packageValue)) {
                it.packageValue = "0"
            }
            if (StringUtils.isBlank(it.weight)) {
                it.weight = "0"
            }
        }
        return true
    }

    override fun onLoad() {

    }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_check_single
    }

    fun setDate(tDate: String?) {
        this.tDate = tDate
    }

    /**
     * A warehouse change clears every selected item and refreshes the view and totals.
     */
    fun setWarehouseId(warehouseId: String?) {
        this.warehouseId = warehouseId
        goodsList.clear()
        goodsAdapter.notifyDataSetChanged()
        initGoodsView()
        parentActivity.count()
    }

    fun setGoodList(list: ArrayList<GoodsItem>) {
        goodsList.clear()
        goodsList.addAll(list)
        goodsAdapter.notifyDataSetChanged()
        initGoodsView()
        parentActivity.count()
    }

    /**
     * Forwards to the dialog opened last; it does nothing if no item has been tapped yet.
     */
    fun setBoardId(boardId: String?, boardNumber: String?, costPrice: String?) {
        keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
    }

    /**
     * The cast throws if the fragment is attached to any other activity, and activity is null when
     * detached.
     */
    val parentActivity: StockCheckNewActivity
        get() = activity as StockCheckNewActivity
}
