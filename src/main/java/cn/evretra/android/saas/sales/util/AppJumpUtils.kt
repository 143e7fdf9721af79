/*
 * Routes a string id to a screen. Most ids start an Activity, either through an explicit Intent or
 * the target's own start helper, and a few hand a page path to WXUtils.wxLaunchMiniProgram. State
 * is read from and written to SpEntityUtil: the stored global warehouse gates seven ids behind a
 * confirm dialog, and the "1" and "2" branches also read and reset stored push-order and
 * parallel-order data. The method returns nothing, so a caller cannot tell whether a screen was
 * opened.
 */
package cn.evretra.android.saas.sales.util

import android.content.Intent
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.OrderPushSuccessEvent
import cn.evretra.android.saas.sales.entity.ParallelOrder
import cn.evretra.android.saas.sales.ui.module.accountlog.AccountLogAddNewActivity
import cn.evretra.android.saas.sales.ui.module.adjust.AdjustAddActivity
import cn.evretra.android.saas.sales.ui.module.advance_payment.AdvancePaymentOrderActivity
import cn.evretra.android.saas.sales.ui.module.agent.AgentHistoryActivity
import cn.evretra.android.saas.sales.ui.module.agent.AgentManageListActivity
import cn.evretra.android.saas.sales.ui.module.agent.AgentOrderActivity
import cn.evretra.android.saas.sales.ui.module.allot.AllotOrderAddActivity
import cn.evretra.android.saas.sales.ui.module.assembly.AssemblyOrderActivity
import cn.evretra.android.saas.sales.ui.module.cargo.OwnerManageListActivity
import cn.evretra.android.saas.sales.ui.module.check.StockCheckNewActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSaleInputActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSellAddActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSellListActivity
import cn.evretra.android.saas.sales.ui.module.collection_money.CollectionMoneySumaryActivity
import cn.evretra.android.saas.sales.ui.module.collectmoney.HomeActivity
import cn.evretra.android.saas.sales.ui.module.complain.ComplainListActivity
import cn.evretra.android.saas.sales.ui.module.custom_new.CustomerManagerListActivity
import cn.evretra.android.saas.sales.ui.module.finance.CustomerAmountsActivity
import cn.evretra.android.saas.sales.ui.module.give.GiveOrderActivity
import cn.evretra.android.saas.sales.ui.module.home.PlasticBoxReturnActivity
import cn.evretra.android.saas.sales.ui.module.loan.LoanActivity
import cn.evretra.android.saas.sales.ui.module.log.agent.AgentSettledListActivity
import cn.evretra.android.saas.sales.ui.module.log.owner.OwnerLogHomeActivity
import cn.evretra.android.saas.sales.ui.module.log.supplier.SupplierLogHomeActivity
import cn.evretra.android.saas.sales.ui.module.loss.StockLossAddActivity
import cn.evretra.android.saas.sales.ui.module.mall.order.OrderListActivity
import cn.evretra.android.saas.sales.ui.module.mall.product.ProductManageActivity
import cn.evretra.android.saas.sales.ui.module.mall.solitaire.SolitaireManagerActivity
import cn.evretra.android.saas.sales.ui.module.order.DesignatesActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesOrderListActivity
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew
import cn.evretra.android.saas.sales.ui.module.product.ProductListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.BuyOrderListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.BuyReturnListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.quality_inspect.QualityInspectHistoryActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishGoodActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishMoneyActivity
import cn.evretra.android.saas.sales.ui.module.report.allot.AllotReportActivity
import cn.evretra.android.saas.sales.ui.module.report.box.BoxReportActivity
import cn.evretra.android.saas.sales.ui.module.report.sale.GoodReportActivity
import cn.evretra.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity
import cn.evretra.android.saas.sales.ui.module.split.SplitAddActivity
import cn.evretra.android.saas.sales.ui.module.stock.StockHomeActivity_New
import cn.evretra.android.saas.sales.ui.module.supplier.SupplierManagerListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import org.greenrobot.eventbus.EventBus

/**
 * A stateless singleton: it holds no fields, so every decision is made from the arguments and from
 * what SpEntityUtil returns at the moment of the call.
 */
object AppJumpUtils {

