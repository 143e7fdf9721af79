package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import cn.evretra.android.common.util.DateUtils;
import cn.evretra.android.common.util.JsonUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.StringUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.AccountLogDetail;
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem;
import cn.evretra.android.saas.sales.entity.AgentOrderDetail;
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.evretra.android.saas.sales.entity.AllotOrderDetail;
import cn.evretra.android.saas.sales.entity.AllotOrderGoods;
import cn.evretra.android.saas.sales.entity.AllotPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.AssemblyOrder;
import cn.evretra.android.saas.sales.entity.BuyOrderDetail;
import cn.evretra.android.saas.sales.entity.BuyPrintSetting;
import cn.evretra.android.saas.sales.entity.BuyReturnDetail;
import cn.evretra.android.saas.sales.entity.CustomerDoc;
import cn.evretra.android.saas.sales.entity.CustomerDocProductEntity;
import cn.evretra.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.GoodsBuyReturnItem;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.GoodsReturnItem;
import cn.evretra.android.saas.sales.entity.LoanAccountEntity;
import cn.evretra.android.saas.sales.entity.LoanDetailEntity;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity;
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity;
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.entity.SalesOrderReturn;
import cn.evretra.android.saas.sales.entity.ShopDetail;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.entity.StatisticsDetail;
import cn.evretra.android.saas.sales.entity.StockCheckDetail;
import cn.evretra.android.saas.sales.entity.StockCheckGoods;
import cn.evretra.android.saas.sales.entity.StockLossDetail;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsData2;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsData;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup;
import cn.evretra.android.saas.sales.entity.log.AgentLogDetailProduct;
import cn.evretra.android.saas.sales.entity.log.AgentLogDetailProductSellDetail;
import cn.evretra.android.saas.sales.entity.log.AgentSettledDetailEntity;
import cn.evretra.android.saas.sales.entity.log.OtherAmount;
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail;
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods;
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;
import cn.evretra.android.saas.sales.util.rt.TimeRecordUtils;
import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.BarcodeStringPosition;
import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.EscBarcodePrintOritention;
import com.rt.printerlibrary.enumerate.QrcodeEccLevel;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.connect.WiFiFactory;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton helper that connects RT printers over Bluetooth or Wi-Fi, builds one ESC command
 * stream per receipt and sends it to the shared printer.
 */
public class PrintRTHelper {
    private static PrintRTHelper INSTANCE;
    private SaasSalesApp application;
    /**
     * Static, so the printer handle fetched once is reused by every instance of this helper. It is
     * filled only on the first call and is never refreshed here, so a printer swapped in the app
     * later is not picked up while this field is non-null.
     */
    private static UniversalPrinter rtPrinter;
    private ProgressDialog dialog;

