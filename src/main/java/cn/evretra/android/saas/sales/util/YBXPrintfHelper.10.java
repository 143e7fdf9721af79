package cn.evretra.android.saas.sales.util;
import android.text.TextUtils;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.AssemblyOrder;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.LoanAccountEntity;
import cn.evretra.android.saas.sales.entity.LoanDetailEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.entity.StockLossDetail;
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Builds ESC/POS byte streams for receipts. Each method switches size and alignment before each
 * block, then appends text and line feeds in print order.
 */
public class YBXPrintfHelper {

    /**
     * These command arrays are shared by every receipt and every call, so they must not be
     * modified in place.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();

    public static final byte[] nextLine = ESCUtil.nextLine(1);

    /**
     * 打印报损单
     */
    public static byte[] printfStockLoss(StockLossDetail entity) {
        // An UnsupportedEncodingException from text encoding is only logged and the method returns
        // null, so callers must handle a null result.
        try {
            ByteHelper byteHelper = new ByteHelper();

            // Size and alignment commands take effect for everything appended after them. Each
            // block therefore resets both before printing its own text.
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "报损单");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            // Each PrintUtils call lays out its arguments as columns on one printed line. Two
            // arguments give two columns; three give quantity, weight and amount.
            byteHelper.append(new PrintUtils().append(String.format("订单号：%s", entity.getOrderNo()), String.format("操作人：%s", entity.getCreateUserName())));
            byteHelper.append(new PrintUtils().append(String.format("日期：%s", entity.getCreateTime()), String.format("门店：%s", entity.getShopName())));
            byteHelper.append(fontSize, center);
            // The 48-dash separator is printed centred at normal size and spans one full receipt
            // line.
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append("报损数量", "报损重量", "金额"));
            List<GoodsItem> goodsItems = entity.getProducts();
            for (int i = 0; i < goodsItems.size(); i++) {
                GoodsItem entity1 = goodsItems.get(i);
                String name = entity1.getName();
                String origin;

                // Agent goods are identified by owner and container number, own stock by batch
                // number.
                if (entity1.isAgent()) {
                    origin = entity1.getOwnerName() + " " + entity1.getContainerNo();
                } else {
                    origin = entity1.getBatchNumber();
                }

                // The board number is added only when board mode is enabled and the item has a
                // non-empty board number.
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(entity1.getBoardNumber())) {
                    origin += "  板号:" + entity1.getBoardNumber();
                }

                byteHelper.append(String.format("%s  %s", name, origin));
                byteHelper.append(nextLine);

