/*
 * Static helpers for the sales screens that work on lists of GoodsItem, Stock, PlasticBox and
 * ExtraCharge. They match goods lines by identity fields, sum counts, weights and money, and pick
 * type icons. They also format stock text for the sell and stock-check views, validate keyboard
 * input with toasts, and assemble a single-item SalesOrderParams. Several helpers feed each other:
 * buildSalesOrder calls getGoodsTotalPrice, getTotalAmount and getSaleAccountFee, and the
 * total-amount overloads add goods, box and advance sums before rounding them through UnitUtils.
 * Shop settings (from SpUtils under "sp_shop_settings") and rounding, precision and weight unit
 * (from SystemSettingsUtils) are only read here, never written.
 */
package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.GoodItemParams;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder.Choose;
import cn.evretra.android.saas.sales.entity.SalesOrderParams;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.entity.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static cn.evretra.android.common.util.NumberUtils.toDouble;
import static cn.evretra.android.common.util.NumberUtils.toInt;
import static cn.evretra.android.common.util.NumberUtils.toStringDecimal;

/**
 * 商品相关
 */
public class GoodUtil {

    /**
     * Two goods lines match only when product, batch, batch-sell flag, container and owner are all
     * equal and both lines carry the same non-empty board id. So two lines with empty board ids
     * never match, even when every other field agrees. Each getter on item1 is dereferenced
     * directly, so a null field there throws NullPointerException before the comparison finishes.
     */
    public static boolean isSameGood(GoodsItem item1, GoodsItem item2) {
        return item1.getProductId().equals(item2.getProductId())
                && item1.getBatchNumber().equals(item2.getBatchNumber())
                && item1.isBatchSell().equals(item2.isBatchSell())
                && item1.getContainerNo().equals(item2.getContainerNo())
                && item1.getOwnerId().equals(item2.getOwnerId())
                && !TextUtils.isEmpty(item1.getBoardId()) && !TextUtils.isEmpty(item2.getBoardId())
                && item1.getBoardId().equals(item2.getBoardId());
    }

    /**
     * Looser match than the two-GoodsItem overload: it compares only product, batch, batch-sell
     * flag and container, and ignores owner and board. Fields of item are dereferenced, so item
     * must have these values set.
     */
    public static boolean isSameGood(GoodsItem item, Stock bean) {
        return item.getProductId().equals(bean.getProductId()) && item.getBatchNumber().equals(bean.getBatchNumber()) && item.isBatchSell().equals(bean.isBatchSell()) && item.getContainerNo().equals(bean.getContainerNo());
    }

    /**
     * Compares product, batch, container, owner and board. Objects.requireNonNull makes a null
     * field on item fail at once with NullPointerException, while a null field on bean just makes
     * equals return false.
     */
    public static boolean isSameGood(ClientSellGoodEntity item, Stock bean) {
        return Objects.requireNonNull(item.getProduct_id()).equals(bean.getProductId())
                && Objects.requireNonNull(item.getBatch_number()).equals(bean.getBatchNumber())
                && Objects.requireNonNull(item.getContainer_no()).equals(bean.getContainerNo())
                && Objects.requireNonNull(item.getOwner_id()).equals(bean.getOwnerId())
                && Objects.requireNonNull(item.getBoard_id()).equals(bean.getBoardId());
    }

    /**
     * Matches on product, batch and board only; container and owner are not compared in this
     * overload.
     */
    public static boolean isSameGood(ClientSellGoodEntity item1, ClientSellGoodEntity item2) {
        return Objects.requireNonNull(item1.getProduct_id()).equals(item2.getProduct_id())
                && Objects.requireNonNull(item1.getBatch_number()).equals(item2.getBatch_number())
                && Objects.requireNonNull(item1.getBoard_id()).equals(item2.getBoard_id());
    }

