package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;

import cn.evretra.android.common.util.DateUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds ESC command byte streams for sales order receipts. The shared command arrays below are
 * created once and appended into every receipt, so they are used as they are and never changed.
 */
public class YBXPrintfHelper {

    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(9);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    /**
     * 组装模板四的销售单打印内容
     */
    public static byte[] printSellTemplateFourth(
            SalesOrder salesOrder,
            SaleOrderPrintSettingAllEntity.PrintSetBean printSet,
            SaleOrderPrintSettingEntity printTemplateSettingOne) {
        try {
            boolean showCustomerName = true;
            String customerNameName = null;
            boolean showTraceNo = true;
            String traceNoName = null;
            boolean showProductBarCode = true;// 是否显示商品条码
            String productBarCodeName = null;// 商品条码自定义名称
            boolean orderNo = true;
            String orderNoName = null;
            boolean showCarNumber = true;
            String carNumberName = null;
            boolean showShopName = true;
            String shopName = null;
            boolean showWarehouse = true;
            String warehouseName = null;
            boolean showPhone = true;
            String phoneName = null;
            boolean showSellUser = true;
            String sellUserName = null;
            boolean showDeliveryUser = true;
            String deliveryUserName = null;
            boolean showDate = true;
            String dateName = null;
            boolean showNote = true;
            String note = null;
            boolean showProductSort = true;
            String productSort = null;
            boolean showBatchNo = true;
            String batchNo = null;
            boolean showOwner = true;
            String owner = null;
            boolean showSourceCode = true;
            String sourceCodeName = null;
            boolean showProductLevel = true;
            String productLevel = null;
            boolean showQuantity = true;
            String quantity = null;
            boolean showNetWeight = true;
            String netWeight = null;
            boolean showPeel = true;
            String peel = null;
            boolean showWeight = true;
            String weight = null;
            boolean showPrice = true;
            String price = null;
            boolean showCommission = true;
            String commission = null;
            boolean showSubtotal = true;
            String subtotal = null;
            boolean showProductTotal = true;
            String productTotalName = null;
            boolean showServiceFee = false;
            String serviceFeeName = null;
            boolean showTotalAmount = true;
            String totalAmount = null;
            boolean showReceived = true;
            String receivedName = null;
            boolean showOwed = true;
            String owedName = null;
            boolean showTotalOwed = true;
            String totalOwedName = null;
            boolean showPayStyle = true;
            String payStyle = null;
            boolean showPrintTime = true;
            String printTimeName = null;
            boolean showPaymentTime = true;
            String paymentTimeName = null;

            // Template entries are matched by their fixed Chinese field name. A name that matches
            // no entry is ignored, and if a name appears twice, the later entry wins. When a field
            // is never matched, it keeps its default show flag and a null label, and String.format
            // prints that label as the text "null".
            if (printTemplateSettingOne != null && printTemplateSettingOne.getDetail() != null) {
                for (SaleOrderPrintSettingEntity.DetailBean bean : printTemplateSettingOne.getDetail()) {
                    if (bean.getSetFieldName().equals("客户")) {
                        showCustomerName = bean.getShowState().equals("1");
                        // An empty custom name falls back to the built-in field name. For example,
                        // if diyFieldName is "" and setFieldName is "客户", the label is "客户". Only
                        // a show state of exactly "1" counts as visible.
                        customerNameName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("流水号")) {
                        showTraceNo = bean.getShowState().equals("1");
                        traceNoName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("条形码")) {
                        showProductBarCode = bean.getShowState().equals("1");
                        productBarCodeName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("订单号")) {
                        orderNo = bean.getShowState().equals("1");
                        orderNoName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("车牌")) {
                        showCarNumber = bean.getShowState().equals("1");
                        carNumberName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("门店")) {
                        showShopName = bean.getShowState().equals("1");
                        shopName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("仓库")) {
                        showWarehouse = bean.getShowState().equals("1");
                        warehouseName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("号码")) {
                        showPhone = bean.getShowState().equals("1");
                        phoneName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("销售员")) {
                        showSellUser = bean.getShowState().equals("1");
                        sellUserName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("日期")) {
                        showDate = bean.getShowState().equals("1");
                        dateName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("送货员")) {
                        showDeliveryUser = bean.getShowState().equals("1");
                        deliveryUserName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("收银时间")) {
                        showPaymentTime = bean.getShowState().equals("1");
                        paymentTimeName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("备注")) {
                        showNote = bean.getShowState().equals("1");
                        note = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("商品序号")) {
                        showProductSort = bean.getShowState().equals("1");
                        productSort = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("批次号")) {
                        showBatchNo = bean.getShowState().equals("1");
                        batchNo = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("货主")) {
                        showOwner = bean.getShowState().equals("1");
                        owner = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("溯源码")) {
                        showSourceCode = bean.getShowState().equals("1");
                        sourceCodeName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("等级")) {
                        showProductLevel = bean.getShowState().equals("1");
                        productLevel = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("数量")) {
                        showQuantity = bean.getShowState().equals("1");
                        quantity = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("净重")) {
                        showNetWeight = bean.getShowState().equals("1");
                        netWeight = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("去皮")) {
                        showPeel = bean.getShowState().equals("1");
                        peel = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("重量")) {
                        showWeight = bean.getShowState().equals("1");
                        weight = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("单价")) {
                        showPrice = bean.getShowState().equals("1");
                        price = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("佣金")) {
                        showCommission = bean.getShowState().equals("1");
                        commission = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("小计")) {
                        showSubtotal = bean.getShowState().equals("1");
                        subtotal = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("商品合计")) {
                        showProductTotal = bean.getShowState().equals("1");
                        productTotalName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("手续费")) {
                        showServiceFee = bean.getShowState().equals("1");
                        serviceFeeName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("本单总金额")) {
                        showTotalAmount = bean.getShowState().equals("1");
                        totalAmount = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("本单实收")) {
                        showReceived = bean.getShowState().equals("1");
                        receivedName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("本单欠款")) {
                        showOwed = bean.getShowState().equals("1");
                        owedName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("总欠款")) {
                        showTotalOwed = bean.getShowState().equals("1");
                        totalOwedName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("付款方式")) {
                        showPayStyle = bean.getShowState().equals("1");
                        payStyle = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }

                    if (bean.getSetFieldName().equals("打印时间")) {
                        showPrintTime = bean.getShowState().equals("1");
                        printTimeName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                }
            }

            PrintUtils printUtils = new PrintUtils();
            ByteHelper byteHelper = new ByteHelper();

            // 打印模板名称
            if (printTemplateSettingOne != null && !TextUtils.isEmpty(printTemplateSettingOne.getName())) {
                // Printer font and alignment stay in effect until changed, so every section sets
                // both before writing its text.
                byteHelper.append(fontSize_multiple, left);
                byteHelper.append(String.format("【%s】", printTemplateSettingOne.getName()));
                byteHelper.append(nextLine_2);
            }

            {
                // 打印标题
                byteHelper.append(fontSize_large_17, center);

                // 打印头信息
                if (!TextUtils.isEmpty(salesOrder.getPrintHeadSet())) {
                    byteHelper.append(salesOrder.getPrintHeadSet());
                } else if (!TextUtils.isEmpty(printSet.getPrintHeadSet())) {
                    byteHelper.append(printSet.getPrintHeadSet());
                } else {
                    byteHelper.append(SpUtils.getString("sp_company_name") + "销售单");
                }

                byteHelper.append(nextLine);
            }

            {
                byteHelper.append(fontSize_large_17, left);

                // 客户名称
                if (showCustomerName) {
                    byteHelper.append(String.format("%s：%s", customerNameName, salesOrder.getCustomName()));
                    byteHelper.append(nextLine);
                }

                // 流水号
                if (showTraceNo) {
                    byteHelper.append(String.format("%s：%s", traceNoName, salesOrder.getTraceNo()));
                    byteHelper.append(nextLine);
                }

                // 商品合计
                if (showProductTotal) {
                    byteHelper.append(String.format("%s：%s件%s%s",
                            productTotalName,
                            NumberUtils.toStringDecimal(salesOrder.getTotalPackage()),
                            NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(salesOrder.getTotalNetWeight())),
                            SystemSettingsUtils.INSTANCE.getWeightUnit()));
                    byteHelper.append(nextLine);
                }

                // 本单总金额
                if (showTotalAmount) {
                    byteHelper.append(String.format("%s: %s元", totalAmount, NumberUtils.toStringDecimal(salesOrder.getTotalAmount())));
                    byteHelper.append(nextLine);
                }

                // 备注
                byteHelper.append(fontSize, left);
                if (showNote) {
                    byteHelper.append(String.format("%s: %s", note, salesOrder.getNote()));
                    byteHelper.append(nextLine);
                }
            }

            // 商品列表
            {
                byteHelper.append(fontSize, center);
                byteHelper.append(printUtils.appendDottedLine());
                // If the product list is empty, only the opening dotted line is printed, and the
                // closing line that the last product would add is skipped.
                for (int z = 0; z < salesOrder.getProducts().size(); z++) {
                    GoodsItem goods = salesOrder.getProducts().get(z);

                    String productCode = showProductSort ? String.format("%s.", z + 1) : "";// 商品序号
                    // 商品名称
                    String productName = "1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goods.getShortName()) ? goods.getShortName() : goods.getName();
                    if (!TextUtils.isEmpty(goods.getProductLevelName()) && showProductLevel) {
                        productName = String.format("%s-%s", productName, goods.getProductLevelName());
                    }// 商品等级

                    String count;// 件数
                    String netWeightNum;// 净重
                    String peelNum;// 去皮
                    String weightNum; // 重量

                    String optionalUnit; // 单价单位
                    String optionalPriceNum; // 自定义单价

                    String commissionNum;// 佣金
                    String stotal = NumberUtils.toStringDecimal(goods.getAmount()); // 小计

                    // The branches are tested in this order, and the first match wins. Multi-unit
                    // and single-piece items print no weight, net weight or tare, and their price
                    // is per unit or per piece. Bulk and calibrated items print weights and a
                    // price converted to the weight unit.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.isFixed())) { // 多单位
                        count = NumberUtils.toStringDecimal(goods.getPackageValue());
                        netWeightNum = "";
                        peelNum = "";
                        weightNum = "";
                        optionalUnit = goods.getUnitName();
                        optionalPriceNum = NumberUtils.toStringDecimal(goods.getBeforePrice());
                    } else if (TransformUtil.INSTANCE.isBulk(goods.isFixed())) { // 散装
                        count = "";
                        // Net weight is gross weight minus tare, both in the display unit. For
                        // example, 10.5 minus 0.5 gives 10.
                        netWeightNum = NumberUtils.toStringDecimal(NumberUtils.toDouble(goods.getWeightWithUnit()) - NumberUtils.toDouble(goods.getTareWithUnit()));
                        peelNum = NumberUtils.toStringDecimal(goods.getTareWithUnit());
                        weightNum = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                        optionalUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        optionalPriceNum = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBeforePrice()));
                    } else if (!TransformUtil.INSTANCE.isFixed(goods.isFixed())) { // 只要不是单件的值 就是核定
                        count = NumberUtils.toStringDecimal(goods.getPackageValue());
                        netWeightNum = NumberUtils.toStringDecimal(NumberUtils.toDouble(goods.getWeightWithUnit()) - NumberUtils.toDouble(goods.getTareWithUnit()));
                        peelNum = NumberUtils.toStringDecimal(goods.getTareWithUnit());
                        weightNum = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                        optionalUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        optionalPriceNum = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBeforePrice()));
                    } else {
                        count = NumberUtils.toStringDecimal(goods.getPackageValue());
                        netWeightNum = "";
                        peelNum = "";
                        weightNum = "";
                        optionalUnit = "件";
                        optionalPriceNum = NumberUtils.toStringDecimal(goods.getBeforePrice());
                    }
                    // Multi-unit items that are not on unit level "1" always show a commission of
                    // "0". All other items show their total commission.
                    commissionNum = TransformUtil.INSTANCE.isFixedMultiUnit(goods.isFixed()) && !"1".equals(goods.getUnitLevel()) ? "0" : NumberUtils.toStringDecimal(goods.getTotalCommission());

                    // 商品名称
                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(productCode + productName);
                    byteHelper.append(nextLine);

                    // 重量件数 合并
                    {
                        // This local variable hides the static alignment field "left" only inside
                        // this block. The append after the block uses the alignment command again.
                        String left = "";

                        // Builds the quantity and weight text. For example, a calibrated item
                        // gives "3件/30kg", a bulk item gives "30kg" with no count, and a
                        // multi-unit item gives "3箱". When the text is empty, only the subtotal
                        // line is printed, or nothing at all if the subtotal is hidden.
                        if (showQuantity && showNetWeight) {
                            left = String.format("%s%s%s%s%s",
                                    count,
                                    TransformUtil.INSTANCE.isFixedMultiUnit(goods.isFixed()) ? goods.getUnitName() : TransformUtil.INSTANCE.isBulk(goods.isFixed()) ? "" : "件",
                                    TransformUtil.INSTANCE.isCalibration(goods.isFixed()) ? "/" : "",
                                    netWeightNum,
                                    TransformUtil.INSTANCE.isCalibration(goods.isFixed()) || TransformUtil.INSTANCE.isBulk(goods.isFixed()) ? SystemSettingsUtils.INSTANCE.getWeightUnit() : "");
                        } else if (showQuantity && !TransformUtil.INSTANCE.isBulk(goods.isFixed())) {
                            left = String.format("%s件", count);
                        } else if (showNetWeight && (TransformUtil.INSTANCE.isCalibration(goods.isFixed()) || TransformUtil.INSTANCE.isBulk(goods.isFixed()))) {
                            left = String.format("%s%s", netWeightNum, SystemSettingsUtils.INSTANCE.getWeightUnit());
                        }

                        if (!TextUtils.isEmpty(left)) {
                            if (showSubtotal) {
                                // Here the quantity text and the subtotal share one line. The
                                // shared-line call is assumed to end the line itself, because no
                                // line feed follows it.
                                byteHelper.append(printUtils.appendAverageLager(left, String.format("%s元", stotal)));
                            } else {
                                byteHelper.append(left);
                                byteHelper.append(nextLine);
                            }
                        } else if (showSubtotal) {
                            byteHelper.append(String.format("%s元", stotal));
                            byteHelper.append(nextLine);
                        }
                    }

                    byteHelper.append(fontSize, left);

                    // 单价 佣金
                    if (showPrice && showCommission) {
                        byteHelper.append(printUtils.appendAverage(
                                String.format("%s：%s元/%s", price, optionalPriceNum, optionalUnit),
                                String.format("%s：%s元", commission, commissionNum)));
                    } else if (showPrice) {
                        byteHelper.append(String.format("%s：%s元/%s", price, optionalPriceNum, optionalUnit));
                        byteHelper.append(nextLine);
                    } else if (showCommission) {
                        byteHelper.append(String.format("%s：%s元", commission, commissionNum));
                        byteHelper.append(nextLine);
                    }

                    // 重量 去皮
                    if (showWeight && showPeel) {
                        if (TransformUtil.INSTANCE.isBulk(goods.isFixed()) || TransformUtil.INSTANCE.isCalibration(goods.isFixed())) {
                            byteHelper.append(printUtils.appendAverage(
                                    String.format("%s：%s%s", weight, weightNum, SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s：%s%s", peel, peelNum, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                        }
                    } else if (showWeight && (TransformUtil.INSTANCE.isBulk(goods.isFixed()) || TransformUtil.INSTANCE.isCalibration(goods.isFixed()))) {
                        byteHelper.append(String.format("%s：%s%s", weight, weightNum, SystemSettingsUtils.INSTANCE.getWeightUnit()));
                        byteHelper.append(nextLine);
                    } else if (showPeel && (TransformUtil.INSTANCE.isBulk(goods.isFixed()) || TransformUtil.INSTANCE.isCalibration(goods.isFixed()))) {
                        byteHelper.append(String.format("%s：%s%s", peel, peelNum, SystemSettingsUtils.INSTANCE.getWeightUnit()));
                        byteHelper.append(nextLine);
                    }

                    // 货主、批次号、溯源码，有任何一个不为空才打印这一行
                    String proName = "";
                    String batch = "";
                    String sourceCode = "";
                    if (showOwner && !TextUtils.isEmpty(goods.getOwnerName())) {
                        proName = owner + "：" + goods.getOwnerName() + "  ";
                    }
                    if (showBatchNo) {
                        // Agent goods use the container number as the batch value, and all other
                        // goods use the batch number. The board number is added only when boards
                        // are enabled and the value is not empty. No batch text is printed when
                        // the batch value is empty, even if a board number exists.
                        String containerNo = goods.isAgent() ? goods.getContainerNo() : goods.getBatchNumber();
                        String boardNumber = SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goods.getBoardNumber()) ? " " + goods.getBoardNumber() : "";
                        if (!TextUtils.isEmpty(containerNo)) {
                            batch = batchNo + "：" + containerNo + boardNumber + "  ";
                        }
                    }
                    if (showSourceCode && !TextUtils.isEmpty(goods.getSourceCode())) {
                        sourceCode = sourceCodeName + "：" + goods.getSourceCode() + "  ";
                    }
                    // Each non-empty part carries two trailing spaces, so the parts can be joined
                    // directly on one line.
                    if (!TextUtils.isEmpty(proName) || !TextUtils.isEmpty(batch) || !TextUtils.isEmpty(sourceCode)) {
                        byteHelper.append(fontSize, left);
                        byteHelper.append(String.format("%s%s%s", proName, batch, sourceCode));
                        byteHelper.append(nextLine);
                    }

                    // 如果列表的最后一行 前面没有添加其他 就打印完毕了
                    if (z == (salesOrder.getProducts().size() - 1)) {
                        if (salesOrder.getMetarials().isEmpty() && salesOrder.getOtherAmount().isEmpty()) {
                            byteHelper.append(fontSize, center);
                            byteHelper.append(printUtils.appendDottedLine());
                        }
                    }
                }
            }

            // 押退筐明细
            if (salesOrder.getMetarials().size() > 0) {
                byteHelper.append(fontSize, left);
                // 分割线
                byteHelper.append(printUtils.appendDottedLine(" 押退筐明细 "));

                // Copies are made so that sorting the boxes into deposit and return lists leaves
                // the order's own box entries unchanged.
                List<PlasticBox> metarialsDeposit = new ArrayList<>(); // 押筐
                List<PlasticBox> metarialsBack = new ArrayList<>(); // 退筐
                for (PlasticBox plasticBox : salesOrder.getMetarials()) {
                    PlasticBox metarial = new PlasticBox();
                    metarial.setMetarialId(plasticBox.getMetarialId());
                    metarial.setName(plasticBox.getName());
                    metarial.setDeposit(plasticBox.getDeposit());

                    if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                        metarial.setReturnCount(plasticBox.getCount());
                        metarialsBack.add(metarial);
                    } else {
                        metarial.setBasketCount(plasticBox.getCount());
                        metarialsDeposit.add(metarial);
                    }
                }

                // Each return is merged into the first deposit with the same material id. A second
                // return with the same id overwrites the return count set by the first, and is not
                // added to it. A return with no matching deposit gets its own row.
                for (PlasticBox plasticBox1 : metarialsBack) {
                    if (metarialsDeposit.isEmpty()) {
                        metarialsDeposit.add(plasticBox1);
                    } else {
                        boolean isFlag = false;
                        int index = -1;
                        for (int i = 0; i < metarialsDeposit.size(); i++) {
                            // Material ids are compared with equals, so a return whose id is null
                            // stops here with a NullPointerException.
                            if (plasticBox1.getMetarialId().equals(metarialsDeposit.get(i).getMetarialId())) {
                                isFlag = true;
                                index = i;
                                break;
                            }
                        }

                        if (isFlag) {
                            metarialsDeposit.get(index).setReturnCount(plasticBox1.getReturnCount());
                        } else {
                            metarialsDeposit.add(plasticBox1);
                        }
                    }
                }

                byteHelper.append(printUtils.append("名称", "押筐", "退筐", "单价", "小计"));
                for (PlasticBox metarail : metarialsDeposit) {
                    String name = metarail.getName();
                    String up = NumberUtils.toStringDecimal(metarail.getBasketCount());
                    String returnCount = NumberUtils.toStringDecimal(metarail.getReturnCount());
                    String unitPrice = NumberUtils.toStringDecimal(metarail.getDeposit());
                    // The subtotal is (deposit count + return count) × unit price. The return
                    // count is negative, so 5 boxes out and 2 back at 10 each gives (5 + -2) × 10
                    // = 30.
                    String stotal = NumberUtils.toStringDecimal(
                            NumberUtils.mul(
                                    NumberUtils.add(NumberUtils.toString(metarail.getBasketCount()), NumberUtils.toString(metarail.getReturnCount())),
                                    NumberUtils.toString(metarail.getDeposit())));
                    byteHelper.append(printUtils.append(name, up, returnCount, unitPrice, stotal));
                }

                // 如果金额 没有则分割线
                if (salesOrder.getOtherAmount().isEmpty()) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(printUtils.appendDottedLine());
                }
            }

            // 垫付费用
            if (salesOrder.getOtherAmount().size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(printUtils.appendDottedLine(" 垫付费用 "));
                byteHelper.append(printUtils.append("垫付类别", "小计"));
                for (ExtraCharge otherAmount : salesOrder.getOtherAmount()) {
                    byteHelper.append(printUtils.append(
                            otherAmount.getPaymentTypeName(), // 类型
                            NumberUtils.toStringDecimal(otherAmount.getAmount()))); // 金额
                }

                byteHelper.append(fontSize, center);
                byteHelper.append(printUtils.appendDottedLine());
            }

            // 手续费、收取金额、本单欠款
            {
                // 手续费
                if (showServiceFee) {
                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(String.format("%s: %s", serviceFeeName, NumberUtils.toStringDecimal(salesOrder.getTotalServiceAmount())));
                    byteHelper.append(nextLine);
                }

                // 本单实收
                if (showReceived) {
                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(String.format("%s: %s", receivedName, NumberUtils.toStringDecimal(salesOrder.getReceivedAmount())));
                    byteHelper.append(nextLine);
                }

                // 客户:总欠款：本单欠款
                byteHelper.append(fontSize_large_17, left);
                // The total owed line is shown only when the order's custom id is not "0".
                boolean isCustom = !"0".equals(salesOrder.getCustomId());

                // 本单欠款
                if (showOwed) {
                    byteHelper.append(String.format("%s：%s", owedName, NumberUtils.toStringDecimal(salesOrder.getOwedAmount())));
                    byteHelper.append(nextLine);
                }

                if (showTotalOwed && isCustom) {
                    // 总欠款
                    byteHelper.append(String.format("%s：%s", totalOwedName, NumberUtils.toStringDecimal(salesOrder.getTotalOwed())));
                    byteHelper.append(nextLine);
                }

                // This dotted line is drawn only if at least one line in this block was actually
                // printed.
                if (showServiceFee || showReceived || showOwed || (showTotalOwed && isCustom)) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(printUtils.appendDottedLine());
                }
            }

            // 付款方式
            {
                if (showPayStyle) {
                    // 付款方式
                    byteHelper.append(fontSize_large_17, center);
                    byteHelper.append(String.format("%s: %s", payStyle, salesOrder.getPayStyle()));
                    byteHelper.append(nextLine);

                    byteHelper.append(fontSize, center);
                    byteHelper.append(printUtils.appendDottedLine());
                }
            }

            // 订单信息
            {
                byteHelper.append(fontSize, left);

                // 订单信息
                List<String> infos = new ArrayList<>();

                if (orderNo) {
                    infos.add(String.format("%s：%s", orderNoName, salesOrder.getOrderNo()));
                }

                if (showShopName) {
                    infos.add(String.format("%s：%s", shopName, salesOrder.getShopName()));// 销售门店
                }

                if (showDate) {
                    infos.add(String.format("%s：%s", dateName, salesOrder.getTdate()));
                }

                if (showDeliveryUser) {
                    infos.add(String.format("%s：%s", deliveryUserName, salesOrder.getDeliveryUserName()));
                }

                if (showPaymentTime) {
                    infos.add(String.format("%s：%s", paymentTimeName, salesOrder.getPaymentTime()));
                }

                if (showCarNumber) {
                    infos.add(String.format("%s：%s", carNumberName, salesOrder.getCarNumber()));
                }

                if (showPrintTime) {
                    // The print time is the time when the receipt is built, not any time stored on
                    // the order.
                    infos.add(String.format("%s：%s", printTimeName, DateUtils.getTodaySecond()));
                }

                if (showSellUser) {
                    infos.add(String.format("%s：%s", sellUserName, salesOrder.getSellUserName()));
                }

                if (showPhone) {
                    infos.add(String.format("%s：%s", phoneName, salesOrder.getCustomPhone()));
                }

                if (showWarehouse) {
                    infos.add(String.format("%s：%s", warehouseName, salesOrder.getWarehouseName()));
                }


                if (!infos.isEmpty()) {
                    // 两项一行打印
                    if (infos.size() == 1) {
                        byteHelper.append(infos.get(0));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(printUtils.append(infos.get(0), infos.get(1)));
                    }

                    if (infos.size() > 2) {
                        if (infos.size() == 3) {
                            byteHelper.append(infos.get(2));
                            byteHelper.append(nextLine);
                        } else {
                            byteHelper.append(printUtils.append(infos.get(2), infos.get(3)));
                        }
                    }

                    if (infos.size() > 4) {
                        if (infos.size() == 5) {
                            byteHelper.append(infos.get(4));
                            byteHelper.append(nextLine);
                        } else {
                            byteHelper.append(printUtils.append(infos.get(4), infos.get(5)));
                        }
                    }

                    if (infos.size() > 6) {
                        if (infos.size() == 7) {
                            byteHelper.append(infos.get(6));
                            byteHelper.append(nextLine);
                        } else {
                            byteHelper.append(printUtils.append(infos.get(6), infos.get(7)));
                        }
                    }

                    if (infos.size() > 8) {
                        if (infos.size() == 9) {
                            byteHelper.append(infos.get(8));
                            byteHelper.append(nextLine);
                        } else {
                            byteHelper.append(printUtils.append(infos.get(8), infos.get(9)));
                        }
                    }

                    byteHelper.append(fontSize, center);
                    byteHelper.append(printUtils.appendDottedLine());
                }
            }

            {
                //订货电话：, 联系人：
                byteHelper.append(fontSize, left);
                String tel = String.format("订货电话: %s", salesOrder.getTel());
                String name = String.format("联系人: %s", salesOrder.getChargeUserName());
                byteHelper.append(printUtils.append(tel, name));
                byteHelper.append(nextLine);
            }

            // 打印尾注
            {
                // The footer comes only from the print settings, and unlike the header, the order
                // cannot override it.
                if (!TextUtils.isEmpty(printSet.getPrintFootSet())) {
                    byteHelper.append(printSet.getPrintFootSet());
                    byteHelper.append(nextLine_2);
                }

                // The trailing blank lines feed the paper past the cutter or tear bar after the
                // last line of text.
                byteHelper.append(nextLine_2);
                byteHelper.append(nextLine_2);
            }
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
