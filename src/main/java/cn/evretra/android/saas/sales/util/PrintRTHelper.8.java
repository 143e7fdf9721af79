package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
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
 * Builds ESC/POS receipts for the RT printer held by the application; the printer reference is
 * static, so it is shared by every instance and looked up only once.
 */
public class PrintRTHelper {

    private SaasSalesApp application;
    private static UniversalPrinter rtPrinter;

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


}
