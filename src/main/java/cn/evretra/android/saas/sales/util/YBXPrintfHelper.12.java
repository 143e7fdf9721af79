package cn.evretra.android.saas.sales.util;
import android.text.TextUtils;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.BuyReturnDetail;
import cn.evretra.android.saas.sales.entity.CustomerDoc;
import cn.evretra.android.saas.sales.entity.CustomerDocProductEntity;
import cn.evretra.android.saas.sales.entity.GoodsBuyReturnItem;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail;
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class YBXPrintfHelper {

    /**
     * These command arrays are static and shared by every print call. Writing into them would
     * change the output of all later receipts.
     */
    public final static byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public final static byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);

    public final static byte[] center = ESCUtil.alignCenter();
    public final static byte[] left = ESCUtil.alignLeft();
    public final static byte[] right = ESCUtil.alignRight();

    public final static byte[] nextLine =  ESCUtil.nextLine(1);
    public final static byte[] nextLine_2 = ESCUtil.nextLine(2);

    /**
     * 打印采购退货单
     */
    public static byte[] printPurchaseReturnOrder(BuyReturnDetail detail) {

        try {

            // Each call builds its own buffer and PrintUtils instance, so separate print jobs do
            // not share state.
            ByteHelper bytehelper = new ByteHelper();
            PrintUtils utils = new PrintUtils();


            // 公司名+采购退货单
            bytehelper.append(fontSize_large_17, center);
            // SpUtils.getString supplies the company name stored in preferences. The title is this
            // stored name followed by the document type.
            bytehelper.append(SpUtils.getString("sp_company_name") + "采购退货单");
            bytehelper.append(nextLine);

            List<String> leftDetail = new ArrayList<>();

            bytehelper.append(fontSize,left);

            // left detail
            if(TextUtils.isEmpty(detail.getBatchNumber())){
                leftDetail.add(String.format("供应商：%s", detail.getSupplierName()));
            }else{
                leftDetail.add(String.format("批次号：%s", detail.getBatchNumber()));
                leftDetail.add(String.format("供应商：%s", detail.getSupplierName()));
            }
            leftDetail.add(String.format("采购员：%s", detail.getBuyUserName()));
            leftDetail.add(String.format("门店：%s", SpUtils.getString("sp_shop_name")));
            leftDetail.add(String.format("日期：%s", detail.getTdate()));
            leftDetail.add(String.format("订单号：%s", detail.getOrderNo()));

            // The list always holds five or six entries, so indexes 0 and 1 exist. Entries print
            // two per line in the order they were added. With a batch number there are six entries
            // and three full pairs. Without one there are five entries, so the date shares a line
            // with the shop and the order number prints alone at line 81.
            bytehelper.append(utils.append(leftDetail.get(0), leftDetail.get(1)));

            // The list never has fewer than five entries, so this test always passes. It keeps the
            // pairing logic correct if header entries are removed later.
            if(leftDetail.size() > 2) {
                if (leftDetail.size() == 3) {
                    bytehelper.append(leftDetail.get(2));
                    bytehelper.append(nextLine);
                } else {
                    bytehelper.append(utils.append(leftDetail.get(2), leftDetail.get(3)));
                }
            }

            // An odd count leaves the last entry unpaired, so it is printed alone with its own
            // line feed. A pair gets its line break from utils.append.
            if(leftDetail.size() > 4) {
                if (leftDetail.size() == 5) {
                    bytehelper.append(leftDetail.get(4));
                    bytehelper.append(nextLine);
                } else {
                    bytehelper.append(utils.append(leftDetail.get(4), leftDetail.get(5)));
                }
            }

            // Separators are printed centered, and the alignment is reset to left before the
            // following content.
            bytehelper.append(fontSize, center);

            bytehelper.append("------------------------------------------------");
            bytehelper.append(nextLine);

            bytehelper.append(fontSize, left);

            if (detail.getProducts() != null && detail.getProducts().size() > 0) {

                // The three column titles line up with the three values passed to YBXappend for
                // each item below.
                bytehelper.append(utils.YBXappend("数量", "重量", "退款金额"));

                double allWeight = 0;
                for (GoodsBuyReturnItem item : detail.getProducts()) {
                    bytehelper.append(item.getName());
                    bytehelper.append(nextLine);
                    String countPrice = "";
                    String countWeight = "";
                    // Branch order matters. Multi-unit is tested before the plain fixed and bulk
                    // checks. Anything matching none of them falls to the last branch, which
                    // prints both a piece count and a weight.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())){
                        countPrice = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
                        countWeight = "-";
                    }else if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())){
                        countPrice = "-";
                        countWeight = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        allWeight += NumberUtils.toDouble(item.getWeightWithUnit());
                    }else if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                        countPrice = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                        countWeight = "-";
                    }
                    else{
                        countPrice = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                        countWeight = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        allWeight += NumberUtils.toDouble(item.getWeightWithUnit());
                    }
                    bytehelper.append(utils.YBXappend(
                            countPrice,
                            countWeight,
                            NumberUtils.toStringDecimal(item.getAmount())));
                }

                bytehelper.append(fontSize, center);
                bytehelper.append("------------------------------------------------");
                bytehelper.append(nextLine);
                bytehelper.append(fontSize, left);

                // Only bulk items and the final catch-all branch add to allWeight. When no item
                // carried weight, the weight part is left out of the totals line instead of
                // printing "/0" with a unit.
                if (allWeight == 0){
                    bytehelper.append(utils.appendAverage(
                            String.format("合计  %s种  %s件", detail.getProducts().size(), NumberUtils.toStringDecimal(detail.getTotalPackage())),
                            NumberUtils.toStringDecimal(detail.getTotalAmount())
                    ));
                }else{
                    bytehelper.append(utils.appendAverage(
                            String.format("合计  %s种  %s件/%s%s", detail.getProducts().size(), NumberUtils.toStringDecimal(detail.getTotalPackage()), NumberUtils.toStringDecimal(allWeight), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                            NumberUtils.toStringDecimal(detail.getTotalAmount())
                    ));
                }
                bytehelper.append(fontSize, center);
                bytehelper.append("------------------------------------------------");
                bytehelper.append(nextLine);

            }

            bytehelper.append(fontSize_large_17, right);
            bytehelper.append(String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(detail.getReceivedAmount())));
            bytehelper.append(nextLine);
            bytehelper.append(fontSize,left);
            bytehelper.append(String.format("付款方式: %s", (NumberUtils.toDouble(detail.getOwedAmount())==NumberUtils.toDouble(detail.getTotalAmount()) ? "赊账" : (NumberUtils.toDouble(detail.getOwedAmount())>0 ? String.format("%s(%s)", detail.getAccountName(), NumberUtils.toStringDecimal(detail.getReceivedAmount())) + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(detail.getOwedAmount())) : String.format("%s(%s)", detail.getAccountName(), NumberUtils.toStringDecimal(detail.getReceivedAmount())))) ));
            bytehelper.append(nextLine);
            bytehelper.append(fontSize, center);
            bytehelper.append("------------------------------------------------");
            bytehelper.append(nextLine);

            bytehelper.append(fontSize, left);
            bytehelper.append(String.format("备注: %s", detail.getNote()));

            // The trailing feeds push the printed text past the tear-off edge.
            bytehelper.append(nextLine_2);
            bytehelper.append(nextLine_2);
            return bytehelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打印拆卸单
     */
    public static byte[] printSplitOrder(SplitOrderDetail detail) {

        try {

            ByteHelper bytehelper = new ByteHelper();
            PrintUtils utils = new PrintUtils();


            // 公司名+拆卸单
            bytehelper.append(fontSize_large_17, center);
            bytehelper.append(SpUtils.getString("sp_company_name") + "拆卸单");
            bytehelper.append(nextLine);

            bytehelper.append(fontSize,left);

            // left detail
            bytehelper.append(utils.append(
                    String.format("日期：%s", detail.getTdate()),
                    String.format("制单人：%s", detail.getCreateUserName())));

            bytehelper.append(String.format("订单号：%s", detail.getOrderNo()));
            bytehelper.append(nextLine);
            bytehelper.append(fontSize, center);
            bytehelper.append("------------------------------------------------");
            bytehelper.append(nextLine);

            // Sections with a null or empty product list are skipped entirely, including their
            // separators.
            if(detail.getOriginalProducts() != null && detail.getOriginalProducts().size() > 0){
                bytehelper.append(fontSize, left);
                bytehelper.append("原件：");
                bytehelper.append(nextLine);
                for (SplitSelectedGoods goods : detail.getOriginalProducts()) {
                    // Each original product line pairs its name with its batch number. Warehouse,
                    // price, quantity and amount follow on two paired lines.
                    bytehelper.append(utils.appendAverage(goods.getName(), goods.getBatchNumber()));

                    String countPrice = "";
                    String countUnit = "";
                    String weightUnit = "";
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                        countPrice = NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                        countUnit = goods.getCostPrice();
                        weightUnit = goods.getUnitName();
                    } else if(TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {

                        // For bulk and mixed items, the price goes through UnitUtils, so the
                        // printed price matches the configured weight unit. Fixed and multi-unit
                        // items print the raw cost price.
                        countUnit = UnitUtils.INSTANCE.getPriceWithUnit(goods.getCostPrice());
                        weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        countPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())){
                        countPrice = NumberUtils.toStringDecimal(goods.getPackageValue()) + "件";
                        countUnit = goods.getCostPrice();
                        weightUnit = "件";
                    }else {

                        countUnit = UnitUtils.INSTANCE.getPriceWithUnit(goods.getCostPrice());
                        weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        // Mixed items print count and weight run together, as the piece count,
                        // then "件", then the weight and its unit.
                        countPrice = NumberUtils.toStringDecimal(goods.getPackageValue()) + "件" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }


                    bytehelper.append(utils.append(
                            String.format("出库仓：%s", goods.getWarehouseName()),
                            String.format("单价：%s元/%s", NumberUtils.toStringDecimal(countUnit), weightUnit)));

                    bytehelper.append(utils.append(
                            String.format("数量：%s", countPrice),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(goods.getTotalCostAmount()))));

                }

                bytehelper.append(fontSize, center);
                bytehelper.append("------------------------------------------------");
                bytehelper.append(nextLine);

            }

            if(detail.getDeriveProducts() != null && detail.getDeriveProducts().size() > 0) {
                double allPrice = 0;
                double allWeight = 0;
                double allPackage = 0;


                bytehelper.append(fontSize, left);
                // The batch number of the first derived product serves as the header for the whole
                // derived section. Per-item batch numbers are not printed here.
                bytehelper.append(utils.appendAverage("子件：", detail.getDeriveProducts().get(0).getBatchNumber()));
                for (SplitSelectedGoods goods : detail.getDeriveProducts()) {
                    bytehelper.append(goods.getName());
                    bytehelper.append(nextLine);

                    // The cost amount is summed for every derived item whatever its type. The
                    // printed derived total is therefore independent of the branches below.
                    allPrice += NumberUtils.toDouble(goods.getTotalCostAmount());

                    String countPrice = "";
                    String countUnit = "";
                    String weightUnit = "";
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                        countPrice = NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                        countUnit = goods.getCostPrice();
                        weightUnit = goods.getUnitName();

                        // 按所选单位与主单位的换算关系折算件数
                        for (ProductMultiUnitItemEntity unitItemEntity : goods.getUnitList()) {
                            if (Objects.requireNonNull(unitItemEntity.getLevel()).equals(goods.getUnitLevel())) {
                                // Converts the quantity in the selected unit into master-unit
                                // pieces by dividing by that unit's relation to the master unit.
                                // For example, 6 of a unit whose relation is 12 adds 0.5 to
                                // allPackage. requireNonNull throws a NullPointerException when a
                                // unit level is null. This method only catches
                                // UnsupportedEncodingException, so that exception propagates to
                                // the caller.
                                allPackage += NumberUtils.toDouble(goods.getPackageValue()) / NumberUtils.toDouble(unitItemEntity.getRelationMaster());
                            }
                        }
                        // 如果是称重
                    }
                    else if(TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                        weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        countUnit = UnitUtils.INSTANCE.getPriceWithUnit(goods.getCostPrice());
                        countPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        allWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight()));
                    } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())){
                        countPrice = NumberUtils.toStringDecimal(goods.getPackageValue()) + "件";
                        countUnit = goods.getCostPrice();
                        weightUnit = "件";
                        allPackage += NumberUtils.toDouble(goods.getPackageValue());
                    }else {
                        weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        countUnit = UnitUtils.INSTANCE.getPriceWithUnit(goods.getCostPrice());
                        countPrice = NumberUtils.toStringDecimal(goods.getPackageValue()) + "件" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        allWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight()));
                        allPackage += NumberUtils.toDouble(goods.getPackageValue());
                    }


                    bytehelper.append(utils.append(
                            String.format("入库仓：%s", goods.getWarehouseName()),
                            String.format("单价：%s元/%s", NumberUtils.toStringDecimal(countUnit), weightUnit)));

                    bytehelper.append(utils.append(
                            String.format("数量：%s", countPrice),
                            String.format("金额：%s元", NumberUtils.toStringDecimal(goods.getTotalCostAmount()))));
                }
                bytehelper.append(fontSize, center);
                bytehelper.append("------------------------------------------------");
                bytehelper.append(nextLine);

                bytehelper.append(fontSize,left);

                // Zero total weight means only fixed or multi-unit items were derived, so the
                // summary shows piece count and price only.
                if(allWeight == 0){
                    bytehelper.append(utils.appendAverage(String.format("子件合计  %s种  %s件", detail.getDeriveProducts().size(), NumberUtils.toStringDecimal(allPackage)), NumberUtils.toStringDecimal(allPrice) + "元"));
                }else{
                    bytehelper.append(utils.appendAverage(String.format("子件合计  %s种  %s件/%s%s", detail.getDeriveProducts().size(), NumberUtils.toStringDecimal(allPackage), NumberUtils.toStringDecimal(allWeight), SystemSettingsUtils.INSTANCE.getWeightUnit()), NumberUtils.toStringDecimal(allPrice) + "元"));
                }

                bytehelper.append(fontSize, center);
                bytehelper.append("------------------------------------------------");
                bytehelper.append(nextLine);
            }

            bytehelper.append(fontSize, left);
            bytehelper.append(String.format("备注: %s", detail.getNote()));

            bytehelper.append(nextLine_2);
            bytehelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));

            bytehelper.append(nextLine_2);
            bytehelper.append(nextLine_2);
            return bytehelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打印客户对账单
     */
    public static byte[] printCustomerLog(ArrayList<CustomerDoc> entityList, String customerName) {

        try {

            ByteHelper bytehelper = new ByteHelper();
            PrintUtils utils = new PrintUtils();


            // 公司名+客户对账单
            bytehelper.append(fontSize_large_17, center);
            bytehelper.append(String.format("%s%s", SpUtils.getString("sp_company_name"), "-客户对账单"));
            bytehelper.append(nextLine);

            bytehelper.append(fontSize,left);

            // left detail
            bytehelper.append(String.format("客户：%s", customerName));
            bytehelper.append(nextLine);

            bytehelper.append(utils.append(
                    String.format("门店：%s", SpUtils.getString("sp_shop_name")),
                    String.format("制单人：%s", SpUtils.getString("sp_user_name"))));

            long time = System.currentTimeMillis();
            // This prints the time of printing, not the date of any listed entry. A new formatter
            // is created on each call, so no formatter instance is shared between threads.
            bytehelper.append(String.format("日期：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time))));
            bytehelper.append(nextLine);
            bytehelper.append("------------------------------------------------");
            bytehelper.append(nextLine);


            // This count includes the opening-balance entry when one is present.
            bytehelper.append(String.format("共%s笔欠款", entityList.size()));
            bytehelper.append(nextLine);

            // Owed amounts from every entry are summed, including the opening-balance entry with
            // id "0". The printed total therefore matches the count shown on line 371.
            double catOwedAmount = 0d;
            for(CustomerDoc entity:entityList){
                catOwedAmount += NumberUtils.toDouble(entity.getOwedAmount());
            }
            bytehelper.append(fontSize_large_17, right);
            bytehelper.append(String.format("合计欠款金额：%s", NumberUtils.toStringDecimal(catOwedAmount)));
            bytehelper.append(nextLine);

            bytehelper.append(fontSize,left);
            bytehelper.append("------------------------------------------------");
            bytehelper.append(nextLine);

            for(CustomerDoc entity:entityList){

                // The entry with id "0" is the opening balance. It prints only a label and its
                // owed amount, and its products are never listed.
                if("0".equals(entity.getId())){
                    bytehelper.append(utils.append("期初", String.format("欠款：%s", NumberUtils.toStringDecimal(entity.getOwedAmount()))));
                    bytehelper.append(nextLine);
                    continue;
                }else{


                    bytehelper.append(utils.append(
                            String.format("%s  %s", entity.getTdate(), entity.getDealTypeName()),
                            String.format("欠款：%s", NumberUtils.toStringDecimal(entity.getOwedAmount()))));
                    if(entity.getProducts() != null && !entity.getProducts().isEmpty()){
                        for(CustomerDocProductEntity productItem:entity.getProducts()){

                            String countPrice = "";
                            String countUnit = "";
                            // Deposit-return products print name, quantity and amount on one
                            // three-column line, then skip the per-product name and price lines
                            // below. The quantity is the raw package value, not formatted by
                            // NumberUtils.
                            if(OrderJumpUtils.INSTANCE.getDEAL_TYPE_DEPOSIT_RETURN().equals(entity.getDealTypeId())){

                                countPrice = String.format("%s%s", productItem.getPackageValue(), productItem.getPackageUnitName());

                                bytehelper.append(utils.append(
                                        productItem.getName(),
                                        countPrice,
                                        NumberUtils.toStringDecimal(productItem.getAmount())));
                                continue;
                            }else if (TransformUtil.INSTANCE.isFixedMultiUnit(productItem.is_fixed()) || TransformUtil.INSTANCE.isFixed(productItem.is_fixed())) {
                                countPrice = NumberUtils.toStringDecimal(productItem.getPackageValue()) + productItem.getPackageUnitName();

                                countUnit = String.format("%s元/%s", NumberUtils.toStringDecimal(productItem.getPrice()), productItem.getPackageUnitName());
                            } else if(TransformUtil.INSTANCE.isBulk(productItem.is_fixed())) {
                                countPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productItem.getWeight())) + productItem.getOutUnitName();
                                countUnit = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(productItem.getPrice())), productItem.getOutUnitName());
                            } else{
                                countPrice = NumberUtils.toStringDecimal(productItem.getPackageValue()) + productItem.getPackageUnitName() + "/" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productItem.getWeight())) + productItem.getOutUnitName();
                                countUnit = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(productItem.getPrice())), productItem.getOutUnitName());
                            }

                            // The product name prints in the large font. The font is switched back
                            // before the quantity and price line, so it does not affect later
                            // rows.
                            bytehelper.append(fontSize_large_17,left);

                            bytehelper.append(productItem.getName());
                            bytehelper.append(nextLine);

                            bytehelper.append(fontSize,left);

                            bytehelper.append(utils.appendAverage(countPrice, countUnit));
                        }
                    }


                }

                // A blank line separates entries, including after the opening-balance row.
                bytehelper.append(nextLine);
            }

            bytehelper.append("------------------------------------------------");

            bytehelper.append(nextLine_2);
            bytehelper.append(nextLine_2);
            return bytehelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