    /**
     * Lazy creation without locking, so this is only single-instance when first called from one
     * thread.
     */
    public static PrintRTHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrintRTHelper();
        }
        return INSTANCE;
    }

    private PrintRTHelper() {

    }

    /**
     * 传入蓝牙printer连接
     *
     * @param context
     * @param btDev
     * @param pageWidth
     */
    public void connect(Context context, BluetoothDevice btDev, int pageWidth) {
        // The printer is fetched once from the app and kept in a static field, so every later call
        // reuses the same instance; context must be an Activity or the cast throws.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        //记录开始时间 ，并且是毫秒值
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        //连接蓝牙设备
        BluetoothEdrConfigBean configBean = new BluetoothEdrConfigBean(btDev);
        // pageWidth is not passed on; this overload connects exactly like the two-argument one
        // except that btDev is not checked for null.
        connectBluetooth(configBean);
    }

    /**
     * 传入wifi连接对象
     *
     * @param context
     * @param printerIp
     * @param port
     */
    public void connect(Context context, String printerIp, String port) {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        //记录开始时间 ，并且是毫秒值
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        //连接网口设备
        int temPort = Integer.parseInt(port);
        WiFiConfigBean configBean = new WiFiConfigBean(printerIp, temPort);
        connectWifi(configBean);
    }

    /**
     * 传入蓝牙printer连接
     *
     * @param context
     * @param btDev
     */
    public void connect(Context context, BluetoothDevice btDev) {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        //记录开始时间 ，并且是毫秒值
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        // With no device given, the user is sent to the printer settings screen instead of
        // connecting.
        if (btDev != null) {
            //连接蓝牙设备
            BluetoothEdrConfigBean configBean = new BluetoothEdrConfigBean(btDev);
            connectBluetooth(configBean);
        } else {
            Intent intent = new Intent(context, PrintfSettingActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 连接蓝牙设备
     */
    private void connectBluetooth(BluetoothEdrConfigBean bluetoothEdrConfigBean) {
        // The interface is attached to the shared printer before the worker thread starts, so
        // connect() runs on the transport chosen here; calling again replaces the interface of the
        // one static printer.
        PrinterInterface printerInterface = new BluetoothFactory().create();
        printerInterface.setConfigObject(bluetoothEdrConfigBean);
        rtPrinter.setPrinterInterface(printerInterface);
        // Connecting blocks, so it runs on a new thread; failures are only printed, and the caller
        // gets no result or callback.
        new Thread() {
            @Override
            public void run() {
                try {
                    rtPrinter.connect(bluetoothEdrConfigBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 连接网口设备
     */
    private void connectWifi(WiFiConfigBean wiFiConfigBean) {
        PrinterInterface printerInterface = new WiFiFactory().create();
        printerInterface.setConfigObject(wiFiConfigBean);
        rtPrinter.setPrinterInterface(printerInterface);
        new Thread() {
            @Override
            public void run() {
                try {
                    rtPrinter.connect(wiFiConfigBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * The context must be an Activity, because it is cast to one to reach the application.
     * StatisticsDetail must carry a shop and open data, since those are dereferenced without null
     * checks. Text is encoded as GBK, so characters outside that charset can throw
     * UnsupportedEncodingException.
     */
    public void printSell2(Context context, StatisticsDetail statisticsDetail) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            // The cast to Activity fails with ClassCastException for a non-Activity context, but
            // only on the first call while rtPrinter is still null.
            application =  (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        //创建EscCmd
        EscFactory escFactory = new EscFactory();
        EscCmd escCmd = escFactory.create();

        // The header command goes first so the printer starts from its default state before the
        // charset and text settings that follow.
        escCmd.append(escCmd.getHeaderCmd());
        // The charset must be set before any getTextCmd call, because each text command is encoded
        // when it is created. Chinese labels built before this line would be encoded wrongly.
        escCmd.setChartsetName("GBK");
        escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));

        // One TextSetting is reused for the whole report. Every section therefore resets align,
        // bold and double size itself instead of relying on what the previous section left.
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Align 1 centres the title. Align 0 is used below for left-aligned rows.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // If the company name was never saved, the title starts with whatever SpUtils returns for
        // a missing key.
        escCmd.append(escCmd.getTextCmd(textSetting,SpUtils.getString("sp_company_name")+"经营日报表"));

        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getLFCRCmd());
        //设置小票左对齐
        textSetting.setAlign(1);
        // Only the second call counts, so the separator and header lines are left-aligned.
        textSetting.setAlign(0);
        //取消倍高倍宽
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // This separator has no line feed after it. It is 48 dashes, which is taken to fill one
        // printed line and wrap the following text onto the next line.
        escCmd.append(escCmd.getTextCmd(textSetting,
                "------------------------------------------------"));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("门店：%s",statisticsDetail.getShop().getName())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("操作人：%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("结账时间：%s",statisticsDetail.getOpenData().getEndDate())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("打印时间：%s",new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(System.currentTimeMillis())))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("营业日期：%s",statisticsDetail.getOpenData().getTdate())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("营业时长：%s",statisticsDetail.getOpenData().getOpenTimeLong())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // Centres the first section title. Each section sets its own align and size again, so the
        // order of sections can change freely.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The per-account rows show only when the list is non-null. The total row right after it
        // reads getInOutTotalTopTotal() without a null check, so that object has to be present
        // whenever this list is.
        if(DailyReportPrintSettingsUtils.Companion.isInOutTotalSet() && statisticsDetail.getInOutTotalTop() != null) {
            escCmd.append(escCmd.getTextCmd(textSetting, "收支汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append4("收入", "支出", "结余", "资金盘点", "资金盘差")));
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getInOutTotalTop()) {
                escCmd.append(escCmd.getTextCmd(textSetting, accountInOut.getAccountName()));
                escCmd.append(escCmd.getLFCRCmd());
                // Check and its difference may be blank for an account. In that case the columns
                // stay empty instead of being formatted as a number.
                String check = "";
                if (StringUtils.isNotBlank(accountInOut.getCheck())) {
                    check = NumberUtils.toString(accountInOut.getCheck(), 0);
                }
                String checkDValue = "";
                if (StringUtils.isNotBlank(accountInOut.getCheckDValue())) {
                    checkDValue = NumberUtils.toString(accountInOut.getCheckDValue(), 0);
                }
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append4(NumberUtils.toString(accountInOut.getInTotal(), 0),
                                NumberUtils.toString(accountInOut.getOutTotal(), 0),
                                NumberUtils.toString(accountInOut.getDValue(), 0),
                                check,
                                checkDValue)));
            }
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, "合计"));
            escCmd.append(escCmd.getLFCRCmd());
            String check = "";
            // Same blank handling as the per-account rows, applied to the totals.
            if (StringUtils.isNotBlank(statisticsDetail.getInOutTotalTopTotal().getCheck())) {
                check = NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getCheck(), 0);
            }
            String checkDValue = "";
            if (StringUtils.isNotBlank(statisticsDetail.getInOutTotalTopTotal().getCheckDValue())) {
                checkDValue = NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getCheckDValue(), 0);
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append4(NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getInTotal(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getOutTotal(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getDValue(), 0),
                            check,
                            checkDValue)));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Both the income and expense tables come from getInOutTotal(). The two total rows read
        // getInOutTotalTotal(), which is not null-checked.
        if(DailyReportPrintSettingsUtils.Companion.isOutCheckSet() && statisticsDetail.getInOutTotal() != null) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "收入统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("账户", "销售收入", "欠款收入", "其它收入")));
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getInOutTotal()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append2(accountInOut.getAccountName(),
                                NumberUtils.toString(accountInOut.getSell(), 0),
                                NumberUtils.toString(accountInOut.getRecome(), 0),
                                NumberUtils.toString(accountInOut.getOther(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("合计",
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getSell(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getRecome(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getOther(), 0))));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "支出统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("账户", "采购支出", "采购付款", "其它支出")));
            // Iterates the same list a second time, picking the purchase and other-expense fields
            // instead of the income fields.
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getInOutTotal()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append2(accountInOut.getAccountName(),
                                NumberUtils.toString(accountInOut.getBuy(), 0),
                                NumberUtils.toString(accountInOut.getBuyPay(), 0),
                                NumberUtils.toString(accountInOut.getOutOther(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("合计",
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getBuy(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getBuyPay(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getOutOther(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // This section has no print setting of its own. It shows whenever refund entries exist.
        if(statisticsDetail.getSellReturnOutList() != null && statisticsDetail.getSellReturnOutList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "销售退款统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("账户", "退款金额", "账户", "退款金额")));
            // Two refund entries are printed side by side on each row. With an odd count, the last
            // entry fills the left half and the right half is blank. For example, 5 entries give
            // rows (0,1), (2,3) and (4,blank).
            for (int i = 0; i < statisticsDetail.getSellReturnOutList().size(); i = i + 2) {
                if (i + 1 < statisticsDetail.getSellReturnOutList().size()) {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(statisticsDetail.getSellReturnOutList().get(i).getAccountName(),
                                    statisticsDetail.getSellReturnOutList().get(i).getAmount(),
                                    statisticsDetail.getSellReturnOutList().get(i + 1).getAccountName(),
                                    statisticsDetail.getSellReturnOutList().get(i + 1).getAmount())));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(statisticsDetail.getSellReturnOutList().get(i).getAccountName(),
                                    statisticsDetail.getSellReturnOutList().get(i).getAmount(), "", "")));
                }
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", "", "", NumberUtils.toString(statisticsDetail.getSellReturnOutTotal(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // All three of these must hold: the setting is on, the list is non-null, and the list is
        // non-empty. An empty list prints nothing, not even the header.
        if (DailyReportPrintSettingsUtils.Companion.isOtherInSet() && statisticsDetail.getInComeStatistics() != null && statisticsDetail.getInComeStatistics().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "其它收入统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("收入项", "小计")));
            for (StatisticsDetail.IncomeStatistic incomeStatistic : statisticsDetail.getInComeStatistics()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(incomeStatistic.getPaymentName(), NumberUtils.toString(incomeStatistic.getAmount(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", NumberUtils.toString( statisticsDetail.getInComeTotalSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (DailyReportPrintSettingsUtils.Companion.isOtherOutSet() && statisticsDetail.getOutComeStatistics() != null && statisticsDetail.getOutComeStatistics().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "其它支出统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("支出项", "小计")));
            for (StatisticsDetail.OutcomeStatistic outcomeStatistic : statisticsDetail.getOutComeStatistics()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(outcomeStatistic.getPaymentName(), NumberUtils.toString(outcomeStatistic.getAmount(), 0))));
            }

            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", NumberUtils.toString( statisticsDetail.getOutcomeTotalSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The total row leaves the middle two columns blank, so the sum lines up under the amount
        // column.
        if(DailyReportPrintSettingsUtils.Companion.isNewOwedSet() && statisticsDetail.getNewOwedDetailList() != null &&
        statisticsDetail.getNewOwedDetailList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "新增应收账款明细"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("流水号", "单据类型", "客户", "应收")));
            for (StatisticsDetail.NewOwedDetail newOwedDetail : statisticsDetail.getNewOwedDetailList()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append2(newOwedDetail.getTraceNo(), newOwedDetail.getDealTypeName(),
                                newOwedDetail.getCustomName(), NumberUtils.toString(newOwedDetail.getAmount(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("合计", "", "", NumberUtils.toString(statisticsDetail.getNewOwedDetailSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (DailyReportPrintSettingsUtils.Companion.isIncomeOwedSet() && statisticsDetail.getIncomeOwedList() != null && statisticsDetail.getIncomeOwedList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "欠款收入明细"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("客户分类", "客户", "优惠", "收入")));
            for (StatisticsDetail.IncomeOwed incomeOwed : statisticsDetail.getIncomeOwedList()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(incomeOwed.getCustomTypeName(),
                                incomeOwed.getDealUserName(),
                                NumberUtils.toString(incomeOwed.getDiscountAmount(), 0),
                                NumberUtils.toString(incomeOwed.getAmount(), 0))));
            }

            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", "", NumberUtils.toString( statisticsDetail.getIncomeDiscountAmountSum(), 0),
                            NumberUtils.toString( statisticsDetail.getIncomeOwedSum(), 0))));

            escCmd.append(escCmd.getLFCRCmd());
        }
        if(DailyReportPrintSettingsUtils.Companion.isSellProductSet() && statisticsDetail.getProductList() != null && statisticsDetail.getProductList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "商品销售汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append1("名称", "数量", "重量", "均价", "金额")));
            // The product name gets its own line. The figures follow on the next line with the
            // name column left blank.
            for (StatisticsDetail.Product product : statisticsDetail.getProductList()) {
                escCmd.append(escCmd.getTextCmd(textSetting, product.getFullName()));
                escCmd.append(escCmd.getLFCRCmd());
                // A dash marks a figure that does not apply to the product's unit type. For
                // example, a bulk item has no piece count.
                String packageV = "-";
                String weight = "-";
                String price = "-";
                // isFixed() returns the unit type code. The branches are checked in order, fixed
                // multi-unit, then fixed, then bulk, and anything else is treated as mixed,
                // showing both pieces and weight.
                if(TransformUtil.INSTANCE.isFixedMultiUnit(product.isFixed())){
                    packageV = NumberUtils.toStringDecimal(product.getPackageValue());
                    price = NumberUtils.toStringDecimal(product.getPrice());
                }else if(TransformUtil.INSTANCE.isFixed(product.isFixed())) {
                    // For fixed items the package value is printed as it is. It is not reformatted
                    // like the other branches.
                    packageV = product.getPackageValue();
                    // The two branches pass different flags to getPriceWithUnit, so prices come
                    // out per piece (true) or per weight unit (false).
                    price = NumberUtils.toString(UnitUtils.INSTANCE.getPriceWithUnit(true, product.getPrice()), 0);
                }else if(TransformUtil.INSTANCE.isBulk(product.isFixed())){
                    weight = NumberUtils.toStringDecimal(product.getWeightWithUnit());
                    price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getPrice()));
                }else {
                    packageV =  product.getPackageValue();
                    weight = NumberUtils.toStringDecimal(product.getWeightWithUnit());
                    price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getPrice()));
                }
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append1(
                                "",
                                packageV,
                                weight,
                                price,
                                NumberUtils.toString( product.getAmount(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);

            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append1("合计", NumberUtils.toString(statisticsDetail.getSellProductPackageSum(), 0),
                            NumberUtils.toString(statisticsDetail.getSellProductWeightSumWithUnit(), 2),
                            "",
                            NumberUtils.toString(statisticsDetail.getSellProductSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(DailyReportPrintSettingsUtils.Companion.isStockProductSet() && statisticsDetail.getStockProductList() != null && statisticsDetail.getStockProductList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "商品出入库汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append5("期初", "入库", "出库", "剩余", "差额")));
            for (StatisticsDetail.ProductStock productStock : statisticsDetail.getStockProductList()) {
                escCmd.append(escCmd.getTextCmd(textSetting, productStock.getFullName()));
                escCmd.append(escCmd.getLFCRCmd());

                // For fixed multi-unit items, each of the five stock columns gives up to three
                // unit-level strings. These are turned into three print rows: row 1 takes element
                // 0 of every column, row 2 takes element 1, and row 3 takes element 2. A missing
                // element becomes a single space.
                if(TransformUtil.INSTANCE.isFixedMultiUnit(productStock.isFixed())){
                    StringBuilder initShow = new StringBuilder();
                    StringBuilder inShow = new StringBuilder();
                    StringBuilder outShow = new StringBuilder();

                    // Only the first three entries are used. Entries past index 2 are dropped.
                    if(productStock.getBeforePackageArrShow().size() > 2){
                        initShow.append(productStock.getBeforePackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getBeforePackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getBeforePackageArrShow().get(2));
                        outShow.append(",");
                    }else if(productStock.getBeforePackageArrShow().size() > 1){
                        initShow.append(productStock.getBeforePackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getBeforePackageArrShow().get(1));
                        inShow.append(",");
                        // A space is used instead of an empty string so the later split keeps this
                        // cell. Java's split drops trailing empty strings, which would leave fewer
                        // than five entries and make init[4] throw.
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getBeforePackageArrShow().size() > 0){
                        initShow.append(productStock.getBeforePackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }

                    if(productStock.getInPackageArrShow().size() > 2){
                        initShow.append(productStock.getInPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getInPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getInPackageArrShow().get(2));
                        outShow.append(",");
                    }else if(productStock.getInPackageArrShow().size() > 1){
                        initShow.append(productStock.getInPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getInPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getInPackageArrShow().size() > 0){
                        initShow.append(productStock.getInPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }

                    if(productStock.getOutPackageArrShow().size() > 2){
                        initShow.append(productStock.getOutPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getOutPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getOutPackageArrShow().get(2));
                        outShow.append(",");
                    }else if(productStock.getOutPackageArrShow().size() > 1){
                        initShow.append(productStock.getOutPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getOutPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getOutPackageArrShow().size() > 0){
                        initShow.append(productStock.getOutPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }

                    if(productStock.getBeforeCheckPackageArrShow().size() > 2){
                        initShow.append(productStock.getBeforeCheckPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getBeforeCheckPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getBeforeCheckPackageArrShow().get(2));
                        outShow.append(",");
                    }else if(productStock.getBeforeCheckPackageArrShow().size() > 1){
                        initShow.append(productStock.getBeforeCheckPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getBeforeCheckPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getBeforeCheckPackageArrShow().size() > 0){
                        initShow.append(productStock.getBeforeCheckPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }

                    if(productStock.getPackage_d_value_arr_show().size() > 2){
                        initShow.append(productStock.getPackage_d_value_arr_show().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getPackage_d_value_arr_show().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getPackage_d_value_arr_show().get(2));
                        outShow.append(",");
                    }else if(productStock.getPackage_d_value_arr_show().size() > 1){
                        initShow.append(productStock.getPackage_d_value_arr_show().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getPackage_d_value_arr_show().get(1));
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getPackage_d_value_arr_show().size() > 0){
                        initShow.append(productStock.getPackage_d_value_arr_show().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }
                    // Each builder holds five comma-terminated cells, so each split gives exactly
                    // five entries. This holds only if the shown strings themselves contain no
                    // commas. A comma inside a value shifts the cells across columns.
                    String[] init = initShow.toString().split(",");
                    String[] in = inShow.toString().split(",");
                    String[] out = outShow.toString().split(",");
                    escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append5(init[0],init[1],init[2],init[3],init[4])));
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(in[0],in[1],in[2],in[3],in[4])));
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(out[0],out[1],out[2],out[3],out[4])));
                }else if(TransformUtil.INSTANCE.isFixed(productStock.isFixed())){
                    // The difference is shown only when present. It is left blank rather than
                    // printed as zero.
                    String d_value = "";
                    if(StringUtils.isNotBlank(productStock.getPackage_d_value())){
                        d_value = NumberUtils.toStringDecimal(productStock.getPackage_d_value()) + "件";
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(NumberUtils.toString(productStock.getBeforePackage(), 0) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getInPackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getOutPackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getBeforeCheckPackage()) + "件",
                                    d_value)));
                }else if(TransformUtil.INSTANCE.isBulk(productStock.isFixed())){
                    // Bulk items print the display strings the server supplies. Only the
                    // difference is formatted locally, converted to the system weight unit and
                    // followed by that unit.
                    String d_value = "";
                    if(StringUtils.isNotBlank(productStock.getWeight_d_value())){
                        d_value = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getWeight_d_value())) +
                                SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(productStock.getInitShow(),
                                    productStock.getInShow(),
                                    productStock.getOutShow(),
                                    productStock.getBeforeCheckShow(),
                                    d_value)));
                }else {
                    // Mixed items print two rows, pieces then weight. Unlike the other branches,
                    // the difference values here have no blank check, so both are always
                    // formatted.
                    String d_unit = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getWeight_d_value())) +SystemSettingsUtils.INSTANCE.getWeightUnit();
                    String d_value = NumberUtils.toStringDecimal(productStock.getPackage_d_value()) + "件";
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(NumberUtils.toStringDecimal( productStock.getBeforePackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getInPackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getOutPackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getBeforeCheckPackage()) + "件",
                                    d_value)));
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getInWeight()))+ SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getOutWeight()))+ SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeCheckWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    d_unit)));
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The summary reads getInOutTotalTopTotal() even when the income and expense summary
        // section was skipped, so that object has to be present whenever this setting is on.
        if(DailyReportPrintSettingsUtils.Companion.isBusinessSet()) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "营业汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("收入合计：", NumberUtils.toString(statisticsDetail.getIncomeAmountTotal(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("支出合计：", NumberUtils.toString(statisticsDetail.getOutcomeAmountTotal(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("结余合计：", NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getDValue(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("资金盘差合计：", NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getCheckDValue(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("垫付合计：", NumberUtils.toString(statisticsDetail.getOtherAmount(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("销售金额：", NumberUtils.toString(statisticsDetail.getSellAmount(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("抹零金额：", NumberUtils.toString(statisticsDetail.getFloorAmount(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("销售笔数:", NumberUtils.toString(statisticsDetail.getSellCount(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("客户个数：", NumberUtils.toString(statisticsDetail.getCustomSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("新增应收合计：", NumberUtils.toString(statisticsDetail.getNewOwedSum(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("欠款收入合计:", NumberUtils.toString(statisticsDetail.getIncomeOwedSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
            // The deposit lines print only when a deposit has actually been recorded. A blank
            // deposit hides all three lines.
            if (statisticsDetail.getCashDeposit() != null && StringUtils.isNotBlank(statisticsDetail.getCashDeposit().getDeposit())) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append("本期应缴：", NumberUtils.toString(statisticsDetail.getCashDeposit().getAmount(), 0))));
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append("本期实缴:", NumberUtils.toString(statisticsDetail.getCashDeposit().getDeposit(), 0))));
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append("剩余现金：", NumberUtils.toString(statisticsDetail.getCashDeposit().getLeftAmount(), 0))));
            }
        }
        // Four line feeds move the last line past the cutter before the cut. With fewer, the tail
        // of the report would be cut off.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());
        //将指令从APP发送到打印机
        switch (rtPrinter.getConnectState()){
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                // When there is no connection, the report is discarded rather than queued. The
                // user is sent to printer settings and has to print again after reconnecting.
                PrintfSettingActivity.startActivity(context);
                break;
        }
    }

    /**
     * Builds one complete sales receipt as a single ESC command stream and sends it to the shared
     * RT printer. Fields are shown or hidden and relabelled from billWise; layout comes from
     * printSetBean. Nothing is sent when the printer reports NoConnect.
     */
    public void printMergeSell(Context context, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity billWise) throws
            UnsupportedEncodingException {
        // The printer is held in a static field and taken from the application once. Every later
        // call, from any instance, reuses it without asking the application again, and application
        // is assigned only on that first call.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        String customLabel = "客户";//客户
        String traceLabel = "流水号";//流水号
        String barCodeLabel = "条形码";//条形码
        String orderLabel = "订单号";//订单
        String levelLabel = "等级";//等级
        String countLabel = "数量";//数量
        String netWeightLabel = "净重";//净重
        String tareLabel = "去皮";//去皮
        String weightLabel = "重量";//重量
        String singlePriceLabel = "单价";//单价
        String rateLabel = "佣金";//佣金
        String serviceAmountLabel = "手续费";//手续费
        String payableLabel = "总金额";//总金额
        String paidLabel = "实收";//实收
        String unpaidLabel = "欠款";//欠款
        String amountArrearsaLabel = "总欠款";//总欠款
        String paymentLabel = "付款方式";//付款方式
        String printTimeLabel = "打印时间";//打印时间
        String shopLabel = "门店";//门店
        String warehouseLabel = "仓库";//仓库
        String phoneLabel = "号码";//号码
        String salesmanLabel = "销售员";//销售员
        String timeLabel = "日期";//日期
        String paymentTimeLabel = "收银时间";//收银时间
        String goodsNumLabel = "商品序号";
        String campoLabel = "批次号";
        String goodsTotalLabel = "商品合计";//商品合计
        String sumLabel = "小计";

        boolean isCustom = true;//客户
        boolean isTrace = true;//流水号
        boolean isBarCode = true;//条形码
        boolean isOrder = true;//订单
        boolean isLevel = true;//等级
        boolean isCount = true;//数量
        boolean isNetWeight = true;//净重
        boolean isTare = true;//去皮
        boolean isWeight = true;//重量
        boolean isSinglePrice = true;//单价
        boolean isRate = true;//佣金
        boolean isServiceAmount = false;//手续费
        boolean isPayable = true;//总金额
        boolean isPaid = true;//实收
        boolean isUnpaid = true;//欠款
        boolean isAmountArrearsaLabel = true;//总欠款
        boolean isPayment = true;//付款方式
        boolean isPrintTime = true;//打印时间
        boolean isShop = true;//门店
        boolean isWarehouse = true;//仓库
        boolean isPhone = true;//号码
        boolean isSalesman = true;//销售员
        boolean isTime = true;//日期
        boolean isPaymentTime = true;//收银时间
        boolean isGoodsNum = true;
        boolean isCampo = true;
        boolean isGoodsTotal = true;//商品合计
        boolean isSum = true;

        // Entries are matched on the exact setFieldName. When two entries share a name, the later
        // one wins. A field is shown only when showState is exactly "1", and any other value hides
        // it. The label is the custom diyFieldName, or the setting name when that is empty. Fields
        // with no matching entry keep their default flag and label.
        if (billWise != null && billWise.getDetail() != null) {
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : billWise.getDetail()) {
                if (detailBean.getSetFieldName().equals("客户")) {
                    isCustom = detailBean.getShowState().equals("1");
                    customLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("流水号")) {
                    isTrace = detailBean.getShowState().equals("1");
                    traceLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("条形码")) {
                    isBarCode = detailBean.getShowState().equals("1");
                    barCodeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("订单号")) {
                    isOrder = detailBean.getShowState().equals("1");
                    orderLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("车牌")) {
                    isOrder = detailBean.getShowState().equals("1");
                    orderLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("门店")) {
                    isShop = detailBean.getShowState().equals("1");
                    shopLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("仓库")) {
                    isWarehouse = detailBean.getShowState().equals("1");
                    warehouseLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("号码")) {
                    isPhone = detailBean.getShowState().equals("1");
                    phoneLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("销售员")) {
                    isSalesman = detailBean.getShowState().equals("1");
                    salesmanLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("日期")) {
                    isTime = detailBean.getShowState().equals("1");
                    timeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("送货员")) {
                    isTime = detailBean.getShowState().equals("1");
                    timeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("收银时间")) {
                    isPaymentTime = detailBean.getShowState().equals("1");
                    paymentTimeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("备注")) {
                    isTime = detailBean.getShowState().equals("1");
                    timeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品序号")) {
                    isGoodsNum = detailBean.getShowState().equals("1");
                    goodsNumLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("批次号")) {
                    isCampo = detailBean.getShowState().equals("1");
                    campoLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("货主")) {
                    isCampo = detailBean.getShowState().equals("1");
                    campoLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("等级")) {
                    isLevel = detailBean.getShowState().equals("1");
                    levelLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("溯源码")) {
                    isCampo = detailBean.getShowState().equals("1");
                    campoLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("数量")) {
                    isCount = detailBean.getShowState().equals("1");
                    countLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("净重")) {
                    isNetWeight = detailBean.getShowState().equals("1");
                    netWeightLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("去皮")) {
                    isTare = detailBean.getShowState().equals("1");
                    tareLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("重量")) {
                    isWeight = detailBean.getShowState().equals("1");
                    weightLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("单价")) {
                    isSinglePrice = detailBean.getShowState().equals("1");
                    singlePriceLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("佣金")) {
                    isRate = detailBean.getShowState().equals("1");
                    rateLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("小计")) {
                    isSum = detailBean.getShowState().equals("1");
                    sumLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品合计")) {
                    isGoodsTotal = detailBean.getShowState().equals("1");
                    goodsTotalLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("手续费")) {
                    isServiceAmount = detailBean.getShowState().equals("1");
                    serviceAmountLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                // These three total fields fall back to shorter fixed labels instead of the
                // setting name, so the printed label differs from the key being matched.
                if (detailBean.getSetFieldName().equals("本单总金额")) {
                    isPayable = detailBean.getShowState().equals("1");
                    payableLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "总金额" : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单实收")) {
                    isPaid = detailBean.getShowState().equals("1");
                    paidLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "实收" : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单欠款")) {
                    isUnpaid = detailBean.getShowState().equals("1");
                    unpaidLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "欠款" : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("总欠款")) {
                    isAmountArrearsaLabel = detailBean.getShowState().equals("1");
                    amountArrearsaLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("付款方式")) {
                    isPayment = detailBean.getShowState().equals("1");
                    paymentLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }

                if (detailBean.getSetFieldName().equals("打印时间")) {
                    isPrintTime = detailBean.getShowState().equals("1");
                    printTimeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
            }
        } else {
            // These are the same defaults set at declaration, so with no per-bill settings every
            // field shows except the service fee. All labels keep their defaults in this case.
            isCustom = true;
            isTrace = true;
            isBarCode = true;
            isOrder = true;
            isLevel = true;
            isCount = true;
            isNetWeight = true;
            isTare = true;
            isWeight = true;
            isSinglePrice = true;
            isRate = true;
            isSum = true;
            isServiceAmount = false;
            isPayable = true;
            isPaid = true;
            isUnpaid = true;
            isAmountArrearsaLabel = true;
            isPayment = true;
            isPrintTime = true;
            isShop = true;
            isPhone = true;
            isTime = true;
            isPaymentTime = true;
            isGoodsNum = true;
            isCampo = true;
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();

        //初始化打印机
        escCmd.append(escCmd.getHeaderCmd());
        escCmd.setChartsetName("GBK");//注意，此处是使用escCmd.setChartsetName,而不是escCmd.append(escCmd.getChartsetCmd...
        CommonSetting commonSetting = new CommonSetting();

        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        // One TextSetting is reused for the whole receipt. Each section sets align, bold and size
        // before printing, and whatever it leaves behind carries into the next section.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        //开始打印业务数据
        if (billWise != null && !TextUtils.isEmpty(billWise.getName())) {
            // The bill name is printed left-aligned and double size, with a blank line after it.
            // This happens before the centred heading, and only when a name is set.
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);//开倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//开倍宽
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", billWise.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        //抬头：居中，粗体，倍高倍宽
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // An empty head setting falls back to the stored company name followed by "销售单".
        if (!android.text.TextUtils.isEmpty(printSetBean.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printSetBean.getPrintHeadSet()));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting,
                    SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);

        if (isCustom) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", customLabel, salesOrder.getCustomName())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (isTrace) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", traceLabel, salesOrder.getTraceNo())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Bold and double size are turned off only here, so the customer and trace lines print
        // large like the heading and everything after prints at normal size.
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        if (isPaymentTime) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", paymentTimeLabel, salesOrder.getPaymentTime())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (isPrintTime) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", printTimeLabel, DateUtils.getTodaySecond())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        textSetting.setAlign(0);
        List<GoodsItem> products = new ArrayList<>();
        // Level products replace the plain product list only when levels are shown and the order
        // actually has that list. Otherwise getProducts() is used.
        if (isLevel && salesOrder.getLevelProducts() != null) {
            products.addAll(salesOrder.getLevelProducts());
        } else {
            products.addAll(salesOrder.getProducts());
        }
        for (int i = 0; i < products.size(); i++) {
            GoodsItem cell = products.get(i);
            String formatIndex = "";
            if(isGoodsNum){
                // The item number is 1-based, so the first item prints as "1.".
                formatIndex = i + 1 +".";
            }

            String nameFormat = formatIndex + cell.getName();
            // The level name is appended only when levels are shown and the item has a non-empty
            // level name, for example "1.Apple-A".
            if (!android.text.TextUtils.isEmpty(cell.getProductLevelName()) && isLevel) {
                nameFormat = nameFormat + "-" + cell.getProductLevelName();
            }
            textSetting.setAlign(0);
            // Each product name is printed double size on its own line. Size is reset right after
            // so the detail columns fit three across.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, nameFormat));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);


            String goodCount = NumberUtils.toStringDecimal(cell.getPackageValue()) + "件";
            // Net weight is gross minus tare, both in the configured weight unit. For example,
            // 12.5 - 0.5 prints as 12 followed by the unit.
            String goodNetWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(cell.getWeightWithUnit()) - NumberUtils.toDouble(cell.getTareWithUnit())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            String goodTare = NumberUtils.toStringDecimal(cell.getTareWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            String goodWeight = NumberUtils.toStringDecimal(cell.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

            String goodSingle;
            String goodRate = NumberUtils.toStringDecimal(cell.getTotalCommission());
            String goodTotal = NumberUtils.toStringDecimal(cell.getAmount());
            // Fixed and fixed-multi-unit items are priced per piece, so all three weight columns
            // print "-". Bulk items are priced by weight, so the count prints "-" instead. Other
            // types keep every column.
            if (cell.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(cell.isFixed())) {
                goodSingle = NumberUtils.toStringDecimal(cell.getBeforePrice());
                goodNetWeight = "-";
                goodTare = "-";
                goodWeight = "-";
            } else if (TransformUtil.INSTANCE.isBulk(cell.isFixed())) {
                goodSingle = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, cell.getBeforePrice()));
                goodCount = "-";
            } else {
                goodSingle = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, cell.getBeforePrice()));
            }
            // This runs after the branch above, so for fixed multi-unit items the count always
            // uses the item's own unit name. Commission prints as 0 unless the unit level is "1".
            if(TransformUtil.INSTANCE.isFixedMultiUnit(cell.isFixed())){
                if(!"1".equals(cell.getUnitLevel())) {
                    goodRate="0";
                }
                goodCount = NumberUtils.toStringDecimal(cell.getPackageValue())+cell.getUnitName();
            }
            //根据编辑结果生成打印列表
            List<String> menu = new ArrayList<>();
            if (isCount) {
                menu.add(String.format("%s：%s", countLabel, goodCount));
            }
                if (isWeight) {
                    menu.add(String.format("%s：%s", weightLabel, goodWeight));
                }
                if (isTare) {
                    menu.add(String.format("%s：%s", tareLabel, goodTare));
                }
                if (isNetWeight) {
                    menu.add(String.format("%s：%s", netWeightLabel, goodNetWeight));
                }
                if (isSinglePrice) {
                    String meUnit = "";
                    // The price unit follows the same pricing type: per weight unit for bulk and
                    // calibration items, per the item's unit for fixed multi-unit, and per piece
                    // otherwise.
                    if (TransformUtil.INSTANCE.isBulk(cell.isFixed()) || TransformUtil.INSTANCE.isCalibration(cell.isFixed())) {
                        meUnit = "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if(TransformUtil.INSTANCE.isFixedMultiUnit(cell.isFixed())){
                        meUnit = "元/" + cell.getUnitName();
                    }else {
                        meUnit = "元/" + "件";
                    }
                    menu.add(String.format("%s：%s%s", singlePriceLabel, goodSingle, meUnit));
                }
                if (isRate) {
                    menu.add(String.format("%s：%s元", rateLabel, goodRate));
                }
            //每行打印三列
            for (int j = 0; j < menu.size(); j += 3) {
                String item1 = menu.get(j);
                String item2 = j + 1 < menu.size() ? menu.get(j + 1) : "  ";
                String item3 = j + 2 < menu.size() ? menu.get(j + 2) : "  ";
                textSetting.setAlign(0);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(item1, item2, item3)));
            }

            // The subtotal repeats cell.getAmount(), the same value as goodTotal, right-aligned
            // under the item's columns.
            if (isSum) {
                textSetting.setAlign(2);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", sumLabel, NumberUtils.toStringDecimal(cell.getAmount()))));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        // Box lines with a negative count are returns and the rest are deposits. Each box becomes
        // a fresh PlasticBox so the order's own list is never modified.
        if (salesOrder.getMetarials().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));

            List<PlasticBox> lendItem = new ArrayList<>();
            List<PlasticBox> returnItem = new ArrayList<>();
            for (PlasticBox metarial : salesOrder.getMetarials()) {
                PlasticBox lend = new PlasticBox();
                lend.setMetarialId(metarial.getMetarialId());
                lend.setName(metarial.getName());
                lend.setDeposit(metarial.getDeposit());
                if (NumberUtils.toDouble(metarial.getCount()) < 0) {
                    lend.setReturnCount(metarial.getCount());
                    returnItem.add(lend);
                } else {
                    lend.setBasketCount(metarial.getCount());
                    lendItem.add(lend);
                }
            }
            //退筐合并到同一筐种的押筐行
            for (PlasticBox returnGoodsDetail : returnItem) {
                if (lendItem.isEmpty()) {
                    lendItem.add(returnGoodsDetail);
                } else {
                    boolean sameLend = false;
                    int sameIndex = -1;
                    for (int i = 0; i < lendItem.size(); i++) {
                        if (returnGoodsDetail.getMetarialId().equals(lendItem.get(i).getMetarialId())) {
                            sameLend = true;
                            sameIndex = i;
                            break;
                        }
                    }
                    if (sameLend) {
                        lendItem.get(sameIndex).setReturnCount(returnGoodsDetail.getReturnCount());
                    } else {
                        lendItem.add(returnGoodsDetail);
                    }
                }
            }
            for (PlasticBox detail : lendItem) {
                // The subtotal is (basket + return) × deposit. Returns are negative, so they
                // reduce it: 10 lent and -4 returned at deposit 5 gives (10 - 4) × 5 = 30.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(detail.getName(), NumberUtils.toStringDecimal(detail.getBasketCount()), NumberUtils.toStringDecimal(detail.getReturnCount()), NumberUtils.toStringDecimal(detail.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(detail.getBasketCount()), NumberUtils.toString(detail.getReturnCount())), NumberUtils.toString(detail.getDeposit()))))));
            }
        }


        if (salesOrder.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));

            for (ExtraCharge detail : salesOrder.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(detail.getPaymentTypeName(), NumberUtils.toStringDecimal(detail.getAmount()))));
            }
        }


        //分界线，居中
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        // The totals block is printed double size. Size and centring are reset after it, before
        // the closing dotted line.
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        textSetting.setAlign(0);
        // Total, paid and owed are always printed, whatever their show flags are. Only the service
        // fee and the payment method can be hidden.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", payableLabel, NumberUtils.toStringDecimal(salesOrder.getTotalAmount()))));
        escCmd.append(escCmd.getLFCRCmd());
        if (isServiceAmount) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", serviceAmountLabel, NumberUtils.toStringDecimal(salesOrder.getTotalServiceAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", paidLabel, NumberUtils.toStringDecimal(salesOrder.getTotalReceivedAmount()))));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", unpaidLabel, NumberUtils.toStringDecimal(salesOrder.getOwedAmount()))));
        escCmd.append(escCmd.getLFCRCmd());
        if (isPayment) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", paymentLabel, salesOrder.getPayStyle())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        textSetting.setAlign(0);
        // When both shop and phone are shown, they share one two-column line and use an ASCII
        // colon. When only one is shown, it gets its own full line.
        if (isShop || isPhone) {
            if (isShop && !isPhone) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", shopLabel, salesOrder.getShopName())));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (!isShop && isPhone) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", phoneLabel, salesOrder.getCustomPhone())));
                escCmd.append(escCmd.getLFCRCmd());
            } else {

                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(shopLabel + ": " + salesOrder.getShopName(), phoneLabel + ": " + salesOrder.getCustomPhone())));
            }
        }


        textSetting.setAlign(0);
        // Order phone, contact and address are printed unconditionally. No setting controls them.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", salesOrder.getTel())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系人: %s", salesOrder.getChargeUserName())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrder.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());


        escCmd.append(escCmd.getLFCRCmd());
        // The QR block is printed only when a code value is set. An SdkException while encoding it
        // is caught, so the rest of the receipt still prints without the code. The note under it
        // appears only together with a QR value.
        if (!TextUtils.isEmpty(printSetBean.getQrCodeWx())) {
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            // Centring goes through a separate CommonSetting here because the QR code is not a
            // text command and ignores textSetting's alignment.
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, printSetBean.getQrCodeWx()));
                escCmd.append(escCmd.getLFCRCmd());

            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(printSetBean.getQrCodeNote())) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("(%s)", printSetBean.getQrCodeNote())));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }


        // The footer keeps whatever alignment was last set, which is centred when the QR note was
        // printed and left otherwise.
        if (!TextUtils.isEmpty(printSetBean.getPrintFootSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrintFootSet()));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // The blank lines feed the printed content out past the cutter before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //切纸
        escCmd.append(escCmd.getAllCutCmd());
        // The job is written only in the Connecting and Connected states. On NoConnect the built
        // commands are dropped and the printer settings screen is opened instead, so the user must
        // print again after reconnecting.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:

                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());

                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    /**
     * This builds one ESC receipt for a sales order from the per-field print settings and sends it
     * to the shared printer. The order and printSetBean must not be null, while
     * saleOrderPrintSettingEntity may be null, in which case every field keeps its default switch.
     * The context must be an Activity the first time, because the cast happens there.
     */
    public void printSell(Context context, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity saleOrderPrintSettingEntity) throws UnsupportedEncodingException {
        // The printer is cached in a static field on the first call and is never refreshed here.
        // Later calls reuse whatever instance SaasSalesApp returned the first time.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        /** 客户 */
        String customer = "客户";
        /** 流水号 */
        String traceNo = "流水号";
        /** 订单号 */
        String orderNo = "订单号";
        /** 车牌 */
        String carNumber = "车牌";
        /** 门店 */
        String shopName = "门店";
        /** 号码 */
        String phone = "号码";
        /** 销售员 */
        String sellUserName = "销售员";
        /** 日期 */
        String tdate = "日期";
        /** 送货员 */
        String deliverUserName = "送货员";
        /** 收银时间 */
        String paymentTime = "收银时间";
        /** 仓库 */
        String warehouseName = "仓库";
        /** 打印时间 */
        String printDate = "打印时间";
        /** 数量 */
        String count = "数量";
        /** 净重 */
        String netWeight = "净重";
        /** 去皮 */
        String peel = "去皮";
        /** 重量 */
        String weight = "重量";
        /** 单价 */
        String price = "单价";
        /** 佣金 */
        String commission = "佣金";
        /** 小计 */
        String total = "小计";
        /** 商品合计 */
        String productTotal = "商品合计";
        /** 手续费 */
        String useCarMoney = "手续费";
        /** 总金额 */
        String sumPrice = "本单总金额";
        /** 欠款 */
        String owedPrice = "本单欠款";
        /** 总欠款 */
        String totalOwedPrice = "总欠款";
        /** 备注 */
        String note = "备注";
        /** 支付方式 */
        String payStyle = "付款方式";
        /** 货主 */
        String owner = "货主";
        /** 溯源码 */
        String sourceCode = "溯源码";
        /** 客户开关 */
        boolean switchCustomer = true;
        /** 流水号开关 */
        boolean switchTraceNo = true;
        /** 订单号开关 */
        boolean switchOrderNo = true;
        /** 车牌开关 */
        boolean switchCarNumber = true;
        /** 门店开关 */
        boolean switchShopName = true;
        /** 号码开关 */
        boolean switchPhone = true;
        /** 销售员开关 */
        boolean switchSellUser = true;
        /** 日期开关 */
        boolean switchDate = true;
        /** 送货员开关 */
        boolean switchDeliverUser = true;
        /** 收银时间开关 */
        boolean switchPaymentTime = true;
        /** 仓库开关 */
        boolean switchWarehouse = true;
        /** 打印时间开关 */
        boolean switchPrintDate = true;
        /** 商品序号开关 */
        boolean switchIndex = true;
        /** 数量开关 */
        boolean switchCount = true;
        /** 净重开关 */
        boolean switchNetWeight = true;
        /** 去皮开关 */
        boolean switchPeel = true;
        /** 重量开关 */
        boolean switchWeight = true;
        /** 单价开关 */
        boolean switchPrice = true;
        /** 佣金开关 */
        boolean switchCommission = true;
        /** 小计开关 */
        boolean switchTotal = true;
        /** 货主开关 */
        boolean switchOwner = true;
        /** 批次开关 */
        boolean switchBatchNumber = true;
        /** 等级开关 */
        boolean switchLevel = true;
        /** 溯源码开关 */
        boolean switchSourceCode = true;
        /** 商品合计开关 */
        boolean switchProductTotal = true;
        /** 手续费开关，默认不显示 */
        boolean switchUseCarMoney = false;
        /** 本单总金额开关 */
        boolean switchTotalAmount = true;
        /** 本单欠款开关 */
        boolean switchOwePrice = true;
        /** 总欠款开关 */
        boolean switchTotalOwePrice = true;
        /** 付款方式开关 */
        boolean switchPayPrice = true;
        /** 备注开关 */
        boolean switchNote = true;

        // Each print-setting entry is matched by its exact Chinese field name, and a field shows
        // only when its showState is "1". A non-empty diyFieldName replaces the default label. A
        // field with no matching entry keeps the default switch and label set above.
        if (null != saleOrderPrintSettingEntity && null != saleOrderPrintSettingEntity.getDetail()) {
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : saleOrderPrintSettingEntity.getDetail()) {
                if (detailBean.getSetFieldName().equals("客户")) {
                    switchCustomer = detailBean.getShowState().equals("1");
                    customer = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("流水号")) {
                    switchTraceNo = detailBean.getShowState().equals("1");
                    traceNo = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                // This entry is read but changes no switch, so the barcode never appears on the
                // receipt whatever its showState.
                if (detailBean.getSetFieldName().equals("条形码")) {
                    // 该字段不参与打印
                    detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("订单号")) {
                    switchOrderNo = detailBean.getShowState().equals("1");
                    orderNo = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("车牌")) {
                    switchCarNumber = detailBean.getShowState().equals("1");
                    carNumber = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("门店")) {
                    switchShopName = detailBean.getShowState().equals("1");
                    shopName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("仓库")) {
                    switchWarehouse = detailBean.getShowState().equals("1");
                    warehouseName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("号码")) {
                    switchPhone = detailBean.getShowState().equals("1");
                    phone = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("销售员")) {
                    switchSellUser = detailBean.getShowState().equals("1");
                    sellUserName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("日期")) {
                    switchDate = detailBean.getShowState().equals("1");
                    tdate = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("送货员")) {
                    switchDeliverUser = detailBean.getShowState().equals("1");
                    deliverUserName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("收银时间")) {
                    switchPaymentTime = detailBean.getShowState().equals("1");
                    paymentTime = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("备注")) {
                    switchNote = detailBean.getShowState().equals("1");
                    note = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品序号")) {
                    switchIndex = detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("批次号")) {
                    switchBatchNumber = detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("货主")) {
                    switchOwner = detailBean.getShowState().equals("1");
                    owner = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("等级")) {
                    switchLevel = detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("溯源码")) {
                    switchSourceCode = detailBean.getShowState().equals("1");
                    sourceCode = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("数量")) {
                    switchCount = detailBean.getShowState().equals("1");
                    count = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("净重")) {
                    switchNetWeight = detailBean.getShowState().equals("1");
                    netWeight = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("去皮")) {
                    switchPeel = detailBean.getShowState().equals("1");
                    peel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("重量")) {
                    switchWeight = detailBean.getShowState().equals("1");
                    weight = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("单价")) {
                    switchPrice = detailBean.getShowState().equals("1");
                    price = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("佣金")) {
                    switchCommission = detailBean.getShowState().equals("1");
                    commission = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("小计")) {
                    switchTotal = detailBean.getShowState().equals("1");
                    total = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品合计")) {
                    switchProductTotal = detailBean.getShowState().equals("1");
                    productTotal = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("手续费")) {
                    switchUseCarMoney = detailBean.getShowState().equals("1");
                    useCarMoney = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单总金额")) {
                    switchTotalAmount = detailBean.getShowState().equals("1");
                    sumPrice = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                // Like the barcode entry, this field is read but has no effect on the printout.
                if (detailBean.getSetFieldName().equals("本单实收")) {
                    // 该字段不参与打印
                    detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("本单欠款")) {
                    switchOwePrice = detailBean.getShowState().equals("1");
                    owedPrice = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("总欠款")) {
                    switchTotalOwePrice = detailBean.getShowState().equals("1");
                    totalOwedPrice = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("付款方式")) {
                    switchPayPrice = detailBean.getShowState().equals("1");
                    payStyle = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("打印时间")) {
                    switchPrintDate = detailBean.getShowState().equals("1");
                    printDate = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
            }
        }

        PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();
        // The header command must come first so the printer starts from its defaults. The GBK
        // charset has to be set before any getTextCmd call, because the Chinese labels are encoded
        // with it.
        escCmd.append(escCmd.getHeaderCmd());//初始化
        escCmd.setChartsetName("GBK");//设置编码集
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        // 标题
        TextSetting textSetting = new TextSetting();
        // All text uses font B. This one TextSetting object is mutated and reused for every line,
        // so each block must set align, bold and size again, or it inherits the previous block's
        // style.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // 打印设置名称
        if (saleOrderPrintSettingEntity != null && !TextUtils.isEmpty(saleOrderPrintSettingEntity.getName())) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", saleOrderPrintSettingEntity.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // 单据头：优先取订单上的设置，其次取打印设置
        if (!TextUtils.isEmpty(salesOrder.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, salesOrder.getPrintHeadSet()));
        } else if (!TextUtils.isEmpty(printSetBean.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrintHeadSet()));
        } else {
            // 都为空给默认值
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        if (switchCustomer) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", customer, salesOrder.getCustomName())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (switchTraceNo) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", traceNo, salesOrder.getTraceNo())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // 字体设为默认
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> title = new ArrayList<>();
        if (switchOrderNo) {
            title.add( String.format("%s：%s", orderNo,salesOrder.getOrderNo()));
        }
        if (switchCarNumber) {
            title.add( String.format("%s：%s", carNumber,salesOrder.getCarNumber()));
        }
        if (switchShopName) {
            title.add( String.format("%s：%s", shopName,salesOrder.getShopName()));
        }
        if (switchPhone) {
            title.add( String.format("%s：%s", phone,salesOrder.getCustomPhone()));
        }
        if (switchSellUser) {
            title.add( String.format("%s：%s", sellUserName,salesOrder.getSellUserName()));
        }
        if (switchDate) {
            title.add( String.format("%s：%s", tdate, salesOrder.getTdate()));
        }
        if (switchDeliverUser) {
            title.add( String.format("%s：%s", deliverUserName,salesOrder.getDeliveryUserName()));
        }
        if (switchPaymentTime) {
            title.add(String.format("%s：%s", paymentTime, salesOrder.getPaymentTime()));
        }
        if (switchWarehouse) {
            title.add(String.format("%s：%s", warehouseName, salesOrder.getWarehouseName()));
        }
        if (switchPrintDate) {
            title.add( String.format("%s：%s", printDate,DateUtils.getTodaySecond()));
        }

        // 表头信息两项一行
        if (!title.isEmpty()) {
        // After a pair, no LFCR is appended here. The row ends however printUtils.append lays it
        // out.
        if (title.size() == 1) {
            escCmd.append(escCmd.getTextCmd(textSetting, title.get(0)));
            escCmd.append(escCmd.getLFCRCmd());
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(0), title.get(1))));
        }
        if (title.size() > 2) {
            if (title.size() == 3) {
                escCmd.append(escCmd.getTextCmd(textSetting, title.get(2)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(2), title.get(3))));
            }
        }
        if (title.size() > 4) {
            if (title.size() == 5) {
                escCmd.append(escCmd.getTextCmd(textSetting, title.get(4)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(4), title.get(5))));
            }
        }
        if (title.size() > 6) {
            if (title.size() == 7) {
                escCmd.append(escCmd.getTextCmd(textSetting, title.get(6)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(6), title.get(7))));
            }
        }
        if (title.size() > 8) {
            if (title.size() == 9) {
                escCmd.append(escCmd.getTextCmd(textSetting, title.get(8)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(8), title.get(9))));
            }
        }
        }

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        textSetting.setAlign(0);

        // This is the column-header row for the goods table. It uses the same switch order as the
        // per-item values below, so the headers line up with the figures.
        List<String> list1 = new ArrayList<>();

        if (switchCount) {
            list1.add(count);
        }
        if (switchNetWeight) {
            list1.add(netWeight);
        }
        if (switchPeel) {
            list1.add(peel);
        }
        if (switchWeight) {
            list1.add(weight);
        }
        if (switchPrice) {
            list1.add(price);
        }
        if (switchCommission) {
            list1.add(commission);
        }
        if (switchTotal) {
            list1.add(total);
        }
        // 显示商品序号时商品明细行缩进
        String prefix = switchIndex ? "  " : "";
        // Only the first four headers fit on one row. With five to seven enabled columns, the
        // remaining headers are not printed. The item rows label those extra values themselves
        // instead.
        if (!list1.isEmpty()) {
            if (list1.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s", prefix, list1.get(0))));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (list1.size() == 2) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", prefix, list1.get(0)), list1.get(1))));
            } else if (list1.size() == 3) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", prefix, list1.get(0)), list1.get(1), list1.get(2))));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", prefix, list1.get(0)), list1.get(1), list1.get(2), list1.get(3))));
            }
        }

        // This sums the net weight of non-fixed goods only, in the display weight unit.
        // Fixed-package lines add nothing, so the product total's weight can be lower than the sum
        // of all lines.
        double weightSum = 0;
        // 商品
        for (int i = 0; i < salesOrder.getProducts().size(); i++) {
            GoodsItem goodsItem = salesOrder.getProducts().get(i);
            List<String> list = new ArrayList<>();

            String goodsName = "";
            // The goods index is 1-based, so the first product prints as "1.".
            String goodsIndex = switchIndex ? String.format("%s.", i + 1) : "";

            // The short name is used only when the stored flag is "1" and the item actually has a
            // short name. Otherwise the full name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShortName())) {
                goodsName = goodsItem.getShortName();
            } else {
                goodsName = goodsItem.getName();
            }
            if (!TextUtils.isEmpty(goodsItem.getProductLevelName())) {
                if (switchLevel) {
                    goodsName += String.format("-%s", goodsItem.getProductLevelName());
                }
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);
            escCmd.append(escCmd.getTextCmd(textSetting, goodsIndex + goodsName));
            escCmd.append(escCmd.getLFCRCmd());

            String batchNumber = "";
            // Agent goods show their container number in the batch position.
            if (goodsItem.isAgent()) {
                batchNumber = goodsItem.getContainerNo();
            } else {
                batchNumber = goodsItem.getBatchNumber();
            }
            String boardNumber = "";
            // The board number is shown only when batch numbers are shown and board mode is on. It
            // is padded with two spaces to separate it from the batch.
            if (!switchBatchNumber) {
                batchNumber = "";
            } else {
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoardNumber())) {
                    boardNumber = "  " + goodsItem.getBoardNumber();
                }
            }
            String ow = "";
            if (switchOwner && !TextUtils.isEmpty(goodsItem.getOwnerName())) {
                ow = owner + "：" + goodsItem.getOwnerName() + "  ";
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);

            //第二行：显示批次和货主
            if ((!TextUtils.isEmpty(batchNumber) || !TextUtils.isEmpty(ow))) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s%s%s", prefix, batchNumber, boardNumber, "  " + ow)));
                escCmd.append(escCmd.getLFCRCmd());
            }

            if (switchSourceCode && !TextUtils.isEmpty(goodsItem.getSourceCode())) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", sourceCode,prefix, goodsItem.getSourceCode())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String strCount = NumberUtils.toStringDecimal(goodsItem.getPackageValue());

            // Net weight is gross weight minus tare. For example, 12.5 − 0.5 gives 12. This value
            // is overwritten with "-" below for fixed goods.
            String strNetWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
            String strPeel = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
            String strWeight = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            String strCommission = NumberUtils.toStringDecimal(goodsItem.getTotalCommission());
            String strTotal = NumberUtils.toStringDecimal(goodsItem.getAmount());
            String strPrice;
            // Fixed and fixed multi-unit goods are priced per package, so they use the raw price
            // and blank out all three weight columns.
            if (goodsItem.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                strPrice = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                strPeel = "-";
                strWeight = "-";
                strNetWeight = "-";
            } else {
                //散称不计算箱数
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                    weightSum += NumberUtils.toDouble(goodsItem.getNetWeightWithUnit());
                    strPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                    strCount = "-";
                } else {
                    weightSum += NumberUtils.toDouble(goodsItem.getNetWeightWithUnit());
                    strPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                }
            }

            //多级的非一级单位佣金记为0
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed()) && !"1".equals(goodsItem.getUnitLevel())) {
                strCommission = "0";
            }

            if (switchCount) {
                list.add(strCount);
            }
            if (switchNetWeight) {
                list.add(strNetWeight);
            }
            if (switchPeel) {
                list.add(strPeel);
            }
            if (switchWeight) {
                list.add(strWeight);
            }
            // 超过一行时后续项带上字段名
            boolean hasMore3 = !list.isEmpty() && list.size() >= 4;
            if (switchPrice) {
                if (hasMore3) {
                    list.add(price + "：" + strPrice);
                } else {
                    list.add(strPrice);
                }
            }
            hasMore3 = !list.isEmpty() && list.size() >= 4;
            if (switchCommission) {
                if (hasMore3) {
                    list.add(commission + "：" + strCommission);
                } else {
                    list.add(strCommission);
                }
            }
            hasMore3 = !list.isEmpty() && list.size() >= 4;
            if (switchTotal) {
                if (hasMore3) {
                    list.add(total + "：" + strTotal);
                } else {
                    list.add(strTotal);
                }
            }

            // The first four values share one row, spread evenly when there are two or three. Any
            // fifth to seventh values form a second row. A single fifth value is right-aligned,
            // and two or three values are spread evenly again.
            if (!list.isEmpty()) {
                if (list.size() == 1) {
                    escCmd.append(escCmd.getTextCmd(textSetting,  String.format("%s%s", prefix, list.get(0))));
                    escCmd.append(escCmd.getLFCRCmd());
                } else if (list.size() == 2) {
                    escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendAverage(String.format("%s%s", prefix, list.get(0)), list.get(1))));

                } else if (list.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendAverage(String.format("%s%s", prefix, list.get(0)), list.get(1), list.get(2))));
                } else if (list.size() == 4) {
                    escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append(String.format("%s%s", prefix, list.get(0)), list.get(1), list.get(2), list.get(3))));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append(String.format("%s%s", prefix, list.get(0)), list.get(1), list.get(2), list.get(3))));
                    if (list.size() == 5) {
                        textSetting.setAlign(2);
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                        escCmd.append(escCmd.getTextCmd(textSetting,  list.get(4)));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (list.size() == 6) {
                        // The alignment is reset here because case 5 sets it to right. This
                        // restores the left alignment that the padded layout expects.
                        textSetting.setAlign(0);
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                        escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendAverage(String.format("%s%s", prefix, list.get(4)), list.get(5))));
                    } else if (list.size() == 7) {
                        textSetting.setAlign(0);
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                        escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendAverage(String.format("%s%s", prefix, list.get(4)), list.get(5), list.get(6))));
                    }
                }
            }
            // The closing divider is drawn only after the last product, so an order with no
            // products prints no divider here.
            if (i == salesOrder.getProducts().size() - 1) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.NoSetting);
        textSetting.setDoubleWidth(SettingEnum.NoSetting);

        // The discount line appears only when the discount is non-zero. It draws its own divider
        // only when the product-total block, which has its own divider, is hidden.
        if (NumberUtils.toDouble(salesOrder.getDiscountValue()) != 0.0) {
            escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append("优惠金额", NumberUtils.toStringDecimal(salesOrder.getDiscountValue()))));
            if (!switchProductTotal) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendDottedLine()));
            }
        }

        if (switchProductTotal) {
            // The total line reads as label, number of product kinds, total packages "件", then the
            // summed weight with its unit, followed by the selling amount.
            escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append(productTotal + "   " + String.format("%s种   ", salesOrder.getProducts().size()) + salesOrder.getTotalPackage() + "件" + "/" + NumberUtils.toStringDecimal(weightSum) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                    NumberUtils.toStringDecimal(salesOrder.getSellingAmount()))));
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendDottedLine()));
        }

        // Crate rows list name, count, deposit and subtotal. The count total is the sum of the
        // counts parsed as integers, while the amount total comes from the order, not from these
        // rows.
        if (salesOrder.getMetarials().size() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append("胶筐", "数量", "单价", "小计")));
            int count1 = 0;
            for (PlasticBox pb : salesOrder.getMetarials()) {
                count1 += NumberUtils.toInt(pb.getCount());
                escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append(pb.getName(), pb.getCount(), NumberUtils.toStringDecimal(pb.getDeposit()), NumberUtils.toStringDecimal(pb.getTotalAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toString(count1), "", NumberUtils.toStringDecimal(salesOrder.getTotalMetarialAmount()))));
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        // The advance-charge subtotal is also taken from the order rather than summed from the
        // rows.
        if (salesOrder.getOtherAmount().size() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge pb : salesOrder.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(pb.getPaymentTypeName(), NumberUtils.toStringDecimal(pb.getAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toStringDecimal(salesOrder.getTotalOtherAmount()))));
        }

        // Each amount line sets its own style because the previous block may have changed it. Only
        // the total amount is printed in bold.
        if (switchTotalAmount) {
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", sumPrice, NumberUtils.toStringDecimal(salesOrder.getTotalAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (switchUseCarMoney) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", useCarMoney, NumberUtils.toStringDecimal(salesOrder.getTotalServiceAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (switchOwePrice) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", owedPrice, NumberUtils.toStringDecimal(salesOrder.getOwedAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // 客户 id 为 "0" 时不打印总欠款
        boolean showTotal = false;
        if (!"0".equals(salesOrder.getCustomId())) {
            showTotal = true;
        }
        if (switchTotalOwePrice && showTotal) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", totalOwedPrice, NumberUtils.toStringDecimal(salesOrder.getTotalOwed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // One divider closes the amounts block, and it is drawn only if at least one amount line
        // was printed. The final alignment is centered, because the second setAlign overrides the
        // first.
        if (switchTotalAmount || switchUseCarMoney || switchOwePrice || (switchTotalOwePrice && showTotal)) {
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        if (switchPayPrice) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", payStyle, salesOrder.getPayStyle())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (switchNote) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", note, salesOrder.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // This divider closes the payment and note block, and it is drawn only if that block
        // printed something.
        if (switchPayPrice || switchNote) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // The QR code is centered through a separate CommonSetting. If the SDK rejects the
        // content, the code is skipped and printing continues. The caption under the code is
        // printed only when a QR code exists.
        if  (!TextUtils.isEmpty(printSetBean.getQrCodeWx())) {
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, printSetBean.getQrCodeWx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(printSetBean.getQrCodeNote())) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("(%s)", printSetBean.getQrCodeNote())));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        // The trip-code QR and its text are printed only for market id "10" and only when the
        // order has an entrance number.
        if ("10".equals(SystemSettingsUtils.getMarketId()) && !TextUtils.isEmpty(salesOrder.getEntranceNo())) {
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, salesOrder.getEntranceNo()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "车次码：" + salesOrder.getEntranceNo()));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // When neither the amounts block nor the payment/note block printed, the crate or
        // advance-charge section would otherwise end without a closing divider. This adds one in
        // that case.
        if (!(switchPayPrice || switchNote || switchTotalAmount || switchUseCarMoney || switchOwePrice || (switchTotalOwePrice && showTotal))
                && (salesOrder.getOtherAmount().size() > 0 || salesOrder.getMetarials().size() > 0)) {
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        CommonSetting commonSetting1 = new CommonSetting();
        commonSetting1.setAlign(1);
        // This QR code is always printed with fixed content, regardless of the settings.
        BarcodeSetting barcodeSetting = new BarcodeSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
        barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
        barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
        try {
            escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, "http://www.baidu.com"));
            escCmd.append(escCmd.getLFCRCmd());
        } catch (SdkException e) {
            e.printStackTrace();
        }

        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", salesOrder.getTel()) + String.format("  联系人: %s", salesOrder.getChargeUserName())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s",salesOrder.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        if (!TextUtils.isEmpty(printSetBean.getPrintFootSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrintFootSet()));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // 走空
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // 切纸
        escCmd.append(escCmd.getAllCutCmd());

        // Sending happens only when the printer is connecting or connected, and the data is sent
        // asynchronously. When it is disconnected, the user is sent to the print-settings screen
        // and the built commands are dropped.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

  /**
   * Builds the second sales-receipt layout as ESC commands and sends it to the shared RT printer.
   * Field visibility, labels and font size come from the setting's detail entries. mSalesOrder and
   * printSet must be non-null, and the order's product, material and extra-charge lists must not
   * be null.
   */
  public void printSellTemplateSecond(Context context, SalesOrder mSalesOrder,
      SaleOrderPrintSettingAllEntity.PrintSetBean printSet, SaleOrderPrintSettingEntity setting)
      throws UnsupportedEncodingException {
    // The printer is stored in a static field, so the lookup runs only on the first call. After
    // that every instance reuses the same printer. The application field is set only on that first
    // call. The context must be an Activity here, or the cast fails.
    if (rtPrinter == null) {
      application = (SaasSalesApp) ((Activity) context).getApplication();
      rtPrinter = SaasSalesApp.Companion.getRtPrinter();
    }

    PrintUtils printUtils = new PrintUtils();

    String customeNameStr = "货主";
    String serialNoStr = "批次号";
    String orderDateStr = "日期";
    String deliverymanStr = "送货员";
    String paymentDateStr = "收银时间";
    String printDateStr = "打印时间";
    String noteStr = "备注";
    String billNoStr = "订单号";
    String licensePlateStr = "车牌";
    String shopStr = "门店";
    String warehouseStr = "仓库";
    String contactInfoStr = "号码";
    String salerStr = "销售员";
    boolean customeNameIsOpen = true;
    boolean serialNoIsOpen = true;
    boolean orderDateIsOpen = true;
    boolean deliverymanIsOpen = true;
    boolean paymentDateIsOpen = true;
    boolean printDateIsOpen = true;
    boolean qrcodeIsOpen = true;
    boolean noteIsOpen = true;
    boolean salerIsOpen = true;
    boolean clearUpUnitNumberIsOpen = true;
    boolean batchNumberIsOpen = true;
    boolean ownerIsOpen = true;
    boolean gradeIsOpen = true;
    boolean traceNoIsOpen = true;
    boolean numberIsOpen = true;
    boolean netWeightIsOpen = true;
    boolean weightIsOpen = true;
    boolean removeWeigthIsOpen = true;
    boolean unitPriceIsOpen = true;
    boolean commissionIsOpen = true;
    boolean thisBillTotalIsOpen = true;
    boolean serviceChargeIsOpen = false;
    boolean receivableMoneyIsOpen = true;
    boolean receivedMoneyIsOpen = true;
    boolean accountsReceivableIsOpen = true;
    boolean accumulatedOweIsOpen = true;
    boolean payWayIsOpen = true;
    boolean printOrderNoIsOpen = true;
    boolean carPlateNoIsOpen = true;
    boolean inShopIsOpen = true;
    boolean inWarehouseIsOpen = true;
    boolean contactsIsOpen = true;
    boolean thisSubTotalIsOpen = true;
    String customeNameValue = "客户";
    String gradeValue = "等级";
    String serialNoValue = "流水号";
    String netWeightLabelValue = "净重";
    String weigthLabelValue = "重量";
    String removeWeightLabelValue = "去皮";
    String unitPriceLabelValue = "单价";
    String commissionLabelValue = "佣金";
    String netWeightFontSizeType = "0";
    String weigthFontSizeType = "0";
    String removeWeightFontSizeType = "0";
    String unitPriceFontSizeType = "0";
    String commissionFontSizeType = "0";
    String thisSubTotalValue = "小计";
    String numberValue = "数量";
    String traceNoStr = "溯源码";
    String numberFontSizeType = "0";
    boolean productTotalIsOpen = true;
    String productTotelStr = "合计";
    String serviceChargeStr = "手续费";
    String thisBillTotalStr = "本单总金额";
    String receivedMoneyValue = "本单实收";
    String receivableMoneyValue = "本单欠款";
    String accountsReceivableValue = "总欠款";
    String payWayValue = "付款方式";
    // Each entry is matched by its fixed setting name and overrides that field's flag and label. A
    // field with no entry keeps its default: shown, except the service charge, which is hidden.
    // Its label keeps its default, the setting name (合计 for 商品合计). If a name appears twice,
    // the later entry wins. A custom name (diyFieldName) replaces the built-in name only when it
    // is not empty.
    if (setting != null && setting.getDetail() != null) {
      for (SaleOrderPrintSettingEntity.DetailBean detailBean : setting.getDetail()) {
        if (detailBean.getSetFieldName().equals("客户")) {
          customeNameIsOpen = detailBean.getShowState().equals("1");
          customeNameValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("流水号")) {
          serialNoIsOpen = detailBean.getShowState().equals("1");
          serialNoValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("条形码")) {
          qrcodeIsOpen = detailBean.getShowState().equals("1");
          String qrcodeValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("订单号")) {
          printOrderNoIsOpen = detailBean.getShowState().equals("1");
          billNoStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("车牌")) {
          carPlateNoIsOpen = detailBean.getShowState().equals("1");
          licensePlateStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("门店")) {
          inShopIsOpen = detailBean.getShowState().equals("1");
          shopStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("仓库")) {
          inWarehouseIsOpen = detailBean.getShowState().equals("1");
          warehouseStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }

        if (detailBean.getSetFieldName().equals("号码")) {
          contactsIsOpen = detailBean.getShowState().equals("1");
          contactInfoStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("销售员")) {
          salerIsOpen = detailBean.getShowState().equals("1");
          salerStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("日期")) {
          orderDateIsOpen = detailBean.getShowState().equals("1");
          orderDateStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("送货员")) {
          deliverymanIsOpen = detailBean.getShowState().equals("1");
          deliverymanStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("收银时间")) {
          paymentDateIsOpen = detailBean.getShowState().equals("1");
          paymentDateStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("备注")) {
          noteIsOpen = detailBean.getShowState().equals("1");
          noteStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("商品序号")) {
          clearUpUnitNumberIsOpen = detailBean.getShowState().equals("1");
          String clearUpUnitNumberValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("批次号")) {
          batchNumberIsOpen = detailBean.getShowState().equals("1");
          serialNoStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("货主")) {
          ownerIsOpen = detailBean.getShowState().equals("1");
          customeNameStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("等级")) {
          gradeIsOpen = detailBean.getShowState().equals("1");
          gradeValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("溯源码")) {
          traceNoIsOpen = detailBean.getShowState().equals("1");
          traceNoStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("数量")) {
          numberIsOpen = detailBean.getShowState().equals("1");
          numberValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          numberFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("净重")) {
          netWeightIsOpen = detailBean.getShowState().equals("1");
          netWeightLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          netWeightFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("去皮")) {
          removeWeigthIsOpen = detailBean.getShowState().equals("1");
          removeWeightLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          removeWeightFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("重量")) {
          weightIsOpen = detailBean.getShowState().equals("1");
          weigthLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          weigthFontSizeType = detailBean.getPrintFont();
        }
        if (detailBean.getSetFieldName().equals("单价")) {
          unitPriceIsOpen = detailBean.getShowState().equals("1");
          unitPriceLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          unitPriceFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("佣金")) {
          commissionIsOpen = detailBean.getShowState().equals("1");
          commissionLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          commissionFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("小计")) {
          thisSubTotalIsOpen = detailBean.getShowState().equals("1");
          thisSubTotalValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("商品合计")) {
          productTotalIsOpen = detailBean.getShowState().equals("1");
          // Unlike the other fields, an empty custom name falls back to "合计" rather than to the
          // setting name.
          productTotelStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "合计" : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("手续费")) {
          serviceChargeIsOpen = detailBean.getShowState().equals("1");
          serviceChargeStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("本单总金额")) {
          thisBillTotalIsOpen = detailBean.getShowState().equals("1");
          thisBillTotalStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("本单实收")) {
          receivedMoneyIsOpen = detailBean.getShowState().equals("1");
          receivedMoneyValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("本单欠款")) {
          receivableMoneyIsOpen = detailBean.getShowState().equals("1");
          receivableMoneyValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("总欠款")) {
          accountsReceivableIsOpen = detailBean.getShowState().equals("1");
          accountsReceivableValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("付款方式")) {
          payWayIsOpen = detailBean.getShowState().equals("1");
          payWayValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("打印时间")) {
          printDateIsOpen = detailBean.getShowState().equals("1");
          printDateStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
      }

    }

    // The header command resets the printer, and the GBK charset is set before any text is added.
    // Changing this order would garble the Chinese text.
    EscCmd cmd = new EscFactory().create();
    // 初始化打印机
    cmd.append(cmd.getHeaderCmd());
    // 设置字符集
    cmd.setChartsetName("GBK");
    CommonSetting commonSetting = new CommonSetting();
    cmd.append(cmd.getCommonSettingCmd(commonSetting));
    TextSetting textSetting = new TextSetting();
    textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
    // The template name is printed in brackets at the top, and only when the setting has a name.
    if (setting != null && !TextUtils.isEmpty(setting.getName())) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("【%s】", setting.getName())));
      cmd.append(cmd.getLFCRCmd());
      cmd.append(cmd.getLFCRCmd());

    }
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Enable);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    // The title comes from the first non-empty source: the order's own header, then the print-set
    // header, then the saved company name followed by "销售单".
    if (!TextUtils.isEmpty(mSalesOrder.getPrintHeadSet())) {
      cmd.append(cmd.getTextCmd(textSetting, mSalesOrder.getPrintHeadSet()));
    } else {
      if (!TextUtils.isEmpty(printSet.getPrintHeadSet())) {
        cmd.append(cmd.getTextCmd(textSetting, printSet.getPrintHeadSet()));
      } else {
        cmd.append(cmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
      }
    }
    cmd.append(cmd.getLFCRCmd());
    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.NoSetting);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    if (customeNameIsOpen) {
      cmd.append(
          cmd.getTextCmd(textSetting,
              String.format("%s：%s", customeNameValue, mSalesOrder.getCustomName())));
      cmd.append(cmd.getLFCRCmd());
    }
    if (serialNoIsOpen) {
      cmd.append(
          cmd.getTextCmd(textSetting,
              String.format("%s：%s", serialNoValue, mSalesOrder.getTraceNo())));
      cmd.append(cmd.getLFCRCmd());
    }
    List<String> strList = new ArrayList<>();
    if (orderDateIsOpen) {
      strList.add(String.format("%s：%s", orderDateStr, mSalesOrder.getTdate()));
    }
    if (deliverymanIsOpen) {
      strList.add(String.format("%s：%s", deliverymanStr, mSalesOrder.getDeliveryUserName()));
    }
    // 收银时间
    if (paymentDateIsOpen) {
      strList.add(String.format("%s：%s", paymentDateStr, mSalesOrder.getPaymentTime()));
    }

    if (printDateIsOpen) {
      strList.add(String.format("%s：%s", printDateStr, DateUtils.getTodaySecond()));
    }
    if (!strList.isEmpty()) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      // Up to four header fields are paired two per line. One field prints alone with its own line
      // feed. Two to four fields print as one pair plus, when present, a third field alone or a
      // second pair. Any further entries would be ignored, but at most four can be added above.
      if (strList.size() == 1) {
        cmd.append(cmd.getTextCmd(textSetting, strList.get(0)));
        cmd.append(cmd.getLFCRCmd());
      } else {
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(strList.get(0), strList.get(1))));
      }

      if (strList.size() > 2) {
        if (strList.size() == 3) {
          cmd.append(cmd.getTextCmd(textSetting, strList.get(2)));
          cmd.append(cmd.getLFCRCmd());
        } else {
          cmd.append(
              cmd.getTextCmd(textSetting, printUtils.append(strList.get(2), strList.get(3))));
        }
      }
    }
    if (noteIsOpen) {
      // 备注
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s", noteStr, mSalesOrder.getNote())));
      cmd.append(cmd.getLFCRCmd());
    }
    // The barcode is printed only when the order has a trace number. If the SDK rejects the value,
    // the error is logged and the rest of the receipt still prints without the barcode.
    if (qrcodeIsOpen) {
      if (!TextUtils.isEmpty(mSalesOrder.getTraceNo())) {
        CommonSetting commonSettingBar = new CommonSetting();
        commonSettingBar.setAlign(1);
        // 调用条形码指令
        BarcodeSetting barSetting = new BarcodeSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSettingBar));
        barSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
        barSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
        // 条形码高度
        barSetting.setHeightInDot(90);
        // 设置条形码宽度
        barSetting.setBarcodeWidth(6);

        try {
          cmd.append(cmd.getBarcodeCmd(BarcodeType.CODE128, barSetting, mSalesOrder.getTraceNo()));
        } catch (SdkException e) {
          e.printStackTrace();
        }
      }
    }
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    // 横线
    cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    // 商品明细
    for (int i = 0; i < mSalesOrder.getProducts().size(); i++) {
      GoodsItem productBean = mSalesOrder.getProducts().get(i);
      List<String> bigStrs = new ArrayList<>();
      List<String> smallStrs = new ArrayList<>();
      String num = "";
      // Products are numbered starting at 1, for example "1.", and only when numbering is enabled.
      if (clearUpUnitNumberIsOpen) {
        num = String.format("%s.", i + 1);
      }

      // The short name is used only when the saved preference is "1" and the product has a short
      // name. Otherwise the full name is used.
      String goodName = "1".equals(SpUtils.getString("sp_print_short_name"))
          && !TextUtils.isEmpty(productBean.getShortName()) ? productBean.getShortName()
          : productBean.getName();
      //商品等级
      String productLeave = "";
      // The grade is appended as "name-grade" only when the grade is enabled and the product has
      // one.
      if (!TextUtils.isEmpty(productBean.getProductLevelName()) && gradeIsOpen) {
        productLeave = String.format("%s-%s",
            goodName, productBean.getProductLevelName());
      } else {
        productLeave = goodName;
      }
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, num + productLeave));
      cmd.append(cmd.getLFCRCmd());
      int computePrice = 0;
      // Pricing by a separate compute unit applies only under sell template "2". It also requires
      // a calibration-type product whose compute price unit id is not "0". When it applies, the
      // sales price is shown per that unit, and an extra sales-quantity line is added.
      if ("2".equals(SystemSettingsUtils.getSellTemplateId())) {
        if (TransformUtil.INSTANCE.isCalibration(productBean.isFixed()) && !TextUtils.equals("0",
            productBean.getComputePriceUnitId())) {
          computePrice = 1;
        }
      }

      String number = NumberUtils.toStringDecimal(productBean.getPackageValue());
      // Net weight is gross weight minus tare, both taken with their unit. For example, a gross
      // weight of 12.5 with a tare of 0.5 prints 12.
      String netWeight = NumberUtils.toStringDecimal((Double.valueOf(NumberUtils.toDouble(productBean.getWeightWithUnit())
          - NumberUtils.toDouble(productBean.getTareWithUnit()))));
      String weigth = NumberUtils.toStringDecimal(productBean.getTareWithUnit());
      String allWeigth = NumberUtils.toStringDecimal(productBean.getWeightWithUnit());
      // This value holds the product's total commission. It prints under the commission label with
      // "元".
      String removeWeight = NumberUtils.toStringDecimal(Double.valueOf(productBean.getTotalCommission()));
      String amount = NumberUtils.toStringDecimal(productBean.getAmount());
      //单位
      String unitName = SystemSettingsUtils.INSTANCE.getWeightUnit();
      String unitPrice;
      String unitPriceStr;
      String numberUnit;

      // There are three pricing cases. Bulk goods are priced per weight unit and have no piece
      // count. Other weighed goods show a piece count, and are priced per weight unit or per
      // compute unit. Fixed or fixed multi-unit goods are priced per piece or per their own unit.
      // For these, the unit name and all weight fields are blanked to "-".
      if (!productBean.isFix() && !TransformUtil.INSTANCE.isFixedMultiUnit(
          productBean.isFixed())) {
        if (TransformUtil.INSTANCE.isBulk(productBean.isFixed())) {
          unitPriceStr = String.format("元/%s", unitName);
          unitPrice =
              NumberUtils.toStringDecimal(
                  UnitUtils.INSTANCE.getPriceWithUnit(false, productBean.getBeforePrice()));
          number = "-";
          numberUnit = "";
        } else {
          if (computePrice != 0) {
            unitPriceStr = String.format("元/%s", productBean.getComputePriceUnitName());

            unitPrice = NumberUtils.toStringDecimal(productBean.getSalesPrice());

          } else {
            unitPriceStr = String.format("元/%s", unitName);
            unitPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false,
                productBean.getBeforePrice()));
          }
          numberUnit = "件";

        }
      } else {
        if (TransformUtil.INSTANCE.isFixedMultiUnit(productBean.isFixed())) {
          numberUnit = productBean.getUnitName();
        } else {
          numberUnit = "件";
        }
        unitPriceStr = String.format("元/%s", numberUnit);
        unitPrice = NumberUtils.toStringDecimal(productBean.getBeforePrice());
        unitName = "";
        netWeight = "-";
        allWeigth = "-";
        weigth = "-";
      }
      // For fixed multi-unit goods, the commission prints as 0 unless the unit level is "1".
      if (TransformUtil.INSTANCE.isFixedMultiUnit(productBean.isFixed())) {
        if (!"1".equals(productBean.getUnitLevel())) {
          removeWeight = "0";
        }
      }

      // A print font of "1" sends a field to the large double-size lines, one per line. Any other
      // value, including null, puts it in the small-font rows.
      if (numberIsOpen) {
        if ("1".equals(numberFontSizeType)) {
          bigStrs.add(numberValue + "：" + number +numberUnit);
        } else {
          smallStrs.add(numberValue + "：" + number +numberUnit);
        }
      }
      if (weightIsOpen) {
        if ("1".equals(weigthFontSizeType)) {
          bigStrs.add(weigthLabelValue + "：" + allWeigth + unitName);
        } else {
          smallStrs.add(weigthLabelValue + "：" + allWeigth + unitName);
        }
      }
      if (removeWeigthIsOpen) {
        if ("1".equals(removeWeightFontSizeType)) {
          bigStrs.add(removeWeightLabelValue + "：" + weigth + unitName);
        } else {
          smallStrs.add(removeWeightLabelValue + "：" + weigth + unitName);
        }
      }
      if (netWeightIsOpen) {
        if ("1".equals(netWeightFontSizeType)) {
          bigStrs.add(netWeightLabelValue + "：" + netWeight + unitName);
        } else {
          smallStrs.add(netWeightLabelValue + "：" + netWeight + unitName);

        }
      }
      if (unitPriceIsOpen) {
        if ("1".equals(unitPriceFontSizeType)) {
          bigStrs.add(unitPriceLabelValue + "：" + unitPrice + unitPriceStr);
        } else {
          smallStrs.add(unitPriceLabelValue + "：" + unitPrice + unitPriceStr);

        }
      }
      if (commissionIsOpen) {
        if ("1".equals(commissionFontSizeType)) {
          bigStrs.add(commissionLabelValue + "：" + removeWeight + "元");
        } else {
          smallStrs.add(commissionLabelValue + "：" + removeWeight + "元");

        }
      }

      if (computePrice != 0) {
        smallStrs.add(String.format("销量：%s%s", NumberUtils.toStringDecimal(
            productBean.getSalesNumber()),
            productBean.getComputePriceUnitName()));
      }
      String ownerStr = "";
      if (ownerIsOpen && !TextUtils.isEmpty(productBean.getOwnerName())) {
        // The owner label comes from the "货主" setting, which is stored in customeNameStr. The
        // segment is shown only when an owner name exists.
        ownerStr = ownerIsOpen ? customeNameStr + "：" + productBean.getOwnerName() + "  " : "";
      }
      String serialNoStrStr = "";
      if (batchNumberIsOpen) {
        String batchNumber =
            productBean.isAgent() ? productBean.getContainerNo() : productBean.getBatchNumber();
        // When board numbers are enabled and present, the board number is appended after the batch
        // or container number. Agent products use the container number in place of the batch
        // number.
        serialNoStrStr = SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(
            productBean.getBoardNumber()) ? batchNumber + " " + productBean.getBoardNumber()
            : batchNumber;

        // If there is no batch or container number, the whole segment is dropped, even when a
        // board number exists. The two trailing spaces separate it from the next segment on the
        // same line.
        serialNoStrStr =
            TextUtils.isEmpty(batchNumber) ? "" : serialNoStr + "：" + serialNoStrStr + "  ";
      }
      String productTraceNoStr = "";
      if (traceNoIsOpen) {
        productTraceNoStr = !TextUtils.isEmpty(productBean.getSourceCode()) ? traceNoStr + "："
            + productBean.getSourceCode() + "  " : "";
      }

      if (!bigStrs.isEmpty()) {
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        for (int k = 0; k < bigStrs.size(); k++) {
          cmd.append(cmd.getTextCmd(textSetting, bigStrs.get(k)));
          cmd.append(cmd.getLFCRCmd());
        }
      }

      if (!smallStrs.isEmpty()) {

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> smallStrHead = new ArrayList<>();
        List<String> smallStrList = new ArrayList<>();
        List<String> smallStrList1 = new ArrayList<>();
        // Small-font fields are split into rows of three, each spread evenly across the line. For
        // example, 7 fields print as rows of 3, 3 and 1. Every field from index 6 onward goes into
        // the third row, however many there are.
        for (int k = 0; k < smallStrs.size(); k++) {
          if (k < 3) {
            smallStrHead.add(smallStrs.get(k));
          } else if (k >= 3 && k < 6) {
            smallStrList.add(smallStrs.get(k));
          } else {
            smallStrList1.add(smallStrs.get(k));
          }
        }
        if (!smallStrHead.isEmpty()) {
          cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(smallStrHead)));
        }
        if (!smallStrList.isEmpty()) {
          cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(smallStrList)));
        }
        if (!smallStrList1.isEmpty()) {
          cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(smallStrList1)));
        }
      }
      // Owner, batch and trace code share one line, in that order. The line is printed only if at
      // least one of them is not empty.
      if (!TextUtils.isEmpty(ownerStr) || !TextUtils.isEmpty(serialNoStrStr)
          || !TextUtils.isEmpty(productTraceNoStr)) {
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting,
            String.format("%s%s%s", ownerStr, serialNoStrStr, productTraceNoStr)));
        cmd.append(cmd.getLFCRCmd());
      }

      if (thisSubTotalIsOpen) {
        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(textSetting, thisSubTotalValue + "：" + amount));
        cmd.append(cmd.getLFCRCmd());
      }
      // 添加虚线
      if (i != mSalesOrder.getProducts().size() - 1) {
        cmd.append(cmd.getLFCRCmd());
      } else {
        if (!productTotalIsOpen) {
          if (mSalesOrder.getMetarials().isEmpty() && mSalesOrder.getOtherAmount().isEmpty()) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
          }
        }
      }
    }

    if (productTotalIsOpen) {
      textSetting.setAlign(1);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      StringBuilder totalStrs = new StringBuilder();
      // A zero value leaves out its part of the total. For example, 3 pieces and a net weight of
      // 25 print as "3件/25" followed by the weight unit. If both are zero, only the amount prints.
      if (NumberUtils.toDouble(mSalesOrder.getTotalPackage()) != 0) {
        totalStrs.append(NumberUtils.toStringDecimal(mSalesOrder.getTotalPackage()));
        totalStrs.append("件");
      }
      if (NumberUtils.toDouble(mSalesOrder.getTotalNetWeight()) != 0) {
        if (!TextUtils.isEmpty(totalStrs)) {
          totalStrs.append("/");
        }
        totalStrs.append(UnitUtils.INSTANCE.getWeightWithUnit(mSalesOrder.getTotalNetWeight()));
        totalStrs.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
      }
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s：%s  %s", productTotelStr,
          totalStrs.toString(), String.format("%s元",
              NumberUtils.toStringDecimal(mSalesOrder.getBeforeSellingAmount())))));
      cmd.append(cmd.getLFCRCmd());
      // This closing dotted line is drawn only when no box section or advance-charge section
      // follows. Those sections draw their own opening and closing lines.
      if (mSalesOrder.getMetarials().isEmpty()) {
        if (mSalesOrder.getOtherAmount().isEmpty()) {
          textSetting.setAlign(1);
          textSetting.setBold(SettingEnum.Disable);
          textSetting.setDoubleHeight(SettingEnum.Disable);
          textSetting.setDoubleWidth(SettingEnum.Disable);
          cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        }
      }
    }

    // In this section each box type is one row. A box with only returns shows a blank or zero
    // deposit count.
    if (mSalesOrder.getMetarials().size() > 0) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));
      List<PlasticBox> plasticBoxeList = new ArrayList<>();
      List<PlasticBox> plasticBoxeList1 = new ArrayList<>();
      for (PlasticBox entity : mSalesOrder.getMetarials()) {
        PlasticBox plasticBox = new PlasticBox();
        plasticBox.setMetarialId(entity.getMetarialId());
        plasticBox.setName(entity.getName());
        plasticBox.setDeposit(entity.getDeposit());
        // The sign of count decides the column. A negative count is a returned box and goes to the
        // return count. Zero or a positive count is a deposit and goes to the basket count.
        if (NumberUtils.toDouble(entity.getCount()) < 0) {
          plasticBox.setReturnCount(entity.getCount());
          plasticBoxeList.add(plasticBox);
        } else {
          plasticBox.setBasketCount(entity.getCount());
          plasticBoxeList1.add(plasticBox);
        }
      }
      // Each return is merged into the deposit list by matching metarialId, so one box type prints
      // as one row with both counts. If no deposit row has that id, the return is added as its own
      // row with an unset basket count. Only the first matching row is updated.
      for (PlasticBox plasticBox : plasticBoxeList) {
        if (plasticBoxeList1.isEmpty()) {
          plasticBoxeList1.add(plasticBox);
        } else {
          boolean isExist = false;
          int index = -1;
          for (int i = 0; i < plasticBoxeList1.size(); i++) {
            if (plasticBox.getMetarialId().equals(plasticBoxeList1.get(i).getMetarialId())) {
              isExist = true;
              index = i;
              break;
            }
          }
          if (isExist) {
            plasticBoxeList1.get(index).setReturnCount(plasticBox.getReturnCount());
          } else {
            plasticBoxeList1.add(plasticBox);
          }
        }
      }
      cmd.append(cmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));
      for (PlasticBox entity : plasticBoxeList1) {
        // The row subtotal is (basket count + return count) × deposit. Returns are negative, so
        // they reduce the total. For example, 5 deposited and -2 returned at a deposit of 10 gives
        // (5 - 2) × 10 = 30.
        cmd.append(cmd.getTextCmd(textSetting,
            printUtils.append(entity.getName(),
                NumberUtils.toStringDecimal(entity.getBasketCount()),
                NumberUtils.toStringDecimal(entity.getReturnCount()),
                NumberUtils.toStringDecimal(entity.getDeposit()),
                NumberUtils.toStringDecimal(NumberUtils.mul(
                    NumberUtils.add(NumberUtils.toString(entity.getBasketCount()),
                        NumberUtils.toString(entity.getReturnCount())),
                    NumberUtils.toString(entity.getDeposit()))))));
      }
      if (mSalesOrder.getOtherAmount().isEmpty()) {
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

      }
    }
    // Advance charges print one row per charge, and the section is closed with a dotted line.
    if (mSalesOrder.getOtherAmount().size() > 0) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));
      cmd.append(cmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
      for (ExtraCharge entity : mSalesOrder.getOtherAmount()) {
        cmd.append(cmd.getTextCmd(textSetting,
            printUtils.append(entity.getPaymentTypeName(),
                NumberUtils.toStringDecimal(entity.getAmount()))));
      }
      textSetting.setAlign(1);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    }

    if (thisBillTotalIsOpen) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s",
          thisBillTotalStr, NumberUtils.toStringDecimal(mSalesOrder.getTotalAmount()))));
      cmd.append(cmd.getLFCRCmd());
    }
    if (serviceChargeIsOpen) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s",
          serviceChargeStr, NumberUtils.toStringDecimal(mSalesOrder.getTotalServiceAmount()))));
      cmd.append(cmd.getLFCRCmd());
    }
    if (receivedMoneyIsOpen) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s",
          receivedMoneyValue, NumberUtils.toStringDecimal(mSalesOrder.getReceivedAmount()))));
      cmd.append(cmd.getLFCRCmd());
    }
    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.Enable);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    // 打印本单欠款
    boolean isTourist = false; // 判断是否是散客
    // A customer id of "0" marks a walk-in customer. For such a customer, the accumulated debt
    // line is never printed.
    if ("0".equals(mSalesOrder.getCustomId())) {
      isTourist = true;
    }
    if (receivableMoneyIsOpen) {
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s：%s",
          receivableMoneyValue, NumberUtils.toStringDecimal(mSalesOrder.getOwedAmount()))));
      cmd.append(cmd.getLFCRCmd());
    }
    if (accountsReceivableIsOpen && !isTourist) {
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s：%s",
          accountsReceivableValue, NumberUtils.toStringDecimal(mSalesOrder.getTotalOwed()))));
      cmd.append(cmd.getLFCRCmd());
    }
    // Because && binds tighter than ||, the accumulated-debt condition counts only for non-walk-in
    // customers. The dotted line follows whenever at least one money line above was printed.
    if (thisBillTotalIsOpen || serviceChargeIsOpen || receivedMoneyIsOpen || receivableMoneyIsOpen
        || (accountsReceivableIsOpen) && !isTourist) {
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      textSetting.setAlign(0);
      textSetting.setAlign(1);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    }
    if (payWayIsOpen) {
      textSetting.setAlign(1);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s",
          payWayValue, mSalesOrder.getPayStyle())));
      cmd.append(cmd.getLFCRCmd());
      textSetting.setAlign(1);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      textSetting.setAlign(0);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    }

    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    List<String> otherInfoStrs = new ArrayList<>();
    if (printOrderNoIsOpen) {
      // 单号
      otherInfoStrs.add(String.format("%s：%s", billNoStr, mSalesOrder.getOrderNo()));
    }
    if (carPlateNoIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", licensePlateStr, mSalesOrder.getCarNumber()));
    }
    if (inShopIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", shopStr, mSalesOrder.getShopName()));
    }
    if (salerIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", salerStr, mSalesOrder.getSellUserName()));
    }
    if (contactsIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", contactInfoStr, mSalesOrder.getCustomPhone()));
    }
    if (inWarehouseIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", warehouseStr, mSalesOrder.getWarehouseName()));
    }
    // The footer info has at most six entries and is laid out in up to three rows of two. An odd
    // trailing entry prints alone and gets an explicit line feed. Pairs rely on printUtils.append
    // for their layout.
    if (!otherInfoStrs.isEmpty()) {
      if (otherInfoStrs.size() == 1) {
        cmd.append(cmd.getTextCmd(textSetting, otherInfoStrs.get(0)));
        cmd.append(cmd.getLFCRCmd());
      } else {
        cmd.append(
            cmd.getTextCmd(textSetting, printUtils.append(otherInfoStrs.get(0), otherInfoStrs.get(1))));
      }
      if (otherInfoStrs.size() > 2) {
        if (otherInfoStrs.size() == 3) {
          cmd.append(cmd.getTextCmd(textSetting, otherInfoStrs.get(2)));
          cmd.append(cmd.getLFCRCmd());
        } else {
          cmd.append(cmd.getTextCmd(textSetting,
              printUtils.append(otherInfoStrs.get(2), otherInfoStrs.get(3))));
        }
      }

      if (otherInfoStrs.size() > 4) {
        if (otherInfoStrs.size() == 5) {
          cmd.append(cmd.getTextCmd(textSetting, otherInfoStrs.get(4)));
          cmd.append(cmd.getLFCRCmd());
        } else {
          cmd.append(cmd.getTextCmd(textSetting,
              printUtils.append(otherInfoStrs.get(4), otherInfoStrs.get(5))));
        }
      }

    }
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getTextCmd(textSetting, String.format("订货电话: %s", mSalesOrder.getTel())));
    cmd.append(cmd.getLFCRCmd());
    cmd.append(
        cmd.getTextCmd(textSetting, String.format("联系人: %s", mSalesOrder.getChargeUserName())));
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", mSalesOrder.getAddress())));
    cmd.append(cmd.getLFCRCmd());
    // The QR code and its note are printed only when a QR code value is set. The note prints in
    // parentheses, centred.
    if (!TextUtils.isEmpty(printSet.getQrCodeWx())) {
      CommonSetting commonSettingBar = new CommonSetting();
      commonSettingBar.setAlign(1);
      // 调用条形码指令
      BarcodeSetting barSetting = new BarcodeSetting();
      cmd.append(cmd.getCommonSettingCmd(commonSettingBar));
      barSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
      // 二维码容错率(L:7%, M:15%, Q:25%, H:30%)
      barSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
      try {
        cmd.append(cmd.getBarcodeCmd(BarcodeType.QR_CODE, barSetting, printSet.getQrCodeWx()));
        cmd.append(cmd.getLFCRCmd());
      } catch (SdkException e) {
        e.printStackTrace();
      }
      if (!TextUtils.isEmpty(printSet.getQrCodeNote())) {
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, String.format("(%s)", printSet.getQrCodeNote())));
        cmd.append(cmd.getLFCRCmd());
      }
    }
    // The entrance QR code and its text appear only for market id "10", and only when the order
    // has an entrance number.
    if ("10".equals(SystemSettingsUtils.getMarketId())) {
      if (!TextUtils.isEmpty(mSalesOrder.getEntranceNo())) {
        CommonSetting commonSettingBar = new CommonSetting();
        commonSettingBar.setAlign(1);
        // 调用条形码指令
        BarcodeSetting barSetting = new BarcodeSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSettingBar));
        barSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
        // 二维码容错率(L:7%, M:15%, Q:25%, H:30%)
        barSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
        try {
          cmd.append(
              cmd.getBarcodeCmd(BarcodeType.QR_CODE, barSetting, mSalesOrder.getEntranceNo()));
          cmd.append(cmd.getLFCRCmd());
        } catch (SdkException e) {
          e.printStackTrace();
        }
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "车次码：" + mSalesOrder.getEntranceNo()));
        cmd.append(cmd.getLFCRCmd());
      }

    }
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    textSetting.setAlign(0);
    if (!TextUtils.isEmpty(printSet.getPrintFootSet())) {
      cmd.append(cmd.getTextCmd(textSetting, printSet.getPrintFootSet()));
      cmd.append(cmd.getLFCRCmd());
    }

    // 走纸
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());

    // 切刀指令
    cmd.append(cmd.getAllCutCmd());

    // Sending depends on the connection state. NoConnect prints nothing: it shows a toast and
    // opens the printer settings screen, and the built commands are dropped. Both Connecting and
    // Connected hand the whole receipt to writeMsgAsync. Any other state silently prints nothing.
    switch (rtPrinter.getConnectState()) {
      case NoConnect:
        ToastUtils.show("蓝牙已断开，请重新连接...");
        PrintfSettingActivity.startActivity(context);
        break;
      case Connecting:
        rtPrinter.writeMsgAsync(cmd.getAppendCmds());
        break;
      case Connected:
        rtPrinter.writeMsgAsync(cmd.getAppendCmds());
        break;
      default:
        break;
    }
  }

    /**
     * 第三种模板
     */
    public void printSellTemplateThird(Context context, SalesOrder orderSell, SaleOrderPrintSettingAllEntity.PrintSetBean printSet, SaleOrderPrintSettingEntity printSetFields) throws UnsupportedEncodingException {
        // The printer handle is static and fetched from the application only once; after the first
        // call the context is not cast at all, so the cast to Activity only fails on a first call
        // made with a non-Activity context.
        if (rtPrinter == null) {
            application = (SaasSalesApp) (((Activity) context).getApplication());
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        boolean printBarcode, showGuestName, showFlowCode, showGoodsCount, showTotalPrice;
        boolean showNote, showSeriesNum, showBatchCode, showGoodsOwner, showGoodsLevel, showNumber, showGoodsW, showEmptyW;
        boolean showPrice, showUnitPrice, showPrice2, showTotalPrice2, showServiceQuoter, showActual, showArrears;
        boolean showTotalArrears, showPayWay, showPrintTime, showBillNum, showCar, showBusinessSite;
        boolean showContact, showWarehouse, showSeller, showOrderDate, showDeliver, showPayDate, showSourceCode;
        String stGuestName = "客户", stFlowCode = "流水号", stGoodsCount = "商品合计", stTotalPrice = "本单总金额";
        String stNote = "备注", stSeriesNum = "商品序号", stBatchCode = "批次号", stGoodsOwner = "货主", stGoodsLevel = "等级", stNumber = "数量", stGoodsW = "净重", stEmptyW = "去皮";
        String stPrice = "重量", stUnitPrice = "单价", stPrice2 = "佣金", stTotalPrice2 = "小计", stServiceQuoter = "手续费", stActual = "本单实收", stArrears = "本单欠款";
        String stTotalArrears = "总欠款", stPayWay = "付款方式", stPrintTime = "打印时间", stBillNum = "订单号", stCar = "车牌", stBusinessSite = "门店";
        String stContact = "号码", stWarehouse = "仓库", stSeller = "销售员", stOrderDate = "日期", stDeliver = "送货员", stPayDate = "收银时间", stSourceCode = "溯源码";

        // When no field settings arrive, every field prints with its built-in label; when they do
        // arrive, each field starts visible and only a matching detail entry can hide it or rename
        // it. The service fee is the one field that starts hidden in both branches and needs an
        // explicit show state of "1".
        if ((printSetFields != null) && (printSetFields.getDetail() != null)) {
            showGuestName = true;
            showFlowCode = true;
            showGoodsCount = true;
            showTotalPrice = true;
            showNote = true;
            showSeriesNum = true;
            showGoodsOwner = true;
            showGoodsLevel = true;
            showNumber = true;
            showGoodsW = true;
            showEmptyW = true;
            showPrice = true;
            showUnitPrice = true;
            showPrice2 = true;
            showTotalPrice2 = true;
            showServiceQuoter = false;
            showActual = true;
            showArrears = true;
            showTotalArrears = true;
            showPayWay = true;
            showPrintTime = true;
            showBillNum = true;
            showCar = true;
            showBusinessSite = true;
            showContact = true;
            showWarehouse = true;
            showSeller = true;
            showOrderDate = true;
            showDeliver = true;
            showPayDate = true;
            printBarcode = true;
            showBatchCode = true;
            showSourceCode = true;

            // A field whose setting name never appears in the list keeps its built-in label. A
            // name that appears twice takes the values of the later entry.
            for (SaleOrderPrintSettingEntity.DetailBean detail : printSetFields.getDetail()
            ) {
                if (detail.getSetFieldName().equals("客户")) {
                    // Only the exact string "1" counts as shown; any other value, including an
                    // empty one, hides the field. A null show state or null set field name throws
                    // here.
                    showGuestName = detail.getShowState().equals("1");
                    // An empty custom name falls back to the set field name, so the printed label
                    // is always the field's own name unless a custom one is given.
                    stGuestName = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("流水号")) {
                    showFlowCode = detail.getShowState().equals("1");
                    stFlowCode = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("条形码")) {
                    printBarcode = detail.getShowState().equals("1");
                    String stCode = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("订单号")) {
                    showBillNum = detail.getShowState().equals("1");
                    stBillNum = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("车牌")) {
                    showCar = detail.getShowState().equals("1");
                    stCar = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("门店")) {
                    showBusinessSite = detail.getShowState().equals("1");
                    stBusinessSite = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("仓库")) {
                    showWarehouse = detail.getShowState().equals("1");
                    stWarehouse = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("号码")) {
                    showContact = detail.getShowState().equals("1");
                    stContact = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("销售员")) {
                    showSeller = detail.getShowState().equals("1");
                    stSeller = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("日期")) {
                    showOrderDate = detail.getShowState().equals("1");
                    stOrderDate = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("送货员")) {
                    showDeliver = detail.getShowState().equals("1");
                    stDeliver = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("收银时间")) {
                    showPayDate = detail.getShowState().equals("1");
                    stPayDate = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("备注")) {
                    showNote = detail.getShowState().equals("1");
                    stNote = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("商品序号")) {
                    showSeriesNum = detail.getShowState().equals("1");
                    stSeriesNum = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("批次号")) {
                    showBatchCode = detail.getShowState().equals("1");
                    stBatchCode = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("货主")) {
                    showGoodsOwner = detail.getShowState().equals("1");
                    stGoodsOwner = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("等级")) {
                    showGoodsLevel = detail.getShowState().equals("1");
                    stGoodsLevel = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("溯源码")) {
                    showSourceCode = detail.getShowState().equals("1");
                    stSourceCode = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("数量")) {
                    showNumber = detail.getShowState().equals("1");
                    stNumber = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("净重")) {
                    showGoodsW = detail.getShowState().equals("1");
                    stGoodsW = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("去皮")) {
                    showEmptyW = detail.getShowState().equals("1");
                    stEmptyW = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("重量")) {
                    showPrice = detail.getShowState().equals("1");
                    stPrice = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("单价")) {
                    showUnitPrice = detail.getShowState().equals("1");
                    stUnitPrice = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("佣金")) {
                    showPrice2 = detail.getShowState().equals("1");
                    stPrice2 = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("小计")) {
                    showTotalPrice2 = detail.getShowState().equals("1");
                    stTotalPrice2 = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("商品合计")) {
                    showGoodsCount = detail.getShowState().equals("1");
                    stGoodsCount = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("手续费")) {
                    showServiceQuoter = detail.getShowState().equals("1");
                    stServiceQuoter = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("本单总金额")) {
                    showTotalPrice = detail.getShowState().equals("1");
                    stTotalPrice = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("本单实收")) {
                    showActual = detail.getShowState().equals("1");
                    stActual = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("本单欠款")) {
                    showArrears = detail.getShowState().equals("1");
                    stArrears = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("总欠款")) {
                    showTotalArrears = detail.getShowState().equals("1");
                    stTotalArrears = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("付款方式")) {
                    showPayWay = detail.getShowState().equals("1");
                    stPayWay = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("打印时间")) {
                    showPrintTime = detail.getShowState().equals("1");
                    stPrintTime = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

            }
        } else {
            printBarcode = true;
            showGuestName = true;
            showFlowCode = true;
            showGoodsCount = true;
            showTotalPrice = true;
            showNote = true;
            showSeriesNum = true;
            showGoodsOwner = true;
            showGoodsLevel = true;
            showNumber = true;
            showGoodsW = true;
            showEmptyW = true;
            showPrice = true;
            showUnitPrice = true;
            showPrice2 = true;
            showTotalPrice2 = true;
            showServiceQuoter = false;
            showActual = true;
            showArrears = true;
            showTotalArrears = true;
            showPayWay = true;
            showPrintTime = true;
            showBillNum = true;
            showCar = true;
            showBusinessSite = true;
            showContact = true;
            showWarehouse = true;
            showSeller = true;
            showOrderDate = true;
            showDeliver = true;
            showPayDate = true;
            showBatchCode = true;
            showSourceCode = true;
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();

        escCmd.append(escCmd.getHeaderCmd());
        // The charset must be set before any text command is built, or the Chinese labels are
        // encoded wrongly for the printer.
        escCmd.setChartsetName("GBK");

        CommonSetting commonSetting = new CommonSetting();

        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));


        //设置打印格式
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // The template name prints left aligned in double size, followed by a blank line, before
        // the title.
        if (printSetFields != null && !TextUtils.isEmpty(printSetFields.getName())) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", printSetFields.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        //打印title
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        // The title comes from the order first, then from the print settings, and finally from the
        // company name saved in shared preferences with "销售单" added.
        if (!TextUtils.isEmpty(orderSell.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, orderSell.getPrintHeadSet() + ""));
        } else if (!TextUtils.isEmpty(printSet.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSet.getPrintHeadSet() + ""));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        //打印Barcode
        if (printBarcode && !TextUtils.isEmpty(orderSell.getTraceNo())) {
            CommonSetting barcodeComSetting = new CommonSetting();
            barcodeComSetting.setAlign(1);
            // These calls change textSetting, not the barcode setting; the text settings are reset
            // again right after the barcode block.
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodeComSetting));
            barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setHeightInDot(90);
            barcodeSetting.setBarcodeWidth(6);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.CODE128, barcodeSetting, orderSell.getTraceNo()));
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }

        // The customer, serial number, goods total and order total lines print in double size; the
        // note line below returns to normal size.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        if (showGuestName) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", stGuestName, orderSell.getCustomName())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showFlowCode) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", stFlowCode, orderSell.getTraceNo())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // Example: 12 packages and 35.5 of net weight print as "<label>：12件35.5<unit>", with the
        // weight converted by UnitUtils into the unit from the system settings.
        if (showGoodsCount) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s件%s%s", stGoodsCount,
                    NumberUtils.toStringDecimal(orderSell.getTotalPackage()),
                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(orderSell.getTotalNetWeight())),
                    SystemSettingsUtils.INSTANCE.getWeightUnit())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (showTotalPrice) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s元", stTotalPrice, NumberUtils.toStringDecimal(orderSell.getTotalAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        if (showNote) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", stNote, orderSell.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //装饰线
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));


        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // Each product prints as a double-size name line, then a count line, a price line, a
        // weight and commission line, and an owner, batch and source line. Each line is left out
        // when its fields are hidden or empty.
        for (int i = 0; i < orderSell.getProducts().size(); i++) {
            GoodsItem goodsItem = orderSell.getProducts().get(i);
            String tiltle = showSeriesNum ? String.format("%s.", i + 1) : "";
            // The short name is used only when the preference is "1" and the item has a short
            // name; otherwise the full name is used.
            String productName = "1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShortName()) ? goodsItem.getShortName() : goodsItem.getName();

            if (!TextUtils.isEmpty(goodsItem.getProductLevelName()) && (showGoodsLevel)) {
                productName = String.format("%s-%s", productName, goodsItem.getProductLevelName());
            }

            //打印title
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, tiltle + productName));
            escCmd.append(escCmd.getLFCRCmd());

            //        ★销售单位
            String stSalesUnit;
            //        ★件数单位
            String stQuantityUnit;
            //       ★ 件数
            String stQuantity = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            //★净重仅称重商品有
            String stNetWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
            //★总皮数
            String stSkinWeight = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
            //★总重
            String stTotalWeight = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            //★佣金
            String stTotalCommission = NumberUtils.toStringDecimal(goodsItem.getTotalCommission());
            //★金额
            String stCommission = NumberUtils.toStringDecimal(goodsItem.getAmount());
            // Net weight is total weight minus tare. Example: 20.5 total and 1.5 tare give "19".
            // The fixed-price branches below blank out all three weights because those items are
            // not priced by weight.
            String stSalesPrice;

            //数量，件数
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                //固定单价多单位/件数
                stSalesPrice = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                stSalesUnit = goodsItem.getUnitName();

                stQuantityUnit = "件";
                stNetWeight = "";
                stSkinWeight = "";
                stTotalWeight = "";
            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                //散装：按重量计价，不显示件数
                stSalesPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                stSalesUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();

                stQuantity = "";
                stQuantityUnit = "件";
            } else {
                if (TransformUtil.INSTANCE.isFixed(goodsItem.isFixed())) {
                    //固定单价散装/件数
                    stSalesPrice = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                    stSalesUnit = "件";

                    stQuantityUnit = "件";
                    stNetWeight = "";
                    stSkinWeight = "";
                    stTotalWeight = "";
                } else {
                    //计重单价
                    stSalesPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                    stSalesUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    stQuantityUnit = "件";
                }
            }

            // For fixed multi-unit goods, commission prints as "0" unless the unit level is "1".
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                if (!"1".equals(goodsItem.getUnitLevel())) {
                    stTotalCommission = "0";
                }
            }

            String stCountLine;
            // Example with both number and weight shown: a calibration item with 3 packages and 45
            // net weight prints "3件/45" followed by the weight unit. A bulk item has an empty
            // quantity and no unit word, so only the weight and unit print.
            if (showNumber && showGoodsW) {
                stCountLine = String.format("%s%s%s%s%s", stQuantity,
                        TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed()) ? stSalesUnit : (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? "" : stQuantityUnit),
                        TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) ? "/" : "",
                        stNetWeight,
                        TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) || TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? SystemSettingsUtils.INSTANCE.getWeightUnit() : "");
            } else if (showNumber && !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                // Bulk items are left out here because their quantity is always blank.
                stCountLine = stQuantity + (TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) ? "件" : stSalesUnit);
            } else if (showGoodsW && (TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) || TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()))) {
                stCountLine = String.format("%s%s", stNetWeight, SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else {
                stCountLine = "";
            }

            // An empty count line is skipped so that no blank row is printed.
            if (!TextUtils.isEmpty(stCountLine)) {
                escCmd.append(escCmd.getTextCmd(textSetting, stCountLine));
                escCmd.append(escCmd.getLFCRCmd());
            }

            //单价和金额
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            // The unit price uses the sales unit picked above, a weight unit for weighed goods or
            // "件" for fixed ones. The line total uses the item amount, not the commission.
            String stSalePrice = String.format("%s：%s元/%s", stUnitPrice, stSalesPrice, stSalesUnit);
            String stTotalSalePrice = String.format("%s：%s元", stTotalPrice2, stCommission);
            // When two or more parts are joined with printUtils.append, no line feed follows,
            // unlike the single-part lines. This pattern repeats through the method.
            if (showUnitPrice && showTotalPrice2) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(stSalePrice, stTotalSalePrice)));
            } else if (showUnitPrice) {
                escCmd.append(escCmd.getTextCmd(textSetting, stSalePrice));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (showTotalPrice2) {
                escCmd.append(escCmd.getTextCmd(textSetting, stTotalSalePrice));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String gs = String.format("%s：%s%s", stPrice, stTotalWeight, SystemSettingsUtils.INSTANCE.getWeightUnit());
            String pigs = String.format("%s：%s%s", stEmptyW, stSkinWeight, SystemSettingsUtils.INSTANCE.getWeightUnit());
            String yj = String.format("%s：%s元", stPrice2, stTotalCommission);
            // Weight and tare appear only for bulk and calibration goods; for other kinds, every
            // branch that includes commission falls back to the commission line alone.
            if (showPrice && showEmptyW && showPrice2) {
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(gs, pigs, yj)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, yj));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (showPrice && showEmptyW && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(gs, pigs)));
            } else if (showPrice && showPrice2) {
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(gs, yj)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, yj));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (showEmptyW && showPrice2) {
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(pigs, yj)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, yj));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (showPrice && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, gs));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (showEmptyW && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, pigs));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (showPrice2) {
                escCmd.append(escCmd.getTextCmd(textSetting, yj));
                escCmd.append(escCmd.getLFCRCmd());
            }

            //货主、批次号、溯源码
            String stOwnerName = "";
            if (showGoodsOwner && !TextUtils.isEmpty(goodsItem.getOwnerName())) {
                stOwnerName = stGoodsOwner + "：" + goodsItem.getOwnerName() + "  ";
            }

            String stpici = "";
            if (showBatchCode) {

                String batchNumber;
                if (goodsItem.isAgent()) {
                    batchNumber = goodsItem.getContainerNo();
                } else {
                    batchNumber = goodsItem.getBatchNumber();
                }

                String stCode = "";
                // The board number follows the batch number only when the board setting is on. If
                // the batch number is empty, the board number is dropped as well.
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoardNumber())) {
                    stCode = " " + goodsItem.getBoardNumber();
                }
                if (!TextUtils.isEmpty(batchNumber)) {
                    stpici = stBatchCode + "：" + batchNumber + stCode + "  ";
                } else {
                    // An empty or null batch number passes through here. A null value counts as
                    // empty in the check below and would add the text "null" only if another part
                    // is also present.
                    stpici = batchNumber;
                }
            }

            String stSourceCodeLine = "";
            if (showSourceCode && !TextUtils.isEmpty(goodsItem.getSourceCode())) {
                stSourceCodeLine = stSourceCode + "：" + goodsItem.getSourceCode() + "  ";
            }

            if (!TextUtils.isEmpty(stOwnerName) || !TextUtils.isEmpty(stpici) || !TextUtils.isEmpty(stSourceCodeLine)) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, stOwnerName + stpici + stSourceCodeLine));
                escCmd.append(escCmd.getLFCRCmd());
            }
            // A closing dotted line is printed after the last product only when no basket or
            // extra-charge section follows, since those sections print their own closing line.
            if ((i == orderSell.getProducts().size() - 1) && orderSell.getMetarials().isEmpty() && orderSell.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        //打印器材
        if (orderSell.getMetarials().size() > 0) {
            //打印title
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));

            //处理筐数据
            List<PlasticBox> tempReturnMaterials = new ArrayList<>();
            List<PlasticBox> tempBasketMaterials = new ArrayList<>();
            PlasticBox tempPlasticBox;
            for (PlasticBox plasticBox : orderSell.getMetarials()) {
                tempPlasticBox = new PlasticBox();
                tempPlasticBox.setMetarialId(plasticBox.getMetarialId());
                tempPlasticBox.setName(plasticBox.getName());
                tempPlasticBox.setDeposit(plasticBox.getDeposit());

                // A negative count is a returned basket and any other count is a deposited one.
                // The returns are then merged into the deposit row with the same material id, so
                // each material prints as a single row.
                if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                    tempPlasticBox.setReturnCount(plasticBox.getCount());
                    tempReturnMaterials.add(tempPlasticBox);
                } else {
                    tempPlasticBox.setBasketCount(plasticBox.getCount());
                    tempBasketMaterials.add(tempPlasticBox);
                }
            }

            for (PlasticBox plasticBox : tempReturnMaterials) {
                // If there are no deposit rows, every return is added as-is. Each return row
                // carries only a return count, and its basket count stays at whatever PlasticBox
                // sets by default.
                if (tempBasketMaterials.isEmpty()) {
                    tempBasketMaterials.add(plasticBox);
                } else {
                    int index = -1;
                    boolean isExist = false;
                    for (int i = 0; i < tempBasketMaterials.size(); i++) {
                        if (plasticBox.getMetarialId().equals(tempBasketMaterials.get(i).getMetarialId())) {
                            index = i;
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        // When the same material id is returned more than once, the later return
                        // count replaces the earlier one instead of adding to it.
                        tempBasketMaterials.get(index).setReturnCount(plasticBox.getReturnCount());
                    } else {
                        tempBasketMaterials.add(plasticBox);
                    }
                }
            }

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));

            for (PlasticBox plasticBox : tempBasketMaterials) {

                // Subtotal = (deposit count + return count) × deposit price. Example: 10 out and
                // -4 back at 5 gives 30. Returns are negative, so they reduce the amount.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(),
                        NumberUtils.toStringDecimal(plasticBox.getBasketCount()),
                        NumberUtils.toStringDecimal(plasticBox.getReturnCount()),
                        NumberUtils.toStringDecimal(plasticBox.getDeposit()),
                        NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(plasticBox.getBasketCount()), NumberUtils.toString(plasticBox.getReturnCount())), NumberUtils.toString(plasticBox.getDeposit()))))));
            }

            if (orderSell.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        //打印其他金额
        if (orderSell.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));

            for (ExtraCharge extraCharge : orderSell.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(extraCharge.getPaymentTypeName(), NumberUtils.toStringDecimal(extraCharge.getAmount()))));
            }
            //装饰线
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        if (showServiceQuoter) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", stServiceQuoter, NumberUtils.toStringDecimal(orderSell.getTotalServiceAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (showActual) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", stActual, NumberUtils.toStringDecimal(orderSell.getReceivedAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //如果是散户模式的客户，不显示总欠款
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // A customer id of "0" is the walk-in customer mode; total arrears are never printed for
        // it.
        boolean printTotalDebt = !"0".equals(orderSell.getCustomId());
        if (showArrears) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", stArrears, NumberUtils.toStringDecimal(orderSell.getOwedAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (showTotalArrears && printTotalDebt) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", stTotalArrears, NumberUtils.toStringDecimal(orderSell.getTotalOwed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The divider prints only if at least one line of the payment block above was printed.
        if (showServiceQuoter || showActual || showArrears || (showTotalArrears && printTotalDebt)) {
            //装饰线
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            // The last align call wins, so this divider is centred.
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        if (showPayWay) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", stPayWay, orderSell.getPayStyle())));
            escCmd.append(escCmd.getLFCRCmd());

            //装饰线
            textSetting.setAlign(1);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            // The last align call wins, so this divider is left aligned.
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> itemList = new ArrayList<>();
        if (showBillNum) {
            itemList.add(String.format("%s：%s", stBillNum, orderSell.getOrderNo()));
        }
        if (showBusinessSite) {
            itemList.add(String.format("%s：%s", stBusinessSite, orderSell.getShopName()));
        }
        if (showOrderDate) {
            itemList.add(String.format("%s：%s", stOrderDate, orderSell.getTdate()));
        }
        if (showDeliver) {
            itemList.add(String.format("%s：%s", stDeliver, orderSell.getDeliveryUserName()));
        }
        if (showPayDate) {
            itemList.add(String.format("%s：%s", stPayDate, orderSell.getPaymentTime()));
        }
        if (showCar) {
            itemList.add(String.format("%s：%s", stCar, orderSell.getCarNumber()));
        }
        if (showPrintTime) {
            itemList.add(String.format("%s：%s", stPrintTime, DateUtils.getTodaySecond()));
        }
        if (showSeller) {
            itemList.add(String.format("%s：%s", stSeller, orderSell.getSellUserName()));
        }
        if (showContact) {
            itemList.add(String.format("%s：%s", stContact, orderSell.getCustomPhone()));
        }
        if (showWarehouse) {
            itemList.add(String.format("%s：%s", stWarehouse, orderSell.getWarehouseName()));
        }

        // Footer items print two to a row in the order they were added, with an odd last item on
        // its own line. Only the first ten items can print, though at most ten are ever added.
        if (!itemList.isEmpty()) {
            //自定义底部start
            if (itemList.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(itemList.get(0), itemList.get(1))));
            }

            if (itemList.size() > 2) {
                if (itemList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(itemList.get(2), itemList.get(3))));
                }
            }

            if (itemList.size() > 4) {
                if (itemList.size() == 5) {
                    escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(itemList.get(4), itemList.get(5))));
                }
            }

            if (itemList.size() > 6) {
                if (itemList.size() == 7) {
                    escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(6)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(itemList.get(6), itemList.get(7))));
                }
            }

            if (itemList.size() > 8) {
                if (itemList.size() == 9) {
                    escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(8)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(itemList.get(8), itemList.get(9))));
                }
            }

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            //自定义底部end
        }

        textSetting.setAlign(0);
        //联系方式与地址
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("订货电话: %s", orderSell.getTel()),
                        String.format("联系人: %s", orderSell.getChargeUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("地址: %s", orderSell.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());


        // The QR code is printed only when the print settings include QR content. If the SDK
        // fails, the error is logged and the line feed after the code is skipped.
        if (!TextUtils.isEmpty(printSet.getQrCodeWx())) {
            CommonSetting barcodeComSetting = new CommonSetting();
            barcodeComSetting.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodeComSetting));

            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, printSet.getQrCodeWx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(printSet.getQrCodeNote())) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("(%s)", printSet.getQrCodeNote())));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        escCmd.append(escCmd.getLFCRCmd());
        //打印尾部

        textSetting.setAlign(0);
        if (!TextUtils.isEmpty(printSet.getPrintFootSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSet.getPrintFootSet()));
            escCmd.append(escCmd.getLFCRCmd());
        }

        escCmd.append(escCmd.getLFCRCmd());
        // These extra line feeds move the footer past the cutter so the cut does not go through
        // the printed text.
        escCmd.append(escCmd.getLFCRCmd());//多换几行，防止走纸后剪切掉
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // Everything up to here is only gathered in escCmd; nothing is sent until the connection
        // state is checked.
        escCmd.append(escCmd.getAllCutCmd());//走纸并全切纸
        // Only NoConnect sends the user to the printer settings screen; Connecting and Connected
        // both queue the whole receipt with writeMsgAsync, and any other state drops the job with
        // no message to the user.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }

    }

    /**
     * 四模板
     */
    public void printSellTemplateFourth(Context context, SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean printSet, SaleOrderPrintSettingEntity
            printSetting) throws UnsupportedEncodingException {

        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        boolean hasBarCode, hasCustomer, hasTraceNo, hasGoodsTotal, hasTotalAmount, hasNote, hasOwner, hasLevel, hasCount,
                hasNetWeight, hasSkin, hasWeight, hasPrice, hasSubTotal, hasCommission, hasReceived, hasDebt, hasTotalDebt,
                hasPayStyle, hasPrintTime, hasOrderNo, hasCarNo, hasShopName, hasWarehouseName, hasCustomerPhone, hasOperationName,
                hasDeliverName, hasTDate, hasPaymentTime, hasSeq, hasBatchNumber, hasSourceCode;
        boolean openAdjustment;
        String customName = "客户", traceNoName = "流水号", goodsTotalName = "商品合计", totalAmountName = "本单总金额", noteName = "备注", orderNoName = "订单号",
                carNoName = "车牌", shopNameName = "门店", warehouseNameName = "仓库", customerPhoneName = "号码", operationNameName = "销售员",
                deliverNameName = "送货员", tDateName = "日期", paymentTimeName = "收银时间", ownerName = "货主", skinName = "去皮",
                weightName = "重量", priceName = "单价", commissionName = "佣金", serviceChargeName = "手续费",
                receivedName = "本单实收", debtName = "本单欠款", totalDebtName = "总欠款", payStyleName = "付款方式", printTimeName = "打印时间",
                batchNumbernName = "批次号", sourceCodeName = "溯源码";
        if (printSetting != null && printSetting.getDetail() != null) {
            hasBarCode = hasCustomer = hasTraceNo = hasGoodsTotal = hasTotalAmount = hasNote = hasOwner = hasLevel = hasCount =
                    hasNetWeight = hasSkin = hasWeight = hasPrice = hasCommission = hasSubTotal = hasReceived = hasDebt = hasTotalDebt =
                            hasPayStyle = hasPrintTime = hasOrderNo = hasCarNo = hasShopName = hasWarehouseName = hasCustomerPhone =
                            hasOperationName = hasDeliverName = hasTDate = hasPaymentTime = hasSeq = hasBatchNumber = hasSourceCode = true;
            openAdjustment = false;
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : printSetting.getDetail()) {
                if (detailBean.getSetFieldName().equals("客户")) {
                    hasCustomer = detailBean.getShowState().equals("1");
                    customName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("流水号")) {
                    hasTraceNo = detailBean.getShowState().equals("1");
                    traceNoName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("条形码")) {
                    hasBarCode = detailBean.getShowState().equals("1");
                    String barCodeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("订单号")) {
                    hasOrderNo = detailBean.getShowState().equals("1");
                    orderNoName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("车牌")) {
                    hasCarNo = detailBean.getShowState().equals("1");
                    carNoName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("门店")) {
                    hasShopName = detailBean.getShowState().equals("1");
                    shopNameName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("仓库")) {
                    hasWarehouseName = detailBean.getShowState().equals("1");
                    warehouseNameName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("号码")) {
                    hasCustomerPhone = detailBean.getShowState().equals("1");
                    customerPhoneName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("销售员")) {
                    hasOperationName = detailBean.getShowState().equals("1");
                    operationNameName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("日期")) {
                    hasTDate = detailBean.getShowState().equals("1");
                    tDateName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("送货员")) {
                    hasDeliverName = detailBean.getShowState().equals("1");
                    deliverNameName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("收银时间")) {
                    hasPaymentTime = detailBean.getShowState().equals("1");
                    paymentTimeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("备注")) {
                    hasNote = detailBean.getShowState().equals("1");
                    noteName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品序号")) {
                    hasSeq = detailBean.getShowState().equals("1");
                    String seqName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("批次号")) {
                    hasBatchNumber = detailBean.getShowState().equals("1");
                    batchNumbernName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("货主")) {
                    hasOwner = detailBean.getShowState().equals("1");
                    ownerName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("等级")) {
                    hasLevel = detailBean.getShowState().equals("1");
                    String levelName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("溯源码")) {
                    hasSourceCode = detailBean.getShowState().equals("1");
                    sourceCodeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("数量")) {
                    hasCount = detailBean.getShowState().equals("1");
                    String countName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("净重")) {
                    hasNetWeight = detailBean.getShowState().equals("1");
                    String netWeightName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("去皮")) {
                    hasSkin = detailBean.getShowState().equals("1");
                    skinName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("重量")) {
                    hasWeight = detailBean.getShowState().equals("1");
                    weightName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("单价")) {
                    hasPrice = detailBean.getShowState().equals("1");
                    priceName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("佣金")) {
                    hasCommission = detailBean.getShowState().equals("1");
                    commissionName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("小计")) {
                    hasSubTotal = detailBean.getShowState().equals("1");
                    String subTotalName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品合计")) {
                    hasGoodsTotal = detailBean.getShowState().equals("1");
                    goodsTotalName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("手续费")) {
                    openAdjustment = detailBean.getShowState().equals("1");
                    serviceChargeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单总金额")) {
                    hasTotalAmount = detailBean.getShowState().equals("1");
                    totalAmountName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单实收")) {
                    hasReceived = detailBean.getShowState().equals("1");
                    receivedName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单欠款")) {
                    hasDebt = detailBean.getShowState().equals("1");
                    debtName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("总欠款")) {
                    hasTotalDebt = detailBean.getShowState().equals("1");
                    totalDebtName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("付款方式")) {
                    hasPayStyle = detailBean.getShowState().equals("1");
                    payStyleName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("打印时间")) {
                    hasPrintTime = detailBean.getShowState().equals("1");
                    printTimeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
            }
        } else {
            hasBarCode = hasCustomer = hasTraceNo = hasGoodsTotal = hasTotalAmount = hasNote = hasOwner = hasLevel = hasCount =
                    hasNetWeight = hasSkin = hasWeight = hasPrice = hasCommission = hasSubTotal = hasReceived = hasDebt = hasTotalDebt =
                            hasPayStyle = hasPrintTime = hasOrderNo = hasCarNo = hasShopName = hasWarehouseName = hasCustomerPhone =
                            hasOperationName = hasDeliverName = hasTDate = hasPaymentTime = hasSeq = hasBatchNumber = hasSourceCode = true;
            openAdjustment = false;
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());//初始化设置打印机
        cmd.setChartsetName("GBK");

        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        //设置小票标题为粗体
        TextSetting txtSetting = new TextSetting();
        txtSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        if (printSetting != null && !android.text.TextUtils.isEmpty(printSetting.getName())) {
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.NoSetting);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(txtSetting, String.format("【%s】", printSetting.getName())));
            cmd.append(cmd.getLFCRCmd());
            cmd.append(cmd.getLFCRCmd());
        }

        txtSetting.setAlign(1);
        txtSetting.setBold(SettingEnum.Enable);
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);
        if (!android.text.TextUtils.isEmpty(order.getPrintHeadSet())) {
            cmd.append(cmd.getTextCmd(txtSetting, order.getPrintHeadSet()));

        } else if (!android.text.TextUtils.isEmpty(printSet.getPrintHeadSet())) {
            cmd.append(cmd.getTextCmd(txtSetting, printSet.getPrintHeadSet()));
        } else {
            cmd.append(cmd.getTextCmd(txtSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        cmd.append(cmd.getLFCRCmd());

        if (hasBarCode && !android.text.TextUtils.isEmpty(order.getTraceNo())) {

            //设置打印居中
            CommonSetting commonSetting2 = new CommonSetting();
            commonSetting2.setAlign(1);

            BarcodeSetting barcodeSetting = new BarcodeSetting();

            cmd.append(cmd.getCommonSettingCmd(commonSetting2));
            barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
            //设置Bar Code文字位置
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            //设置Bar Code高度
            barcodeSetting.setHeightInDot(90);
            //设置Bar Code宽度
            barcodeSetting.setBarcodeWidth(6);

            try {
                //打印Bar Code
                cmd.append(cmd.getBarcodeCmd(BarcodeType.CODE128, barcodeSetting, order.getTraceNo()));
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }


        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);


        if (hasCustomer) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s", customName, order.getCustomName())));
            cmd.append(cmd.getLFCRCmd());
        }
        if (hasTraceNo) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s", traceNoName, order.getTraceNo())));
            cmd.append(cmd.getLFCRCmd());
        }
        if (hasGoodsTotal) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s件%s%s", goodsTotalName, NumberUtils.toStringDecimal(order.getTotalPackage()),
                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotalNetWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit())));
            cmd.append(cmd.getLFCRCmd());
        }
        if (hasTotalAmount) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s元", totalAmountName, NumberUtils.toStringDecimal(order.getTotalAmount()))));
            cmd.append(cmd.getLFCRCmd());
        }
        //设置小票正文居左、不加粗
        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);

        if (hasNote) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s", noteName, order.getNote())));
            cmd.append(cmd.getLFCRCmd());
        }
        txtSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));

        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);

        for (int index = 0; index < order.getProducts().size(); index++) {

            GoodsItem goodsItem = order.getProducts().get(index);

            String seq = hasSeq ? String.format("%s.", (index + 1)) : "";
            String productName;
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !android.text.TextUtils.isEmpty(goodsItem.getShortName())) {
                productName = goodsItem.getShortName();
            } else {
                productName = goodsItem.getName();
            }
            if (!android.text.TextUtils.isEmpty(goodsItem.getProductLevelName()) && hasLevel) {
                productName = String.format("%s-%s", productName, goodsItem.getProductLevelName());
            }

            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(txtSetting, seq + productName));
            cmd.append(cmd.getLFCRCmd());

            String packageValue = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            String netWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
            String tareWeight = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit()); //去皮
            String weightWithUnit = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            String commissionValue = NumberUtils.toStringDecimal(goodsItem.getTotalCommission());
            String amountValue = NumberUtils.toStringDecimal(goodsItem.getAmount());
            String priceUnit = "";
            String priceValue = "";
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                //多包装，是多个单位售卖，用单价*数量=总金额
                priceValue = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                priceUnit = goodsItem.getUnitName();
                netWeight = "";
                tareWeight = "";
                weightWithUnit = "";

            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                //单价*总重量=总金额
                packageValue = "";
                priceValue = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                priceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();//得根据当前的单位去赋值
            } else if (TransformUtil.INSTANCE.isFixed(goodsItem.isFixed())) {
                //定量，单价*数量=总金额
                priceValue = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                priceUnit = "件";
                netWeight = "";
                tareWeight = "";
                weightWithUnit = "";
            } else {
                priceValue = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                priceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();//得根据当前的单位去赋值
            }
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                if (!"1".equals(goodsItem.getUnitLevel())) {
                    commissionValue = "0";//不是大单位不需要算
                }
            }

            String priceAndCount = "";
            if (hasCount && hasNetWeight) {
                priceAndCount = String.format("%s%s%s%s%s", packageValue,
                        TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed()) ? goodsItem.getUnitName() : !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? "件" : "",
                        TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) ? "/" : "", netWeight,
                        !TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) && !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ?
                                "" : SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else if (hasCount && !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                priceAndCount = String.format("%s件", packageValue);          //数量 = 件数
            } else if (hasNetWeight && (TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) || TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()))) {
                priceAndCount = String.format("%s%s", netWeight, SystemSettingsUtils.INSTANCE.getWeightUnit());   //数量 = 重量
            }
            if (!android.text.TextUtils.isEmpty(priceAndCount)) {
                if (hasSubTotal) {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendAverageLager(priceAndCount, String.format("%s元", amountValue))));
                } else {      //若没有打印小计则在打印一行计数的换行
                    cmd.append(cmd.getTextCmd(txtSetting, priceAndCount));//数量/件数
                    cmd.append(cmd.getLFCRCmd());
                }
            } else {
                //没有计数打印一行小计然后在换行
                if (hasSubTotal) {
                    cmd.append(cmd.getTextCmd(txtSetting, String.format("%s元", amountValue)));
                    cmd.append(cmd.getLFCRCmd());
                }//小计
            }
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);

            if (hasPrice && hasCommission) {
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendAverage(String.format("%s：%s元/%s", priceName, priceValue, priceUnit),
                        String.format("%s：%s元", commissionName, commissionValue))));
            } else if (hasPrice) {
                cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s元/%s", priceName, priceValue, priceUnit)));
                cmd.append(cmd.getLFCRCmd());

            } else if (hasCommission) {
                cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s元", commissionName, commissionValue)));
                cmd.append(cmd.getLFCRCmd());
            }

            if (hasWeight && hasSkin) {
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                    cmd.append(cmd.getTextCmd(txtSetting,
                            printUtils.appendAverage(String.format("%s：%s%s", weightName, weightWithUnit, SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s：%s%s", skinName, tareWeight, SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                }
            } else if (hasWeight && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                cmd.append(cmd.getTextCmd(txtSetting,
                        String.format("%s：%s%s", weightName, weightWithUnit, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                cmd.append(cmd.getLFCRCmd());
            } else if (hasSkin && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                cmd.append(cmd.getTextCmd(txtSetting,
                        String.format("%s：%s%s", skinName, tareWeight, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                cmd.append(cmd.getLFCRCmd());
            }

            String ownerLevelSeqSource = "";

            if (hasOwner && !android.text.TextUtils.isEmpty(goodsItem.getOwnerName())) {
                ownerLevelSeqSource = String.format("%s：%s  ", ownerName, goodsItem.getOwnerName());
            }
            if (hasBatchNumber) {
                String containNo;
                if (goodsItem.isAgent()) {  //寄售商品的箱号翻译为批次号
                    containNo = goodsItem.getContainerNo();
                } else {
                    containNo = goodsItem.getBatchNumber();
                }
                String boardNo = SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(goodsItem.getBoardNumber())
                        ? " " + goodsItem.getBoardNumber() : "";        //显示板子号
                if (!android.text.TextUtils.isEmpty(containNo)) {
                    ownerLevelSeqSource += String.format("%s：%s%s  ", batchNumbernName, containNo, boardNo);
                }
            }

            if (hasSourceCode && !android.text.TextUtils.isEmpty(goodsItem.getSourceCode())) {
                ownerLevelSeqSource += String.format("%s：%s  ", sourceCodeName, goodsItem.getSourceCode());
            }

            if (!android.text.TextUtils.isEmpty(ownerLevelSeqSource)) {
                txtSetting.setAlign(0);
                txtSetting.setBold(SettingEnum.Disable);
                txtSetting.setDoubleHeight(SettingEnum.Disable);
                txtSetting.setDoubleWidth(SettingEnum.Disable);
                cmd.append(cmd.getTextCmd(txtSetting, String.format("%s%s%s", ownerLevelSeqSource, "", "")));
                cmd.append(cmd.getLFCRCmd());
            }


            if (index == order.getProducts().size() - 1 && (order.getMetarials().isEmpty()) && order.getOtherAmount().isEmpty()) {
                txtSetting.setAlign(1);
                txtSetting.setBold(SettingEnum.Disable);
                txtSetting.setDoubleHeight(SettingEnum.Disable);
                txtSetting.setDoubleWidth(SettingEnum.Disable);
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
            }
        }

        if (order.getMetarials().size() > 0) {
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine(" 押退筐明细 ")));


            List<PlasticBox> baskets = new ArrayList<>();
            List<PlasticBox> returns = new ArrayList<>();

            for (PlasticBox box : order.getMetarials()) {

                PlasticBox basket = new PlasticBox();
                basket.setMetarialId(box.getMetarialId());
                basket.setName(box.getName());
                basket.setDeposit(box.getDeposit());

                if (NumberUtils.toDouble(box.getCount()) < 0) {
                    basket.setReturnCount(box.getCount());
                    returns.add(basket);
                    continue;
                }

                basket.setBasketCount(box.getCount());
                baskets.add(basket);
            }

            for (PlasticBox box : returns) {
                if (baskets.isEmpty()) {
                    baskets.add(box);
                    continue;
                }

                int index = -1;
                boolean has = false;
                for (int i = 0; i < baskets.size(); i++) {
                    if (box.getMetarialId().equals(baskets.get(i).getMetarialId())) {
                        index = i;
                        has = true;
                        break;
                    }
                }
                if (has) {
                    baskets.get(index).setReturnCount(box.getReturnCount());
                } else {
                    baskets.add(box);
                }
            }


            cmd.append(cmd.getTextCmd(txtSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));
            for (PlasticBox basket : baskets) {
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(basket.getName(), NumberUtils.toStringDecimal(basket.getBasketCount()),
                        NumberUtils.toStringDecimal(basket.getReturnCount()), NumberUtils.toStringDecimal(basket.getDeposit()),
                        NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(basket.getBasketCount()), NumberUtils.toString(basket.getReturnCount())), NumberUtils.toString(basket.getDeposit()))))));
            }

            if (order.getOtherAmount().isEmpty()) {
                txtSetting.setAlign(1);
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
            }
        }

        if (order.getOtherAmount().size() > 0) {

            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine(" 垫付费用 ")));


            cmd.append(cmd.getTextCmd(txtSetting, printUtils.append("垫付类别", "小计")));

            for (ExtraCharge charge : order.getOtherAmount()) {
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(charge.getPaymentTypeName(),
                        NumberUtils.toStringDecimal(charge.getAmount()))));
            }
            txtSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
        }

        if (openAdjustment) {
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s", serviceChargeName, NumberUtils.toStringDecimal(order.getTotalServiceAmount()))));
            cmd.append(cmd.getLFCRCmd());
        }

        if (hasReceived) {
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);

            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s", receivedName, NumberUtils.toStringDecimal(order.getReceivedAmount()))));
            cmd.append(cmd.getLFCRCmd());
        }
        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);
        boolean isExistCustom = !("0".equals(order.getCustomId()));
        if (hasDebt) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s", debtName, NumberUtils.toStringDecimal(order.getOwedAmount()))));
            cmd.append(cmd.getLFCRCmd());
        }

        if (hasTotalDebt && isExistCustom) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s", totalDebtName, NumberUtils.toStringDecimal(order.getTotalOwed()))));
            cmd.append(cmd.getLFCRCmd());
        }

        //设置打印居中
        if (openAdjustment || hasReceived || hasDebt || (hasTotalDebt && isExistCustom)) {
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
            txtSetting.setAlign(0);

            txtSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
        }

        if (hasPayStyle) {

            txtSetting.setAlign(1);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);

            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s", payStyleName, order.getPayStyle())));
            cmd.append(cmd.getLFCRCmd());

            txtSetting.setAlign(1);
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
            txtSetting.setAlign(0);

            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
        }

        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> lines = new ArrayList<>();
        if (hasOrderNo) {
            lines.add(String.format("%s：%s", orderNoName, order.getOrderNo()));
        }
        if (hasShopName) {
            lines.add(String.format("%s：%s", shopNameName, order.getShopName()));
        }
        if (hasTDate) {
            lines.add(String.format("%s：%s", tDateName, order.getTdate()));
        }
        if (hasDeliverName) {
            lines.add(String.format("%s：%s", deliverNameName, order.getDeliveryUserName()));
        }

        if (hasPaymentTime) {
            lines.add(String.format("%s：%s", paymentTimeName, order.getPaymentTime()));
        }

        if (hasCarNo) {
            lines.add(String.format("%s：%s", carNoName, order.getCarNumber()));
        }
        if (hasPrintTime) {
            lines.add(String.format("%s：%s", printTimeName, DateUtils.getTodaySecond()));
        }
        if (hasOperationName) {
            lines.add(String.format("%s：%s", operationNameName, order.getSellUserName()));
        }
        if (hasCustomerPhone) {
            lines.add(String.format("%s：%s", customerPhoneName, order.getCustomPhone()));
        }

        if (hasWarehouseName) {
            lines.add(String.format("%s：%s", warehouseNameName, order.getWarehouseName()));
        }

        // two entries per row; an odd last entry gets a row of its own
        if (!lines.isEmpty()) {
            int index = 0;
            if (lines.size() == 1) {
                cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                cmd.append(cmd.getLFCRCmd());
            } else {
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
            }
            if (lines.size() > 2) {
                if (lines.size() == 3) {
                    cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                    cmd.append(cmd.getLFCRCmd());
                } else {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
                }
            }
            if (lines.size() > 4) {
                if (lines.size() == 5) {
                    cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                    cmd.append(cmd.getLFCRCmd());
                } else {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
                }
            }
            if (lines.size() > 6) {
                if (lines.size() == 7) {
                    cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                    cmd.append(cmd.getLFCRCmd());
                } else {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
                }
            }
            if (lines.size() > 8) {
                if (lines.size() == 9) {
                    cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                    cmd.append(cmd.getLFCRCmd());
                } else {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
                }
            }

            txtSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
        }

        txtSetting.setAlign(0);

        cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(String.format("订货电话: %s", order.getTel()), String.format("联系人: %s",
                order.getChargeUserName()))));
        cmd.append(cmd.getTextCmd(txtSetting, String.format("地址: %s", order.getAddress())));
        cmd.append(cmd.getLFCRCmd());

        if (!android.text.TextUtils.isEmpty(printSet.getQrCodeWx())) {

            //设置打印居中
            CommonSetting commonSetting2 = new CommonSetting();
            commonSetting2.setAlign(1);

            BarcodeSetting barcodeSetting = new BarcodeSetting();

            cmd.append(cmd.getCommonSettingCmd(commonSetting2));
            //设置Bar Code文字位置
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            //设置二维码容错率
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                cmd.append(cmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting,
                        printSet.getQrCodeWx()));
                cmd.append(cmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }


            if (!android.text.TextUtils.isEmpty(printSet.getQrCodeNote())) {
                txtSetting.setAlign(1);
                cmd.append(cmd.getTextCmd(txtSetting, String.format("(%s)", printSet.getQrCodeNote())));
                cmd.append(cmd.getLFCRCmd());
            }
        }
        cmd.append(cmd.getLFCRCmd());

        txtSetting.setAlign(0);
        if (!android.text.TextUtils.isEmpty(printSet.getPrintFootSet())) {
            cmd.append(cmd.getTextCmd(txtSetting, printSet.getPrintFootSet()));
            cmd.append(cmd.getLFCRCmd());
        }

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds()); //把CMD指令发送到打印机
                break;
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds()); //把CMD指令发送到打印机
                break;
            default:
                break;
        }


    }

    /**
     * Lays out a sales order receipt (header, customer, line items, totals and footer)
     * and sends it to the connected thermal printer.
     */
    public void printSellTemplateFifth(Context context, SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean) throws UnsupportedEncodingException {
        // The printer is fetched lazily on first print and kept afterwards; this cast assumes the
        // context is an Activity, so any other Context type throws ClassCastException here.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils print = new PrintUtils();
        EscCmd rtCmd = new EscFactory().create();

        rtCmd.append(rtCmd.getHeaderCmd());
        // GBK is set before any text command is built so the Chinese labels below are encoded for
        // the printer; text appended earlier would use a different charset.
        rtCmd.setChartsetName("GBK");
        CommonSetting commomSetting = new CommonSetting();
        rtCmd.append(rtCmd.getCommonSettingCmd(commomSetting));

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        //设置销售单的展示头部
        if (!TextUtils.isEmpty(order.getPrintHeadSet())) {
            rtCmd.append(rtCmd.getTextCmd(textSetting, order.getPrintHeadSet()));
        } else if (!TextUtils.isEmpty(printSetBean.getPrintHeadSet())) {
            rtCmd.append(rtCmd.getTextCmd(textSetting, printSetBean.getPrintHeadSet()));
        } else {
            rtCmd.append(rtCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        rtCmd.append(rtCmd.getLFCRCmd());


        // The same TextSetting object is reused for every line, so each block resets align, bold
        // and size explicitly; dropping a setter leaks the previous block's style into the next
        // line.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        rtCmd.append(rtCmd.getTextCmd(textSetting, String.format("客户：%s", order.getCustomName())));
        rtCmd.append(rtCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        rtCmd.append(rtCmd.getTextCmd(textSetting, print.append(String.format("订单号：%s", order.getOrderNo()),
                String.format("流水号：%s", order.getTraceNo()))));
        rtCmd.append(rtCmd.getTextCmd(textSetting, print.append(String.format("日期：%s", order.getTdate()),
                String.format("车牌：%s", order.getCarNumber()))));

        textSetting.setAlign(1);
        rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendDottedLine()));


        textSetting.setAlign(0);

        // Running sum of every line item's commission, printed once after the loop as the order's
        // total fee.
        double tmpCommission = 0;
        for (int i = 0; i < order.getProducts().size(); i++) {
            GoodsItem item = order.getProducts().get(i);
            String tmpName = item.getDefineName();

            // The short name replaces the defined name only when the stored flag is exactly "1"
            // and the item has a non-empty short name.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(item.getShortName())) {
                tmpName = item.getShortName();
            }

            if (!TextUtils.isEmpty(item.getProductLevelName())) {
                tmpName = String.format("%s-%s", tmpName, item.getProductLevelName());
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            rtCmd.append(rtCmd.getTextCmd(textSetting, print.append(tmpName, String.format("货主：%s", item.getOwnerName()))));

            // Agent items print their container number in the batch slot; all other items print
            // their batch number.
            String batchNum="";
            if(item.isAgent()){
                batchNum=item.getContainerNo();
            }else{
                batchNum=item.getBatchNumber();
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            rtCmd.append(rtCmd.getTextCmd(textSetting, String.format("批次号：%s", batchNum)));
            rtCmd.append(rtCmd.getLFCRCmd());


            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendDottedLine()));

            String weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
            rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendAverage(String.format("总重（%s）", weightUnit),
                    String.format("去皮（%s）", weightUnit),
                    String.format("净重（%s）", weightUnit))));

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            String count = NumberUtils.toStringDecimal(item.getPackageValue());
            String weight = NumberUtils.toStringDecimal(item.getWeightWithUnit());
            // Net weight is derived from the formatted weight string minus tare, e.g. weight
            // "12.5" and tare 0.5 give "12". This must run before the branch below overwrites
            // weight with "-".
            String netWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(weight) - NumberUtils.toDouble(item.getTareWithUnit()));
            String tare = NumberUtils.toStringDecimal(item.getTareWithUnit());
            String commission = NumberUtils.toStringDecimal(item.getTotalCommission());
            tmpCommission += NumberUtils.toDouble(item.getTotalCommission());
            String amount = NumberUtils.toStringDecimal(item.getAmount());
            String price;

            // Fixed and fixed multi-unit items have no weights, so weight, tare and net weight
            // print as "-" and the price is the raw before-price. Bulk items print "-" for count
            // instead, and both bulk and the default case convert the price with getPriceWithUnit.
            if (item.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                price = NumberUtils.toStringDecimal(item.getBeforePrice());
                weight = tare = netWeight = "-";
            } else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice()));
                count = "-";
            } else {
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice()));
            }

            rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendAverageLager(weight, tare, netWeight)));


            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);
            // The quantity column uses the item's own unit name for fixed multi-unit items and "件"
            // for everything else.
            rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendAverage(String.format("数量（%s）", TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed()) ?
                            item.getUnitName() : "件"),
                    String.format("单价（元）"))));

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendAverageLager(count, price)));

            textSetting.setAlign(2);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            // The subtotal is amount minus this item's commission, formatted with 0 decimals; for
            // example, amount 100 with commission 3 prints "小计：97".
            rtCmd.append(rtCmd.getTextCmd(textSetting, String.format("小计：%s", NumberUtils.toString(NumberUtils.sub(NumberUtils.toString(item.getAmount()),
                    NumberUtils.toString(item.getTotalCommission())), 0))));
            rtCmd.append(rtCmd.getLFCRCmd());

            // The closing dotted line is printed only after the last item, so an empty product
            // list prints no separator here and the fee line follows the header's dotted line
            // directly.
            if (i == order.getProducts().size() - 1) {
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.NoSetting);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendDottedLine()));
            }

        }


        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // The fee total is formatted with 0 decimals, so a fractional commission sum is not
        // printed in full.
        rtCmd.append(rtCmd.getTextCmd(textSetting, String.format("手续费：%s", NumberUtils.toString(tmpCommission, 0))));
        rtCmd.append(rtCmd.getLFCRCmd());

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendDottedLine()));

        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // The order total comes from the order itself, not from summing the subtotals printed
        // above.
        rtCmd.append(rtCmd.getTextCmd(textSetting, String.format("本单总金额：%s元", NumberUtils.toString(order.getTotalAmount(), 0))));
        rtCmd.append(rtCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        rtCmd.append(rtCmd.getTextCmd(textSetting, String.format("备注: %s", order.getNote())));
        rtCmd.append(rtCmd.getLFCRCmd());
        rtCmd.append(rtCmd.getTextCmd(textSetting, String.format("支付方式: %s", order.getPayStyle())));
        rtCmd.append(rtCmd.getLFCRCmd());
        rtCmd.append(rtCmd.getTextCmd(textSetting, String.format("地址: %s", order.getAddress())));
        rtCmd.append(rtCmd.getLFCRCmd());
        rtCmd.append(rtCmd.getTextCmd(textSetting, print.appendDottedLine()));

        // These blank lines feed the paper past the cutter before the full cut, so the last
        // printed lines are not sliced off.
        rtCmd.append(rtCmd.getLFCRCmd());
        rtCmd.append(rtCmd.getLFCRCmd());
        rtCmd.append(rtCmd.getLFCRCmd());
        rtCmd.append(rtCmd.getLFCRCmd());
        rtCmd.append(rtCmd.getLFCRCmd());
        rtCmd.append(rtCmd.getAllCutCmd());


        //执行打印
        switch (rtPrinter.getConnectState()) {
            // When the printer is disconnected, nothing is sent: the built commands are discarded,
            // and the user is sent to the printer settings screen.
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            // In the Connecting state the job is written asynchronously just as in Connected,
            // without waiting for the connection to complete.
            case Connecting:
                rtPrinter.writeMsgAsync(rtCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(rtCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

  public void printSellTemplateSixth(Context context, SalesOrder salesOrder,
      SaleOrderPrintSettingAllEntity.PrintSetBean printSet)
      throws UnsupportedEncodingException {
    // The printer is fetched from the app only once; later calls reuse the cached handle even if
    // the app's printer changes, so a reconnect that replaces it is not seen here.
    if (null == rtPrinter) {
      // The cast requires the context to be an Activity; any other Context throws
      // ClassCastException.
      application = (SaasSalesApp) ((Activity) context).getApplication();
      rtPrinter = SaasSalesApp.Companion.getRtPrinter();
    }

    PrintUtils printUtils = new PrintUtils();
    EscCmd escCmd = new EscFactory().create();
    //初始化打印机
    escCmd.append(escCmd.getHeaderCmd());
    // The charset must be set before any text command is appended, otherwise the Chinese labels
    // are encoded with the default charset and print garbled.
    escCmd.setChartsetName("GBK");
    escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));
    //标题
    TextSetting textSetting = new TextSetting();
    textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Enable);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    // Title priority: the order's own header, then the header from this print setting, then the
    // saved company name plus "销售单".
    if (!TextUtils.isEmpty(salesOrder.getPrintHeadSet())) {//后台获取自定义名称
      escCmd.append(escCmd.getTextCmd(textSetting, salesOrder.getPrintHeadSet()));
    } else if (!TextUtils.isEmpty(printSet.getPrintHeadSet())) {//本次设置自定义名称
      escCmd.append(escCmd.getTextCmd(textSetting, printSet.getPrintHeadSet()));
    } else {
      escCmd.append(
          escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
    }

    escCmd.append(escCmd.getLFCRCmd());
    //客户
    textSetting.setAlign(0);
    // Alignment 0 is left, 1 is centre and 2 is right, as used throughout this method.
    textSetting.setBold(SettingEnum.NoSetting);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    escCmd.append(
        escCmd.getTextCmd(textSetting, String.format("客户：%s", salesOrder.getCustomName())));
    escCmd.append(escCmd.getLFCRCmd());

    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    //订单号/流水号
    escCmd.append(escCmd.getTextCmd(textSetting,
        printUtils.append(String.format("订单号：%s", salesOrder.getOrderNo()),
            String.format("流水号：%s", salesOrder.getTraceNo()))));
    //日期/车牌
    escCmd.append(escCmd.getTextCmd(textSetting,
        printUtils.append(String.format("日期：%s", salesOrder.getTdate()),
            String.format("车牌：%s", salesOrder.getCarNumber()))));
    //分割线
    textSetting.setAlign(1);
    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

    textSetting.setAlign(0);
    // 手续费
    double total = 0;
    // Each product prints a name line, an optional batch line, then two header/value row pairs
    // separated by dotted lines.
    for (int i = 0; i < salesOrder.getProducts().size(); i++) {
      GoodsItem goodsItem = salesOrder.getProducts().get(i);
      //商品信息
      StringBuilder goodName = new StringBuilder();
      if (!TextUtils.isEmpty(goodsItem.getOwnerName())) {
        //    把货主名称也打印出来
        goodName.append("货主：");
        goodName.append(goodsItem.getOwnerName());
        goodName.append("  ");
      }
      // The short name is used only when the saved flag is exactly "1" and the item has a short
      // name; otherwise the defined name is printed.
      if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils
          .isEmpty(goodsItem.getShortName())) {
        goodName.append(goodsItem.getShortName());
        goodName.append("  ");
      } else {
        goodName.append(goodsItem.getDefineName());
        goodName.append("  ");
      }
      if (!TextUtils.isEmpty(goodsItem.getProductLevelName())) {
        goodName.append(goodsItem.getProductLevelName());
      }
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      escCmd.append(escCmd.getTextCmd(textSetting, goodName.toString()));
      escCmd.append(escCmd.getLFCRCmd());
      String batchNumber;
      // Agent goods show the container number in the batch slot; others show their batch number.
      // The line is skipped when it is empty.
      if (goodsItem.isAgent()) {
        batchNumber = goodsItem.getContainerNo();
      } else {
        batchNumber = goodsItem.getBatchNumber();
      }
      if (!TextUtils.isEmpty(batchNumber)) {
        //批次号
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(
            escCmd.getTextCmd(textSetting, String.format("批次号：%s", batchNumber)));
        escCmd.append(escCmd.getLFCRCmd());
      }
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
      //以上定义了文字的格式
      String packageValue = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
      String weightWithUnit = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
      String netWeightWithUnit = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit());
      String tareWithUnit = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
      String priceWithUnit;
      double price;
      // The commission of every item is summed here and printed once after the loop as the fee
      // line.
      total += NumberUtils.toDouble(goodsItem.getTotalCommission());
      // Priced per piece: subtotal = package count × price, e.g. 3 pieces at 12.5 gives 37.5, and
      // the weight columns show "-".
      if (goodsItem.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
        // 按件计价，不打印重量
        priceWithUnit = goodsItem.getPrice();
        price = NumberUtils.mul(NumberUtils.toString(goodsItem.getPackageValue()),
            NumberUtils.toString(priceWithUnit));
        netWeightWithUnit = tareWithUnit = weightWithUnit = "-";
      } else if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
        //散货
        priceWithUnit = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getPrice());
        price = NumberUtils
            .mul(NumberUtils.toString(goodsItem.getNetWeightWithUnit()),
                NumberUtils.toString(priceWithUnit));
        packageValue = "-";
      } else {
        priceWithUnit = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getPrice());
        price = NumberUtils.mul(NumberUtils.toString(goodsItem.getNetWeightWithUnit()),
            NumberUtils.toString(priceWithUnit));
      }
      // The weight unit is read from the system setting so the column headers match the values
      // printed below them.
      String currentWeightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
      escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(
          String.format("数量(%s)", TransformUtil.INSTANCE.isFixedMultiUnit(
              goodsItem.isFixed()) ? goodsItem.getUnitName() : "件"),
          String.format("净重(%s)", currentWeightUnit), "单价(元)")));
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      // The value row is double size, so appendAverageLager is used to lay out the wider
      // characters.
      escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverageLager(packageValue,
          netWeightWithUnit, NumberUtils.toStringDecimal(priceWithUnit))));
      //无前面的修饰例如斜体等
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.NoSetting);
      textSetting.setDoubleWidth(SettingEnum.NoSetting);
      escCmd.append(escCmd.getTextCmd(textSetting,
          printUtils.appendAverage(String.format("总重(%s)", currentWeightUnit),
              String.format("去皮(%s)", currentWeightUnit), "小计(元)")));
      escCmd.append(escCmd.getTextCmd(textSetting,
          printUtils.appendAverage(weightWithUnit, tareWithUnit,
              NumberUtils.toStringDecimal(price))));
      escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    }
    textSetting.setAlign(2);
    textSetting.setBold(SettingEnum.NoSetting);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    escCmd.append(escCmd.getTextCmd(textSetting,
        String.format("手续费：%s元", NumberUtils.toStringDecimal(total))));
    escCmd.append(escCmd.getLFCRCmd());
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    //本单总金额
    textSetting.setAlign(2);
    textSetting.setBold(SettingEnum.NoSetting);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    // The order total comes from the order itself, not from the per-item subtotals computed above.
    escCmd.append(escCmd.getTextCmd(textSetting,
        String.format("本单总金额：%s元", NumberUtils.toStringDecimal(salesOrder.getTotalAmount()))));
    escCmd.append(escCmd.getLFCRCmd());
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", salesOrder.getNote())));
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系电话: %s", salesOrder.getTel())));
    escCmd.append(escCmd.getLFCRCmd());
    escCmd
        .append(escCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrder.getAddress())));
    //打印机换行
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getAllCutCmd());
    // Only a disconnected printer stops the job and opens the printer settings; while connecting,
    // the data is still queued asynchronously.
    switch (rtPrinter.getConnectState()) {
      case NoConnect: {
        ToastUtils.show("蓝牙已断开，请重新连接...");
        PrintfSettingActivity.startActivity(context);
        return;
      }
      case Connecting: {
        rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
        break;
      }
      case Connected: {
        rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
        break;
      }
      default: {
        break;
      }
    }
  }

    /**
     * 打印调拨单
     */
    public void printAllocation(Context context, AllotOrderDetail model) throws UnsupportedEncodingException {
        // The printer is looked up once and kept in a static field, so later calls on any instance
        // reuse it. On that first call the context must be an Activity, or the cast throws.
        if (rtPrinter == null) {
            // The application field is only assigned here and is never read in this class.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        AllotPrintSettingEntity settings = AllotPrintSettingsUtils.Companion.getAllotPrintSettings();

        PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();

        // The header command must come first so the printer starts this job from its default
        // state.
        escCmd.append(escCmd.getHeaderCmd());//初始化打印机
        // The charset is set before any text command is built so the Chinese labels and names are
        // encoded as GBK.
        escCmd.setChartsetName("GBK");
        //设置通用打印参数
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        //内容主体

        TextSetting textSetting = new TextSetting();

        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Alignment follows the ESC/POS values used throughout: 0 left, 1 center, 2 right.
        textSetting.setAlign(1);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // A blank configured title falls back to the stored company name followed by the fixed
        // suffix.
        if (TextUtils.isEmpty(settings.getTitleSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "调拨单"));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, settings.getTitleSet()));
        }
        escCmd.append(escCmd.getLFCRCmd());

        // The title style is reset before the header fields so they print in normal size.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> tempList = new ArrayList<>();

        // Each header field prints only when its setting is exactly "1". Any other value,
        // including null, hides it.
        if ("1".equals(settings.getInWarehouseSet())) {
            tempList.add(String.format("调入仓：%s", model.getInWarehouseName()));
        }
        if ("1".equals(settings.getOutWarehouseSet())) {
            tempList.add(String.format("调出仓：%s", model.getOutWarehouseName()));
        }
        if ("1".equals(settings.getCreateUserSet())) {
            tempList.add(String.format("制单人：%s", model.getCreateUserName()));
        }
        if ("1".equals(settings.getPrintTimeSet())) {
            tempList.add(String.format("打印时间：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        }
        if ("1".equals(settings.getTdateSet())) {
            tempList.add(String.format("业务日期：%s", model.getTdate()));
        }
        if ("1".equals(settings.getOrderNoSet())) {
            tempList.add(String.format("单号：%s", model.getOrderNo()));
        }

        // Entries print two per line, and an odd last entry gets a line to itself. For example,
        // five entries print as (0,1), (2,3), (4). With no entries, nothing prints here.
        if (null != tempList && tempList.size() >= 2) {
            for (int i = 0; i < tempList.size(); i++) {
                if ((i + 1) < tempList.size()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                            tempList.get(i),
                            tempList.get(i + 1))));
                    // This extra step skips the partner entry that was just printed, so the loop
                    // moves two entries at a time.
                    i = i + 1;
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                            tempList.get(i))));
                }
            }
        } else if (null != tempList && tempList.size() == 1) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                    tempList.get(0))));
        }

        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());


        // This sums only the weight of bulk items and of items that fall through to the last
        // branch below. Fixed and multi-unit items add nothing to it.
        double weight = 0;
        if (model.getProducts() != null && model.getProducts().size() > 0) {
            for (AllotOrderGoods item : model.getProducts()) {
                // Each product resets to double size for its name, because the previous product
                // left the style at normal size and right alignment.
                textSetting.setAlign(0);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                escCmd.append(escCmd.getTextCmd(textSetting, item.getName()));
                escCmd.append(escCmd.getLFCRCmd());

                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                // The board suffix is added only when boards are enabled and this item has a board
                // number. It is appended to whichever detail line follows.
                String str = "";
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoardNumber())) {
                    str = "  板号: " + item.getBoardNumber();
                }
                // An item with a positive agent-sell id shows its container number. Any other item
                // shows its batch number. Either way the owner name follows when present. If only
                // the board suffix is set, it prints alone, and if nothing is set, no line prints.
                if (NumberUtils.toInt(item.getAgentSellId()) > 0) {
                    if (!TextUtils.isEmpty(item.getContainerNo()) && !TextUtils.isEmpty(item.getOwnerName())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getContainerNo() + "  " + item.getOwnerName() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (!TextUtils.isEmpty(item.getContainerNo())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getContainerNo() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (!TextUtils.isEmpty(item.getOwnerName())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getOwnerName() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else {
                        if (!TextUtils.isEmpty(str)) {
                            escCmd.append(escCmd.getTextCmd(textSetting, str));
                            escCmd.append(escCmd.getLFCRCmd());
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(item.getBatchNumber()) && !TextUtils.isEmpty(item.getOwnerName())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getBatchNumber() + "  " + item.getOwnerName() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (!TextUtils.isEmpty(item.getBatchNumber())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getBatchNumber() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (!TextUtils.isEmpty(item.getOwnerName())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getOwnerName() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else {
                        if (!TextUtils.isEmpty(str)) {
                            escCmd.append(escCmd.getTextCmd(textSetting, str));
                            escCmd.append(escCmd.getLFCRCmd());
                        }
                    }
                }

                // A dash marks a quantity or weight that does not apply to this item's type.
                String packageText = "-", weightText = "-";
                // Multi-unit is checked before plain fixed, so a value that matches both tests
                // uses its own unit name rather than "件".
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    double num = NumberUtils.toDouble(item.getPackageValue());
                    packageText = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    int pkValue = NumberUtils.toInt(item.getPackageValue());
                    packageText = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    // The converted weight is parsed back to a double for the running total and
                    // formatted separately for display. Both come from the same conversion.
                    weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                    weightText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else {
                    int pkValue = NumberUtils.toInt(item.getPackageValue());
                    weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                    packageText = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                    weightText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                String costPriceText = "", priceText = "";
                // The header list is reused for each product's fields, so it must be cleared
                // before each product.
                tempList.clear();

                if ("1".equals(settings.getPackageSet())) {
                    tempList.add(String.format("数量：%s", packageText));
                }
                if ("1".equals(settings.getWeightSet())) {
                    tempList.add(String.format("重量：%s", weightText));
                }
                // Here plain fixed is checked first, unlike the quantity branch above. Types that
                // match none of these branches print an empty price after the label.
                if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    costPriceText = NumberUtils.toStringDecimal(item.getCostPrice()) + "元/件";
                    priceText = NumberUtils.toStringDecimal(item.getPrice()) + "元/件";
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(item.getIfFixed())) {
                    // Bulk and calibration prices go through the unit conversion so the per-unit
                    // price matches the configured weight unit.
                    costPriceText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getCostPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    priceText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    costPriceText = NumberUtils.toStringDecimal(item.getCostPrice()) + "元/" + item.getUnitName();
                    priceText = NumberUtils.toStringDecimal(item.getPrice()) + "元/" + item.getUnitName();
                }
                if ("1".equals(settings.getCostPriceSet())) {
                    tempList.add(String.format("调拨前单价：%s", costPriceText));
                }
                if ("1".equals(settings.getPriceSet())) {
                    tempList.add(String.format("调拨后单价：%s", priceText));
                }

                if (null != tempList && tempList.size() >= 2) {
                    for (int i = 0; i < tempList.size(); i++) {
                        if ((i + 1) < tempList.size()) {
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    tempList.get(i),
                                    tempList.get(i + 1))));
                            i = i + 1;
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    tempList.get(i))));
                        }
                    }
                } else if (null != tempList && tempList.size() == 1) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                            tempList.get(0))));
                }
                // The cost line is right-aligned. The alignment is reset at the top of the next
                // product.
                textSetting.setAlign(2);
                // The per-item cost always prints, whatever the settings say.
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("调拨成本：%s", (NumberUtils.toStringDecimal(item.getTotalAmount())))));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        if ("1".equals(settings.getTotalSet())) {
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            // The piece count comes from the order total, while the weight is the sum built in the
            // loop. The two can cover different sets of items.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("合计   %s件%s%s", NumberUtils.toStringDecimal(model.getTotalPackage()), NumberUtils.toStringDecimal(weight), SystemSettingsUtils.INSTANCE.getWeightUnit())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if ("1".equals(settings.getNoteSet())) {
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注：%s", model.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(1);
        // The blank lines feed paper before the full cut so the last printed line is not cut off.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getAllCutCmd());


        // Data is sent while the printer is connected and also while it is still connecting. When
        // it is not connected, the user sees a message and goes to the printer settings screen.
        // Any other state sends nothing, and the job is dropped.
        switch (rtPrinter.getConnectState()) {
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
        }
    }


    /**
     * 打印盘点打印表Rt
     */
    public void printInventory(Context context, CheckGoodsData model, int position) throws UnsupportedEncodingException {
        // The lookup is the same as in printAllocation. The first caller must pass an Activity.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();

        escCmd.append(escCmd.getHeaderCmd());//初始化打印机
        escCmd.setChartsetName("GBK");
        //设置通用打印参数
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        //内容主体

        TextSetting textSetting = new TextSetting();

        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "盘点打印表"));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The time is read once, so the printed time is when the job was built, not when it was
        // sent.
        long time = System.currentTimeMillis();
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("打印时间：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)))));
        escCmd.append(escCmd.getLFCRCmd());
        // The counter name comes from the stored user name, not from the inventory data.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("盘点人：%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        // Groups print only when the auto list is not empty. The position argument is not used.
        if (model.getAuto().size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);

            for (int i = 0; i < model.getAuto().size(); i++) {
                CheckGoodsGroup item = model.getAuto().get(i);
                escCmd.append(escCmd.getTextCmd(textSetting, item.getTitle()));

                escCmd.append(escCmd.getLFCRCmd());
                // These column headers set the three-column layout that every quantity row below
                // follows: current stock, counted stock, difference.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                        "当前库存",
                        "盘点库存",
                        "盘点差额")));

                for (CheckGoods model1 : item.getProducts()) {

                    String str = "";
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(model1.getBoardNumber())) {
                        str = "  " + model1.getBoardNumber();
                    }

                    // Unlike printAllocation, these checks skip a field only when it is null. An
                    // empty string still adds its separator spaces. The name, details and board
                    // suffix all share one line here.
                    if (model1.isAgent()) {
                        if (model1.getContainerNo() != null && model1.getOwnerName() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getContainerNo() + "  " + model1.getOwnerName() + str));
                        } else if (model1.getContainerNo() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getContainerNo() + str));
                        } else if (model1.getOwnerName() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getOwnerName() + str));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + str));
                        }

                    } else {
                        if (model1.getBatchNumber() != null && model1.getOwnerName() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getBatchNumber() + "  " + model1.getOwnerName() + str));
                        } else if (model1.getBatchNumber() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getBatchNumber() + str));
                        } else if (model1.getOwnerName() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getOwnerName() + str));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + str));
                        }
                    }

                    escCmd.append(escCmd.getLFCRCmd());

                    // The switch is on the string type: "1" prints pieces, "2" prints converted
                    // weight, "3" prints one row per unit, and any other value prints both a
                    // pieces row and a weight row.
                    switch (model1.isFixed()) {
                        case "1":
                            // Piece counts print as raw strings without decimal formatting, unlike
                            // the weight and unit rows.
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    String.format("%s件", model1.getBeforePackage()),
                                    String.format("%s件", model1.getPackageValue()),
                                    String.format("%s件", model1.getChangePackage()))));

                            break;
                        case "2":
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getChangeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));

                            break;
                        case "3":
                            // Each unit prints its own row with its own unit name. An empty unit
                            // list prints no quantity row for the item.
                            for (ProductMultiUnitItemEntity item_ : model1.getUnitList()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                        String.format("%s%s", NumberUtils.toStringDecimal(item_.getNumber()), item_.getName()),
                                        String.format("%s%s", NumberUtils.toStringDecimal(item_.getCheckNumber()), item_.getName()),
                                        String.format("%s%s", NumberUtils.toStringDecimal(item_.getChangeNumber()), item_.getName()))));
                            }
                            break;
                        default:
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    String.format("%s件", model1.getBeforePackage()),
                                    String.format("%s件", model1.getPackageValue()),
                                    String.format("%s件", model1.getChangePackage()))));
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getChangeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));

                            break;

                    }
                }
            }
            // A single blank line separates the last group from the feed below. It prints only
            // when there were groups.
            escCmd.append(escCmd.getLFCRCmd());
        }

        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getAllCutCmd());

        // The send logic matches printAllocation: data goes out while the printer is connected or
        // connecting, and when it is not connected the user is sent to the printer settings
        // screen.
        switch (rtPrinter.getConnectState()) {
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
        }
    }

    public void printSell(Context context, Bitmap bitmap) {
        if (null == rtPrinter) {
            // The context must be an Activity here, or the cast throws ClassCastException. The
            // application reference is kept but this class does not read it again.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(0);
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        BitmapSetting bitmapSetting = new BitmapSetting();
        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
        // paper width in dots depends on the printer type
        int imageWidth = SpUtils.getString("sp_printer_type").equals("B") ? 76 * 8 : 98 * 8;
        // With type "B" the limit is 76 * 8 = 608 dots; any other stored type gives 98 * 8 = 784
        // dots.
        bitmapSetting.setBimtapLimitWidth(imageWidth);
        try {
            // If the bitmap cannot be converted, the exception is only printed. The feeds and cut
            // are still appended and sent, so the paper advances and is cut with no image.
            cmd.append(cmd.getBitmapCmd(bitmapSetting, bitmap));
        } catch (SdkException e) {
            e.printStackTrace();
        }
        // Five feeds before the full cut leave blank paper after the image.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());
        // Only NoConnect gets a message and opens the printer settings screen. Connected and
        // Connecting both send the stream. Any other state falls through and the job is dropped
        // with no message.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints each Base64 image in array order as one job, with a single feed between images. An
     * empty array appends no cut, so only the header and alignment commands are sent.
     */
    public void printSell(Context context, String[] base64Images) {
        if (null == rtPrinter) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(0);
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        BitmapSetting bitmapSetting = new BitmapSetting();
        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
        // paper width in dots depends on the printer type
        int imageWidth = SpUtils.getString("sp_printer_type").equals("B") ? 76 * 8 : 98 * 8;
        bitmapSetting.setBimtapLimitWidth(imageWidth);
        for (int i = 0; i < base64Images.length; i++) {
            // strip the data URI prefix before the first comma
            String base64Data = base64Images[i].substring(base64Images[i].indexOf(",", 1) + 1);
            Bitmap bitmap = Base64Transform.INSTANCE.base64ToBitmap(2, base64Data);
            try {
                // A failed image is skipped but its line feed is still appended, so the remaining
                // images keep their spacing.
                cmd.append(cmd.getBitmapCmd(bitmapSetting, bitmap));
            } catch (SdkException e) {
                e.printStackTrace();
            }
            cmd.append(cmd.getLFCRCmd());
            // The extra feeds and the cut are added only after the last image, so all images come
            // out on one uncut strip.
            if (i == base64Images.length - 1) {
                cmd.append(cmd.getLFCRCmd());
                cmd.append(cmd.getLFCRCmd());
                cmd.append(cmd.getAllCutCmd());
            }
        }
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * The report has a header (company title, print time, user), then the automatic check groups,
     * then the manual groups, then feeds and a cut. getAuto() must not be null, because its size
     * is read without a check.
     */
    public void printInventory2(Context context, CheckGoodsData2 checkGoodsData) throws UnsupportedEncodingException {
        if (null == rtPrinter) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());
        // The charset must be set before any getTextCmd call so the Chinese text is encoded as
        // GBK. Encoding failures surface as the declared UnsupportedEncodingException.
        cmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "\u76d8\u70b9\u6253\u5370\u8868"));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        // Resets the large, bold title style so every later line prints at normal size,
        // left-aligned.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The printed time is the moment the job is built, not when the printer outputs it.
        long time = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cmd.append(cmd.getTextCmd(textSetting, String.format("\u6253\u5370\u65f6\u95f4\uff1a%s", simpleDateFormat.format(new Date(time)))));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("\u76d8\u70b9\u4eba\uff1a%s", SpUtils.getString("sp_user_name"))));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // The auto section, including its trailing feed, is skipped entirely when the list is
        // empty.
        if (checkGoodsData.getAuto().size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            for (int i = 0; i < checkGoodsData.getAuto().size(); i++) {
                CheckGoodsGroup checkGoodsGroup = checkGoodsData.getAuto().get(i);
                cmd.append(cmd.getTextCmd(textSetting, checkGoodsGroup.getTitle()));
                cmd.append(cmd.getLFCRCmd());
                // Column header row for the three-column layout built by PrintUtils.append. Each
                // quantity line below fills only the first column.
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append("\u5f53\u524d\u5e93\u5b58", "\u76d8\u70b9\u5e93\u5b58", "\u76d8\u70b9\u5dee\u989d")));
                for (CheckGoods checkGoods : checkGoodsGroup.getProducts()) {
                    String boardNumber = "";
                    // The board number is appended only when the board setting is on and the value
                    // is non-empty. The two leading spaces keep it apart from the preceding field.
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(checkGoods.getBoardNumber())) {
                        boardNumber = "  " + checkGoods.getBoardNumber();
                    }
                    String hint = "";
                    // Auto groups decide agent goods by isAgent(). Agent goods show the container
                    // number, other goods show the batch number. Fields are tested only for null,
                    // so an empty string still adds its two-space separator.
                    if (checkGoods.isAgent()) {
                        if (null != checkGoods.getContainerNo() && null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getContainerNo() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else if (null != checkGoods.getContainerNo()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getContainerNo() + boardNumber;
                        } else if (null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else {
                            hint = checkGoods.getName() + boardNumber;
                        }
                    } else {
                        if (null != checkGoods.getBatchNumber() && null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getBatchNumber() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else if (null != checkGoods.getBatchNumber()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getBatchNumber() + boardNumber;
                        } else if (null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else {
                            hint = checkGoods.getName() + boardNumber;
                        }
                    }
                    cmd.append(cmd.getTextCmd(textSetting, hint));
                    cmd.append(cmd.getLFCRCmd());
                    // "1": packages only, "2": weight only, "3": multi-unit quantities, otherwise packages and weight
                    switch (checkGoods.isFixed()) {
                        case "1":
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s\u4ef6", checkGoods.getBeforePackage()), "", "")));
                            break;
                        case "2":
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                        case "3":
                            List<ProductMultiUnitItemEntity> unitList = checkGoods.getUnitList();
                            // getUnitList() must not be null for type "3", or the loop throws. An
                            // empty list prints no quantity line for the product.
                            for (ProductMultiUnitItemEntity unitData : unitList) {
                                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(unitData.getBeforeNumber()), unitData.getName()), "", "")));
                            }
                            break;
                        default:
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s\u4ef6", checkGoods.getBeforePackage()), "", "")));
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                    }

                }
            }
            cmd.append(cmd.getLFCRCmd());
        }
        // non-empty manual check groups: agent, self batch, self
        List<CheckGoodsGroup> temp = new ArrayList<>();
        if (checkGoodsData.getManual() != null) {
            if (checkGoodsData.getManual().getAgent() != null && checkGoodsData.getManual().getAgent().getProducts() != null && checkGoodsData.getManual().getAgent().getProducts().size() > 0) {
                CheckGoodsGroup checkGoodsGroup = new CheckGoodsGroup();
                checkGoodsGroup.setTitle(checkGoodsData.getManual().getAgent().getTitle());
                checkGoodsGroup.setProducts(checkGoodsData.getManual().getAgent().getProducts());
                temp.add(checkGoodsGroup);
            }
            if (checkGoodsData.getManual().getSelfBatch() != null && checkGoodsData.getManual().getSelfBatch().getProducts() != null && checkGoodsData.getManual().getSelfBatch().getProducts().size() > 0) {
                CheckGoodsGroup checkGoodsGroup = new CheckGoodsGroup();
                checkGoodsGroup.setTitle(checkGoodsData.getManual().getSelfBatch().getTitle());
                checkGoodsGroup.setProducts(checkGoodsData.getManual().getSelfBatch().getProducts());
                temp.add(checkGoodsGroup);
            }
            if (checkGoodsData.getManual().getSelf() != null && checkGoodsData.getManual().getSelf().getProducts() != null && checkGoodsData.getManual().getSelf().getProducts().size() > 0) {
                CheckGoodsGroup checkGoodsGroup = new CheckGoodsGroup();
                checkGoodsGroup.setTitle(checkGoodsData.getManual().getSelf().getTitle());
                checkGoodsGroup.setProducts(checkGoodsData.getManual().getSelf().getProducts());
                temp.add(checkGoodsGroup);
            }
        }
        // When no manual group has products, the manual heading and section are not printed at
        // all.
        if (temp.size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, "\u624b\u52a8\u76d8\u70b9"));

            for (int i = 0; i < temp.size(); i++) {
                CheckGoodsGroup checkGoodsGroup = temp.get(i);
                cmd.append(cmd.getTextCmd(textSetting, checkGoodsGroup.getTitle()));
                cmd.append(cmd.getLFCRCmd());
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append("\u5f53\u524d\u5e93\u5b58", "\u76d8\u70b9\u5e93\u5b58", "\u76d8\u70b9\u5dee\u989d")));
                for (CheckGoods checkGoods : checkGoodsGroup.getProducts()) {
                    String boardNumber = "";
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(checkGoods.getBoardNumber())) {
                        boardNumber = "  " + checkGoods.getBoardNumber();
                    }
                    String hint = "";
                    // Manual goods decide agent goods by a positive agentSellId, not by isAgent().
                    // A missing or non-numeric id is treated by NumberUtils.toInt, and an id of
                    // zero or less counts as self goods.
                    if (NumberUtils.toInt(checkGoods.getAgentSellId()) > 0) {
                        if (null != checkGoods.getContainerNo() && null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getContainerNo() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else if (null != checkGoods.getContainerNo()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getContainerNo() + boardNumber;
                        } else if (null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else {
                            hint = checkGoods.getName() + boardNumber;
                        }
                    } else {
                        if (null != checkGoods.getBatchNumber() && null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getBatchNumber() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else if (null != checkGoods.getBatchNumber()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getBatchNumber() + boardNumber;
                        } else if (null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else {
                            hint = checkGoods.getName() + boardNumber;
                        }
                    }
                    cmd.append(cmd.getTextCmd(textSetting, hint));
                    cmd.append(cmd.getLFCRCmd());
                    // "1": packages only, "2": weight only, "3": multi-unit quantities, otherwise packages and weight
                    switch (checkGoods.isFixed()) {
                        case "1":
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s\u4ef6", checkGoods.getBeforePackage()), "", "")));
                            break;
                        case "2":
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                        case "3":
                            List<ProductMultiUnitItemEntity> unitList = checkGoods.getUnitList();
                            for (ProductMultiUnitItemEntity unitData : unitList) {
                                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(unitData.getBeforeNumber()), unitData.getName()), "", "")));
                            }
                            break;
                        default:
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s\u4ef6", checkGoods.getBeforePackage()), "", "")));
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                    }

                }
            }
            cmd.append(cmd.getLFCRCmd());

        }

        // Six blank lines are fed before the full cut, one more than the single-image receipt.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    public void printSellAgent(Context context, AgentOrderDetail agentOrderDetail) throws UnsupportedEncodingException {
        // The printer is cached in a static field and only fetched from the app once. Here the
        // context must be an Activity, because of the cast. The application field is set only on
        // this first call.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils util = new PrintUtils();

        /**
         * ESC命令生成工厂
         */
        EscFactory factory = new EscFactory();
        //select a  ESC instance form EscFactory.
        EscCmd escCmd = factory.create();
        //打印初始化
        escCmd.append(escCmd.getHeaderCmd());
        // The charset is set before any text command, so the Chinese labels and order data are
        // encoded as GBK bytes.
        escCmd.setChartsetName("GBK");
        escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));
        //文本标签的属性设置，可以设置对齐方式（居中、居左、居右），缩放大小（单倍高宽、倍高、倍宽，4倍高宽），字体类型（12x24,9x16），背景色 反色，加粗，下划线
        TextSetting textSetting = new TextSetting();
        // This one TextSetting is reused for the whole receipt. Every later getTextCmd inherits
        // whatever align, bold and double-size flags were set last, so each section resets the
        // flags it depends on.
        textSetting.setBold(SettingEnum.Enable);//加粗
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);//加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "代卖到货单"));
        escCmd.append(escCmd.getLFCRCmd());

        // Switch back to left-aligned, normal-size text for the header fields, so the double-size
        // title style does not leak into them.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("单号：%s", agentOrderDetail.getOrder_no()))));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("货主：%s", agentOrderDetail.getOwner_name()), String.format("门店：%s", agentOrderDetail.getShop_name()))));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("批次号：%s", agentOrderDetail.getContainer_no()), String.format("柜号：%s", agentOrderDetail.getReal_container_no()))));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("制单人：%s", agentOrderDetail.getCreate_user_name()), String.format("日期：%s", agentOrderDetail.getTdate()))));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("车牌：%s", agentOrderDetail.getCar_number()))));

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        boolean isStandardContainer = false;
        // Only the code "1" means a standard container. A null, empty or any other value falls
        // through to the four-column layout that includes the agent commission.
        if (!android.text.TextUtils.isEmpty(agentOrderDetail.getOwner_commission_compute_type()) && agentOrderDetail.getOwner_commission_compute_type().equals("1")) {
            isStandardContainer = true;
        }

        //标准柜：数量 重量 销售佣金
        //高定柜：数量 重量 销售佣金 代卖佣金
        if (isStandardContainer) {
            escCmd.append(escCmd.getTextCmd(textSetting, util.append("数量", "重量", "销售佣金")));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, util.append6("数量", "重量", "销售佣金", "代卖佣金")));
        }
        List<GoodsItem> goodsList = new ArrayList<>();
        goodsList.clear();
        if (agentOrderDetail.getProducts() != null) {
            goodsList.addAll(agentOrderDetail.getProducts());
        }
        // Board products are appended after the order's own products and are numbered in the same
        // sequence. Each item has its board number written onto it here, which changes the objects
        // held by the order detail.
        if ("1".equals(agentOrderDetail.is_open_board()) && agentOrderDetail.getBoard_list() != null) {
            for (AgentPlateNumberEntity agentPlateNumberModel : agentOrderDetail.getBoard_list()) { // 拼板添加的产品
                for (GoodsItem orderProductModel : agentPlateNumberModel.getProduct()) {
                    orderProductModel.setBoardNumber(agentPlateNumberModel.getBoardNumber());
                    goodsList.add(orderProductModel);
                }

            }
        }
        int packageTotal = 0;
        double weightTotal = 0;
        for (int i = 0; i < goodsList.size(); i++) {

            String index = "";
            final GoodsItem productEntity = goodsList.get(i);
            final String boardNumber = productEntity.getBoardNumber();
            // The board number is printed only when the board setting is on. A line then reads,
            // for example, "(3)name   B2".
            if (SystemSettingsUtils.isOpenBoard()) {
                index = android.text.TextUtils.isEmpty(boardNumber) ? "" : boardNumber;
            }
            escCmd.append(escCmd.getTextCmd(textSetting, "(" + (i + 1) + ')' + productEntity.getName() + "   " + index));
            escCmd.append(escCmd.getLFCRCmd());

            if (!android.text.TextUtils.isEmpty(productEntity.getSourceCode())) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("溯源码：%s", productEntity.getSourceCode())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String agentCommission = "";
            if (!isStandardContainer) {
                // Unit code "1" prints the per-weight-unit value, for example "2.5元/斤" if the unit
                // is 斤. Code "3" prints a percentage, for example "5%". Any other code, including
                // null, is printed as per piece.
                if ("1".equals(productEntity.getOwnerCommissionUnit())) {
                    agentCommission = String.format("%s元/%s", NumberUtils.subZeroAndDot(productEntity.getOwnerCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if ("3".equals(productEntity.getOwnerCommissionUnit())) {
                    agentCommission = String.format("%s", NumberUtils.subZeroAndDot(productEntity.getOwnerCommission())) + "%";
                } else {
                    agentCommission = String.format("%s元/件", NumberUtils.subZeroAndDot(productEntity.getOwnerCommission()));
                }
            }

            String sellCommission = "";
            // The sales commission uses the same unit codes as the agent commission. It is printed
            // in both layouts.
            if ("1".equals(productEntity.getCustomCommissionUnit())) {
                sellCommission = String.format("%s元/%s", NumberUtils.subZeroAndDot(productEntity.getCustomCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else if ("3".equals(productEntity.getCustomCommissionUnit())) {
                sellCommission = String.format("%s", NumberUtils.subZeroAndDot(productEntity.getCustomCommission())) + "%";
            } else {
                sellCommission = String.format("%s元/件", NumberUtils.subZeroAndDot(productEntity.getCustomCommission()));
            }

            // The package count is added for every row, even bulk rows whose quantity column shows
            // "-".
            packageTotal += NumberUtils.toInt(productEntity.getPackageValue());

            String weight = "";
            // Fixed and fixed multi-unit items show "-" for weight and are left out of the weight
            // total. The rows print the unit-converted weight, but the total adds the raw weight
            // and converts it only once, in the totals row.
            if (TransformUtil.INSTANCE.isFixed(productEntity.isFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(productEntity.isFixed())) {
                weight = "-";
            } else {
                weight = NumberUtils.toStringDecimal(productEntity.getWeightWithUnit());
                weightTotal += NumberUtils.toDouble(productEntity.getWeight());
            }

            String amount = "";
            // 散货 没有数量
            if (TransformUtil.INSTANCE.isBulk(productEntity.isFixed())) {
                amount = "-";
            } else {//定量，定价都展示数量
                amount = NumberUtils.toString(productEntity.getPackageValue(), 0);
            }


            if (isStandardContainer) {
                escCmd.append(escCmd.getTextCmd(textSetting, util.append(amount, weight, sellCommission)));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, util.append6(amount, weight, sellCommission, agentCommission)));
            }

        }

        textSetting.setAlign(0);
        // The commission column in the totals row is filled only for standard containers. Its
        // value comes from the order-level container commission, not from a sum over the rows.
        escCmd.append(escCmd.getTextCmd(textSetting, util.append6("合计", "", isStandardContainer ? "佣金" : "")));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append6(packageTotal + "", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(weightTotal + "")), isStandardContainer ? NumberUtils.toStringDecimal(agentOrderDetail.getContainer_owner_commission()) : "", "")));


        // A null note prints as "null", because String.format renders it that way.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", agentOrderDetail.getNote())));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());


        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系电话: %s", agentOrderDetail.getShop_tel()) + String.format("  联系人: %s", agentOrderDetail.getShop_charge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", agentOrderDetail.getShop_address())));
        escCmd.append(escCmd.getLFCRCmd());

        //打印完成后走纸换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // Commands are written while the printer is still connecting as well as when connected. On
        // NoConnect nothing is printed, and the user is sent to the printer settings screen
        // instead.
        switch (rtPrinter.getConnectState()) {
            case NoConnect: {
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            }
            case Connecting: {
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            }
            case Connected: {
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            }
            default:
                break;
        }
    }

    /**
     * The context must be an Activity the first time, because the application is read through a
     * cast to Activity. A null order setting, product setting or other setting in printSetting
     * throws before anything is sent.
     */
    public void printBuy(Context mContext, BuyOrderDetail detail, BuyPrintSetting
            printSetting) throws UnsupportedEncodingException {
        // Only the first call resolves the printer; later calls reuse the cached handle even if
        // the app would now return a different one.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) mContext).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils mPrintUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        //初始化打印机
        escCmd.append(escCmd.getHeaderCmd());
        //设置打印中文
        escCmd.setChartsetName("GBK");
        //通用打印设置
        escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));
        //打印标题
        TextSetting titleSetting = new TextSetting();
        titleSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        titleSetting.setAlign(1);
        titleSetting.setBold(SettingEnum.Enable);
        titleSetting.setDoubleHeight(SettingEnum.Enable);
        titleSetting.setDoubleWidth(SettingEnum.Enable);
        // The head setting is read and parsed, but the result is discarded and the title is always
        // the company name plus the fixed suffix.
        String json = SpUtils.getSharedPreferences().getString("sp_print_head_set", "");
        JsonUtils.parseList(json, String.class);
        escCmd.append(escCmd.getTextCmd(titleSetting, SpUtils.getString("sp_company_name") + "采购单"));
        escCmd.append(escCmd.getLFCRCmd());

        //恢复左对齐、普通字号
        titleSetting.setAlign(0);
        titleSetting.setBold(SettingEnum.NoSetting);
        titleSetting.setDoubleHeight(SettingEnum.Disable);
        titleSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> titleList = new ArrayList<>();
        BuyPrintSetting.OrderSet orderSet = printSetting.getOrderSet();
        if ("1".equals(orderSet.getOrderNoSet())) {
            titleList.add(String.format("单号：%s", detail.getOrderNo()));
        }
        if ("1".equals(orderSet.getBatchSet()) && null != detail.getBatchNumber()
                && !"".equals(detail.getBatchNumber())) {
            titleList.add(String.format("批次号：%s", detail.getBatchNumber()));
        }
        if ("1".equals(orderSet.getSupplierSet())) {
            titleList.add(String.format("供应商：%s", detail.getSupplierName()));
        }

        if ("1".equals(orderSet.getShopSet())) {
            titleList.add(String.format("门店：%s", detail.getShopName()));
        }
        if ("1".equals(orderSet.getBuyerSet())) {
            titleList.add(String.format("采购员：%s", detail.getBuyUserName()));
        }
        if ("1".equals(orderSet.getTdateSet())) {
            titleList.add(String.format("日期：%s", detail.getTdate()));
        }

        // Header fields are printed two per line. The index skips the partner that was merged, so
        // five fields give lines (1,2), (3,4) and then (5) alone.
        for (int i = 0; i < titleList.size(); i++) {
            if (i + 1 < titleList.size()) {
                String item = titleList.get(i);
                item = mPrintUtils.append(item, titleList.get(i + 1));
                escCmd.append(escCmd.getTextCmd(titleSetting, item));
                i = i + 1;
            } else {
                // The single-argument append is used for an odd last field, so it has no partner
                // on its line.
                escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(titleList.get
                        (i))));
            }

        }

        titleSetting.setAlign(1);

        escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        titleSetting.setAlign(0);

        escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append1("数量", "重量", "单价",
                "佣金", "小计")));

        // The plain product list comes first and board products follow in board order, so the item
        // numbers in brackets count across both groups.
        List<GoodsItem> boardList = new ArrayList<>();
        boardList.clear();
        if (detail.getProducts() != null) {
            boardList.addAll(detail.getProducts());
        }
        // The board flag is compared to "1", so any other value skips the board groups entirely.
        // The inner loop does not check for a null product list on a board.
        if ("1".equals(detail.isOpenBoard()) && detail.getBoardList() != null) {
            for (AgentPlateNumberEntity entity : detail.getBoardList()) {
                for (GoodsItem item : entity.getProduct()) {
                    // This writes the board number onto the shared GoodsItem objects, so the
                    // change is visible outside this method.
                    item.setBoardNumber(entity.getBoardNumber());
                    boardList.add(item);
                }
            }
        }

        //订单明细
        BuyPrintSetting.ProductSet productSet = printSetting.getProductSet();

        for (int i = 0; i < boardList.size(); i++) {
            GoodsItem goodsItem = boardList.get(i);
            String oneTitle = "";
            // The board label also depends on the global system setting, so board items print
            // without it when that setting is off.
            if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoardNumber
                    ())) {
                oneTitle = "板号: " + goodsItem.getBoardNumber();
            }

            escCmd.append(escCmd.getTextCmd(titleSetting, "(" + (i + 1) + ")" + (goodsItem
                    .getName() + "  ") + oneTitle));
            escCmd.append(escCmd.getLFCRCmd());
            // 新增溯源码

            if (!TextUtils.isEmpty(goodsItem.getSourceCode())) {
                escCmd.append(escCmd.getTextCmd(titleSetting, String.format("溯源码：%s", goodsItem
                        .getSourceCode())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String number = "";
            String weight = "";
            String unitPrice = "";
            String commission = "";
            String subtotal = "";

            // Items sold by weight show the net weight and the per-unit weight price. Fixed items
            // and fixed multi-unit items show the plain price and "-" for weight.
            if (!goodsItem.isFix() && !TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                weight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit());
                unitPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit
                        (false, goodsItem.getPrice()));//重量
            } else {

                unitPrice = NumberUtils.toStringDecimal(goodsItem.getPrice());//数量
                weight = "-";

            }
            // Bulk items have no package count. The other two branches are currently the same.
            if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                number = "-";
            } else if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                number = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            } else {
                number = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            }
            // If commission is included, the stored total is printed as is. Otherwise commission
            // is taken out of it, so a total of 100 with commission 5 prints 95 with commission 0.
            if ("1".equals(goodsItem.isCommission())) {
                commission = "" + goodsItem.getTotalBuyCommission();
                subtotal = NumberUtils.toStringDecimal(goodsItem.getTotalBuyAmount());
            } else {
                subtotal=NumberUtils.toStringDecimal(NumberUtils.toDouble
                        (goodsItem.getTotalBuyAmount()) - NumberUtils.toDouble(goodsItem
                        .getTotalBuyCommission()));
                commission = 0 + "";
            }

            // Each column that is switched off still prints "-", so the five columns stay lined up
            // with the header.
            String printItem = "";
            if ("1".equals(productSet.getPackageSet())) {
                printItem = number;
            } else {
                printItem = "-";
            }
            String printWeight = "";
            if ("1".equals(productSet.getWeightSet())) {
                printWeight = weight;
            } else {
                printWeight = "-";
            }

            String printPrice = "";
            if ("1".equals(productSet.getPriceSet())) {
                printPrice = unitPrice;
            } else {
                printPrice = "-";
            }
            String printCom = "";
            if ("1".equals(productSet.getCommissionSet())) {
                printCom = commission;
            } else {
                printCom = "-";
            }
            String printSub = "";
            if ("1".equals(productSet.getProductTotalAmountSet())) {
                printSub = subtotal;
            } else {
                printSub = "-";
            }

            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append1(printItem,
                    printWeight, printPrice, printCom, printSub)));
        }

        titleSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(titleSetting, "合计"));
        escCmd.append(escCmd.getLFCRCmd());
        // The price and commission cells are left blank because the totals row only has package,
        // weight and amount.
        if ("1".equals(productSet.getAllProductTotalAmountSet())) {
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append1
                    (NumberUtils.toStringDecimal(detail.getTotalPackage()), //小包
                            NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit
                                    (detail.getTotalNetWeight())), // 总重
                            "", //单价
                            "", //佣金
                            NumberUtils.toStringDecimal(detail.getBuyAmount())  //成交金额
                    )));
        } else {
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append1
                    ("-", "-", "", "", "-")));
        }

        BuyPrintSetting.OtherSet otherSet = printSetting.getOtherSet();

        // 采购欠物明细，只打印数量大于0的胶筐
        if (detail.getMetarials() != null && detail.getMetarials().size() > 0 && "1".equals
                (otherSet.getMaterialSet())) {
            titleSetting.setAlign(1);

            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("胶筐", "数量", "单价",
                    "小计")));
            for (PlasticBox item : detail.getMetarials()) {
                // Items given out and items not returned are listed in two separate passes. Return
                // rows get a leading "-", so returning 3 at a deposit of 10 prints -3 and -30.0
                // under quantity and subtotal.
                if (NumberUtils.toDouble(item.getBasketCount()) > 0) {
                    escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(item
                                    .getName(),  //胶筐
                            NumberUtils.toStringDecimal(item.getBasketCount())  //数量
                            , NumberUtils.toStringDecimal(item.getDeposit())  //单价
                            , NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString
                                    (item.getBasketCount()), NumberUtils.toString(item
                                    .getDeposit())))  //小计
                    )));


                }
            }
            for (PlasticBox item : detail.getMetarials()) {
                if (NumberUtils.toDouble(item.getReturnCount()) > 0) {
                    escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(item.getName
                                    (),  //胶筐
                            "-" + NumberUtils.toStringDecimal(item.getReturnCount())   //不退数量
                            , NumberUtils.toStringDecimal(item.getDeposit())   //单价
                            , "-" + NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils
                                    .toString(item.getReturnCount()), NumberUtils.toString(item
                                    .getDeposit())))  //小计
                    )));

                }
            }
            // Only the second call takes effect, so the totals row is left aligned.
            titleSetting.setAlign(1);
            titleSetting.setAlign(0);
            // The total count is printed as stored, with no decimal formatting, unlike the other
            // cells.
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("合计",
                    detail.getTotalMetarialCount()   //不退数量和
                    , ""   //单价

                    , NumberUtils.toStringDecimal(detail.getDepositAmount())  //小计
            )));

        }

        // 采购垫付费用
        if (detail.getBuyOthers() != null && detail.getBuyOthers().size() > 0 &&
                "1".equals(otherSet.getBuyOtherAmountSet())) {
            titleSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("采购垫付费用",
                    "小计")));

            for (PurchaseExtraChargeEntity item : detail.getBuyOthers()) {
                escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(item
                                .getPaymentTypeName() //费用名称
                        , NumberUtils.toStringDecimal(item.getAmount())  //金额
                )));

            }
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("合计" //费用名称
                    , NumberUtils.toStringDecimal(detail.getBuyOtherAmount()) //金额
            )));

        }
        if (detail.getOtherAmount() != null && detail.getOtherAmount().size() > 0 &&
                "1".equals(otherSet.getOtherAmountSet())) {
            titleSetting.setAlign(1);

            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("采购费用",
                    "小计")));

            for (PurchaseChargeEntity item : detail.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(item
                                .getPaymentTypeName() //费用名称
                        , NumberUtils.toStringDecimal(item.getAmount())  //金额
                )));

            }
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("合计" //费用名称
                    , NumberUtils.toStringDecimal(detail.getOther_amount()) //金额
            )));

        }

        //显示赊账信息
        String payType = "";
        // An owed amount equal to the order total counts as full credit, which also covers a zero
        // total with zero owed. Any positive owed amount below that counts as part credit.
        if (NumberUtils.toDouble(detail.getOwedAmount()) == NumberUtils.toDouble(detail
                .getTotalAmount())) {
            payType = "赊账";
        } else if (NumberUtils.toDouble(detail.getOwedAmount()) > 0) {
            // The owed amount is rounded by a different number helper than the one used for the
            // other cells.
            payType = detail.getAccountName() + "," + String.format("部分赊账(%s)", NumberUtil
                    .numberDeal2(detail.getOwedAmount()));
        } else {
            payType = detail.getAccountName();
        }
        // A closing separator line is added only if the payment line or the note line was printed,
        // so no empty block appears between two rules.
        boolean isPrintNote = false;
        titleSetting.setDoubleHeight(SettingEnum.Disable);
        titleSetting.setDoubleWidth(SettingEnum.Disable);
        titleSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        if ("1".equals(otherSet.getTotalAmountSet())) {
            // The total is printed large and right aligned. Size and align are reset straight
            // after, so later lines go back to normal size.
            titleSetting.setDoubleHeight(SettingEnum.Enable);
            titleSetting.setDoubleWidth(SettingEnum.Enable);
            titleSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(titleSetting, String.format("本单总金额: %s 元",
                    NumberUtils.toStringDecimal(detail.getTotalAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
            titleSetting.setDoubleHeight(SettingEnum.Disable);
            titleSetting.setDoubleWidth(SettingEnum.Disable);
            titleSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if ("1".equals(otherSet.getPayTypeSet())) {
            isPrintNote = true;
            titleSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(titleSetting, String.format("付款方式: %s",
                    payType)));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if ("1".equals(otherSet.getNoteSet())) {
            isPrintNote = true;
            titleSetting.setAlign(0);
            // A null note may be printed as the text "null" by String.format.
            escCmd.append(escCmd.getTextCmd(titleSetting, String.format("备注: %s",
                    detail.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (isPrintNote) {
            titleSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }

        titleSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(titleSetting, String.format("联系电话: %s",
                detail.getShopTel()) + String.format("  联系人: %s", detail.getShopChargeUserName()
        )));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(titleSetting, String.format("地址: %s",
                detail.getShopAddress())));
        escCmd.append(escCmd.getLFCRCmd());

        // The foot setting is read and then ignored, so no footer text is printed.
        SpUtils.getSharedPreferences().getString("sp_print_foot_set", "");

        // The blank lines feed the paper past the cutter before the cut command, so the last
        // printed lines are not cut off.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // Nothing is sent while disconnected; the user is sent to printer settings instead and
        // this print job is dropped. While connecting, the data is still handed to the async
        // writer, so delivery is left to the printer library. Other states send nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(mContext);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:

                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());

                break;
            default:
                break;
        }

    }

    //打印机

    /**
     * 打印收款单
     */
    public void printReceiptsDetail(Context context, CustomerReceiptsDetail receiptsDetail) throws UnsupportedEncodingException {
        // rtPrinter is static and shared by every instance. It is fetched from the application
        // only while it is null, so a printer that was replaced later is not picked up here. The
        // context must be an Activity, or the cast throws.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils utils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        //1. Append the beginning CMD!
        cmd.append(cmd.getHeaderCmd());
        //2. Charset
        cmd.setChartsetName("GBK");
        //3. 【Common Settings CMD】
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting)); //callers can set commonSetting by themselves

        //4. 设置打印格式
        TextSetting textSetting = new TextSetting();  //如果不设置的话，走的是默认值；
        //文字对齐方式（0 左，1 居中，2 右）
        textSetting.setAlign(1);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // TextSetting is reused for every line, so each later block must reset bold, size and
        // alignment explicitly. Otherwise it inherits the title's large bold style.
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        SpUtils.getSharedPreferences().getString("sp_print_head_set", "");
        //设置打印内容
        cmd.append(cmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "收款单"));
        cmd.append(cmd.getLFCRCmd());

        //设置打印格式
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("客户：%s", receiptsDetail.getCustomName())));
        cmd.append(cmd.getLFCRCmd());

        //设置打印格式
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, utils.append(String.format("订单号：%s", receiptsDetail.getOrderNo()), String.format("门店：%s", receiptsDetail.getShopName()))));
        cmd.append(cmd.getTextCmd(textSetting, utils.append(String.format("日期：%s", receiptsDetail.createTime), String.format("收款人：%s", receiptsDetail.getReceiptUserName()))));

        //设置打印内容
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        //设置打印格式
        textSetting.setAlign(0);
        // The fee column is printed only when the shop setting is exactly "1". The header here and
        // the rows in the loop below must use the same number of columns, or the columns drift.
        boolean isShow = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowSellFee());
        if (isShow) {
            cmd.append(cmd.getTextCmd(textSetting, utils.append("账户", "收款金额", "手续费")));
        } else {
            cmd.append(cmd.getTextCmd(textSetting, utils.append("账户", "收款金额")));
        }

        //设置打印内容
        for (int i = 0; i < receiptsDetail.receiptDetail.size(); i++) {
            CustomerReceiptsDetail.Account account = receiptsDetail.receiptDetail.get(i);
            if (isShow) {
                cmd.append(cmd.getTextCmd(textSetting, utils.append(account.getAccountName(), NumberUtils.toStringDecimal(account.getAmount()), NumberUtils.toStringDecimal(account.getServiceAmount()))));
            } else {
                cmd.append(cmd.getTextCmd(textSetting, utils.append(account.getAccountName(), NumberUtils.toStringDecimal(account.getAmount()))));
            }
        }

        //设置打印内容
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        //设置打印格式
        textSetting.setAlign(0);
        cmd.append(cmd.getTextCmd(textSetting, utils.append(String.format("优惠金额：%s", NumberUtils.toStringDecimal(receiptsDetail.getDiscountAmount())))));
        cmd.append(cmd.getLFCRCmd());
        // Double size is switched on only for the total line and switched off again right after
        // it, so the separator and the verification lines print at normal size.
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        //设置打印格式
        textSetting.setAlign(2);
        cmd.append(cmd.getTextCmd(textSetting, String.format("合计收款金额: %s元", NumberUtils.toString(receiptsDetail.getTotalAmount(), 2))));
        cmd.append(cmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        //设置打印内容
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        // The verification section, together with its own closing separator, is printed only when
        // there is at least one print order. A null or empty list skips it entirely.
        if (receiptsDetail.getPrintOrder() != null && !receiptsDetail.getPrintOrder().isEmpty()) {
            //设置打印格式
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, utils.append("核销订单", "核销金额")));
            cmd.append(cmd.getLFCRCmd());
            for (CustomerReceiptsDetail.PrintOrder order : receiptsDetail.getPrintOrder()) {
                cmd.append(cmd.getTextCmd(textSetting, utils.append(String.format("%s：%s", order.getDealTypeName(), order.getTdate()), NumberUtils.toStringDecimal(order.getAmount()))));
                // The product line is added only when the product text is non-empty. Each order
                // still ends with one blank feed.
                if (!TextUtils.isEmpty(order.getProduct())) {
                    cmd.append(cmd.getTextCmd(textSetting, String.format("商品：%s", order.getProduct())));
                    cmd.append(cmd.getLFCRCmd());
                }
                cmd.append(cmd.getLFCRCmd());
            }

            //设置打印内容
            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }

        //设置打印格式
        textSetting.setAlign(0);
        cmd.append(cmd.getTextCmd(textSetting, "备注   " + receiptsDetail.getNote()));
        cmd.append(cmd.getLFCRCmd());
        // These feeds advance the paper past the cutter before the full cut, so the last text is
        // not sliced off.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());
        // The whole command is built before this check, so when no printer is connected the
        // receipt is discarded and the user is sent to the printer settings screen. Printing is
        // not retried automatically.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                //没有连接打印机，请重新连接
                ToastUtils.show("蓝牙已断开，请重新连接...");
                //去连接打印机
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                //打印
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                //打印
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    /**
     * 退货单打印
     */
    public void printSellReturnOrder(Context context, SalesOrderReturn orderReturn) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils utils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        //1. Append the beginning CMD!
        cmd.append(cmd.getHeaderCmd());
        //2. Charset
        cmd.setChartsetName("GBK");
        //3. 【Common Settings CMD】
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting)); //callers can set commonSetting by themselves

        //4. 设置打印格式
        TextSetting textSetting = new TextSetting();  //如果不设置的话，走的是默认值；
        //文字对齐方式（0 左，1 居中，2 右）
        textSetting.setAlign(1);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        //设置打印内容
        cmd.append(cmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "退货单"));
        cmd.append(cmd.getLFCRCmd());

        //设置打印格式
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // Unlike the receipt, the return slip leaves a blank line between the title and the
        // customer.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("客户：%s", orderReturn.getCustomName())));
        cmd.append(cmd.getLFCRCmd());

        //设置打印格式
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, utils.append(String.format("订单号：%s", orderReturn.getOrderNo()), String.format("门店：%s", orderReturn.getShopName()))));
        cmd.append(cmd.getTextCmd(textSetting, utils.append(String.format("销售员：%s", orderReturn.getSellUserName()), String.format("流水号：%s", orderReturn.getTraceNo()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("日期：%s", orderReturn.getCreateTime())));
        cmd.append(cmd.getLFCRCmd());
        //设置打印内容
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        //设置打印格式
        textSetting.setAlign(0);
        // Sell template "2" switches to a column set with a converted-quantity column and no
        // product column. The header order here must match the argument order of appendReturnOrder
        // in the loop.
        boolean isCalibration = "2".equals(SystemSettingsUtils.getSellTemplateId());
        if (isCalibration) {
            cmd.append(cmd.getTextCmd(textSetting, utils.appendReturnOrder("数量", "重量", "退货量", "退款金额")));
        } else {
            cmd.append(cmd.getTextCmd(textSetting, utils.appendReturnOrder("商品", "数量", "重量", "退款金额")));
        }
        //设置打印内容
        double sumWeight = 0.00;
        for (int i = 0; i < orderReturn.getReturnProductList().size(); i++) {
            GoodsReturnItem item = orderReturn.getReturnProductList().get(i);
            String wName = item.getName();
            if (!TextUtils.isEmpty(item.getProductLevelName())) {
                wName = String.format("%s-%s", item.getName(), item.getProductLevelName());
            }
            // The board number is shown only when the board feature is on and the item has one;
            // otherwise the column is blank.
            String culoum = !SystemSettingsUtils.isOpenBoard() ? "" : TextUtils.isEmpty(item.getBoardNumber()) ? "" : item.getBoardNumber();
            cmd.append(cmd.getTextCmd(textSetting, "(" + (i + 1) + ")" + wName + "  " + culoum));
            cmd.append(cmd.getLFCRCmd());


            String number = NumberUtils.toStringDecimal(item.getPackageValue());
            String weight = "-";
            String weightUnit = "";
            String money = NumberUtils.toStringDecimal(item.getAmount());
            String packageUnit = "件";
            // Fixed multi-unit items show their quantity in the item's own unit and no weight.
            // Among the others, only items that are not fixed carry a weight. Bulk items show
            // weight only, with the quantity replaced by "-". Other non-fixed items show both
            // quantity and weight. Only non-fixed items add to sumWeight.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                packageUnit = item.getUnitName();
            } else {
                if (!item.isFixed()) {
                    if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                        weight = NumberUtils.toStringDecimal(item.getWeightWithUnit());
                        weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        packageUnit = "";
                        number = "-";
                        sumWeight += NumberUtils.toDouble(item.getWeightWithUnit());
                    } else {
                        weight = NumberUtils.toStringDecimal(item.getWeightWithUnit());
                        weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        sumWeight += NumberUtils.toDouble(item.getWeightWithUnit());
                    }
                }
            }
            if (isCalibration) {
                String last = "0";
                // The converted quantity is shown only for calibration items whose pricing unit id
                // is not "0". Every other row prints "0" in that column.
                if (!"0".equals(item.getComputePriceUnitId()) &&
                        TransformUtil.INSTANCE.isCalibration(item.getIfFixed())) {
                    last = NumberUtils.toStringDecimal(item.getSalesNumber()) + item.getComputePriceUnitName();
                }
                cmd.append(cmd.getTextCmd(textSetting, utils.appendReturnOrder(number + packageUnit, weight + weightUnit, last, money)));
            } else {
                cmd.append(cmd.getTextCmd(textSetting, utils.appendReturnOrder("", number + packageUnit, weight + weightUnit, money)));
            }
            // No feed follows the last item, so the separator is printed directly below it.
            if (i != orderReturn.getReturnProductList().size() - 1) {
                cmd.append(cmd.getLFCRCmd());
            }
        }
        //设置打印内容
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        //设置打印格式
        textSetting.setAlign(0);
        // The weight total appears only when at least one item added weight. For example, 3 items,
        // 5 packages and 12.5 of weight print as "合计   3种  5件/12.5" followed by the configured
        // weight unit, with the amount in the right column.
        if (sumWeight > 0) {
            cmd.append(cmd.getTextCmd(textSetting, utils.append("合计   " + String.format("%s种  ", orderReturn.getReturnProductList().size()) + String.format("%s件/%s" + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                    NumberUtils.toStringDecimal(orderReturn.getTotalPackage()), NumberUtils.toStringDecimal(sumWeight)), NumberUtils.toStringDecimal(orderReturn.getTotalAmount()) + "元")));
        } else {
            cmd.append(cmd.getTextCmd(textSetting, utils.append("合计   " + String.format("%s种  ", orderReturn.getReturnProductList().size()) + NumberUtils.toStringDecimal(orderReturn.getTotalPackage()) + "件",
                    NumberUtils.toStringDecimal(orderReturn.getTotalAmount()) + "元")));
        }
        //设置打印内容
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        String money;
        //是否为赊账
        if (NumberUtils.toDouble(orderReturn.getOwedAmount()) == (NumberUtils.toDouble(orderReturn.getTotalAmount()))) {
            money = "赊账";
        } else {
            if (NumberUtils.toDouble(orderReturn.getOwedAmount()) != 0.00) {
                money = orderReturn.getAccountName() + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(orderReturn.getOwedAmount()));
            } else {
                money = orderReturn.getAccountName();
            }
        }
        // This feed ends the separator line printed above. The label is computed in between, and
        // that step appends nothing.
        cmd.append(cmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setAlign(2);
        // The printed refund is the paid amount, not the total, so it differs from the total line
        // when part of the return is on credit.
        cmd.append(cmd.getTextCmd(textSetting, String.format("本单退款金额: %s 元", NumberUtils.toStringDecimal(orderReturn.getPaidAmount()))));
        cmd.append(cmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        //设置打印内容
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        //设置打印格式
        textSetting.setAlign(0);
        cmd.append(cmd.getTextCmd(textSetting, String.format("付款方式: %s", money)));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", orderReturn.getNote())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                //没有连接打印机，请重新连接
                ToastUtils.show("蓝牙已断开，请重新连接...");
                //去连接打印机
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                //打印
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                //打印
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    /**
     * 资金流水
     */
    public void printAccountLogDetail(Context context, AccountLogDetail detail, ShopDetail detail1) throws UnsupportedEncodingException {
        // The printer is looked up only while the cached value is null. On that first lookup the
        // context must be an Activity, or the cast throws a ClassCastException.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());
        // The charset is set before any text command is built, so the Chinese labels and data
        // below are encoded as GBK. Text appended before this call would not get that encoding.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        // The common setting is appended right after the header, before the first text, so it
        // applies to the whole job.
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        // title
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        String type = "";
        // Only the exact string "1" prints as income. A null, empty or any other type prints as
        // expenditure.
        if (!android.text.TextUtils.isEmpty(detail.getType()) && detail.getType().equals("1")) {
            type = "收入";
        } else {
            type = "支出";
        }
        // The company name comes from SharedPreferences on each print, so a change in settings
        // shows on the next receipt.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s流水", SpUtils.getString("sp_company_name"), type)));
        escCmd.append(escCmd.getLFCRCmd());
        // title 2
        escCmd.append(escCmd.getLFCRCmd());
        // The title turned on bold, double height and double width, so these are reset here;
        // otherwise the body would print at title size.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("单号：%s", detail.getOrderNo())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("操作人：%s", detail.getCreateUserName()), String.format("交易对象：%s", detail.getDealUserTypeName()))));
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("交易人：%s", detail.getDealUserName()), String.format("门店：%s", detail.getShopName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("日期：%s", detail.getTdate())));
        escCmd.append(escCmd.getLFCRCmd());
        // line
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        // table head
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("%s类别", type), "结算账户", "金额")));
        // table body
        for (AccountLogDetailItem item : detail.getPayments()) {
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append(item.getPaymentTypeName(), item.getAccountName(), item.getAmount())));
        }
        // 备注信息
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", detail.getRemark())));
        escCmd.append(escCmd.getLFCRCmd());
        //单据结尾
        // line
        textSetting.setAlign(1);

        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        //单据结尾
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("订货电话：%s", detail1.getTel()), String.format("联系人：%s", detail1.getChargeUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", detail1.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // for 上下左右留白
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        // The blank lines feed the last printed text past the cutter before the cut command.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // for 上下边距及切纸
        escCmd.append(escCmd.getAllCutCmd());

        // 打印
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                // The write is asynchronous, so this method returns before printing finishes and
                // reports no write failure to the caller.
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    /**
     * 退筐单
     */
    public void printBoxReturnDetail(Context context, ReturnBoxDetail detail, ShopDetail detail1) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        // title
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s退筐单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        // title 2
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("单号：%s", detail.getOrder_no()), String.format("客户：%s", detail.getCustom_name()))));
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", detail.getTdate()),
                String.format("制单人：%s", detail.getCreate_user_name()))));
        // line
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        // When there are no box lines, the table, totals, refunded amount and payment method are
        // all skipped. The note and footer still print.
        if (!detail.getMetarials().isEmpty() && detail.getMetarials().size() > 0) {
            // table head
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("胶筐", "数量", "金额")));
            // table body
            double totalPrice = 0;
            int totalCnt = 0;
            for (PlasticBox item : detail.getMetarials()) {
                // Counts are strings here, so they are parsed with NumberUtils.toInt before
                // summing. The row shows the raw count string while the total shows the parsed
                // sum.
                totalCnt += NumberUtils.toInt(item.getCount());
                // Prices are summed as doubles and formatted only once, for the total row, so
                // rounding happens a single time.
                totalPrice += item.getTotalPrice();
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(item.getName(), item.getCount(), NumberUtils.toStringDecimal(item.getTotalPrice()))));
            }
            // line
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());

            //总合计
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", "" + totalCnt,
                            NumberUtils.toStringDecimal(totalPrice))));
            // line
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            // The refunded amount is printed at double size and right-aligned. Size and alignment
            // are reset right after, so the following lines return to normal.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(detail.getPaid_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            //付款方式
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("付款方式: %s", detail.getAccount_name())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // 备注信息
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", detail.getNote())));
        escCmd.append(escCmd.getLFCRCmd());
        //单据结尾
        // line
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        //单据结尾
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("订货电话：%s", detail1.getTel()), String.format("联系人：%s", detail1.getChargeUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", detail1.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // for 上下左右留白
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // for 上下边距及切纸
        escCmd.append(escCmd.getAllCutCmd());

        // 打印
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    /**
     * Prints a stock-loss slip. The footer phone, contact and address come from the
     * StockLossDetail itself, not from a separate shop record.
     */
    public void printStockLoss(Context context, StockLossDetail detail) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        // title
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s报损单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        // title 2
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("订单号：%s", detail.getOrderNo()), String.format("操作人：%s", detail.getCreateUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("日期：%s", detail.getCreateTime()), String.format("门店：%s", detail.getShopName()))));
        // line
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());


        // When there are no products, the table, totals and total amount are skipped. The note and
        // footer still print.
        if (!detail.getProducts().isEmpty() && detail.getProducts().size() > 0) {
            // table head
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("报损数量", "报损重量", "金额")));
            // table body
            for (GoodsItem item : detail.getProducts()) {
                String batchNum = "";
                // Agent items are identified by owner name and container number. Other items use
                // their batch number.
                if (item.isAgent()) {
                    batchNum = item.getOwnerName() + " " + item.getContainerNo();
                } else {
                    batchNum = item.getBatchNumber();
                }

                // The board number is added only when the board setting is on and the item has a
                // non-empty board number.
                if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(item.getBoardNumber()))
                    batchNum += "  板号:" + item.getBoardNumber();

                escCmd.append(escCmd.getTextCmd(textSetting,
                        item.getName() + "  " + batchNum));
                escCmd.append(escCmd.getLFCRCmd());
                // Both quantity cells start as "-", so the column that does not apply to the
                // item's kind prints a dash instead of a blank.
                String quantity = "-";
                String weight = "-";
                // The checks run in this order. A fixed multi-unit item shows the package count
                // with its own unit name. A bulk item shows weight only. A fixed item shows a
                // count in 件. Anything else shows both count and weight.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
                } else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
                    // Weight is shown in the unit currently chosen in system settings, not in a
                    // fixed unit.
                    weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(item.isFixed())) {
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                } else {
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                    weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(quantity, weight, NumberUtils.toStringDecimal(item.getCostAmount()))));
            }
            // line
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());

            //总合计
            textSetting.setAlign(0);
            String weight = "";
            // The weight is left out entirely when the total weight parses to zero, so weight does
            // not appear as a zero value. With 3 products, the left cell starts with "合计  3种  ",
            // then the package total and 件, and then the weight only if it is nonzero.
            if (NumberUtils.toDouble(detail.getTotalWeight()) == 0) {
                weight = "";
            } else {
                // The total weight is converted with UnitUtils to the configured unit before
                // formatting, so it matches the per-line weights.
                weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(detail.getTotalWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计  " + detail.getProducts().size() + "种  " +
                                    String.format("%s件%s", NumberUtils.toStringDecimal(detail.getTotalPackage()), weight),
                            NumberUtils.toStringDecimal(detail.getTotalAmount()))));
            // line
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            // Unlike the table cells, this amount is inserted without NumberUtils formatting.
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("本单总金额: %s 元", detail.getTotalAmount())));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // 备注信息
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", detail.getNote())));
        escCmd.append(escCmd.getLFCRCmd());
        //单据结尾
        // line
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        //单据结尾
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("订货电话：%s", detail.getTel()), String.format("联系人：%s", detail.getChargeUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", detail.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // for 上下左右留白
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // for 上下边距及切纸
        escCmd.append(escCmd.getAllCutCmd());

        // 打印
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    /**
     * Prints a gift order: a title, the header rows, one block per product with counts and weight,
     * totals, the note and contact info, then a paper cut. It never prints if the printer reports
     * NoConnect.
     */
    public void printGiveOrder(Context context, SalesOrder order) throws UnsupportedEncodingException {

        if(rtPrinter == null){
            application = (SaasSalesApp)((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils utils = new PrintUtils();

        EscCmd escCmd;
        TextSetting textSetting;

        EscFactory factory = new EscFactory();
        escCmd = factory.create();

        escCmd.append(escCmd.getHeaderCmd());
        // The charset has to be set before any getTextCmd call so the Chinese text is encoded as
        // GBK. That text encoding is why this method declares UnsupportedEncodingException.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        textSetting = new TextSetting();
        // These settings apply to the title only. The lines below switch bold, double height and
        // double width off again, because the same TextSetting is reused for every later line.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);//字体
        textSetting.setAlign(1);//居中对其
        textSetting.setBold(SettingEnum.Enable);//是否加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否双高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否双宽
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s赠送单", SpUtils.getString("sp_company_name"))));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        textSetting.setAlign(0);//居左对齐
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//双高
        textSetting.setDoubleWidth(SettingEnum.Disable);//双宽
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("订单号：%s", order.getOrderNo()),
                String.format("操作人：%s", order.getCreateUserName()))));//居左

        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("日期：%s", order.getCreateTime()),
                String.format("门店：%s", SpUtils.getString("sp_shop_name")))));//居左

        textSetting.setAlign(1);//居中对其
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        // The whole product table, its totals and the amount line are skipped when the list is
        // empty. In that case the receipt goes straight from the header to the note.
        if (!(order.getProducts().isEmpty()) && order.getProducts().size() > 0) {
                textSetting.setAlign(0);//居左
                escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                        "赠送数量",
                        "赠送重量",
                        "金额")));//居左

                // Running piece count for the summary line. Fixed multi-unit items add counts in
                // the upper unit, while fixed and piece-with-weight items add their raw package
                // value. Bulk items add nothing.
                double totalFixedWeight = 0;
                for (GoodsItem item : order.getProducts()) {
                    String boardNumber;
                    // Agent items show the container number and owner name in place of the batch
                    // number.
                    String batchNumber = item.isAgent() ? item.getContainerNo() + " " + item.getOwnerName() : item.getBatchNumber();//当前批号
                    //判断当前开关是否有板号，有就添加板号
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoardNumber())) {
                        boardNumber = "  " + "板号:" + item.getBoardNumber();
                        batchNumber = batchNumber + boardNumber;
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting, item.getName() + "  " + batchNumber));
                    escCmd.append(escCmd.getLFCRCmd());//回车换行
                    String fixedWeightUnit = "-";
                    String weightUnit = "-";
                    // Fixed multi-unit is tested before plain fixed, so an item is counted by the
                    // first branch that matches and never by two branches.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                        fixedWeightUnit = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();//固定多单位，就打印单位名称
                        double weight = 0d;
                        //显示上级单位的数量
                        for(int i=0;i<item.getUnitList().size();i++){
                            if(item.getUnitList().get(i).getUnitId().equals(item.getUnitId())){
                                weight = NumberUtils.div(item.getPackageValue(),item.getUnitList().get(i).getRelationMaster());
                                break;
                            }
                        }
                        totalFixedWeight = totalFixedWeight + weight;

                    } else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
                        // Bulk items print only a weight. Their count column stays "-" and they do
                        // not add to totalFixedWeight.
                        weightUnit = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();//散
                    } else if (TransformUtil.INSTANCE.isFixed(item.isFixed())) {
                        fixedWeightUnit = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";//整
                        totalFixedWeight = totalFixedWeight + NumberUtils.toDouble(item.getPackageValue());
                    } else {
                        fixedWeightUnit = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";//固定件，件数
                        totalFixedWeight = totalFixedWeight + NumberUtils.toDouble(item.getPackageValue());
                        weightUnit = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();//件，重量
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                            fixedWeightUnit,
                            weightUnit,
                            NumberUtils.toStringDecimal(item.getCostAmount()))));//居左
                }
                textSetting.setAlign(1);//居中对其
                escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
                escCmd.append(escCmd.getLFCRCmd());//回车换行
                textSetting.setAlign(0);//居左
                String totalWeight;
                // A zero total weight prints nothing after the piece count, so the summary reads
                // like "3件" instead of "3件0" followed by the unit.
                if (NumberUtils.toDouble(order.getTotalWeight()) == 0) {
                    totalWeight = "";
                } else {
                    totalWeight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotalWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                        "合计" + "    " + order.getProducts().size() + "种" + "  " + String.format("%s件%s", NumberUtils.toStringDecimal(totalFixedWeight), totalWeight),
                        NumberUtils.toStringDecimal(order.getTotalProductCost()))));//居左
                textSetting.setAlign(1);//居中对其
                escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
                escCmd.append(escCmd.getLFCRCmd());//回車換行

                textSetting.setDoubleHeight(SettingEnum.Enable);//双高
                textSetting.setDoubleWidth(SettingEnum.Enable);//双宽
                textSetting.setAlign(2);//居右
                // This line uses the raw getTotalProductCost value, not toStringDecimal like the
                // summary row, so its formatting can differ from the row above.
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("本单总金额: %s %s", order.getTotalProductCost(),  "元")));//居右

                escCmd.append(escCmd.getLFCRCmd());//回车换行

                textSetting.setDoubleHeight(SettingEnum.Disable);//双高
                textSetting.setDoubleWidth(SettingEnum.Disable);//双宽

                textSetting.setAlign(1);//居中对其
                escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
                escCmd.append(escCmd.getLFCRCmd());//回车换行
            }
        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//双高
        textSetting.setDoubleWidth(SettingEnum.Disable);//双宽
        // String.format turns a null note into the text "null".
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", order.getNote())));
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        textSetting.setAlign(1);//居中对其
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        textSetting.setAlign(0);
        // With no charge user, the second column of the contact row is left blank.
        String debtor = "";
        if (!TextUtils.isEmpty(order.getChargeUserName())) {
            debtor = String.format("联系人：%s", order.getChargeUserName());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("订货电话：%s", order.getTel()),
                debtor)));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", order.getAddress())));//居左
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        // These extra line feeds advance the last printed line past the cutter before the cut
        // command.
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getAllCutCmd());//切纸

        // Printing is queued in both Connecting and Connected. NoConnect sends nothing and opens
        // the printer settings instead. Any other state sends nothing and gives no message.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints an assembly order. It lists the composite items, then the component items with their
     * totals, then the note, and cuts the paper. Connection handling is the same as for the gift
     * order.
     */
    public void printAssemblyOrder(Context context, AssemblyOrder order) throws UnsupportedEncodingException {

        if(rtPrinter == null){
            application = (SaasSalesApp)((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils utils = new PrintUtils();

        EscCmd escCmd;
        TextSetting textSetting;

        EscFactory factory = new EscFactory();
        escCmd = factory.create();

        escCmd.append(escCmd.getHeaderCmd());
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);//字体
        textSetting.setAlign(1);//居中对其
        textSetting.setBold(SettingEnum.Enable);//是否加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否双高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否双宽
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s组装单", SpUtils.getString("sp_company_name"))));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        textSetting.setAlign(0);//居左对齐
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//双高
        textSetting.setDoubleWidth(SettingEnum.Disable);//双宽
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("日期：%s", order.getTdate()),
                String.format("制单人：%s", order.getCreateUserName()))));//居左
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("订单号：%s", order.getOrderNo()))));//居左
        textSetting.setAlign(1);//居中对其
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        // The component totals are kept as decimal strings and summed with BigDecimalUtils,
        // starting from "0". parentTotal holds piece counts and parentTotalMuch holds weight.
        String parentTotal = "0";
        String parentTotalMuch = "0";
        // 子件合计行打印的金额取自组合件
        String originalAmount = "0";
        //组合件商品
        if (!(order.getOriginalProducts() == null || order.getOriginalProducts().isEmpty())) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append("组合件：")));
        // Every composite item uses the order-level batch number, not a per-item one.
        for (SplitSelectedGoods goods : order.getOriginalProducts()) {
            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()));//居左
            escCmd.append(escCmd.getLFCRCmd());//回车换行
            if (!TextUtils.isEmpty(order.getOriginalBatchNumber())) {
                escCmd.append(escCmd.getTextCmd(textSetting, order.getOriginalBatchNumber()));//居左
                escCmd.append(escCmd.getLFCRCmd());//回车换行
            }
        //入库仓库
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                    "入库仓：" + goods.getWarehouseName(),
                    String.format("单价：%s元/", UnitUtils.INSTANCE.getPriceWithUnit((TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())), NumberUtils.toStringDecimal(goods.getCostPrice()))) + goods.getUnitName()
            )));
            String numberText = "";
            String priceText = "";
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
            } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                //散
                numberText = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + goods.getUnitName();
            } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
            } else {
                numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }
            // This is overwritten on every composite item, so the component summary prints the
            // amount of the last composite item. It stays "0" when there are no composite items.
            originalAmount = NumberUtils.toStringDecimal(goods.getCostAmount());
            priceText = "金额：" + NumberUtils.toStringDecimal(originalAmount) + "元";
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                    numberText,
                    priceText)));//居左
        }
        }
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        //如果有子件商品
        if (!(order.getDeriveProducts() == null || order.getDeriveProducts().isEmpty())) {
            List<SplitSelectedGoods> deriveProducts = order.getDeriveProducts();
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append("子件：")));
            for (int i = 0; i < deriveProducts.size(); i++) {
                SplitSelectedGoods goods = deriveProducts.get(i);
                escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()));//居左
                escCmd.append(escCmd.getLFCRCmd());//回车换行
                if (!TextUtils.isEmpty(goods.getBatchNumber())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, goods.getBatchNumber()));//居左
                    escCmd.append(escCmd.getLFCRCmd());//回车换行
                }
             //出库仓库
                escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                        "出库仓：" + goods.getWarehouseName(),
                        String.format("单价：%s元/", UnitUtils.INSTANCE.getPriceWithUnit((TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())), NumberUtils.toStringDecimal(goods.getCostPrice()))) + goods.getUnitName()
                )));
                String numberText = "";
                if(TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())){
                    //与当前单位等级相同的单位的换算率作为分母
                    String num = "1";
                    for (int k = 0;k<goods.getUnitList().size();k++){
                        if(goods.getUnitList().get(k).getLevel() != null&&goods.getUnitList().get(k).getLevel().equals(goods.getUnitLevel())){
                            num = goods.getUnitList().get(k).getRelationMaster();
                            break;
                        }
                    }
                    // Rounded to 2 decimals before summing. For example, a package value of 10
                    // with a rate of 4 adds 2.50 to parentTotal.
                    String num1 = BigDecimalUtils.divRounding(goods.getPackageValue(),num,2).toString();
                    parentTotal = BigDecimalUtils.add(num1,parentTotal).toString();
                    numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    //散
                    parentTotalMuch = BigDecimalUtils.add(goods.getNetWeightWithUnit(),parentTotalMuch).toString();
                    numberText = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + goods.getUnitName();
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    parentTotal = BigDecimalUtils.add(goods.getPackageValue(),parentTotal).toString();
                    numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                } else {
                    // Piece-with-weight components add to both the piece total and the weight
                    // total.
                    parentTotal = BigDecimalUtils.add(goods.getPackageValue(),parentTotal).toString();
                    parentTotalMuch = BigDecimalUtils.add(goods.getNetWeightWithUnit(),parentTotalMuch).toString();
                    numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                String priceText = "金额：" + NumberUtils.toStringDecimal(goods.getCostAmount()) + "元";
                escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                        numberText,
                        priceText)));//居左
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
            escCmd.append(escCmd.getLFCRCmd());//回车换行
            textSetting.setAlign(0);
        // Both totals are always printed, even when they are zero. For example, 3 pieces and 1.5
        // weight give "3件/1.5" followed by the weight unit.
        String parentTotalText = String.format("%s件/%s", parentTotal, parentTotalMuch + SystemSettingsUtils.INSTANCE.getWeightUnit());
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append("子件合计：    " +
                    deriveProducts.size() + "种" + "  " + parentTotalText,
                    NumberUtils.toStringDecimal(originalAmount) + "元")));//居左
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行
            textSetting.setAlign(0);
        }

        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//双高
        textSetting.setDoubleWidth(SettingEnum.Disable);//双宽
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", order.getNote())));
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        textSetting.setAlign(0);
        // These extra line feeds move the note past the cutter before the cut command.
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getAllCutCmd());//切纸

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * 打印采购退货单
     */
    public void  printPurchaseReturnOrder(Context context, BuyReturnDetail orderObj) throws UnsupportedEncodingException {
        // On the first call the context must be an Activity, or the cast throws
        // ClassCastException. Once the printer is set, later calls never touch the context here.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils print = new PrintUtils();

        /* 指令工厂类，用以创建各种指令 */
        EscCmd escCmd = new EscFactory().create();
        /* 添加打印前准备指令 */
        escCmd.append(escCmd.getHeaderCmd());
        // The charset must be set before any text command is built, so the Chinese text is encoded
        // as GBK. This encoding is why the method declares UnsupportedEncodingException.
        escCmd.setChartsetName("GBK");
        //通用设置
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        // One TextSetting is reused for the whole receipt. Each setter stays in effect for every
        // later text command until it is changed again, so the order of the setters matters.
        TextSetting textSetting = new TextSetting();
        //1.标题
        //对齐方式：0 左对齐，1 居中，2 右对齐
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s采购退货单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());

        //2.内容

        textSetting.setAlign(0);
        // These settings turn off the title's bold and double size, so the header prints as normal
        // left-aligned text.
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        List<String> headerList = new ArrayList<String>();
        // The header list holds 5 entries with no batch number and 6 with one. The code below
        // prints entries two per line as (0,1), (2,3), then (4) alone or (4,5). With 5 entries the
        // supplier line pairs with the buyer, and the order number sits alone on the last line.
        if (android.text.TextUtils.isEmpty(orderObj.getBatchNumber())) {
            headerList.add(String.format("供应商：%s", orderObj.getSupplierName()));
        } else {
            headerList.add(String.format("批次号：%s", orderObj.getBatchNumber()));
            headerList.add(String.format("供应商：%s", orderObj.getSupplierName()));
        }
        headerList.add(String.format("采购员：%s", orderObj.getBuyUserName()));
        headerList.add(String.format("门店：%s", SpUtils.getString("sp_shop_name")));
        headerList.add(String.format("日期：%s", orderObj.getTdate()));
        headerList.add(String.format("订单号：%s", orderObj.getOrderNo()));
        // A line feed is added only after a header entry printed alone, not after a pair.
        escCmd.append(escCmd.getTextCmd(textSetting, print.append(headerList.get(0), headerList.get(1))));
        // The size checks allow the list to be shorter, though the code above always adds at least
        // 5 entries.
        if (headerList.size() > 2) {
            if (headerList.size() == 3) {
                escCmd.append(escCmd.getTextCmd(textSetting, headerList.get(2)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, print.append(headerList.get(2), headerList.get(3))));
            }
        }
        if (headerList.size() > 4) {
            if (headerList.size() == 5) {
                escCmd.append(escCmd.getTextCmd(textSetting, headerList.get(4)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, print.append(headerList.get(4), headerList.get(5))));
            }
        }
        textSetting.setAlign(1);
        // The separator is 48 dashes and is printed centred.
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        //3.商品
        if (orderObj.getProducts() != null && orderObj.getProducts().size() > 0) {
            textSetting.setAlign(0);
            // The column headings are quantity, weight and refund amount. Each item row below
            // fills these three columns.
            escCmd.append(escCmd.getTextCmd(textSetting, print.append("数量", "重量", "退款金额")));

            String itemCount = "";
            String itemWeight = "";
            // This sum includes only bulk items and items in the final else branch. Fixed and
            // multi-unit items print "-" for weight and add nothing to it.
            double weight = 0;
            for (GoodsBuyReturnItem item : orderObj.getProducts()) {
                escCmd.append(escCmd.getTextCmd(textSetting, item.getName()));
                escCmd.append(escCmd.getLFCRCmd());
                // The item name goes on its own line first. Its columns then depend on the product
                // type, which each check reads from ifFixed, and the first match wins.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {//多单位
                    itemCount = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
                    itemWeight = "-";
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    itemCount = "-";
                    // Bulk items print "-" for quantity and show the weight with the unit from the
                    // system settings.
                    itemWeight = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    weight += NumberUtils.toDouble(item.getWeightWithUnit());
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    itemCount = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                    itemWeight = "-";
                } else {
                    itemCount = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                    itemWeight = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    weight += NumberUtils.toDouble(item.getWeightWithUnit());
                }

                escCmd.append(escCmd.getTextCmd(textSetting, print.append(itemCount, itemWeight, NumberUtils.toStringDecimal(item.getAmount()))));
            }

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            // This is an exact comparison with zero. When no item added weight, the total line
            // leaves out the "/weight unit" part. The piece count comes from the order's product
            // count, not from summing the rows.
            if (weight == 0) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        print.appendAverage(String.format("合计  %s种  %s件", orderObj.getProducts().size(),
                                NumberUtils.toStringDecimal(orderObj.getProductCount().getTotalPackage())), NumberUtils.toStringDecimal(orderObj.getTotalAmount()))));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        print.appendAverage(String.format("合计  %s种  %s件/%s%s", orderObj.getProducts().size(), NumberUtils.toStringDecimal(orderObj.getProductCount().getTotalPackage())
                                , NumberUtils.toStringDecimal(weight), SystemSettingsUtils.INSTANCE.getWeightUnit()), NumberUtils.toStringDecimal(orderObj.getTotalAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //4.合计
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setAlign(2);
        // The amount actually refunded prints right-aligned at double size. This block prints even
        // when the order has no products.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(orderObj.getReceivedAmount()))));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setAlign(0);
        // The equality test runs first, so owed equal to total prints the credit label, and so
        // does the case where both are 0. Otherwise a positive owed amount prints the account with
        // the received amount, followed by a partial-credit note. For example, total 100, owed 30
        // and received 70 give account(70) then partial credit(30). With no amount owed, only the
        // account and the received amount print.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("付款方式: %s", (NumberUtils.toDouble(orderObj.getOwedAmount()) == NumberUtils.toDouble(orderObj.getTotalAmount()) ? "赊账" :
                NumberUtils.toDouble(orderObj.getOwedAmount()) > 0 ? String.format("%s(%s)", orderObj.getAccountName(), NumberUtils.toStringDecimal(orderObj.getReceivedAmount())) + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(orderObj.getOwedAmount())) :
                        String.format("%s(%s)", orderObj.getAccountName(), NumberUtils.toStringDecimal(orderObj.getReceivedAmount()))))));
        escCmd.append(escCmd.getLFCRCmd());
        //5.备注
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setBold(SettingEnum.NoSetting);
        // The note prints as given, so a null note appears as the text "null" through
        // String.format.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", orderObj.getNote())));
        escCmd.append(escCmd.getLFCRCmd());
        // Seven line feeds move the last printed line past the cutter before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // When disconnected, the built commands are dropped: the user sees a toast and the printer
        // settings screen opens. Connecting and Connected both send the commands asynchronously.
        // Any other state sends nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected://已连接
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }

    }

    /**
     * 打印拆卸单
     */
    public void printSplitOrder(Context context, SplitOrderDetail orderObj) throws UnsupportedEncodingException {
        // This is the same lazy printer lookup as the return receipt, so the context must be an
        // Activity on the first call.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils print = new PrintUtils();

        /* 指令工厂类，用以创建各种指令 */
        EscCmd escCmd = new EscFactory().create();
        /* 添加打印前准备指令 */
        escCmd.append(escCmd.getHeaderCmd());
        escCmd.setChartsetName("GBK");
        //通用设置
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        //1.标题
        //对齐方式：0 左对齐，1 居中，2 右对齐
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s拆卸单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());

        //2.内容

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The date and creator share one line. The order number then prints alone and is followed
        // by a line feed.
        escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("日期：%s", orderObj.getTdate()), String.format("制单人：%s", orderObj.getCreateUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订单号：%s", orderObj.getOrderNo())));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        //3.原件
        if (orderObj.getOriginalProducts() != null && orderObj.getOriginalProducts().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "原件："));
            escCmd.append(escCmd.getLFCRCmd());

            String batchNumer = "";
            String quantity = "";
            String unitPrice = "";
            for (SplitSelectedGoods item : orderObj.getOriginalProducts()) {
                // A null batch number becomes an empty string, so the name line never shows "null"
                // for it.
                batchNumer = (item.getBatchNumber() == null ? "" : item.getBatchNumber());
                // In the source items, the name and batch share one line through appendAverage.
                escCmd.append(escCmd.getTextCmd(textSetting, print.appendAverage(item.getName(), batchNumer)));

                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {//多单位
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
                    // In the multi-unit and fixed branches, the printed unit price is read from
                    // getCostPrice directly and unitPrice is not used. In the bulk and final
                    // branches, the price converted by getPriceWithUnit is printed per weight
                    // unit.
                    unitPrice = item.getCostPrice();
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("出库仓：%s", item.getWarehouseName()),
                            String.format("单价：%s元/%s", NumberUtils.toStringDecimal(item.getCostPrice()), item.getUnitName()))));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("数量：%s", quantity),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    // The bulk quantity is the weight converted by getWeightWithUnit, followed by
                    // the configured weight unit.
                    quantity = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    unitPrice = UnitUtils.INSTANCE.getPriceWithUnit(item.getCostPrice());
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("出库仓：%s", item.getWarehouseName()),
                            String.format("单价：%s元/%s", NumberUtils.toStringDecimal(unitPrice), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("数量：%s", quantity),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                    unitPrice = item.getCostPrice();
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("出库仓：%s", item.getWarehouseName()),
                            String.format("单价：%s元/件", NumberUtils.toStringDecimal(item.getCostPrice())))));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("数量：%s", quantity),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else {
                    // The quantity shows the piece count immediately followed by the converted
                    // weight, with no separator between them.
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + "件" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    unitPrice = UnitUtils.INSTANCE.getPriceWithUnit(item.getCostPrice());
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("出库仓：%s", item.getWarehouseName()),
                            String.format("单价：%s元/%s", NumberUtils.toStringDecimal(unitPrice), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("数量：%s", quantity),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                }
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //4.子件

        if (orderObj.getDeriveProducts() != null && orderObj.getDeriveProducts().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            // The order's batch number prints beside the derived-items heading, not on each item.
            escCmd.append(escCmd.getTextCmd(textSetting, print.appendAverage("子件：", orderObj.getBatchNumber())));
            String quantity;
            String unitPrice;
            double weight = 0;
            double itemCount = 0;
            // The derived-items totals are summed here from the rows, not read from fields on the
            // order.
            double totalCostAmount = 0;
            for (SplitSelectedGoods item : orderObj.getDeriveProducts()) {
                escCmd.append(escCmd.getTextCmd(textSetting, item.getName()));
                escCmd.append(escCmd.getLFCRCmd());
                totalCostAmount += NumberUtils.toDouble(item.getTotalCostAmount());
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {//多单位
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
                    unitPrice = item.getCostPrice();
                    // For multi-unit items, the count is converted using the unit whose level
                    // matches the item's unit level. The package value is divided by that unit's
                    // relationMaster, so 6 with relationMaster 2 adds 3. If no level matches,
                    // nothing is added. A unit with no level is skipped.
                    for (ProductMultiUnitItemEntity unit : item.getUnitList()) {
                        if (unit.getLevel() != null && unit.getLevel().equals(item.getUnitLevel())) {
                            itemCount += NumberUtils.toDouble(item.getPackageValue()) / NumberUtils.toDouble(unit.getRelationMaster());
                        }
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("入库仓：%s", item.getWarehouseName()),
                            String.format("单价：%s元/%s", NumberUtils.toStringDecimal(item.getCostPrice()), item.getUnitName()))));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("数量：%s", quantity),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    quantity = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    unitPrice = UnitUtils.INSTANCE.getPriceWithUnit(item.getCostPrice());
                    // Bulk items add to the weight only and leave the piece count unchanged.
                    weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("入库仓：%s", item.getWarehouseName()),
                            String.format("单价：%s元/%s", NumberUtils.toStringDecimal(unitPrice), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("数量：%s", quantity),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                    unitPrice = item.getCostPrice();
                    // Fixed items add their package value to the count and add no weight.
                    itemCount += NumberUtils.toDouble(item.getPackageValue());
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("入库仓：%s", item.getWarehouseName()),
                            String.format("单价：%s元/件", NumberUtils.toStringDecimal(item.getCostPrice())))));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("数量：%s", quantity),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else {
                    quantity = NumberUtils.toStringDecimal(item.getPackageValue()) + "件" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    unitPrice = UnitUtils.INSTANCE.getPriceWithUnit(item.getCostPrice());
                    // Items in this branch add to both weight and count.
                    weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                    itemCount += NumberUtils.toDouble(item.getPackageValue());
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("入库仓：%s", item.getWarehouseName()),
                            String.format("单价：%s元/%s", NumberUtils.toStringDecimal(unitPrice), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                    escCmd.append(escCmd.getTextCmd(textSetting, print.append(String.format("数量：%s", quantity),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                }

            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            // As on the return receipt, an exact zero weight drops the weight part. This total
            // line uses print.append, not appendAverage, and ends with the summed cost and "元".
            if (weight == 0) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        print.append(String.format("子件合计  %s种  %s件", orderObj.getDeriveProducts().size(),
                                NumberUtils.toStringDecimal(itemCount)), NumberUtils.toStringDecimal(totalCostAmount) + "元")));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        print.append(String.format("子件合计  %s种  %s件/%s%s", orderObj.getDeriveProducts().size(), NumberUtils.toStringDecimal(itemCount)
                                , NumberUtils.toStringDecimal(weight), SystemSettingsUtils.INSTANCE.getWeightUnit()), NumberUtils.toStringDecimal(totalCostAmount) + "元")));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }


        //5.备注
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // In the split receipt, the note follows directly after the last separator, with no
        // payment section.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", orderObj.getNote())));
        escCmd.append(escCmd.getLFCRCmd());
        // As on the return receipt, seven line feeds come before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // The same connection rules apply as on the return receipt: when disconnected, the
        // commands are dropped and the settings screen opens.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected://已连接
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * 打印借款单
     */
    public void printLoan(Context context, LoanDetailEntity data) throws UnsupportedEncodingException {
        // The printer is cached in a static field on first use and shared by all instances; later
        // calls never re-read it from the app, so a printer replaced in the app after the first
        // print is not picked up here.
        if (rtPrinter == null) {
            // Requires the context to be an Activity, otherwise this cast throws.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();

        escCmd.append(escCmd.getHeaderCmd());

        // The charset must be set before any text command so the Chinese labels are encoded as
        // GBK; text appended earlier would use the previous encoding.
        escCmd.setChartsetName("GBK");
        escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));

        // align: 1 = center, 0 = left
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s借款单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());


        // Header styling stays on the shared TextSetting, so bold and double size must be reset
        // before the detail rows or they would print large.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("借款对象：%s", data.getDealUserTypeName()), String.format("借款人：%s", data.getDealUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("经办人：%s", data.getBorrowUserName()), String.format("门店：%s", data.getShopName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", data.getTdate()), String.format("订单号：%s", data.getOrderNo()))));


        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        // The account table, its divider and the total are printed only when there is at least one
        // account; with none, the receipt goes straight from the header divider to the remark.
        if (!data.getAccounts().isEmpty() && data.getAccounts().size() > 0) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("结算账户", "金额")));

            for (LoanAccountEntity loanAccountEntity : data.getAccounts()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(loanAccountEntity.getAccountName(), NumberUtils.toStringDecimal(loanAccountEntity.getAmount()))));
            }

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());


            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toStringDecimal(data.getTotalAmount()))));

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // Styling is reset again so the remark prints in normal size even if earlier settings
        // change.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", data.getRemark())));

        // Seven blank lines feed the paper past the cutter so the full cut does not slice through
        // the remark.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());


        // The whole receipt is built before the connection state is checked, so when disconnected
        // the built commands are dropped and the user is sent to the printer settings screen
        // instead; nothing is queued for later.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            // While still connecting, the data is written anyway.
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());

                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }

    }

    /**
     * Builds the receipt for an agent settlement detail: header, product lines, other charges,
     * settlement totals and the shop footer, then sends it to the connected printer.
     */
    public void printAgentLogDetail(Context context,
                                    AgentSettledDetailEntity entity) throws UnsupportedEncodingException {
        // The printer is looked up only while the static handle is null, and later calls reuse it.
        // On that first call the context must be an Activity, or the cast throws
        // ClassCastException. The application field is set only on that path.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        //生成要打印的指令
        PrintUtils printUtils = new PrintUtils();

        //直接在EscCmd上操作
        EscFactory factory = new EscFactory();
        EscCmd cmd = factory.create();

        //初始化
        cmd.append(cmd.getHeaderCmd());

        // The charset has to be set before any text command is built, so the Chinese labels are
        // encoded as GBK. This is where UnsupportedEncodingException can come from.
        cmd.setChartsetName("GBK");

        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // This receipt uses align 1 for centered headings, 0 for left-aligned body lines and 2 for
        // the right-aligned product amount. TextSetting is one shared object, so every section
        // must reset all four fields before it prints.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // An is_settled of exactly "0" prints the statement title. Any other value, null included,
        // prints the settlement title.
        cmd.append(cmd.getTextCmd(textSetting, String.format("%s%s", SpUtils.getString("sp_company_name"),
                "0".equals(entity.is_settled()) ? "对账单" : "结算单")));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                String.format("货主：%s", entity.getOwner_name()),
                String.format("到货时间：%s", entity.getAgent_date())
        )));
        // When unsettled, the car number sits on the second row and the third row has an empty
        // right column. When settled, the settle time takes the second row and the car number
        // moves down to the third.
        final String s = "0".equals(entity.is_settled()) ?
                String.format("车牌号：%s", entity.getCar_number())
                : String.format("结算时间：%s", entity.getSettle_date());
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                String.format("批次号：%s", entity.getContainer_no()),
                s
        )));
        final String s1 = "0".equals(entity.is_settled()) ?
                "" : String.format("车牌号：%s", entity.getCar_number());
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                String.format("柜号：%s", entity.getReal_container_no()),
                s1
        )));
        // The separator is 48 dashes, which the header and every section reuse. Keep them all the
        // same length so the rule lines match.
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // With no product list, or an empty one, the whole product section is left out and
        // printing goes on with the charges.
        if (entity.getSell_product_ret() != null && entity.getSell_product_ret().getSell_list() != null
                && !entity.getSell_product_ret().getSell_list().isEmpty()) {
            for (int j = 0; j < entity.getSell_product_ret().getSell_list().size(); j++) {
                AgentLogDetailProduct product = entity.getSell_product_ret().getSell_list().get(j);
                // A product with no level detail rows prints nothing at all, not even its goods
                // summary.
                if (product.getSell_detail_list() != null && product.getSell_detail_list().getSell_data() != null
                        && !product.getSell_detail_list().getSell_data().isEmpty()) {
                    for (AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailLevelEntity levelEntity : product.getSell_detail_list().getSell_data()) {
                        // Bold is on only for the product name and is turned off before the table
                        // rows.
                        textSetting.setBold(SettingEnum.Enable);
                        cmd.append(cmd.getTextCmd(textSetting, levelEntity.getProduct_name()));
                        cmd.append(cmd.getLFCRCmd());
                        textSetting.setBold(SettingEnum.Disable);
                        // A level with no rows prints just its name, with no table and no total
                        // line.
                        if (levelEntity.getList() == null || levelEntity.getList().isEmpty()) {
                            continue;
                        }
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.append2(
                                "日期",
                                "数量",
                                "单价",
                                "小计"
                        )));
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                        for (AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailEntity sellDetailEntity : levelEntity.getList()) {
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append2(
                                    sellDetailEntity.getTdate2(),
                                    sellDetailEntity.getSell_text(),
                                    NumberUtils.toStringDecimal(sellDetailEntity.getSettle_price()),
                                    sellDetailEntity.getSettle_amount()
                            )));
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                        }
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.append2(
                                "合计",
                                levelEntity.getTotal_sell_text(),
                                "",
                                NumberUtils.toStringDecimal(levelEntity.getTotal_settle_amount())
                        )));
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                    }

                    // The goods summary for a product comes after all of its level tables, not
                    // after each one.
                    textSetting.setAlign(1);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                    cmd.append(cmd.getTextCmd(textSetting, "货品信息"));
                    cmd.append(cmd.getLFCRCmd());
                    textSetting.setAlign(0);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Disable);
                    textSetting.setDoubleWidth(SettingEnum.Disable);
                    cmd.append(cmd.getTextCmd(textSetting, String.format("到货数量：%s", product.getIn_number())));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("销售数量：%s", product.getSell_number())));
                    cmd.append(cmd.getLFCRCmd());
                    String loss;
                    String give;
                    String replenishment;
                    String owner_pull;
                    String owner_test_eat;
                    String owner_compensation_loss;
                    // The branches are tested in this order: multi-unit, then bulk, then fixed,
                    // and anything else prints both package and weight. Reordering them changes
                    // which format a product gets when more than one check matches. For a
                    // multi-unit product with loss_package 2, loss_first_number 5 and a first unit
                    // named "袋", the loss text becomes "2件5袋", assuming toStringDecimal renders
                    // whole numbers without decimals.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(product.is_fixed())) {
                        StringBuilder lossSb = new StringBuilder();
                        StringBuilder giveSb = new StringBuilder();
                        lossSb.append(NumberUtils.toStringDecimal(product.getLoss_package())).append("件");
                        giveSb.append(NumberUtils.toStringDecimal(product.getGive_package())).append("件");
                        // A unit quantity is appended only when the unit info exists and has a
                        // name for that unit. Otherwise the text stays packages only.
                        if (product.getUnit_info() != null && !TextUtils.isEmpty(product.getUnit_info().getFirst_unit_name())) {

                            lossSb.append(NumberUtils.toStringDecimal(product.getLoss_first_number())).append(product.getUnit_info().getFirst_unit_name());
                            giveSb.append(NumberUtils.toStringDecimal(product.getGive_first_number())).append(product.getUnit_info().getFirst_unit_name());
                        }
                        if (product.getUnit_info() != null && !TextUtils.isEmpty(product.getUnit_info().getSecond_unit_name())) {

                            lossSb.append(NumberUtils.toStringDecimal(product.getLoss_second_number())).append(product.getUnit_info().getSecond_unit_name());
                            giveSb.append(NumberUtils.toStringDecimal(product.getGive_second_number())).append(product.getUnit_info().getSecond_unit_name());
                        }
                        loss = lossSb.toString();
                        give = giveSb.toString();
                        // In the multi-unit case only loss and give carry sub-unit quantities. The
                        // other four are packages only.
                        replenishment = NumberUtils.toStringDecimal(product.getReplenishment_package()) + "件";
                        owner_pull = NumberUtils.toStringDecimal(product.getOwner_pull_package()) + "件";
                        owner_test_eat = NumberUtils.toStringDecimal(product.getOwner_test_eat_package()) + "件";
                        owner_compensation_loss = NumberUtils.toStringDecimal(product.getOwner_compensation_loss_package()) + "件";
                    } else if (TransformUtil.INSTANCE.isBulk(product.is_fixed())) {
                        // The weight unit text comes from the system settings and is read on every
                        // line.
                        loss = NumberUtils.toStringDecimal(product.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        give = NumberUtils.toStringDecimal(product.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        replenishment = NumberUtils.toStringDecimal(product.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_pull = NumberUtils.toStringDecimal(product.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_test_eat = NumberUtils.toStringDecimal(product.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_compensation_loss = NumberUtils.toStringDecimal(product.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixed(product.is_fixed())) {
                        loss = NumberUtils.toStringDecimal(product.getLoss_package()) + "件";
                        give = NumberUtils.toStringDecimal(product.getGive_package()) + "件";
                        replenishment = NumberUtils.toStringDecimal(product.getReplenishment_package()) + "件";
                        owner_pull = NumberUtils.toStringDecimal(product.getOwner_pull_package()) + "件";
                        owner_test_eat = NumberUtils.toStringDecimal(product.getOwner_test_eat_package()) + "件";
                        owner_compensation_loss = NumberUtils.toStringDecimal(product.getOwner_compensation_loss_package()) + "件";
                    } else {
                        // In this fallback branch package and weight are joined with no separator,
                        // for example "3件12.5" followed by the weight unit.
                        loss = NumberUtils.toStringDecimal(product.getLoss_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        give = NumberUtils.toStringDecimal(product.getGive_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        replenishment = NumberUtils.toStringDecimal(product.getReplenishment_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_pull = NumberUtils.toStringDecimal(product.getOwner_pull_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_test_eat = NumberUtils.toStringDecimal(product.getOwner_test_eat_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_compensation_loss = NumberUtils.toStringDecimal(product.getOwner_compensation_loss_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                    }
                    // The remaining number is printed exactly as received, with no unit
                    // formatting.
                    cmd.append(cmd.getTextCmd(textSetting, String.format("剩余数量：%s", product.getLeft_number())));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("报损数量：%s", loss)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("赠送数量：%s", give)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("补货数量：%s", replenishment)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("货主拉走数量：%s", owner_pull)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("试吃数量：%s", owner_test_eat)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("补损数量：%s", owner_compensation_loss)));
                    cmd.append(cmd.getLFCRCmd());
                    textSetting.setAlign(2);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Disable);
                    textSetting.setDoubleWidth(SettingEnum.Disable);
                    // The label choice is driven by settle_id, not is_settled. A settle_id of "0"
                    // prints the pending-settlement label.
                    cmd.append(cmd.getTextCmd(textSetting, String.format("0".equals(entity.getSettle_id()) ? "商品待结算金额：%s" : "商品结算金额：%s", product.getSettle_amount())));
                    cmd.append(cmd.getLFCRCmd());
                    textSetting.setAlign(0);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Disable);
                    textSetting.setDoubleWidth(SettingEnum.Disable);
                    cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
                    cmd.append(cmd.getLFCRCmd());
                }
            }
        }

        if (entity.getOther_amount_ret() != null && entity.getOther_amount_ret().getData() != null
                && !entity.getOther_amount_ret().getData().isEmpty()) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(textSetting, "代卖垫付费用"));
            cmd.append(cmd.getLFCRCmd());

            // The charge rows stay centered but drop back to normal size after the double-size
            // heading.
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            for (int i = 0; i < entity.getOther_amount_ret().getData().size(); i++) {
                final OtherAmount amount = entity.getOther_amount_ret().getData().get(i);
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                        amount.getPayment_type_name(),
                        amount.getTdate(),
                        amount.getAmount()
                )));
                // Only the last charge row gets no line feed, so the dashed separator is appended
                // straight after it.
                if (i != entity.getOther_amount_ret().getData().size() - 1) {
                    cmd.append(cmd.getLFCRCmd());
                }
            }
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(textSetting, "结算信息"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // Commission and advanced charges are read from the product and charge results even when
        // those sections above were skipped; a missing result reads as no amount.
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                String.format("代卖佣金：%s", NumberUtils.toStringDecimal(entity.getSell_product_ret() == null ? null : entity.getSell_product_ret().getTotal_owner_commission())),
                String.format("垫付费用：%s", NumberUtils.toStringDecimal(entity.getOther_amount_ret() == null ? null : entity.getOther_amount_ret().getTotal()))
        )));
        cmd.append(cmd.getTextCmd(textSetting, String.format("结算金额：%s", NumberUtils.toStringDecimal(entity.getTotal_settle_amount()))));
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // Verification status is printed only for settled records. "1" maps to verified, "2" to
        // partly verified, and any other value, null included, to not verified.
        if (!"0".equals(entity.is_settled())) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(textSetting, String.format("核销状态：%s",
                    "1".equals(entity.getVerify_status()) ? "已核销"
                            : "2".equals(entity.getVerify_status()) ? "部分核销"
                            : "未核销")));
            cmd.append(cmd.getLFCRCmd());

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // A null note prints as "null", because String.format renders it that way.
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", entity.getNote())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        // Without shop info the contact and address footer is left out, along with its two line
        // feeds.
        if (entity.getShop_info() != null) {
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("联系电话：%s", entity.getShop_info().getTel()),
                    String.format("联系人：%s", entity.getShop_info().getChargeUserName())
            )));
            cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", entity.getShop_info().getAddress())));
            cmd.append(cmd.getLFCRCmd());
            cmd.append(cmd.getLFCRCmd());
        }

        // These blank feeds push the printed content past the cutter before the full cut.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getAllCutCmd());

        // The commands are sent only while the printer is connecting or connected. Writing during
        // Connecting relies on the library's async write. When disconnected, the built receipt is
        // dropped, a toast is shown and the printer settings screen opens, so the user has to
        // print again.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                //未连接
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    public void printCustomerLog(Context context, ArrayList<CustomerDoc> doc_list,
                                 String customerName) throws UnsupportedEncodingException {
        // rtPrinter is static and filled in only once, from the app-wide printer. Later calls
        // reuse it even from other contexts. context must be an Activity here, otherwise the cast
        // fails the first time this runs.
        if(rtPrinter==null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();

        EscFactory factory = new EscFactory();
        EscCmd escCmd = factory.create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // The charset must be set before any getTextCmd call, since the text commands are encoded
        // with it. Without GBK, Chinese text would not print correctly.
        escCmd.setChartsetName("GBK");//使用中文 必须要有
        // 设置参数
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        // 设置字体
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // 设置居中
        textSetting.setAlign(1);
        // 设置加粗
        textSetting.setBold(SettingEnum.Enable);
        // 字体倍高
        textSetting.setDoubleHeight(SettingEnum.Enable);
        // 字体倍宽
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s", SpUtils.getString
                ("sp_company_name"), "-客户对账单")));
        escCmd.append(escCmd.getLFCRCmd());
        // 设置左对齐
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("客户：%s", customerName)));
        escCmd.append(escCmd.getLFCRCmd());
        // 字体大小
        textSetting.setBold(SettingEnum.NoSetting);
        // TextSetting is mutable and reused for every line. Each section sets its own align, bold
        // and size before appending, so reordering these blocks changes how later lines are
        // styled.
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);


        // No LFCR follows this line, so the store and creator text runs straight into the date
        // text. Any line break between them comes only from what printUtils.append returns.
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("门店：%s", SpUtils.getString
                ("sp_shop_name")), String.format("制单人：%s", SpUtils.getString
                ("sp_user_name")))));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date_str = sdf2.format(new Date(System.currentTimeMillis()));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("日期：%s", date_str)));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("共%s笔欠款", doc_list.size())));
        escCmd.append(escCmd.getLFCRCmd());
        // 设置右对齐
        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        double heji = 0;
        for (CustomerDoc customerDoc : doc_list) {
            heji += NumberUtils.toDouble(customerDoc.getOwedAmount());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("合计欠款金额：%s", NumberUtils
                .toStringDecimal(heji))));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        for (CustomerDoc customerDoc : doc_list) {
            // 设置左对齐
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            // An id of "0" marks the opening-balance row. It prints only a label and its owed
            // amount, never product lines, even if getProducts() is non-empty.
            if ("0".equals(customerDoc.getId())) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("期初", String.format("欠款：%s", NumberUtils
                        .toStringDecimal(customerDoc.getOwedAmount())))));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s  %s", customerDoc
                        .getTdate(), customerDoc.getDealTypeName()), String.format("欠款：%s",
                        NumberUtils.toStringDecimal(customerDoc.getOwedAmount())))));
                // A document with a null or empty product list prints only its header line. The
                // LFCR at the end of the loop still separates it from the next document.
                if (customerDoc.getProducts() != null && !customerDoc.getProducts().isEmpty()) {
                    for (CustomerDocProductEntity products : customerDoc.getProducts()) {
                        String number, price_weight;
                        // Deposit-return deals print one compact line per product: name, package
                        // value and unit, and amount. The fixed, bulk and mixed unit logic below
                        // applies only to other deal types.
                        if (OrderJumpUtils.INSTANCE.getDEAL_TYPE_DEPOSIT_RETURN().equals(customerDoc
                                .getDealTypeId
                                        ())) {
                            textSetting.setAlign(0);
                            textSetting.setBold(SettingEnum.Disable);
                            textSetting.setDoubleHeight(SettingEnum.Disable);
                            textSetting.setDoubleWidth(SettingEnum.Disable);
                            price_weight = String.format("%s%s", products.getPackageValue(), products.getPackageUnitName());
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(products.getName(),
                                    price_weight, NumberUtils.toStringDecimal(products.getAmount()))));
                        } else {
                            // is_fixed picks the units. Fixed and fixed-multi-unit goods are
                            // counted and priced per package unit. Bulk goods use the converted
                            // weight and an out-unit price. Anything else prints both the package
                            // count and the weight, e.g. "3箱/12.5斤", priced per weight unit.
                            if (TransformUtil.INSTANCE.isFixedMultiUnit(products.is_fixed()) || TransformUtil
                                    .INSTANCE.isFixed(products.is_fixed())) {
                                number = NumberUtils.toStringDecimal(products.getPackageValue()) + products
                                        .getPackageUnitName();
                                price_weight = String.format("%s元/%s", NumberUtils.toStringDecimal(products
                                        .getPrice()), products
                                        .getPackageUnitName());
                            } else if (TransformUtil.INSTANCE.isBulk(products.is_fixed())) {
                                number = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(products
                                        .getWeight
                                                ())) + products.getOutUnitName();
                                price_weight = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils
                                        .INSTANCE.getPriceWithUnit(products.getPrice())), products.getOutUnitName());

                            } else {
                                number = NumberUtils.toStringDecimal(products
                                        .getPackageValue()) + products
                                        .getPackageUnitName()
                                        + "/" + NumberUtils.toStringDecimal(UnitUtils
                                        .INSTANCE.getWeightWithUnit(products
                                        .getWeight
                                                ())) + products
                                        .getOutUnitName();

                                price_weight = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils
                                        .INSTANCE.getPriceWithUnit(products.getPrice())), products.getOutUnitName
                                        ());

                            }
                            // Each non-deposit product name is printed bold at double size on its
                            // own line. The styles are reset right after, so the quantity and
                            // price line prints at normal size.
                            textSetting.setAlign(0);
                            textSetting.setBold(SettingEnum.Enable);
                            textSetting.setDoubleHeight(SettingEnum.Enable);
                            textSetting.setDoubleWidth(SettingEnum.Enable);
                            escCmd.append(escCmd.getTextCmd(textSetting, products.getName()));
                            escCmd.append(escCmd.getLFCRCmd());
                            textSetting.setBold(SettingEnum.Disable);
                            textSetting.setDoubleHeight(SettingEnum.Disable);
                            textSetting.setDoubleWidth(SettingEnum.Disable);

                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(number,
                                    price_weight)));
                        }
                    }
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        // 设置左对齐
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The blank lines feed the paper past the cutter before the full cut. Fewer of them cuts
        // through the last printed lines.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // Only NoConnect stops the print: it shows a toast and opens the printer settings, and the
        // built commands are discarded. Connecting is sent just like Connected. Any state not
        // listed here sends nothing and shows no message.
        switch (rtPrinter.getConnectState()) {//蓝牙连接状态
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connecting://正在连接
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * 打印盘点单
     *
     * @param context      当前页面
     * @param mCheckDetail 盘点详情
     * @throws UnsupportedEncodingException
     */
    public void printCheckOrder(Context context, StockCheckDetail mCheckDetail) throws UnsupportedEncodingException {
        if(rtPrinter==null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();

        EscFactory factory = new EscFactory();
        EscCmd escCmd = factory.create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        escCmd.setChartsetName("GBK");//使用中文 必须要有
        // 设置参数
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        // Bold is also set again below together with the other heading styles. This first call has
        // no effect of its own.
        textSetting.setBold(SettingEnum.Enable);
        // 设置字体
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // 设置居中
        textSetting.setAlign(1);
        // 设置加粗
        textSetting.setBold(SettingEnum.Enable);
        // 字体倍高
        textSetting.setDoubleHeight(SettingEnum.Enable);
        // 字体倍宽
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // The company name comes from SharedPreferences. If it is missing, the heading is just
        // whatever SpUtils.getString returns for it, followed by the fixed title.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s盘点打印表", SpUtils.getString
                ("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getLFCRCmd());
        // 设置左对齐
        textSetting.setAlign(0);
        // 字体大小
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date_str = sdf2.format(new Date(System.currentTimeMillis()));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("打印时间：%s", date_str)));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("盘点人：%s", SpUtils.getString
                ("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        // Assumes getProducts() is non-null. An empty list skips the column header and all item
        // rows, so the sheet has only the heading, time, counter and divider.
        if (mCheckDetail.getProducts().size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            // Column order is the current stock, the counted stock, then the difference. Every
            // quantity row below must pass its three values in this same order.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("当前库存", "盘点库存", "盘点差额")));
            for (StockCheckGoods checkGoods : mCheckDetail.getProducts()) {
                String boardNumberStr = "";
                // The board number is appended only when board mode is on and the value is not
                // empty. It has two leading spaces so it matches the other separators.
                if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(checkGoods.getBoardNumber())) {
                    boardNumberStr = "  " + checkGoods.getBoardNumber();
                }
                // Agent goods show the container number and non-agent goods show the batch number.
                // The owner name is added whenever it is present. Only null is checked here, so an
                // empty string still adds the separator.
                if (checkGoods.isAgent()) {
                    if (checkGoods.getContainerNo() != null && checkGoods.getOwnerName() != null) {
                        escCmd.append(escCmd.getTextCmd(
                                textSetting, checkGoods.getName(
                                ) + "  " + checkGoods.getContainerNo(
                                ) + "  " + checkGoods.getOwnerName() + boardNumberStr));
                    } else if (checkGoods.getContainerNo() != null) {
                        escCmd.append(escCmd.getTextCmd(textSetting, checkGoods.getName() + "  " + checkGoods
                                .getContainerNo() + boardNumberStr));
                    } else if (checkGoods.getOwnerName() != null) {
                        escCmd.append(escCmd.getTextCmd(textSetting, checkGoods.getName() + "  " +
                                checkGoods
                                        .getOwnerName() + boardNumberStr));
                    } else {
                        escCmd.append(escCmd.getTextCmd(textSetting, checkGoods.getName() + boardNumberStr));
                    }
                } else {
                    if (checkGoods.getBatchNumber() != null && checkGoods.getOwnerName() != null) {
                        escCmd.append(escCmd.getTextCmd(
                                textSetting, checkGoods.getName(
                                ) + "  " + checkGoods.getBatchNumber(
                                ) + "  " + checkGoods.getOwnerName() + boardNumberStr));
                    } else if (checkGoods.getBatchNumber() != null) {
                        escCmd.append(escCmd.getTextCmd(textSetting, checkGoods.getName() + "  " + checkGoods
                                .getBatchNumber() + boardNumberStr));
                    } else if (checkGoods.getOwnerName() != null) {
                        escCmd.append(escCmd.getTextCmd(textSetting, checkGoods.getName() + "  " + checkGoods
                                .getOwnerName() + boardNumberStr));
                    } else {
                        escCmd.append(escCmd.getTextCmd(textSetting, checkGoods.getName() + boardNumberStr));
                    }
                }
                escCmd.append(escCmd.getLFCRCmd());
                // getIfFixed decides which quantity rows print. "1" prints piece counts only, "2"
                // prints weight only in the configured weight unit, and "3" prints one row per
                // unit in getUnitList(). Any other value, null excepted (a switch on a null String
                // throws), prints both the piece row and the weight row.
                switch (checkGoods.getIfFixed()) {
                    case "1":
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s件",
                                checkGoods.getBeforePackage()), String.format("%s件", checkGoods.getPackageValue
                                ()), String.format("%s件", checkGoods.getChangePackage()))));
                        break;
                    case "2":
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s",
                                NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods
                                        .getBeforeWeight()))
                                , SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s",
                                NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods
                                        .getWeight
                                                ()))
                                , SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s",
                                NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods
                                        .getChangeWeight
                                                ()))
                                , SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                        break;
                    case "3"://多单位
                        // Each multi-unit entry prints its stock, counted and change numbers
                        // followed by that unit's own name. An empty unit list prints no quantity
                        // row for the item.
                        for (ProductMultiUnitItemEntity entity : checkGoods.getUnitList()) {
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format
                                            ("%s%s",
                                    NumberUtils.toStringDecimal(entity.getNumber()), entity.getName()), String
                                    .format("%s%s",
                                    NumberUtils.toStringDecimal(entity.getCheckNumber()), entity.getName()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(entity.getChangeNumber()),
                                            entity.getName()))));
                        }
                        break;
                    default:
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s件",
                                checkGoods.getBeforePackage()), String.format("%s件", checkGoods.getPackageValue
                                ()), String.format("%s件", checkGoods.getChangePackage()))));
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s",
                                NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods
                                        .getBeforeWeight()))
                                , SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s",
                                NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods
                                        .getWeight
                                                ()))
                                , SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s",
                                NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods
                                        .getChangeWeight
                                                ()))
                                , SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                        break;
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {//蓝牙连接状态
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connecting://正在连接
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }
}
