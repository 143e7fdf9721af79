package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.GoodsReturnItem;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.entity.SalesOrderReturn;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Builds printable ESC byte sequences for cloud sales orders, sales return orders and receipts.
 */
public class YBXPrintfHelper {

    /**
     * Shared by all three builders. Each entry is a preset ESC command sequence; pass the same
     * instance to every call and never change its contents.
     */
    public final static byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public final static byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public final static byte[] center = ESCUtil.alignCenter();
    public final static byte[] left = ESCUtil.alignLeft();
    public final static byte[] right = ESCUtil.alignRight();
    public final static byte[] nextLine = ESCUtil.nextLine(1);
    public final static byte[] nextLine_2 = ESCUtil.nextLine(2);
    public final static byte[] cutPaperData = ESCUtil.getCutPaperData();

    /**
     * 开票单据
     * 云销开票
     */
    public static byte[] printfCloudSell(SalesOrder data,boolean isOpenVice) {
        try {
            ByteHelper printData = new ByteHelper();
            printData.append(fontSize, left);
            printData.appendCloud("[货物联]");
            printData.append(nextLine);
            printData.append(fontSize_large_17, center);
            printData.appendCloud(SpUtils.getString("sp_company_name") + "销售单");
            printData.append(nextLine);

            printData.append(fontSize_large_17, center);
            printData.appendCloud(String.format("订单号：%s", data.getOrderNo()));
            printData.append(nextLine);

            printData.appendCloud(String.format("流水号：%s", data.getTraceNo()));
            printData.append(nextLine);

            printData.append(fontSize, center);
            printData.appendCloud("------------------------------------------------");
            printData.append(nextLine);

            //商品
            for (int i = 0; i < data.getProducts().size(); i++) {
                printData.append(fontSize_large_17, left);
                GoodsItem goodsItem = data.getProducts().get(i);
                String name = goodsItem.getDefineName();
                // The level name is added only when the vice option is on and a level name exists.
                // Otherwise the defined name is printed as is.
                if (!TextUtils.isEmpty(goodsItem.getProductLevelName()) && isOpenVice){
                    name = String.format("%s-%s", goodsItem.getDefineName(), goodsItem.getProductLevelName());
                }
                printData.appendCloud(name);
                printData.append(nextLine);

                String quantity;
                // Fixed items and fixed-multi-unit items print a package count only. Bulk items
                // print weight only. Every other item prints packages followed by net weight.
                if (!goodsItem.isFix() && !TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                    if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                        quantity = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else {
                        quantity = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + "件"
                                + NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else {
                    quantity = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + "件";
                }
                String counts = String.format("%s", quantity);
                printData.appendCloud(counts);
                printData.append(nextLine);

                // A blank spacer line separates products. It is skipped after the last one, so the
                // closing divider follows directly.
                if (i != data.getProducts().size() - 1) {
                    printData.append(fontSize, left);
                    printData.append(" ");
                    printData.append(nextLine);
                }
            }
            printData.append(fontSize, center);
            printData.appendCloud("------------------------------------------------");
            printData.append(nextLine);

            printData.append(fontSize_large_17, left);
            // A zero total net weight drops the weight suffix. The total then reads as packages
            // only, for example "总数量：3件".
            String suffix = NumberUtils.toDouble(data.getTotalNetWeight()) == 0 ? "" :
                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(data.getTotalNetWeight())),SystemSettingsUtils.INSTANCE.getWeightUnit()) ;
            printData.appendCloud(String.format("总数量：%s件%s", NumberUtils.toStringDecimal(data.getTotalPackage()),suffix));
            printData.append(nextLine);

            printData.appendCloud(String.format("会员：%s", data.getCustomName()));
            printData.append(nextLine);

            printData.append(fontSize, center);
            printData.appendCloud(String.format("开票信息：%s  %s", data.getCreateUserName(), data.getCreateTime()));
            printData.append(nextLine);

            printData.appendCloud(String.format("%s  电话%s", SpUtils.getString("sp_company_name"), data.getTel()));
            printData.append(nextLine);

            printData.appendCloud(String.format("地址: %s", data.getAddress()));
            printData.append(nextLine);

            printData.append(fontSize_large_17, left);
            printData.appendCloud(String.format("多品备注: %s", data.getNote()));
            // The blank lines before the cut feed the last text past the cutter.
            printData.append(nextLine);
            printData.append(" ");
            printData.append(nextLine);
            printData.append(" ");
            printData.append(nextLine);

            printData.append(cutPaperData);

            return printData.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    //销售退货
    public static byte[] printSellReturnOrder(SalesOrderReturn salesRequest) {
        try {
            ByteHelper printData = new ByteHelper();
            printData.append(fontSize_large_17, center);
            printData.append(SpUtils.getString("sp_company_name") + "退货单\n");
            printData.append(nextLine);
            printData.append(fontSize_large_17, left);
            printData.append("客户：" + salesRequest.getCustomName());
            printData.append(nextLine);
            printData.append(fontSize, left);
            // Each PrintUtils append call lays out one row of two columns for the small font set
            // just above.
            printData.append(new PrintUtils().append(String.format("订单号：%s", salesRequest.getOrderNo()), String.format("门店：%s", salesRequest.getShopName())));
            printData.append(new PrintUtils().append(String.format("销售员：%s", salesRequest.getSellUserName()), String.format("流水号：%s", salesRequest.getTraceNo())));
            printData.append("日期：" + salesRequest.getCreateTime());
            printData.append(nextLine);
            printData.append(fontSize, center);
            printData.append("------------------------------------------------\n");
            printData.append(fontSize, left);
            List<GoodsReturnItem> returnProductList = salesRequest.getReturnProductList();
            int index = 0;
            double totalNetWeight = 0d;
            // A template id of "2" swaps the column set. The header shows quantity, weight, return
            // quantity and amount, with no product column. Each item row below must use the same
            // four-column order as the header it goes with.
            boolean templateId = "2".equals(SystemSettingsUtils.getSellTemplateId());

            if (templateId) {
                printData.append(new PrintUtils().appendReturnOrder("数量", "重量", "退货量", "退款金额"));
            } else {
                printData.append(new PrintUtils().appendReturnOrder("商品", "数量","重量", "退款金额"));
            }
            for (GoodsReturnItem item : returnProductList) {
                String returnNum = NumberUtils.toStringDecimal(item.getPackageValue());
                String netWeight = "-";
                String weight = NumberUtils.toStringDecimal(item.getWeightWithUnit());
                String returnAmount = NumberUtils.toStringDecimal(item.getAmount());
                boolean isOther = TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed());
                String costUnitName = "件";
                String netUnitName;
                if (isOther){
                    // Fixed-multi-unit items print in their own unit name and get no weight unit.
                    // Their weight column keeps the "-" placeholder.
                    costUnitName = item.getUnitName();
                    netUnitName = "";
                } else if (!item.isFixed()){
                    // Bulk goods are counted by weight only. The package count is shown as "-" and
                    // its unit is blanked, so the row reads as a weight.
                    if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())){  //  散货
                        // Both non-fixed branches add to totalNetWeight. Fixed and
                        // fixed-multi-unit items never do, so the weight total covers only weighed
                        // goods.
                        totalNetWeight += NumberUtils.toDouble(item.getWeightWithUnit());
                        netUnitName = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        returnNum = "-";
                        netWeight = weight;
                        costUnitName = "";
                    } else{
                        totalNetWeight += NumberUtils.toDouble(item.getWeightWithUnit());
                        netUnitName = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        netWeight = weight;
                    }
                } else {
                    netUnitName = "";
                }

                String name = item.getName();
                if (!TextUtils.isEmpty(item.getProductLevelName())){
                    name = String.format("%s-%s", item.getName(), item.getProductLevelName());
                }

                String board = "";
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoardNumber())) {
                    board = "  " + item.getBoardNumber();
                }

