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
 * Builds the sales-order receipt as one printer byte stream. Text and the ESCUtil command bytes
 * below are appended in print order.
 */
public class YBXPrintfHelper {
    /**
     * These size, alignment and line-feed commands are built once and shared. Every section starts
     * by appending a size and an alignment pair, so no section depends on the state the previous
     * one left behind.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(9);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    /**
     * 打印销售单
     *
     * @param order     订货单对象
     * @param printSet  打印设置
     * @param entity    实体类
     */
    public static byte[] printfSellTemplateSecond(SalesOrder order,
                                                  SaleOrderPrintSettingAllEntity.PrintSetBean printSet,
                                                  SaleOrderPrintSettingEntity entity) {
        try {
            // Labels stay null until a matching template field sets them. Print-font values
            // default to "0", which sends every value to the column grid.
            String customerShowStr = null,
                    traceNoShowStr = null,
                    dateShowStr = null,
                    ownerShowStr = null,
                    goodsSerialNumberShowStr = null,
                    orderNoShowStr = null,
                    carNumberShowStr = null,
                    barCodeSetShowStr = null,
                    shopNameShowStr = null,
                    warehouseShowStr = null,
                    customPhoneShowStr = null,
                    printTimeStr = null,
                    sellUserShowStr = null,
                    deliveryUserShowStr = null,
                    paymentTimeStr = null,
                    remarkShowStr = null,
                    sourceCodeShowStr = null,
                    batchNumberShowStr = null,
                    goodsLevelShowStr = null,
                    countWordTxt = null,
                    netWeightWorkTxt = null,
                    skinWordTxt = null,
                    weightWordTxt = null,
                    priceWordTxt = null,
                    commissionWordTxt = null,
                    amountWordTxt = null,
                    totalTxt = null,
                    serviceChargeTxt = null,
                    turnoverTxt = null,
                    realIncomeTxt = null,
                    oweAmountTxt = null,
                    sumOweAmountTxt = null,
                    paymentMethodTxt = null,
                    printFontCount = "0",
                    printFontWeight = "0",
                    printFontSkin = "0",
                    printFontNetWeight = "0",
                    printFontPrice = "0",
                    printFontCommission = "0";

            // Every section is shown by default except the barcode and the service charge, which a
            // template must enable.
            boolean customerShow = true,
                    traceNoShow = true,
                    dateShow = true,
                    deliveryUserShow = true,
                    barCodeShow = false,
                    ownerShow = true,
                    goodsSerialNumberShow = true,
                    orderNoShow = true,
                    carNumberShow = true,
                    skinShow = true,
                    weightShow = true,
                    amountShow = true,
                    totalShow = true,
                    orderAmountShow = false,
                    sumAmountShow = true,
                    turnoverShow = true,
                    oweAmountShow = true,
                    sumOweAmountShow = true,
                    paymentMethodShow = true,
                    shopNameShow = true,
                    warehouseShow = true,
                    customPhoneShow = true,
                    sellUserShow = true,
                    remarkShow = true,
                    printTimeShow = true,
                    batchNumberShow = true,
                    goodsLevelShow = true,
                    sourceCodeShow = true,
                    countShow = true,
                    netWeightShow = true,
                    priceShow = true,
                    commissionShow = true,
                    paymentTimeShow = true;
            if (null != entity) {
                if (null != entity.getDetail()) {
                    // Fields are matched by their exact fixed Chinese setting name. If a name
                    // appears twice, the later entry wins. getSetFieldName() and getShowState()
                    // must not be null because equals is called on them. Only "1" means shown, and
                    // any other state hides the field.
                    for (SaleOrderPrintSettingEntity.DetailBean field : entity.getDetail()) {
                        if (field.getSetFieldName().equals("客户")) {
                            customerShow = field.getShowState().equals("1");
                            customerShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("流水号")) {
                            traceNoShow = field.getShowState().equals("1");
                            traceNoShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("条形码")) {
                            barCodeShow = field.getShowState().equals("1");
                            barCodeSetShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("订单号")) {
                            orderNoShow = field.getShowState().equals("1");
                            orderNoShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("车牌")) {
                            carNumberShow = field.getShowState().equals("1");
                            carNumberShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("门店")) {
                            shopNameShow = field.getShowState().equals("1");
                            shopNameShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("仓库")) {
                            warehouseShow = field.getShowState().equals("1");
                            warehouseShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("号码")) {
                            customPhoneShow = field.getShowState().equals("1");
                            customPhoneShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("销售员")) {
                            sellUserShow = field.getShowState().equals("1");
                            sellUserShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("日期")) {
                            dateShow = field.getShowState().equals("1");
                            dateShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("送货员")) {
                            deliveryUserShow = field.getShowState().equals("1");
                            deliveryUserShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("收银时间")) {
                            paymentTimeShow = field.getShowState().equals("1");
                            paymentTimeStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("备注")) {
                            remarkShow = field.getShowState().equals("1");
                            remarkShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("商品序号")) {
                            goodsSerialNumberShow = field.getShowState().equals("1");
                            goodsSerialNumberShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("批次号")) {
                            batchNumberShow = field.getShowState().equals("1");
                            batchNumberShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("货主")) {
                            ownerShow = field.getShowState().equals("1");
                            ownerShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("等级")) {
                            goodsLevelShow = field.getShowState().equals("1");
                            goodsLevelShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("溯源码")) {
                            sourceCodeShow = field.getShowState().equals("1");
                            sourceCodeShowStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("数量")) {
                            countShow = field.getShowState().equals("1");
                            countWordTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                            // A print font of "1" puts the value on its own line in the large
                            // font. Any other value, including the default "0", places it in the
                            // small-font column grid. The same rule applies to the five fields
                            // below.
                            printFontCount = field.getPrintFont();
                        }
                        if (field.getSetFieldName().equals("净重")) {
                            netWeightShow = field.getShowState().equals("1");
                            netWeightWorkTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                            printFontNetWeight = field.getPrintFont();
                        }
                        if (field.getSetFieldName().equals("去皮")) {
                            skinShow = field.getShowState().equals("1");
                            skinWordTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                            printFontSkin = field.getPrintFont();
                        }
                        if (field.getSetFieldName().equals("重量")) {
                            weightShow = field.getShowState().equals("1");
                            weightWordTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                            printFontWeight = field.getPrintFont();
                        }
                        if (field.getSetFieldName().equals("单价")) {
                            priceShow = field.getShowState().equals("1");
                            priceWordTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                            printFontPrice = field.getPrintFont();
                        }
                        if (field.getSetFieldName().equals("佣金")) {
                            commissionShow = field.getShowState().equals("1");
                            commissionWordTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                            printFontCommission = field.getPrintFont();
                        }
                        if (field.getSetFieldName().equals("小计")) {
                            amountShow = field.getShowState().equals("1");
                            amountWordTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("商品合计")) {
                            totalShow = field.getShowState().equals("1");
                            // Unlike the other fields, an empty custom name falls back to "合计"
                            // rather than to the setting name.
                            totalTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? "合计" : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("手续费")) {
                            // The service-charge setting controls orderAmountShow. This flag is
                            // off by default, so the fee is printed only when the template turns
                            // it on.
                            orderAmountShow = field.getShowState().equals("1");
                            serviceChargeTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("本单总金额")) {
                            sumAmountShow = field.getShowState().equals("1");
                            turnoverTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("本单实收")) {
                            // The actual-received setting controls turnoverShow, while the
                            // order-total setting controls sumAmountShow.
                            turnoverShow = field.getShowState().equals("1");
                            realIncomeTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("本单欠款")) {
                            oweAmountShow = field.getShowState().equals("1");
                            oweAmountTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("总欠款")) {
                            sumOweAmountShow = field.getShowState().equals("1");
                            sumOweAmountTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("付款方式")) {
                            paymentMethodShow = field.getShowState().equals("1");
                            paymentMethodTxt = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                        if (field.getSetFieldName().equals("打印时间")) {
                            printTimeShow = field.getShowState().equals("1");
                            printTimeStr = TextUtils.isEmpty(field.getDiyFieldName()) ? field.getSetFieldName() : field.getDiyFieldName();
                        }
                    }
                }
            }

            PrintUtils print = new PrintUtils();
            ByteHelper helper = new ByteHelper();

            //打印模板名
            if (null != entity && !TextUtils.isEmpty(entity.getName())) {
                helper.append(fontSize_multiple, left);
                helper.append(String.format("【%s】", entity.getName()));
                helper.append(nextLine_2);
            }

            helper.append(fontSize_large_17, center);
            // Header priority is the order's own header, then the print setting's header, then the
            // stored company name followed by "销售单". printSet must not be null, because it is
            // dereferenced whenever the order has no header.
            if (!TextUtils.isEmpty(order.getPrintHeadSet())) {
                helper.append(order.getPrintHeadSet());
            } else if (!TextUtils.isEmpty(printSet.getPrintHeadSet())) {
                helper.append(printSet.getPrintHeadSet());
            } else {
                helper.append(SpUtils.getString("sp_company_name") + "销售单");
            }
            helper.append(nextLine);

            helper.append(fontSize_large_17, left);
            if (customerShow) {
                helper.append(String.format("%s：%s", customerShowStr, order.getCustomName()));
                helper.append(nextLine);
            }
            if (traceNoShow) {
                helper.append(String.format("%s：%s", traceNoShowStr, order.getTraceNo()));
                helper.append(nextLine);
            }

            // 两栏字段
            List<String> twoColumnFields = new ArrayList<>();
            if (dateShow)
                twoColumnFields.add(String.format("%s：%s", dateShowStr, order.getTdate()));

            if (deliveryUserShow)
                twoColumnFields.add(String.format("%s：%s", deliveryUserShowStr, order.getDeliveryUserName()));

            if (paymentTimeShow)
                twoColumnFields.add(String.format("%s：%s", paymentTimeStr, order.getPaymentTime()));

            if (printTimeShow) {
                twoColumnFields.add(String.format("%s：%s", printTimeStr, DateUtils.getTodaySecond()));
            }

            // 输出两栏数据
            if (!twoColumnFields.isEmpty()) {
                helper.append(fontSize, left);
                // Up to four entries are laid out in pairs. One prints as a single line, two as
                // one pair, three as a pair plus a single line, and four as two pairs. No line
                // feed is appended after a pair, so the row ends wherever print.append ends it.
                if (twoColumnFields.size() == 1) {
                    helper.append(twoColumnFields.get(0));
                    helper.append(nextLine);
                } else {
                    helper.append(print.append(twoColumnFields.get(0), twoColumnFields.get(1)));
                }
                if (twoColumnFields.size() > 2) {
                    if (twoColumnFields.size() == 3) {
                        helper.append(twoColumnFields.get(2));
                        helper.append(nextLine);
                    } else {
                        helper.append(print.append(twoColumnFields.get(2), twoColumnFields.get(3)));
                    }
                }
            }
            if (remarkShow) {
                helper.append(fontSize, left);
                helper.append(String.format("%s: %s", remarkShowStr, order.getNote()));
                helper.append(nextLine);
            }
            helper.append(fontSize, center);
            helper.append(print.appendDottedLine());

            // order.getProducts(), getMetarials() and getOtherAmount() must not be null because
            // they are sized and iterated without checks.
            for (int i = 0; i < order.getProducts().size(); i++) {
                GoodsItem item = order.getProducts().get(i);
                List<String> goodsNormalData = new ArrayList<>();
                List<String> goodsColumnData = new ArrayList<>();

                String number = "";//序号
                String goodsProperty = "";//货主
                String batchInfo = "";//批次
                String sourceCodeInfo = "";//溯源码
                String goodsName = "";//商品名称

                String goodsPrice = "";//单价
                String goodsUnitStr = "斤";// 单位
                String amountUnitStr = "元/斤";//单位

                // 模板2下按计价单位销售的商品
                boolean isCalibrationAndFixed = "2".equals(SystemSettingsUtils.getSellTemplateId()) &&
                        TransformUtil.INSTANCE.isCalibration(item.isFixed())
                        &&
                        !"0".equals(item.getComputePriceUnitId());
                if (goodsSerialNumberShow) {
                    // Numbering starts at 1 and follows the item's position in the product list.
                    number = String.format("%s.", i + 1);
                }

                // The short name is used only when the stored flag is "1" and the item actually
                // has a short name. Otherwise the full name is used.
                if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(item.getShortName())) {
                    goodsName = item.getShortName();
                } else {
                    goodsName = item.getName();
                }

                if (!TextUtils.isEmpty(item.getProductLevelName()) && goodsLevelShow) {
                    // The grade is appended only when it is shown and the item has one. For
                    // example, name "Apple" with grade "A" prints as "Apple-A".
                    goodsName = String.format("%s-%s", goodsName, item.getProductLevelName());
                }

                helper.append(fontSize_large_17, left);
                helper.append(number + goodsName);
                helper.append(nextLine);

                //包装
                String packageCount = NumberUtils.toStringDecimal(item.getPackageValue());
                //净重
                String netWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.getWeightWithUnit()) - NumberUtils.toDouble(item.getTareWithUnit()));
                //去皮重量
                String skinWeight = NumberUtils.toStringDecimal(item.getTareWithUnit());
                //总重量
                String totalWeight = NumberUtils.toStringDecimal(item.getWeightWithUnit());
                //佣金
                String commission = NumberUtils.toStringDecimal(item.getTotalCommission());
                //小计
                String amount = NumberUtils.toStringDecimal(item.getAmount());

                //系统设置单位
                String weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                // The first matching branch wins. Fixed and fixed-multi-unit items are priced per
                // piece or per unit, so weight, tare and net weight print as "-". weightUnit is
                // cleared so the dash has no unit after it.
                if (item.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                        goodsUnitStr = item.getUnitName();
                    } else {
                        goodsUnitStr = "件";
                    }
                    amountUnitStr = String.format("元/%s", goodsUnitStr);
                    goodsPrice = NumberUtils.toStringDecimal(item.getBeforePrice());
                    weightUnit = "";

                    netWeight = "-";
                    skinWeight = "-";
                    totalWeight = "-";
                } else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
                    amountUnitStr = String.format("元/%s", weightUnit);
                    goodsPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice()));
                    goodsUnitStr = "";

                    packageCount = "-";
                } else if (isCalibrationAndFixed) {
                    amountUnitStr = String.format("元/%s", item.getComputePriceUnitName());
                    goodsPrice = NumberUtils.toStringDecimal(item.getSalesPrice());
                    goodsUnitStr = "件";
                } else {
                    amountUnitStr = String.format("元/%s", weightUnit);
                    goodsPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice()));
                    goodsUnitStr = "件";
                }

                // Multi-unit items whose unit level is anything other than "1" print a commission
                // of 0, whatever item.getTotalCommission() holds.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed()) && !"1".equals(item.getUnitLevel())) {
                    commission = "0";
                }

                if (countShow) {
                    if ("1".equals(printFontCount)) {
                        goodsNormalData.add(countWordTxt + "：" + packageCount + goodsUnitStr);
                    } else {
                        goodsColumnData.add(countWordTxt + "：" + packageCount + goodsUnitStr);
                    }
                }

                if (weightShow) {
                    if ("1".equals(printFontWeight)) {
                        goodsNormalData.add(weightWordTxt + "：" + totalWeight + weightUnit);
                    } else {
                        goodsColumnData.add(weightWordTxt + "：" + totalWeight + weightUnit);
                    }
                }
                if (skinShow) {
                    if ("1".equals(printFontSkin)) {
                        goodsNormalData.add(skinWordTxt + "：" + skinWeight + weightUnit);
                    } else {
                        goodsColumnData.add(skinWordTxt + "：" + skinWeight + weightUnit);
                    }
                }
                if (netWeightShow) {
                    if ("1".equals(printFontNetWeight)) {
                        goodsNormalData.add(netWeightWorkTxt + "：" + netWeight + weightUnit);
                    } else {
                        goodsColumnData.add(netWeightWorkTxt + "：" + netWeight + weightUnit);
                    }
                }
                if (priceShow) {
                    if ("1".equals(printFontPrice)) {
                        goodsNormalData.add(priceWordTxt + "：" + goodsPrice + amountUnitStr);
                    } else {
                        goodsColumnData.add(priceWordTxt + "：" + goodsPrice + amountUnitStr);
                    }
                }
                if (commissionShow) {
                    if ("1".equals(printFontCommission)) {
                        goodsNormalData.add(commissionWordTxt + "：" + commission + "元");
                    } else {
                        goodsColumnData.add(commissionWordTxt + "：" + commission + "元");
                    }
                }

                // The sales quantity in the compute-price unit always goes into the column grid,
                // regardless of any print-font setting.
                if (isCalibrationAndFixed) {
                    goodsColumnData.add(String.format("销量：%s%s", NumberUtils.toStringDecimal(item.getSalesNumber()), item.getComputePriceUnitName()));
                }

                if (ownerShow && !TextUtils.isEmpty(item.getOwnerName())) {
                    goodsProperty = ownerShowStr + "：" + item.getOwnerName() + "  ";
                }

                if (batchNumberShow) {
                    // Agent items show their container number in place of the batch number. The
                    // board number is appended only when boards are enabled and the item has one.
                    String batchNumber = item.isAgent() ? item.getContainerNo() : item.getBatchNumber();
                    String board = "";
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoardNumber())) {
                        board = " " + item.getBoardNumber();
                    }
                    // The batch line is dropped when the chosen number is empty, even if a board
                    // number exists.
                    if (!TextUtils.isEmpty(batchNumber)) {
                        batchInfo = batchNumberShowStr + "：" + batchNumber + board + "  ";
                    }
                }

                if (sourceCodeShow && !TextUtils.isEmpty(item.getSourceCode())) {
                    sourceCodeInfo = sourceCodeShowStr + "：" + item.getSourceCode() + "  ";
                }

                if (!goodsNormalData.isEmpty()) {
                    helper.append(fontSize_large_17, left);
                    for (int j = 0; j < goodsNormalData.size(); j++) {
                        helper.append(goodsNormalData.get(j));
                        helper.append(nextLine);
                    }
                }

                if (!goodsColumnData.isEmpty()) {
                    helper.append(fontSize, left);
                    List<String> leftList = new ArrayList<>();
                    List<String> rightList = new ArrayList<>();
                    List<String> centerList = new ArrayList<>();

                    // Column values are split by position. Indices 0–2 go to the first row, 3–5 to
                    // the second, and everything from 6 on to the third. That third row is not
                    // limited to three entries: 8 values print as rows of 3, 3 and 2, while 10
                    // values print as 3, 3 and 4.
                    for (int j = 0; j < goodsColumnData.size(); j++) {
                        if (j < 3) {
                            leftList.add(goodsColumnData.get(j));
                        } else if (j >= 3 && j < 6) {
                            centerList.add(goodsColumnData.get(j));
                        } else {
                            rightList.add(goodsColumnData.get(j));
                        }
                    }

                    if (!leftList.isEmpty()) {
                        helper.append(print.appendAverage(leftList));
                    }
                    if (!centerList.isEmpty()) {
                        helper.append(print.appendAverage(centerList));
                    }
                    if (!rightList.isEmpty()) {
                        helper.append(print.appendAverage(rightList));
                    }
                }

                // Owner, batch and trace code share one small-font line. Each part carries its own
                // trailing two spaces as a separator, and the line is printed only when at least
                // one part is non-empty.
                if (!TextUtils.isEmpty(goodsProperty) || !TextUtils.isEmpty(batchInfo) || !TextUtils.isEmpty(sourceCodeInfo)) {
                    helper.append(fontSize, left);
                    helper.append(String.format("%s%s%s", goodsProperty, batchInfo, sourceCodeInfo));
                    helper.append(nextLine);
                }

                if (amountShow) {
                    helper.append(fontSize_large_17, right);
                    helper.append(amountWordTxt + "：" + amount);
                    helper.append(nextLine);
                }
                // Between items this adds a blank line. After the last item it adds a dotted rule
                // only when no totals, basket or advance-charge section follows. Each of those
                // sections draws its own rules, so adding one here too would print a double rule.
                // An empty product list skips the loop entirely, so no rule is added here.
                if (i != order.getProducts().size() - 1) {
                    helper.append(nextLine);
                } else if (!(totalShow || !order.getMetarials().isEmpty() || !order.getOtherAmount().isEmpty())) {
                    helper.append(fontSize, center);
                    helper.append(print.appendDottedLine());
                }
            }
            if (totalShow) {
                helper.append(fontSize, center);
                helper.append(print.appendDottedLine());
                helper.append(fontSize_large_17, left);
                StringBuilder sb = new StringBuilder();
                // The summary joins the non-zero parts with "/". A zero package count or a zero
                // net weight is left out. For example, 10 packages and 250 of net weight print as
                // "10件/250<unit>  3000元".
                if (NumberUtils.toDouble(order.getTotalPackage()) != 0) {
                    sb.append(NumberUtils.toStringDecimal(order.getTotalPackage()));
                    sb.append("件");
                }
                if (NumberUtils.toDouble(order.getTotalNetWeight()) != 0) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("/");
                    }
                    sb.append(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotalNetWeight()));
                    sb.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
                }

                helper.append(String.format("%s：%s  %s", totalTxt, sb.toString(), String.format("%s元", NumberUtils.toStringDecimal(order.getBeforeSellingAmount()))));
                helper.append(nextLine);

                // The closing rule is added only when no basket or advance-charge section follows,
                // since those sections close themselves.
                if (order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty()) {
                    helper.append(fontSize, center);
                    helper.append(print.appendDottedLine());
                }
            }

            if (order.getMetarials().size() > 0) {
                helper.append(fontSize, left);
                helper.append(print.appendDottedLine(" 押退筐明细 "));

                //退筐
                List<PlasticBox> returnMetarial = new ArrayList<>();
                //押筐
                List<PlasticBox> basketMetarial = new ArrayList<>();
                // Each material is copied into a new box so the order's own entries are left
                // unchanged. A negative count is treated as a return and any other count as a
                // deposit.
                for (PlasticBox material : order.getMetarials()) {
                    PlasticBox box = new PlasticBox();
                    box.setMetarialId(material.getMetarialId());
                    box.setName(material.getName());
                    box.setDeposit(material.getDeposit());
                    if (NumberUtils.toDouble(material.getCount()) < 0) {
                        box.setReturnCount(material.getCount());
                        returnMetarial.add(box);
                    } else {
                        box.setBasketCount(material.getCount());
                        basketMetarial.add(box);
                    }
                }
                // Return rows are merged into the deposit row with the same metarialId, using the
                // first match only. If several return rows share an id, each one overwrites the
                // return count, so only the last is kept. A return with no matching deposit row is
                // appended as its own row. getMetarialId() must not be null because equals is
                // called on it.
                for (PlasticBox tuiBox : returnMetarial) {
                    if (basketMetarial.isEmpty()) {
                        basketMetarial.add(tuiBox);
                    } else {
                        boolean isExist = false;
                        int existPosition = -1;
                        for (int k = 0; k < basketMetarial.size(); k++) {
                            if (tuiBox.getMetarialId().equals(basketMetarial.get(k).getMetarialId())) {
                                isExist = true;
                                existPosition = k;
                                break;
                            }
                        }

                        if (isExist) {
                            basketMetarial.get(existPosition).setReturnCount(tuiBox.getReturnCount());
                        } else {
                            basketMetarial.add(tuiBox);
                        }
                    }
                }

                helper.append(print.append("名称", "押筐", "退筐", "单价", "小计"));
                for (PlasticBox plasticBox : basketMetarial) {
                    // Subtotal = (deposited + returned) × deposit. Returned counts are negative,
                    // so the row shows the net amount. For example, 10 deposited, -4 returned and
                    // a deposit of 5 gives (10 + -4) × 5 = 30.
                    helper.append(print.append(plasticBox.getName(),
                            NumberUtils.toStringDecimal(plasticBox.getBasketCount()),
                            NumberUtils.toStringDecimal(plasticBox.getReturnCount()),
                            NumberUtils.toStringDecimal(plasticBox.getDeposit()),
                            NumberUtils.toStringDecimal(NumberUtils.mul(
                                    NumberUtils.add(NumberUtils.toString(plasticBox.getBasketCount()), NumberUtils.toString(plasticBox.getReturnCount())),
                                    NumberUtils.toString(plasticBox.getDeposit()))
                            )));
                }

                // When advance charges follow, that section draws the closing rule instead.
                if (order.getOtherAmount().isEmpty()) {
                    helper.append(fontSize, center);
                    helper.append(print.appendDottedLine());
                }
            }

            if (order.getOtherAmount().size() > 0) {
                helper.append(fontSize, left);
                helper.append(print.appendDottedLine(" 垫付费用 "));
                helper.append(print.append("垫付类别", "小计"));
                for (ExtraCharge extraCharge : order.getOtherAmount()) {
                    helper.append(print.append(extraCharge.getPaymentTypeName(), NumberUtils.toStringDecimal(extraCharge.getAmount())));
                }

                helper.append(fontSize, center);
                helper.append(print.appendDottedLine());
            }

            if (sumAmountShow) {
                helper.append(fontSize_large_17, left);
                helper.append(String.format("%s: %s", turnoverTxt, NumberUtils.toStringDecimal(order.getTotalAmount())));
                helper.append(nextLine);
            }

            if (orderAmountShow) {
                helper.append(fontSize_large_17, left);
                helper.append(String.format("%s: %s", serviceChargeTxt, NumberUtils.toStringDecimal(order.getTotalServiceAmount())));
                helper.append(nextLine);
            }
            if (turnoverShow) {
                helper.append(fontSize_large_17, left);
                helper.append(String.format("%s: %s", realIncomeTxt, NumberUtils.toStringDecimal(order.getReceivedAmount())));
                helper.append(nextLine);
            }

            helper.append(fontSize_large_17, left);
            // When the customer id is "0", the running total owed is skipped. The amount owed on
            // this order still prints.
            boolean isCustomer = !"0".equals(order.getCustomId());
            if (oweAmountShow) {
                helper.append(String.format("%s：%s", oweAmountTxt, NumberUtils.toStringDecimal(order.getOwedAmount())));
                helper.append(nextLine);
            }
            if (sumOweAmountShow && isCustomer) {
                helper.append(String.format("%s：%s", sumOweAmountTxt, NumberUtils.toStringDecimal(order.getTotalOwed())));
                helper.append(nextLine);
            }

            // && binds tighter than ||, so the total-owed flag counts only when the order has a
            // customer. This matches the condition used for printing that line above.
            if (sumAmountShow || orderAmountShow || turnoverShow || oweAmountShow || sumOweAmountShow && isCustomer) {
                helper.append(fontSize, center);
                helper.append(print.appendDottedLine());
            }

            if (paymentMethodShow) {
                helper.append(fontSize_large_17, center);
                helper.append(String.format("%s: %s", paymentMethodTxt, order.getPayStyle()));
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append(print.appendDottedLine());
            }

            // Because nextLineNumber is incremented together with every add, it always equals
            // secondTwoColumnData.size(). The layout handles up to six entries as pairs, and an
            // odd last entry goes on its own line.
            int nextLineNumber = 0;
            helper.append(fontSize, left);
            List<String> secondTwoColumnData = new ArrayList<>();

            if (orderNoShow) {
                secondTwoColumnData.add(String.format("%s：%s", orderNoShowStr, order.getOrderNo()));
                nextLineNumber++;
            }

            if (carNumberShow) {
                secondTwoColumnData.add(String.format("%s：%s", carNumberShowStr, order.getCarNumber()));
                nextLineNumber++;
            }

            if (shopNameShow) {
                secondTwoColumnData.add(String.format("%s：%s", shopNameShowStr, order.getShopName()));
                nextLineNumber++;
            }

            if (sellUserShow) {
                secondTwoColumnData.add(String.format("%s：%s", sellUserShowStr, order.getSellUserName()));
                nextLineNumber++;
            }

            if (customPhoneShow) {
                secondTwoColumnData.add(String.format("%s：%s", customPhoneShowStr, order.getCustomPhone()));
                nextLineNumber++;
            }

            if (warehouseShow) {
                secondTwoColumnData.add(String.format("%s：%s", warehouseShowStr, order.getWarehouseName()));
                nextLineNumber++;
            }

            if (!secondTwoColumnData.isEmpty()) {
                if (nextLineNumber == 1) {
                    helper.append(secondTwoColumnData.get(0));
                    helper.append(nextLine);
                } else {
                    helper.append(print.append(secondTwoColumnData.get(0), secondTwoColumnData.get(1)));
                }

                if (secondTwoColumnData.size() > 2) {
                    if (nextLineNumber == 3) {
                        helper.append(secondTwoColumnData.get(2));
                        helper.append(nextLine);
                    } else {
                        helper.append(print.append(secondTwoColumnData.get(2), secondTwoColumnData.get(3)));
                    }
                }

                // The fifth and sixth entries are reached only when all six fields are shown.
                if (nextLineNumber > 4) {
                    if (nextLineNumber == 5) {
                        helper.append(secondTwoColumnData.get(4));
                        helper.append(nextLine);
                    } else {
                        helper.append(print.append(secondTwoColumnData.get(4), secondTwoColumnData.get(5)));
                    }
                }
            }

            // The ordering phone, contact and address lines are always printed, whatever the
            // template settings are.
            helper.append(nextLine);
            helper.append(String.format("订货电话: %s", order.getTel()));
            helper.append(nextLine);
            helper.append(String.format("联系人: %s", order.getChargeUserName()));
            helper.append(nextLine);
            helper.append(String.format("地址: %s", order.getAddress()));
            helper.append(nextLine_2);

            // The footer comes from the print setting only and is skipped when empty.
            if (!TextUtils.isEmpty(printSet.getPrintFootSet())) {
                helper.append(printSet.getPrintFootSet());
                helper.append(nextLine_2);
            }
            // The extra trailing feeds add blank paper after the last printed line.
            helper.append(nextLine_2);
            helper.append(nextLine_2);

            return helper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
