package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.AccountLogDetail;
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail;
import cn.evretra.android.saas.sales.entity.ShopDetail;
import cn.evretra.android.saas.sales.entity.StockLossDetail;
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;

/**
 * Builds ESC/POS receipts for the RT printer and sends them over the shared connection. Each
 * method builds one complete job (header, settings, body, footer, cut) and sends it in a single
 * write.
 */
public class PrintRTHelper {

    private SaasSalesApp application;
    /**
     * Static, so the first method call fetches the printer from the application and every later
     * call on any instance reuses it. When it is already set, the context passed in is not cast or
     * read here.
     */
    private static UniversalPrinter rtPrinter;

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
                String c1 = "-";
                String c2 = "-";
                // The checks run in this order. A fixed multi-unit item shows the package count
                // with its own unit name. A bulk item shows weight only. A fixed item shows a
                // count in 件. Anything else shows both count and weight.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                    c1 = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
                } else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
                    // Weight is shown in the unit currently chosen in system settings, not in a
                    // fixed unit.
                    c2 = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(item.isFixed())) {
                    c1 = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                } else {
                    c1 = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                    c2 = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(c1, c2, NumberUtils.toStringDecimal(item.getCostAmount()))));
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
}
