/*
 * Maps a document type code, held as a numeric string, to the detail screen for that record. jump
 * picks the screen with a when on the code and passes the record id through. isCanJump tells
 * callers whether a code belongs to a fixed set. The string constants are the code vocabulary both
 * methods share.
 */
package cn.evretra.android.saas.sales.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.evretra.android.saas.sales.ui.module.accountlog.AccountLogDetailActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.ReturnBoxDetailActivity
import cn.evretra.android.saas.sales.ui.module.loan.LoanDetailActivity
import cn.evretra.android.saas.sales.ui.module.log.owner.OwnerLogPaySuccessActivity
import cn.evretra.android.saas.sales.ui.module.log.supplier.OtherPayableDetailActivity
import cn.evretra.android.saas.sales.ui.module.log.supplier.SupplierLogPaySuccessActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.module.purchase.BuyReturnDetailActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishMoneyDetailActivity
import cn.evretra.android.saas.sales.ui.module.returnx.SalesReturnOrderDetailActivity

object OrderJumpUtils {
    val DEAL_TYPE_BUY = "1"       //进货
    val DEAL_TYPE_SELL = "2"      //出货
    val DEAL_TYPE_BUY_RETURN = "3"    ///进货退货
    val DEAL_TYPE_SELL_RETURN = "4"    ///出货退货
    val DEAL_TYPE_PAYMENT = "5"     //它支出
    val DEAL_TYPE_RECEIVE = "6"     //它收入
    val DEAL_TYPE_AGENT_SELL_GOODS_RECEIVE = "7"//伙伴卖货货款结算
    val DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT = "8"//伙伴卖货货款结算退货
    val DEAL_TYPE_AGENT_SELL_COMMISION_RECEIVE = "9"//伙伴卖货返点结算
    val DEAL_TYPE_AGENT_SELL_COMMISION_PAYMENT = "10"//伙伴卖货返点结算退货
    val DEAL_TYPE_DEPOSIT_RECEIVE = "11"//押金收款
    val DEAL_TYPE_DEPOSIT_RETURN = "12" //押金返款
    val DEAL_TYPE_DEFINE_PAYMENT = "13" //自定义支出
    val DEAL_TYPE_DEFINE_RECEIVE = "14" //自定义收入
    val DEAL_TYPE_OWNER_PAYMENT = "15" //给老板汇款

    /**
     * Codes 21 to 26 are not declared in numeric order, and jump sends all six of them to the same
     * loan detail screen.
     */
    val DEAL_TYPE_BORROW_SUPPLIER = "21" //从他处借款
    val DEAL_TYPE_BORROW = "22" // 借款记录
    val DEAL_TYPE_LOAN_SUPPLIER = "25" // 给他人放款
    val DEAL_TYPE_LOAN_OWNER = "26" // 老板放款
    val DEAL_TYPE_LOAN_CUSTOMER = "24" // 给客户放款
    val DEAL_TYPE_BORROW_OWNER = "23"//借老板款

    val DEAL_TYPE_COMPESATION = "30" // 向他人调补货款

    /**
     * This constant has a DOC_ prefix, but jump matches it the same way as the DEAL_ codes.
     */
    val DOC_TYPE_OTHER_RECEIVABLE = "44"    //其他应收款
    val DEAL_TYPE_OTHER_PAYABLE = "41"    //其他应付款


    /**
     * A null or unknown type matches no branch, so nothing starts. The id is forwarded as given,
     * even when null, so each target screen must handle a missing id.
     */
    fun jump(context: Context, type: String?, id: String?) {
        when (type) {
            DEAL_TYPE_BUY -> PurchaseOrderDetailActivity.start(context, id)     //进货单
            DEAL_TYPE_SELL -> SalesDetailActivity.startActivity(context, id, true)//销货单
            // Unlike the other branches, this one builds the Intent here and puts the id under the
            // extra key returnId. BuyReturnDetailActivity must read that exact key.
            DEAL_TYPE_BUY_RETURN -> {     //采购退货
                val intent = Intent(context, BuyReturnDetailActivity::class.java)
                intent.putExtra("returnId", id)
                context.startActivity(intent)
            }
            DEAL_TYPE_SELL_RETURN -> SalesReturnOrderDetailActivity.start(context, id)//销售退货
            DEAL_TYPE_RECEIVE -> CustomerReceiptsDetailActivity.start(context, id)   //销售收款
            DEAL_TYPE_DEPOSIT_RETURN -> ReturnBoxDetailActivity.start(context, id)   //退箱
            // For codes 13 and 14 the cast requires context to be an Activity, and any other
            // Context throws ClassCastException. The code is passed along so the shared detail
            // screen knows whether it shows a payment or a receipt.
            DEAL_TYPE_DEFINE_PAYMENT -> AccountLogDetailActivity.start(context as Activity, DEAL_TYPE_DEFINE_PAYMENT, id)
            DEAL_TYPE_DEFINE_RECEIVE -> AccountLogDetailActivity.start(context as Activity, DEAL_TYPE_DEFINE_RECEIVE, id)
            DEAL_TYPE_PAYMENT -> SupplierLogPaySuccessActivity.start(context, id) //给供应商汇款
            DEAL_TYPE_OWNER_PAYMENT -> OwnerLogPaySuccessActivity.start(context, id) //给老板汇款
            // For example, types "21" and "23" both open LoanDetailActivity with only the id, so
            // this call gives that screen no way to tell which loan code it came from.
            DEAL_TYPE_BORROW, DEAL_TYPE_BORROW_SUPPLIER, DEAL_TYPE_LOAN_SUPPLIER, DEAL_TYPE_LOAN_OWNER, DEAL_TYPE_LOAN_CUSTOMER, DEAL_TYPE_BORROW_OWNER -> LoanDetailActivity.start(context, id)
            //应付款
            DEAL_TYPE_OTHER_PAYABLE -> OtherPayableDetailActivity.start(context, 0, id)
            //应收款
            DOC_TYPE_OTHER_RECEIVABLE -> OtherPayableDetailActivity.start(context, 1, id)
            //向他人调补货款
            DEAL_TYPE_COMPESATION -> ReplenishMoneyDetailActivity.start(context, id)
        }
    }


    /**
     * Compares type against a fixed list with ==, which checks string content, so "01" does not
     * match "1". For example, "6" returns true and "7" returns false.
     */
    fun isCanJump(type: String): Boolean {
        return type == DEAL_TYPE_BUY ||
                type == DEAL_TYPE_SELL ||
                type == DEAL_TYPE_SELL_RETURN ||
                type == DEAL_TYPE_RECEIVE ||
                type == DEAL_TYPE_DEPOSIT_RETURN ||
                type == DEAL_TYPE_DEFINE_PAYMENT ||
                type == DEAL_TYPE_DEFINE_RECEIVE ||
                type == DEAL_TYPE_OWNER_PAYMENT ||
                type == DEAL_TYPE_BORROW_OWNER ||
                type == DEAL_TYPE_PAYMENT ||
                type == DEAL_TYPE_BORROW_SUPPLIER ||
                type == DEAL_TYPE_BORROW ||
                type == DEAL_TYPE_BUY_RETURN ||
                type == DEAL_TYPE_LOAN_SUPPLIER ||
                type == DEAL_TYPE_LOAN_SUPPLIER ||
                type == DEAL_TYPE_LOAN_OWNER ||
                type == DEAL_TYPE_LOAN_CUSTOMER
    }
}
