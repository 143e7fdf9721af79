package cn.evretra.android.saas.sales.ui.module.purchase

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.evretra.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

// This file shows part of the PurchaseOrderDetailActivity class: the board and delete dialogs,
// the visibility of the goods views, and the share fee and amount totals.
// Members used here, declared in other parts of the class:
// private fun getTotalExtraChargeAmount(): Double
// private fun getTotalChargeAmount(): Double
class PurchaseOrderDetailActivity : ProgressActivity() {

    private var goodsList = arrayListOf<GoodsItem>()//商品列表
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    private val box_list = arrayListOf<PlasticBox>()
    private val retreatBoxList = arrayListOf<PlasticBox>()
    private var isOpenMetarial = false
    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    private var boardList = arrayListOf<AgentPlateNumberEntity>()//板子列表
    var discountPrice: String? = null//总共优惠的钱

    private fun showBoardAddDialog() {

        PlateNumberAddDialog().apply {
            setRightListener(object : PlateNumberAddDialog.RightListener {
                override fun onClick(plateNumber: String) {

                    val orderBoardModel =
                        AgentPlateNumberEntity().apply {
                            boardNumber = plateNumber
                        }
                    boardList.add(orderBoardModel)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    // A new board starts with no products, so shares are not recomputed here; it
                    // only makes the board list visible and redraws the totals.
                    initGoodsView()

                }
            })
        }.show(supportFragmentManager, "dialog")
    }