    /**
     * Instance method, so callers need a GoodUtil object. It scans the list in order, passes each
     * list element as the first argument to isSameGood, and stops at the first match; an empty
     * list gives false.
     */
    public boolean isExist(GoodsItem item, List<GoodsItem> list) {
        boolean isExist = false;
        for (int i = 0; i < list.size(); i++) {
            if (isSameGood(list.get(i), item)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Joins item names with "/" and no trailing separator, e.g. names A, B, C give "A/B/C". An
     * empty list gives the empty string, and a null name is appended as the text "null" by string
     * concatenation.
     */
    public static String getGoodNames(List<GoodsItem> list) {
        String names = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                names += list.get(i).getName();
            } else {
                names += list.get(i).getName() + "/";
            }
        }
        return names;
    }

    /**
     * Maps the product type code to an icon resource: "3" gives multi-unit, "2" bulk and "1"
     * fixed. Empty, null or any other code falls back to the calibration icon.
     */
    public static void setGoodIcon(String type, ImageView imageView) {
        if (TextUtils.isEmpty(type)) {
            imageView.setImageResource(R.mipmap.ic_good_calibration);
        } else {
            switch (type) {
                case "3":
                    imageView.setImageResource(R.mipmap.ic_good_multi_unit);
                    break;
                case "2":
                    imageView.setImageResource(R.mipmap.ic_good_bulk);
                    break;
                case "1":
                    imageView.setImageResource(R.mipmap.ic_good_fixed);
                    break;
                default:
                    imageView.setImageResource(R.mipmap.ic_good_calibration);
                    break;
            }
        }
    }

    // 不同背景色
    public static void setGoodIcon2(String type, ImageView imageView, boolean isDeep) {
        // isDeep picks between two drawable variants for the bulk, fixed and fallback codes. Empty
        // type and "3" ignore isDeep and always use the plain calibration or multi-unit icon.
        if (TextUtils.isEmpty(type)) {
            imageView.setImageResource(R.mipmap.ic_good_calibration);
        } else {
            switch (type) {
                case "3":
                    imageView.setImageResource(R.mipmap.ic_good_multi_unit);
                    break;
                case "2":
                    imageView.setImageResource(isDeep ? R.mipmap.ic_good_bulk : R.mipmap.ic_good_bulk2);
                    break;
                case "1":
                    imageView.setImageResource(isDeep ? R.mipmap.ic_good_fixed : R.mipmap.ic_good_fixed2);
                    break;
                default:
                    imageView.setImageResource(isDeep ? R.mipmap.ic_good_calibration : R.mipmap.ic_good_calibration2);
                    break;
            }
        }
    }

    /**
     * Same code-to-icon mapping as the ImageView overload, but the icon is set as the start
     * compound drawable of the TextView. Passing 0 for top, end and bottom clears any drawables
     * previously set there.
     */
    public static void setGoodIcon(String type, TextView textView) {
        if (TextUtils.isEmpty(type)) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_calibration, 0, 0, 0);
        } else {
            switch (type) {
                case "3":
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_multi_unit, 0, 0, 0);
                    break;
                case "2":
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_bulk, 0, 0, 0);
                    break;
                case "1":
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_fixed, 0, 0, 0);
                    break;
                default:
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_calibration, 0, 0, 0);
            }
        }
    }

    // 获取总件数
    public static String getTotalCount(List<GoodsItem> goodsList) {
        // Running sum of piece counts over all lines. An empty list sums to 0 before it is
        // formatted by toStringDecimal.
        double total = 0;
        for (GoodsItem item : goodsList) {
            double number = 0;
            // For multi-unit lines, packageValue is divided by the relationMaster of the unit
            // whose id equals the line's unitId, so the count is expressed in master units. For
            // example, 24 entered in a unit with relationMaster 12 counts as 2. If no unit id
            // matches, number stays 0 and the line adds nothing; other lines add packageValue as
            // is.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed()) && item.getUnitList().size() > 0) {
                for (ProductMultiUnitItemEntity itemEntity : item.getUnitList()) {
                    if (Objects.equals(itemEntity.getUnitId(), item.getUnitId())) {
                        number = NumberUtils.div(toDouble(item.getPackageValue()), toDouble(itemEntity.getRelationMaster()));
                        break;
                    }
                }
            } else {
                number = toDouble(item.getPackageValue());
            }
            total += number;
        }
        return toStringDecimal(total);
    }

    // 获取总毛重
    public static String getTotalWeight(List<GoodsItem> goodsList) {
        // Gross weight sum that skips lines where isFix() is true, so fixed lines add nothing.
        // Weights are read already converted through getWeightWithUnit, and the total is passed to
        // NumberUtils.toString with 2 as the digit count.
        double total = 0;
        for (GoodsItem item : goodsList) {
            if (!item.isFix()) {
                total += toDouble(item.getWeightWithUnit());
            }
        }
        return NumberUtils.toString(total, 2);
    }

    public static String getTotalNetWeight(List<GoodsItem> goodsList) {
        double total = 0;
        for (GoodsItem item : goodsList) {
            if (!item.isFix()) {
                // Net weight also skips fixed multi-unit lines, so only lines that are neither
                // isFix() nor multi-unit contribute their getNetWeightWithUnit value.
                if (!TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                    total += toDouble(item.getNetWeightWithUnit());
                }
            }
        }
        return NumberUtils.toString(total, 2);
    }

    /**
     * Agent lines use the custom commission. Unit "2" multiplies the piece count by the per-piece
     * rate. Unit "3" takes a percentage of count times price, e.g. 10 pieces at price 5 with rate
     * 2 gives 10*5*2/100 = 1. Any other unit code leaves the commission at 0.
     */
    public static double getMultiUnitCommission(GoodsItem item) {
        double commission = 0;
        if (item.isAgent()) {
            if (item.getCustomCommissionUnit().equals("2")) {
                // 按件
                commission = NumberUtils.toDouble(item.getPackageValue())
                        * NumberUtils.toDouble(item.getCustomCommission());
            } else if (item.getCustomCommissionUnit().equals("3")) {
                // 按单价%
                commission = NumberUtils.toDouble(item.getPackageValue())
                        * NumberUtils.toDouble(item.getPrice())
                        * NumberUtils.toDouble(item.getCustomCommission()) / 100;
            }
        } else {
            commission = NumberUtils.toInt(item.getPackageValue())
                    * NumberUtils.toDouble(item.getSellCommission());
        }
        return commission;
    }

    // 计算商品总价
    public static double getGoodsTotalPrice(List<GoodsItem> goodsList) {
        double totalPrice = 0;
        for (GoodsItem item : goodsList) {
            // Each step converts the running sum and the line amount to strings and adds them
            // through NumberUtils.add, instead of using plain double addition. The stored amount
            // of each line is used as is; nothing is recomputed.
            totalPrice = NumberUtils.add(NumberUtils.toString(totalPrice), NumberUtils.toString(item.getAmount()));
        }
        return totalPrice;
    }

    /**
     * Recomputes each line's value from quantity and price instead of reading the stored amount.
     * Count-based lines (isFix or fixed multi-unit) use packageValue times price, and weighed
     * lines use (weight minus tare) times price; isTransfer switches the price to beforePrice. For
     * example, weight 12, tare 2 and price 3 give 30.
     */
    public static double getGoodsTotalPriceNoCommission(boolean isTransfer, List<GoodsItem> goodsList) {
        double totalPrice = 0;
        for (GoodsItem item : goodsList) {
            double price = 0;
            if (item.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                price = NumberUtils.mul(toDouble(item.getPackageValue()), (isTransfer ? toDouble(item.getBeforePrice()) : toDouble(item.getPrice())));
            } else {
                price = NumberUtils.mul(NumberUtils.sub(toDouble(item.getWeight()), toDouble(item.getTare())), (isTransfer ? toDouble(item.getBeforePrice()) : toDouble(item.getPrice())));
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    /**
     * Sums box counts parsed with toInt and returns the total formatted by toStringDecimal; an
     * empty list sums to 0.
     */
    public static String getBoxTotalCount(List<PlasticBox> boxList) {
        int totalCount = 0;
        for (PlasticBox item : boxList) {
            totalCount += NumberUtils.toInt(item.getCount());
        }
        return NumberUtils.toStringDecimal(totalCount);
    }

    /**
     * Adds each box's getTotalPrice with plain double addition; an empty list gives 0.
     */
    public static double getBoxTotalAmount(List<PlasticBox> boxList) {
        double totalAmount = 0;
        for (PlasticBox item : boxList) {
            totalAmount += item.getTotalPrice();
        }
        return totalAmount;
    }

    /**
     * Sums the advance charge amounts parsed as doubles; an empty list gives 0.
     */
    public static double getTotalAdvancesAmount(List<ExtraCharge> chargeList) {
        double totalAmount = 0;
        for (ExtraCharge item : chargeList) {
            totalAmount += NumberUtils.toDouble(item.getAmount());
        }
        return totalAmount;
    }

    /**
     * Receivable total built from goods amount plus box amount plus advance charges plus the extra
     * amount, rounded through UnitUtils.getOrderTotalAmount with the caller's rounding type,
     * method and decimals. The paid amount is always subtracted after rounding.
     */
    public static Double getTotalAmount(String packageType, String mathMode, String retainDecimals, List<GoodsItem> goodList, List<PlasticBox> boxList1, List<ExtraCharge> chargeList, Double paidAmount,
                                        double discount, double amount) {
        // 应收总金额 商品金额 + 筐金额+ 代垫金额
        double amountAll;
        // For packageType "1", the discount is subtracted before rounding, so it is part of the
        // rounded base. For other types, the gross is rounded first and the discount is subtracted
        // afterwards. Example: goods 100, boxes 10, advances 5, amount 0, discount 3 and paid 50.
        // Type "1" rounds 112 and subtracts 50. Other types round 115 and subtract 50 and 3. Both
        // give 62 when rounding leaves the value unchanged.
        if (!TextUtils.isEmpty(packageType) && packageType.equals("1")) {
            // 转单以后，商品原单总价-折扣值 （商品原单总价 = 商品金额 + 筐金额+代垫金额）
            amountAll = getGoodsTotalPrice(goodList) + getBoxTotalAmount(boxList1) + getTotalAdvancesAmount(chargeList) + amount - discount;
            return NumberUtils.toDouble(UnitUtils.INSTANCE.getOrderTotalAmount(packageType, mathMode, retainDecimals, amountAll) - paidAmount, 2);
        } else {
            // 不转单 商品金额 + 筐金额+ 代垫金额- 折扣值-费用值
            amountAll = getGoodsTotalPrice(goodList) + getBoxTotalAmount(boxList1) + getTotalAdvancesAmount(chargeList) + amount;
            return NumberUtils.toDouble(UnitUtils.INSTANCE.getOrderTotalAmount(packageType, mathMode, retainDecimals, amountAll) - paidAmount - discount, 2);
        }
    }

    /**
     * Uses the global rounding type, method and precision from SystemSettingsUtils instead of
     * caller-supplied values. It applies no discount, extra amount or paid amount.
     */
    public static Double getTotalAmount(List<GoodsItem> goodList, List<PlasticBox> boxList1, List<ExtraCharge> chargeList) {
        // 应收总金额 商品金额 + 筐金额+ 代垫金额
        double amountAll = getGoodsTotalPrice(goodList) + getBoxTotalAmount(boxList1) + getTotalAdvancesAmount(chargeList);
        return UnitUtils.INSTANCE.getOrderTotalAmount(SystemSettingsUtils.INSTANCE.getRoundingType(),
                SystemSettingsUtils.INSTANCE.getRoundingMethod(),
                SystemSettingsUtils.INSTANCE.getPrecision(),
                amountAll);
    }

    /**
     * Goods-only total rounded with the global settings. buildSalesOrder uses this overload for
     * its one-element list.
     */
    public static Double getTotalAmount(ArrayList<GoodsItem> list) {
        Double orderTotalPrice = getGoodsTotalPrice(list);
        return UnitUtils.INSTANCE.getOrderTotalAmount(SystemSettingsUtils.INSTANCE.getRoundingType(),
                SystemSettingsUtils.INSTANCE.getRoundingMethod(),
                SystemSettingsUtils.INSTANCE.getPrecision(),
                orderTotalPrice);
    }

    /**
     * Returns 1 only for packageType "2" with mode "1", and 2 only for packageType "2" with mode
     * "2". Every other case returns 0, including empty inputs, mode "0" and packageType "1".
     */
    public static int getPrecisionType(String packageType, String mode) {
        int temp = 0;
        if (!TextUtils.isEmpty(packageType) && !TextUtils.isEmpty(mode) && !mode.equals("0")) {
            if (!packageType.equals("1")) {
                // 四舍五入，有舍位
                if (mode.equals("1") && packageType.equals("2")) {
                    temp = 1;
                }
                // 加法运算有入位
                if (mode.equals("2") && packageType.equals("2")) {
                    temp = 2;
                }
            }
        }
        return temp;
    }

    /**
     * An empty or null value returns "". discountType 0 is formatted by toStringDecimal, type 1 is
     * passed to NumberUtils.toString with 1 digit, and any other type with 0 digits.
     */
    public static String getDiscountValue(int discountType, String discountValue) {
        if (TextUtils.isEmpty(discountValue)) {
            return "";
        } else {
            if (discountType == 0) {
                return NumberUtils.toStringDecimal(discountValue);
            } else if (discountType == 1) {
                return NumberUtils.toString(discountValue, 1);
            } else {
                return NumberUtils.toString(discountValue, 0);
            }
        }
    }

    /**
     * Keeps agent lines whose settleId is exactly "0"; lines with an empty or null settleId are
     * left out. The result is a new list, and the input list is not changed here.
     */
    public static ArrayList<GoodsItem> getGoodsAgentList(List<GoodsItem> list) {
        ArrayList<GoodsItem> agentList = new ArrayList<>();
        agentList.clear();
        for (GoodsItem item : list) {
            if (item.isAgent() && !TextUtils.isEmpty(item.getSettleId()) && item.getSettleId().equals("0")) {
                agentList.add(item);
            }
        }
        return agentList;
    }

    /**
     * Collects the names of lines whose cost warning is "1" and whose price falls below the
     * warning threshold. The names are then joined with "/" in the same way as getGoodNames.
     */
    public static String getWarningList(List<GoodsItem> list) {
        List<String> goodsNameList = new ArrayList<>();
        for (GoodsItem item : list) {
            if (!TextUtils.isEmpty(item.isCostWarning()) && item.isCostWarning().equals("1")) {
                // Warning type "2" compares the price directly with a fixed warning price.
                if (item.getCostWarningType().equals("2")) {
                    if (toDouble(item.getPrice()) < toDouble(item.getCostWarningPrice())) {
                        goodsNameList.add(item.getName());
                    }
                } else if (item.getCostWarningType().equals("1")) {
                    // Warning type "1" derives the threshold from cost price plus a percentage
                    // markup. The check is skipped only when both isSelfFifo and isAgentFifo are
                    // true.
                    if (!item.isSelfFifo() || !item.isAgentFifo()) {
                        double costWarningPrice = 0;
                        // For multi-unit lines the cost is divided by the relationMaster of the
                        // unit matching unitId. The loop does not break, so the last matching unit
                        // wins. Without any match the threshold stays 0, so only a negative price
                        // would be flagged.
                        if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                            for (ProductMultiUnitItemEntity entity : item.getUnitList()) {
                                if (Objects.equals(entity.getUnitId(), item.getUnitId())) {
                                    costWarningPrice = toDouble(item.getCostPrice()) / toDouble(entity.getRelationMaster());
                                }
                            }
                        } else {
                            costWarningPrice = toDouble(item.getCostPrice());
                        }

                        double multiPrice = NumberUtils.toDouble(costWarningPrice * (toDouble(item.getCostWarningPercent()) * 0.01 + 1), 2);
                        if (toDouble(item.getPrice()) < multiPrice) {
                            goodsNameList.add(item.getName());
                        }
                    }
                }
            }
        }
        // Joins the flagged names with "/" and no trailing separator; if no line is flagged, the
        // result is an empty string.
        StringBuilder goodsNames = new StringBuilder();
        for (int i = 0; i < goodsNameList.size(); i++) {
            if (i == goodsNameList.size() - 1) {
                goodsNames.append(goodsNameList.get(i));
            } else {
                goodsNames.append(goodsNameList.get(i));
                goodsNames.append("/");
            }
        }
        return goodsNames.toString();
    }

    /**
     * Builds the sell-stock label by type. Fixed shows the piece count followed by 件. Bulk shows
     * the weight converted by UnitUtils followed by the global weight unit. Any other type shows
     * both, as count件/weight plus unit. The StringBuilder is returned so callers can append more
     * text.
     */
    public static StringBuilder getSellStockAttr(String isFixed, String packageValue, String weight) {
        StringBuilder stock = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixed(isFixed)) {
            stock.append(NumberUtils.toStringDecimal(packageValue));
            stock.append("件");
        } else if (TransformUtil.INSTANCE.isBulk(isFixed)) {
            stock.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(weight)));
            stock.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {
            stock.append(NumberUtils.toStringDecimal(packageValue));
            stock.append("件/");
            stock.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(weight)));
            stock.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return stock;
    }

    /**
     * Appends quantity and name for each unit: firstStock for the first unit, secondStock for the
     * second, and otherStock for every later unit. Zero quantities are skipped, and a null list
     * gives an empty builder. For example, units named A and B with firstStock 2 and secondStock 0
     * give "2A".
     */
    public static StringBuilder getMultiUnitStockAttr(String firstStock, String secondStock, String otherStock, List<ProductMultiUnitItemEntity> unitEntityList) {
        StringBuilder stock = new StringBuilder();
        if (unitEntityList != null) {
            for (int i = 0; i < unitEntityList.size(); i++) {
                ProductMultiUnitItemEntity unit = unitEntityList.get(i);
                if (i == 0) {
                    if (toDouble(firstStock) != 0) {
                        stock.append(toStringDecimal(firstStock));
                        stock.append(unit.getName());
                    }
                } else if (i == 1) {
                    if (toDouble(secondStock) != 0) {
                        stock.append(toStringDecimal(secondStock));
                        stock.append(unit.getName());
                    }
                } else {
                    if (toDouble(otherStock) != 0) {
                        stock.append(toStringDecimal(otherStock));
                        stock.append(unit.getName());
                    }
                }
            }
        }
        return stock;
    }

    /**
     * Label for the recorded stock before a check. Multi-unit products list every unit's number
     * followed by its name, zeros included. Other types use the same fixed, bulk and mixed layouts
     * as getSellStockAttr, with 件 and "/" between count and weight.
     */
    public static StringBuilder getCheckBeforeStockAttr(String fixed, String qty, String weight, List<ProductMultiUnitItemEntity> unitList) {
        StringBuilder stock = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(fixed)) {
            for (int i = 0; i < unitList.size(); i++) {
                ProductMultiUnitItemEntity entity = unitList.get(i);
                stock.append(NumberUtils.toStringDecimal(entity.getNumber()));
                stock.append(entity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(fixed)) {
            stock.append(NumberUtils.toStringDecimal(qty));
            stock.append("件");
        } else if (TransformUtil.INSTANCE.isBulk(fixed)) {
            stock.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(weight)));
            stock.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {
            stock.append(NumberUtils.toStringDecimal(qty));
            stock.append("件");
            stock.append("/");
            stock.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(weight)));
            stock.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return stock;
    }

    /**
     * Same layout as getCheckBeforeStockAttr, but built from checkNumber and the counted
     * quantities. In the mixed case, count件 is followed directly by the weight, with no "/"
     * between them.
     */
    public static StringBuilder getCheckStockAttr(String fixed, String checkQty, String checkWeight, List<ProductMultiUnitItemEntity> unitList) {
        StringBuilder stock = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(fixed)) {
            for (int i = 0; i < unitList.size(); i++) {
                ProductMultiUnitItemEntity entity = unitList.get(i);
                stock.append(NumberUtils.toStringDecimal(entity.getCheckNumber()));
                stock.append(entity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(fixed)) {
            stock.append(NumberUtils.toStringDecimal(checkQty));
            stock.append("件");
        } else if (TransformUtil.INSTANCE.isBulk(fixed)) {
            stock.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkWeight)));
            stock.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {
            stock.append(NumberUtils.toStringDecimal(checkQty));
            stock.append("件");
            stock.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkWeight)));
            stock.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return stock;
    }

    /**
     * Shows counted minus recorded quantity for each unit, or after minus before for count and
     * converted weight. Losses therefore appear as negative numbers; e.g. before 10 and after 8
     * pieces gives -2 before formatting, followed by 件.
     */
    public static StringBuilder getCheckBalanceStockAttr(String fixed, String beforeQty, String afterQty, String beforeWeight, String afterWeight, List<ProductMultiUnitItemEntity> unitList) {
        StringBuilder stock = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(fixed)) {
            for (int i = 0; i < unitList.size(); i++) {
                ProductMultiUnitItemEntity entity = unitList.get(i);
                stock.append(NumberUtils.toStringDecimal(NumberUtils.sub(toDouble(entity.getCheckNumber()), toDouble(entity.getNumber()))));
                stock.append(entity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(fixed)) {
            stock.append(NumberUtils.toStringDecimal(NumberUtils.sub(toDouble(afterQty), toDouble(beforeQty))));
            stock.append("件");
        } else if (TransformUtil.INSTANCE.isBulk(fixed)) {
            stock.append(NumberUtils.toStringDecimal(NumberUtils.sub(toDouble(UnitUtils.INSTANCE.getWeightWithUnit(afterWeight)), toDouble(UnitUtils.INSTANCE.getWeightWithUnit(beforeWeight)))));
            stock.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {
            double checkQty = NumberUtils.sub(toDouble(afterQty), toDouble(beforeQty));
            double checkWeight = NumberUtils.sub(toDouble(UnitUtils.INSTANCE.getWeightWithUnit(afterWeight)), toDouble(UnitUtils.INSTANCE.getWeightWithUnit(beforeWeight)));
            stock.append(NumberUtils.toStringDecimal(checkQty));
            stock.append("件");
            stock.append(NumberUtils.toStringDecimal(checkWeight));
            stock.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return stock;
    }

    public static double getCheckBalanceStockAmount(String fixed, String beforeQty, String afterQty, String beforeWeight, String afterWeight, String price, List<ProductMultiUnitItemEntity> unitList) {
        double amount = 0;
        double checkAmount;
        double beforeAmount;
        // Multi-unit: each unit's counted and recorded numbers are divided by its relationMaster
        // to convert them to master units, and the differences are summed. The sum is taken to 2
        // digits and multiplied by the first unit's cost price, which the loop reassigns on every
        // pass. Example: unit A (relationMaster 1) counted 5 and recorded 3 gives 2; unit B
        // (relationMaster 10) counted 20 and recorded 30 gives -1. The balance of 1 at cost 8
        // gives 8.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(fixed)) {
            double balanceQty = 0;
            double checkPrice = 0;
            for (int i = 0; i < unitList.size(); i++) {
                ProductMultiUnitItemEntity entity = unitList.get(i);
                double checkQty = NumberUtils.div(toDouble(entity.getCheckNumber()), toDouble(entity.getRelationMaster()));
                double originQty = NumberUtils.div(toDouble(entity.getNumber()), toDouble(entity.getRelationMaster()));
                checkPrice = toDouble(unitList.get(0).getCostPrice());
                balanceQty += NumberUtils.sub(checkQty, originQty);
            }
            amount = NumberUtils.mul(NumberUtils.toDouble(balanceQty, 2), checkPrice);
        } else if (TransformUtil.INSTANCE.isFixed(fixed)) {
            // Fixed: (after count × price) minus (before count × price), both using the same price
            // string.
            checkAmount = NumberUtils.mul(toDouble(afterQty), toDouble(price));
            beforeAmount = NumberUtils.mul(toDouble(beforeQty), toDouble(price));
            amount = NumberUtils.sub(checkAmount, beforeAmount);
        } else if (TransformUtil.INSTANCE.isBulk(fixed)) {
            // Bulk and the remaining types: the counted weight is multiplied by the price as
            // given. The recorded weight and the price are first passed through UnitUtils
            // (getWeightWithUnit, and getPriceWithUnit with false) before they are multiplied.
            checkAmount = NumberUtils.mul(toDouble(afterWeight), toDouble(price));
            beforeAmount = NumberUtils.mul(toDouble(UnitUtils.INSTANCE.getWeightWithUnit(beforeWeight)), toDouble(UnitUtils.INSTANCE.getPriceWithUnit(false, price)));
            amount = NumberUtils.sub(checkAmount, beforeAmount);
        } else {
            checkAmount = NumberUtils.mul(toDouble(afterWeight), toDouble(price));
            beforeAmount = NumberUtils.mul(toDouble(UnitUtils.INSTANCE.getWeightWithUnit(beforeWeight)), toDouble(UnitUtils.INSTANCE.getPriceWithUnit(false, price)));
            amount = NumberUtils.sub(checkAmount, beforeAmount);
        }
        return NumberUtils.toDouble(amount, 2);
    }

    /**
     * Steps the number in the field up or down by 1 and writes it back through toStringDecimal. A
     * decrease is clamped at 0, so the value never goes negative; e.g. 0.5 minus 1 becomes 0.
     * Increases have no upper bound here.
     */
    public static void calculationNumber(EditText editText, boolean isAdd) {
        double number = toDouble(editText);
        if (isAdd) {
            number += 1;
        } else {
            number -= 1;
            if (number <= 0) {
                number = 0;
            }
        }
        editText.setText(toStringDecimal(number));
    }

    /**
     * Copies a fixed subset of fields (ids, batch, type flags, quantities, tare, price, amount,
     * commission fields, settle price and remark) into new GoodsItem objects. Every other field
     * keeps the GoodsItem default, and the source items are not modified by this loop.
     */
    public static ArrayList<GoodsItem> getSaveOrderProductList(List<GoodsItem> goodList) {
        ArrayList<GoodsItem> erpList = new ArrayList<>();
        erpList.clear();
        for (GoodsItem item : goodList) {
            GoodsItem goodsItem = new GoodsItem();
            goodsItem.setId(item.getId());
            goodsItem.setProductId(item.getProductId());
            goodsItem.setAgentSellId(item.getAgentSellId());
            goodsItem.setBatchNumber(item.getBatchNumber());
            goodsItem.setFixed(item.isFixed());
            goodsItem.setFixedWeight(item.getFixedWeight());
            goodsItem.setBatchSell(item.isBatchSell());
            goodsItem.setIfSell(item.getIfSell());
            goodsItem.setPackageValue(item.getPackageValue());
            goodsItem.setWeight(item.getWeight());
            goodsItem.setTare(item.getTare());
            goodsItem.setPrice(item.getPrice());
            goodsItem.setAmount(item.getAmount());
            goodsItem.setCustomCommission(item.getCustomCommission());
            goodsItem.setCustomCommissionUnit(item.getCustomCommissionUnit());
            goodsItem.setCustomCommissionUnitPrice(item.getCustomCommissionUnitPrice());
            goodsItem.setSellCommission(item.getSellCommission());
            goodsItem.setSettlePrice(item.getSettlePrice());
            goodsItem.setRemark(item.getRemark());
            erpList.add(goodsItem);
        }
        return erpList;
    }

    /**
     * Reports no stock when the quantity that matters for the product's type is not positive.
     * Multi-unit needs packageValue, firstNumber and secondNumber all at or below 0. Fixed uses
     * the integer packageValue, and bulk and calibration use weight. A type code that none of the
     * four checks accepts returns false.
     */
    public static boolean checkProductNoStock(Stock stock) {
        if ((TransformUtil.INSTANCE.isFixedMultiUnit(stock.isFixed()) && toDouble(stock.getPackageValue()) <= 0 && toDouble(stock.getFirstNumber()) <= 0 && toDouble(stock.getSecondNumber()) <= 0)
                || (TransformUtil.INSTANCE.isFixed(stock.isFixed()) && toInt(stock.getPackageValue()) <= 0)
                || (TransformUtil.INSTANCE.isBulk(stock.isFixed()) && toDouble(stock.getWeight()) <= 0)
                || (TransformUtil.INSTANCE.isCalibration(stock.isFixed()) && toDouble(stock.getWeight()) <= 0)) {
            return true;
        }
        return false;
    }

    // 键盘输入销售数据校验
    public static boolean checkDataKeyBoard(GoodsItem goodsItem, boolean isOutStock) {
        // Checks run in order, and the first failure shows a toast and returns false. A fixed line
        // must have a positive integer count, and the price may be zero but not negative.
        if (goodsItem.isFix() && toInt(goodsItem.getPackageValue()) <= 0) {
            ToastUtils.showShort("件数不能为0");
            return false;
        }
        if (toDouble(goodsItem.getPrice()) < 0) {
            ToastUtils.showShort("价格不能为负数");
            return false;
        }
        // When the shop setting getNoBatchCancelStock is "1", every stock-limit check below is
        // bypassed. Passing isOutStock as true skips them as well.
        ShopSetEntity shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity.class);
        boolean isOutProductNoStock = "1".equals(shopSet.getNoBatchCancelStock());
        if (!isOutStock) {
            // Because && binds tighter than ||, this branch runs when the line is fixed, or when
            // it is neither batch-sell "1" nor under goods FIFO. It checks the count, and for
            // non-fixed lines also the net weight (weight minus tare). Otherwise only one limit
            // applies: the count if a positive count was entered, else the net weight.
            if (!"1".equals(goodsItem.isBatchSell()) && !SalesSettingsUtils.Companion.isGoodsFifo() || goodsItem.isFix()) {
                // 批次不固定售卖或者商品固定售卖
                if (toInt(goodsItem.getPackageValue()) > goodsItem.getMaxPackageValue() && !isOutProductNoStock) {
                    ToastUtils.showShort(String.format("最多%s件", goodsItem.getMaxPackageValue()));
                    return false;
                }
                if (!goodsItem.isFix() && toDouble(goodsItem.getWeight()) - toDouble(goodsItem.getTare()) > goodsItem.getMaxWeight() && !isOutProductNoStock) {
                    ToastUtils.showShort(String.format("最多%s%s", goodsItem.getMaxWeightWithUnit(), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                    return false;
                }
            } else {
                // 商品先进先出 or 批次固定
                if (toInt(goodsItem.getPackageValue()) > 0) {
                    // 若填件数
                    if (toInt(goodsItem.getPackageValue()) > goodsItem.getMaxPackageValue() && !isOutProductNoStock) {
                        ToastUtils.showShort(String.format("最多%s件", goodsItem.getMaxPackageValue()));
                        return false;
                    }
                } else {
                    // 若填毛重
                    if (!goodsItem.isFix() && toDouble(goodsItem.getWeight()) - toDouble(goodsItem.getTare()) > goodsItem.getMaxWeight()
                            && !isOutProductNoStock) {
                        ToastUtils.showShort(String.format("最多%s%s", goodsItem.getMaxWeightWithUnit(), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // 键盘输入销售数据校验（多计量）
    public static boolean checkDataKeyBoard(GoodsItem goodsItem, String unitName, boolean isOutStock) {
        if (toDouble(goodsItem.getPackageValue()) <= 0) {
            ToastUtils.showShort("数量不能为0");
            return false;
        }

        if (toDouble(goodsItem.getPrice()) < 0) {
            ToastUtils.showShort("价格不能为负数");
            return false;
        }
        if (!isOutStock) {
            // The last entry in unitList is the reference unit, and the maximum stock is expressed
            // in it. It is the master count × relationMaster plus the leftover stock. With three
            // units, firstNumber is scaled by relationValue and secondNumber is added; with two
            // units, firstNumber is added directly. Example with two units: maxPackageValue 3,
            // relationMaster 10 and firstNumber 4 give 34.
            ProductMultiUnitItemEntity unitEntity = goodsItem.getUnitList().get(goodsItem.getUnitList().size() - 1);
            double maxStock = NumberUtils.mul(toDouble(goodsItem.getMaxPackageValue()), toDouble(unitEntity.getRelationMaster()));
            if (goodsItem.getUnitList().size() > 2) {
                // 第三单位
                maxStock = maxStock + NumberUtils.mul(toDouble(goodsItem.getFirstNumber()), toDouble(unitEntity.getRelationValue())) + toDouble(goodsItem.getSecondNumber());
            } else {
                // 第二单位
                maxStock += toDouble(goodsItem.getFirstNumber());
            }
            double number;
            // The entered quantity is converted to the same reference unit. Level "1" multiplies
            // it by relationMaster, the reference unit's own level is used as is, and any other
            // level multiplies it by relationValue. For example, 3 at level "1" with
            // relationMaster 10 becomes 30.
            if ("1".equals(goodsItem.getUnitLevel())) {
                number = NumberUtils.mul(toDouble(goodsItem.getPackageValue()), toDouble(unitEntity.getRelationMaster()));
            } else if (unitEntity.getLevel().equals(goodsItem.getUnitLevel())) {
                number = toDouble(goodsItem.getPackageValue());
            } else {
                number = NumberUtils.mul(toDouble(goodsItem.getPackageValue()), toDouble(unitEntity.getRelationValue()));
            }

            ShopSetEntity shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity.class);
            boolean isOutProductNoStock = "1".equals(shopSet.getNoBatchCancelStock());

            // When the limit is exceeded, it is converted back into the entered unit for the
            // toast. For example, 34 with relationMaster 10 is shown as 3.4 before formatting when
            // the level is "1".
            if (number > maxStock && !isOutProductNoStock) {
                if ("1".equals(goodsItem.getUnitLevel())) {
                    maxStock = NumberUtils.div(maxStock, unitEntity.getRelationMaster());
                } else if (!unitEntity.getLevel().equals(goodsItem.getUnitLevel())) {
                    maxStock = NumberUtils.div(maxStock, unitEntity.getRelationValue());
                }
                ToastUtils.showShort(String.format("最多%s%s", toStringDecimal(maxStock), unitName));
                return false;
            }
        }
        return true;
    }

    public static SalesOrderParams buildSalesOrder(String type, GoodsItem goodsItem, boolean isMultiAccount,
                                            List<Account> payTypeChooseList, Account currentAccount, Customer customer) {
        // Builds the request for one goods item. The customer id defaults to "0" when empty, and
        // the warehouse and trade date come from SpUtils. The item is wrapped both as a
        // GoodItemParams product and in a one-element list that drives the totals below.
        SalesOrderParams params = new SalesOrderParams();
        params.setState(type);
        if (TextUtils.isEmpty(customer.getCustomId())) {
            params.setCustomId("0");
        } else {
            params.setCustomId(customer.getCustomId());
        }
        params.setWarehouseId(SpUtils.getString("sp_global_warehouse_id"));
        params.setTdate(SpUtils.getString("sp_tdate"));
        ArrayList<GoodsItem> goodsList = new ArrayList<>();
        goodsList.add(goodsItem);
        GoodItemParams itemParams = new GoodItemParams();
        itemParams.init(goodsItem);
        params.getProducts().add(itemParams);
        params.setRoundingType(SystemSettingsUtils.INSTANCE.getRoundingType());
        params.setRoundingMethod(SystemSettingsUtils.INSTANCE.getRoundingMethod());
        params.setPrecision(SystemSettingsUtils.INSTANCE.getPrecision());
        // originalGoodsTotal is the raw goods sum, and originalTotal is the same sum after global
        // rounding.
        double amount = GoodUtil.getGoodsTotalPrice(goodsList);
        params.setOriginalGoodsTotal(NumberUtils.toString(amount));
        String totalAmount = NumberUtils.toString(GoodUtil.getTotalAmount(goodsList));
        params.setOriginalTotal(totalAmount);
        ShopSetEntity shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity.class);
        boolean isShowFee = "1".equals(shopSet.isShowSellFee());

        double feeTotal = 0;
        // Multi-account: fees are summed over all accounts, and receivedAmount becomes the sum of
        // the account prices, replacing the goods amount. Each account's serviceAmount is filled
        // only when the shop shows sell fees. An empty account list leaves chooseList unset and
        // receivedAmount at 0.
        if (isMultiAccount) {
            params.setMoreAccountFlag("1");
            List<Choose> orderChooseList = new ArrayList<>();
            for (Account account : payTypeChooseList) {
                feeTotal = NumberUtils.add(feeTotal, NumberUtils.toString(account.getServiceAmount()));
                Choose bean = new Choose();
                bean.setAccountId(account.getAccountId());
                bean.setPrice(account.getPrice());
                if (isShowFee) {
                    bean.setServiceAmount(NumberUtils.toStringDecimal(account.getServiceAmount()));
                }
                orderChooseList.add(bean);
            }
            if (!orderChooseList.isEmpty()) {
                params.setChooseList(orderChooseList);
            }
            amount = 0;
            for (Choose bean : orderChooseList) {
                amount += NumberUtils.toDouble(bean.getPrice());
            }
            params.setReceivedAmount(NumberUtils.toString(amount));
        } else {
            params.setMoreAccountFlag("0");
            // Single account: the fee is a percentage of the rounded total. A "credit" account
            // gets an empty receivedAmount and no chooseList, while any other account receives the
            // full rounded total as a single Choose entry. With currentAccount null, only the flag
            // is set and the fee stays 0.
            if (currentAccount != null) {
                feeTotal = GoodUtil.getSaleAccountFee(NumberUtils.toString(GoodUtil.getTotalAmount(goodsList)), currentAccount.getFee());
                params.setAccountTypeId(currentAccount.getAccountTypeId());
                // 如果是赊账
                if ("credit".equals(currentAccount.getAccountTypeId())) {
                    params.setAccountId(currentAccount.getAccountId());
                    params.setReceivedAmount("");
                } else {
                    params.setAccountId(currentAccount.getAccountId());
                    params.setReceivedAmount(GoodUtil.getTotalAmount(goodsList).toString());
                    List<Choose> chooseList = new ArrayList<>();
                    Choose bean = new Choose();
                    bean.setAccountId(currentAccount.getAccountId());
                    bean.setPrice(params.getReceivedAmount());
                    chooseList.add(bean);
                    params.setChooseList(chooseList);
                }
            }
        }
        // The total fee is written only when fee display is on, and in that case it may be 0.
        if (isShowFee) {
            params.setTotalServiceAmount(NumberUtils.toStringDecimal(feeTotal));
        }
        // The editable-subtotal, goods FIFO and batch FIFO flags mirror the sales settings as "1"
        // or "0". Discount type and value are always "0", and pay type is always "9".
        params.setIfCanEditAmount(SalesSettingsUtils.Companion.isSubtotalsModified() ? "1" : "0");
        if (SalesSettingsUtils.Companion.isGoodsFifo()){
            params.setFifo("1");
        }else{
            params.setFifo("0");
        }
        if (SalesSettingsUtils.Companion.isBatchFifo()){
            params.setBatchFifo("1");
        }else{
            params.setBatchFifo("0");
        }
        params.setDiscountType("0");
        params.setDiscountValue("0");
        params.setPayType("9");
        return params;
    }

    public static boolean isBeyond(EditText editText) {
        // Returns true when the field's number lies within ±9.999999999999E10, bounds included.
        return toDouble(editText) <= 9.999999999999E10 && NumberUtils.toDouble(editText) >= -9.999999999999E10;
    }

    public static boolean isBeyond(TextView textView) {
        // Same inclusive range check, applied to a TextView's number.
        return toDouble(textView) <= 9.999999999999E10 && NumberUtils.toDouble(textView) >= -9.999999999999E10;
    }

    public static double getSaleAccountFee(String feeStr, String feePercent) {
        // Fee = amount × percent / 100, then passed through UnitUtils.getSaleFeeTotalAmount. For
        // example, a total of 200 at fee 0.6 gives 1.2 before that final step.
        double money = NumberUtils.mul(NumberUtils.toString(feeStr), (NumberUtils.toString(feePercent)));
        money = NumberUtils.div(money, 100);
        return UnitUtils.INSTANCE.getSaleFeeTotalAmount(money);
    }

    public static int getDigits(int decimal) {
        int digits;
        // Maps 0 to 2, 1 to 1, and any other value, including negatives, to 0.
        if (decimal == 0) {
            digits = 2;
        } else if (decimal == 1) {
            digits = 1;
        } else {
            digits = 0;
        }
        return digits;
    }

    public static boolean isBeyond(double maxWeight) {
        // Same inclusive ±9.999999999999E10 range check, applied to a plain number.
        return maxWeight <= 9.999999999999E10 && maxWeight >= -9.999999999999E10;
    }
}
