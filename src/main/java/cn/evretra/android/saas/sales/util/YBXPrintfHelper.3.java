package cn.evretra.android.saas.sales.util;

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
    //打印机配置
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(9);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    /**
     * Builds the printed sales receipt as ESC/POS bytes: it reads the print field
     * settings, then lays out the header, the order lines, the product rows, the
     * totals and the footer.
     */
    public static byte[] printfSell(SalesOrder sales, SaleOrderPrintSettingAllEntity.PrintSetBean bean, SaleOrderPrintSettingEntity settingEntity) {
        // Only UnsupportedEncodingException is caught here. Any other exception thrown while
        // building the receipt reaches the caller.
        try {

            /*标志位判断*/
            boolean isCustom = true; String customLabel = null; //客户。
            boolean isTraceNo = true; String traceNoLabel = null; //流水号
            boolean isOrderNo = true; String orderNoLabel = null; //订单号
            boolean isCarNumber = true; String carNumberLabel = null; //车牌
            boolean isShop = true; String shopLabel = null; //门店
            boolean isPhone = true; String phoneLabel = null; //电话
            boolean isSellUser = true; String sellUserLabel = null; //销售员
            boolean isTdate = true; String tdateLabel = null; //日期
            boolean isDeliveryUser = true; String deliveryUserLabel = null; //送货员
            boolean isPaymentTime = true; String paymentTimeLabel = null; //收银时间
            boolean isWarehouse = true; String warehouseLabel = null; //仓库
            boolean isPrintTime = true; String printTimeLabel = null;//打印时间
            boolean isProductNum = true; String productNumLabel = null; //数量。
            boolean isProductWeightNetWeight = true; String netWeightLabel = null; //净重。
            boolean isProductTare = true; String tareLabel = null; //皮重。
            boolean isProductWeight = true; String weightLabel = null; //重量。
            boolean isProduectPrice = true; String priceLabel = null; //价格。
            boolean isCommission = true; String commissionLabel = null; //佣金。
            boolean isProductTotalPrice = true; String productTotalPriceLabel = null; //小计。
            boolean isProductNumTotalPrice = true; String productNumTotalPriceLabel = null; //商品合计。
            boolean isSinglePoundage = false; String poundageLabel = null; //手续费。
            boolean isTotalPrice = true; String totalPriceLabel = null; //总金额。
            boolean isReceive = false; String receiveLabel = null; //本单实收。
            boolean isSaleDebt = true; String saleDebtLabel = null; //本单欠款
            boolean isOwedAmount = true; String owedAmountLabel = null; //总欠款
            boolean isPayStyle = true; String payStyleLabel = null; //支付方式。
            boolean isSaleNote = true; String saleNoteLabel = null; //备注。
            boolean isProdTorchNo = true; String torchNoLabel = null;  //溯源码。
            boolean isProdBatchNumber = true; String batchNumberLabel = null; //批次号
            boolean isProdGrade = true; String gradeLabel = null;  //等级。

            // Applies the per-field print settings. A field with no matching entry keeps its
            // default visibility and a null label. A matching entry is shown only when its show
            // state is exactly "1". Its custom name replaces the default name unless the custom
            // name is empty. If two entries share a name, the later one wins.
            if (settingEntity != null && settingEntity.getDetail() != null) {
                for (SaleOrderPrintSettingEntity.DetailBean entity : settingEntity.getDetail()) {
                    if (entity.getSetFieldName().equals("客户")) {
                        isCustom = entity.getShowState().equals("1");
                        customLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("流水号")) {
                        isTraceNo = entity.getShowState().equals("1");
                        traceNoLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("订单号")) {
                        isOrderNo = entity.getShowState().equals("1");
                        orderNoLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("车牌")) {
                        isCarNumber = entity.getShowState().equals("1");
                        carNumberLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("门店")) {
                        isShop = entity.getShowState().equals("1");
                        shopLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("仓库")) {
                        isWarehouse = entity.getShowState().equals("1");
                        warehouseLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("号码")) {
                        isPhone = entity.getShowState().equals("1");
                        phoneLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("销售员")) {
                        isSellUser = entity.getShowState().equals("1");
                        sellUserLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("日期")) {
                        isTdate = entity.getShowState().equals("1");
                        tdateLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("送货员")) {
                        isDeliveryUser = entity.getShowState().equals("1");
                        deliveryUserLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("收银时间")) {
                        isPaymentTime = entity.getShowState().equals("1");
                        paymentTimeLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("备注")) {
                        isSaleNote = entity.getShowState().equals("1");
                        saleNoteLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("批次号")) {
                        isProdBatchNumber = entity.getShowState().equals("1");
                        batchNumberLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("等级")) {
                        isProdGrade = entity.getShowState().equals("1");
                        gradeLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("溯源码")) {
                        isProdTorchNo = entity.getShowState().equals("1");
                        torchNoLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("数量")) {
                        isProductNum = entity.getShowState().equals("1");
                        productNumLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("净重")) {
                        isProductWeightNetWeight = entity.getShowState().equals("1");
                        netWeightLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("去皮")) {
                        isProductTare = entity.getShowState().equals("1");
                        tareLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("重量")) {
                        isProductWeight = entity.getShowState().equals("1");
                        weightLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("单价")) {
                        isProduectPrice = entity.getShowState().equals("1");
                        priceLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("佣金")) {
                        isCommission = entity.getShowState().equals("1");
                        commissionLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("小计")) {
                        isProductTotalPrice = entity.getShowState().equals("1");
                        productTotalPriceLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("商品合计")) {
                        isProductNumTotalPrice = entity.getShowState().equals("1");
                        productNumTotalPriceLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("手续费")) {
                        isSinglePoundage = entity.getShowState().equals("1");
                        poundageLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("本单总金额")) {
                        isTotalPrice = entity.getShowState().equals("1");
                        totalPriceLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("本单实收")) {
                        isReceive = entity.getShowState().equals("1");
                        receiveLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("本单欠款")) {
                        isSaleDebt = entity.getShowState().equals("1");
                        saleDebtLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("总欠款")) {
                        isOwedAmount = entity.getShowState().equals("1");
                        owedAmountLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("付款方式")) {
                        isPayStyle = entity.getShowState().equals("1");
                        payStyleLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                    if (entity.getSetFieldName().equals("打印时间")) {
                        isPrintTime = entity.getShowState().equals("1");
                        printTimeLabel = android.text.TextUtils.isEmpty(entity.getDiyFieldName()) ? entity.getSetFieldName() : entity.getDiyFieldName();
                    }
                }

            }


            PrintUtils printUtils = new PrintUtils();

            ByteHelper bytes = new ByteHelper();
            /*打印自定义标题*/
            if (settingEntity != null && settingEntity.getName() != null && !android.text.TextUtils.isEmpty(settingEntity.getName())) {
                bytes.append(fontSize_multiple, left);
                bytes.append(String.format("【%s】", settingEntity.getName()));
                bytes.append(nextLine_2);
            }

            bytes.append(fontSize_large_17, center);
            // The header text comes from the first non-empty source: the order's own header, then
            // the print setting's header, then the stored company name followed by "销售单".
            if (!android.text.TextUtils.isEmpty(sales.getPrintHeadSet())){
                bytes.append(sales.getPrintHeadSet());
            } else if (!android.text.TextUtils.isEmpty(bean.getPrintHeadSet()))
                bytes.append(bean.getPrintHeadSet());
            else
                bytes.append(SpUtils.getString("sp_company_name") + "销售单");

            bytes.append(nextLine);
            bytes.append(fontSize_large_17, left);
            //客户
            if (isCustom) {
                bytes.append(String.format("%s：%s", customLabel, sales.getCustomName()));
                bytes.append(nextLine);
            }
            //流水号
            if (isTraceNo) {
                bytes.append(String.format("%s：%s", traceNoLabel, sales.getTraceNo()));
                bytes.append(nextLine);
            }
            // Header fields after the customer and trace number switch to the normal font so that
            // two of them fit on one row.
            bytes.append(fontSize, left);
            List<String> strings = new ArrayList<>();
            //订单号
            if (isOrderNo) {
                strings.add(String.format("%s：%s", orderNoLabel, sales.getOrderNo()));
            }
            //车牌
            if (isCarNumber) {
                strings.add(String.format("%s：%s", carNumberLabel, sales.getCarNumber()));
            }

            //门店
            if (isShop) {
                strings.add(String.format("%s：%s", shopLabel, sales.getShopName()));
            }
            //号码
            if (isPhone) {
                strings.add(String.format("%s：%s", phoneLabel, sales.getCustomPhone()));
            }
            //销售员
            if (isSellUser) {
                strings.add(String.format("%s：%s", sellUserLabel, sales.getSellUserName()));
            }
            //日期
            if (isTdate) {
                strings.add(String.format("%s：%s", tdateLabel, sales.getTdate()));

            }
            //送货员
            if (isDeliveryUser) {
                strings.add(String.format("%s：%s", deliveryUserLabel, sales.getDeliveryUserName()));
            }
            //收银时间
            if (isPaymentTime) {
                strings.add(String.format("%s：%s", paymentTimeLabel, sales.getPaymentTime()));
            }
            //仓库
            if (isWarehouse) {
                strings.add(String.format("%s：%s", warehouseLabel, sales.getWarehouseName()));
            }

            //打印时间
            if (isPrintTime) {
                // The print time is taken when the receipt is built, not from the order.
                strings.add(String.format("%s：%s", printTimeLabel, DateUtils.getTodaySecond()));
            }
            // Header fields are printed two per row in the order they were added. When the count
            // is odd, the last field gets a line to itself. At most ten fields can be enabled, and
            // the five pair checks below cover indexes 0 to 9. For example, seven fields give
            // three paired rows and then one single row.
            if (!strings.isEmpty()) {
                if (strings.size() == 1) {
                    bytes.append(strings.get(0));
                    bytes.append(nextLine);
                } else {
                    bytes.append(printUtils.append(strings.get(0), strings.get(1)));
                }

                if (strings.size() > 2) {
                    if (strings.size() == 3) {
                        bytes.append(strings.get(2));
                        bytes.append(nextLine);
                    } else {
                        bytes.append(printUtils.append(strings.get(2), strings.get(3)));
                    }
                }

                if (strings.size() > 4) {
                    if (strings.size() == 5) {
                        bytes.append(strings.get(4));
                        bytes.append(nextLine);
                    } else {
                        bytes.append(printUtils.append(strings.get(4), strings.get(5)));
                    }
                }

                if (strings.size() > 6) {
                    if (strings.size() == 7) {
                        bytes.append(strings.get(6));
                        bytes.append(nextLine);
                    } else {
                        bytes.append(printUtils.append(strings.get(6), strings.get(7)));
                    }
                }

                if (strings.size() > 8) {
                    if (strings.size() == 9) {
                        bytes.append(strings.get(8));
                        bytes.append(nextLine);
                    } else {
                        bytes.append(printUtils.append(strings.get(8), strings.get(9)));
                    }
                }

            }

            //虚线
            bytes.append(fontSize, center);
            bytes.append(printUtils.appendDottedLine());
            bytes.append(fontSize, left);
            // The list is reused for the column headings, so it must be cleared after the header
            // fields are laid out.
            strings.clear();
            if (isProductNum) {
                strings.add(productNumLabel);
            }
            if (isProductWeightNetWeight) {
                strings.add(netWeightLabel);
            }
            if (isProductTare) {
                strings.add(tareLabel);
            }
            if (isProductWeight) {
                strings.add(weightLabel);
            }
            if (isProduectPrice) {
                strings.add(priceLabel);
            }
            if (isCommission) {
                strings.add(commissionLabel);
            }
            if (isProductTotalPrice) {
                strings.add(productTotalPriceLabel);
            }

            // Column headings for the product table use the same ordering as the value columns.
            // One to three headings are spread evenly. Four or more use the four-column layout,
            // and only the first four headings are printed.
            if (!strings.isEmpty()) {
                if (strings.size() == 1) {
                    bytes.append(String.format("%s%s", "  ", strings.get(0)));
                    bytes.append(nextLine);
                } else if (strings.size() == 2) {
                    bytes.append(printUtils.appendAverage(String.format("%s%s", "  ", strings.get(0)), strings.get(1)));
                } else if (strings.size() == 3) {
                    bytes.append(printUtils.appendAverage(String.format("%s%s", "  ", strings.get(0)), strings.get(1), strings.get(2)));
                } else
                    bytes.append(printUtils.append(String.format("%s%s", "  ", strings.get(0)), strings.get(1), strings.get(2), strings.get(3)));

            }
            // This is the running net weight shown in the product total line. It sums only bulk
            // and weighed items.
            double totalNetWeight = 0;
            for (int i = 0; i < sales.getProducts().size(); i++) {
                GoodsItem item = sales.getProducts().get(i);
                List<String> print = new ArrayList<>();
                String board = "";
                //名字
                String name = String.format("%s.", i + 1);
                // The short name is used only when the short-name setting is "1" and the item
                // actually has a short name. Otherwise the full name is used.
                String prouduect = ("1".equals(SpUtils.getString("sp_print_short_name")) && !android.text.TextUtils.isEmpty(item.getShortName())) ? item.getShortName() : item.getName();


                //等级显示
                if (!android.text.TextUtils.isEmpty(item.getProductLevelName()) && isProdGrade)
                    prouduect = String.format("%s-%s", prouduect, item.getProductLevelName());
                //名字
                bytes.append(fontSize, left);
                bytes.append(name + prouduect);
                bytes.append(nextLine);
                //批次号
                String batchNumber = "";
                // An agent item shows its container number where other items show a batch number.
                if (item.isAgent()) {
                    batchNumber = item.getContainerNo();
                } else {
                    batchNumber = item.getBatchNumber();
                }

                // Hiding the batch column also hides the board number, because the board is
                // appended only to a non-empty batch line.
                if (!isProdBatchNumber) {
                    batchNumber = "";
                } else if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(item.getBoardNumber())) {
                    board = "  " + item.getBoardNumber();
                }
                //批次号
                bytes.append(fontSize, left);
                if (!android.text.TextUtils.isEmpty(batchNumber)) {
                    bytes.append(String.format("%s%s%s", "  ", batchNumber, board));
                    bytes.append(nextLine);
                }

                // The trace code line is printed only when the field is enabled and the item has a
                // code.
                if (isProdTorchNo) {
                    if (!android.text.TextUtils.isEmpty(item.getSourceCode())) { // 溯源码
                        bytes.append(String.format("%s：%s%s", torchNoLabel, "  ", item.getSourceCode()));
                        bytes.append(nextLine);
                    }
                }

                String std_count = NumberUtils.toStringDecimal(item.getPackageValue()); //数量
                // Net weight is derived as weight minus tare. For example, a weight of 10.5 with a
                // tare of 0.5 gives a net weight of 10.
                String std_weight_netWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.getWeightWithUnit()) - NumberUtils.toDouble(item.getTareWithUnit()));     // 净重
                String std_tare = NumberUtils.toStringDecimal(item.getTareWithUnit());      // 皮重
                String std_weight = NumberUtils.toStringDecimal(item.getWeightWithUnit()); //重量
                String productPrice;  // 商品单价
                String commission = NumberUtils.toStringDecimal(item.getTotal_commission());    // 佣金
                String auto_totalPrice = item.getAmount();
                // Fixed-price items and fixed multi-unit items are priced per piece. Their weight
                // columns print "-" so that the row keeps the same number of columns, and they add
                // nothing to totalNetWeight.
                if (item.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                    productPrice = NumberUtils.toStringDecimal(item.getBeforePrice()); //商品的单价
                    std_tare = "-";
                    std_weight_netWeight = "-";
                    std_weight = "-";

                } else {
                    // Bulk items and weighed items both add their net weight to the running total.
                    // Their price is converted to the pricing unit. Bulk items print "-" for
                    // quantity.
                    if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {   //散称商品
                        totalNetWeight += NumberUtils.toDouble(item.getNetWeightWithUnit());
                        productPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice()));  //计价单位的单价
                        std_count = "-";
                    } else {    //称重商品
                        totalNetWeight += NumberUtils.toDouble(item.getNetWeightWithUnit());
                        productPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice()));
                    }
                }

                // For a fixed multi-unit item, commission is printed only on the unit whose level
                // is "1". Every other unit level shows 0, so the same commission is not printed
                // twice.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed()) && !"1".equals(item.getUnitLevel())) { //定价多单位的小单位佣金记为0
                    commission = "0";
                }

                //                                数量
                if (isProductNum) {
                    print.add(std_count);
                }
                //                                净重
                if (isProductWeightNetWeight) {
                    print.add(std_weight_netWeight);
                }
                //                                皮重
                if (isProductTare) {
                    print.add(std_tare);
                }
                //                                重量
                if (isProductWeight) {
                    print.add(std_weight);
                }
                // 一行已满4列时，后续列带上名称
                boolean dateFull = false;

                if (!print.isEmpty()) {
                    if (print.size() >= 4) {
                        dateFull = true;
                    }
                }
                //                                单价
                if (isProduectPrice) {
                    if (dateFull)
                        print.add((priceLabel + "：" + productPrice));
                    else
                        print.add(productPrice);
                }

                // This is re-checked after each optional column, so the first column to land at
                // position five or later gets the label prefix. With only two weight columns
                // shown, price, commission and subtotal fill positions three to five. Then only
                // the subtotal gets a label.
                if (!print.isEmpty()) {
                    if (print.size() >= 4) {
                        dateFull = true;
                    }
                }
                //                                佣金
                if (isCommission) {
                    if (dateFull)
                        print.add((commissionLabel + "：" + commission));
                    else
                        print.add(commission);
                }
                if (!print.isEmpty()) {
                    if (print.size() >= 4) {
                        dateFull = true;
                    }
                }
                //                                小计
                if (isProductTotalPrice) {
                    if (dateFull)
                        print.add(productTotalPriceLabel + "：" + auto_totalPrice);
                    else
                        print.add(auto_totalPrice);
                }

                if (!print.isEmpty()) {
                    if (print.size() == 1) {
                        bytes.append(String.format("%s%s", "  ", print.get(0)));
                        bytes.append(nextLine);
                    } else if (print.size() == 2) {
                        bytes.append(printUtils.appendAverage(String.format("%s%s", "  ", print.get(0)), print.get(1)));
                    } else if (print.size() == 3) {
                        bytes.append(printUtils.appendAverage(String.format("%s%s", "  ", print.get(0)), print.get(1), print.get(2)));
                    } else if (print.size() == 4) {
                        bytes.append(printUtils.append(String.format("%s%s", "  ", print.get(0)), print.get(1), print.get(2), print.get(3)));
                    } else {
                        bytes.append(printUtils.append(String.format("%s%s", "  ", print.get(0)), print.get(1), print.get(2), print.get(3)));
                        if (print.size() == 5) {
                            bytes.append(fontSize, right);
                            bytes.append(print.get(4));
                            bytes.append(nextLine);
                        } else if (print.size() == 6) {
                            bytes.append(fontSize, left);
                            bytes.append(printUtils.appendAverage(String.format("%s%s", "  ", print.get(4)), print.get(5)));
                        } else if (print.size() == 7) {
                            bytes.append(fontSize, left);
                            bytes.append(printUtils.appendAverage(String.format("%s%s", "  ", print.get(4)), print.get(5), print.get(6)));
                        }
                    }
                }
                // The closing dotted line is drawn only after the last product. With no products,
                // the product section has no closing line.
                if (i == sales.getProducts().size() - 1) {
                    bytes.append(fontSize, center);
                    bytes.append(printUtils.appendDottedLine());
                }
            }
            bytes.append(fontSize, left);
            //优惠金额、商品合计
            if (NumberUtils.toDouble(sales.getDiscountValue()) != 0) {
                bytes.append(printUtils.append("优惠金额", NumberUtils.toStringDecimal(sales.getDiscountValue())));
                if (!isProductNumTotalPrice) {
                    bytes.append(center);
                    bytes.append(printUtils.appendDottedLine());
                }
            }
            if (isProductNumTotalPrice) {
                // This is one summary row, for example "商品合计   3种   5件/12.5kg" with the selling
                // amount on the right. The kind count is the number of product rows. The weight is
                // the total net weight of bulk and weighed items only.
                bytes.append(printUtils.append(productNumTotalPriceLabel + "   " + String.format("%s种   ", sales.getProducts().size()) + GoodUtil.getTotalCount(sales.getProducts()) + "件/" + NumberUtils.toStringDecimal(Double.valueOf(totalNetWeight)) + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(sales.getSellingAmount())));
                bytes.append(center);
                bytes.append(printUtils.appendDottedLine());
            }
            //胶筐
            if (sales.getMetarials().size() > 0) {
                bytes.append(fontSize, left);
                bytes.append(printUtils.append("胶筐", "数量", "单价", "小计"));
                // The box count is summed as an integer. Each count is parsed with toInt, so a
                // fractional count is not kept in the total.
                int total = 0;
                for (PlasticBox mat :
                        sales.getMetarials()) {
                    total += NumberUtils.toInt(mat.getCount());
                    bytes.append(printUtils.append(mat.getName(), mat.getCount(), NumberUtils.toStringDecimal(mat.getDeposit()), NumberUtils.toStringDecimal(mat.getTotalAmount())));
                }
                bytes.append(fontSize, center);
                bytes.append(printUtils.appendDottedLine());
                bytes.append(fontSize, left);
                bytes.append(printUtils.append("合计", NumberUtils.toString(total), "", NumberUtils.toStringDecimal(sales.getTotalMetarialAmount())));
                bytes.append(fontSize, center);
                bytes.append(printUtils.appendDottedLine());
            }
            //其他费用
            if (sales.getOtherAmount().size() > 0) {
                bytes.append(fontSize, left);
                bytes.append(printUtils.append("垫付类别", "小计"));
                for (ExtraCharge ex :
                        sales.getOtherAmount()) {
                    bytes.append(printUtils.append(ex.getPaymentTypeName(), NumberUtils.toStringDecimal(ex.getAmount())));
                }
                bytes.append(fontSize, center);
                bytes.append(printUtils.appendDottedLine());
                bytes.append(printUtils.append("合计", NumberUtils.toStringDecimal(sales.getTotalOtherAmount())));
            }
            //金额合计
            if (isTotalPrice) {
                bytes.append(fontSize_large_17, right);
                bytes.append(String.format("%s: %s 元", totalPriceLabel, NumberUtils.toStringDecimal(sales.getTotalAmount())));
                bytes.append(nextLine);
            }
            if (isSinglePoundage) {
                bytes.append(fontSize_large_17, right);
                bytes.append(String.format("%s: %s 元", poundageLabel, NumberUtils.toStringDecimal(sales.getTotalServiceAmount())));
                bytes.append(nextLine);
            }
            if (isSaleDebt) {
                bytes.append(fontSize_large_17, right);
                bytes.append(String.format("%s: %s 元", saleDebtLabel, NumberUtils.toStringDecimal(sales.getOwedAmount())));
                bytes.append(nextLine);
            }
            // A customer id of "0" is treated as no customer, so the customer's total debt line is
            // not printed.
            boolean isCustomHas = !"0".equals(sales.getCustomId());

            if (isOwedAmount && isCustomHas) {
                bytes.append(fontSize_large_17, right);
                bytes.append(String.format("%s: %s 元", owedAmountLabel, NumberUtils.toStringDecimal(sales.getTotalOwed())));
                bytes.append(nextLine);
            }
            // A separator is drawn under the totals block only when at least one of its lines was
            // printed.
            if (isTotalPrice || isSinglePoundage || isSaleDebt || (isOwedAmount && isCustomHas)) {
                bytes.append(fontSize, center);
                bytes.append(printUtils.appendDottedLine());
            }
            //支付备注
            if (isPayStyle) {
                bytes.append(fontSize_large_17, left);
                bytes.append(String.format("%s: %s", payStyleLabel, sales.getPayStyle()));
                bytes.append(nextLine);
            }
            if (isSaleNote) {
                bytes.append(fontSize, left);
                bytes.append(String.format("%s: %s", saleNoteLabel, sales.getNote()));
                bytes.append(nextLine);
            }
            if (isPayStyle || isSaleNote) {
                bytes.append(fontSize, center);
                bytes.append(printUtils.appendDottedLine());
            } else if (!isPayStyle && !isSaleNote && !isTotalPrice && !isSinglePoundage && !isSaleDebt && !(isOwedAmount && isCustomHas) && (sales.getOtherAmount().size() > 0 || sales.getMetarials().size() > 0)) {
                bytes.append(fontSize, center);
                bytes.append(printUtils.appendDottedLine());
            }
            //联系
            bytes.append(fontSize, left);
            bytes.append(String.format("订货电话: %s", sales.getTel())
                    + String.format("  联系人: %s", sales.getChargeUserName()));
            bytes.append(nextLine);
            bytes.append(String.format("地址: %s", sales.getAddress()));
            bytes.append(nextLine_2);
            // 打印小票尾部设置内容
            if (!android.text.TextUtils.isEmpty(bean.getPrintFootSet())) {
                bytes.append(bean.getPrintFootSet());
                bytes.append(nextLine_2);
            }
            // These are extra blank lines after the footer, so the end of the receipt can be fed
            // out.
            bytes.append(nextLine_2);
            bytes.append(nextLine_2);
            // Returns the assembled ESC/POS byte stream.
            return bytes.byte_output();

        } catch (UnsupportedEncodingException e) {
            // On an encoding failure nothing partial is returned. The method falls through to
            // return null, so callers must handle a null result.
            e.printStackTrace();
        }

        return null;
    }

}
