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

public class YBXPrintfHelper {
    /**
     * The style constants are built once and shared. They must not be changed, because every
     * caller appends the same arrays.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);//字体大小
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(0x9);//字体大小
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2); //字体大小
    public static final byte[] center = ESCUtil.alignCenter();//居中显示
    public static final byte[] left = ESCUtil.alignLeft();//居左
    public static final byte[] nextLine = ESCUtil.nextLine(1);//打印并换n行
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);//打印并换n行

    /**
     * Builds the ESC command bytes for one sales order receipt. Font and alignment commands are
     * re-sent before each block, because the printer keeps the last setting. printSetBean must be
     * non-null, and the order's product, material and other-amount lists must be non-null.
     */
    public static byte[] printSellTemplateThird(SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity printSettingEntity) {
        boolean isCustomer = true;
        String customer = null;
        boolean isTraceNo = true;
        String traceNo = null;

        boolean isPrintTime = true;
        String printTime  = null;


        boolean isTotalGoodsInfo = true;
        String totalGoodsInfo = null;
        boolean isOrderAmount = true;
        boolean isRemark = true;
        String orderAmount = null;
        String remark = null;
        boolean isProductLevel = true;
        boolean isGoodsIndex = true;
        boolean isTotalTotalPiece = true;
        boolean isNetWeight = true;
        boolean isPersonName = true;
        String personName = null;

        boolean isTotalWeight = true;
        String totalWeight = null;
        boolean isTotalPrice = true;
        String totalPrice_summary = null;
        boolean isTotalDeposit = true;
        String totalDeposit = null;
        boolean isTotalSubtotal = true;
        String totalSubtotal = null;
        boolean isTotalHandlingCharge = false;
        String totalHandlingCharge = null;
        boolean isOrderTime = true;
        String orderTime = null;
        boolean isDeliveryUserName = true;
        String deliveryUserName = null;
        boolean isReceivedAmount = true;
        String receivedAmount = null;
        boolean isOwedAmount = true;
        String owedAmount = null;
        boolean isTotalOwed = true;
        String totalOwed = null;



        boolean isWarehouse = true;
        String warehouse = null;

        boolean isOrderNo = true;
        String orderNo = null;
        boolean  isCarNumber = true;
        String carNumber = null;
        boolean isShopName = true;
        String shopName = null;
        boolean isPayTime = true;
        String payTime = null;
        boolean isSellUserName = true;
        String sellUserName = null;

        boolean isCustomPhone = true;
        String customPhone = null;

        boolean isOwnerName = true;
        String ownerName = null;
        boolean isbatchNumber = true;
        String batchNumber = null;
        boolean isSourceCode = true;
        String sourceCode = null;

        String payStyle = null;
        boolean isPayStyle = true;

        // Each setting row is matched by its fixed field name, and its custom name, if any,
        // replaces the printed label. A field with no matching row keeps its default flag, so it
        // is shown, except the handling charge, which stays hidden unless a row turns it on. If
        // several rows share a name, the last one wins.
        if (printSettingEntity != null && printSettingEntity.getDetail() != null) {
                for (SaleOrderPrintSettingEntity.DetailBean bean : printSettingEntity.getDetail()) {
                    if (bean.getSetFieldName().equals("客户")) {
                        isCustomer = bean.getShowState().equals("1");
                        customer = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("流水号")) {
                        isTraceNo = bean.getShowState().equals("1");
                        traceNo = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("条形码")) {
                        boolean isBarCode = bean.getShowState().equals("1");
                        String barCode = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("打印时间")) {
                        isPrintTime = bean.getShowState().equals("1");
                        printTime = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("付款方式")) {
                        isPayStyle = bean.getShowState().equals("1");
                        payStyle = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("商品合计")) {
                        isTotalGoodsInfo = bean.getShowState().equals("1");
                        totalGoodsInfo = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("本单总金额")) {
                        isOrderAmount = bean.getShowState().equals("1");
                        orderAmount = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("备注")) {
                        isRemark = bean.getShowState().equals("1");
                        remark = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("商品序号")) {
                        isGoodsIndex = bean.getShowState().equals("1");
                        String total = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("批次号")) {
                        isbatchNumber = bean.getShowState().equals("1");
                        batchNumber = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("货主")) {
                        isOwnerName = bean.getShowState().equals("1");
                        ownerName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("等级")) {
                        isProductLevel = bean.getShowState().equals("1");
                        String productLevel = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("溯源码")) {
                        isSourceCode = bean.getShowState().equals("1");
                        sourceCode = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("数量")) {
                        isTotalTotalPiece = bean.getShowState().equals("1");
                        String totalTotalPiece = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("净重")) {
                        isNetWeight = bean.getShowState().equals("1");
                        String netWeight = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("去皮")) {
                        isPersonName = bean.getShowState().equals("1");
                        personName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("重量")) {
                        isTotalWeight = bean.getShowState().equals("1");
                        totalWeight = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("单价")) {
                        isTotalPrice = bean.getShowState().equals("1");
                        totalPrice_summary = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("佣金")) {
                        isTotalDeposit = bean.getShowState().equals("1");
                        totalDeposit = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("小计")) {
                        isTotalSubtotal = bean.getShowState().equals("1");
                        totalSubtotal = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("日期")) {
                        isOrderTime = bean.getShowState().equals("1");
                        orderTime = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("本单实收")) {
                        isReceivedAmount = bean.getShowState().equals("1");
                        receivedAmount = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("本单欠款")) {
                        isOwedAmount = bean.getShowState().equals("1");
                        owedAmount = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("总欠款")) {
                        isTotalOwed = bean.getShowState().equals("1");
                        totalOwed = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("手续费")) {
                        isTotalHandlingCharge = bean.getShowState().equals("1");
                        totalHandlingCharge = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("仓库")) {
                        isWarehouse = bean.getShowState().equals("1");
                        warehouse = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("订单号")) {
                        isOrderNo = bean.getShowState().equals("1");
                        orderNo = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("车牌")) {
                        isCarNumber = bean.getShowState().equals("1");
                        carNumber = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("门店")) {
                        isShopName = bean.getShowState().equals("1");
                        shopName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("送货员")) {
                        isDeliveryUserName = bean.getShowState().equals("1");
                        deliveryUserName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("收银时间")) {
                        isPayTime = bean.getShowState().equals("1");
                        payTime = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("销售员")) {
                        isSellUserName = bean.getShowState().equals("1");
                        sellUserName = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                    if (bean.getSetFieldName().equals("号码")) {
                        isCustomPhone = bean.getShowState().equals("1");
                        customPhone = TextUtils.isEmpty(bean.getDiyFieldName()) ? bean.getSetFieldName() : bean.getDiyFieldName();
                    }
                }
        }
        try {
            PrintUtils printUtils = new PrintUtils();
            ByteHelper helper = new ByteHelper();
            // The template name header is printed only when the setting has a non-empty name. It
            // is followed by two line feeds.
            if (printSettingEntity != null && !TextUtils.isEmpty(printSettingEntity.getName())) {
                helper.append(YBXPrintfHelper.fontSize_multiple, YBXPrintfHelper.left); //字体加大
                helper.append(String.format("【%s】", printSettingEntity.getName()));
                helper.append(YBXPrintfHelper.nextLine_2);
            }
            helper.append(YBXPrintfHelper.fontSize_large_17, YBXPrintfHelper.center); //字体加大
            // The order's own header wins over the print-set header, which wins over the saved
            // company name plus "销售单".
            if (!TextUtils.isEmpty(order.getPrintHeadSet())) {
                helper.append(order.getPrintHeadSet());
            } else if (!TextUtils.isEmpty(printSetBean.getPrintHeadSet())) {
               helper.append(printSetBean.getPrintHeadSet());
            } else {
                helper.append(SpUtils.getString("sp_company_name") + "销售单");
            }
            helper.append(YBXPrintfHelper.nextLine);
            helper.append(YBXPrintfHelper.fontSize_large_17, YBXPrintfHelper.left); //字体加大
            if (isCustomer) {
                helper.append(String.format("%s：%s", customer, order.getCustomName()));
                helper.append(YBXPrintfHelper.nextLine);
            }
            if (isTraceNo) {
                helper.append(String.format("%s：%s", traceNo, order.getTraceNo()));
                helper.append(YBXPrintfHelper.nextLine);
            }
            if (isTotalGoodsInfo) {
                helper.append(String.format("%s：%s件%s%s", totalGoodsInfo, NumberUtils.toStringDecimal(order.getTotalPackage()),
                        NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotalNetWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                helper.append(YBXPrintfHelper.nextLine);
            }
            if (isOrderAmount) {
                helper.append(String.format("%s: %s元", orderAmount, NumberUtils.toStringDecimal(order.getTotalAmount())));
                helper.append(YBXPrintfHelper.nextLine);
            }
            helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
            if (isRemark) {
                helper.append(String.format("%s: %s", remark, order.getNote()));
                helper.append(YBXPrintfHelper.nextLine);
            }

            helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
            helper.append(printUtils.appendDottedLine());

            // Products are printed in order, and the running index is 1-based when numbering is
            // on.
            for (int i = 0; i < order.getProducts().size(); i++) {
                GoodsItem goodsItem = order.getProducts().get(i);
                //商品名称
                String index = isGoodsIndex ? String.format("%s.", i + 1) : "";  //序号
                String goodsName = "";
                // The short name is used only when the short-name print setting is "1" and the
                // item actually has one. Otherwise the full name is used.
                if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShortName())) {
                    goodsName = goodsItem.getShortName();
                } else {
                    goodsName = goodsItem.getName();
                }
                // The grade is appended as "name-grade" only when the grade is non-empty and the
                // grade setting is on.
                if (!TextUtils.isEmpty(goodsItem.getProductLevelName())) {
                    if (isProductLevel) {
                        goodsName = String.format("%s-%s", goodsName, goodsItem.getProductLevelName());
                    }

                }
                helper.append(YBXPrintfHelper.fontSize_large_17, YBXPrintfHelper.left); //字体加大
                String name = index + goodsName;
                helper.append(name);
                helper.append(YBXPrintfHelper.nextLine);
                String pieceStr = NumberUtils.toStringDecimal(goodsItem.getPackageValue());       //件数
                // Net weight is gross weight minus tare, both already in the display unit. For
                // example, 12.5 and 0.5 give "12".
                String netWeightStr = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));       //净重
                String tareStr = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());       //皮重
                String weightStr = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());       //总重
                String depositStr = NumberUtils.toStringDecimal(goodsItem.getTotalCommission());       //佣金
                String subtotalStr = NumberUtils.toStringDecimal(goodsItem.getAmount());       //小计

