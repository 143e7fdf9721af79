/*
 * Shows one stock-check order read-only, reusing the screen, lists and adapters inherited from
 * CheckAddActivity and adding printing. The start helper passes the order id as an intent extra.
 * onInit reads that id, locks the editable widgets, puts in non-edit adapters and shows only the
 * print button. onLoad fetches the order and updateView fills the four product lists from it. The
 * print button picks a print path from the stored printer type. For a Bluetooth printer that is
 * not yet connected, the print runs later in printerObserverCallback, once the connection
 * succeeds.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.checkx.CheckDetail
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.evretra.android.saas.sales.service.CheckService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsGroupNotEditAdapter
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsNotEditAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.PrintRTHelper
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.rt.printerlibrary.observer.PrinterObserver

import java.io.UnsupportedEncodingException

/**
 * Implementing PrinterObserver lets Bluetooth connection changes reach printerObserverCallback.
 * The class is open, and onInit checks for subclasses so they can keep the editable widgets.
 */
open class CheckDetailActivity : CheckAddActivity(), PrinterObserver {

    companion object {
        /**
         * The "checkId" key must match the one read in onInit. Launching without this helper
         * leaves the extra missing, and onInit then throws.
         */
        fun start(activity: Activity, checkId: String) {
            val intent = Intent(activity, CheckDetailActivity::class.java)
            intent.putExtra("checkId", checkId)
            activity.startActivity(intent)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "盘点单明细"
    }

    /**
     * Empty until onInit runs. Both loading and every print path send this id to the server.
     */
    var checkId: String = ""
    /**
     * True while a cloud print request is in flight, so repeated taps do not send duplicate print
     * jobs. onFinish clears it.
     */
    private var cloudPrintFlag = false

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // The !! throws if the activity was started without the extra.
        checkId = intent.getStringExtra("checkId")!!
        findViewById<LinearLayout>(R.id.vg_header).visibility = View.VISIBLE
        // Compares the exact runtime class, so subclasses skip this locking block but still get
        // the button setup below it.
        if (CheckDetailActivity::class.java == this::class.java){
            findViewById<LinearLayout>(R.id.vg_checker).isEnabled = false//检查人不可编辑
            findViewById<TextView>(R.id.tv_checker).hint = ""
            findViewById<ImageView>(R.id.iv_check_arrow).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vg_warehouse).isEnabled = false//盘点仓库不可编辑
            findViewById<TextView>(R.id.tv_warehouse).hint = ""
            findViewById<ImageView>(R.id.iv_warehouse_arrow).visibility = View.GONE

            //自动：商品信息不可编辑
            groupAdapter = CheckGoodsGroupNotEditAdapter(groupList)
            // The non-edit adapters wrap the same inherited lists, so the notifyDataSetChanged
            // calls in updateView refresh them.
            findViewById<RecyclerView>(R.id.rv_auto).adapter = groupAdapter
            findViewById<TextView>(R.id.tv_auto_header).setVisibility(View.INVISIBLE)
            // The header is invisible but keeps a 16dp height, which leaves a gap above the list.
            findViewById<TextView>(R.id.tv_auto_header).getLayoutParams().height = UiUtils.dp2px(16f)

            //手动：商品信息不可编辑
            findViewById<LinearLayout>(R.id.vg_manual).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vg_manual_agent_add).isEnabled = false
            findViewById<LinearLayout>(R.id.vg_manual_agent_arrow).visibility = View.GONE
            agentSelectedAdapter = CheckGoodsNotEditAdapter(agentSelectedList)
            findViewById<RecyclerView>(R.id.rv_manual_agent_goods).adapter = agentSelectedAdapter
            findViewById<LinearLayout>(R.id.vg_manual_self_batch_add).isEnabled = false
            findViewById<LinearLayout>(R.id.vg_manual_self_batch_arrow).visibility = View.GONE
            selfBatchSelectedAdapter = CheckGoodsNotEditAdapter(selfBatchSelectedList)
            findViewById<RecyclerView>(R.id.rv_manual_self_batch_goods).adapter = selfBatchSelectedAdapter
            findViewById<LinearLayout>(R.id.vg_manual_self_add).isEnabled = false
            findViewById<LinearLayout>(R.id.vg_manual_self_arrow).visibility = View.GONE
            selfSelectedAdapter = CheckGoodsNotEditAdapter(selfSelectedList)
            findViewById<RecyclerView>(R.id.rv_manual_self_goods).adapter = selfSelectedAdapter
        }

        // Draft and save are hidden for subclasses too, so this screen never submits changes.
        findViewById<Button>(R.id.btn_draft).visibility = View.GONE
        findViewById<Button>(R.id.btn_save).visibility = View.GONE
        findViewById<Button>(R.id.btn_print).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_print).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestPrint()
            }

        })
    }

    override fun onLoad() {
        // The request is bound to the activity's lifetime, so no result arrives after it is
        // destroyed. Loading and error states go through pageView.
        CheckService.getDetail(checkId).compose(ResponseTransformer.transform<CheckDetail>()).compose(this.bindUntilDestroy<CheckDetail>()).subscribe(object : HttpObserver<CheckDetail>() {
            override fun showPageView(): IPageView {
                return this@CheckDetailActivity.pageView
            }

            override fun onSucceed(order: CheckDetail?) {
                // A null body on success throws here.
                updateView(order!!)
            }
        })
    }

    /**
     * Fills the header first, then the product lists. The lists must be filled before setCheckData
     * and updateView() at the end run.
     */
    private fun updateView(order: CheckDetail) {
        findViewById<TextView>(R.id.tv_order_state).setText(order.stateName)
        findViewById<TextView>(R.id.tv_order_no).setText(String.format("单号：%s", order.order_no))
        //检查人信息
        setChecker(Employee(order.create_user_id, order.create_user_name))
        findViewById<TextView>(R.id.tv_checker).setText(order.check_user_name)
        //盘点仓库信息
        setWarehouse(Warehouse(order.warehouse_id ?: "", order.warehouse_name ?: ""))
        findViewById<TextView>(R.id.tv_date).setText(order.tdate)
        findViewById<TextView>(R.id.tv_warehouse).setText(order.warehouse_name)

        //自动
        groupList.clear()
        // Throws if products or auto is missing. Each list is cleared before refilling, so a
        // reload does not duplicate rows.
        groupList.addAll(order.products?.auto!!)
        //固定多单位商品：返回数量作为盘点数，数量恢复为盘点前数量
        groupList.forEach { group: CheckGoodsGroup ->
            group.products.forEach { goods: CheckGoods ->
                if (TransformUtil.isFixedMultiUnit(goods.isFixed)) {
                    // For fixed multi-unit goods, the server's number is the counted amount and
                    // beforeNumber is the stock. Example: number 5 and beforeNumber 3 give
                    // checkNumber 5 and number 3. The swap is one-way, so it must run only once on
                    // each freshly fetched order.
                    for (i in 0 until goods.unitList.size) {
                        goods.unitList[i].checkNumber=
                                goods.unitList[i].number
                        goods.unitList[i].number=
                                goods.unitList[i].beforeNumber
                    }
                }
            }
        }
        // Must come after the unit swap so the rows show the converted values.
        groupAdapter.notifyDataSetChanged()

        //代理商品
        agentSelectedList.clear()
        // Throws if manual, agent or its products is null. The same unit swap follows.
        agentSelectedList.addAll(order.products?.manual?.agent?.products!!)
        //固定多单位商品：返回数量作为盘点数，数量恢复为盘点前数量
        agentSelectedList.forEach { goods: CheckGoods ->
            if (TransformUtil.isFixedMultiUnit(goods.isFixed)) {
                for (i in 0 until goods.unitList.size) {
                    goods.unitList[i].checkNumber=
                            goods.unitList[i].number
                    goods.unitList[i].number=
                            goods.unitList[i].beforeNumber
                }
            }
        }
        agentSelectedAdapter.notifyDataSetChanged()

        //批量商品
        selfBatchSelectedList.clear()
        // Same null rule and unit swap for the batch list.
        selfBatchSelectedList.addAll(order.products?.manual?.selfBatch?.products!!)
        //固定多单位商品：返回数量作为盘点数，数量恢复为盘点前数量
        selfBatchSelectedList.forEach { goods: CheckGoods ->
            if (TransformUtil.isFixedMultiUnit(goods.isFixed)) {
                for (i in 0 until goods.unitList.size) {
                    goods.unitList[i].checkNumber=
                            goods.unitList[i].number
                    goods.unitList[i].number=
                            goods.unitList[i].beforeNumber
                }
            }
        }
        selfBatchSelectedAdapter.notifyDataSetChanged()

        //本公司商品
        selfSelectedList.clear()
        // Same null rule and unit swap for the company's own goods.
        selfSelectedList.addAll(order.products?.manual?.self?.products!!)
        //固定多单位商品：返回数量作为盘点数，数量恢复为盘点前数量
        selfSelectedList.forEach { goods: CheckGoods ->
            if (TransformUtil.isFixedMultiUnit(goods.isFixed)) {
                for (i in 0 until goods.unitList.size) {
                    goods.unitList[i].checkNumber=
                            goods.unitList[i].number
                    goods.unitList[i].number=
                            goods.unitList[i].beforeNumber
                }
            }
        }
        selfSelectedAdapter.notifyDataSetChanged()
        // Receives the raw product tree from the server response, after the loops above have
        // changed its units in place.
        setCheckData(order.products)
        updateView()
    }

    //点击打印按钮逻辑
    private fun requestPrint() {
        // The stored printer type chooses the print path: A, B and E are handled, and an empty
        // value sends the user to the printer settings.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(this)
        } else if (SpUtils.getString("sp_printer_type") == "A") {
            // For type A, the server returns print content as a string, and PrintYMHelper prints
            // it. The activity hosts the progress dialog.
            CheckService.printOrder(checkId).compose(bindUntilDestroy()).subscribe(object : HttpObserver<String>() {
                override fun showProgressDialog(): Context {
                    return this@CheckDetailActivity.activity
                }

                override fun onSucceed(t: String?) {
                    PrintYMHelper().print(this@CheckDetailActivity.activity, t)
                }
            })
        }else if (SpUtils.getString("sp_printer_type") == "B"){
            // A Bluetooth adapter that is turned off sends the user to the settings instead of
            // trying to connect.
            val mBluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (!mBluetoothAdapter.isEnabled) {
                ToastUtils.show("请连接蓝牙！")
                PrintfSettingActivity.startActivity(this)
                return
            }
            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                ToastUtils.show("请选择打印机")
                PrintfSettingActivity.startActivity(this)
                return
            }
            // BluetoothUtil looks for a paired device. Null means none was found, so the user is
            // sent to pair again.
            device = BluetoothUtil.getDevice(mBluetoothAdapter)
            //未找到已匹配的蓝牙设备
            if (device == null) {
                Toast.makeText(baseContext, "重新匹配蓝牙!", Toast.LENGTH_LONG).show()
                PrintfSettingActivity.startActivity(this)
                return
            }
            // If the printer is already connected, checkData prints at once. Otherwise connect
            // only starts the connection, and printing happens in printerObserverCallback when
            // state 1 arrives.
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter?.connectState) {
                PrintRTHelper.getInstance().printInventory(this, checkData, 1)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(this, device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                }catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    startActivity(Intent(this, PrintfSettingActivity::class.java))
                }
            }
        }else if (SpUtils.getString("sp_printer_type") == "E") {
            // For type E, the server performs the cloud print. The flag makes further taps return
            // until onFinish.
            if (cloudPrintFlag) {
                return
            }
            cloudPrintFlag = true
            PrintService.stockPartialCheckXpPrint(checkId)
                    .compose(ResponseTransformer.transform<Any>())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        // Success needs no local action because the printing is done on the server
                        // side.
                        override fun onSucceed(t: Any?) {}

                        override fun onFinish() {
                            cloudPrintFlag = false
                        }
                    })
        } else {
            // Any other stored printer type only shows a message.
            ToastUtils.show("暂不支持打印")
        }
    }

    /**
     * 监听打印机连接状态变化
     * @param printer 具体的打印机
     * @param state 连接状态，1 为连接成功
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        // The callback is ignored unless the stored type is B, so it cannot print when another
        // printer type is selected.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        // The callback may not run on the main thread, so the toast and the print call are posted
        // to the UI thread.
        runOnUiThread(object : Runnable {
            override fun run() {
                // Any state other than 1 counts as a failure. State 1 prints the checkData that
                // this screen holds.
                if (state != 1) {
                    ToastUtils.show("连接失败")
                } else {
                    PrintRTHelper.getInstance().printInventory(this@CheckDetailActivity, checkData, 1)
                }
            }
        })
    }

    /**
     * Returns true without calling super, so no menu items are inflated on this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Data read from the printer is ignored. The empty body only satisfies PrinterObserver.
     */
    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, data: ByteArray?) {
    }
}
