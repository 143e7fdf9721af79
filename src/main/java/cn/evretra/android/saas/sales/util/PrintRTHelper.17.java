package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.BuyReturnDetail;
import cn.evretra.android.saas.sales.entity.GoodsBuyReturnItem;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail;
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builds ESC command streams for RT receipt printers and sends them to the printer shared by the
 * app. The purchase-return and split-order receipts follow the same order: title, header, item
 * lines, totals, note, line feeds, cut.
 */
public class PrintRTHelper {

    /**
     * This is static, so every instance shares one printer. It is fetched from the app only once,
     * the first time any print method finds it null.
     */
    private static UniversalPrinter rtPrinter;

    private SaasSalesApp application;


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
                    // nothing is added. A null level throws NullPointerException through
                    // requireNonNull.
                    for (ProductMultiUnitItemEntity unit : item.getUnitList()) {
                        if (Objects.requireNonNull(unit.getLevel()).equals(item.getUnitLevel())) {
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
}