                String weightUnit = ""; //单位
                String priceUnitStr = "";        //单价

                // The order of these checks decides the unit. Fixed multi-unit items use their own
                // unit name and print no weights. Bulk items use the system weight unit and print
                // no piece count. Plain fixed items are priced per "件" and print no weights. All
                // other items are priced by weight.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                    priceUnitStr = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                    weightUnit = goodsItem.getUnitName();
                    netWeightStr = "";
                    tareStr = "";
                    weightStr = "";
                } else if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                    priceUnitStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));  //单位单价
                    weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    pieceStr = "";
                } else {
                    if (TransformUtil.INSTANCE.isFixed(goodsItem.isFixed())) {
                        priceUnitStr = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());  //定价单价
                        weightUnit = "件";
                        netWeightStr = "";
                        tareStr = "";
                        weightStr = "";
                    } else {
                        priceUnitStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));  //计重单价
                        weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                }
                // A fixed multi-unit item sold in a unit other than its main one (unit level not
                // "1") prints a commission of 0, whatever the stored total.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed()) && !"1".equals(goodsItem.getUnitLevel())) {                //非主单位佣金显示0
                    depositStr = "0";
                }

                String weightPiece = "";
                // This builds count, unit, an optional "/" for calibrated items, net weight and an
                // optional weight unit. For a calibrated item with 3 pieces and 36 net, it prints
                // "3件/36" followed by the weight unit. For a bulk item it prints only the net
                // weight and unit, because the piece string is blank. The two fallback branches
                // print just one part when only one of the two settings is on.
                if (isTotalTotalPiece && isNetWeight) {
                    //件数   单位   标定  净重     单位
                    weightPiece = String.format("%s%s%s%s%s", pieceStr
                            , TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed()) ? weightUnit : TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? "" : "件"
                            , TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) ? "/" : ""
                            , netWeightStr
                            , (TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) || TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) ? SystemSettingsUtils.INSTANCE.getWeightUnit() : "");
                } else if (isTotalTotalPiece && !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                    //件数 单位
                    weightPiece = pieceStr + String.format("%s", TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) ? "件" : weightUnit);
                } else if (isNetWeight && (TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) || TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()))) {
                    weightPiece = String.format("%s%s", netWeightStr, SystemSettingsUtils.INSTANCE.getWeightUnit());  //净重
                }

                // The line is left out when no branch above produced text, for example when both
                // settings are off.
                if (!TextUtils.isEmpty(weightPiece)) {
                    helper.append(weightPiece);
                    helper.append(YBXPrintfHelper.nextLine); //换一行
                }
                helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
                String priceUnit = String.format("%s：%s元/%s", totalPrice_summary, priceUnitStr, weightUnit);         //单价
                String subtotal = String.format("%s：%s元", totalSubtotal, subtotalStr);                                   //小计
                // When both price and subtotal are shown, they share one line through
                // appendAverage. Otherwise each is printed on a line of its own.
                if (isTotalPrice && isTotalSubtotal) {
                    helper.append(printUtils.appendAverage(priceUnit, subtotal));
                } else if (isTotalPrice) {
                    helper.append(priceUnit);
                    helper.append(YBXPrintfHelper.nextLine); //换一行
                } else if (isTotalSubtotal) {
                    helper.append(subtotal);
                    helper.append(YBXPrintfHelper.nextLine); //换一行
                }
                // Weight, tare and commission are wrapped with their labels before the branches
                // below. Weight and tare are printed only for bulk or calibrated items, because
                // fixed items blanked those values earlier. Commission can print for any item.
                weightStr = String.format("%s：%s%s", totalWeight, weightStr, SystemSettingsUtils.INSTANCE.getWeightUnit());
                tareStr = String.format("%s：%s%s", personName, tareStr, SystemSettingsUtils.INSTANCE.getWeightUnit());
                depositStr = String.format("%s：%s元", totalDeposit, depositStr);
                // Each branch covers one combination of the three settings. The first branch that
                // matches wins, so change this order with care.
                if (isTotalWeight && isPersonName && isTotalDeposit) {
                    if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                        helper.append(printUtils.appendAverage(weightStr, tareStr, depositStr));
                    } else {
                        helper.append(depositStr);
                        helper.append(YBXPrintfHelper.nextLine); //换一行
                    }
                } else if (isTotalWeight && isPersonName && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                    helper.append(printUtils.append(weightStr, tareStr));
                } else if (isTotalWeight && isTotalDeposit) {
                    if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                        helper.append(printUtils.append(weightStr, depositStr));
                    } else {
                        helper.append(depositStr);
                        helper.append(YBXPrintfHelper.nextLine); //换一行
                    }
                } else if (isPersonName && isTotalDeposit) {
                    if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                        helper.append(printUtils.append(tareStr, depositStr));
                    } else {
                        helper.append(depositStr);
                        helper.append(YBXPrintfHelper.nextLine); //换一行
                    }
                } else if (isTotalWeight && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                    helper.append(weightStr);
                    helper.append(YBXPrintfHelper.nextLine); //换一行
                } else if (isPersonName && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                    helper.append(tareStr);
                    helper.append(YBXPrintfHelper.nextLine); //换一行
                } else if (isTotalDeposit) {
                    helper.append(depositStr);
                    helper.append(YBXPrintfHelper.nextLine); //换一行
                }
                //货主、批次号 溯源码
                String ownerChildren = "";
                // Owner, batch and source code are printed together on one line, each followed by
                // two spaces. A part is left out when its value is empty.
                if (isOwnerName && !TextUtils.isEmpty(goodsItem.getOwnerName())) {
                    ownerChildren = ownerName + "：" + goodsItem.getOwnerName() + "  ";
                }
                String batchNumberChildren = "";
                if (isbatchNumber) {
                    // Agent items show their container number instead of the batch number. The
                    // board number is appended only when boards are enabled and the number is
                    // present.
                    batchNumberChildren = goodsItem.isAgent() ? goodsItem.getContainerNo() : goodsItem.getBatchNumber();
                    String boardNumber = "";
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoardNumber())) {
                        boardNumber = " " + goodsItem.getBoardNumber();
                    }
                    if (!TextUtils.isEmpty(batchNumberChildren)) {
                        batchNumberChildren = batchNumber + "：" + batchNumberChildren + boardNumber + "  ";
                    }
                }
                String sourceCodeChild = "";
                if (isSourceCode && !TextUtils.isEmpty(goodsItem.getSourceCode())) {
                    sourceCodeChild = sourceCode + "：" + goodsItem.getSourceCode() + "  ";
                }
                if (!TextUtils.isEmpty(ownerChildren) || !TextUtils.isEmpty(batchNumberChildren) || !TextUtils.isEmpty(sourceCodeChild)) {
                    helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
                    String owner = String.format("%s%s%s", ownerChildren, batchNumberChildren, sourceCodeChild);
                    helper.append(owner);
                    helper.append(YBXPrintfHelper.nextLine); //换一行
                }
                // The closing dotted line after the products is printed here only when there is no
                // basket section and no advance-fee section. Each of those sections prints its own
                // closing line instead.
                if (i == order.getProducts().size() - 1) {        //最后一条
                    if (order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty()) {  //无押退明细
                        helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
                        helper.append(printUtils.appendDottedLine());
                    }
                }
            }

            if (order.getMetarials().size() > 0) {
                //押退
                helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
                helper.append(printUtils.appendDottedLine(" 押退筐明细 "));
                List<PlasticBox> returnList = new ArrayList<>();
                List<PlasticBox> basketList = new ArrayList<>();
                for (PlasticBox metarial : order.getMetarials()) {
                    // A new box holds only the id, name, deposit and count, so the source material
                    // objects are not modified.
                    PlasticBox bean = new PlasticBox();                   //只取金额相关数据
                    bean.setMetarialId(metarial.getMetarialId());
                    bean.setName(metarial.getName());
                    bean.setDeposit(metarial.getDeposit());
                    // A negative count marks returned baskets, so it goes to the return count.
                    // Zero or positive counts are deposits.
                    if (NumberUtils.toDouble(metarial.getCount()) < 0) {  //数量为负数是退筐
                        bean.setReturnCount(metarial.getCount());
                        returnList.add(bean);
                    } else {
                        bean.setBasketCount(metarial.getCount());
                        basketList.add(bean);
                    }
                }

                // Each return is merged into the first deposit row with the same material id. If
                // no deposit row exists, the return becomes a row of its own. When the deposit
                // list is empty, the return is added directly. A second return for the same
                // material overwrites the return count set by the first, rather than adding to it.
                for (PlasticBox item : returnList) {
                    if (basketList.isEmpty()) {
                        basketList.add(item);
                        continue;
                    }

                    boolean isContinue = false;  //退筐合并到同一物料的押筐记录
                    int pos = -1;
                    for (int i = 0; i < basketList.size(); i++) {
                        if (item.getMetarialId().equals(basketList.get(i).getMetarialId())) {
                            isContinue = true;
                            pos = i;
                            break;
                        }
                    }
                    if (isContinue) {
                        basketList.get(pos).setReturnCount(item.getReturnCount());
                    } else {
                        basketList.add(item);
                    }
                }

                helper.append(printUtils.append("名称", "押筐", "退筐", "单价", "小计"));
                for (PlasticBox box : basketList) {
                    // The row subtotal is the deposit count plus the (negative) return count,
                    // times the unit deposit. For example, 10 deposited, -4 returned at 5 each
                    // gives 6 × 5 = 30.
                    double total = NumberUtils.add(NumberUtils.toString(box.getBasketCount()), NumberUtils.toString(box.getReturnCount()));
                    double subtotal = NumberUtils.mul(total, NumberUtils.toString(box.getDeposit()));
                    String name = box.getName();
                    String basketCount = NumberUtils.toStringDecimal(box.getBasketCount());
                    String returnCount = NumberUtils.toStringDecimal(box.getReturnCount());
                    String deposit = NumberUtils.toStringDecimal(box.getDeposit());
                    String subtotalStr = NumberUtils.toStringDecimal(subtotal);
                    helper.append(printUtils.append(name, basketCount, returnCount, deposit, subtotalStr));
                }
                // This closing line is printed only when no advance-fee section follows, because
                // that section prints its own closing line.
                if (order.getOtherAmount().isEmpty()) {       //无其他金额明细
                    helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
                    helper.append(printUtils.appendDottedLine());
                }
            }

            // This section is printed only when advance fees exist. It lists each payment type
            // with its amount.
            if (order.getOtherAmount().size() > 0) {              //其他金额
                helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
                helper.append(printUtils.appendDottedLine(" 垫付费用 "));
                helper.append(printUtils.append("垫付类别", "小计"));
                for (ExtraCharge bean : order.getOtherAmount()) {
                    String status = bean.getPaymentTypeName();
                    String detail = NumberUtils.toStringDecimal(bean.getAmount());
                    helper.append(printUtils.append(status, detail));
                }
                helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
                helper.append(printUtils.appendDottedLine());
            }

            if (isTotalHandlingCharge) {
                helper.append(YBXPrintfHelper.fontSize_large_17, YBXPrintfHelper.left); //字体加大
                String totalServiceAmount = String.format("%s: %s", totalHandlingCharge, NumberUtils.toStringDecimal(order.getTotalServiceAmount()));
                helper.append(totalServiceAmount);
                helper.append(YBXPrintfHelper.nextLine);
            }
            if (isReceivedAmount) {
                helper.append(YBXPrintfHelper.fontSize_large_17, YBXPrintfHelper.left); //字体加大
                String receivedAmountStr = String.format("%s: %s", receivedAmount, NumberUtils.toStringDecimal(order.getReceivedAmount()));
                helper.append(receivedAmountStr);
                helper.append(YBXPrintfHelper.nextLine);
            }
            helper.append(YBXPrintfHelper.fontSize_large_17, YBXPrintfHelper.left); //字体加大
            // A customer id of "0" marks a temporary customer, so no running total of debt is
            // printed for them.
            boolean isCustom = !"0".equals(order.getCustomId());
            if (isOwedAmount) {
                helper.append(String.format("%s：%s", owedAmount, NumberUtils.toStringDecimal(order.getOwedAmount())));
                helper.append(YBXPrintfHelper.nextLine);
            }
            if (isTotalOwed && isCustom) {   //非临时客户打印合计欠款
                helper.append(String.format("%s：%s", totalOwed, NumberUtils.toStringDecimal(order.getTotalOwed())));
                helper.append(YBXPrintfHelper.nextLine);
            }
            // Java applies && before ||, so the last part reads (isTotalOwed && isCustom). The
            // line matches exactly the conditions of the blocks above, so a dotted line appears
            // only when at least one of them printed.
            if (isTotalHandlingCharge || isReceivedAmount || isOwedAmount || isTotalOwed && isCustom) {
                helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
                helper.append(printUtils.appendDottedLine());
            }
            if (isPayStyle) {
                helper.append(YBXPrintfHelper.fontSize_large_17, YBXPrintfHelper.center); //字体加大
                String payStyleStr = String.format("%s: %s", payStyle, order.getPayStyle());
                helper.append(payStyleStr);
                helper.append(YBXPrintfHelper.nextLine);
                helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
                helper.append(printUtils.appendDottedLine());
            }
            helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
            // Enabled footer fields are collected in a fixed order and printed two per line. An
            // odd last entry gets a line of its own. At most ten fields can be added, so the five
            // pair blocks below cover every case.
            List<String> strings = new ArrayList<>();
            if (isOrderNo) {
                String orderNoStr = String.format("%s：%s", orderNo, order.getOrderNo());
                strings.add(orderNoStr);
            }
            if (isShopName) {
                String shopNameStr = String.format("%s：%s", shopName, order.getShopName());
                strings.add(shopNameStr);
            }
            if (isOrderTime) {
                String orderTimeStr = String.format("%s：%s", orderTime, order.getTdate());
                strings.add(orderTimeStr);
            }
            if (isDeliveryUserName) {
                String deliveryUserNameStr = String.format("%s：%s", deliveryUserName, order.getDeliveryUserName());
                strings.add(deliveryUserNameStr);
            }
            if (isPayTime) {
                String payTimeStr = String.format("%s：%s", payTime, order.getPaymentTime());
                strings.add(payTimeStr);
            }
            if (isCarNumber) {
                String carNumberStr = String.format("%s：%s", carNumber, order.getCarNumber());
                strings.add(carNumberStr);
            }
            if (isPrintTime) {
                String printTime_value = String.format("%s：%s", printTime, DateUtils.getTodaySecond());
                strings.add(printTime_value);
            }
            if (isSellUserName) {
                String sellUserNameStr = String.format("%s：%s", sellUserName, order.getSellUserName());
                strings.add(sellUserNameStr);
            }
            if (isCustomPhone) {
                String customPhoneStr = String.format("%s：%s", customPhone, order.getCustomPhone());
                strings.add(customPhoneStr);
            }
            if (isWarehouse) {
                String warehouseStr = String.format("%s：%s", warehouse, order.getWarehouseName());
                strings.add(warehouseStr);
            }
            if (!strings.isEmpty()) {
                // With one entry it goes on its own line. Otherwise the first two are paired.
                if (strings.size()==1) {
                    helper.append(strings.get(0));
                    helper.append(YBXPrintfHelper.nextLine);
                }else {
                    helper.append(printUtils.append(strings.get(0), strings.get(1)));
                }

                if (strings.size()>2) {
                    if (strings.size()==3) {
                        helper.append(strings.get(2));
                        helper.append(YBXPrintfHelper.nextLine);
                    }else {
                        helper.append(printUtils.append(strings.get(2), strings.get(3)));
                    }
                }

                if (strings.size()>4) {
                    if (strings.size()==5) {
                        helper.append(strings.get(4));
                        helper.append(YBXPrintfHelper.nextLine);
                    }else {
                        helper.append(printUtils.append(strings.get(4), strings.get(5)));
                    }
                }

                if (strings.size()>6) {
                    if (strings.size()==7) {
                        helper.append(strings.get(6));
                        helper.append(YBXPrintfHelper.nextLine);
                    }else {
                        helper.append(printUtils.append(strings.get(6), strings.get(7)));
                    }
                }

                if (strings.size()>8) {
                    if (strings.size()==9) {
                        helper.append(strings.get(8));
                        helper.append(YBXPrintfHelper.nextLine);
                    }else {
                        helper.append(printUtils.append(strings.get(8), strings.get(9)));
                    }
                }

                helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
                helper.append(printUtils.appendDottedLine());
            }



            helper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
            String orderTel = String.format("订货电话: %s", order.getTel());              //订货电话
            String contactUserName = String.format("联系人: %s", order.getChargeUserName());//联系人
            helper.append(printUtils.append(orderTel, contactUserName));
            helper.append(YBXPrintfHelper.nextLine);

            // The footer text, if any, is followed by two line feeds.
            if (!TextUtils.isEmpty(printSetBean.getPrintFootSet())) {
                String temp = printSetBean.getPrintFootSet();
                helper.append(temp);
                helper.append(YBXPrintfHelper.nextLine_2);
            }
            // The extra line feeds advance the paper past the tear bar before the bytes are
            // returned.
            helper.append(YBXPrintfHelper.nextLine_2);
            helper.append(YBXPrintfHelper.nextLine_2);
            return helper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }
}
