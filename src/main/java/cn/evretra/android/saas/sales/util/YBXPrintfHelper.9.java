package cn.evretra.android.saas.sales.util;
import android.text.TextUtils;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.AccountLogDetail;
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem;
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.evretra.android.saas.sales.entity.BuyOrderDetail;
import cn.evretra.android.saas.sales.entity.BuyPrintSetting;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity;
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity;
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail;
import cn.evretra.android.saas.sales.entity.ShopDetail;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helper that builds ESC/POS byte streams for receipt printing. Each method returns the
 * full byte array for one receipt, or null if a string cannot be encoded.
 */
public class YBXPrintfHelper {
    /**
     * Shared command prefixes. They are static and final, so every receipt reuses the same arrays,
     * and nothing here may modify them.
     */
    public static final byte[] fontSize               = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_large_17      = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center                 = ESCUtil.alignCenter();
    public static final byte[] left                   = ESCUtil.alignLeft();
    public static final byte[] right                  = ESCUtil.alignRight();
    public static final byte[] nextLine               = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2             = ESCUtil.nextLine(2);


    /**
     * 打印收支流水明细
     */
    public static byte[] printAccountLogDetail(AccountLogDetail detail, ShopDetail shopDetail) {
        try {
            ByteHelper byteHelper  = new ByteHelper();
            byteHelper.append(fontSize_large_17, center);
            // Any type other than exactly "1" is labelled as expense, including an empty or null
            // type. Only "1" prints as income.
            byteHelper.append(String.format("%s%s流水", SpUtils.getString("sp_company_name"),TextUtils.isEmpty(detail.getType())||!detail.getType().equals("1") ? "支出" : "收入"));
            byteHelper.append(nextLine_2);
            byteHelper.append(fontSize, left);
            byteHelper.append("单号：" + detail.getOrderNo());
            byteHelper.append(nextLine);
            // A two-argument PrintUtils row lays out two fields side by side on one line. No
            // nextLine follows, so the row is taken to end its own line.
            byteHelper.append(new PrintUtils()
                    .append(String.format("操作人：%s", detail.getCreateUserName()),
                            String.format("交易对象：%s", detail.getDealUserTypeName())));
            byteHelper.append(new PrintUtils()
                    .append(String.format("交易人：%s", detail.getDealUserName()),
                            String.format("门店：%s", detail.getShopName())));
            // A plain string does not end its line, so it needs the nextLine that follows it.
            byteHelper.append("日期：" + detail.getTdate());
            byteHelper.append(nextLine);
            // The separator is 48 dashes, which matches the width of one line at the base font
            // size. The font and alignment are reset before it so that it prints full-width and
            // centred.
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            // The column header uses the same income/expense test as the title, so the two always
            // agree.
            byteHelper.append(new PrintUtils()
                    .append(String.format("%s类别",TextUtils.isEmpty(detail.getType())||!detail.getType().equals("1") ? "支出" : "收入"),"结算账户","金额"));
            // If getPayments() returns null, the loop throws and no receipt is built. An empty
            // list prints the header with no rows.
            List<AccountLogDetailItem> detailItems = detail.getPayments();
            for (AccountLogDetailItem item:detailItems){
                byteHelper.append(new PrintUtils()
                        .append(item.getPaymentTypeName(),item.getAccountName(),item.getAmount()));
            }
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s",detail.getRemark()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(String.format("订货电话：%s", shopDetail.getTel()),String.format("联系人：%s", shopDetail.getChargeUserName())));
            byteHelper.append(String.format("地址: %s", shopDetail.getAddress()));
            // The two double line feeds feed the paper past the tear-off point after the contact
            // block.
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine_2);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is caught and printed, and the method falls through to return
            // null. Callers must handle null instead of empty bytes.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打印退筐单
     */
    public static byte[] printBoxReturnDetail(ReturnBoxDetail detail, ShopDetail shopDetail) {
        try {
            ByteHelper byteHelper  = new ByteHelper();
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(String.format("%s退筐单", SpUtils.getString("sp_company_name")));
            byteHelper.append(nextLine_2);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils()
                    .append(String.format("单号：%s", detail.getOrder_no()),String.format("客户：%s", detail.getCustom_name())));
            byteHelper.append(new PrintUtils()
                    .append(String.format("日期：%s", detail.getTdate()),String.format("制单人：%s", detail.getCreate_user_name())));
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            //判断是否有退筐数据，没有不打印
            if (!detail.getMetarials().isEmpty() && detail.getMetarials().size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils().append("胶筐", "数量", "金额"));
                // The totals are accumulated inside the row loop, so the summary row always
                // matches the rows printed above it. Counts that NumberUtils.toInt cannot parse
                // are added to the total as whatever it returns.
                int totalSize = 0;
                double totalPrice = 0;
                for (PlasticBox plasticBox:detail.getMetarials()) {
                    totalSize += NumberUtils.toInt(plasticBox.getCount());
                    totalPrice += plasticBox.getTotalPrice();
                    byteHelper.append(new PrintUtils()
                            .append(plasticBox.getName(), plasticBox.getCount(), NumberUtils.toStringDecimal(plasticBox.getTotalPrice())));
                }

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);
                // Example: boxes with counts "3" and "2" and prices 15.0 and 10.0 print the
                // summary row as 合计 5 25.00, assuming two decimal places.
                byteHelper.append(new PrintUtils().append("合计",totalSize + "", NumberUtils.toStringDecimal(totalPrice)));

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, right);
                // The actual refund is taken from the order's paid amount, not from totalPrice.
                // The two can therefore differ.
                byteHelper.append(String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(detail.getPaid_amount())));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);
                byteHelper.append("付款方式：" + detail.getAccount_name());
                byteHelper.append(nextLine);
            }

            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", detail.getNote()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(String.format("订货电话：%s", shopDetail.getTel()),String.format("联系人：%s", shopDetail.getChargeUserName())));
            byteHelper.append(String.format("地址: %s", shopDetail.getAddress()));
            byteHelper.append(nextLine_2);
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine_2);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打印采购单
     */
    public static byte[] printBuy(BuyOrderDetail detail, BuyPrintSetting buyPrintSetting) {
        try {
            ByteHelper byteHelper  = new ByteHelper();
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(String.format("%s采购单", SpUtils.getString("sp_company_name")));
            byteHelper.append(nextLine_2);
            byteHelper.append(fontSize, left);
            // Only the header fields switched on ("1") in the print settings are collected. They
            // are then packed two per line.
            List<String> orderInfo = new ArrayList<>();
            BuyPrintSetting.OrderSet orderSet = buyPrintSetting.getOrderSet();
            if ("1".equals(orderSet.getOrderNoSet())) {
                orderInfo.add(String.format("单号：%s", detail.getOrderNo()));
            }
            // The batch number is also left out when it is null or empty, even if the setting is
            // on.
            if ("1".equals(orderSet.getBatchSet()) && detail.getBatchNumber() != null && !"".equals(detail.getBatchNumber())) {
                orderInfo.add(String.format("批次号：%s", detail.getBatchNumber()));
            }
            if ("1".equals(orderSet.getSupplierSet())) {
                orderInfo.add(String.format("供应商：%s",detail.getSupplierName()));
            }
            if ("1".equals(orderSet.getShopSet())) {
                orderInfo.add(String.format("门店：%s", detail.getShopName()));
            }
            if ("1".equals(orderSet.getBuyerSet())) {
                orderInfo.add(String.format("采购员：%s", detail.getBuyUserName()));
            }
            if ("1".equals(orderSet.getTdateSet())) {
                orderInfo.add(String.format("日期：%s", detail.getTdate()));
            }
            // The loop pairs the fields as (0,1), (2,3) and so on, using the extra i++. With an
            // odd count, the last field prints alone. For example, five fields give two paired
            // rows and one single row.
            for (int i = 0; i < orderInfo.size(); i++) {
                if (i + 1 < orderInfo.size()) {
                    byteHelper.append(new PrintUtils().append(orderInfo.get(i), orderInfo.get(i + 1)));
                    i++;
                } else {
                    byteHelper.append(orderInfo.get(i));
                }
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            // The list is freshly created, so the clear() call has no effect. Direct products come
            // first, then the board products in board order, and that order sets the (n)
            // numbering.
            List<GoodsItem> orderProduct = new ArrayList<>();
            orderProduct.clear();
            if (detail.getProducts() != null) {
                orderProduct.addAll(detail.getProducts());
            }
            // isOpenBoard() on the order is compared to the string "1". Board products are only
            // merged when that flag is set.
            if ("1".equals(detail.isOpenBoard()) && detail.getBoardList() != null) {
                for (AgentPlateNumberEntity agentPlateNumberEntity : detail.getBoardList()) {
                    for (GoodsItem goodsItem : agentPlateNumberEntity.getProduct()) {
                        // Each GoodsItem has its board number stamped onto it in place. This
                        // changes the objects held by detail's board list.
                        goodsItem.setBoardNumber(agentPlateNumberEntity.getBoardNumber());
                        orderProduct.add(goodsItem);
                    }
                }
            }

            if (orderProduct.size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils().append1("数量", "重量", "单价", "佣金", "小计"));
                BuyPrintSetting.ProductSet productSet = buyPrintSetting.getProductSet();
                for (int i = 0; i < orderProduct.size(); i++) {
                    String boardNumber = "";
                    // Printing the board label depends on the global system setting, not on the
                    // order flag used for merging above.
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(orderProduct.get(i).getBoardNumber())) {
                        boardNumber = "板号: " + orderProduct.get(i).getBoardNumber();
                    }
                    byteHelper.append("(" + (i + 1) + ")" + orderProduct.get(i).getName() + "  " + boardNumber);
                    byteHelper.append(nextLine);
                    if (!TextUtils.isEmpty(orderProduct.get(i).getSourceCode())) {
                        byteHelper.append(String.format("溯源码：%s", orderProduct.get(i).getSourceCode()));
                        byteHelper.append(nextLine);
                    }
                    GoodsItem item = orderProduct.get(i);
                    String weightStr;
                    String priceStr;
                    // Fixed-price and fixed multi-unit goods show the raw price with no weight.
                    // Weighed goods show the net weight and a unit-converted price.
                    if (item.isFix()|| TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                        priceStr = NumberUtils.toStringDecimal(item.getPrice());
                        weightStr = "-";
                    } else {
                        weightStr = NumberUtils.toStringDecimal(item.getNetWeightWithUnit());
                        priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice()));
                    }

                    // Both non-bulk branches produce the same value. Bulk goods always show "-"
                    // for the package count.
                    String packageNum = TransformUtil.INSTANCE.isBulk(item.isFixed())?"-":
                            (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed()) ?
                                    NumberUtils.toStringDecimal(item.getPackageValue()) :
                                    NumberUtils.toStringDecimal(item.getPackageValue()));

                    String buyCommission,buyAmount;
                    // Commission is shown only when the item's flag is "1". Otherwise the
                    // commission prints as "0" and is subtracted from the total buy amount. For
                    // example, a total of 100 with commission 5 prints 95.00.
                    if("1".equals(item.isCommission())){
                        buyCommission = item.getTotalBuyCommission()+"";
                        buyAmount = NumberUtils.toStringDecimal(item.getTotalBuyAmount());
                    }else{
                        buyCommission = "0";
                        buyAmount = NumberUtils.toStringDecimal(
                                NumberUtils.toDouble(item.getTotalBuyAmount()) - NumberUtils.toDouble(item.getTotalBuyCommission()));
                    }

                    // Columns switched off in the settings become "-" after the values are
                    // computed. The five-column layout therefore stays aligned.
                    if (!"1".equals(productSet.getPackageSet())) packageNum = "-";
                    if (!"1".equals(productSet.getWeightSet())) weightStr = "-";
                    if (!"1".equals(productSet.getPriceSet())) priceStr = "-";
                    if (!"1".equals(productSet.getCommissionSet())) buyCommission = "-";
                    if (!"1".equals(productSet.getProductTotalAmountSet())) buyAmount = "-";
                    byteHelper.append(new PrintUtils().append1(packageNum, weightStr, priceStr, buyCommission, buyAmount));
                }
                byteHelper.append(fontSize, left);
                byteHelper.append("合计");
                byteHelper.append(nextLine);
                // The grand total is the amount before discount minus the discount. Example: 500
                // minus 20 prints 480.00.
                if ("1".equals(productSet.getAllProductTotalAmountSet())) {
                    byteHelper.append(new PrintUtils().append1(NumberUtils.toStringDecimal(detail.getTotalPackage()),
                            NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(detail.getTotalNetWeight())),
                            "",
                            "",
                            NumberUtils.toStringDecimal(NumberUtils.toDouble(detail.getBeforeBuyAmount()) - NumberUtils.toDouble(detail.getDiscountAmount())))
                    );
                } else {
                    byteHelper.append(new PrintUtils().append1("-", "-", "", "", "-"));
                }
            }

            BuyPrintSetting.OtherSet otherSet = buyPrintSetting.getOtherSet();
            // A null materials list is guarded here, but getBuyOthers() and getOtherAmount() below
            // are not checked for null.
            if (detail.getMetarials() != null && detail.getMetarials().size() > 0 && "1".equals(otherSet.getMaterialSet())) {
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(new PrintUtils().append("胶筐", "数量", "单价", "小计"));
                for (PlasticBox plasticBox : detail.getMetarials()) {
                    // The deposit rows come first, with positive values. Returned baskets follow
                    // with a "-" sign placed in front of both the count and the subtotal.
                    if (NumberUtils.toDouble(plasticBox.getBasketCount()) > 0) {
                        byteHelper.append(new PrintUtils()
                                .append(plasticBox.getName(),
                                        NumberUtils.toStringDecimal(plasticBox.getBasketCount()),
                                        NumberUtils.toStringDecimal(plasticBox.getDeposit()),
                                        NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(plasticBox.getBasketCount()), NumberUtils.toString(plasticBox.getDeposit())))));
                    }
                }
                for (PlasticBox plasticBox : detail.getMetarials()) {
                    if (NumberUtils.toDouble(plasticBox.getReturnCount()) > 0) {
                        byteHelper.append(new PrintUtils()
                                .append(plasticBox.getName(),
                                        "-" + NumberUtils.toStringDecimal(plasticBox.getReturnCount()),
                                        NumberUtils.toStringDecimal(plasticBox.getDeposit()),
                                        "-" + NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(plasticBox.getReturnCount()), NumberUtils.toString(plasticBox.getDeposit())))));
                    }
                }
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils().append("合计", detail.getTotalMetarialCount(), "", NumberUtils.toStringDecimal(detail.getDepositAmount())));
            }
            if (detail.getBuyOthers().size() > 0 && "1".equals(otherSet.getBuyOtherAmountSet())) {
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(new PrintUtils().append("采购垫付费用", "小计"));

                for (PurchaseExtraChargeEntity item : detail.getBuyOthers()) {
                    byteHelper.append(new PrintUtils().append(item.getPaymentTypeName(), NumberUtils.toStringDecimal(item.getAmount())));
                }
                byteHelper.append(new PrintUtils().append("合计", NumberUtils.toStringDecimal(detail.getBuyOtherAmount())));
            }
            if (detail.getOtherAmount().size() > 0 && "1".equals(otherSet.getOtherAmountSet())) {
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(new PrintUtils().append("采购费用", "小计"));

                for (PurchaseChargeEntity item : detail.getOtherAmount()) {
                    byteHelper.append(new PrintUtils().append(item.getPaymentTypeName(), NumberUtils.toStringDecimal(item.getAmount())));
                }
                byteHelper.append(new PrintUtils().append("合计", NumberUtils.toStringDecimal(detail.getOther_amount())));
            }

            String payTypeStr = "";
            // If the amount owed equals the total, the payment is shown as fully on credit. A
            // positive smaller amount shows the account plus the partial credit. A zero total with
            // zero owed also counts as full credit.
            if (NumberUtils.toDouble(detail.getOwedAmount()) == NumberUtils.toDouble(detail.getTotalAmount())) {
                payTypeStr = "赊账";
            } else if (NumberUtils.toDouble(detail.getOwedAmount()) > 0) {
                payTypeStr = detail.getAccountName() + "," + String.format("部分赊账(%s)", NumberUtil.numberDeal2(detail.getOwedAmount()));
            } else {
                payTypeStr = detail.getAccountName();
            }
            byteHelper.append(nextLine);

            if ("1".equals(otherSet.getTotalAmountSet())) {
                byteHelper.append(fontSize_large_17, right);
                byteHelper.append(String.format("本单总金额: %s 元", NumberUtils.toStringDecimal(detail.getTotalAmount())));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
            }
            // isPrint makes sure a closing separator is drawn only when at least one payment or
            // note line was printed.
            boolean isPrint = false;
            if ("1".equals(otherSet.getPayTypeSet())) {
                isPrint = true;
                byteHelper.append(fontSize, left);
                byteHelper.append(String.format("付款方式: %s", payTypeStr));
                byteHelper.append(nextLine);
            }
            if ("1".equals(otherSet.getNoteSet())) {
                isPrint = true;
                byteHelper.append(fontSize, left);
                byteHelper.append(String.format("备注: %s", detail.getNote()));
                byteHelper.append(nextLine);
            }
            if (isPrint) {
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
            }
            byteHelper.append(fontSize, left);
            // The contact details come from the order's shop fields, not from a ShopDetail
            // argument as in the other receipts.
            byteHelper.append(new PrintUtils().append(String.format("联系电话：%s", detail.getShopTel()),String.format("联系人：%s", detail.getShopChargeUserName())));
            byteHelper.append(String.format("地址: %s", detail.getShopAddress()));
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine_2);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
