package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.ClientSellDetailEntity
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.module.allot.AllotOrderAddActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSellAddActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.evretra.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.TransformUtil

class PurchaseOrderDetailActivity : ProgressActivity() {

    private var goodsList = arrayListOf<GoodsItem>()
    private val boardList = arrayListOf<AgentPlateNumberEntity>()
    /**
     * 采购订单商品
     */
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    /**
     * 采购订单商品板
     */
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    /**
     * 待删除商品所在板的位置，-1 表示散单
     */
    private var initParentPlatePosition: Int = 0
    private var initSonPlatePosition: Int = 0
    var purchaseId: String? = null

    var orderDetail: BuyOrderDetail? = null



    fun showSellOutDialog(isHasStock: Boolean) {
        // Only isFinish == "0" counts as not sold out; null or any other value falls through to
        // the cancel-sold-out prompt.
        val tipStr = if (orderDetail?.isFinish == "0") {
            if (isHasStock) {
                "其它仓仍有库存，售罄之后不可再出库和登记费用，请确定是否售罄？"
            } else {
                "售罄之后不可再出库和登记费用，请确定是否售罄！"
            }
        } else {
            "请确定是否取消售罄？"
        }
        CommonConfirmDialog2.Builder(this)
                .content(tipStr)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // The flag sent is the opposite of the current state: "1" marks the order sold
                    // out when isFinish is "0", and "0" undoes it otherwise.
                    purchaseOrderDetailPresenter.requestSellOut(purchaseId, if (orderDetail?.isFinish == "0") "1" else "0")
                }.show()
    }

    /**
     * 直接售罄后回调
     */
    fun returnSellOutResult() {
        onLoad()
    }

    /**
     * 删除商品回调
     */
    fun returnDeleteGoodResult(t: Any) {
        if (true == t){
            // Runs only when the result is exactly Boolean true; any other value, null included,
            // takes the error-dialog branch. -1 in initParentPlatePosition selects the loose-goods
            // list, any other value indexes boardList.
            if (initParentPlatePosition != -1) {
                //板单
                boardList[initParentPlatePosition].product.removeAt(initSonPlatePosition)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                //散单
                purchaseOrderGoodAdapter.remove(initSonPlatePosition)
            }

            // Rebuilds the goods view after either removal so the shown list matches the data.
            initGoodsView()
        }else{
            CommonConfirmDialog2.Builder(this)
                .content("已有出入库存记录，不能删除")
                .showNegative(false)
                .show()
        }
    }

    /**
     * 显示其他操作框
     */
    private fun showShareExtensionPop() {
        val mSalesMenuSelectPop = SalesMenuSelectPop(this)
        mSalesMenuSelectPop.isPurchaseOrder = true
        // Creating a transfer order is offered only when state is "0" and the order is not marked
        // finished; a null order hides it.
        mSalesMenuSelectPop.isCreateAllotShow = "0" == orderDetail?.state && "1" != orderDetail?.isFinish
        // Creating a sell order also needs the "sp_client_set" preference to equal "1".
        mSalesMenuSelectPop.isCreateClientShow = "0" == orderDetail?.state && SpUtils.getString("sp_client_set") == "1" && "1" != orderDetail?.isFinish
        mSalesMenuSelectPop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> {
                        //再来一单
                    PurchaseOrderActivity.start(this@PurchaseOrderDetailActivity)
                        finish()
                    }
                    1 -> {
                        //复制采购单
                        if (null != orderDetail) {
                            PurchaseOrderActivity.startForCopy(this@PurchaseOrderDetailActivity, orderDetail)
                            finish()
                        }
                    }
                    2 -> {
                       print()
                    }
                    3 -> {
                        //分享采购单
                        purchaseOrderDetailPresenter.shareShareExtension("2", null, purchaseId)
                    }
                    6 -> {
                        //生成调拨单
                        AllotOrderAddActivity.start(this@PurchaseOrderDetailActivity, purchaseId)
                    }

                    7 -> {
                        //生成卖货单
                        if(null != orderDetail){
                            val mClientSellDetailEntity = ClientSellDetailEntity()
                            mClientSellDetailEntity.warehouse_id = orderDetail?.warehouseId
                            mClientSellDetailEntity.warehouse_name = orderDetail?.warehouseName
                            val goodDetails = arrayListOf<ClientSellGoodEntity>()
                            orderDetail?.products?.forEach {
                                goodDetails.add(buildClientSellGoodData(it))
                            }

                            // Board goods are appended after the loose goods, and each copy
                            // carries its board id and number so the sell order keeps the board
                            // grouping.
                            orderDetail?.boardList?.forEach{
                                val mAgentPlateNumberEntity = it
                                mAgentPlateNumberEntity.product.forEach{
                                    val clientSellGoodEntity = buildClientSellGoodData(it)
                                    clientSellGoodEntity.board_id = mAgentPlateNumberEntity.boardId
                                    clientSellGoodEntity.board_number = mAgentPlateNumberEntity.boardNumber
                                    goodDetails.add(clientSellGoodEntity)
                                }
                            }
                            mClientSellDetailEntity.products = goodDetails

                            ClientSellAddActivity.startForCopy(this@PurchaseOrderDetailActivity, mClientSellDetailEntity)
                        }
                    }
                }
            }
        })
        mSalesMenuSelectPop.show(findViewById<LinearLayout>(R.id.view_head))
    }


    /**
     * 创建卖货单商品
     */
    private fun buildClientSellGoodData(good: GoodsItem): ClientSellGoodEntity {
        val mClientSellGoodEntity = ClientSellGoodEntity()
        mClientSellGoodEntity.product_id = good.productId

        // The fixed-plus-bulk check comes first, so goods of that kind take the package count from
        // totalReturnPackage and never reach the plain fixed or bulk branches.
        if(TransformUtil.isFixedMultiUnit(good.isFixed)){//定装+散装
            mClientSellGoodEntity.packageValue = NumberUtils.toStringDecimal(NumberUtil.toDouble(NumberUtils.toDouble(good.totalReturnPackage),0,1))
            mClientSellGoodEntity.client_commission_unit = Constant.PACKAGE_
        }else if(TransformUtil.isBulk(good.isFixed)){//散装
            mClientSellGoodEntity.weight = good.returnableWeight
            mClientSellGoodEntity.client_commission_unit = Constant.KG
        }else if(TransformUtil.isFixed(good.isFixed)){//定装
            mClientSellGoodEntity.packageValue = good.returnableQuantity
            mClientSellGoodEntity.client_commission_unit = Constant.PACKAGE_
        }else{
            mClientSellGoodEntity.packageValue = good.returnableQuantity
            mClientSellGoodEntity.weight = good.returnableWeight
            //默认为件
            mClientSellGoodEntity.client_commission_unit = Constant.PACKAGE_
        }

        mClientSellGoodEntity.name = good.name
        mClientSellGoodEntity._fixed = good.isFixed
        //创建代销单没有id
        mClientSellGoodEntity.agent_sell_id = "0"
        mClientSellGoodEntity.cat_name = good.catName
        mClientSellGoodEntity.category_id = good.categoryId
        mClientSellGoodEntity.batch_number = good.batchNumber
        return mClientSellGoodEntity
    }

    /**
     * 获取订单中商品总数
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        var intSize = 0
        if (isBoardProductSize) {
            //板单商品数量
            var doubleSize = 0.0
            for (agentPlateEntity in boardList) {
                // Each board's size is added as a double and the sum truncated back to Int; for
                // boards of 3 and 2 goods this gives 5.
                doubleSize += NumberUtils.toDouble(agentPlateEntity.product.size)
            }
            intSize = doubleSize.toInt()
        } else {
            //散单商品数量
            intSize = goodsList.size
        }
        return intSize
    }

    companion object {
        /**
         * Callers pass the order id as "object_id" and the modify flag as "object_boolean".
         */
        @JvmStatic
        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            // In modify mode the caller gets a result back under request code 4179; a null context
            // starts nothing.
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }

        @JvmStatic
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

}