                String str2 = "-";
                String str1 = "-";
                // Branch order matters: the multi-unit check runs before bulk and fixed. Whichever
                // column does not apply keeps "-" so the three-column row stays aligned.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(entity1.isFixed())) {
                    str1 = NumberUtils.toStringDecimal(entity1.getPackageValue()) + entity1.getUnitName();
                } else if (TransformUtil.INSTANCE.isBulk(entity1.isFixed())) {
                    // Bulk goods have only a weight, so the quantity column stays "-".
                    str2 = NumberUtils.toStringDecimal(entity1.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(entity1.isFixed())) {
                    str1 = NumberUtils.toStringDecimal(entity1.getPackageValue()) + "件";
                } else {
                    // Items that are neither multi-unit, bulk nor fixed print both a piece count
                    // and a weight.
                    str1 = NumberUtils.toStringDecimal(entity1.getPackageValue()) + "件";
                    str2 = NumberUtils.toStringDecimal(entity1.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                String orderPrice = NumberUtils.toStringDecimal(entity1.getCostAmount());

                byteHelper.append(new PrintUtils().append(str1, str2, orderPrice));
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            String totalWeight;
            // A zero total weight prints nothing after "件", so a receipt with no weighed goods
            // shows only the piece total.
            if (NumberUtils.toDouble(entity.getTotalWeight()) == 0) {
                totalWeight = "";
            } else {
                totalWeight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(entity.getTotalWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }
            byteHelper.append(fontSize, left);
            // This total uses the order's own total package value, not a sum of the rows.
            byteHelper.append(new PrintUtils().append("合计    " + goodsItems.size() + "种  " + String.format("%s件%s", NumberUtils.toStringDecimal(entity.getTotalPackage()), totalWeight), NumberUtils.toStringDecimal(entity.getTotalAmount())));
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            // The grand total prints large and right-aligned. It is the raw value, not passed
            // through toStringDecimal like the other amounts.
            byteHelper.append(fontSize_large_17, right);
            byteHelper.append(String.format("本单总金额: %s", entity.getTotalAmount()));
            byteHelper.append(fontSize, center);
            byteHelper.append(nextLine);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", entity.getNote()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订货电话:%s   联系人:%s", entity.getTel(), entity.getChargeUserName()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", entity.getAddress()));
            // The trailing blank lines add spacing after the last printed line.
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);

            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 赠送单
     */
    public static byte[] printfGiveOrder(SalesOrder entity) {
        try {
            ByteHelper byteHelper = new ByteHelper();

            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "赠送单");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(String.format("订单号：%s", entity.getOrderNo()), String.format("操作人：%s", entity.getCreateUserName())));
            byteHelper.append(new PrintUtils().append(String.format("日期：%s", entity.getCreateTime()), String.format("门店：%s", SpUtils.getString("sp_shop_name"))));
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append("赠送数量", "赠送重量", "金额"));
            List<GoodsItem> goodsItems = entity.getProducts();
            // Summed from the rows because the footer piece count is taken from this value, not
            // from the order.
            double totalQuantiiy = 0;
            for (int i = 0; i < goodsItems.size(); i++) {
                GoodsItem entity1 = goodsItems.get(i);
                String name = entity1.getName();
                String origin;

                if (entity1.isAgent()) {
                    // Here container number comes before owner name, the reverse of the loss
                    // receipt.
                    origin = entity1.getContainerNo() + " " + entity1.getOwnerName();
                } else {
                    origin = entity1.getBatchNumber();
                }

                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(entity1.getBoardNumber())) {
                    origin += "  板号:" + entity1.getBoardNumber();
                }

                byteHelper.append(String.format("%s  %s", name, origin));
                byteHelper.append(nextLine);

                String str2 = "-";
                String str1 = "-";
                if (TransformUtil.INSTANCE.isFixedMultiUnit(entity1.isFixed())) {
                    str1 = NumberUtils.toStringDecimal(entity1.getPackageValue()) + entity1.getUnitName();
                    // convert the chosen unit's quantity into master-unit pieces
                    for (int j = 0; j < entity1.getUnitList().size(); j++) {
                        if (entity1.getUnitList().get(j).getUnitId().equals(entity1.getUnitId())) {
                            // If the selected unit has relationMaster 3, a row of 6 adds 6 / 3 = 2
                            // master-unit pieces. If no unit id matches, the row adds nothing to
                            // the total.
                            double packageWeight = NumberUtils.div(entity1.getPackageValue(), entity1.getUnitList().get(j).getRelationMaster());
                            totalQuantiiy = totalQuantiiy + packageWeight;
                            break;
                        }
                    }
                } else if (TransformUtil.INSTANCE.isBulk(entity1.isFixed())) {
                    str2 = NumberUtils.toStringDecimal(entity1.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(entity1.isFixed())) {
                    str1 = NumberUtils.toStringDecimal(entity1.getPackageValue()) + "件";
                    // Fixed rows and mixed rows add their package value directly, one piece per
                    // package.
                    totalQuantiiy = totalQuantiiy + NumberUtils.toDouble(entity1.getPackageValue());
                } else {
                    str1 = NumberUtils.toStringDecimal(entity1.getPackageValue()) + "件";
                    totalQuantiiy = totalQuantiiy + NumberUtils.toDouble(entity1.getPackageValue());
                    str2 = NumberUtils.toStringDecimal(entity1.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                String orderPrice = NumberUtils.toStringDecimal(entity1.getCostAmount());

                byteHelper.append(new PrintUtils().append(str1, str2, orderPrice));
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            String totalWeight;
            if (NumberUtils.toDouble(entity.getTotalWeight()) == 0) {
                totalWeight = "";
            } else {
                totalWeight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(entity.getTotalWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }
            byteHelper.append(fontSize, left);
            // "种" counts rows, not distinct products. The piece figure is totalQuantiiy; the
            // amount is the order's total product cost.
            byteHelper.append(new PrintUtils().append("合计    " + goodsItems.size() + "种  " + String.format("%s件%s", NumberUtils.toStringDecimal(totalQuantiiy), totalWeight), NumberUtils.toStringDecimal(entity.getTotalProductCost())));
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize_large_17, right);
            byteHelper.append(String.format("本单总金额: %s", entity.getTotalProductCost()));
            byteHelper.append(fontSize, center);
            byteHelper.append(nextLine);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", entity.getNote()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            // The contact person is omitted when empty, so the line never shows a blank "联系人:".
            if (!TextUtils.isEmpty(entity.getChargeUserName())) {
                byteHelper.append(String.format("订货电话:%s   联系人:%s", entity.getTel(), entity.getChargeUserName()));
            } else {
                byteHelper.append(String.format("订货电话:%s", entity.getTel()));
            }

            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", entity.getAddress()));
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);

            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打印借款单
     */
    public static byte[] printfLoan(LoanDetailEntity entity) {
        try {
            ByteHelper byteHelper = new ByteHelper();

            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "借款单");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(String.format("借款对象：%s", entity.getDealUserTypeName()), String.format("借款人：%s", entity.getDealUserName())));
            byteHelper.append(new PrintUtils().append(String.format("经办人：%s", entity.getBorrowUserName()), String.format("门店：%s", entity.getShopName())));
            byteHelper.append(new PrintUtils().append(String.format("日期：%s", entity.getTdate()), String.format("订单号：%s", entity.getOrderNo())));
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append("结算账户", "金额"));
            List<LoanAccountEntity> loanAccountEntities = entity.getAccounts();
            // One two-column row per settlement account. An empty list prints only the header.
            for (int i = 0; i < loanAccountEntities.size(); i++) {
                LoanAccountEntity entity1 = loanAccountEntities.get(i);

                byteHelper.append(new PrintUtils().append(entity1.getAccountName(), NumberUtils.toStringDecimal(entity1.getAmount())));
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            // The printed total comes from the entity, not from summing the account rows.
            byteHelper.append(new PrintUtils().append("合计", NumberUtils.toStringDecimal(entity.getTotalAmount())));
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", entity.getRemark()));
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);

            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    //打印组装单
    public static byte[] printfAssemblyOrder(AssemblyOrder entity) {
        try {
            ByteHelper byteHelper = new ByteHelper();
            // A single PrintUtils instance is reused for every row of this receipt.
            PrintUtils printUtils = new PrintUtils();
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "组装单");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            String str1 = String.format("日期：%s", entity.getTdate());
            String str2 = String.format("制单人：%s", entity.getCreateUserName());
            byteHelper.append(printUtils.append(str1, str2));

            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订单号：%s", entity.getOrderNo()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append("组合件：");
            byteHelper.append(nextLine);
            List<SplitSelectedGoods> originalProducts = entity.getOriginalProducts();
            String packageValue = "0";

            for (int i = 0; i < originalProducts.size(); i++) {
                SplitSelectedGoods goods = originalProducts.get(i);
                byteHelper.append(goods.getName());
                byteHelper.append(nextLine);
                // The batch number comes from the order, not from each goods item, so every
                // component row shows the same batch.
                if (!TextUtils.isEmpty(entity.getOriginalBatchNumber())) {
                    byteHelper.append(entity.getOriginalBatchNumber());
                    byteHelper.append(nextLine);
                }

                // Unit price is treated as a per-unit price for fixed and multi-unit goods and as
                // a per-weight price otherwise.
                byteHelper.append(printUtils.append("入库仓：" + goods.getWarehouseName(), "单价：" + UnitUtils.INSTANCE.getPriceWithUnit((TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())), NumberUtils.toStringDecimal(goods.getCostPrice())) + "元/" + goods.getUnitName()));

                String str3;
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    str3 = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    str3 = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    str3 = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                } else {
                    str3 = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                packageValue = NumberUtils.toStringDecimal(goods.getCostAmount());

                byteHelper.append(printUtils.append(str3, "金额：" + NumberUtils.toStringDecimal(goods.getCostAmount()) + "元"));
            }

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append("子件：");
            byteHelper.append(nextLine);
            List<SplitSelectedGoods> deriveProducts = entity.getDeriveProducts();
            // Both running totals are kept as decimal strings and summed with BigDecimalUtils to
            // avoid double rounding. They start at "0".
            String packageQuantity = "0";
            String weightQuantity = "0";
            // A null or empty list skips the rows; the footer then shows 0 kinds with both totals
            // at "0".
            if (deriveProducts != null && !deriveProducts.isEmpty()) {
                for (int i = 0; i < deriveProducts.size(); i++) {
                    SplitSelectedGoods goods = deriveProducts.get(i);

                    byteHelper.append(goods.getName());
                    byteHelper.append(nextLine);
                    if (!TextUtils.isEmpty(goods.getBatchNumber())) {
                        byteHelper.append(goods.getBatchNumber());
                        byteHelper.append(nextLine);
                    }
                    byteHelper.append(printUtils.append("出库仓：" + goods.getWarehouseName(), "单价：" + UnitUtils.INSTANCE.getPriceWithUnit((TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())), NumberUtils.toStringDecimal(goods.getCostPrice())) + "元/" + goods.getUnitName()));

                    String str4;
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                        // Defaults to "1" so that, when no unit level matches, the package value
                        // is counted unchanged.
                        String cellRelationMaster = "1";
                        for (int j = 0; j < goods.getUnitList().size(); j++) {
                            // Units are matched here by level, not by unit id as on the gift
                            // receipt. A null level never matches.
                            if (goods.getUnitList().get(j).getLevel() != null && goods.getUnitList().get(j).getLevel().equals(goods.getUnitLevel())) {
                                cellRelationMaster = goods.getUnitList().get(j).getRelationMaster();
                                break;
                            }
                        }
                        // Converted to master units and rounded to 2 decimals before summing. For
                        // example, 5 of a unit with relationMaster 3 gives 1.67.
                        String packageWeightQuantity = BigDecimalUtils.divRounding(goods.getPackageValue(), cellRelationMaster, 2).toString();
                        packageQuantity = BigDecimalUtils.add(packageWeightQuantity, packageQuantity).toString();
                        str4 = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                    } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                        // Bulk rows add only to the weight total.
                        weightQuantity = BigDecimalUtils.add(goods.getNetWeightWithUnit(), weightQuantity).toString();
                        str4 = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                        packageQuantity = BigDecimalUtils.add(goods.getPackageValue(), packageQuantity).toString();
                        str4 = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                    } else {
                        // Mixed rows add to both the piece total and the weight total.
                        packageQuantity = BigDecimalUtils.add(goods.getPackageValue(), packageQuantity).toString();
                        weightQuantity = BigDecimalUtils.add(goods.getNetWeightWithUnit(), weightQuantity).toString();
                        str4 = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                    byteHelper.append(printUtils.append(str4, "金额：" + NumberUtils.toStringDecimal(goods.getCostAmount()) + "元"));
                }
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            // The weight unit is appended even when the weight total is "0", giving for example
            // "3件/0" followed by the unit.
            byteHelper.append(printUtils.append("子件合计：    " + (deriveProducts == null ? 0 : deriveProducts.size()) + "种  " + String.format("%s件/%s", packageQuantity, weightQuantity + SystemSettingsUtils.INSTANCE.getWeightUnit()), NumberUtils.toStringDecimal(packageValue) + "元"));

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", entity.getNote()));
            byteHelper.append(nextLine);

            // Size and alignment are set again so the footer is not affected by any earlier block.
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