    private fun showDeleteBoardDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content(
                "删除此板号，里面的商品也会同时删除，确定删除？"
            )
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                    // Removing a board also removes its products from getAllProductList(), so the
                    // views and the shares are redone after it.
                    agentOrderGoodPlateAdapter.remove(position)
                    initGoodsView()
                    countShareFee()

                }

            }).show()
    }


    /**
     * Views are shown or hidden from both lists, and the totals are redrawn at the end, so call
     * this after any change to goods or boards.
     */
    private fun initGoodsView() {
        if (isOpenMetarial) {
            countProductBox()
        }
        if (goodsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
            findViewById<View>(R.id.line_product).visibility = View.GONE
        } else {

            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
            findViewById<View>(R.id.line_product).visibility = View.VISIBLE
        }
        if (boardList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.GONE
        } else {

            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.VISIBLE

        }
        // The totals, discount, control and bottom rows are hidden only when there are neither
        // loose goods nor boards.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {

            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }
        count()

    }

    fun countShareFee() {
        // Only the charge kinds switched on are shared; with both off this stays 0 and every share
        // ends at 0.
        var shareExtraCharge = 0.0
        if (isOpenShareFeeExtraCharge) {
            shareExtraCharge += getTotalExtraChargeAmount()
        }
        if (isOpenShareFeeCharge) {
            shareExtraCharge += getTotalChargeAmount()
        }
        if (PurchaseSettingsUtils.getShareCostType() == "0") {//按金额
            // Shares in this mode are weighted by each product's amount after its part of the
            // order discount, over the goods total minus the discount. Example: amounts 60 and 40,
            // discount 10, charge 9: amountTotal is 90, the first product keeps 60 - 0.6*10 = 54
            // and gets 9*54/90 = 5.4, the second gets 3.6.
            val amountTotal =
                GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice)
            getAllProductList().map {

                val amount =
                    if (GoodUtil.getGoodsTotalPrice(getAllProductList()) == 0.0) {
                        0.0
                    } else {
                        NumberUtils.div(
                            NumberUtils.toString(it.amount),
                            GoodUtil.getGoodsTotalPrice(getAllProductList())
                        )
                    }
                val discount =
                    NumberUtils.mul(amount, NumberUtils.toString(discountPrice))

                val aa = NumberUtils.sub(
                    NumberUtils.toString(it.amount), discount
                )
                // When the discount equals the goods total there is no base to split by, so each
                // share is "0" and the last-product correction below then puts the whole charge on
                // the last product.
                if (amountTotal == 0.0) {
                    it.shareFee = "0"
                } else {
                    it.shareFee = NumberUtils.toStringDecimal(
                        NumberUtils.mul(
                            shareExtraCharge, NumberUtils.div(
                                aa, amountTotal
                            )
                        )
                    )
                }


            }
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {//按比例

            // The ratios are summed first so each product gets charge * its ratio / total; ratios
            // 1 and 3 split 8 into 2 and 6. An all-zero total sets every share to "0", again
            // leaving the whole charge to the last-product correction.
            var shareRatioTotal = 0.0
            getAllProductList().map {
                shareRatioTotal += NumberUtils.toDouble(it.shareRatio)
            }
            getAllProductList().map {

                if (shareRatioTotal == 0.0) {

                    it.shareFee = "0"
                } else {
                    it.shareFee = NumberUtils.toStringDecimal(
                        NumberUtils.mul(
                            shareExtraCharge, NumberUtils.div(
                                NumberUtils.toString(it.shareRatio),
                                shareRatioTotal
                            )
                        )
                    )
                }


            }

        }
        var shareFeeTotal = 0.0
        getAllProductList().map {
            shareFeeTotal += NumberUtils.toDouble(it.shareFee)
        }
        // The rounding difference is put on the last product
        if (getAllProductList().isNotEmpty() && shareFeeTotal > shareExtraCharge) {
            getAllProductList()[getAllProductList().size - 1].apply {
                shareFee =
                    NumberUtils.toStringDecimal(
                        NumberUtils.toDouble(shareFee) - (shareFeeTotal - shareExtraCharge)
                    )
            }
        } else if (getAllProductList().isNotEmpty() && shareFeeTotal < shareExtraCharge) {
            getAllProductList()[getAllProductList().size - 1].apply {

                shareFee =
                    NumberUtils.toStringDecimal(
                        shareExtraCharge - shareFeeTotal + NumberUtils.toDouble(shareFee)
                    )

            }
        }
        // Cost totals are refreshed after shares are final, and only for loose goods; board
        // products get shareFee but no totalCostAmount here.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()


    }

    /**
     * Cost amount is the product amount plus its share of the charges.
     */
    private fun calCostAmount() {
        goodsList.map {
            it.totalCostAmount = NumberUtils.toStringDecimal(
                NumberUtils.toDouble(it.amount) + NumberUtils.toDouble(
                    it.shareFee
                )
            )
        }


    }

    /**
     * Box amount shown is boxes taken minus boxes returned and can be negative.
     */
    private fun countProductBox() {
        val sub = NumberUtils.sub(
            GoodUtil.getBoxTotalAmount(box_list),
            GoodUtil.getBoxTotalAmount(retreatBoxList)
        )

        findViewById<TextView>(R.id.tv_plastic_box_amount).text =
            "¥ ${NumberUtils.toStringDecimal(sub)}"

    }

    fun count() {
        val productTotal =
            GoodUtil.getGoodsTotalPrice(getAllProductList()) -
                    NumberUtils.toDouble(discountPrice)
        findViewById<TextView>(R.id.tv_product_total_amount).text =
            NumberUtils.toString(productTotal).formatMoneyText(
                true, 0.75f
            )

        findViewById<TextView>(R.id.tv_extra_charge_amount).text =
            "¥" + NumberUtils.toString(getTotalExtraChargeAmount(), 2)
        findViewById<TextView>(R.id.tv_charge_amount).text =
            "¥" + NumberUtils.toString(getTotalChargeAmount(), 2)
        findViewById<TextView>(R.id.tv_total_amount).text =
            NumberUtils.toString(
                getTotalAmount(
                    NumberUtils.toDouble(
                        findViewById<TextView>(R.id.tv_floor_amount)
                    )
                )
            ).formatMoneyText()
    }

    /**
     * Goods minus discount, plus boxes taken minus boxes returned, plus extra charges, minus the
     * floor amount; the charge total is not part of it.
     */
    fun getTotalAmount(floorAmount: Double): Double =
        GoodUtil.getGoodsTotalPrice(getAllProductList()) -
                NumberUtils.toDouble(discountPrice) +
                GoodUtil.getBoxTotalAmount(box_list) -
                GoodUtil.getBoxTotalAmount(retreatBoxList) +
                getTotalExtraChargeAmount() - floorAmount


    /**
     * Builds a new list each call, board products first, then loose goods; the items are the same
     * objects, so setting shareFee on them changes the adapters' data. The last-product correction
     * depends on this order.
     */
    fun getAllProductList(): ArrayList<GoodsItem> {
        val shopCarGoodItems = arrayListOf<GoodsItem>()
        boardList.map {
            shopCarGoodItems.addAll(it.product)
        }
        shopCarGoodItems.addAll(goodsList)
        return shopCarGoodItems
    }


}
