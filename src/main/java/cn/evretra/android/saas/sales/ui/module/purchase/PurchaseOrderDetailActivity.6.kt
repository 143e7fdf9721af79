package cn.evretra.android.saas.sales.ui.module.purchase

import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.dialog.AccountDetailDialog
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.BottomDialogUtils
import cn.evretra.android.saas.sales.util.CloneObjectUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseBoxDialog
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.entity.LocalMedia

class PurchaseOrderDetailActivity : ProgressActivity() {
    private var accountList: List<Account>? = null
    private var dialogAccount: AlertDialog? = null
    private var initParentPlatePosition = 0
    private var initSonPlatePosition = 0
    private var isBatchOn = false
    private var isCanChange = false
    var isCanEditAmount = false
        private set
    private var isModify = false
    private var isMultipleAccount = false
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private var orderDetail: BuyOrderDetail? = null
    private var purchaseId: String? = null
    private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var selectImage = ArrayList<LocalMedia>()
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private var account = Account()

    /**
     * 采购单编辑商品
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int) {
        initParentPlatePosition = parentPosition
        initSonPlatePosition = position
        if (isModify) {
            //当为修改采购单逻辑时,判断可否可以改价
            isCanEditAmount = "1" == orderDetail?.isCanEditAmount//1可编辑，0不可编辑
        }
        PurchaseGoodEditDialog()
                .showDialogForPurchase(this, goodsItem, isBatchOn,
                        isCanEditAmount, true, isModify, isOpenShareFeeCharge || isOpenShareFeeExtraCharge,
                        isBatchOn).setOnClickListener({ count, weight, tare, price, commission, suggestPrice,
                                                        sourceCode, amount, unitId, unitLevel, unitName, shareFee ->
                    // 金额改了而分摊费用没改时,重新计算分摊费用
                    val shareFee_changed = (NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount)) &&
                            (NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.shareFee))
                    goodsItem?.let {
                        it.packageValue = count
                        it.weight = weight
                        it.tare = tare
                        it.price = price
                        it.buyCommission = commission
                        it.suggestPrice = suggestPrice
                        it.sourceCode = sourceCode
                        it.amount = amount
                        if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                            it.unitId = unitId
                            it.unitLevel = unitLevel
                            it.unitName = unitName
                        }
                        // countShareFee() runs before calCostAmount() so the cost total is
                        // computed from the recalculated share fees.
                        if (shareFee_changed) {
                            countShareFee()
                        } else {
                            it.shareFee = shareFee
                        }
                        calCostAmount()
                        // A parentPosition of -1 means the item belongs to the plain goods list;
                        // any other value indexes boardList, and the matching adapter must be
                        // refreshed.
                        if (parentPosition != -1) {
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                        }
                        initGoodsView()
                    }
                },
                        {
                            // Items with an id already exist on the server, so deletion goes
                            // through the presenter; items without an id exist only locally and
                            // are removed from the list directly.
                            if (isModify && !goodsItem?.id.isNullOrEmpty()) {
                                //region修改采购单中
                                //在保存时有id的是老数据，无id的是新数据，新数据不调用删除接口，本地直接删除
                                purchaseOrderDetailPresenter.requestDeleteProduct(
                                        purchaseId, goodsItem?.id, goodsItem?.boardId)
                                //endregion
                            } else {
                                //region 开单中
                                if (parentPosition != -1) {
                                    //region 代采
                                    boardList[parentPosition].product.removeAt(position)
                                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                                    //endregion
                                } else {
                                    purchaseOrderGoodAdapter.remove(position)
                                }
                                initGoodsView()
                                //endregion
                                countShareFee()
                            }
                        })
                .show()

    }

    fun returnBoxData(list: List<PlasticBox>) {
        //传入前要复制
        val productBoxList = arrayListOf<PlasticBox>()
        productBoxList.clear()
        // Both lists are deep copies of the same input, so the dialog edits them without touching
        // the caller's list or each other.
        productBoxList.addAll(CloneObjectUtils.cloneObject(list) as List<PlasticBox>)

        val returnBoxList = arrayListOf<PlasticBox>()
        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(list) as List<PlasticBox>)

        // Counts and deposits already chosen in box_list are copied onto the fresh copy by
        // metarialId, so the dialog reopens with the earlier entries. Boxes with no match keep the
        // values from the input.
        for (item in productBoxList) {
            for (index in 0 until box_list.size) {
                if (box_list[index].metarialId == item.metarialId) {
                    item.count = box_list[index].count
                    item.deposit = box_list[index].deposit
                    break
                }
            }
        }

        // Same matching as above, but against the return-box list, so returned boxes keep their
        // earlier counts too.
        for (pBox in returnBoxList) {
            for (index in 0 until retreatBoxList.size) {
                if (retreatBoxList[index].metarialId == pBox.metarialId) {
                    pBox.count = retreatBoxList[index].count
                    pBox.deposit = retreatBoxList[index].deposit
                    break
                }
            }
        }
        showBoxDialog(productBoxList, returnBoxList)
    }

    private fun showBoxDialog(plasticBoxes: List<PlasticBox>?, returnBoxList: ArrayList<PlasticBox>) {
        val boxDialog = PurchaseBoxDialog()
        boxDialog.createDialog(this, plasticBoxes, returnBoxList).show()
        boxDialog.setOnClickListener(object : PurchaseBoxDialog.OnClickListener {
            override fun onConfirm(list: MutableList<PlasticBox>, retreatBoxList: MutableList<PlasticBox>) {
                // The stored lists are replaced only on confirm; closing the dialog any other way
                // leaves the previous selection unchanged.
                box_list.clear()
                box_list.addAll(list)
                this@PurchaseOrderDetailActivity.retreatBoxList.clear()
                this@PurchaseOrderDetailActivity.retreatBoxList.addAll(retreatBoxList)
                // Box totals are updated before count() so the order total includes the new box
                // amounts.
                countProductBox()
                count()
            }
        })
    }

    private fun getImagePrimaryPath(position: Int): String {
        val media = selectImage[position]
        return media.path
    }

    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
        // 1.media.isCompressed -> 判断是否压缩过,为true时路径是压缩后的路径
        // 2.media.isCut -> 开启裁剪功能时,判断是否裁剪过,裁剪过返回true
        val path: String = when {
            // A cropped image that was not compressed uses the crop path. Whenever it was
            // compressed, with or without cropping, the compressed file is used.
            media.isCut && !media.isCompressed -> media.cutPath
        // 裁剪过
            media.isCompressed || media.isCut && media.isCompressed -> media.compressPath
        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            else -> media.path
        }
        return path
    }

    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val uploadImageEntity = UploadImageEntity()
        uploadImageEntity.path = t["url"]
        uploadImageEntity.url = t["url"]
        // localPath keeps the original path, not the cropped or compressed one used for upload.
        uploadImageEntity.localPath = getImagePrimaryPath(position)
        uploadImageEntity.filename = t["filename"] ?: ""
        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()
        // Images are uploaded one at a time: each result starts the upload of the next index, e.g.
        // with 3 selected images, the result for 0 uploads 1, the result for 1 uploads 2, and the
        // result for 2 stops the chain.
        if (selectImage.size > position + 1) {
            purchaseOrderDetailPresenter.uploadImageData(position + 1,
                    getImagePath(position + 1))
        }
    }

    fun returnAccountListData(list: List<Account>) {
        // When the account can't be changed and this isn't a modify, a read-only detail dialog is
        // shown and the method returns before building the selection dialog.
        if (!(isCanChange || isModify)) {
            val detailList = arrayListOf<Account>()
            // A single credit account is shown with its name and a price of "0"; the list from the
            // server is not consulted.
            if (!isMultipleAccount && account.accountTypeId == "credit") {
                //region 记入信用账户
                val detail = Account()
                detail.name = account.name
                detail.accountTypeId = "credit"
                detail.price = "0"
                detailList.add(detail)
                //endregion
            } else {
                for (item in list) {
                    if (isMultipleAccount) {
                        //region 多账户
                        accountList?.forEach {
                            if (item.accountId == it.accountId) {
                                it.accountTypeId = item.accountTypeId
                                detailList.add(it)
                            }
                        }
                        //endregion
                    } else {
                        val detail = Account()
                        if (item.accountId == account.accountId) {
                            detail.name = account.name
                            detail.accountTypeId = item.accountTypeId
                            detail.price = account.price
                            detailList.add(detail)
                        }
                    }
                }
            }
            AccountDetailDialog(this, detailList).show()
            return
        }
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        // The dialog can't be cancelled by back or an outside tap, so it closes only through the
        // close button, the return button or picking an account.
        dialogAccount?.setCancelable(false)
        val view = dialogAccount?.findViewById<View>(R.id.vg_root)
        if (view != null) {
            val ivClose = view.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_close)
            val recyclerView = view.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.recycler_view)
            val tvReturn = view.findViewById<TextView>(R.id.tv_return)
            val accountSelectDialogAdapter = AccountSelectDialogAdapter(list)
            accountSelectDialogAdapter.accountId = account.accountId

            recyclerView.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(12f), true))
            recyclerView.layoutManager = GridLayoutManager(this, 2)
            recyclerView.adapter = accountSelectDialogAdapter

            ivClose.setOnClickListener {
                dialogAccount?.dismiss()
            }
            tvReturn.setOnClickListener {
                dialogAccount?.dismiss()
            }
            accountSelectDialogAdapter.setOnItemClickListener { _, _, position ->
                val detail: Account = list[position]
                // The "more" entry opens the multi-account list and leaves this dialog open; any
                // other entry turns off multi-account mode and becomes the single selected
                // account.
                if (detail.accountId == "more") {
                    showMultipleAccountList(list)
                } else {
                    isMultipleAccount = false
                    account = detail
                    findViewById<TextView>(R.id.tv_account_value).text =
                            account.name
                    dialogAccount?.dismiss()
                }
            }
            // If multi-account mode is already on, the multi-account list opens right away on top
            // of this dialog.
            if (isMultipleAccount) {
                //如果原来是多账户,直接弹出多账户界面
                showMultipleAccountList(list)
            }
        }
    }
}
