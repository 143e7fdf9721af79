package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.evretra.android.saas.sales.entity.GoodsReturnItem;
import cn.evretra.android.saas.sales.entity.SalesOrderReturn;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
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

public class PrintRTHelper {

    //打印机
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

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

}
