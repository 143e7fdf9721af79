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
import java.util.Iterator;
import java.util.List;

/**
 * Builds ESC/POS print data for sales order receipts.
 */
public class YBXPrintfHelper {
    /**
     * Preset command bytes built once and reused, so the same arrays are appended many times. The
     * order matters: a size or alignment command only affects the text appended after it.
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
     * Builds one receipt as a byte array. Labels and visibility come from printSettingEntity, and
     * the header and footer fallback comes from info. If the settings are null or have no detail,
     * every optional field stays visible. Returns null only when the string encoding in ByteHelper
     * throws UnsupportedEncodingException.
     */
    public static byte[] printMergeTemplate(SalesOrder data, SaleOrderPrintSettingAllEntity.PrintSetBean info, SaleOrderPrintSettingEntity printSettingEntity) {
        byte[] output_data = null;
        //是否显示客户
        boolean isShowSaleOrder = true;
        //设置客户名字
        String client = null;
        //是否显示流水号
        boolean isShowTraceNo = true;
        //定义流水号
        String flow = null;
        //是否显示支付时间
        boolean isShowPayTime = true;
        //定义支付时间
        String payTime = null;
        //是否显示打印时间
        boolean isShowPrintTime = true;
        //定义打印时间
        String printTime = null;
        //是否显示等级
        boolean isShowGrade = true;
        //设置等级名字
        String payStatus = null;
        //是否显示门店
        boolean isShowShop = true;
        //设置门店名字
        String shopName = null;
        //是否显示号码
        boolean isShowNum = true;
        //设置号码名字
        String phone = null;
        //是否显示手续费
        boolean isShowPosFee = true;
        //定义手续费
        String serves = null;
        //是否显示序号
        boolean isShowSereialNo = true;
        //定义序号
        String sereial = null;
        //是否显示付款方式
        boolean isShowPayType = true;
        //定义付款方式
        String payType = null;
        //定义总金额
        String totalAmount = null;
        //定义已收金额
        String totalReceivedAmount = null;
        //定义欠款
        String oweAmount = null;
        //定义总欠款
        String sumOweAmount = null;
        //是否显示数量
        boolean isShowTotalCount = true;
        //定义数量
        String totalCount = null;
        //是否显示净重
        boolean isShowNetWeight = true;
        //定义净重
        String netWeightWithUnit = null;
        //是否显示毛重
        boolean isShowWeightWithUnit = true;
        //定义毛重
        String weightWithUnit = null;
        //是否显示皮重
        boolean isShowTareWithUnit = true;
        //定义皮重
        String tareWithUnit = null;
        //是否显示单价
        boolean isShowPrice = true;
        //定义单价
        String price = null;
        //是否显示佣金
        boolean isShowCommission = true;
        //定义佣金
        String commission = null;
        //是否显示小金额
        boolean isShowSubAmount = true;
        //定义小金额
        String amount = null;
        try {
            if (printSettingEntity != null && printSettingEntity.getDetail() != null) {
                Iterator<SaleOrderPrintSettingEntity.DetailBean> iterator = printSettingEntity.getDetail().iterator();

                while (iterator.hasNext()) {
                    SaleOrderPrintSettingEntity.DetailBean detailBean = iterator.next();
                    // Entries are matched on the exact built-in field name. If the same name
                    // appears twice, the later entry overwrites the earlier flag and label. A
                    // field is shown only when its state is exactly "1". An empty custom name
                    // falls back to the built-in name.
                    if (detailBean.getSetFieldName().equals("客户")) {
                        isShowSaleOrder = detailBean.getShowState().equals("1");
                        client = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("流水号")) {
                        isShowTraceNo = detailBean.getShowState().equals("1");
                        flow = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("条形码")) {
                        boolean isShowBarCode = detailBean.getShowState().equals("1");
                        String barCode = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("订单号")) {
                        boolean isShowOrderNo = detailBean.getShowState().equals("1");
                        String orderNo = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("车牌")) {
                        boolean isShowCarBrand = detailBean.getShowState().equals("1");
                        String carBrand = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("门店")) {
                        isShowShop = detailBean.getShowState().equals("1");
                        shopName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("仓库")) {
                        boolean isShowHouse = detailBean.getShowState().equals("1");
                        String house = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("号码")) {
                        isShowNum = detailBean.getShowState().equals("1");
                        phone = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("销售员")) {
                        boolean isShowSalesman = detailBean.getShowState().equals("1");
                        String salesman = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("日期")) {
                        boolean isShowDate = detailBean.getShowState().equals("1");
                        String date = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("送货员")) {
                        boolean isShowDeliveryman = detailBean.getShowState().equals("1");
                        String deliveryman = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("收银时间")) {
                        isShowPayTime = detailBean.getShowState().equals("1");
                        payTime = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("备注")) {
                        boolean isShowRemark = detailBean.getShowState().equals("1");
                        String remark = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("商品序号")) {
                        isShowSereialNo = detailBean.getShowState().equals("1");
                        sereial = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("批次号")) {
                        boolean isShowLotNo = detailBean.getShowState().equals("1");
                        String lotNo = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("货主")) {
                        boolean isShowGoodsOwner = detailBean.getShowState().equals("1");
                        String goodsOwner = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("等级")) {
                        isShowGrade = detailBean.getShowState().equals("1");
                        payStatus = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("溯源码")) {
                        boolean isShowCodeNum = detailBean.getShowState().equals("1");
                        String codeNum = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("数量")) {
                        isShowTotalCount = detailBean.getShowState().equals("1");
                        totalCount = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("净重")) {
                        isShowNetWeight = detailBean.getShowState().equals("1");
                        netWeightWithUnit = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("去皮")) {
                        isShowTareWithUnit = detailBean.getShowState().equals("1");
                        tareWithUnit = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("重量")) {
                        isShowWeightWithUnit = detailBean.getShowState().equals("1");
                        weightWithUnit = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("单价")) {
                        isShowPrice = detailBean.getShowState().equals("1");
                        price = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("佣金")) {
                        isShowCommission = detailBean.getShowState().equals("1");
                        commission = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("小计")) {
                        isShowSubAmount = detailBean.getShowState().equals("1");
                        amount = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("商品合计")) {
                        boolean isShowTotalAmount = detailBean.getShowState().equals("1");
                        String totalAmount2 = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("手续费")) {
                        isShowPosFee = detailBean.getShowState().equals("1");
                        serves = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("本单总金额")) {
                        boolean isShowSumAmount = detailBean.getShowState().equals("1");
                        // Here an empty custom name falls back to a shorter fixed label rather
                        // than the setting's own name. The same applies to 实收 and 欠款 below.
                        totalAmount = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "总金额" : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("本单实收")) {
                        boolean isShowSumReceivedAmount = detailBean.getShowState().equals("1");
                        totalReceivedAmount = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "实收" : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("本单欠款")) {
                        boolean isShowSumOweAmount = detailBean.getShowState().equals("1");
                        oweAmount = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "欠款" : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("总欠款")) {
                        boolean isShowNewOrder = detailBean.getShowState().equals("1");
                        sumOweAmount = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("付款方式")) {
                        isShowPayType = detailBean.getShowState().equals("1");
                        payType = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }

                    if (detailBean.getSetFieldName().equals("打印时间")) {
                        isShowPrintTime = detailBean.getShowState().equals("1");
                        printTime = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                    }
                }
            }

            PrintUtils printUtils = new PrintUtils();
            ByteHelper byteHelper = new ByteHelper();


            // The template name, if any, is printed in brackets at the very top in the largest
            // font and left-aligned. It is followed by two blank lines so it stands apart from the
            // header.
            if (printSettingEntity != null && !TextUtils.isEmpty(printSettingEntity.getName())) {
                byteHelper.append(fontSize_multiple, left);
                //输出
                byteHelper.append(String.format("【%s】", printSettingEntity.getName()));
                byteHelper.append(nextLine_2);
            }
            byteHelper.append(fontSize_large_17, center);
            //输出单头
            if (!TextUtils.isEmpty(data.getPrintHeadSet())) {
                byteHelper.append(data.getPrintHeadSet());
            } else if (!TextUtils.isEmpty(info.getPrintHeadSet())) {
                byteHelper.append(info.getPrintHeadSet());
            } else {
                //输出
                byteHelper.append(SpUtils.getString("sp_company_name") + "销售单");
            }

            byteHelper.append(nextLine);
            // Customer and trace number stay in the larger font. The size drops to normal before
            // the time lines.
            byteHelper.append(fontSize_large_17, left);

            //判断条件，是否显示客户
            if (isShowSaleOrder) {
                //输出
                byteHelper.append(String.format("%s：%s", client, data.getCustomName()));
                byteHelper.append(nextLine);
            }
            //判断条件，是否显示流水号
            if (isShowTraceNo) {
                //输出
                byteHelper.append(String.format("%s：%s", flow, data.getTraceNo()));
                byteHelper.append(nextLine);
            }

            byteHelper.append(fontSize, left);

            //判断条件
            if (isShowPayTime) {
                //输出
                byteHelper.append(String.format("%s：%s", payTime, data.getPaymentTime()));
                byteHelper.append(nextLine);
            }

            //判断条件
            if (isShowPrintTime) {
                //输出
                byteHelper.append(String.format("%s：%s", printTime, DateUtils.getTodaySecond()));
                byteHelper.append(nextLine);
            }

            // The dotted line is centred, then alignment goes back to left for the goods list.
            byteHelper.append(fontSize, center);

            //输出虚线
            byteHelper.append(printUtils.appendDottedLine());
            byteHelper.append(fontSize, left);

            //设置商品列表变量
            List<GoodsItem> goodsItems = new ArrayList<>();

            //判断条件
            if (isShowGrade && data.getLevelProducts() != null) {
                goodsItems.addAll(data.getLevelProducts());
            } else {
                goodsItems.addAll(data.getProducts());
            }

            for (int i = 0; i < goodsItems.size(); i++) {

                GoodsItem goods = goodsItems.get(i);

                String index = "";

                //判断条件
                if (isShowSereialNo) {
                    //设置序号
                    index = (i + 1) + ".";
                }

                //设置商品名称
                String itemName = index + goods.getName();

                // The grade name is appended as a suffix, so a name with a grade prints as
                // "1.Name-Grade".
                if (!TextUtils.isEmpty(goods.getProductLevelName()) && isShowGrade) {
                    itemName += "-" + goods.getProductLevelName();
                }
                //输出
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(itemName);
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, left);
                //设置净重
                String netWeightText = NumberUtils.toStringDecimal(Double.valueOf(NumberUtils.toDouble(goods.getWeightWithUnit()) - NumberUtils.toDouble(goods.getTareWithUnit()))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                //设置皮重
                String tareText = NumberUtils.toStringDecimal(goods.getTareWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                //设置重量
                String weightText = NumberUtils.toStringDecimal(goods.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                //设置数量
                String countText = NumberUtils.toStringDecimal(goods.getPackageValue()) + "件";
                //设置佣金
                String commissionText;
                //判断条件，是否为多单位并且单位级别不为1
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.isFixed()) && !"1".equals(goods.getUnitLevel())) {
                    // A multi-unit item sold in a unit whose level is not "1" prints commission 0.
                    // Any other item prints its total commission.
                    commissionText = "0";
                } else {
                    commissionText = NumberUtils.toStringDecimal(Double.valueOf(goods.getTotalCommission()));
                }

                //设置小计
                String amountText = NumberUtils.toStringDecimal(goods.getAmount());
                //设置单价
                String priceText;
                //判断条件
                if (goods.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(goods.isFixed())) {
                    //单价
                    priceText = NumberUtils.toStringDecimal(goods.getBeforePrice());
                    //净重
                    netWeightText = "-";
                    //去皮
                    tareText = "-";
                    //重量
                    weightText = "-";
                } else {
                    //判断条件
                    if (TransformUtil.INSTANCE.isBulk(goods.isFixed())) {
                        //单价
                        priceText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBeforePrice()));
                        //数量
                        countText = "-";
                    } else {
                        //单价
                        priceText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBeforePrice()));
                    }
                }
                //定义一个list，增加内容
                List<String> list = new ArrayList<>();
                //判断条件
                if (isShowTotalCount) {
                    //判断条件
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.isFixed())) {
                        // For multi-unit items the count uses the item's own unit name instead of
                        // "件". This overrides the text set above only when the count is shown.
                        countText = NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                    }
                    //集合输出
                    list.add(String.format("%s：%s", totalCount, countText));
                }

                //判断条件
                if (isShowWeightWithUnit) {
                    //集合输出
                    list.add(String.format("%s：%s", weightWithUnit, weightText));
                }

                //判断条件
                if (isShowTareWithUnit) {
                    //集合输出
                    list.add(String.format("%s：%s", tareWithUnit, tareText));
                }

                //判断条件
                if (isShowNetWeight) {
                    //集合输出
                    list.add(String.format("%s：%s", netWeightWithUnit, netWeightText));
                }

                //判断条件
                if (isShowPrice) {
                    //按商品类型选择单价单位
                    if (TransformUtil.INSTANCE.isBulk(goods.isFixed()) || TransformUtil.INSTANCE.isCalibration(goods.isFixed())) {
                        //集合输出
                        list.add(String.format("%s：%s元/%s", price, priceText, SystemSettingsUtils.INSTANCE.getWeightUnit()));
                    } else if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.isFixed())) {
                        //集合输出
                        list.add(String.format("%s：%s元/%s", price, priceText, goods.getUnitName()));
                    } else {
                        //集合输出
                        list.add(String.format("%s：%s元/件", price, priceText));
                    }
                }

                //判断条件
                if (isShowCommission) {
                    //集合输出
                    list.add(String.format("%s：%s元", commission, commissionText));
                }


                //设置其他参数
                String title3;
                String title2;
                //输出，每行三列
                for (int j = 0; j < list.size(); j += 3) {

                    title3 = j + 1 < list.size() ? list.get(j + 1) : "  ";

                    title2 = j + 2 < list.size() ? list.get(j + 2) : "  ";

                    byteHelper.append(fontSize, left);
                    //输出
                    byteHelper.append(printUtils.appendAverage(list.get(j), title3, title2));
                }
                //判断条件
                if (isShowSubAmount) {
                    //输出
                    byteHelper.append(fontSize, right);
                    //输出
                    byteHelper.append(String.format("%s：%s", amount, amountText));
                    byteHelper.append(nextLine);
                }
            }


            //输出
            if (data.getMetarials().size() > 0) {
                byteHelper.append(fontSize, left);

                byteHelper.append(printUtils.appendDottedLine(" 押退筐明细 "));

                List<PlasticBox> returns = new ArrayList<>();
                List<PlasticBox> cols = new ArrayList<>();

                for (PlasticBox item : data.getMetarials()) {

                    // Each entry is copied into a new PlasticBox, so the order's own materials are
                    // not modified by the merge below.
                    PlasticBox box = new PlasticBox();
                    box.setMetarialId(item.getMetarialId());
                    box.setName(item.getName());
                    box.setDeposit(item.getDeposit());

                    // A negative count means baskets returned, and a zero or positive count means
                    // baskets taken. Each goes into a separate list before merging.
                    if (NumberUtils.toDouble(item.getCount()) < 0.0) {
                        box.setReturnCount(item.getCount());
                        returns.add(box);
                    } else {
                        box.setBasketCount(item.getCount());
                        cols.add(box);
                    }
                }

                // 退筐合并到同一物料的押筐行
                for (PlasticBox item : returns) {

                    // A return is merged into the first taken row with the same material id, and
                    // only its return count is copied there. Several returns for one id leave the
                    // last one's count. A return with no matching row is printed as its own row.
                    if (cols.isEmpty()) {
                        cols.add(item);
                    } else {

                        int position = -1;

                        boolean isContain = false;

                        for (int i = 0; i < cols.size(); i++) {

                            if (item.getMetarialId().equals(cols.get(i).getMetarialId())) {
                                position = i;
                                isContain = true;
                                break;
                            }
                        }

                        if (isContain) {
                            cols.get(position).setReturnCount(item.getReturnCount());
                        } else {
                            cols.add(item);
                        }
                    }
                }

                byteHelper.append(printUtils.append("名称", "押筐", "退筐", "单价", "小计"));

                for (PlasticBox item : cols) {
                    //输出
                    byteHelper.append(printUtils.append(item.getName(), NumberUtils.toStringDecimal(item.getBasketCount()), NumberUtils.toStringDecimal(item.getReturnCount()), NumberUtils.toStringDecimal(item.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(item.getBasketCount()), NumberUtils.toString(item.getReturnCount())), NumberUtils.toString(item.getDeposit())))));
                }

            }

            //输出
            if (data.getOtherAmount().size() > 0) {
                byteHelper.append(fontSize, left);

                //输出
                byteHelper.append(printUtils.appendDottedLine(" 垫付费用 "));

                //输出
                byteHelper.append(printUtils.append("垫付类别", "小计"));

                for (ExtraCharge item : data.getOtherAmount()) {
                    //输出
                    byteHelper.append(printUtils.append(item.getPaymentTypeName(), NumberUtils.toStringDecimal(item.getAmount())));
                }

            }

            byteHelper.append(fontSize, center);

            //输出
            byteHelper.append(printUtils.appendDottedLine());
            byteHelper.append(fontSize_large_17, left);


            //输出
            byteHelper.append(String.format("%s：%s", totalAmount, NumberUtils.toStringDecimal(data.getTotalAmount())));
            byteHelper.append(nextLine);

            //判断条件
            if (isShowPosFee) {
                //输出
                byteHelper.append(String.format("%s：%s", serves, NumberUtils.toStringDecimal(data.getTotalServiceAmount())));
                byteHelper.append(nextLine);
            }
            //输出
            byteHelper.append(String.format("%s：%s", totalReceivedAmount, NumberUtils.toStringDecimal(data.getTotalReceivedAmount())));
            byteHelper.append(nextLine);

            //输出
            byteHelper.append(String.format("%s：%s", oweAmount, NumberUtils.toStringDecimal(data.getOwedAmount())));
            byteHelper.append(nextLine);

            //判断条件
            if (isShowPayType) {
                //输出
                byteHelper.append(String.format("%s：%s", payType, data.getPayStyle()));
                byteHelper.append(nextLine);
            }
            byteHelper.append(fontSize, center);

            //输出
            byteHelper.append(printUtils.appendDottedLine());

            byteHelper.append(fontSize, left);

            // When both shop and phone are shown, they share one two-column row with ": "
            // separators. When only one is shown, it gets its own line with the full-width colon.
            if (isShowShop || isShowNum) {
                //判断条件
                if (isShowShop && !isShowNum) {
                    //输出
                    byteHelper.append(String.format("%s：%s", shopName, data.getShopName()));
                    byteHelper.append(nextLine);
                } else if (!isShowShop && isShowNum) {
                    //输出
                    byteHelper.append(String.format("%s：%s", phone, data.getCustomPhone()));
                    byteHelper.append(nextLine);
                } else {
                    //输出
                    byteHelper.append(printUtils.append(shopName + ": " + data.getShopName(), phone + ": " + data.getCustomPhone()));
                }
            }
            byteHelper.append(fontSize, left);

            //输出
            byteHelper.append(String.format("订货电话: %s", data.getTel()));
            byteHelper.append(nextLine);

            //输出
            byteHelper.append(String.format("联系人: %s", data.getChargeUserName()));
            byteHelper.append(nextLine);

            //输出
            byteHelper.append(String.format("地址: %s", data.getAddress()));
            byteHelper.append(nextLine_2);

            //判断条件
            if (!TextUtils.isEmpty(info.getPrintFootSet())) {
                //输出
                byteHelper.append(info.getPrintFootSet());
                byteHelper.append(nextLine_2);
            }

            // Extra blank lines advance the paper so the last printed lines pass the cutter or
            // tear bar.
            byteHelper.append(nextLine_2);

            byteHelper.append(nextLine_2);

            //设置字节
            output_data = byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return output_data;
    }

}