                // The index is pre-incremented, so numbering starts at 1. After the last item it
                // equals the list size, and the check further down uses that to skip the trailing
                // line feed.
                String productName = String.format("(%s) %s  %s", ++index, name, board);
                printData.append(productName);
                printData.append(nextLine);

                if (templateId) {
                    // "0" is both the default cell text and the price-unit id to skip. A
                    // calibrated item gets its sales number and unit only when its compute-price
                    // unit id is not "0".
                    String fError = "0";
                    if (!fError.equals(item.getComputePriceUnitId()) && TransformUtil.INSTANCE.isCalibration(item.getIfFixed())) {
                        fError = NumberUtils.toStringDecimal(item.getSalesNumber()) + item.getComputePriceUnitName();
                    }
                    printData.append(new PrintUtils().appendReturnOrder(returnNum + costUnitName, netWeight + netUnitName, fError, returnAmount));
                } else {
                    printData.append(new PrintUtils().appendReturnOrder("", returnNum + costUnitName, netWeight + netUnitName, returnAmount));
                }

                if(index != salesRequest.getReturnProductList().size()){
                    printData.append(nextLine);
                }
            }
            printData.append(fontSize, center);
            printData.append("------------------------------------------------\n");
            printData.append(fontSize, left);
            //总重量
            if (totalNetWeight > 0) {
                printData.append(new PrintUtils()
                        .append("合计   " + String.format("%s种  ", returnProductList.size())
                                + String.format("%s件/%s" +SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(salesRequest.getTotalPackage()), NumberUtils.toStringDecimal(totalNetWeight))
                                , NumberUtils.toStringDecimal(salesRequest.getTotalAmount()) + "元"));
            } else {
                printData.append(new PrintUtils()
                        .append("合计   " + String.format("%s种  ", returnProductList.size()) + NumberUtils.toStringDecimal(salesRequest.getTotalPackage()) + "件", NumberUtils.toStringDecimal(salesRequest.getTotalAmount()) + "元"));

            }
            printData.append(fontSize, center);
            printData.append("------------------------------------------------\n");
            //付款方式
            String accountName;
            // Compared as doubles with ==. A fully owed refund prints as credit only. When the
            // owed amount equals a zero total, this branch wins over the zero-owed branch.
            if (NumberUtils.toDouble(salesRequest.getOwedAmount()) == NumberUtils.toDouble(salesRequest.getTotalAmount())) {
                accountName = "赊账";
            } else {
                // Nothing owed means the account name is printed alone. Any other owed amount is
                // added after it as a partial-credit note.
                if (NumberUtils.toDouble(salesRequest.getOwedAmount()) == 0) {
                    accountName = salesRequest.getAccountName();
                } else {
                    accountName = salesRequest.getAccountName() + String.format("，部分赊账(%s)", NumberUtil.numberDeal2(salesRequest.getOwedAmount()));
                }
            }

            printData.append(fontSize_large_17, right);
            // The printed refund is the paid amount, not the total amount. With partial credit the
            // two differ by the owed amount.
            printData.append(String.format("本单退款金额: %s 元\n", NumberUtils.toStringDecimal(salesRequest.getPaidAmount())));
            printData.append(fontSize, center);
            printData.append("------------------------------------------------\n");

            printData.append(fontSize, left);
            printData.append(String.format("付款方式: %s\n", accountName));
            printData.append(String.format("备注: %s\n", salesRequest.getNote()));
            printData.append(nextLine_2);
            printData.append(nextLine_2);

            return printData.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    //收款单
    public static byte[] printfReceipt(CustomerReceiptsDetail data) {
        try {
            List<String> printHeadSet = SpUtils.getList("sp_print_head_set", String.class);
            ByteHelper printData = new ByteHelper();
            printData.append(fontSize_large_17, center);
            // The first saved head line becomes the large title. Without saved head lines, the
            // company name plus the receipt title is printed instead.
            if (printHeadSet.size() > 0) {
                printData.append(printHeadSet.get(0) + "\n");
            } else {
                printData.append(SpUtils.getString("sp_company_name") + "收款单\n");
                printData.append(nextLine);
            }

            // Starting at 1 skips the title already printed above. With an empty list the loop
            // does not run.
            for (int i = 1; i < printHeadSet.size(); i++) {
                printData.append(fontSize, center);
                printData.append(printHeadSet.get(i));
                printData.append(nextLine_2);
            }

            printData.append(fontSize_large_17, left);
            printData.append("客户：" + data.getCustomName());
            printData.append(nextLine);
            printData.append(fontSize, left);
            printData.append(new PrintUtils().append(String.format("订单号：%s", data.getOrderNo()), String.format("门店：%s", data.getShopName())));
            printData.append(new PrintUtils().append(String.format("日期：%s", data.createTime), String.format("收款人：%s", data.getReceiptUserName())));
            printData.append(fontSize, center);
            printData.append("------------------------------------------------\n");
            printData.append(fontSize, left);

            // The fee column is shown only when the stored shop setting equals "1". Header and
            // rows must both follow this same flag so the column counts match.
            boolean isShowSellFee = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).isShowSellFee());
            if (isShowSellFee) {
                printData.append(new PrintUtils().append("账户", "收款金额", "手续费"));
            } else {
                printData.append(new PrintUtils().append("账户", "收款金额"));
            }

            List<CustomerReceiptsDetail.Account> account = data.receiptDetail;
            for (int z = 0; z < account.size(); z++) {
                CustomerReceiptsDetail.Account accountItem = account.get(z);
                if (isShowSellFee) {
                    printData.append(new PrintUtils().append(accountItem.getAccountName(), NumberUtils.toStringDecimal(accountItem.getAmount()), NumberUtils.toStringDecimal(accountItem.getServiceAmount())));
                } else {
                    printData.append(new PrintUtils().append(accountItem.getAccountName(), NumberUtils.toStringDecimal(accountItem.getAmount())));
                }
            }

            printData.append(fontSize, center);
            printData.append("------------------------------------------------\n");
            printData.append(fontSize, left);
            printData.append(new PrintUtils().append(String.format("优惠金额：%s", NumberUtils.toStringDecimal(data.getDiscountAmount())), String.format("预收核销：%s元", NumberUtils.toStringDecimal(data.getPrepareReceiptAmount()))));
            printData.append(fontSize_large_17, right);
            printData.append(String.format("合计收款金额：%s元", NumberUtils.toStringDecimal(data.getTotalAmount())));
            printData.append(nextLine);

            printData.append(fontSize, center);
            printData.append("------------------------------------------------\n");

            // The write-off section and its closing divider are printed only when the order list
            // is non-null and non-empty.
            if (data.getPrintOrder() != null && !data.getPrintOrder().isEmpty()) {
                printData.append(fontSize, left);
                printData.append(new PrintUtils().append("核销订单", "核销金额"));
                printData.append(nextLine);
                for (CustomerReceiptsDetail.PrintOrder orderItem : data.getPrintOrder()) {
                    printData.append(new PrintUtils().append(String.format("%s：%s", orderItem.getDealTypeName(), orderItem.getTdate()), NumberUtils.toStringDecimal(orderItem.getAmount())));
                    // The product line is printed only when the item has a product value. Every
                    // order item still ends with a line feed so entries stay apart.
                    if (!TextUtils.isEmpty(orderItem.getProduct())) {
                        printData.append(String.format("商品：%s", orderItem.getProduct()));
                        printData.append(nextLine);
                    }
                    printData.append(nextLine);
                }
                printData.append(fontSize, center);
                printData.append("------------------------------------------------\n");
            }
            printData.append(fontSize, left);
            printData.append(String.format("备注: %s\n", data.getNote()));
            printData.append(nextLine);
            printData.append(nextLine_2);
            printData.append(nextLine_2);
            return printData.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

}
