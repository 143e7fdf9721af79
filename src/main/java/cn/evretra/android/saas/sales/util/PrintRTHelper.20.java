package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.CustomerDoc;
import cn.evretra.android.saas.sales.entity.CustomerDocProductEntity;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.StockCheckDetail;
import cn.evretra.android.saas.sales.entity.StockCheckGoods;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PrintRTHelper {

    private SaasSalesApp application;
    private static UniversalPrinter rtPrinter;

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
