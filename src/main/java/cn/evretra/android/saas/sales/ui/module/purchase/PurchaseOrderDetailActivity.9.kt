package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.BuyPrintSetting
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.evretra.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.UnsupportedEncodingException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PurchaseOrderDetailActivity : ProgressActivity() {

    internal var purchaseId: String? = null

    var orderDetail: BuyOrderDetail? = null

    var warehouse: Warehouse? = null

    private var supplier: Supplier? = null

    private var employee: Employee? = null

    var goodsList: ArrayList<GoodsItem> = ArrayList()

    private var isModify = false

    private var initPlatePosition = 0

    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter

    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()

    internal var isBatchOn: Boolean = false

    var isOpenMetarial: Boolean = false

    var carType: CarType? = null
    /*是否是分板收货*/
    private var isBoardSelectGood: Boolean = false

    private var isOpenShareFeeExtraCharge: Boolean = false
    private var isOpenShareFeeCharge: Boolean = false

    /**
     * Stores the payload that the 296 handler later reads through getYmPrintData().
     */
    fun returnYMPrintResult(t: String) {
        ymPrintData = t
    }

    /**
     * Empty until returnYMPrintResult supplies data.
     */
    private var ymPrintData = ""

    private fun print() {
        SystemConfigService.getBuyPrintSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyPrintSetting>() {
                    @Throws(UnsupportedEncodingException::class)
                    override fun onSucceed(t: BuyPrintSetting?) {
                        // A null print setting means nothing is sent to the presenter and no print
                        // happens.
                        if (t != null) {
                            purchaseOrderDetailPresenter.print(purchaseId, orderDetail, t)
                        }
                    }

                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            // Event 296 prints when a printer address is saved; with no address the settings
            // screen opens under request 4149, and its result comes back to print().
            296 -> {
                //打印
                var address = SpUtils.getString("sp_printer_address")
                if (address == null || address.isEmpty()) {
                    PrintfSettingActivity.startActivity(this, 4149)
                } else {
                    // The connect call is given true, and the print payload is read only inside
                    // the success callback, after the link is up.
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, getYmPrintData())
                        }
                    })
                }
            }
            // Event 305 clears the saved address so the next print request also goes through
            // printer settings.
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this, 4149)
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy() so no further events reach the activity once it is
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter

    private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = ArrayList()

    private val chargeList: ArrayList<PurchaseChargeEntity> = ArrayList()

    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    companion object {

        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            // Only the modify flow waits for a result (4179); when the result is RESULT_OK the
            // caller reloads. With a null context nothing is launched.
            if (isModify)
                context?.startActivityForResult(intent, 4179)
            else
                context?.startActivity(intent)
        }

        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4120 -> {
                // Results are dispatched on request code alone; most branches skip a null Intent,
                // so a cancelled picker leaves the current selection unchanged.
                if (data != null) {
                    employee = data.getSerializableExtra("employee") as Employee
                    findViewById<TextView>(R.id.tv_purchase_user).text = employee?.name
                }
            }
            4131 -> {
                if (data != null) {
                    supplier = data.getSerializableExtra("supplier") as Supplier
                    findViewById<TextView>(R.id.tv_supplier_name).text = supplier?.name
                }
            }
            4097 -> {
                if (data != null) {
                    warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse!!.name
                    // Batch-number rows show only when batching is on and the warehouse type is
                    // not "2", the same type that checkWarehouse treats as the shared warehouse.
                    findViewById<LinearLayout>(R.id.ll_batch_number).visibility = if (isBatchOn && warehouse!!.type != "2") View.VISIBLE else View.GONE
                    findViewById<View>(R.id.line_batch).visibility = if (isBatchOn && warehouse!!.type != "2") View.VISIBLE else View.GONE
                    // Runs after the warehouse is stored so the shared-warehouse notice checks the
                    // new choice.
                    checkWarehouse()
                }
            }
            4116 -> {
                if (data != null) {
                    var list = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                    if (isBoardSelectGood) {
                        // The selected goods replace only the plate at initPlatePosition; an empty
                        // plate list or an index past its end leaves every plate untouched, yet
                        // the adapter is still refreshed.
                        if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                            boardList[initPlatePosition].product.clear()
                            boardList[initPlatePosition].product.addAll(list)
                        }
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        goodsList.clear()
                        goodsList.addAll(list)
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                    }
                    initGoodsView()
                }
            }
            4167 -> {
                //调出库盒数列表
                if (isOpenMetarial)
                    purchaseOrderDetailPresenter.getBoxList()
            }
            Constant.REQUEST_CODE_EXTRA_CHARGE -> {
                if (data != null) {
                    var list = data.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
                    isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
                    // Share-fee mode is on when either the charge list or the extra-charge list
                    // turned it on, so both adapters get the OR of the two flags and not just the
                    // one this result carries.
                    purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
                    purchaseOrderGoodAdapter.notifyDataSetChanged()
                    agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    extraChargeList.clear()
                    extraChargeList.addAll(list)
                    // Shares are recomputed before the totals, because count() runs on the updated
                    // lists and the new share-fee state.
                    countShareFee()
                    count()
                }
            }
            4195 -> {
                if (data != null) {
                    var list = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
                    isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
                    // Mirrors the extra-charge branch: the OR keeps share-fee mode on while the
                    // extra-charge side still has it enabled.
                    purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
                    purchaseOrderGoodAdapter.notifyDataSetChanged()
                    agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    chargeList.clear()
                    chargeList.addAll(list)
                    countShareFee()
                    count()
                }
            }
            188 -> {
                //图片选择结果回调
                var list = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                if (list.isNotEmpty() && list.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(list)
                    // Only a non-empty selection replaces the previous images; uploading starts
                    // from index 0.
                    purchaseOrderDetailPresenter.uploadImageData(0, getImagePath(0))
                }
            }
            4179 -> if (resultCode == Activity.RESULT_OK)
                onLoad()
            // Printing resumes only when the settings screen reports a connection; otherwise
            // nothing is printed.
            4149 -> if (data != null && data.getBooleanExtra("intent_printer_connecting", false))
                print()
            4357 -> if (resultCode == Activity.RESULT_OK)
                onLoad()
            4421 -> if (resultCode == Activity.RESULT_OK)
                onLoad()
            4472 -> if (data != null) {
                carType = data.getSerializableExtra("data") as CarType
                findViewById<TextView>(R.id.tv_car_type).text = carType?.vehicleTypeDescr1
            }
        }

    }

    /**
     * Returning false disables loading on resume, so the screen reloads only through onLoad calls
     * made on OK results.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_purchase_order_detail
    }

    /**
     * 检查仓库
     */
    private fun checkWarehouse() {
        if (warehouse != null) {
            // The shared-warehouse notice appears each time until the user taps "不再提醒", which
            // stores the preference that suppresses it.
            if (warehouse!!.type == "2" && !SpUtils.getBoolean(Constant.SP_SHOW_COMMON_WAREHOUSE_DIALOG, false)) {
                CommonConfirmDialog2.Builder(this)
                        .content("您当前选择的仓库为公库，提交采购单后不可修改和撤销，如需修改可暂存为草稿。")
                        .negativeText("不再提醒")
                        .positiveText("知道了")
                        .onNegative { SpUtils.put(Constant.SP_SHOW_COMMON_WAREHOUSE_DIALOG, true) }
                        .show()
            }
        }
    }

    fun showExtensionDialog(share: ShareExtensionEntity) {
    }
}
