/*
 * Builds the byte streams sent to a receipt printer for five kinds of slip: sales order, sales
 * return, customer receipt, account income or expense log, and crate return. Each method creates
 * its own ByteHelper, appends ESCUtil style sequences (from the shared static arrays) before the
 * text they should shape, then appends formatted lines and column rows from PrintUtils or
 * PrintUtils_76. Several methods also read print options and header or footer lines stored through
 * SpUtils. Each method returns the bytes from byte_output, or null when ByteHelper throws
 * UnsupportedEncodingException, which is caught and printed.
 */
package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.AccountLogDetail;
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem;
import cn.evretra.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.GoodsReturnItem;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.entity.SalesOrderReturn;
import cn.evretra.android.saas.sales.entity.ShopDetail;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils_76;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 各类单据的打印内容生成
 */
public class XYPrintfHelper {

    /**
     * Style sequences built once when the class loads and shared by every method. fontSize is the
     * normal body size that each block switches back to; fontSize_multiple is used only for the
     * print-setting name on sales slips; fontSize_large_17 is used for titles, the customer line
     * and totals.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(0x09);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(0x02);
    public static final byte[] bold_on = ESCUtil.boldOn();
    public static final byte[] bold_off = ESCUtil.boldOff();
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    /**
     * Line-feed sequences with feed counts 1, 2 and 7. The sales, return and receipt slips end
     * with nextLine_7; the account-log and crate slips end with nextLine_2.
     */
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);
    public static final byte[] nextLine_7 = ESCUtil.nextLine(7);

    /**
     * 生成打印销售数据
     */
    public static byte[] printfSell(SalesOrder data, SaleOrderPrintSettingEntity printSettingEntity) {
        // Lays the slip out top to bottom: optional setting name, title and head lines, order
        // fields, the goods table, totals, crate and advance-payment sections, the order total,
        // payment, contact and footer. data and its product, material and other-amount lists must
        // be non-null because size() is called on them. A null printSettingEntity leaves every
        // column visible and prints no setting name.
        byte[] content = null;
        try {
            // Stored head lines. The first entry replaces the default title; each further entry is
            // printed centred. When the list is empty, the company name plus 销售单 becomes the
            // title.
            List<String> printHead = SpUtils.getList("sp_print_head_set", String.class);
            ByteHelper byteHelper = new ByteHelper();

            // The setting name is printed right-aligned at the larger multiple size, only when an
            // entity is given and its name is non-empty.
            if (printSettingEntity != null && !TextUtils.isEmpty(printSettingEntity.getName())) {
                byteHelper.append(fontSize_multiple, right);
                byteHelper.append(printSettingEntity.getName() + "\n");
            }

            // Bold is switched on for the title and off right after it. Only the fallback title
            // adds an extra blank line.
            byteHelper.append(bold_on, fontSize_large_17, center);
            if (printHead.size() > 0) {
                byteHelper.append(printHead.get(0) + "\n");
            } else {
                byteHelper.append(SpUtils.getString("sp_company_name") + "销售单\n");
                byteHelper.append(nextLine);
            }
            byteHelper.append(bold_off);
            // Starts at 1 because entry 0 was already used as the title. For head lines
            // ["A","B","C"], A is the bold title and B and C each print centred, followed by two
            // line feeds.
            for (int i = 1; i < printHead.size(); i++) {
                byteHelper.append(fontSize, center);
                byteHelper.append(printHead.get(i));
                byteHelper.append(nextLine_2);
            }
            // The customer line alone uses the large size; the size is reset to fontSize for the
            // remaining order fields.
            byteHelper.append(fontSize_large_17, left);
            byteHelper.append(String.format("客户：%s\n", data.getCustomName()));
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("单号：%s\n", data.getOrderNo()));
            byteHelper.append(String.format("流水号：%s\n", data.getTraceNo()));
            byteHelper.append(String.format("门店：%s\n", data.getShopName()));
            byteHelper.append(String.format("车牌：%s\n", data.getCarNumber()));
            byteHelper.append(String.format("销售员：%s\n", data.getSellUserName()));
            byteHelper.append(String.format("日期：%s\n", data.getCreateTime()));
            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            List<GoodsItem> goodsList = data.getProducts();

            // Despite its name, this flag is true only when the stored "sp_print_tare_set" value
            // is exactly "1". It switches the fourth table column from unit price to tare (去皮) and
            // adds a separate 单价 entry to the second row of each item.
            boolean isPrintCommission = SpUtils.getString("sp_print_tare_set").equals("1");
            // All six visibility flags default to shown. A flag changes only when a detail entry
            // carries its exact field name. showState "1" shows the value and any other state
            // hides it. If a name appears twice, the later entry wins.
            boolean isSinglePrice = true;
            boolean isCommissionPrice = true;
            boolean isTotalPrice = true;
            boolean isProductTotalPrice = true;
            boolean isOrderTotalPrice = true;
            boolean isPayStyle = true;
            if (printSettingEntity != null && printSettingEntity.getDetail() != null) {
                for (SaleOrderPrintSettingEntity.DetailBean bean : printSettingEntity.getDetail()) {
                    if (bean.getSetFieldName().equals("单价")) {
                        isSinglePrice = bean.getShowState().equals("1");
                    }
                    if (bean.getSetFieldName().equals("佣金")) {
                        isCommissionPrice = bean.getShowState().equals("1");
                    }
                    if (bean.getSetFieldName().equals("小计")) {
                        isTotalPrice = bean.getShowState().equals("1");
                    }
                    if (bean.getSetFieldName().equals("商品合计")) {
                        isProductTotalPrice = bean.getShowState().equals("1");
                    }
                    if (bean.getSetFieldName().equals("本单总金额")) {
                        isOrderTotalPrice = bean.getShowState().equals("1");
                    }
                    if (bean.getSetFieldName().equals("付款方式")) {
                        isPayStyle = bean.getShowState().equals("1");
                    }
                }
            }

            // The header row must match the fourth value appended in each item's first row below:
            // tare when tare printing is on, otherwise unit price.
            if (isPrintCommission) {
                byteHelper.append(new PrintUtils_76().append1("商品", "数量", "净重", "去皮"));
            } else {
                byteHelper.append(new PrintUtils_76().append1("商品", "数量", "净重", "单价"));
            }

            // Each product prints a title line, an optional trace-code line, a row of package
            // count, net weight and tare or price, and a second row of price, commission and
            // subtotal labels.
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsItem item = goodsList.get(i);
                // With "sp_print_serial" set to "1", the 1-based position is prefixed, so the
                // first item reads "(1)Apple".
                String ordinal = "";
                if ("1".equals(SpUtils.getString("sp_print_serial"))) {
                    ordinal = String.format("(%s)", i + 1);
                }
                String name = "";
                // The short name is used only when that setting is "1" and the item has a
                // non-empty short name; otherwise the full name is used.
                if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(item.getShortName())) {
                    name = item.getShortName();
                } else {
                    name = item.getName();
                }
                // A non-empty grade is joined with a hyphen when the level setting is "1", e.g.
                // "Apple" with grade "A" gives "Apple-A".
                if (!TextUtils.isEmpty(item.getProductLevelName()) && SpUtils.getString("sp_print_level_set").equals("1")) {
                    name = String.format("%s-%s", name, item.getProductLevelName());
                }
                String batch = "";
                // Agent items show their container number and other items their batch number, each
                // prefixed by two spaces so it separates from the name.
                if (item.isAgent()) {
                    batch = "  " + item.getContainerNo();
                } else {
                    batch = "  " + item.getBatchNumber();
                }
                // A board number is added only when the board feature is on and the item has one.
                String board = SystemSettingsUtils.INSTANCE.isOpenBoard() && !TextUtils.isEmpty(item.getBoardNumber())? "  " + item.getBoardNumber() : "";
                String owner = "  " + item.getOwnerName();
                // Turning off the batch setting also removes the board number. Turning off the
                // owner setting removes the owner name.
                if (!SpUtils.getString("sp_print_batch_set").equals("1")) {
                    board = "";
                    batch = "";
                }
                if (!SpUtils.getString("sp_print_owner_set").equals("1")) {
                    owner = "";
                }
                // The owner name is included only for agent items. Non-agent items never print it,
                // whatever the owner setting is.
                if (item.isAgent()) {
                    byteHelper.append(String.format("%s%s%s%s%s", ordinal, name, batch, board, owner));
                    byteHelper.append(nextLine);
                } else {
                    byteHelper.append(String.format("%s%s%s%s", ordinal, name, batch, board));
                    byteHelper.append(nextLine);
                }
                if (!TextUtils.isEmpty(item.getSourceCode()) && SpUtils.getString("sp_print_source_set").equals("1")) {
                    byteHelper.append(String.format("溯源码：%s", item.getSourceCode()));
                    byteHelper.append(nextLine);
                }

                // The net weight is gross minus tare, turned into text with "" + double and then
                // passed to numberDeal2. For weight "12.5" and tare "0.5", the text "12.0" is
                // passed in.
                String amount = item.getPackageValue();
                String weight = NumberUtil.numberDeal2("" + (NumberUtils.toDouble(item.getWeightWithUnit()) - NumberUtils.toDouble(item.getTareWithUnit())));
                // This column holds the tare, not a price. It is printed under the "去皮" header
                // whenever tare printing is on; otherwise the unit price takes the fourth column.
                String price = NumberUtil.numberDeal2(item.getTareWithUnit());
                // singlePrice holds the item's total commission and is printed after 佣金.
                // totalPrice is the item amount and is printed after 小计.
                String singlePrice = item.getTotal_commission();
                String totalPrice = item.getAmount();
                String unitPrice;
                // Fixed and fixed multi-unit items are not weighed, so their raw before-price is
                // shown and weight and tare become "-". Bulk items show "-" for the package count.
                // Both bulk and other weighed items convert the before-price through
                // UnitUtils.getPriceWithUnit(false, ...).
                if (item.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                    unitPrice = NumberUtils.toStringDecimal(item.getBeforePrice());
                    weight = "-";
                    price = "-";
                } else {
                    if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
                        amount = "-";
                        NumberUtils.toDouble(item.getWeightWithUnit());
                        unitPrice = NumberUtils.toStringDecimal((UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice())));
                    } else {
                        NumberUtils.toDouble(item.getWeightWithUnit());
                        unitPrice = NumberUtils.toStringDecimal((UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice())));
                    }
                }
                // Hidden values are replaced with "-" after they are computed, so every row keeps
                // the same number of columns.
                if (!isSinglePrice) {
                    unitPrice = "-";
                }
                // For fixed multi-unit items whose unit level is not "1", the commission is shown
                // as "-".
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed()) && !item.getUnitLevel().equals("1")) {
                    singlePrice = "-";
                }
                if (!isTotalPrice) {
                    totalPrice = "-";
                }
                // The tare flag and the commission flag select one of four layouts. With both on:
                // count/weight/tare, then price, commission and subtotal. With commission only:
                // count/weight/price, then commission and subtotal. With tare only:
                // count/weight/tare, then price and subtotal. With neither: count/weight/price,
                // then 小计 with its value.
                if (isPrintCommission && isCommissionPrice) {
                    byteHelper.append(new PrintUtils_76().append1("", amount, weight, price));
                    byteHelper.append(new PrintUtils_76().append1(String.format("单价  %s", unitPrice), String.format("佣金  %s", singlePrice), String.format("小计  %s", totalPrice)));
                } else if (isCommissionPrice) {
                    byteHelper.append(new PrintUtils_76().append1("", amount, weight, unitPrice));
                    byteHelper.append(new PrintUtils_76().append1(String.format("佣金  %s", singlePrice), String.format("小计  %s", totalPrice)));
                } else if (isPrintCommission) {
                    byteHelper.append(new PrintUtils_76().append1("", amount, weight, price));
                    byteHelper.append(new PrintUtils_76().append1(String.format("单价  %s", unitPrice), String.format("小计  %s", totalPrice)));
                } else {
                    byteHelper.append(new PrintUtils_76().append1("", amount, weight, unitPrice));
                    byteHelper.append(new PrintUtils_76().append1("小计", totalPrice));
                }
                // A blank line separates items but is skipped after the last one, so the divider
                // follows it directly.
                if (i != data.getProducts().size() - 1) {
                    byteHelper.append(nextLine);
                }

            }

            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            // The discount line prints only when the value is non-empty and non-zero.
            if (!TextUtils.isEmpty(data.getDiscountValue()) && NumberUtils.toDouble(data.getDiscountValue()) != 0) {
                byteHelper.append(new PrintUtils().append1("优惠金额", data.getDiscountValue()));
            }
            // The totals line shows the number of distinct products, the piece count from
            // GoodUtil.getTotalCount and the selling amount. For example, three products give "合计
            // 3种  " followed by the piece count and 件. When product totals are hidden, only "合计
            // -" is printed.
            if (isProductTotalPrice) {
                byteHelper.append(new PrintUtils().append7("合计   " + String.format("%s种  ", goodsList.size()) + GoodUtil.getTotalCount(data.getProducts()) + "件", data.getSellingAmount()));
            } else {
                byteHelper.append(String.format("合计   %s", "-"));
                byteHelper.append(nextLine);
            }

            // The crate section appears only when the order has materials. The printed count total
            // is summed here with toInt, but the amount total is taken from
            // data.getTotalMetarialAmount rather than summed.
            if (data.getMetarials().size() > 0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("---------------------------------\n");
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_76().append1("胶筐", "数量", "单价", "小计"));
                int metarialTotal = 0;
                for (PlasticBox item : data.getMetarials()) {
                    metarialTotal += NumberUtils.toInt(item.getCount());
                    byteHelper.append(new PrintUtils_76().append1(item.getName(), item.getCount(), item.getDeposit(), item.getTotalAmount()));
                }
                byteHelper.append(fontSize, center);
                byteHelper.append("---------------------------------\n");
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_76().append1("合计", NumberUtils.toString(metarialTotal), "", data.getTotalMetarialAmount()));
            }

            // The advance-payment section appears only when there are extra charges. Each row
            // pairs the payment type name with its amount, and the total comes from the order.
            if (data.getOtherAmount().size() > 0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("---------------------------------\n");
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_76().append("垫付类型", "小计"));
                for (ExtraCharge item : data.getOtherAmount()) {
                    byteHelper.append(new PrintUtils_76().append1(item.getPaymentTypeName(), item.getAmount()));
                }
                byteHelper.append(fontSize, center);
                byteHelper.append("---------------------------------\n");
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_76().append1("合计", data.getTotalOtherAmount()));
            }

            // When the order total or the payment method is hidden, "-" is printed in its place,
            // so the label lines still appear.
            String totalAmount = "-";
            if (isOrderTotalPrice) {
                totalAmount = data.getTotalAmount();
            }

            // The order total is printed bold, large and right-aligned. bold_off and fontSize then
            // restore the normal style before the divider.
            byteHelper.append(bold_on, fontSize_large_17, right);
            byteHelper.append(String.format("本单总金额: %s 元\n", totalAmount));
            byteHelper.append(bold_off, fontSize, center);
            byteHelper.append("---------------------------------\n");

            String payWay = "-";
            if (isPayStyle) {
                payWay = data.getPayStyle();
            }
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("付款方式: %s\n", payWay));
            byteHelper.append(String.format("备注: %s\n", data.getNote()));

            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            // Phone and contact share one two-column row; the address follows on its own line with
            // a blank line after it.
            byteHelper.append(new PrintUtils_76().append1(String.format("订货电话: %s", data.getTel()), String.format("联系人: %s", data.getChargeUserName())));
            byteHelper.append(String.format("地址: %s\n\n", data.getAddress()));

            // Each stored footer line is printed on its own line. A blank line follows only when
            // at least one footer line exists.
            List<String> printFoot = SpUtils.getList("sp_print_foot_set", String.class);
            for (String item : printFoot) {
                byteHelper.append(item + "\n");
            }
            if (printFoot.size() > 0) {
                byteHelper.append(nextLine);
            }
            byteHelper.append(String.format("技术支持: %s\n", "示例科技"));
            byteHelper.append(String.format("服务热线: %s\n\n", "400-000-0000"));

            byteHelper.append(nextLine_7);
            // byte_output returns everything appended so far. If encoding failed earlier, content
            // stays null and the caller receives null.
            content = byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return content;

    }

    public static byte[] printSellReturnOrder(SalesOrderReturn data) {
        // Builds the return slip without print settings or head lines. Every product is numbered,
        // the grade is always added to the name, and no batch or owner is printed.
        // data.getReturnProductList() must be non-null.
        byte[] content = null;
        try {
            ByteHelper byteHelper = new ByteHelper();
            byteHelper.append(bold_on, fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "退货单\n");
            byteHelper.append(nextLine);
            byteHelper.append(bold_off);
            byteHelper.append(fontSize_large_17, left);
            byteHelper.append(String.format("客户：%s\n", data.getCustomName()));
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订单号：%s\n", data.getOrderNo()));
            byteHelper.append(String.format("门店：%s\n", data.getShopName()));
            byteHelper.append(String.format("销售员：%s\n", data.getSellUserName()));
            byteHelper.append(String.format("流水号：%s\n", data.getTraceNo()));
            byteHelper.append(String.format("日期：%s\n", data.getCreateTime()));
            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            List<GoodsReturnItem> uploadProductList = data.getReturnProductList();
            byteHelper.append(new PrintUtils_76().append1("商品", "数量", "重量", "退款金额"));

            // Sums the weight of every non-fixed item, bulk or otherwise. Fixed and fixed
            // multi-unit items add nothing, so a return made only of fixed items keeps this at 0.
            double totalCount = 0;
            for (int i = 0; i < uploadProductList.size(); i++) {
                GoodsReturnItem item = uploadProductList.get(i);
                String packageNum = item.getPackageValue();
                String weight = NumberUtils.toString(item.getWeightWithUnit(), 2);
                String amount = NumberUtils.toString(item.getAmount(), 2);
                // Fixed items print "-" for weight, and bulk items print "-" for the package
                // count, as on the sales slip.
                if (item.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    weight = "-";
                } else {
                    if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                        packageNum = "-";
                        totalCount += NumberUtils.toDouble(item.getWeightWithUnit());
                    } else {
                        totalCount += NumberUtils.toDouble(item.getWeightWithUnit());
                    }
                }
                String name = item.getName();
                if (!TextUtils.isEmpty(item.getProductLevelName())) {
                    name = String.format("%s-%s", name, item.getProductLevelName());
                }

                String board = SystemSettingsUtils.INSTANCE.isOpenBoard() && !TextUtils.isEmpty(item.getBoardNumber())? "  " + item.getBoardNumber() : "";
                // The ordinal is always printed here, e.g. "(2) Pear-B" followed by two spaces and
                // the board number, if one applies.
                byteHelper.append(String.format("(%s) %s  %s", i + 1, name, board));
                byteHelper.append(nextLine);
                byteHelper.append(new PrintUtils_76().append1("", packageNum, weight, amount));

                if (i != data.getReturnProductList().size() - 1) {
                    byteHelper.append(nextLine);
                }
            }

            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            // With weighed items, the totals show pieces and weight with the configured weight
            // unit. For example, 2 kinds, 3 packages and 10.5 kg give "合计   2种  3件/10.5kg" (with
            // the number formatting from toStringDecimal), assuming the unit is kg. Otherwise only
            // the piece count is shown.
            if (totalCount > 0) {
                byteHelper.append(new PrintUtils().append7("合计   " + String.format("%s种  ", uploadProductList.size()) + String.format("%s件/%s"+ SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(data.getTotalPackage()), NumberUtils.toStringDecimal(totalCount)), data.getTotalAmount()));
            } else {
                byteHelper.append(new PrintUtils().append7("合计   " + String.format("%s种  ", uploadProductList.size()) + NumberUtils.toStringDecimal(data.getTotalPackage()) + "件", data.getTotalAmount()));
            }

            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            // The payment text depends on the owed amount. If it equals the total, the slip shows
            // 赊账. If it is above zero, the account name plus the partial-credit amount is shown:
            // total 100 and owed 40 give the account name followed by 部分赊账( with the numberDeal2
            // form of 40. Otherwise only the account name is shown.
            String payWay = "";
            if (NumberUtils.toDouble(data.getOwedAmount()) == NumberUtils.toDouble(data.getTotalAmount())) {
                payWay = "赊账";
            } else if (NumberUtils.toDouble(data.getOwedAmount()) > 0) {
                payWay = data.getAccountName() + String.format("部分赊账(%s)", NumberUtil.numberDeal2(data.getOwedAmount()));
            } else {
                payWay = data.getAccountName();
            }

            byteHelper.append(bold_on, fontSize_large_17, right);
            // The amount labelled as refunded is the paid amount, not the order total printed in
            // the totals line.
            byteHelper.append(String.format("本单退款金额: %s 元\n", data.getPaidAmount()));
            byteHelper.append(bold_off, fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("付款方式: %s\n", payWay));
            byteHelper.append(String.format("备注: %s\n", data.getNote()));

            byteHelper.append(nextLine);
            byteHelper.append(String.format("技术支持: %s\n", "示例科技"));
            byteHelper.append(String.format("服务热线: %s\n\n", "400-000-0000"));

            byteHelper.append(nextLine_7);

            content = byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return content;
    }


    public static byte[] printfReceipt(CustomerReceiptsDetail data) {
        // Builds the customer receipt slip. It uses the same head-line rule as the sales slip,
        // then lists the receiving accounts, the discount, the bold total and the orders the
        // receipt was applied to. receiptDetail and the order list must be non-null.
        byte[] content = null;
        try {
            List<String> printHead = SpUtils.getList("sp_print_head_set", String.class);
            ByteHelper byteHelper = new ByteHelper();

            byteHelper.append(bold_on, fontSize_large_17, center);
            // With no head lines, the company name plus 收款单 becomes the title, followed by one
            // extra blank line.
            if (printHead.size() > 0) {
                byteHelper.append(printHead.get(0) + "\n");
            } else {
                byteHelper.append(SpUtils.getString("sp_company_name") + "收款单\n");
                byteHelper.append(nextLine);
            }
            byteHelper.append(bold_off);
            for (int i = 1; i < printHead.size(); i++) {
                byteHelper.append(fontSize, center);
                byteHelper.append(printHead.get(i));
                byteHelper.append(nextLine_2);
            }
            byteHelper.append(fontSize_large_17, left);
            byteHelper.append(String.format("客户：%s\n", data.getCustomName()));
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订单号：%s\n", data.getOrderNo()));
            byteHelper.append(String.format("日期：%s\n", data.createTime));
            byteHelper.append(String.format("门店：%s\n", data.getShopName()));
            byteHelper.append(String.format("收款人：%s\n", data.getReceiptUserName()));
            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils_76().append1("账户", "收款金额"));
            // Account rows read the public fields directly and format each amount with two
            // decimals through NumberUtils.toString.
            List<CustomerReceiptsDetail.Account> accountList = data.receiptDetail;
            for (int i = 0; i < accountList.size(); i++) {
                CustomerReceiptsDetail.Account item = accountList.get(i);
                byteHelper.append(new PrintUtils_76().append1(item.accountName, NumberUtils.toString(item.amount, 2)));
            }
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("优惠金额：%s\n", NumberUtils.toString(data.getDiscountAmount(), 2)));

            byteHelper.append(nextLine);
            byteHelper.append(fontSize_large_17, right);
            byteHelper.append(String.format("合计收款金额：%s\n", NumberUtils.toString(data.getTotalAmount(), 2)));

            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils_76().append1("核销订单", "核销金额"));
            List<CustomerReceiptsDetail.Order> orderList = data.getOrderList();
            for (int i = 0; i < orderList.size(); i++) {
                CustomerReceiptsDetail.Order item = orderList.get(i);
                // Opening-balance entries print the label 期初余额 instead of an order number. Entries
                // with a null or any other type name print their order number.
                if (item.getDealTypeName() != null) {
                    if (item.getDealTypeName().equals("期初余额")) {
                        byteHelper.append(new PrintUtils_76().append1("期初余额", NumberUtils.toString(item.getAmount(), 2)));
                    } else {
                        byteHelper.append(new PrintUtils_76().append1(item.getDealOrderNo(), NumberUtils.toString(item.getAmount(), 2)));
                    }
                }else {
                    byteHelper.append(new PrintUtils_76().append1(item.getDealOrderNo(), NumberUtils.toString(item.getAmount(), 2)));
                }
            }

            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------\n");
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s\n", data.getNote()));

            byteHelper.append(nextLine);
            byteHelper.append(nextLine);
            byteHelper.append(String.format("技术支持: %s\n", "示例科技"));
            byteHelper.append(String.format("服务热线: %s\n\n", "400-000-0000"));
            byteHelper.append(nextLine_7);
            content = byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static byte[] printAccountLogDetail(AccountLogDetail data, ShopDetail printerConfig) {
        // Builds an income or expense log slip. It ends each field with nextLine instead of "\n"
        // and takes phone, contact and address from printerConfig, which must be non-null.
        byte[] content = null;
        try {
            ByteHelper byteHelper = new ByteHelper();
            byteHelper.append(bold_on, fontSize_large_17, center);
            String title = "支出";
            // Only type "1" gives an income (收入) title. A null, empty or any other type leaves it
            // as expense (支出).
            if (!TextUtils.isEmpty(data.getType()) && data.getType().equals("1")) {
                title = "收入";
            }
            byteHelper.append(String.format("%s%s流水", SpUtils.getString("sp_company_name"), title));
            byteHelper.append(bold_off);
            byteHelper.append(nextLine_2);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("单号：%s", data.getOrderNo()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("操作人：%s", data.getCreateUserName()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("交易对象：%s", data.getDealUserTypeName()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("交易人：%s", data.getDealUserName()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("门店：%s", data.getShopName()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("日期：%s", data.getTdate()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);

            // A second line feed leaves a blank line between the divider and the table.
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            // The first header column is labelled from the same title, e.g. 收入类别 for income. Each
            // payment row then lists the type, the settlement account and the amount.
            byteHelper.append(new PrintUtils_76().append1(String.format("%s类别", title), "结算账户", "金额"));
            for (AccountLogDetailItem item : data.getPayments()) {
                byteHelper.append(new PrintUtils().append1(item.getPaymentTypeName(), item.getAccountName(), item.getAmount()));
            }
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", data.getRemark()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订货电话: %s", printerConfig.getTel()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("联系人: %s", printerConfig.getChargeUserName()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", printerConfig.getAddress()));
            byteHelper.append(nextLine_2);
            byteHelper.append(String.format("技术支持: %s", "示例科技"));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("服务热线: %s", "400-000-0000"));
            byteHelper.append(nextLine_2);
            content = byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return content;
    }

    public static byte[] printBoxReturnDetail(ReturnBoxDetail detail, ShopDetail printerConfig) {
        // Builds the crate return slip. Its title is large but not bold. The table, totals,
        // refunded amount and payment lines print only when there are materials, while the note
        // and contact block always print.
        byte[] content = null;
        try {
            ByteHelper byteHelper = new ByteHelper();
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(String.format("%s退筐单", SpUtils.getString("sp_company_name")));
            byteHelper.append(nextLine_2);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("单号：%s", detail.getOrder_no()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("客户：%s", detail.getCustom_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("制单人：%s", detail.getCreate_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("日期：%s", detail.getTdate()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------");
            byteHelper.append(nextLine);
            if (!detail.getMetarials().isEmpty() && detail.getMetarials().size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_76().append1("胶筐", "数量", "金额"));

                // count sums the crate counts with toInt, and total sums each crate's numeric
                // total price. Both are computed here rather than read from the detail.
                int count = 0;
                double total = 0;
                for (PlasticBox item : detail.getMetarials()) {
                    count += NumberUtils.toInt(item.getCount());
                    total += item.getTotalPrice();
                    byteHelper.append(new PrintUtils_76().append1(item.getName(), item.getCount(), NumberUtils.toStringDecimal(item.getTotalPrice())));
                }
                byteHelper.append(fontSize, center);
                byteHelper.append("---------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_76().append1("合计", count + "", NumberUtils.toStringDecimal(total)));
                byteHelper.append(fontSize, center);
                byteHelper.append("---------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize_large_17, right);
                // The refunded amount comes from the detail's paid amount, not from the summed
                // total above.
                byteHelper.append(String.format("本单实退金额: %s 元", detail.getPaid_amount()));
                byteHelper.append(fontSize, center);
                byteHelper.append("---------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);
                byteHelper.append(String.format("付款方式: %s", detail.getAccount_name()));
                byteHelper.append(nextLine);
            }
            // Even when no crates are listed, the note, divider, contact lines and support lines
            // still print, so the slip is never empty.
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", detail.getNote()));

            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("---------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订货电话: %s", printerConfig.getTel()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("联系人: %s", printerConfig.getChargeUserName()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", printerConfig.getAddress()));
            byteHelper.append(nextLine_2);
            byteHelper.append(String.format("技术支持: %s", "示例科技"));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("服务热线: %s", "400-000-0000"));
            byteHelper.append(nextLine_2);
            content = byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }
}
