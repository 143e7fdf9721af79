/*
 * Sends business records (sales orders, account logs, returns, purchases, transfers, stock checks
 * and more) to one of several printer paths, picked by a printer type code and by stored
 * preferences. Most public methods first ask checkBluetoothEnable whether the configured link is
 * usable; in network mode that check may itself start a connection and refuse the current call.
 * Sales order methods repeat the print for a copy count taken from the print settings, and copy i
 * uses entry i-1 of the settings list, so copies beyond the list length are skipped. Buffered
 * methods collect every byte first, then open the portable printer by device address, write and
 * close; printManyOther supplies that buffer for sales orders. State shared between calls lives
 * outside this object: stored preferences read through SpUtils and the connection state of
 * SaasSalesApp.getRtPrinter().
 */
package cn.evretra.android.saas.sales.util.pritf

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.text.TextUtils

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.AccountLogDetail
import cn.evretra.android.saas.sales.entity.AgentOrderDetail
import cn.evretra.android.saas.sales.entity.AllotOrderDetail
import cn.evretra.android.saas.sales.entity.AssemblyOrder
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.BuyPrintSetting
import cn.evretra.android.saas.sales.entity.BuyReturnDetail
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.entity.LoanDetailEntity
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.ShopDetail
import cn.evretra.android.saas.sales.entity.StockCheckDetail
import cn.evretra.android.saas.sales.entity.StockLossDetail
import cn.evretra.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.PrintRTHelper
import cn.evretra.android.saas.sales.util.SMPrintfHelper
import cn.evretra.android.saas.sales.util.YBXPrintfHelper

import com.rt.printerlibrary.enumerate.ConnectStateEnum

import java.io.UnsupportedEncodingException

/**
 * Entry points for printing each kind of document. Methods ending in RD go through the shared
 * PrintRTHelper connection held in SaasSalesApp.getRtPrinter(). They print only when that connection is
 * already up; otherwise they start a connect and print nothing on that call. The methods without
 * RD build a byte buffer and write it through PortablePrintUtil. Here type "C" selects
 * YBXPrintfHelper, "E" selects SMPrintfHelper, and other types send an empty buffer.
 */
object PrintManyUtil {

    //打印银迈
    fun printManyYM(context: Context, str: String?) {
        // The copy count comes from the stored sp_print_num preference, not from a settings bean.
        // Integer.parseInt throws NumberFormatException for an empty or non-numeric value, and
        // nothing here catches it, so the exception reaches the caller.
        val printNum = SpUtils.getString("sp_print_num")
        val num = Integer.parseInt(printNum)
        // Only a count above one uses the overload that takes the count. One, zero or a negative
        // value all fall to the overload without a count. For example, a stored "3" calls print
        // with 3, while "0" or "1" calls print(context, str).
        if (num > 1) {
            val printYMHelper = PrintYMHelper()
            printYMHelper.print(context, str, num)
        } else {
            val printYMHelper = PrintYMHelper()
            printYMHelper.print(context, str)
        }
    }

    //打印银迈
    fun printManyYMImage(context: Context, base64Data: String) {
        // A fresh PrintYMHelper is built on every call, and no helper instance is kept between
        // calls. Unlike printManyYM, no copy count is read for images.
        val printYMHelper = PrintYMHelper()
        printYMHelper.printImage(context, base64Data)
    }

    //打印银迈
    fun printManyYMImage(context: Context, base64Data: Array<String>) {
        // Hands the whole array to the array overload of printImage in one call, with no copy loop
        // and no stored copy count.
        val printYMHelper = PrintYMHelper()
        printYMHelper.printImage(context, base64Data)
    }