    /**
     * appId is compared as an exact string, so "01" or " 1" do not match "1". A null appId or an
     * unlisted id such as "7", "12" or "27" matches no branch, and because the when has no else,
     * the call then does nothing at all. The target Activity is started from the passed activity's
     * context, and dialogs are attached to it, so call this from the UI thread while that activity
     * is alive.
     */
    fun jump(activity: BaseActivity, appId: String?) {
        // Every label is a distinct literal, so branch order does not change the result; comma
        // lists such as "102","104" let two ids share one body.
        when(appId){
            "1"->{
                // When the stored push-order value converts to a number above zero, the stored
                // data is cleared and an OrderPushSuccessEvent(true) is posted before HomeActivity
                // starts. Subscribers are therefore notified first; with a value of 0 neither step
                // runs and the screen simply opens.
                if (SpEntityUtil.getPushOrderList().toInt() > 0) {
                    //清除系统弹窗
                    SpEntityUtil.setPushOrderClear()
                    //通知刷新列表
                    EventBus.getDefault().post(OrderPushSuccessEvent(true))
                }
                // The Intent carries no extras, and because it is started from an Activity context
                // no new-task flag is needed.
                val intent = Intent(activity, HomeActivity::class.java)
                activity.startActivity(intent)
            }
            "2"->{
                // Two conditions must hold: the stored warehouse exists and its warehouseId is
                // neither null nor "". For example, a warehouse whose warehouseId is "" fails the
                // test and gets the dialog. The safe call is kept because the result of a function
                // call cannot be smart-cast after the null check. This same guard is repeated for
                // ids 2, 3, 4, 19, 21, 30028 and 30029, so a change to it has to be made in each
                // copy.
                if (SpEntityUtil.getGlobalWarehouse() != null && !SpEntityUtil.getGlobalWarehouse()?.warehouseId.isNullOrEmpty()) {
                    // With a warehouse set there are three outcomes. An empty stored
                    // parallel-order list opens the goods list. A list whose first entry has empty
                    // goodNames is reset, then opens the goods list. Any other list opens
                    // DesignatesActivity.
                    if (SpEntityUtil.getParallelOrderList().isEmpty()) {
                        GoodsListActivityNew.startActivity(activity)
                    } else if (android.text.TextUtils.isEmpty(SpEntityUtil.getParallelOrderList()[0].goodNames)) {
                        // Storing a fresh empty list replaces the stored entries, so the next
                        // entry with id "2" takes the empty-list path straight to the goods list.
                        val orderList: java.util.ArrayList<ParallelOrder> = java.util.ArrayList<ParallelOrder>()
                        orderList.clear()
                        SpEntityUtil.setParallelOrderList(orderList)
                        GoodsListActivityNew.startActivity(activity)
                    } else {
                        // Only a non-empty list whose first entry has goodNames reaches here.
                        val intent = Intent(activity, DesignatesActivity::class.java)
                        activity.startActivity(intent)
                    }
                } else {
                    // Confirming opens the warehouse picker via
                    // WarehouseListActivity.startFilterWarehouse2. The requested screen is not
                    // started afterwards by this method, and declining just closes the dialog.
                    CommonConfirmDialog2.Builder(activity)
                        .content("该功能需要设置默认仓库，是否设置默认仓库？")
                        .onPositive { WarehouseListActivity.startFilterWarehouse2(activity) }
                        .show()
                }
            }
            "3"->{
                // Same warehouse guard as id "2", but without the parallel-order step.
                if (SpEntityUtil.getGlobalWarehouse() != null && !SpEntityUtil.getGlobalWarehouse()?.warehouseId.isNullOrEmpty()) {
                    var intent = Intent(activity, SalesOrderListActivity::class.java)
                    activity.startActivity(intent)
                } else {
                    CommonConfirmDialog2.Builder(activity)
                        .content("该功能需要设置默认仓库，是否设置默认仓库？")
                        .onPositive { WarehouseListActivity.startFilterWarehouse2(activity) }
                        .show()
                }
            }
            "4"->{
                if (SpEntityUtil.getGlobalWarehouse() != null && !SpEntityUtil.getGlobalWarehouse()?.warehouseId.isNullOrEmpty()) {
                    var intent = Intent(activity, SalesReturnOrderListActivity::class.java)
                    activity.startActivity(intent)
                } else {
                    CommonConfirmDialog2.Builder(activity)
                        .content("该功能需要设置默认仓库，是否设置默认仓库？")
                        .onPositive { WarehouseListActivity.startFilterWarehouse2(activity) }
                        .show()
                }
            }
            "5"->{
                val intent = Intent(activity, PlasticBoxReturnActivity::class.java)
                activity.startActivity(intent)
            }
            "6"->{
                val intent = Intent(activity, GoodReportActivity::class.java)
                activity.startActivity(intent)
            }
            "8"->{
                // Uses the target's own start helper instead of building an Intent here, so any
                // extras it needs are set inside that helper.
                PurchaseOrderActivity.start(activity)
            }
            "9"->{
                val intent = Intent(activity, BuyOrderListActivity::class.java)
                activity.startActivity(intent)
            }
            "10"->{
                val intent = Intent(activity, AgentOrderActivity::class.java)
                activity.startActivity(intent)
            }
            "11"->{
                val intent = Intent(activity, StockHomeActivity_New::class.java)
                activity.startActivity(intent)
            }
            "13"->{
                // The fixed argument "2" is passed through unchanged to
                // AccountLogAddNewActivity.start.
                AccountLogAddNewActivity.start(activity, "2")
            }
            "14"->{
                val intent = Intent(activity, LoanActivity::class.java)
                activity.startActivity(intent)
            }
            "15"->{
                OwnerLogHomeActivity.start(activity)
            }
            "16"->{
                val intent = Intent(activity, CustomerAmountsActivity::class.java)
                activity.startActivity(intent)
            }
            "17"->{//供货商日志
                val intent = Intent(activity, SupplierLogHomeActivity::class.java)
                activity.startActivity(intent)
            }

            "18"->{
                val intent = Intent(activity, AgentHistoryActivity::class.java)
                activity.startActivity(intent)
            }
            "19"->{
                // Stock checking is gated by the same warehouse test; without a warehouseId only
                // the dialog is shown.
                if (SpEntityUtil.getGlobalWarehouse() != null && !SpEntityUtil.getGlobalWarehouse()?.warehouseId.isNullOrEmpty()) {
                    val intent = Intent(activity, StockCheckNewActivity::class.java)
                    activity.startActivity(intent)
                } else {
                    CommonConfirmDialog2.Builder(activity)
                        .content("该功能需要设置默认仓库，是否设置默认仓库？")
                        .onPositive { WarehouseListActivity.startFilterWarehouse2(activity) }
                        .show()
                }
            }
            "20"->{
                AdjustAddActivity.start(activity)
            }
            "21"->{
                // Loss entry follows the same pattern as id "19": the Activity starts only when
                // the stored warehouse has a non-empty warehouseId.
                if (SpEntityUtil.getGlobalWarehouse() != null && !SpEntityUtil.getGlobalWarehouse()?.warehouseId.isNullOrEmpty()) {
                    val intent = Intent(activity, StockLossAddActivity::class.java)
                    activity.startActivity(intent)
                } else {
                    CommonConfirmDialog2.Builder(activity)
                        .content("该功能需要设置默认仓库，是否设置默认仓库？")
                        .onPositive { WarehouseListActivity.startFilterWarehouse2(activity) }
                        .show()
                }
            }
            "22"->{
                SplitAddActivity.start(activity)
            }
            "23"->{
                val intent = Intent(activity, ProductListActivity::class.java)
                activity.startActivity(intent)
            }
            "24"->{
                val intent = Intent(activity, CustomerManagerListActivity::class.java)
                activity.startActivity(intent)
            }
            "25"->{
                val intent = Intent(activity, SupplierManagerListActivity::class.java)
                activity.startActivity(intent)
            }
            "26"->{
                val intent = Intent(activity, OwnerManageListActivity::class.java)
                activity.startActivity(intent)
            }


            "60027"->{
                val intent = Intent(activity, BuyReturnListActivity::class.java)
                activity.startActivity(intent)
            }
            "100" -> {
                // Ids "100", "101" and "103" share the origin WXUtils.WX_ORIGIN_ID2 and differ
                // only in the page path handed to wxLaunchMiniProgram.
                WXUtils.wxLaunchMiniProgram(activity, WXUtils.WX_ORIGIN_ID2, "pkGroupBuy/pages/index")
            }
            "101" -> {
                WXUtils.wxLaunchMiniProgram(activity, WXUtils.WX_ORIGIN_ID2, "pkGroupBuy/pages/agentBuy/orderList")


            }
            "103" -> {
                WXUtils.wxLaunchMiniProgram(activity, WXUtils.WX_ORIGIN_ID2, "pkB2B/pages/quick_sales/index")

            }
            "102","104" -> {
                ToastUtils.show("功能开发中")

            }
            "106" -> {
                // Id "106" is the only mini-program branch that uses WX_ORIGIN_ID3 instead of
                // WX_ORIGIN_ID2.
                WXUtils.wxLaunchMiniProgram(activity, WXUtils.WX_ORIGIN_ID3, "pages/comingGoods/register")

            }
            "107","108" -> {

                ToastUtils.show("功能开发中")

            }
            "30027"->{
                AgentSettledListActivity.start(activity)
            }
            "30028"->{
                if (SpEntityUtil.getGlobalWarehouse() != null && !SpEntityUtil.getGlobalWarehouse()?.warehouseId.isNullOrEmpty()) {
                    // The second argument to AllotOrderAddActivity.start is null here, and that
                    // only happens once the warehouse guard has passed.
                    AllotOrderAddActivity.start(activity, null)
                } else {
                    CommonConfirmDialog2.Builder(activity)
                        .content("该功能需要设置默认仓库，是否设置默认仓库？")
                        .onPositive { WarehouseListActivity.startFilterWarehouse2(activity) }
                        .show()
                }
            }
            "30029"->{
                if (SpEntityUtil.getGlobalWarehouse() != null && !SpEntityUtil.getGlobalWarehouse()?.warehouseId.isNullOrEmpty()) {
                    // Uses the same warehouse guard and dialog fallback as the other gated ids.
                    val intent = Intent(activity, GiveOrderActivity::class.java)
                    activity.startActivity(intent)
                } else {
                    CommonConfirmDialog2.Builder(activity)
                        .content("该功能需要设置默认仓库，是否设置默认仓库？")
                        .onPositive { WarehouseListActivity.startFilterWarehouse2(activity) }
                        .show()
                }
            }
            "30030" -> {
                // Unlike ids "30028" and "30029", this id opens without any warehouse check.
                val intent = Intent(activity, AssemblyOrderActivity::class.java)
                activity.startActivity(intent)
            }
            "90027"->{
                val intent = Intent(activity, AgentManageListActivity::class.java)
                activity.startActivity(intent)
            }
            "90028"->{
                val intent = Intent(activity, ClientSellAddActivity::class.java)
                activity.startActivity(intent)
            }
            "90029"->{
                // Starts through the target's helper with only the activity, while "90030" below
                // passes an extra null argument to its own helper.
                ClientSellListActivity.start(activity)
            }
            "90030"->{
                // null is passed as the second argument to ClientSaleInputActivity.start.
                ClientSaleInputActivity.start(activity, null)
            }
            "120027"->{
                val intent = Intent(activity, CollectionMoneySumaryActivity::class.java)
                activity.startActivity(intent)
            }
            "120028"->{//代发补货 补钱
                val intent = Intent(activity, ReplenishMoneyActivity::class.java)
                activity.startActivity(intent)
            }
            "120029"->{//代发补货 补货
                val intent = Intent(activity, ReplenishGoodActivity::class.java)
                activity.startActivity(intent)
            }
            "120030"->{//代发补货 调拨
                // Ids "120030" and "120031" use start helpers, while the neighbouring 1200xx ids
                // build explicit Intents with no extras.
                AllotReportActivity.start(activity)
            }
            "120031"->{//代发补货 塑料箱
               BoxReportActivity.start(activity)
            }
            "120032"->{//代发补货 商品管理
                val intent = Intent(activity, ProductManageActivity::class.java)
                activity.startActivity(intent)
            }
            "120033"->{//代发补货 订单
                val intent = Intent(activity, OrderListActivity::class.java)
                activity.startActivity(intent)
            }
            "120034"->{//代发补货 活动拼团
                val intent = Intent(activity, SolitaireManagerActivity::class.java)
                activity.startActivity(intent)
            }
            "120035"->{//代发补货 质检
                QualityInspectHistoryActivity.start(activity)
            }
            "120036"->{//代发补货 客诉
                ComplainListActivity.start(activity)
            }

            //预付款
            "130000" -> {
                // Ids "130000" and "130001" open the same AdvancePaymentOrderActivity with a null
                // second argument, and differ only in the final Boolean, false here and true for
                // "130001".
                AdvancePaymentOrderActivity.start(activity, null, false)
            }
            //收款对公
            "130001" -> {
                AdvancePaymentOrderActivity.start(activity, null, true)
            }
        }
    }
}
