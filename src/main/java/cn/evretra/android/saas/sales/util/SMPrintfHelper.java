/*
 * Builds the byte streams for printed slips: sales orders, sales returns, customer receipts,
 * account ledger entries, basket returns and purchase orders. Each public static method creates a
 * new ByteHelper and writes the shared size and alignment byte arrays before each block of text.
 * It then appends rows built by PrintUtils_2 and returns ByteHelper's byte output. Which lines and
 * columns appear depends on string flags read through SpUtils and compared with "1", and for sales
 * and purchase orders also on a passed print-setting entity. If any write throws
 * UnsupportedEncodingException, the method returns null.
 */
package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.AccountLogDetail;
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem;
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.evretra.android.saas.sales.entity.BuyOrderDetail;
import cn.evretra.android.saas.sales.entity.BuyPrintSetting;
import cn.evretra.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.GoodsReturnItem;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity;
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity;
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.entity.SalesOrderReturn;
import cn.evretra.android.saas.sales.entity.ShopDetail;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils_2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds each slip in its own ByteHelper and keeps no per-call state, so the methods can be called
 * independently and in any order; the only shared members are the static byte arrays below,
 * created once when the class loads.
 */
public class SMPrintfHelper {


    /**
     * Size sequences come from ESCUtil.fontSizeSetBig at the given levels and are appended, paired
     * with an alignment sequence, just before the text they should apply to. fontSize is the
     * body-text size that every method returns to; fontSize_multiple and fontSize_large_17 are
     * used where a heading, customer line or emphasised total is printed.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(9);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] fontSize_large_34 = ESCUtil.fontSizeSetBig(3);

    /**
     * Alignment sequences from ESCUtil; the methods append left again after every centred
     * separator and every right-aligned total so that the following rows start left-aligned.
     */
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    /**
     * Line-feed sequences built by ESCUtil.nextLine with counts 1, 2 and 7; every method ends its
     * slip with nextLine_2 followed by two nextLine appends.
     */
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);
    public static final byte[] nextLine_7 = ESCUtil.nextLine(7);

    /**
     * 销售订单打印
     */
    public static byte[] printfSell(SalesOrder order, SaleOrderPrintSettingEntity mSettingEntity) {
        // All ByteHelper writes sit inside this try because they can throw
        // UnsupportedEncodingException; on that failure the stack trace is printed and the caller
        // gets null instead of a partly built slip.
        try {
            // The stored header list drives the title: entry 0 replaces the default title and
            // entries 1 to n-1 become extra centred lines. It is read once, before any output, so
            // the title branch and the extra-line loop see the same list.
            List<String> mPrintList = SpUtils.getList("sp_print_head_set", String.class);
            ByteHelper writer = new ByteHelper();
            // The setting's name is printed right-aligned at fontSize_multiple above the title
            // only when the entity exists and its name is non-empty; a null entity also leaves
            // every column flag below at its default of shown.
            if (mSettingEntity != null && !TextUtils.isEmpty(mSettingEntity.getName())) {
                writer.append(fontSize_multiple, right);
                writer.append(mSettingEntity.getName() + "\n");
            }

            writer.append(fontSize, center);
            // Example: with a stored header list of ["Title", "Phone"], "Title" is printed here
            // and "Phone" by the loop below; with an empty list the stored company name plus the
            // sales-order suffix is printed, followed by one extra blank line.
            if (mPrintList.size() > 0) {
                writer.append(mPrintList.get(0) + "\n");
            } else {
                writer.append(SpUtils.getString("sp_company_name") + "销售单\n");
                writer.append(nextLine);
            }

            // Starts at index 1 because entry 0 was already used as the title; with zero or one
            // entries the body never runs. Each extra line is re-centred and followed by a double
            // feed.
            for (int e = 1; e < mPrintList.size(); e++) {
                writer.append(fontSize, center);
                writer.append(mPrintList.get(e));
                writer.append(nextLine_2);
            }

            // The customer line is printed at the larger size; the size is switched back to
            // fontSize on the next append so the order number, trace number, shop, plate, seller
            // and date lines are normal body text.
            writer.append(fontSize_large_17, left);
            writer.append(String.format("客户：%s", order.getCustomName()));
            writer.append(nextLine);
            writer.append(fontSize, left);
            writer.append(String.format("单号：%s", order.getOrderNo()));
            writer.append(nextLine);
            writer.append(String.format("流水号：%s", order.getTraceNo()));
            writer.append(nextLine);
            writer.append(String.format("门店：%s", order.getShopName()));
            writer.append(nextLine);
            writer.append(String.format("车牌：%s", order.getCarNumber()));
            writer.append(nextLine);
            writer.append(String.format("销售员：%s", order.getSellUserName()));
            writer.append(nextLine);
            writer.append(String.format("日期：%s", order.getCreateTime()));
            writer.append(nextLine);
            // Thirty-two dash separator, centred between blocks; alignment is reset to left right
            // after it so the column header and item rows are not centred.
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);
            List<GoodsItem> products = order.getProducts();
            // isDismpl is true only when the stored tare flag is exactly "1"; together with
            // isCommission it chooses which of the four item layouts below is used.
            boolean isDismpl = SpUtils.getString("sp_print_tare_set").equals("1");
            // Every column flag starts as shown, so a null settings entity, a null detail list or
            // a detail list with no entry for a field leaves that column visible.
            boolean isPrice = true;
            boolean isCommission = true;
            boolean isSummary = true;
            boolean isTotal = true;
            boolean isReceivable = true;
            boolean isPayStyle = true;
            if (mSettingEntity != null && mSettingEntity.getDetail() != null) {
                // Each detail entry is matched by its Chinese field label (unit price, commission,
                // subtotal, goods total, order total, payment method). It sets the flag to true
                // only when showState is "1" and to false for any other value. If a label appears
                // twice, the later entry wins because the loop simply overwrites the flag.
                for (SaleOrderPrintSettingEntity.DetailBean item : mSettingEntity.getDetail()) {
                    if (item.getSetFieldName().equals("单价")) {
                        isPrice = item.getShowState().equals("1") ? true : false;
                    }
                    if (item.getSetFieldName().equals("佣金")) {
                        isCommission = item.getShowState().equals("1") ? true : false;
                    }
                    if (item.getSetFieldName().equals("小计")) {
                        isSummary = item.getShowState().equals("1") ? true : false;
                    }
                    if (item.getSetFieldName().equals("商品合计")) {
                        isTotal = item.getShowState().equals("1") ? true : false;
                    }
                    if (item.getSetFieldName().equals("本单总金额")) {
                        isReceivable = item.getShowState().equals("1") ? true : false;
                    }
                    if (item.getSetFieldName().equals("付款方式")) {
                        isPayStyle = item.getShowState().equals("1") ? true : false;
                    }
                }
            }

            // The fourth header column reads tare only when both tare printing and commission are
            // enabled, because in that layout the unit price moves to a second line under each
            // item; in every other layout the fourth column is unit price.
            if (isDismpl && isCommission) {
                //如果是去皮打印，没有单价
                writer.append(new PrintUtils_2().append1("商品", "数量", "净重", "去皮"));
            } else {
                writer.append(new PrintUtils_2().append1("商品", "数量", "净重", "单价"));
            }

            // These cell strings are declared outside the loop but reassigned on every pass, so no
            // value from one product leaks into the next.
            String quantity;
            String weight;
            String price;
            String discountedAmount;
            String tare;
            String total_commission;
            String amount;
            for (int i = 0; i < products.size(); i++) {
                String packageIndex = "";
                GoodsItem json = products.get(i);
                // With the serial flag set to "1", each name is prefixed by its 1-based position,
                // so the third product starts with "(3)"; otherwise the prefix stays empty.
                if ("1".equals(SpUtils.getString("sp_print_serial"))) {
                    packageIndex = String.format("(%s)", i + 1);
                }
                String name;
                // The short name is used only when the short-name flag is "1" and the item
                // actually has a non-empty short name; otherwise the full name is printed.
                if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(json.getShortName())) {
                    name = json.getShortName();
                }else {
                    name = json.getName();
                }
                // The level suffix is added only when the level flag is "1" and the level name is
                // non-empty; for example, name "Apple" with level "A" becomes "Apple-A".
                if(!TextUtils.isEmpty(json.getProductLevelName())&&SpUtils.getString("sp_print_level_set").equals("1")){
                    name=String.format("%s-%s", name, json.getProductLevelName());
                }
                String batchNumber;
                // Agent items identify their lot by container number and other items by batch
                // number; both values are prefixed with two spaces so they can be concatenated
                // directly after the name.
                if(json.isAgent()){
                    batchNumber = "  " + json.getContainerNo();
                }else {
                    batchNumber = "  " + json.getBatchNumber();
                }

                // The board number is included only when board mode is on in SystemSettingsUtils
                // and the item has a non-empty board number; otherwise it contributes an empty
                // string.
                String boardNumber = (SystemSettingsUtils.INSTANCE.isOpenBoard() && !TextUtils.isEmpty(json.getBoardNumber())) ? ("  " + json.getBoardNumber()) : "";
                String ownerName = "  " + json.getOwnerName();
                // The batch flag controls both the batch or container number and the board number,
                // so with the batch flag off no board number is printed even in board mode; the
                // owner name has its own flag.
                if (!"1".equals(SpUtils.getString("sp_print_batch_set"))) {
                    batchNumber = "";
                    boardNumber = "";
                }
                if (!"1".equals(SpUtils.getString("sp_print_owner_set"))) {
                    ownerName = "";
                }
                // Only agent items add the owner name to the name line; for other items ownerName
                // is computed but left out of the format.
                if(json.isAgent()){
                    String sb = String.format("%s%s%s%s%s", packageIndex, name, batchNumber, boardNumber, ownerName);
                    writer.append(sb);
                    writer.append(nextLine);
                }else {
                    String sb = String.format("%s%s%s%s", packageIndex, name, batchNumber, boardNumber);
                    writer.append(sb);
                    writer.append(nextLine);
                }
                // The traceability code gets its own line only when the item has a non-empty code
                // and the source flag is "1".
                if (!TextUtils.isEmpty(json.getSourceCode()) && SpUtils.getString("sp_print_source_set").equals("1")) {
                    writer.append(String.format("溯源码：%s", json.getSourceCode()));
                    writer.append(nextLine);
                }
                // The defaults assume a weighed item: net weight is gross minus tare, both parsed
                // as doubles, so a gross of "12.5" and a tare of "0.5" give 12.0, which is then
                // formatted by NumberUtil.numberDeal2.
                quantity = json.getPackageValue();
                weight = NumberUtil.numberDeal2("" + (NumberUtils.toDouble(json.getWeightWithUnit()) - NumberUtils.toDouble(json.getTareWithUnit())));
                tare = NumberUtil.numberDeal2(json.getTareWithUnit());
                // Items that are neither fixed nor fixed multi-unit keep their weight and tare and
                // print the before-discount price after UnitUtils.getPriceWithUnit(false, ...);
                // bulk items among them also print "-" for quantity. Fixed and fixed multi-unit
                // items print the raw before price and dashes for weight and tare.
                if (!json.isFix() && !TransformUtil.INSTANCE.isFixedMultiUnit(json.isFixed())) {
                    if (TransformUtil.INSTANCE.isBulk(json.isFixed())) {
                        NumberUtils.toDouble(json.getWeightWithUnit());
                        price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, json.getBeforePrice()));
                        quantity = "-";
                    } else {
                        NumberUtils.toDouble(json.getWeightWithUnit());
                        price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, json.getBeforePrice()));
                    }
                } else {
                    price = NumberUtils.toStringDecimal(json.getBeforePrice());
                    weight = "-";
                    tare = "-";
                }
                // The price is hidden here, after the fixed or weighed branch has set it, so the
                // dash applies to every kind of item.
                if (!isPrice) {
                    price = "-";
                }
                total_commission = json.getTotal_commission();
                amount = json.getAmount();
                // For fixed multi-unit items whose unit level is anything other than "1",
                // commission prints as a dash instead of the item's total commission.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(json.isFixed()) && !json.getUnitLevel().equals("1")) {
                    total_commission = "-";
                }
                // The subtotal cell shows the item's amount only when the subtotal column is
                // enabled; otherwise it shows a dash.
                if(isSummary){
                    discountedAmount=amount;
                }else {
                    discountedAmount="-";
                }
                // Tare and commission both on: the row holds quantity, weight and tare, then a
                // right-aligned line holds price and commission, then the subtotal. Commission
                // only: price sits in the row, with commission and subtotal below. Tare only: tare
                // and subtotal go below. Neither: a right-aligned subtotal line follows.
                // Right-aligned layouts reset to left so the next item's name starts at the left.
                if (isDismpl && isCommission) {
                    writer.append(new PrintUtils_2().append1("", quantity, weight, tare));
                    writer.append(fontSize, right);
                    writer.append(new PrintUtils_2().append1(String.format("单价  %s", price), String.format("佣金  %s", total_commission)));
                    writer.append(String.format("小计  %s\n", discountedAmount));
                    writer.append(fontSize, left);
                } else if (isCommission) {
                    writer.append(new PrintUtils_2().append1("", quantity, weight, price));
                    writer.append(new PrintUtils_2().append1(String.format("佣金  %s", total_commission), String.format("小计  %s", discountedAmount)));
                } else if (isDismpl) {
                    writer.append(new PrintUtils_2().append1( "", quantity, weight, price));
                    writer.append(new PrintUtils_2().append1(String.format("去皮  %s", tare), String.format("小计  %s", discountedAmount)));
                } else {
                    writer.append(new PrintUtils_2().append1( "", quantity, weight, price));
                    writer.append(fontSize, right);
                    writer.append(String.format("小计  %s\n", discountedAmount));
                    writer.append(fontSize, left);
                }
                // A blank line separates consecutive items; none is added after the last item, so
                // the closing separator follows it directly.
                if (i != order.getProducts().size() - 1) {
                    writer.append(nextLine);
                }
            }
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);
            // The discount row is printed only when the discount text is non-empty and non-zero.
            if(!TextUtils.isEmpty(order.getDiscountValue())&&NumberUtils.toDouble(order.getDiscountValue())!=0){
                writer.append(new PrintUtils_2().append1( "优惠金额", order.getDiscountValue()));
            }
            String format;
            // When the goods total is shown, the label combines the number of product lines with
            // the package total from GoodUtil.getTotalCount, and the order's selling amount fills
            // the right cell; when hidden, a single dash line is printed.
            if (isTotal) {
                int size = products.size();
                String str = "合计   " + String.format("%s\u79cd  ", size) + String.format("%s\u4ef6", GoodUtil.getTotalCount(order.getProducts()));
                String sellingAmount = order.getSellingAmount();
                writer.append(new PrintUtils_2().append1(str, sellingAmount));
            } else {
                format = String.format("合计   %s", "-");
                writer.append(format);
                writer.append(nextLine);
            }
            // The basket block appears only when the order lists at least one basket. boxCount
            // sums each count parsed by NumberUtils.toInt, so counts "3" and "2" give 5. The
            // amount on the total row is the order's stored material total, not a sum of the
            // printed rows.
            if (order.getMetarials().size() > 0) {
                writer.append(fontSize, center);
                writer.append("--------------------------------\n");
                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append1("胶筐", "数量", "单价", "小计"));
                int boxCount = 0;
                for (PlasticBox item2 : order.getMetarials()) {
                    boxCount += NumberUtils.toInt(item2.getCount());
                    writer.append(new PrintUtils_2().append1(item2.getName(), item2.getCount(), item2.getDeposit(), item2.getTotalAmount()));
                }
                writer.append(fontSize, center);
                writer.append("--------------------------------\n");
                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append1("合计", NumberUtils.toString(boxCount), "", order.getTotalMetarialAmount()));

            }
            // The advance-charge block appears only when the order has at least one extra charge;
            // its total row uses the order's stored other-amount total rather than adding up the
            // rows.
            if(order.getOtherAmount().size()>0){
                writer.append(fontSize, center);
                writer.append("--------------------------------\n");
                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append1("垫付类型", "小计"));
                for (ExtraCharge item2 : order.getOtherAmount()) {
                    writer.append(new PrintUtils_2().append1( item2.getPaymentTypeName(), item2.getAmount()));
                }
                writer.append(fontSize, center);
                writer.append("--------------------------------\n");
                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append1("合计", order.getTotalOtherAmount()));
            }
            // The order total and payment method both default to a dash and take the order's
            // values only when their setting flags are on.
            String totalAmount = "-";
            if(isReceivable){
                totalAmount=order.getTotalAmount();
            }
            writer.append(fontSize, right);
            writer.append(String.format("本单总金额: %s 元\n", totalAmount));
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            String payStyle = "-";
            if(isPayStyle){
                payStyle=order.getPayStyle();
            }
            writer.append(fontSize, left);
            writer.append(String.format("付款方式: %s\n", payStyle));

            writer.append(String.format("备注: %s\n", order.getNote()));
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);

            // Phone, contact person and address here come from the order itself, while the
            // account-log and basket-return slips take them from a passed ShopDetail.
            writer.append(String.format("订货电话: %s", order.getTel()) + "\n");
            String chargeUserName = order.getChargeUserName();
            writer.append(String.format("联系人: %s\n", chargeUserName));
            String address = order.getAddress();
            writer.append(String.format("地址: %s\n", address));
            writer.append(nextLine);


            // Footer lines come from the stored foot list, each printed as its own line at the
            // current alignment; an empty list prints nothing and the slip goes straight on to the
            // support lines.
            for (String line : SpUtils.getList("sp_print_foot_set", String.class)) {
                writer.append(line + "\n");
            }
            writer.append(nextLine);

            // The support and hotline lines are built from local constants, not from stored
            // settings, so they are identical on every slip.
            String technicalSupport = "技术支持";
            String yuhuhute = "示例科技";
            String service_hot_line = "服务热线";
            String threeUp = "400-000-0000";
            String s = String.format("%s: %s", technicalSupport, yuhuhute);
            writer.append(s + "\n");
            writer.append(String.format("%s: %s", service_hot_line, threeUp) + "\n");

            // These feeds leave blank paper after the last printed line; the same three appends
            // close every method in this class.
            writer.append(nextLine_2);
            writer.append(nextLine);
            writer.append(nextLine);

            // byte_output is called once, after every append, so the returned array holds the
            // complete slip.
            return writer.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 退货单
     */
    public static byte[] printSellReturnOrder(SalesOrderReturn sor) {
        // Unlike the sales slip, the return slip ignores the stored header list and any print
        // settings: its title is always the company name plus the return suffix, and every column
        // is printed.
        try {
            ByteHelper writer = new ByteHelper();
            writer.append(fontSize, center);
            writer.append(SpUtils.getString("sp_company_name") + "退货单\n");
            writer.append(nextLine);

            writer.append(fontSize_large_17, left);
            writer.append(String.format("客户：%s", sor.getCustomName()));
            writer.append(nextLine);
            writer.append(fontSize, left);

            writer.append(String.format("订单号：%s", sor.getOrderNo()));
            writer.append(nextLine);
            writer.append(String.format("门店：%s", sor.getShopName()));
            writer.append(nextLine);
            writer.append(String.format("销售员：%s", sor.getSellUserName()));
            writer.append(nextLine);
            writer.append(String.format("流水号：%s", sor.getTraceNo()));
            writer.append(nextLine);

            writer.append(String.format("日期：%s", sor.getCreateTime()));
            writer.append(nextLine);
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);

            List<GoodsReturnItem> returnProductList = sor.getReturnProductList();

            // The last column is the refund amount, taken from each item's amount and formatted
            // with two decimals by NumberUtils.toString.
            writer.append(new PrintUtils_2().append1("商品", "数量", "重量", "退款金额"));
            // sumWeight adds only the weights of weighed items. Fixed and fixed multi-unit items
            // add nothing and print "-" for weight, and bulk items print "-" for quantity.
            double sumWeight = 0;
            for (int i = 0; i < returnProductList.size(); i++) {
                GoodsReturnItem json = returnProductList.get(i);
                String quantity = json.getPackageValue();
                String weight = NumberUtil.numberDeal2("" + NumberUtils.toDouble(json.getWeightWithUnit()));
                String price = NumberUtils.toString(json.getAmount(), 2);

                if (!json.isFixed() && !TransformUtil.INSTANCE.isFixedMultiUnit(json.getIfFixed())) {
                    if (TransformUtil.INSTANCE.isBulk(json.getIfFixed())) {
                        sumWeight += NumberUtils.toDouble(json.getWeightWithUnit());
                        quantity = "-";
                    } else {
                        sumWeight += NumberUtils.toDouble(json.getWeightWithUnit());
                    }
                } else {
                    weight = "-";
                }

                // Here the level suffix does not depend on a stored flag: any non-empty level name
                // is appended as "name-level".
                String name;
                if(!TextUtils.isEmpty(json.getProductLevelName())){
                    name=String.format("%s-%s", json.getName(), json.getProductLevelName());
                }else {
                    name=json.getName();
                }
                String boardNumber = (SystemSettingsUtils.INSTANCE.isOpenBoard() && !TextUtils.isEmpty(json.getBoardNumber())) ? ("  " + json.getBoardNumber()) : "";
                // Every return line is numbered from 1 regardless of the serial flag used on the
                // sales slip, and the board number follows the name when board mode is on.
                writer.append(String.format("(%s) %s   %s", i + 1,
                    name, boardNumber));
                writer.append(nextLine);
                writer.append(new PrintUtils_2().append1("", quantity, weight, price));
                if (i != sor.getReturnProductList().size() - 1) {
                    writer.append(nextLine);
                }
            }
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);
            // Example: weighed items of 3.0 and 4.5 give sumWeight 7.5, so the total is printed
            // below its own label with line count, package total, "7.5" and the weight unit from
            // SystemSettingsUtils. If every item is fixed, sumWeight stays 0 and the one-line
            // total without weight is printed.
            if (sumWeight > 0) {
                writer.append("合计\n");
                writer.append(new PrintUtils_2().append1(String.format("%s\u79cd  ", returnProductList.size()) + String.format("%s\u4ef6/%s" +SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(sor.getTotalPackage()), NumberUtils.toStringDecimal(sumWeight)), NumberUtils.toStringDecimal(sor.getTotalAmount()) + "元"));
            } else {
                writer.append(new PrintUtils_2().append1("合计   "+String.format("%s\u79cd  ", returnProductList.size()) + String.format("%s\u4ef6", NumberUtils.toStringDecimal(sor.getTotalPackage())), NumberUtils.toStringDecimal(sor.getTotalAmount()) + "元"));
            }
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");

            // Owed and total amounts are compared as doubles. Owed equal to total prints credit
            // alone; owed 30 of total 100 prints the account name plus partial credit (30); owed
            // of 0 or less prints just the account name. An owed 0 against a total of 0 also
            // matches the first case.
            String payStyle = "";
            if (NumberUtils.toDouble(sor.getOwedAmount()) == NumberUtils.toDouble(sor.getTotalAmount())) {
                payStyle = "赊账";
            } else if (NumberUtils.toDouble(sor.getOwedAmount()) > 0) {
                payStyle = sor.getAccountName() + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(sor.getOwedAmount()));
            } else {
                payStyle = sor.getAccountName();
            }
            writer.append(fontSize, right);
            // The printed refund is the paid amount, not the total shown in the totals row, so the
            // two differ when part of the return is on credit.
            writer.append(String.format("本单退款金额: %s 元\n", NumberUtils.toStringDecimal(sor.getPaidAmount())));
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);
            writer.append(String.format("付款方式: %s\n", payStyle));
            writer.append(String.format("备注: %s\n", sor.getNote()));
            writer.append(nextLine);

            writer.append(String.format("%s: %s", "技术支持", "示例科技" + "\n"));
            writer.append(String.format("%s: %s", "服务热线", "400-000-0000") + "\n");

            writer.append(nextLine_2);
            writer.append(nextLine);
            writer.append(nextLine);

            return writer.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 收款单打印
     */
    public static byte[] printfReceipts(CustomerReceiptsDetail cr) {
        try {
            // Uses the same header scheme as the sales slip: the first stored header entry is the
            // title, otherwise the company name plus the receipt suffix, then any further entries
            // as centred lines.
            List<String> mPrintList = SpUtils.getList("sp_print_head_set", String.class);
            ByteHelper writer = new ByteHelper();
            writer.append(fontSize, center);
            if (mPrintList.size() > 0) {
                writer.append(mPrintList.get(0) + "\n");
            } else {
                writer.append(SpUtils.getString("sp_company_name") + "收款单\n");
                writer.append(nextLine);
            }
            for (int j = 1; j < mPrintList.size(); j++) {
                writer.append(fontSize, center);
                writer.append(mPrintList.get(j));
                writer.append(nextLine_2);
            }
            writer.append(fontSize_large_17, left);
            writer.append(String.format("客户：%s", cr.getCustomName()));
            writer.append(nextLine);
            writer.append(fontSize, left);
            writer.append(String.format("订单号：%s", cr.getOrderNo()));
            writer.append(nextLine);
            writer.append(String.format("日期：%s", cr.createTime));
            writer.append(nextLine);
            writer.append(String.format("门店：%s", cr.getShopName()));
            writer.append(nextLine);
            writer.append(String.format("收款人：%s", cr.getReceiptUserName()));
            writer.append(nextLine);
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);

            // One row per receiving account with its amount, built with PrintUtils_2.append rather
            // than append1; a blank line separates accounts but none follows the last.
            List<CustomerReceiptsDetail.Account> accountList = cr.receiptDetail;
            writer.append(new PrintUtils_2().append("账户", "收款金额"));
            for (int i = 0; i < accountList.size(); i++) {
                CustomerReceiptsDetail.Account json = accountList.get(i);
                writer.append(new PrintUtils_2().append(json.accountName, json.amount));
                if (i != accountList.size() - 1) {
                    writer.append(nextLine);
                }
            }
            writer.append(fontSize, left);
            // Discount and prepaid write-off amounts are formatted to two decimals by
            // NumberUtils.toString; the overall received total is then printed at the larger size,
            // right-aligned.
            writer.append(String.format("优惠金额：%s", NumberUtils.toString(cr.getDiscountAmount(), 2)));
            writer.append(nextLine);
            writer.append(fontSize, left);
            writer.append(String.format("预收核销：%s元", NumberUtils.toString(cr.getPrepareReceiptAmount(), 2)));
            writer.append(nextLine);
            writer.append(fontSize_large_17, right);
            writer.append(String.format("合计收款金额：%s", NumberUtils.toString(cr.getTotalAmount(), 2)));
            writer.append(nextLine);
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);

            // Each written-off row shows the deal order number, except rows whose deal type name
            // is the opening-balance label, which print that label instead; the null check sends a
            // missing type name down the order-number branch.
            List<CustomerReceiptsDetail.Order> orderList = cr.getOrderList();
            writer.append(new PrintUtils_2().append("核销订单", "核销金额"));
            for (int j = 0; j < orderList.size(); j++) {
                CustomerReceiptsDetail.Order json = orderList.get(j);
                if (json.getDealTypeName() != null && json.getDealTypeName().equals("期初余额")) {
                    writer.append(new PrintUtils_2().append("期初余额", NumberUtils.toString(json.getAmount(), 2)));
                } else {
                    writer.append(new PrintUtils_2().append(json.getDealOrderNo(), NumberUtils.toString(json.getAmount(), 2)));
                }
                if (j != orderList.size() - 1) {
                    writer.append(nextLine);
                }
            }
            writer.append(fontSize, center);
            writer.append("--------------------------------\n");
            writer.append(fontSize, left);
            writer.append(String.format("备注: %s\n", cr.getNote()));
            writer.append(nextLine);
            writer.append(nextLine);
            writer.append(String.format("%s: %s", "技术支持", "示例科技" + "\n"));
            writer.append(String.format("%s: %s", "服务热线", "400-000-0000") + "\n");
            writer.append(nextLine_2);
            writer.append(nextLine);
            writer.append(nextLine);

            return writer.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 账户流水单
     */
    public static byte[]

    printAccountLogDetail(AccountLogDetail accountLogDetail, ShopDetail mShopDetail) {
        try {
            ByteHelper writer = new ByteHelper();
            writer.append(fontSize_large_17, center);

            // Direction word: type "1" gives income; null, empty or any other value gives
            // expenditure. The same word is used in the title and at the start of the first column
            // header.
            String flow;
            if (TextUtils.isEmpty(accountLogDetail.getType())) {
                flow = "支出";
            } else {
                if (accountLogDetail.getType().equals("1")) {
                    flow = "收入";
                } else {
                    flow = "支出";
                }
            }
            writer.append(String.format("%s%s流水", SpUtils.getString("sp_company_name"), flow));
            writer.append(nextLine_2);
            writer.append(fontSize, left);
            writer.append(String.format("单号：%s", accountLogDetail.getOrderNo()));
            writer.append(nextLine);
            writer.append(String.format("操作人：%s", accountLogDetail.getCreateUserName()));
            writer.append(nextLine);

            writer.append(String.format("交易对象：%s", accountLogDetail.getDealUserTypeName()));
            writer.append(nextLine);
            writer.append(String.format("交易人：%s", accountLogDetail.getDealUserName()));
            writer.append(nextLine);
            writer.append(String.format("门店：%s", accountLogDetail.getShopName()));
            writer.append(nextLine);
            writer.append(String.format("日期：%s", accountLogDetail.getTdate()));
            writer.append(nextLine);
            writer.append(fontSize, center);
            writer.append("--------------------------------");
            writer.append(nextLine);

            writer.append(fontSize, left);
            writer.append(new PrintUtils_2().append1(String.format("%s类别", flow), "结算账户", "金额"));

            // One row per payment with its type name, settlement account and amount; this slip
            // prints no total for the rows.
            for (AccountLogDetailItem item : accountLogDetail.getPayments()) {
                writer.append(new PrintUtils_2().append1(item.getPaymentTypeName(), item.getAccountName(), item.getAmount()));
            }

            writer.append(fontSize, left);
            writer.append(String.format("备注: %s", accountLogDetail.getRemark()));
            writer.append(nextLine);
            writer.append(fontSize, center);
            writer.append("--------------------------------");
            writer.append(nextLine);
            writer.append(fontSize, left);

            // Contact details come from the passed ShopDetail, not from the log entry, so
            // mShopDetail must be non-null for the slip to be built.
            writer.append(String.format("订货电话: %s", mShopDetail.getTel()));
            writer.append(nextLine);
            writer.append(String.format("联系人: %s", mShopDetail.getChargeUserName()));
            writer.append(nextLine);
            writer.append(String.format("地址: %s", mShopDetail.getAddress()));
            writer.append(nextLine_2);
            writer.append(String.format("技术支持: %s", "示例科技"));
            writer.append(nextLine);
            writer.append(String.format("服务热线: %s", "400-000-0000"));
            writer.append(nextLine_2);
            writer.append(nextLine);
            writer.append(nextLine);

            return writer.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 退筐明细打印
     */
    public static byte[] printBoxReturnDetail(ReturnBoxDetail returnBoxDetail, ShopDetail mShopDetail) {
        try {
            ByteHelper writer = new ByteHelper();
            writer.append(fontSize_large_17, center);

            String s = String.format("%s退筐单", SpUtils.getString("sp_company_name"));
            writer.append(s);
            writer.append(nextLine_2);
            writer.append(fontSize, left);
            writer.append(String.format("单号：%s", returnBoxDetail.getOrder_no()));
            writer.append(nextLine);
            writer.append(String.format("客户：%s", returnBoxDetail.getCustom_name()));
            writer.append(nextLine);
            writer.append(String.format("制单人：%s", returnBoxDetail.getCreate_user_name()));
            writer.append(nextLine);
            writer.append(String.format("日期：%s", returnBoxDetail.getTdate()));
            writer.append(nextLine);

            writer.append(fontSize, center);
            writer.append("--------------------------------");
            writer.append(nextLine);

            // The basket table, its totals, the refunded amount and the payment method are printed
            // only when the list has entries; an empty list goes straight from the header
            // separator to the note.
            if (returnBoxDetail.getMetarials().isEmpty() || returnBoxDetail.getMetarials().size() <= 0) {

            } else {
                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append1("胶筐", "数量", "金额"));
                // Totals are summed from the rows themselves: counts parsed by NumberUtils.toInt
                // and prices added as doubles, so rows (3, 30.0) and (2, 20.0) give 5 and 50.0.
                int totalCount = 0;
                double totalMoney = 0.0d;
                for (PlasticBox item : returnBoxDetail.getMetarials()) {
                    totalCount += NumberUtils.toInt(item.getCount());
                    totalMoney += item.getTotalPrice();
                    writer.append(new PrintUtils_2().append1(item.getName(), item.getCount(), NumberUtils.toStringDecimal(item.getTotalPrice())));
                }
                writer.append(fontSize, center);
                writer.append("--------------------------------");
                writer.append(nextLine);
                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append1("合计", totalCount + "", NumberUtils.toStringDecimal(totalMoney)));
                writer.append(fontSize, center);
                writer.append("--------------------------------");
                writer.append(nextLine);
                writer.append(fontSize_multiple, right);
                // The refunded amount is the detail's stored paid amount, printed large and
                // right-aligned; it is not derived from the totals summed above.
                writer.append(String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(returnBoxDetail.getPaid_amount())));
                writer.append(nextLine);
                writer.append(fontSize, center);
                writer.append("--------------------------------");
                writer.append(nextLine);
                writer.append(fontSize, left);
                writer.append(String.format("付款方式: %s", returnBoxDetail.getAccount_name()));
                writer.append(nextLine);

            }

            // The note and contact block are printed whether or not baskets were listed, with
            // contact details taken from the passed ShopDetail.
            String note = returnBoxDetail.getNote();
            writer.append(fontSize, left);
            writer.append(String.format("备注: %s", note));
            writer.append(nextLine);
            writer.append(fontSize, center);
            writer.append("--------------------------------");
            writer.append(nextLine);
            writer.append(fontSize, left);
            writer.append(String.format("订货电话: %s", mShopDetail.getTel()));
            writer.append(nextLine);

            String chargeUserName = mShopDetail.getChargeUserName();
            writer.append(String.format("联系人: %s", chargeUserName));
            writer.append(nextLine);

            String address = mShopDetail.getAddress();
            writer.append(String.format("地址: %s", address));
            writer.append(nextLine_2);

            String technicalSupport = "技术支持";
            String yuhu = "示例科技";
            String service_hot_line = "服务热线";
            String threeUp = "400-000-0000";

            writer.append(String.format("%s: %s", technicalSupport, yuhu));
            writer.append(nextLine);
            writer.append(String.format("%s: %s", service_hot_line, threeUp));
            writer.append(nextLine_2);
            writer.append(nextLine);
            writer.append(nextLine);

            return writer.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 采购订单
     */
    public static byte[] printBuyDetail(BuyOrderDetail mDetail, BuyPrintSetting mPrintSetting) {
        try {
            ByteHelper writer = new ByteHelper();
            writer.append(fontSize, center);

            writer.append(String.format("%s采购单", SpUtils.getString("sp_company_name")));
            writer.append(nextLine_2);

            // Each header field is printed only when its OrderSet flag is exactly "1"; null or any
            // other value hides it. mPrintSetting and its OrderSet must therefore be non-null.
            BuyPrintSetting.OrderSet mOrderSet = mPrintSetting.getOrderSet();

            writer.append(fontSize, left);
            if ("1".equals(mOrderSet.getOrderNoSet())) {
                writer.append(String.format("单号：%s", mDetail.getOrderNo()));
                writer.append(nextLine);
            }

            if ("1".equals(mOrderSet.getSupplierSet())) {
                writer.append(String.format("供应商：%s", mDetail.getSupplierName()));
                writer.append(nextLine);
            }

            if ("1".equals(mOrderSet.getBuyerSet())) {
                writer.append(String.format("采购员：%s", mDetail.getBuyUserName()));
                writer.append(nextLine);
            }

            // The batch number also needs a non-null, non-empty value, so an order without a batch
            // prints no batch line even with the flag on.
            if ("1".equals(mOrderSet.getBatchSet()) && mDetail.getBatchNumber()!=null&& !"".equals(mDetail.getBatchNumber())) {
                writer.append(String.format("批次号：%s", mDetail.getBatchNumber()));
                writer.append(nextLine);
            }

            if ("1".equals(mOrderSet.getShopSet())) {
                writer.append(String.format("门店：%s", mDetail.getShopName()));
                writer.append(nextLine);
            }

            if ("1".equals(mOrderSet.getTdateSet())) {
                writer.append(String.format("日期：%s", mDetail.getTdate()));
                writer.append(nextLine);
            }

            writer.append(fontSize, center);
            writer.append("--------------------------------");
            writer.append(nextLine);

            writer.append(fontSize, left);
            // The header row has no product column because each item's name is printed on its own
            // line above its four-cell row.
            writer.append(new PrintUtils_2().append("数量", "重量", "单价", "佣金"));


            // 开启板号时，各板下的商品带上板号一并打印
            List<GoodsItem> products = new ArrayList<>();
            products.clear();
            // Board products come first, and only when isOpenBoard returns "1" and a board list
            // exists. Each product under a board is given that board's number by setBoardNumber,
            // so the GoodsItem objects inside mDetail are changed by printing.
            if ("1".equals(mDetail.isOpenBoard()) && mDetail.getBoardList() != null) {
                for (AgentPlateNumberEntity item : mDetail.getBoardList()) {
                    for (GoodsItem r : item.getProduct()) {
                        r.setBoardNumber(item.getBoardNumber());
                        products.add(r);
                    }
                }
            }

            // The order's products without a board follow the board products; a null list adds
            // nothing.
            if(mDetail.getProducts()!=null) {
                products.addAll(mDetail.getProducts());
            }

            BuyPrintSetting.ProductSet mProductSet = mPrintSetting.getProductSet();

            for (int i = 0; i < products.size(); i++) {
                GoodsItem item = products.get(i);
                writer.append(String.format("%s", item.getName()));
                writer.append(nextLine);

                String weight;
                String price;
                // Fixed and fixed multi-unit items print a dash for weight and their raw price;
                // others print weight to two decimals and a price passed through
                // UnitUtils.getPriceWithUnit(false, ...).
                if (item.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                    weight = "-";
                    price = NumberUtils.toStringDecimal(item.getPrice());
                } else {
                    weight = NumberUtils.toString(item.getWeightWithUnit(), 2);
                    price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false,item.getPrice()));
                }
                String quantity;
                // Bulk items show a dash for quantity; every other item shows its package value
                // formatted by NumberUtils.toStringDecimal.
                if(TransformUtil.INSTANCE.isBulk(item.isFixed())){
                    quantity="-";
                }else {
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                        quantity = NumberUtils.toStringDecimal(item.getPackageValue());
                    } else {
                        quantity = NumberUtils.toStringDecimal(item.getPackageValue());
                    }
                }

                String commission;
                String subTotal;

                // With the item's commission flag "1", commission and subtotal print as stored.
                // Otherwise commission prints "0" and the subtotal is total buy amount minus total
                // commission, e.g. 105 minus 5 gives 100.
                if ("1".equals(item.isCommission())) {
                    commission = "" + item.getTotalBuyCommission();
                    subTotal = NumberUtils.toStringDecimal(item.getTotalBuyAmount());
                } else {
                    commission = "0";
                    subTotal = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.getTotalBuyAmount()) - NumberUtils.toDouble(item.getTotalBuyCommission()));
                }

                // ProductSet flags are applied after the values are computed, so a hidden column
                // prints a dash whichever branch produced it.
                if (!"1".equals(mProductSet.getPackageSet())) {
                    quantity = "-";
                }
                if (!"1".equals(mProductSet.getWeightSet())) {
                    weight = "-";
                }
                if (!"1".equals(mProductSet.getPriceSet())) {
                    price = "-";
                }
                if (!"1".equals(mProductSet.getCommissionSet())) {
                    commission = "-";
                }
                if (!"1".equals(mProductSet.getProductTotalAmountSet())) {
                    subTotal = "-";
                }

                writer.append(new PrintUtils_2().append(quantity, weight, price, commission));
                writer.append(new PrintUtils_2().append("小计", subTotal, "", ""));
            }

            // The totals row shows total packages, the total weight passed through
            // UnitUtils.getWeightWithUnit and parsed as a double, and the amount before discount
            // minus the discount. The two amounts are joined as a plain double, so 500 and 20
            // print as "480.0".
            writer.append("合计");
            writer.append(nextLine);
            if (!"1".equals(mProductSet.getAllProductTotalAmountSet())) {
                writer.append(new PrintUtils_2().append("-", "-", "", "-"));
            } else {
                writer.append(new PrintUtils_2().append(NumberUtils.toStringDecimal(mDetail.getTotalPackage()), "" + NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(mDetail.getTotalWeight())), "", "" + (NumberUtils.toDouble(mDetail.getBeforeBuyAmount())-NumberUtils.toDouble(mDetail.getDiscountAmount()))));
            }

            BuyPrintSetting.OtherSet mOtherSet = mPrintSetting.getOtherSet();

            // Needs a non-empty basket list and the material flag "1". Sent baskets print count
            // times deposit, e.g. 3 at 10 gives 30. A second pass prints returned baskets with
            // minus signs, e.g. "-2" and "-20". Each pass skips baskets whose count in it is not
            // above zero, and the total row uses the stored count and deposit amount.
            if (mDetail.getMetarials() != null && mDetail.getMetarials().size() > 0 && "1".equals(mOtherSet.getMaterialSet())) {
                writer.append(fontSize, center);
                writer.append("--------------------------------");
                writer.append(nextLine);

                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append("胶筐", "数量", "单价", "小计"));

                for (PlasticBox item : mDetail.getMetarials()) {
                    if(NumberUtils.toDouble(item.getBasketCount())>0) {
                        writer.append(new PrintUtils_2().append(item.getName(), NumberUtils.toStringDecimal(item.getBasketCount()), NumberUtils.toStringDecimal(item.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(item.getBasketCount()), NumberUtils.toString(item.getDeposit())))));
                    }
                }

                for (PlasticBox item : mDetail.getMetarials()) {
                    if(NumberUtils.toDouble(item.getReturnCount())>0) {
                        writer.append(new PrintUtils_2().append(item.getName(), "-" + NumberUtils.toStringDecimal(item.getReturnCount()), NumberUtils.toStringDecimal(item.getDeposit()), "-" + NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(item.getReturnCount()), NumberUtils.toString(item.getDeposit())))));
                    }
                }


                writer.append(new PrintUtils_2().append("合计", mDetail.getTotalMetarialCount(), "", mDetail.getDepositAmount()));
            }

            // Advance charges and, below, purchase expenses each print only when their list is
            // non-empty and their own flag is "1"; both total rows use the stored totals, not sums
            // of the rows.
            if (mDetail.getBuyOthers() != null && mDetail.getBuyOthers().size() > 0 && "1".equals(mOtherSet.getBuyOtherAmountSet())) {
                writer.append(fontSize, center);
                writer.append("--------------------------------");
                writer.append(nextLine);

                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append1("采购垫付费用", "小计"));

                for (PurchaseExtraChargeEntity item : mDetail.getBuyOthers()) {
                    writer.append(new PrintUtils_2().append1(item.getPaymentTypeName(), item.getAmount()));
                }
                writer.append(new PrintUtils_2().append1("合计", NumberUtils.toString(mDetail.getBuyOtherAmount())));
            }


            if (mDetail.getOtherAmount() != null && mDetail.getOtherAmount().size() > 0 && "1".equals(mOtherSet.getOtherAmountSet())) {
                writer.append(fontSize, center);
                writer.append("--------------------------------");
                writer.append(nextLine);
                writer.append(fontSize, left);
                writer.append(new PrintUtils_2().append1("采购费用", "小计"));

                for (PurchaseChargeEntity x : mDetail.getOtherAmount()) {
                    writer.append(new PrintUtils_2().append1(x.getPaymentTypeName(), x.getAmount()));
                }
                writer.append(new PrintUtils_2().append1("合计", NumberUtils.toString(mDetail.getOther_amount())));
            }

            writer.append(fontSize, center);
            writer.append("--------------------------------");
            writer.append(nextLine);

            // The total amount and the separator after it are printed together only when the total
            // flag is "1"; otherwise the slip goes straight to the payment and note lines.
            if ("1".equals(mOtherSet.getTotalAmountSet())) {
                writer.append(fontSize, right);
                writer.append(String.format("本单总金额：%s", NumberUtils.toStringDecimal(mDetail.getTotalAmount())));
                writer.append(nextLine);
                writer.append(fontSize, center);
                writer.append("--------------------------------");
                writer.append(nextLine);
            }

            writer.append(fontSize, left);

            // mIsNote records whether a payment or note line was printed, so the separator after
            // them appears only when at least one of them was.
            boolean mIsNote = false;
            if ("1".equals(mOtherSet.getPayTypeSet())) {
                String payStyle;
                // Follows the same credit rule as the return slip, but the partially owed amount
                // is formatted by NumberUtil.numberDeal2 and joined to the account name with a
                // comma.
                if (NumberUtils.toDouble(mDetail.getOwedAmount()) == NumberUtils.toDouble(mDetail.getTotalAmount())) {
                    payStyle = "赊账";
                } else if (NumberUtils.toDouble(mDetail.getOwedAmount()) > 0) {
                    payStyle = mDetail.getAccountName() + "," + String.format("部分赊账(%s)", NumberUtil.numberDeal2(mDetail.getOwedAmount()));
                } else {
                    payStyle = mDetail.getAccountName();
                }
                writer.append(String.format("付款方式：%s", payStyle));
                writer.append(nextLine);
                mIsNote = true;
            }

            if ("1".equals(mOtherSet.getNoteSet())) {
                String note = mDetail.getNote();
                writer.append(String.format("备注：%s", note));
                writer.append(nextLine);
                mIsNote = true;
            }

            if (mIsNote) {
                writer.append(fontSize, center);
                writer.append("--------------------------------");
                writer.append(nextLine);
            }
            writer.append(fontSize, left);

            // Contact lines use the shop phone, contact person and address stored on the purchase
            // order itself rather than a separate ShopDetail.
            writer.append(String.format("联系电话: %s", mDetail.getShopTel()));
            writer.append(nextLine);

            String shopChargeUserName = mDetail.getShopChargeUserName();
            writer.append(String.format("联系人: %s", shopChargeUserName));
            writer.append(nextLine);

            String shopAddress = mDetail.getShopAddress();
            writer.append(String.format("地址: %s", shopAddress));
            writer.append(nextLine_2);

            String technicalSupport = "技术支持";
            String yuhu = "示例科技";
            String service_hot_line = "服务热线";
            String threeUp = "400-000-0000";
            writer.append(String.format("%s: %s", technicalSupport, yuhu));
            writer.append(nextLine);
            writer.append(String.format("%s: %s", service_hot_line, threeUp));
            writer.append(nextLine_2);
            writer.append(nextLine);
            writer.append(nextLine);

            return writer.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


}