    //打印普通瑞德
    fun printManyRD(
        activity: Activity,
        printerType: String,
        salesOrder: SalesOrder?,
        printSet: SaleOrderPrintSettingAllEntity.PrintSetBean?,
        printTemplateId: String?,
        saleOrderPrintSettingEntity: List<SaleOrderPrintSettingEntity>
    ) {
        // A null printSet or a null printNum gives one copy. The count is read only from the
        // settings bean, never from sp_print_num. A count of zero or less makes the range 1..num
        // empty, so nothing is printed.
        val printNum = printSet?.printNum
        val num = printNum?.toInt() ?: 1
        // This network branch is chosen by the printerType argument, not by the stored
        // sp_printer_type. It checks the shared connection itself and never calls
        // checkBluetoothEnable, so no adapter or device checks run here.
        if (printerType == "F") {//网络打印
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                // Copy i uses settings entry i-1. Example: num 3 with two entries prints copies 1
                // and 2, and copy 3 is skipped because size >= i fails for i = 3. A null template
                // id skips every copy. Templates 5 and 6 do not use an entry, but they still need
                // the list to have at least i entries.
                for (i in 1..num) {
                    if (saleOrderPrintSettingEntity.size >= i && printTemplateId != null) {
                        when (printTemplateId) {
                            "3" -> PrintRTHelper.getInstance().printSell(activity, salesOrder, printSet, saleOrderPrintSettingEntity[i - 1])
                            "2" -> PrintRTHelper.getInstance().printSellTemplateSecond(activity, salesOrder, printSet, saleOrderPrintSettingEntity[i - 1])
                            "4" -> {
                                // Template 4 picks its helper and entry by copy number rather than
                                // by i-1: the third template with entry 0, the fourth with entry
                                // 1, printSell with entry 2, then the second template with entry
                                // 3. Copies 5 and above match no case and print nothing on this
                                // path.
                                if (i == 1) {
                                    PrintRTHelper.getInstance().printSellTemplateThird(activity, salesOrder, printSet, saleOrderPrintSettingEntity[0])
                                } else if (i == 2) {
                                    PrintRTHelper.getInstance().printSellTemplateFourth(activity, salesOrder, printSet, saleOrderPrintSettingEntity[1])
                                }else if (i == 3) {
                                    PrintRTHelper.getInstance().printSell(activity, salesOrder, printSet,saleOrderPrintSettingEntity[2])
                                }else if (i == 4) {
                                    PrintRTHelper.getInstance().printSellTemplateSecond(activity, salesOrder, printSet,saleOrderPrintSettingEntity[3])
                                }
                            }
                            "5" -> PrintRTHelper.getInstance()
                                .printSellTemplateFifth(activity, salesOrder, printSet)

                            "6" -> PrintRTHelper.getInstance()
                                .printSellTemplateSixth(activity, salesOrder, printSet)
                            "7" -> PrintRTHelper.getInstance()
                                .printMergeSell(activity, salesOrder, printSet,saleOrderPrintSettingEntity[i - 1])
                        }
                    }
                }
            } else {

                // The IP and port are read from stored preferences at call time, so a changed
                // setting applies to the next attempt without restarting anything here.
                try {
                    PrintRTHelper.getInstance()
                        .connect(
                            activity,
                            SpUtils.getString("sp_print_ip"),
                            SpUtils.getString("sp_print_port")
                        )
                } catch (e: UnsupportedEncodingException) {
                    // Catch clauses are tried in order. This narrower clause must stay above the
                    // Exception clause, or its encoding message would never be shown.
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    // Only the generic failure sends the user to the settings screen. An encoding
                    // failure shows a toast and stays on the current screen.
                    PrintfSettingActivity.startActivity(activity)
                }
            }

        } else {
            // The device is looked up before any checks and may be null. In Bluetooth mode
            // checkBluetoothEnable reports a null adapter or device with a toast and returns
            // false, so the print code below is never reached with them.
            val bluetoothAdapter = BluetoothUtil.getBTAdapter()
            val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
            if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
                // The connection is tested again here because, in Bluetooth mode,
                // checkBluetoothEnable checks only the adapter, the stored type and the device,
                // never the printer's connection state.
                if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                    // As in the network branch, copies beyond the number of setting entries are
                    // skipped.
                    for (i in 1..num) {
                        if (saleOrderPrintSettingEntity.size >= i && printTemplateId != null) {
                            when (printTemplateId) {
                                "3" -> PrintRTHelper.getInstance().printSell(activity, salesOrder, printSet, saleOrderPrintSettingEntity[i - 1])
                                "2" -> PrintRTHelper.getInstance().printSellTemplateSecond(activity, salesOrder, printSet, saleOrderPrintSettingEntity[i - 1])
                                "4" -> {
                                    if (i == 1) {
                                        PrintRTHelper.getInstance().printSellTemplateThird(activity, salesOrder, printSet, saleOrderPrintSettingEntity[0])
                                    } else if (i == 2) {
                                        PrintRTHelper.getInstance().printSellTemplateFourth(activity, salesOrder, printSet, saleOrderPrintSettingEntity[1])
                                    }else if (i == 3) {
                                        PrintRTHelper.getInstance().printSell(activity, salesOrder, printSet, saleOrderPrintSettingEntity[2])
                                    }else if (i == 4) {
                                        PrintRTHelper.getInstance().printSellTemplateSecond(activity, salesOrder, printSet, saleOrderPrintSettingEntity[3])
                                    }
                                }
                                "5" -> PrintRTHelper.getInstance()
                                        .printSellTemplateFifth(activity, salesOrder, printSet)
                                "6" -> PrintRTHelper.getInstance()
                                        .printSellTemplateSixth(activity, salesOrder, printSet)
                                "7" -> PrintRTHelper.getInstance()
                                        .printMergeSell(activity, salesOrder, printSet,saleOrderPrintSettingEntity[i - 1])
                            }
                        }
                    }
                } else {
                    // This else runs only in Bluetooth mode. In network mode checkBluetoothEnable
                    // returns true only once the shared printer is connected, so the test above
                    // has already passed. In Bluetooth mode a true result means the device was
                    // found.
                    try {
                        //连接蓝牙
                        PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        ToastUtils.show("编码错误！")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.show("连接失败，请重新连接！")
                        // This branch passes 4149 to PrintfSettingActivity.startActivity, while
                        // the network branch of this method starts the screen without that
                        // argument.
                        PrintfSettingActivity.startActivity(activity, 4149)
                    }
                }
            }
        }
    }

    //多笔订单打印普通瑞德
    @Throws(UnsupportedEncodingException::class)
    fun printManyMultiSell(
        activity: Activity,
        printerType: String,
        salesOrderList: List<SalesOrder>,
        printSet: SaleOrderPrintSettingAllEntity.PrintSetBean?,
        printTemplateId: String?,
        saleOrderPrintSettingEntity: List<SaleOrderPrintSettingEntity>
    ) {
        // The copy count follows the same rule as printManyRD: one copy when the bean or its
        // printNum is null, and none when the value is zero or less.
        val printNum = printSet?.printNum
        val num = printNum?.toInt() ?: 1
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        // There is no separate network branch. In network mode checkBluetoothEnable returns true
        // only when the shared printer is connected, and the connected test below then prints
        // through the same PrintRTHelper.
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                // The copy loop wraps the order loop, so output is grouped by round. With orders A
                // and B and num 2 the sequence is A, B, A, B, and both orders in a round use
                // settings entry i-1.
                for (i in 1..num) {
                    if (saleOrderPrintSettingEntity.size >= i) {
                        salesOrderList.forEach {
                            if (printTemplateId != null) {
                                // Only ids 2 to 6 have cases here. Any other id, including 7,
                                // prints nothing for that order. Template 4 again maps copies 1 to
                                // 4 to fixed entries 0 to 3.
                                when (printTemplateId) {
                                    "3" -> PrintRTHelper.getInstance().printSell(activity, it, printSet, saleOrderPrintSettingEntity[i - 1])
                                    "2" -> PrintRTHelper.getInstance().printSellTemplateSecond(activity, it, printSet, saleOrderPrintSettingEntity[i - 1])
                                    "4" -> {
                                        if (i == 1) {
                                            PrintRTHelper.getInstance().printSellTemplateThird(activity, it, printSet, saleOrderPrintSettingEntity[0])
                                        } else if (i == 2) {
                                            PrintRTHelper.getInstance().printSellTemplateFourth(activity, it, printSet, saleOrderPrintSettingEntity[1])
                                        }else if (i == 3) {
                                            PrintRTHelper.getInstance().printSell(activity, it, printSet,saleOrderPrintSettingEntity[2])
                                        }else if (i == 4) {
                                            PrintRTHelper.getInstance().printSellTemplateSecond(activity, it, printSet,saleOrderPrintSettingEntity[3])
                                        }
                                    }
                                    "5" -> PrintRTHelper.getInstance()
                                            .printSellTemplateFifth(activity, it, printSet)
                                    "6" -> PrintRTHelper.getInstance()
                                            .printSellTemplateSixth(activity, it, printSet)
                                }
                            }
                        }
                    }
                }
            } else {
                // As in printManyRD, this connect branch is reached only in Bluetooth mode with a
                // non-null device. The orders are not printed on this call.
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity, 4149)
                }
            }
        }
    }

    //打印合并挂账单模板瑞德
    @Throws(UnsupportedEncodingException::class)
    fun printManyMergePrintTemplate(
            activity: Activity,
            mergeCashPrintDetail: SalesOrder,
            printerType: String,
            printSet: SaleOrderPrintSettingAllEntity.PrintSetBean?,
            saleOrderPrintSettingEntity: List<SaleOrderPrintSettingEntity>
    ) {
        // Only printer types B and C are handled. Any other type returns without printing,
        // connecting or showing a message.
        when (printerType) {
            "B" -> {
                // The copy count and the adapter lookup happen inside the B branch only, because
                // the C branch delegates and reads them itself.
                val printNum = printSet?.printNum
                val num = printNum?.toInt() ?: 1
                val bluetoothAdapter = BluetoothUtil.getBTAdapter()
                val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
                if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
                    if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                        for (i in 1..num) {
                            if (saleOrderPrintSettingEntity.size >= i) {
                                // Every copy uses printMergeSell with its own settings entry. With
                                // num 2 and one entry, only copy 1 prints.
                                PrintRTHelper.getInstance().printMergeSell(activity, mergeCashPrintDetail, printSet, saleOrderPrintSettingEntity[i - 1])
                            }
                        }
                    } else {
                        try {
                            //连接蓝牙
                            PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            ToastUtils.show("编码错误！")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.show("连接失败，请重新连接！")
                            PrintfSettingActivity.startActivity(activity, 4149)
                        }
                    }
                }
            }
            "C" -> {
                // Type C reuses the buffered sales path with template id 7. printManyOther maps
                // that id to YBXPrintfHelper.printMergeTemplate, and printOrderDetail opens and
                // closes the portable printer for this one job.
                printOrderDetail(activity, mergeCashPrintDetail, printerType, printSet, "7", saleOrderPrintSettingEntity)
            }
        }
    }

    //打印瑞德图片
    fun printRDImage(context: Context, base64Data: Array<String>) {
        // As in printManyYM, the count must parse as an integer from sp_print_num. A value of zero
        // or less prints nothing, because 1..num is then empty.
        val printNum = SpUtils.getString("sp_print_num")
        val num = Integer.parseInt(printNum)
        for (i in 1..num) {
            // No connection or Bluetooth check runs before this call. The full image array is
            // handed to printSell once per copy.
            PrintRTHelper.getInstance().printSell(context, base64Data)
        }
    }

    fun printManyOther(
        salesOrder: SalesOrder?,
        type: String,
        printSet: SaleOrderPrintSettingAllEntity.PrintSetBean?,
        printTemplateId: String?,
        saleOrderPrintSettingEntity: List<SaleOrderPrintSettingEntity>
    ): ArrayList<Byte> {
        // A null bean or null printNum gives one copy. The bytes for all copies go into one list,
        // so the caller sends them as a single stream with the copies back to back.
        val printNum = printSet?.printNum
        val num = printNum?.toInt() ?: 1
        val listAll = ArrayList<Byte>()
        // printInfo is assigned in every branch before it is read. The C and E branches test it
        // for null, and the else branch's empty array is never appended.
        var printInfo: ByteArray?
        for (i in 1..num) {
            if (saleOrderPrintSettingEntity.size >= i) {
                // Copy i is built only while the settings list has at least i entries, the same
                // rule the PrintRTHelper paths use.
                when (type) {
                    "C" -> {
                        // A null or unmatched template id assigns null, so that copy adds no bytes
                        // and the loop moves on to the next copy.
                        when (printTemplateId) {
                            "3" -> printInfo = YBXPrintfHelper
                                    .printfSell(salesOrder, printSet, saleOrderPrintSettingEntity[i - 1])
                            "2" -> printInfo = YBXPrintfHelper
                                    .printfSellTemplateSecond(salesOrder, printSet, saleOrderPrintSettingEntity[i - 1])

                            "4" -> if (i == 1) {
                                // Unlike the PrintRTHelper paths, template 4 keeps printing past
                                // four copies, because copy 5 and later fall to the final else.
                                // Example: num 6 with six entries gives third, fourth, printfSell,
                                // second, third, third, and every third-template copy uses entry
                                // 0.
                                printInfo = YBXPrintfHelper.printSellTemplateThird(salesOrder, printSet, saleOrderPrintSettingEntity[0])
                            } else if (i == 2){
                                printInfo = YBXPrintfHelper.printSellTemplateFourth(salesOrder, printSet, saleOrderPrintSettingEntity[1])
                            }else if (i == 3){
                                printInfo = YBXPrintfHelper.printfSell(salesOrder, printSet, saleOrderPrintSettingEntity[2])
                            }else if (i == 4){
                                printInfo = YBXPrintfHelper.printfSellTemplateSecond(salesOrder, printSet, saleOrderPrintSettingEntity[3])
                            }else {
                                printInfo = YBXPrintfHelper.printSellTemplateThird(salesOrder, printSet, saleOrderPrintSettingEntity[0])
                            }

                            "7" -> printInfo = YBXPrintfHelper
                                    .printMergeTemplate(salesOrder, printSet, saleOrderPrintSettingEntity[i - 1])
                            else -> printInfo = null
                        }

                        // A formatter returning null adds nothing, so one failed copy does not
                        // stop the remaining copies from being built.
                        if (printInfo != null) {
                            listAll.addAll(printInfo.asList())
                        }
                    }
                    "E" -> {
                        // Type E ignores printTemplateId and printSet. Every copy goes through
                        // SMPrintfHelper.printfSell with that copy's settings entry.
                        printInfo = SMPrintfHelper.printfSell(salesOrder, saleOrderPrintSettingEntity[i - 1])
                        if (printInfo != null) {
                            listAll.addAll(printInfo.asList())
                        }
                    }
                    else -> printInfo = byteArrayOf()
                }
            }
        }
        // The list is empty when no copy produced bytes: an empty settings list, a count of zero
        // or less, an unmatched template, or a type other than C and E.
        return listAll
    }

    fun printOrderDetail(activity: Activity, salesOrder: SalesOrder, type: String,printSet: SaleOrderPrintSettingAllEntity.PrintSetBean?, printTemplateId: String?, saleOrderPrintSettingEntity: List<SaleOrderPrintSettingEntity>) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // opened records whether OpenPrinter succeeded. The finally block therefore closes
            // only a port this call opened, and the early return after a failed open leaves the
            // flag false.
            var opened = false
            try {
                // In network mode, checkBluetoothEnable can return true without a device, and
                // bluetoothDevice is then null here. The resulting exception is reported by the
                // catch below.
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                opened = true

                // Here the buffer is built after the printer is open, while the single-document
                // methods below build it before opening. An exception while building still reaches
                // the finally block, which closes the port.
                val listAll = printManyOther(salesOrder, type, printSet, printTemplateId, saleOrderPrintSettingEntity)

                ToastUtils.showShort("打印中，请稍后...")
                // Bytes go out through one SPPWrite call each, boxed with Byte.valueOf, whereas
                // the other buffered methods pass the whole list in one call. An empty list writes
                // nothing, but the port is still opened and closed.
                for (b in listAll) {
                    PortablePrintUtil.SPPWrite(java.lang.Byte.valueOf(b))
                }
                // SPPClose runs in the finally block once the printer has been opened.
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("打印失败，请重新打印！")
            } finally {
                if (opened) PortablePrintUtil.SPPClose()
            }
        }
    }

    //打印账目明细瑞德
    @Throws(UnsupportedEncodingException::class)
    fun printAccountLogDetailRD(activity: Activity, detail: AccountLogDetail, shopDetail: ShopDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The account log and shop detail go straight to PrintRTHelper. There is no copy loop,
            // so each call makes exactly one helper call when the printer is connected.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printAccountLogDetail(activity, detail, shopDetail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    // This path opens the settings screen without the 4149 argument used by the
                    // sales order methods.
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印账目明细
    fun printAccountLogDetail(activity: Activity, detail: AccountLogDetail, type: String, shopDetail: ShopDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo: ByteArray? = null
                // Types C and E each have their own formatter. Any other type leaves printInfo
                // null, and an empty list is still written after the printer is opened.
                when (type) {
                    "C" -> //打印账目明细
                        printInfo = YBXPrintfHelper.printAccountLogDetail(detail, shopDetail)
                    "E" -> {
                        printInfo = SMPrintfHelper.printAccountLogDetail(detail, shopDetail)

                    }
                    else -> {
                    }
                }
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                // The !! relies on checkBluetoothEnable returning true only with a device. In
                // network mode that does not hold, and the NullPointerException is reported by
                // the catch below.
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                // The toast is shown only after OpenPrinter returns true. On a failed open, the
                // helper's ErrorMessage is shown instead and nothing is written.
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("打印失败，请重新打印！")
            }
        }
    }

    //打印退货明细
    @Throws(UnsupportedEncodingException::class)
    fun printBoxReturnDetailRD(activity: Activity, detail: ReturnBoxDetail, shopDetail: ShopDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The returned-box detail is printed with the shop detail on an existing connection.
            // Otherwise a Bluetooth connect is started, and the document is not printed on this
            // call.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printBoxReturnDetail(activity, detail, shopDetail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印报损订单
    fun printStockLossRD(activity: Activity, detail:StockLossDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // Stock loss printing takes only the detail, with no settings bean or shop detail, so
            // its layout comes wholly from PrintRTHelper.printStockLoss.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printStockLoss(activity, detail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印报损订单
    fun printStockLoss(activity: Activity, detail:StockLossDetail, type: String) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo : ByteArray? = null
                // Only type C has a formatter here. For any other type the list stays empty, and
                // an empty write is still sent after the printer opens.
                if (type == "C") printInfo = YBXPrintfHelper.printfStockLoss(detail)
                if (printInfo != null) listAll.addAll(printInfo.asList())
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //打印赠品订单
    fun printGiveOrderRD(activity: Activity, detail: SalesOrder) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The gift order is a SalesOrder, but it goes to printGiveOrder rather than to the
            // template logic used by printManyRD, so no copy count or template id applies.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printGiveOrder(activity, detail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印赠品订单
    fun printGiveOrder(activity: Activity, detail: SalesOrder, type: String) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo : ByteArray? = null
                // Only type C builds bytes, through YBXPrintfHelper.printfGiveOrder. Other types
                // open the printer and send an empty list.
                if (type == "C") printInfo = YBXPrintfHelper.printfGiveOrder(detail)
                if (printInfo != null) listAll.addAll(printInfo.asList())
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //打印借货订单
    fun printLoanRD(activity: Activity, detail: LoanDetailEntity) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // Loan documents print on an existing connection. A failed connect opens settings
            // without the 4149 argument.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printLoan(activity, detail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印借货订单
    fun printLoan(activity: Activity, detail: LoanDetailEntity, type: String) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo : ByteArray? = null
                // Only type C has a loan formatter. The bytes are copied into listAll before the
                // printer is opened, so a formatter exception ends the call before any port is
                // opened.
                if (type == "C") printInfo = YBXPrintfHelper.printfLoan(detail)
                if (printInfo != null) listAll.addAll(printInfo.asList())
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //打印退货明细
    fun printBoxReturnDetail(activity: Activity, detail: ReturnBoxDetail, type: String, shopDetail: ShopDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo: ByteArray? = null
                // Returned-box details have both a C formatter from YBXPrintfHelper and an E
                // formatter from SMPrintfHelper. Every other type sends an empty list.
                when (type) {
                    "C" -> //打印退货明细
                        printInfo = YBXPrintfHelper.printBoxReturnDetail(detail, shopDetail)
                    "E" -> {
                        printInfo = SMPrintfHelper.printBoxReturnDetail(detail, shopDetail)

                    }
                    else -> {
                    }
                }
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }


    //打印采购单瑞德
    @Throws(UnsupportedEncodingException::class)
    fun printBuyDetailRD(activity: Activity, buyOrderDetail: BuyOrderDetail, buyPrintSetting: BuyPrintSetting) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The purchase order prints with its BuyPrintSetting, so layout options come from that
            // object rather than from the sales print settings.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printBuy(activity, buyOrderDetail, buyPrintSetting)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印采购单
    fun printBuyDetail(activity: Activity, detail: BuyOrderDetail, type: String, setting: BuyPrintSetting) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo: ByteArray? = null
                // Only type C uses the purchase formatter, and it receives the same
                // BuyPrintSetting that the RD path passes to PrintRTHelper.
                when (type) {
                    "C" -> //打印采购单
                        printInfo = YBXPrintfHelper.printBuy(detail, setting)
                    else -> {
                    }
                }
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //打印代销订单瑞德
    fun printAgentDetailRD(activity: Activity, agentOrderDetail: AgentOrderDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // A failed connect here opens settings with 4149, matching the sales order methods
            // rather than the other single-document RD methods.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printSellAgent(activity, agentOrderDetail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity, 4149)
                }
            }
        }
    }

    //打印代销订单
    fun printAgentDetail(activity: Activity, agentOrderDetail: AgentOrderDetail, type: String) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                // java.util.ArrayList is the same class that Kotlin's ArrayList names on the JVM,
                // so this buffer behaves like the ones in the other methods.
                val listAll = java.util.ArrayList<Byte>()
                var printInfo: ByteArray? = null
                when (type) {
                    "C" -> //打印代销单
                        printInfo = YBXPrintfHelper.printAgentDetail(agentOrderDetail)
                    else -> {
                    }
                }
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //打印调拨订单瑞德
    fun printAllotDetailRD(activity: Activity, agentOrderDetail: AllotOrderDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The transfer detail goes to PrintRTHelper.printAllocation. Like the agent path, a
            // failed connect opens settings with 4149.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printAllocation(activity, agentOrderDetail)

            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity, 4149)
                }
            }
        }
    }

    //打印调拨订单
    fun printAllotDetail(activity: Activity, agentOrderDetail: AllotOrderDetail, type: String) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = java.util.ArrayList<Byte>()
                var printInfo: ByteArray? = null
                // Only type C builds transfer bytes. Other types still open the printer and send
                // an empty list.
                when (type) {
                    "C" -> //打印调拨单
                        printInfo = YBXPrintfHelper.printAllotDetail(agentOrderDetail)
                    else -> {
                    }
                }
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //******** 打印采购退货订单瑞德 */
    fun printPurchaseReturnDetailRD(activity: Activity, buyOrderDetail: BuyReturnDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The purchase return prints through printPurchaseReturnOrder on an existing
            // connection. Otherwise a Bluetooth connect starts, and a generic failure opens
            // settings with 4149.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printPurchaseReturnOrder(activity, buyOrderDetail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity, 4149)
                }
            }
        }
    }

    //******** 打印采购退货订单 */
    fun printPurchaseReturnDetail(activity: Activity, buyOrderDetail: BuyReturnDetail, type: String) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo: ByteArray? = null
                // Only type C builds purchase return bytes, through
                // YBXPrintfHelper.printPurchaseReturnOrder.
                when (type) {
                    "C" -> //打印采购退货单
                        printInfo = YBXPrintfHelper.printPurchaseReturnOrder(buyOrderDetail)
                    else -> {
                    }
                }
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //******** 打印拆包订单瑞德 */
    fun printSplitOrderDetailRD(activity: Activity, buyOrderDetail: SplitOrderDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The split order prints on an existing connection. A generic connect failure opens
            // settings with 4149.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printSplitOrder(activity, buyOrderDetail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity, 4149)
                }
            }
        }
    }

    //******** 打印拆包订单 */
    fun printSplitOrderDetail(activity: Activity, buyOrderDetail: SplitOrderDetail, type: String) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo: ByteArray? = null
                // Only type C builds split order bytes. Any other type opens the printer and sends
                // an empty list.
                when (type) {
                    "C" -> //打印拆包单
                        printInfo = YBXPrintfHelper.printSplitOrder(buyOrderDetail)
                    else -> {
                    }
                }
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //******** 打印组合打印订单 */
    fun printAssemblyOrder(activity: Activity, detail: AssemblyOrder, type: String) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = ArrayList<Byte>()
                var printInfo: ByteArray? = null
                // Only type C builds assembly order bytes, through
                // YBXPrintfHelper.printfAssemblyOrder. Other types send an empty list.
                when (type) {
                    "C" -> //打印组合单
                        printInfo = YBXPrintfHelper.printfAssemblyOrder(detail)
                    else -> {
                    }
                }
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //******** 打印组合打印订单 瑞德*/
    fun printAssemblyOrderRD(activity: Activity, detail: AssemblyOrder) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The assembly order prints through PrintRTHelper on an existing connection. A failed
            // connect opens settings without the 4149 argument.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printAssemblyOrder(activity, detail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印货款明细订单 瑞德
    fun printAgentLogDetailRD(activity: Activity, detail: AgentSettledDetailEntity?) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // detail may be null, and it is passed to printAgentLogDetail unchanged. This method
            // does no null check of its own before printing.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printAgentLogDetail(activity, detail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印客户日志订单 瑞德
    fun printCustomerLogRD(activity: Activity, logList: ArrayList<CustomerDoc>?, customerName: String?) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The log list and customer name may both be null, and they are passed unchanged to
            // PrintRTHelper.printCustomerLog on an existing connection.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printCustomerLog(activity, logList, customerName)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    //打印客户日志订单
    fun printCustomerLog(activity: Activity, logList: ArrayList<CustomerDoc>?, customerName: String?) {

        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            try {
                val listAll = java.util.ArrayList<Byte>()
                // No printer type parameter exists here, so this method always formats with
                // YBXPrintfHelper, whatever printer is configured. The nullable list and name are
                // handed over unchanged.
                val printInfo = YBXPrintfHelper.printCustomerLog(logList, customerName)
                if (printInfo != null) {
                    listAll.addAll(printInfo.asList())
                }
                if (!PortablePrintUtil.OpenPrinter(bluetoothDevice!!.address)) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(listAll)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    //打印盘点订单 瑞德
    fun printCheckOrderDetailRD(activity: Activity,checkDetail: StockCheckDetail) {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        if (checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)) {
            // The stock check detail prints on an existing connection. A generic connect failure
            // opens settings with 4149.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                PrintRTHelper.getInstance().printCheckOrder(activity, checkDetail)
            } else {
                try {
                    //连接蓝牙
                    PrintRTHelper.getInstance().connect(activity, bluetoothDevice)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity, 4149)
                }
            }
        }
    }

    /**
     * Decides whether a caller may go on printing. In network mode it returns true only when the
     * shared printer is already connected; otherwise it starts a connect to the stored IP and port
     * and returns false. In Bluetooth mode it checks, in order, that the adapter exists, is
     * enabled, a printer type is stored and a device was found. The first failed check shows a
     * toast, opens settings with 4149 and returns false.
     */
    fun checkBluetoothEnable(activity: Activity, bluetoothAdapter: BluetoothAdapter?, device: BluetoothDevice?): Boolean {
        val printType = SpUtils.getString("sp_printer_type")
        // The isEmpty test adds nothing to the equality with F. Any stored type other than F,
        // including an empty one, goes to the Bluetooth checks.
        if (!TextUtils.isEmpty(printType) && printType == "F") {
            if (ConnectStateEnum.Connected != SaasSalesApp.getRtPrinter().connectState) {
                try {
                    PrintRTHelper.getInstance()
                        .connect(
                            activity,
                            SpUtils.getString("sp_print_ip"),
                            SpUtils.getString("sp_print_port"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
                // false is returned whether or not the connect attempt threw, so no caller prints
                // on the call that started a network connect.
                return false
            }
        } else {
            // The order of these checks decides which message appears. With no adapter, the user
            // sees the first message even if no printer type is stored either.
            if (bluetoothAdapter == null) {
                ToastUtils.show("请打开蓝牙！")
                PrintfSettingActivity.startActivity(activity, 4149)
                return false
            }
            if (!bluetoothAdapter.isEnabled) {
                ToastUtils.show("请连接蓝牙！")
                PrintfSettingActivity.startActivity(activity, 4149)
                return false
            }
            // This check is reached with an empty stored type. Any non-empty type other than F,
            // such as B, C or E, passes it.
            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                ToastUtils.show("请选择打印机")
                PrintfSettingActivity.startActivity(activity, 4149)
                return false
            }
            if (device == null) {
                ToastUtils.show("没找到蓝牙！")
                PrintfSettingActivity.startActivity(activity, 4149)
                return false
            }
        }

        // true means either network mode with the shared printer connected, or Bluetooth mode with
        // an enabled adapter, a stored type and a found device. In network mode the device
        // argument is not checked and may be null.
        return true
    }
}
