package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.evretra.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import com.luck.picture.lib.entity.LocalMedia
import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * Screen for one purchase order, opened by id; most state below is filled in later by the
 * presenter and adapters.
 */
class PurchaseOrderDetailActivity : ProgressActivity() {

    companion object {
        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            // Only the modify path starts for a result, so the caller is told of edits through
            // onActivityResult under request code 4179; a plain view needs no reply.
            if (isModify) {
                // A null context means nothing is started at all.
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }

        /**
         * This overload never sets "object_boolean", so the screen opens read-only, with isModify
         * left at false.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }


    }

    private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
    private var isModify: Boolean = false
    private var orderDetail: BuyOrderDetail? = null
    private var purchaseId: String? = null

    private var uploadImageAdapter: UploadImageBigAdapter? = null
    /**
     * These settings flags are read once, when the activity is constructed, so a settings change
     * shows only after the screen is reopened.
     */
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()

    private var goodsList = arrayListOf<GoodsItem>()
    private var boardList = arrayListOf<AgentPlateNumberEntity>()
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private var selectImage = arrayListOf<LocalMedia>()
    private val box_list = arrayListOf<PlasticBox>()//  塑料箱/框
    private val retreatBoxList = arrayListOf<PlasticBox>()//  退回塑料箱/框

    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>()
    private val chargeList = arrayListOf<PurchaseChargeEntity>()

    private var employee: Employee? = null
    private var carType: CarType? = null
    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    private var accountList: MutableList<Account>? = null
    private var account = Account()
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter


    private var discountPrice: String? = null


    private var initPlatePosition = 0
    private var initParentPlatePosition = 0
    private var initSonPlatePosition = 0
    private var isCanChange = false
    private var isOpenMetarial = false
    private var dialogAccount: AlertDialog? = null
    private var isMultipleAccount = false  //多账户
    private var isBoardSelectGood = false

    private fun getTotalExtraChargeAmount(): Double {
        var amount = 0.00
        for (extraCharge in extraChargeList) {
            amount += NumberUtils.toDouble(extraCharge.amount)
        }
        return amount
    }

    /**
     * Same summing rule as the extra charges, applied to chargeList; an empty list gives 0.0.
     */
    private fun getTotalChargeAmount(): Double {
        var amount = 0.00
        for (charge in chargeList) {
            amount += NumberUtils.toDouble(charge.amount)
        }
        return amount
    }


    /**
     * The fields from here down are public, unlike the rest, so code outside this class can reach
     * the printer state.
     */
    var actions = arrayListOf<String>()
    var device: BluetoothDevice? = null
    var ymPrintData = ""
    var woyouService: IWoyouService? = null
    var isBatchOn = false
    var isCanEditAmount = false  //是否可以编辑应收金额


}
