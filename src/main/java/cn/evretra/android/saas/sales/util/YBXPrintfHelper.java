package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;
import cn.evretra.android.common.util.DateUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.StringUtils;
import cn.evretra.android.saas.sales.entity.AccountLogDetail;
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem;
import cn.evretra.android.saas.sales.entity.AgentOrderDetail;
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.evretra.android.saas.sales.entity.AllotOrderDetail;
import cn.evretra.android.saas.sales.entity.AllotOrderGoods;
import cn.evretra.android.saas.sales.entity.AllotPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.AssemblyOrder;
import cn.evretra.android.saas.sales.entity.BuyOrderDetail;
import cn.evretra.android.saas.sales.entity.BuyPrintSetting;
import cn.evretra.android.saas.sales.entity.BuyReturnDetail;
import cn.evretra.android.saas.sales.entity.CustomerDoc;
import cn.evretra.android.saas.sales.entity.CustomerDocProductEntity;
import cn.evretra.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.GoodsBuyReturnItem;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.GoodsReturnItem;
import cn.evretra.android.saas.sales.entity.LoanAccountEntity;
import cn.evretra.android.saas.sales.entity.LoanDetailEntity;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity;
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity;
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.entity.SalesOrderReturn;
import cn.evretra.android.saas.sales.entity.ShopDetail;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.entity.StatisticsDetail;
import cn.evretra.android.saas.sales.entity.StockLossDetail;
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail;
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Static helper that builds ESC/POS byte streams for receipt printing; each method returns the
 * bytes of one receipt.
 */
public class YBXPrintfHelper {
    // Precomputed printer command bytes for font size, alignment, line feeds, paper cutting and barcode settings
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1); //字号
    /**
     * Argument is 1+8 where the other sizes pass 1, 2 or 3, so this byte sequence differs from
     * fontSize only by that added 8.
     */
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(1+8);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] fontSize_large_34 = ESCUtil.fontSizeSetBig(3);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    public static final byte[] nextLine = ESCUtil.nextLine(1);//下一行
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);//下一行
    public static final byte[] nextLine_7 = ESCUtil.nextLine(7);//下一行
    public static final byte[] cutPaperData = ESCUtil.getCutPaperData();
    /**
     * Built once when the class loads and shared, so callers must not write into these arrays; a
     * change would reach every later print.
     */
    public static final byte[] barcodeUnitWidth = ESCUtil.barcodeUnitWidth(4);
    public static final byte[] barcodeHeight = ESCUtil.barcodeHeight(50);
    /**
     * Passes the raw value 0x02 through to ESCUtil unchanged.
     */
    public static final byte[] barcodeReadableTextPosition = ESCUtil.barcodeReadableTextPosition(0x02);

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
        String client = "客户";
        //是否显示流水号
        boolean isShowTraceNo = true;
        //定义流水号
        String flow = "流水号";
        //是否显示支付时间
        boolean isShowPayTime = true;
        //定义支付时间
        String payTime = "收银时间";
        //是否显示打印时间
        boolean isShowPrintTime = true;
        //定义打印时间
        String printTime = "打印时间";
        //是否显示等级
        boolean isShowGrade = true;
        //设置等级名字
        String payStatus = "等级";
        //是否显示门店
        boolean isShowShop = true;
        //设置门店名字
        String shopName = "门店";
        //是否显示号码
        boolean isShowNum = true;
        //设置号码名字
        String phone = "号码";
        //是否显示手续费
        boolean isShowPosFee = true;
        //定义手续费
        String serves = "手续费";
        //是否显示序号
        boolean isShowSereialNo = true;
        //定义序号
        String sereial = "商品序号";
        //是否显示付款方式
        boolean isShowPayType = true;
        //定义付款方式
        String payType = "付款方式";
        //定义总金额
        String totalAmount = "总金额";
        //定义已收金额
        String totalReceivedAmount = "实收";
        //定义欠款
        String oweAmount = "欠款";
        //定义总欠款
        String sumOweAmount = "总欠款";
        //是否显示数量
        boolean isShowTotalCount = true;
        //定义数量
        String totalCount = "数量";
        //是否显示净重
        boolean isShowNetWeight = true;
        //定义净重
        String netWeightWithUnit = "净重";
        //是否显示毛重
        boolean isShowWeightWithUnit = true;
        //定义毛重
        String weightWithUnit = "重量";
        //是否显示皮重
        boolean isShowTareWithUnit = true;
        //定义皮重
        String tareWithUnit = "去皮";
        //是否显示单价
        boolean isShowPrice = true;
        //定义单价
        String price = "单价";
        //是否显示佣金
        boolean isShowCommission = true;
        //定义佣金
        String commission = "佣金";
        //是否显示小金额
        boolean isShowSubAmount = true;
        //定义小金额
        String amount = "小计";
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
            boolean isCustom = true; String customLabel = "客户"; //客户。
            boolean isTraceNo = true; String traceNoLabel = "流水号"; //流水号
            boolean isOrderNo = true; String orderNoLabel = "订单号"; //订单号
            boolean isCarNumber = true; String carNumberLabel = "车牌"; //车牌
            boolean isShop = true; String shopLabel = "门店"; //门店
            boolean isPhone = true; String phoneLabel = "号码"; //电话
            boolean isSellUser = true; String sellUserLabel = "销售员"; //销售员
            boolean isTdate = true; String tdateLabel = "日期"; //日期
            boolean isDeliveryUser = true; String deliveryUserLabel = "送货员"; //送货员
            boolean isPaymentTime = true; String paymentTimeLabel = "收银时间"; //收银时间
            boolean isWarehouse = true; String warehouseLabel = "仓库"; //仓库
            boolean isPrintTime = true; String printTimeLabel = "打印时间";//打印时间
            boolean isProductNum = true; String productNumLabel = "数量"; //数量。
            boolean isProductWeightNetWeight = true; String netWeightLabel = "净重"; //净重。
            boolean isProductTare = true; String tareLabel = "去皮"; //皮重。
            boolean isProductWeight = true; String weightLabel = "重量"; //重量。
            boolean isProduectPrice = true; String priceLabel = "单价"; //价格。
            boolean isCommission = true; String commissionLabel = "佣金"; //佣金。
            boolean isProductTotalPrice = true; String productTotalPriceLabel = "小计"; //小计。
            boolean isProductNumTotalPrice = true; String productNumTotalPriceLabel = "商品合计"; //商品合计。
            boolean isSinglePoundage = false; String poundageLabel = "手续费"; //手续费。
            boolean isTotalPrice = true; String totalPriceLabel = "本单总金额"; //总金额。
            boolean isReceive = false; String receiveLabel = "本单实收"; //本单实收。
            boolean isSaleDebt = true; String saleDebtLabel = "本单欠款"; //本单欠款
            boolean isOwedAmount = true; String owedAmountLabel = "总欠款"; //总欠款
            boolean isPayStyle = true; String payStyleLabel = "付款方式"; //支付方式。
            boolean isSaleNote = true; String saleNoteLabel = "备注"; //备注。
            boolean isProdTorchNo = true; String torchNoLabel = "溯源码";  //溯源码。
            boolean isProdBatchNumber = true; String batchNumberLabel = "批次号"; //批次号
            boolean isProdGrade = true; String gradeLabel = "等级";  //等级。

            // Applies the per-field print settings. A field with no matching entry keeps its
            // default visibility and its setting name as label. A matching entry is shown only
            // when its show state is exactly "1". Its custom name replaces the default name unless
            // the custom name is empty. If two entries share a name, the later one wins.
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
            // Labels are the setting names (合计 for 商品合计) until a matching template field
            // sets them. Print-font values default to "0", which sends every value to the column
            // grid.
            String customerShowStr = "客户",
                    traceNoShowStr = "流水号",
                    dateShowStr = "日期",
                    ownerShowStr = "货主",
                    goodsSerialNumberShowStr = "商品序号",
                    orderNoShowStr = "订单号",
                    carNumberShowStr = "车牌",
                    barCodeSetShowStr = "条形码",
                    shopNameShowStr = "门店",
                    warehouseShowStr = "仓库",
                    customPhoneShowStr = "号码",
                    printTimeStr = "打印时间",
                    sellUserShowStr = "销售员",
                    deliveryUserShowStr = "送货员",
                    paymentTimeStr = "收银时间",
                    remarkShowStr = "备注",
                    sourceCodeShowStr = "溯源码",
                    batchNumberShowStr = "批次号",
                    goodsLevelShowStr = "等级",
                    countWordTxt = "数量",
                    netWeightWorkTxt = "净重",
                    skinWordTxt = "去皮",
                    weightWordTxt = "重量",
                    priceWordTxt = "单价",
                    commissionWordTxt = "佣金",
                    amountWordTxt = "小计",
                    totalTxt = "合计",
                    serviceChargeTxt = "手续费",
                    turnoverTxt = "本单总金额",
                    realIncomeTxt = "本单实收",
                    oweAmountTxt = "本单欠款",
                    sumOweAmountTxt = "总欠款",
                    paymentMethodTxt = "付款方式",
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

    /**
     * Builds the ESC command bytes for one sales order receipt. Font and alignment commands are
     * re-sent before each block, because the printer keeps the last setting. printSetBean must be
     * non-null, and the order's product, material and other-amount lists must be non-null.
     */
    public static byte[] printSellTemplateThird(SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity printSettingEntity) {
        boolean isCustomer = true;
        String customer = "客户";
        boolean isTraceNo = true;
        String traceNo = "流水号";

        boolean isPrintTime = true;
        String printTime  = "打印时间";


        boolean isTotalGoodsInfo = true;
        String totalGoodsInfo = "商品合计";
        boolean isOrderAmount = true;
        boolean isRemark = true;
        String orderAmount = "本单总金额";
        String remark = "备注";
        boolean isProductLevel = true;
        boolean isGoodsIndex = true;
        boolean isTotalTotalPiece = true;
        boolean isNetWeight = true;
        boolean isPersonName = true;
        String personName = "去皮";

        boolean isTotalWeight = true;
        String totalWeight = "重量";
        boolean isTotalPrice = true;
        String totalPrice_summary = "单价";
        boolean isTotalDeposit = true;
        String totalDeposit = "佣金";
        boolean isTotalSubtotal = true;
        String totalSubtotal = "小计";
        boolean isTotalHandlingCharge = false;
        String totalHandlingCharge = "手续费";
        boolean isOrderTime = true;
        String orderTime = "日期";
        boolean isDeliveryUserName = true;
        String deliveryUserName = "送货员";
        boolean isReceivedAmount = true;
        String receivedAmount = "本单实收";
        boolean isOwedAmount = true;
        String owedAmount = "本单欠款";
        boolean isTotalOwed = true;
        String totalOwed = "总欠款";



        boolean isWarehouse = true;
        String warehouse = "仓库";

        boolean isOrderNo = true;
        String orderNo = "订单号";
        boolean  isCarNumber = true;
        String carNumber = "车牌";
        boolean isShopName = true;
        String shopName = "门店";
        boolean isPayTime = true;
        String payTime = "收银时间";
        boolean isSellUserName = true;
        String sellUserName = "销售员";

        boolean isCustomPhone = true;
        String customPhone = "号码";

        boolean isOwnerName = true;
        String ownerName = "货主";
        boolean isbatchNumber = true;
        String batchNumber = "批次号";
        boolean isSourceCode = true;
        String sourceCode = "溯源码";

        String payStyle = "付款方式";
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

    /**
     * 组装模板四的销售单打印内容
     */
    public static byte[] printSellTemplateFourth(
            SalesOrder salesOrder,
            SaleOrderPrintSettingAllEntity.PrintSetBean printSet,
            SaleOrderPrintSettingEntity printTemplateSettingOne) {
        try {
            boolean showCustomerName = true;
            String customerNameName = "客户";
            boolean showTraceNo = true;
            String traceNoName = "流水号";
            boolean showProductBarCode = true;// 是否显示商品条码
            String productBarCodeName = "条形码";// 商品条码自定义名称
            boolean orderNo = true;
            String orderNoName = "订单号";
            boolean showCarNumber = true;
            String carNumberName = "车牌";
            boolean showShopName = true;
            String shopName = "门店";
            boolean showWarehouse = true;
            String warehouseName = "仓库";
            boolean showPhone = true;
            String phoneName = "号码";
            boolean showSellUser = true;
            String sellUserName = "销售员";
            boolean showDeliveryUser = true;
            String deliveryUserName = "送货员";
            boolean showDate = true;
            String dateName = "日期";
            boolean showNote = true;
            String note = "备注";
            boolean showProductSort = true;
            String productSort = "商品序号";
            boolean showBatchNo = true;
            String batchNo = "批次号";
            boolean showOwner = true;
            String owner = "货主";
            boolean showSourceCode = true;
            String sourceCodeName = "溯源码";
            boolean showProductLevel = true;
            String productLevel = "等级";
            boolean showQuantity = true;
            String quantity = "数量";
            boolean showNetWeight = true;
            String netWeight = "净重";
            boolean showPeel = true;
            String peel = "去皮";
            boolean showWeight = true;
            String weight = "重量";
            boolean showPrice = true;
            String price = "单价";
            boolean showCommission = true;
            String commission = "佣金";
            boolean showSubtotal = true;
            String subtotal = "小计";
            boolean showProductTotal = true;
            String productTotalName = "商品合计";
            boolean showServiceFee = false;
            String serviceFeeName = "手续费";
            boolean showTotalAmount = true;
            String totalAmount = "本单总金额";
            boolean showReceived = true;
            String receivedName = "本单实收";
            boolean showOwed = true;
            String owedName = "本单欠款";
            boolean showTotalOwed = true;
            String totalOwedName = "总欠款";
            boolean showPayStyle = true;
            String payStyle = "付款方式";
            boolean showPrintTime = true;
            String printTimeName = "打印时间";
            boolean showPaymentTime = true;
            String paymentTimeName = "收银时间";

            // Template entries are matched by their fixed Chinese field name. A name that matches
            // no entry is ignored, and if a name appears twice, the later entry wins. When a field
            // is never matched, it keeps its default show flag and label, the setting name.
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
                            left = String.format("%s%s", count, TransformUtil.INSTANCE.isFixedMultiUnit(goods.isFixed()) ? goods.getUnitName() : "件");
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
            boolean isShowSellFee = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowSellFee());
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

    /**
     * Builds the daily business report, section by section, from the given statistics.
     */
    public static byte[] printfDailyReport(StatisticsDetail orderStatistics) {
        try {
            SpUtils.getList("sp_print_head_set", String.class);

            ByteHelper byteHelper = new ByteHelper();
            // Size and alignment must be appended before the text they apply to; the printer keeps
            // them until changed again.
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name")+"经营日报表"+"\n");

            byteHelper.append(nextLine);
            // This switches back to normal size and left alignment for the header lines after the
            // large centred title.
            byteHelper.append(fontSize, left);

            //门店
            byteHelper.append(String.format("门店：%s",orderStatistics.getShop().getName()));
            byteHelper.append(nextLine);

            //操作人
            byteHelper.append(String.format("操作人：%s",SpUtils.getString("sp_user_name")));
            byteHelper.append(nextLine);

            // 结账时间
            byteHelper.append(String.format("结账时间：%s",orderStatistics.getOpenData().getEndDate()));
            byteHelper.append(nextLine);

            // 打印时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long currentTimeMillis = System.currentTimeMillis();
            byteHelper.append(String.format("打印时间：%s", sdf.format(new Date(currentTimeMillis))));
            byteHelper.append(nextLine);//打印时间

            //营业日期
            byteHelper.append(String.format("营业日期：%s",orderStatistics.getOpenData().getTdate()));
            byteHelper.append(nextLine);

            //营业时长
            byteHelper.append(String.format("营业时长：%s",orderStatistics.getOpenData().getOpenTimeLong()));
            // Two line feeds separate the header block from the first section. Every section ends
            // the same way.
            byteHelper.append(nextLine_2);
            //--------------------------------------------------xxx------------------------------------------------------------------------------

            /**
             * 收支汇总
             */
            if (DailyReportPrintSettingsUtils.Companion.isInOutTotalSet()&&orderStatistics.getInOutTotalTop()!=null) {
                //标题
                byteHelper.append(fontSize, center);
                byteHelper.append("收支汇总");
                byteHelper.append(nextLine);

                // Re-sending the size and alignment before the rule keeps it centred even if a
                // previous append changed them.
                byteHelper.append(fontSize, center);
                // The dashed rule is 48 characters, which sets the width the column layouts are
                // built for.
                byteHelper.append("------------------------------------------------\n");

                // The layout returns to normal left alignment so the tables line up from the left
                // edge.
                byteHelper.append(fontSize, left);//恢复默认
                // The five-column header matches the value rows below. Each account prints its
                // name on its own line first, because the row itself has no name column.
                byteHelper.append(new PrintUtils().append1("收入", "支出", "结余", "资金盘点", "资金盘差"));

                List<StatisticsDetail.AccountInOut> inOutTotalTop = orderStatistics.getInOutTotalTop();
                for (StatisticsDetail.AccountInOut accountInOut : inOutTotalTop) {
                    byteHelper.append(accountInOut.getAccountName());
                    byteHelper.append(nextLine);

                    String values_check = "";
                    String values_checkDValue = "";
                    // A blank check or check-difference is printed as an empty cell rather than
                    // formatted as zero.
                    if(StringUtils.isNotBlank(accountInOut.getCheck())){
                        values_check = NumberUtils.toString(accountInOut.getCheck(),0);
                    }
                    if(StringUtils.isNotBlank(accountInOut.getCheckDValue())){
                        values_checkDValue = NumberUtils.toString(accountInOut.getCheckDValue(),0);
                    }
                    byteHelper.append(new PrintUtils().append1(
                            NumberUtils.toString(accountInOut.getInTotal(),0),
                            NumberUtils.toString(accountInOut.getOutTotal(),0),
                            NumberUtils.toString(accountInOut.getDValue(),0),
                            values_check,values_checkDValue
                    ));
                }
                byteHelper.append("合计");
                byteHelper.append(nextLine);

                String InOutTotalTopTotal_check = "";
                String InOutTotalTopTotal_checkDValue = "";
                if(StringUtils.isNotBlank(orderStatistics.getInOutTotalTopTotal().getCheck())){
                    InOutTotalTopTotal_check = NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getCheck(),0);
                }
                if(StringUtils.isNotBlank(orderStatistics.getInOutTotalTopTotal().getCheckDValue())){
                    InOutTotalTopTotal_checkDValue = NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getCheckDValue(),0);
                }
                byteHelper.append(new PrintUtils().append1(
                        NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getInTotal(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getOutTotal(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getDValue(),0),
                        InOutTotalTopTotal_check,
                        InOutTotalTopTotal_checkDValue
                ));


                byteHelper.append(nextLine_2);

            }

            /**
             * 收支统计
             */
            if (DailyReportPrintSettingsUtils.Companion.isOutCheckSet()&&orderStatistics.getInOutTotal()!=null) {
                byteHelper.append(fontSize, center);
                byteHelper.append("收入统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("账户", "销售收入", "欠款收入", "其它收入"));
                List<StatisticsDetail.AccountInOut> inOutTotal = orderStatistics.getInOutTotal();
                for (StatisticsDetail.AccountInOut accountInOut : inOutTotal) {
                    byteHelper.append(new PrintUtils().append1(
                            accountInOut.getAccountName(),
                            NumberUtils.toString(accountInOut.getSell(),0),
                            NumberUtils.toString(accountInOut.getRecome(),0),
                            NumberUtils.toString(accountInOut.getOther(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getSell(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getRecome(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getOther(),0)
                ));
                byteHelper.append(nextLine_2);


                byteHelper.append(fontSize, center);
                byteHelper.append("支出统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("账户", "采购支出", "采购付款", "其它支出"));

                for (StatisticsDetail.AccountInOut accountInOut : inOutTotal) {
                    byteHelper.append(new PrintUtils().append1(
                            accountInOut.getAccountName(),
                            NumberUtils.toString(accountInOut.getBuy(),0),
                            NumberUtils.toString(accountInOut.getBuyPay(),0),
                            NumberUtils.toString(accountInOut.getOutOther(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getBuy(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getBuyPay(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getOutOther(),0)
                ));


                byteHelper.append(nextLine_2);

            }

            /**
             * 销售退款统计
             */
            if(orderStatistics.getSellReturnOutList()!=null&&orderStatistics.getSellReturnOutList().size()>0){

                byteHelper.append(fontSize, center);
                byteHelper.append("销售退款统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("账户", "退款金额", "账户", "退款金额"));


                // two accounts per line
                for (int i = 0; i < orderStatistics.getSellReturnOutList().size(); i+=2) {
                    // This checks that a partner exists before reading index i+1; the last element
                    // of an odd-sized list has none.
                    if (i+1<orderStatistics.getSellReturnOutList().size()){
                        byteHelper.append(new PrintUtils().append1(
                                orderStatistics.getSellReturnOutList().get(i).getAccountName(),
                                orderStatistics.getSellReturnOutList().get(i).getAmount(),
                                orderStatistics.getSellReturnOutList().get(i+1).getAccountName(),
                                orderStatistics.getSellReturnOutList().get(i+1).getAmount()
                        ));
                    }else {
                        byteHelper.append(new PrintUtils().append1(
                                orderStatistics.getSellReturnOutList().get(i).getAccountName(),
                                orderStatistics.getSellReturnOutList().get(i).getAmount(),
                                "",
                                ""));
                    }
                }
                // The refund total uses the two-column layout, unlike the four-column rows above
                // it.
                byteHelper.append(new PrintUtils().append("合计",NumberUtils.toString(orderStatistics.getSellReturnOutTotal(),0)));


                byteHelper.append(nextLine_2);

            }



            /**
             * 其它收入统计
             */
            if (DailyReportPrintSettingsUtils.Companion.isOtherInSet()&&orderStatistics.getInComeStatistics()!=null&&orderStatistics.getInComeStatistics().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("其它收入统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                // The header uses the two-column append, while the rows use append1 with two
                // values.
                byteHelper.append(new PrintUtils().append("收入项", "小计"));

                List<StatisticsDetail.IncomeStatistic> inComeStatistics = orderStatistics.getInComeStatistics();
                for (StatisticsDetail.IncomeStatistic incomeStatistic : inComeStatistics) {
                    byteHelper.append(new PrintUtils().append1(
                            incomeStatistic.getPaymentName(),
                            NumberUtils.toString(incomeStatistic.getAmount(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append(
                        "合计",
                        NumberUtils.toString(orderStatistics.getInComeTotalSum(),0)
                ));
                byteHelper.append(nextLine_2);
            }
            /**
             * 其它支出统计
             */
            if (DailyReportPrintSettingsUtils.Companion.isOtherOutSet()&&orderStatistics.getOutComeStatistics()!=null&&orderStatistics.getOutComeStatistics().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("其它支出统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append("支出项", "小计"));

                List<StatisticsDetail.OutcomeStatistic> outComeStatistics = orderStatistics.getOutComeStatistics();
                for (StatisticsDetail.OutcomeStatistic outcomeStatistic : outComeStatistics) {
                    byteHelper.append(new PrintUtils().append1(
                            outcomeStatistic.getPaymentName(),
                            NumberUtils.toString(outcomeStatistic.getAmount(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append(
                        "合计",
                        NumberUtils.toString(orderStatistics.getOutcomeTotalSum(),0)
                ));
                byteHelper.append(nextLine_2);
            }

            /**
             * 新增应收账款明细
             */
            if (DailyReportPrintSettingsUtils.Companion.isNewOwedSet()&&orderStatistics.getNewOwedDetailList()!=null&&orderStatistics.getNewOwedDetailList().size()>0) {

                byteHelper.append(fontSize, center);
                byteHelper.append("新增应收账款明细");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("流水号", "单据类型", "客户", "应收"));


                List<StatisticsDetail.NewOwedDetail> newOwedDetailList = orderStatistics.getNewOwedDetailList();
                for (StatisticsDetail.NewOwedDetail newOwedDetail : newOwedDetailList) {
                    byteHelper.append(new PrintUtils().append1(
                            newOwedDetail.getTraceNo(),
                            newOwedDetail.getDealTypeName(),
                            newOwedDetail.getCustomName(),
                            NumberUtils.toString(newOwedDetail.getAmount(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append(
                        "合计",
                        NumberUtils.toString(orderStatistics.getNewOwedDetailSum(),0)
                ));
                byteHelper.append(nextLine_2);

            }

            /**
             * 欠款收入明细
             */
            if (DailyReportPrintSettingsUtils.Companion.isIncomeOwedSet()&&orderStatistics.getIncomeOwedList()!=null&&orderStatistics.getIncomeOwedList().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("欠款收入明细");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认

                // The customer column takes getDealUserName, and the total row leaves it blank.
                byteHelper.append(new PrintUtils().append1("客户分类", "客户", "优惠", "收入"));

                List<StatisticsDetail.IncomeOwed> incomeOwedList = orderStatistics.getIncomeOwedList();
                for (StatisticsDetail.IncomeOwed incomeOwed : incomeOwedList) {
                    byteHelper.append(new PrintUtils().append1(
                            incomeOwed.getCustomTypeName(),
                            incomeOwed.getDealUserName(),
                            NumberUtils.toString(incomeOwed.getDiscountAmount(),0),
                            NumberUtils.toString(incomeOwed.getAmount(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        "",
                        NumberUtils.toString(orderStatistics.getIncomeDiscountAmountSum(),0),
                        NumberUtils.toString(orderStatistics.getIncomeOwedSum(),0)
                ));

                byteHelper.append(nextLine_2);
            }

            /**
             * 商品销售汇总
             */
            if (DailyReportPrintSettingsUtils.Companion.isSellProductSet()&&orderStatistics.getProductList()!=null&&orderStatistics.getProductList().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("商品销售汇总");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认

                byteHelper.append(new PrintUtils().append1("名称", "数量", "重量", "均价", "金额"));

                List<StatisticsDetail.Product> productList = orderStatistics.getProductList();
                for (StatisticsDetail.Product product : productList) {
                    byteHelper.append(product.getFullName());
                    byteHelper.append(nextLine);

                    // columns that do not apply to the product type are printed as "-"
                    String values_packageValue = "-";
                    String values_weight = "-";
                    String values_price = "";

                    // The check order matters. Multi-unit fixed products are tested before plain
                    // fixed ones, then bulk. Anything else falls through to the last branch, which
                    // prints both quantity and weight.
                    if(TransformUtil.INSTANCE.isFixedMultiUnit(product.isFixed())){

                        values_packageValue = NumberUtils.toStringDecimal(product.getPackageValue());
                        values_price = NumberUtils.toStringDecimal(product.getPrice());

                    }else if(TransformUtil.INSTANCE.isFixed(product.isFixed())){

                        // For single-unit fixed products the package value is printed as stored,
                        // while the multi-unit case above passes it through toStringDecimal.
                        values_packageValue = product.getPackageValue();
                        // getPriceWithUnit is called with true here but with false in the bulk and
                        // mixed branches. The flag decides which unit the price is expressed in,
                        // and the result is then rounded to zero decimals.
                        values_price = NumberUtils.toString(UnitUtils.INSTANCE.getPriceWithUnit(true,product.getPrice()),0);

                    }else if(TransformUtil.INSTANCE.isBulk(product.isFixed())){

                        values_weight = product.getWeightWithUnit();
                        values_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false,product.getPrice()));

                    }else {

                        values_packageValue = product.getPackageValue();
                        values_weight = product.getWeightWithUnit();
                        values_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false,product.getPrice()));
                    }

                    // The product name was already printed on its own line, so the first cell is
                    // left empty and the values sit under the header columns.
                    byteHelper.append(new PrintUtils().append1(
                            "",
                            values_packageValue,
                            values_weight,
                            values_price,
                            NumberUtils.toString(product.getAmount(), 0)
                    ));

                }


                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        NumberUtils.toString(orderStatistics.getSellProductPackageSum(),0),
                        NumberUtils.toString(orderStatistics.getSellProductWeightSumWithUnit(),2),
                        "",
                        NumberUtils.toString(orderStatistics.getSellProductSum(),0)
                ));
                byteHelper.append(nextLine_2);
            }

            //商品出入库汇总
            if (DailyReportPrintSettingsUtils.Companion.isStockProductSet()&&orderStatistics.getStockProductList()!=null&&orderStatistics.getStockProductList().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("商品出入库汇总");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认

                byteHelper.append(new PrintUtils().append1("期初", "入库", "出库", "剩余", "差额"));

                List<StatisticsDetail.ProductStock> stockProductList = orderStatistics.getStockProductList();
                for (StatisticsDetail.ProductStock productStock : stockProductList) {
                    byteHelper.append(productStock.getFullName());
                    byteHelper.append(nextLine);

                    if(TransformUtil.INSTANCE.isFixedMultiUnit(productStock.isFixed())){//多单位定量

                        // one printed row per unit: the n-th entry of each column goes into row n
                        StringBuilder values_beforePackage = new StringBuilder();
                        StringBuilder values_inPackage = new StringBuilder();
                        StringBuilder values_outPackage = new StringBuilder();

                        // Only the first three entries of a list are printed, so at most three
                        // units per product appear. Entries past the third are silently left out.
                        if(productStock.getBeforePackageArrShow().size()>2){

                            values_beforePackage.append(productStock.getBeforePackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getBeforePackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getBeforePackageArrShow().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getBeforePackageArrShow().size()>1){

                            values_beforePackage.append(productStock.getBeforePackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getBeforePackageArrShow().get(1));
                            values_inPackage.append(",");

                            // A single space, not an empty string, marks a missing unit so the
                            // cell survives the later split.
                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else if(productStock.getBeforePackageArrShow().size()>0){

                            values_beforePackage.append(productStock.getBeforePackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }


                        if(productStock.getInPackageArrShow().size()>2){

                            values_beforePackage.append(productStock.getInPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getInPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getInPackageArrShow().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getInPackageArrShow().size()>1){

                            values_beforePackage.append(productStock.getInPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getInPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }else if(productStock.getInPackageArrShow().size()>0){

                            values_beforePackage.append(productStock.getInPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }




                        if(productStock.getOutPackageArrShow().size()>2){

                            values_beforePackage.append(productStock.getOutPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getOutPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getOutPackageArrShow().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getOutPackageArrShow().size()>1){

                            values_beforePackage.append(productStock.getOutPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getOutPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }else if(productStock.getOutPackageArrShow().size()>0){

                            values_beforePackage.append(productStock.getOutPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }



                        if(productStock.getBeforeCheckPackageArrShow().size()>2){

                            values_beforePackage.append(productStock.getBeforeCheckPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getBeforeCheckPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getBeforeCheckPackageArrShow().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getBeforeCheckPackageArrShow().size()>1){

                            values_beforePackage.append(productStock.getBeforeCheckPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getBeforeCheckPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }else if(productStock.getBeforeCheckPackageArrShow().size()>0){

                            values_beforePackage.append(productStock.getBeforeCheckPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }




                        if(productStock.getPackage_d_value_arr_show().size()>2){

                            values_beforePackage.append(productStock.getPackage_d_value_arr_show().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getPackage_d_value_arr_show().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getPackage_d_value_arr_show().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getPackage_d_value_arr_show().size()>1){

                            values_beforePackage.append(productStock.getPackage_d_value_arr_show().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getPackage_d_value_arr_show().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }else if(productStock.getPackage_d_value_arr_show().size()>0){

                            values_beforePackage.append(productStock.getPackage_d_value_arr_show().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }


                        // Splitting on "," gives exactly five cells per row only because every
                        // slot above gets a value or a single space before its comma. String.split
                        // drops trailing empty strings, so writing an empty string instead of " "
                        // would shorten the array and make the indexes 0 to 4 below fail. Entry
                        // values must not contain a comma themselves, or the cells shift across
                        // columns.
                        String[] before = values_beforePackage.toString().split(",");
                        String[] in = values_inPackage.toString().split(",");
                        String[] out = values_outPackage.toString().split(",");

                        // Row one pairs the first unit of every column. The five cells line up
                        // under the header 期初, 入库, 出库, 剩余, 差额.
                        byteHelper.append(new PrintUtils().append1(
                                before[0],
                                before[1],
                                before[2],
                                before[3],
                                before[4]
                        ));

                        byteHelper.append(new PrintUtils().append1(
                                in[0],
                                in[1],
                                in[2],
                                in[3],
                                in[4]
                        ));

                        byteHelper.append(new PrintUtils().append1(
                                out[0],
                                out[1],
                                out[2],
                                out[3],
                                out[4]
                        ));




                    }else if(TransformUtil.INSTANCE.isFixed(productStock.isFixed())){//定量商品

                        String values_differenceWeight = "";//差额

                        if(StringUtils.isNotBlank(productStock.getPackage_d_value())){

                            // The difference cell stays empty when the server sends no value,
                            // rather than printing "0件".
                            values_differenceWeight = NumberUtils.toString(productStock.getPackage_d_value(),0)+"件";
                        }
                        byteHelper.append(new PrintUtils().append1(
                                NumberUtils.toString(productStock.getBeforePackage(),0)+"件",
                                NumberUtils.toString(productStock.getInPackage(),0)+"件",
                                NumberUtils.toString(productStock.getOutPackage(),0)+"件",
                                NumberUtils.toString(productStock.getBeforeCheckPackage(),0)+"件",
                                values_differenceWeight
                        ));
                    }else if(TransformUtil.INSTANCE.isBulk(productStock.isFixed())){//计重商品

                        String values_differenceWeight = "";//差额

                        if(StringUtils.isNotBlank(productStock.getWeight_d_value())){

                            // The weight difference is converted to the display unit, keeps its
                            // decimals and gets the configured unit name appended. The other
                            // weight cells in this row are rounded to whole numbers.
                            values_differenceWeight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getWeight_d_value())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }

                        byteHelper.append(new PrintUtils().append1(
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getInWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getOutWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeCheckWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                values_differenceWeight
                        ));
                    }else {//件数与重量各打一行

                        String values_differenceWeight = "";//差额

                        if(StringUtils.isNotBlank(productStock.getWeight_d_value())){

                            values_differenceWeight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getWeight_d_value())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }

                        String values_differencePackage_result = "";//差额
                        if (StringUtils.isNotBlank(productStock.getPackage_d_value())) {
                            // In the mixed case the package difference uses toStringDecimal,
                            // whereas the single-unit fixed case rounds it to zero decimals.
                            values_differencePackage_result = NumberUtils.toStringDecimal(productStock.getPackage_d_value()) + "件";
                        }

                        // Mixed products print two rows: the first row gives piece counts and the
                        // second row gives weights in the same five columns.
                        byteHelper.append(new PrintUtils().append1(
                                NumberUtils.toString(productStock.getBeforePackage(), 0) + "件",
                                NumberUtils.toString(productStock.getInPackage(), 0) + "件",
                                NumberUtils.toString(productStock.getOutPackage(), 0) + "件",
                                NumberUtils.toString(productStock.getBeforeCheckPackage(), 0) + "件",
                                values_differencePackage_result
                        ));

                        byteHelper.append(new PrintUtils().append1(
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getInWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getOutWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeCheckWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                values_differenceWeight
                        ));
                    }




                }
                byteHelper.append(nextLine_2);


            }/**商品出入库汇总 if end*/


            /**
             * 胶筐汇总
             */
            if (DailyReportPrintSettingsUtils.Companion.isMetarialSet()&&orderStatistics.getMetarialStatistics()!=null&&(orderStatistics.getMetarialStatistics().size()>0)) {
                // The box name is the first cell, so the header leaves that column title empty.
                byteHelper.append(fontSize, center);
                byteHelper.append("胶筐汇总");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("", "押筐个数", "押金收入", "退筐个数", "退筐支出"));


                List<StatisticsDetail.Box> metarialStatistics = orderStatistics.getMetarialStatistics();
                for (StatisticsDetail.Box bbox : metarialStatistics) {
                    byteHelper.append(new PrintUtils().append1(
                            bbox.getName(),
                            bbox.getDeposit(),
                            bbox.getDepositAmount(),
                            bbox.getReturnValue(),
                            bbox.getReturnAmount()
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        orderStatistics.getMetarialTotal().getDepositSum(),
                        orderStatistics.getMetarialTotal().getDepositAmountSum(),
                        orderStatistics.getMetarialTotal().getReturnSum(),
                        NumberUtils.toString(orderStatistics.getMetarialTotal().getReturnAmountSum(),0)
                ));

                byteHelper.append(nextLine_2);
            }

            /**
             * 营业汇总
             */
            if (DailyReportPrintSettingsUtils.Companion.isBusinessSet()) {
                byteHelper.append(fontSize, center);
                byteHelper.append("营业汇总");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认


                byteHelper.append(new PrintUtils().append(
                        "收入合计：", NumberUtils.toString(orderStatistics.getIncomeAmountTotal(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "支出合计：", NumberUtils.toString(orderStatistics.getOutcomeAmountTotal(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "结余合计：", NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getDValue(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "资金盘差合计：", NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getCheckDValue(),0)
                ));

                byteHelper.append(new PrintUtils().append(
                        "垫付合计：", NumberUtils.toString(orderStatistics.getOtherAmount(),0)
                ));
                byteHelper.append(nextLine);


                byteHelper.append(new PrintUtils().append(
                        "销售金额：", NumberUtils.toString(orderStatistics.getSellAmount(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "抹零金额：", NumberUtils.toString(orderStatistics.getFloorAmount(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "销售笔数:", NumberUtils.toString(orderStatistics.getSellCount(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "客户个数：", NumberUtils.toString(orderStatistics.getCustomSum(),0)
                ));
                byteHelper.append(nextLine);


                byteHelper.append(new PrintUtils().append(
                        "新增应收合计：", NumberUtils.toString(orderStatistics.getNewOwedSum(),0)
                ));

                byteHelper.append(new PrintUtils().append(
                        "欠款收入合计:", NumberUtils.toString(orderStatistics.getIncomeOwedSum(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "押筐收入合计：", NumberUtils.toString(orderStatistics.getMetarialTotal().getDepositAmountSum(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "退筐支出合计:", NumberUtils.toString(orderStatistics.getMetarialTotal().getReturnAmountSum(),0)
                ));
                byteHelper.append(nextLine);

                // The payment lines print only when a cash deposit exists and its deposit value is
                // not blank.
                if (orderStatistics.getCashDeposit()!=null&& StringUtils.isNotBlank(orderStatistics.getCashDeposit().getDeposit())){
                    byteHelper.append(new PrintUtils().append(
                            "本期应缴：", NumberUtils.toString(orderStatistics.getCashDeposit().getAmount(),0)
                    ));
                    byteHelper.append(new PrintUtils().append(
                            "本期实缴:", NumberUtils.toString(orderStatistics.getCashDeposit().getDeposit(),0)
                    ));
                    byteHelper.append(new PrintUtils().append(
                            "剩余现金：", NumberUtils.toString(orderStatistics.getCashDeposit().getLeftAmount(),0)
                    ));

                }
            }

            //--------------------------------------------------xxx------------------------------------------------------------------------------
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine);

            // All appended commands and text are returned in the order they were appended.
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the trace is logged and null is returned, so callers must
            // check for null before sending data to the printer.
            e.printStackTrace();
            return null;
        }
    }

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

                String weight = "-";
                String quantity = "-";
                // Branch order matters: the multi-unit check runs before bulk and fixed. Whichever
                // column does not apply keeps "-" so the three-column row stays aligned.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(entity1.isFixed())) {
                    quantity = NumberUtils.toStringDecimal(entity1.getPackageValue()) + entity1.getUnitName();
                } else if (TransformUtil.INSTANCE.isBulk(entity1.isFixed())) {
                    // Bulk goods have only a weight, so the quantity column stays "-".
                    weight = NumberUtils.toStringDecimal(entity1.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(entity1.isFixed())) {
                    quantity = NumberUtils.toStringDecimal(entity1.getPackageValue()) + "件";
                } else {
                    // Items that are neither multi-unit, bulk nor fixed print both a piece count
                    // and a weight.
                    quantity = NumberUtils.toStringDecimal(entity1.getPackageValue()) + "件";
                    weight = NumberUtils.toStringDecimal(entity1.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                String orderPrice = NumberUtils.toStringDecimal(entity1.getCostAmount());

                byteHelper.append(new PrintUtils().append(quantity, weight, orderPrice));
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

                String weight = "-";
                String quantity = "-";
                if (TransformUtil.INSTANCE.isFixedMultiUnit(entity1.isFixed())) {
                    quantity = NumberUtils.toStringDecimal(entity1.getPackageValue()) + entity1.getUnitName();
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
                    weight = NumberUtils.toStringDecimal(entity1.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(entity1.isFixed())) {
                    quantity = NumberUtils.toStringDecimal(entity1.getPackageValue()) + "件";
                    // Fixed rows and mixed rows add their package value directly, one piece per
                    // package.
                    totalQuantiiy = totalQuantiiy + NumberUtils.toDouble(entity1.getPackageValue());
                } else {
                    quantity = NumberUtils.toStringDecimal(entity1.getPackageValue()) + "件";
                    totalQuantiiy = totalQuantiiy + NumberUtils.toDouble(entity1.getPackageValue());
                    weight = NumberUtils.toStringDecimal(entity1.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                String orderPrice = NumberUtils.toStringDecimal(entity1.getCostAmount());

                byteHelper.append(new PrintUtils().append(quantity, weight, orderPrice));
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
            byteHelper.append(printUtils.append(String.format("日期：%s", entity.getTdate()), String.format("制单人：%s", entity.getCreateUserName())));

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

                String quantity;
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    quantity = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    quantity = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    quantity = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                } else {
                    quantity = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                packageValue = NumberUtils.toStringDecimal(goods.getCostAmount());

                byteHelper.append(printUtils.append(quantity, "金额：" + NumberUtils.toStringDecimal(goods.getCostAmount()) + "元"));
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

                    String quantity;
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
                        quantity = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                    } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                        // Bulk rows add only to the weight total.
                        weightQuantity = BigDecimalUtils.add(goods.getNetWeightWithUnit(), weightQuantity).toString();
                        quantity = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                        packageQuantity = BigDecimalUtils.add(goods.getPackageValue(), packageQuantity).toString();
                        quantity = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                    } else {
                        // Mixed rows add to both the piece total and the weight total.
                        packageQuantity = BigDecimalUtils.add(goods.getPackageValue(), packageQuantity).toString();
                        weightQuantity = BigDecimalUtils.add(goods.getNetWeightWithUnit(), weightQuantity).toString();
                        quantity = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                    byteHelper.append(printUtils.append(quantity, "金额：" + NumberUtils.toStringDecimal(goods.getCostAmount()) + "元"));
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

    public static byte[] printAgentDetail(AgentOrderDetail agentOrderDetail){
        try {
            ByteHelper sb = new ByteHelper();
            PrintUtils pu=new PrintUtils();
            sb.append(fontSize_large_17,center);
            // The company name is read from shared preferences at print time.
            sb.append(SpUtils.getString("sp_company_name") + "代卖到货单");sb.append(nextLine);

            sb.append(fontSize,left);
            sb.append(String.format("单号：%s",agentOrderDetail.getOrder_no()));sb.append(nextLine);
            sb.append(pu.append(String.format("货主：%s",agentOrderDetail.getOwner_name()), String.format("门店：%s",agentOrderDetail.getShop_name())));
            sb.append(pu.append(String.format("批次号：%s",agentOrderDetail.getContainer_no()), String.format("柜号：%s",agentOrderDetail.getReal_container_no())));
            sb.append(pu.append(String.format("制单人：%s",agentOrderDetail.getCreate_user_name()), String.format("日期：%s", agentOrderDetail.getTdate())));
            sb.append(String.format("车牌：%s",agentOrderDetail.getCar_number()));sb.append(nextLine);

            sb.append(fontSize,center);
            sb.append("------------------------------------------------");sb.append(nextLine);

            sb.append(fontSize,left);

            // When this is "1", only the selling commission column is printed. Otherwise an agent
            // commission column is added. The header and every row must use the same branch, or
            // the columns would not line up.
            boolean onlyCommission="1".equals(agentOrderDetail.getOwner_commission_compute_type());

            if (onlyCommission){
                sb.append(pu.appendAverage("数量","重量","销售佣金"));
            }else {
                sb.append(pu.appendAverage("数量","重量","销售佣金","代卖佣金"));
            }

            List<GoodsItem> pk=new ArrayList<>();
            pk.clear();

            if (agentOrderDetail.getProducts() != null) {
                pk.addAll(agentOrderDetail.getProducts());
            }
            // Board-mode products are added after the plain product list. Each one is tagged with
            // its board's number so the row can show it. This writes the number into the GoodsItem
            // objects owned by the order.
            if ("1".equals(agentOrderDetail.is_open_board())) { // 用「是否启用板车模式」作为判断依据
                if (agentOrderDetail.getBoard_list() != null) {
                    for (AgentPlateNumberEntity boardNumberList : agentOrderDetail.getBoard_list()) {
                        // This assumes that every board in the list has a non-null product list.
                        for (GoodsItem product : boardNumberList.getProduct()) {
                            product.setBoardNumber(boardNumberList.getBoardNumber());
                            pk.add(product);
                        }
                    }
                }
            }

            int packageCount=0;
            double weight=0;

            for (int i=0;i<pk.size();i++){

                GoodsItem goodsItem=pk.get(i);

                String boardNumber;
                // A board number is shown only when the system-wide board setting is on and the
                // item actually carries one. Otherwise the name line ends with trailing spaces and
                // nothing after them.
                if (SystemSettingsUtils.isOpenBoard()
                        && !TextUtils.isEmpty(goodsItem.getBoardNumber())) {
                    boardNumber = goodsItem.getBoardNumber();
                } else {
                    boardNumber = "";
                }

                sb.append("(" + (i + 1) + ")" + goodsItem.getName()+"   "+boardNumber);sb.append(nextLine);

                if(!TextUtils.isEmpty(goodsItem.getSourceCode())){
                    sb.append(String.format("溯源码：%s",goodsItem.getSourceCode()));sb.append(nextLine);
                }

                String agentCommission="";
                if (!onlyCommission){

                    // Unit code "1" means per weight unit, priced with the WithUnit value. Code
                    // "3" means a percentage, and "%" is appended. Any other value, including
                    // null, is treated as per piece.
                    if ("1".equals(goodsItem.getOwnerCommissionUnit())) {
                        agentCommission=String.format("%s元/%s", NumberUtils.subZeroAndDot(goodsItem.getOwnerCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
                    } else if ("3".equals(goodsItem.getOwnerCommissionUnit())) {
                        agentCommission=String.format("%s",  NumberUtils.subZeroAndDot(goodsItem.getOwnerCommission()))+"%";
                    } else {
                        agentCommission=String.format("%s元/件", NumberUtils.subZeroAndDot(goodsItem.getOwnerCommission()));
                    }
                }

                String sellingCommission="";
                // These are the same unit rules as the agent commission, applied to the selling
                // commission.
                if ("1".equals(goodsItem.getCustomCommissionUnit())) {
                    sellingCommission=String.format("%s元/%s",  NumberUtils.subZeroAndDot(goodsItem.getCustomCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if ("3".equals(goodsItem.getCustomCommissionUnit())) {
                    sellingCommission=String.format("%s",  NumberUtils.subZeroAndDot(goodsItem.getCustomCommission()))+"%";
                } else {
                    sellingCommission=String.format("%s元/件",  NumberUtils.subZeroAndDot(goodsItem.getCustomCommission()));
                }

                int pkItemValue=NumberUtils.toInt(goodsItem.getPackageValue());

                String txtWeight="";

                // Weight is shown and added to the total only for items that are neither fixed nor
                // fixed multi-unit. Those two types print "-" and add nothing.
                if (!TransformUtil.INSTANCE.isFixed(goodsItem.isFixed()) && !TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())){
                    txtWeight=NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
                    // The raw weight is summed here. It is converted to the display unit once, in
                    // the total row, while each item row shows its own converted value.
                    weight += NumberUtils.toDouble(goodsItem.getWeight());
                }else {
                    txtWeight="-";
                }
                // Bulk items print "-" for quantity, but their package value is still added to
                // packageCount below.
                String txtPkItemValue = TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? "-" : NumberUtils.toString(goodsItem.getPackageValue(), 0);
                if (onlyCommission){
                    sb.append(pu.appendAverage(txtPkItemValue, txtWeight, sellingCommission));
                }else {
                    sb.append(pu.appendAverage(txtPkItemValue, txtWeight, sellingCommission, agentCommission));
                }
                packageCount+=pkItemValue;

            }

            sb.append(fontSize,left);
            // The "佣金" heading and the order-level owner commission appear in the total only in
            // selling-commission-only mode. In the other mode those cells stay blank.
            sb.append(pu.appendAverage("合计","",onlyCommission ? "佣金" : "","")); //合计
            // Example: items with 3 and 5 packages give a total of "8". Weight is summed from the
            // non-fixed items only.
            sb.append(pu.appendAverage(""+packageCount, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(""+weight)), onlyCommission ? NumberUtils.toStringDecimal(agentOrderDetail.getContainer_owner_commission()) : "","")); //合计

            sb.append(String.format("备注: %s",agentOrderDetail.getNote()));

            sb.append(nextLine);

            sb.append(fontSize,center);sb.append("------------------------------------------------");sb.append(nextLine);

            sb.append(fontSize,left);
            sb.append(String.format("联系电话: %s",agentOrderDetail.getShop_tel())+String.format("  联系人: %s",agentOrderDetail.getShop_charge_user_name()));sb.append(nextLine);
            sb.append(String.format("地址: %s",agentOrderDetail.getShop_address()));sb.append(nextLine);

            sb.append(nextLine);

            // 打印「技术支持」
            sb.append(fontSize,left);

            sb.append(String.format("技术支持: %s","示例科技") + String.format("  服务热线: %s", "400-000-0000"));

            sb.append(nextLine_2);

            sb.append(nextLine_2);

            // This returns the full ESC byte stream. When encoding fails the trace is printed and
            // null is returned, so callers must handle null.
            return sb.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] printAllotDetail(AllotOrderDetail allotOrderDetail) {
        try {
            // Each optional part of the allot slip is printed only when its setting equals "1". A
            // null or any other value hides that part.
            AllotPrintSettingEntity allotPrintSettings = AllotPrintSettingsUtils.Companion.getAllotPrintSettings();

            ByteHelper sb = new ByteHelper();
            PrintUtils pu=new PrintUtils();

            sb.append(fontSize_large_17, center);

            // An empty custom title falls back to the company name followed by "调拨单".
            if (TextUtils.isEmpty(allotPrintSettings.getTitleSet())) {
                sb.append(SpUtils.getString("sp_company_name") + "调拨单");
            } else {
                sb.append(allotPrintSettings.getTitleSet());
            }

            sb.append(nextLine);

            sb.append(fontSize, left);

            List<String> topInfo = new ArrayList<>();

            if ("1".equals(allotPrintSettings.getInWarehouseSet())) {
                topInfo.add(String.format("%s：%s", "调入仓", allotOrderDetail.getInWarehouseName()));
            }

            if ("1".equals(allotPrintSettings.getOutWarehouseSet())) {
                topInfo.add(String.format("%s：%s", "调出仓", allotOrderDetail.getOutWarehouseName()));
            }

            if ("1".equals(allotPrintSettings.getCreateUserSet())) {
                topInfo.add(String.format("%s：%s", "制单人", allotOrderDetail.getCreateUserName()));
            }

            if ("1".equals(allotPrintSettings.getPrintTimeSet())) {
                // The print time is taken when the slip is built, not from the order.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                topInfo.add(String.format("%s：%s", "打印时间", format.format(new Date())));
            }

            if ("1".equals(allotPrintSettings.getTdateSet())) {
                topInfo.add(String.format("%s：%s", "业务日期", allotOrderDetail.getTdate()));
            }

            if ("1".equals(allotPrintSettings.getOrderNoSet())) {
                topInfo.add(String.format("%s：%s", "单号", allotOrderDetail.getOrderNo()));
            }

            // Header fields are laid out two per row, and a leftover field gets a row of its own.
            // For example, 5 enabled fields print as rows (0,1), (2,3), (4), and 0 fields print no
            // rows.
            for (int index = 0; index < topInfo.size(); index++) {
                if (index + 1 < topInfo.size()) {
                    sb.append(pu.appendAverage(topInfo.get(index), topInfo.get(index + 1))); // 两列
                    // This extra increment skips the field that was just printed as the second
                    // column, so it is not printed again on the next row.
                    index++;
                } else {
                    sb.append(pu.appendAverage(topInfo.get(index))); // 一列
                }
            }

            sb.append(fontSize, center);

            sb.append("------------------------------------------------");

            sb.append(nextLine);

            double totalWeight = 0;

            // A null or empty product list skips the rows, and the total weight then stays 0.
            if (allotOrderDetail.getProducts() != null && allotOrderDetail.getProducts().size() > 0) {
                for (int index = 0; index < allotOrderDetail.getProducts().size(); index++) {

                    AllotOrderGoods orderGoods = allotOrderDetail.getProducts().get(index);

                    // 商品名称
                    sb.append(fontSize_large_17, left);
                    sb.append(orderGoods.getName());
                    sb.append(nextLine);

                    sb.append(fontSize, left);
                    // 批次号
                    if (!TextUtils.isEmpty(orderGoods.getBatchNumber())) {
                        sb.append(orderGoods.getBatchNumber());
                        sb.append(nextLine);
                    }

                    String number, weight;

                    // The branches are tested in this order: fixed multi-unit first, then fixed,
                    // then bulk, and anything else is treated as standard. Only bulk and standard
                    // goods add to totalWeight. The weight is converted per item here, unlike the
                    // agent slip.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(orderGoods.getIfFixed())) {
                        double goodsPackageValue = NumberUtils.toDouble(orderGoods.getPackageValue());
                        number = NumberUtils.toStringDecimal(orderGoods.getPackageValue()) + orderGoods.getUnitName();
                        weight = "-";
                    } else if (TransformUtil.INSTANCE.isFixed(orderGoods.getIfFixed())) {
                        int goodsPackageValue = NumberUtils.toInt(orderGoods.getPackageValue());
                        number = NumberUtils.toStringDecimal(orderGoods.getPackageValue()) + "件";
                        weight = "-";
                    } else {
                        // Bulk goods print "-" for quantity and show only their converted weight
                        // with the configured unit.
                        if (TransformUtil.INSTANCE.isBulk(orderGoods.getIfFixed())) {
                            totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(orderGoods.getWeight()));
                            number = "-";
                            weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(orderGoods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        } else {
                            int goodsPackageValue = NumberUtils.toInt(orderGoods.getPackageValue());

                            totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(orderGoods.getWeight()));

                            number = NumberUtils.toStringDecimal(orderGoods.getPackageValue()) + "件";
                            weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(orderGoods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }
                    }

                    // The header list is reused for each product's detail fields. Clearing it
                    // keeps header fields out of the product rows.
                    topInfo.clear();

                    if ("1".equals(allotPrintSettings.getPackageSet())) {
                        topInfo.add(String.format("%s：%s", "数量", number));
                    }

                    if ("1".equals(allotPrintSettings.getWeightSet())) {
                        topInfo.add(String.format("%s：%s", "重量", weight));
                    }

                    String costPrice = "", price = "";
                    // Fixed goods are priced per piece, and bulk or calibration goods per
                    // configured weight unit. Fixed multi-unit goods use the item's own unit name.
                    // If no type matches, both prices stay empty strings.
                    if (TransformUtil.INSTANCE.isFixed(orderGoods.getIfFixed())) {
                        costPrice = NumberUtils.toStringDecimal(orderGoods.getCostPrice()) + "元/件";
                        price = NumberUtils.toStringDecimal(orderGoods.getPrice()) + "元/件";
                    } else if (TransformUtil.INSTANCE.isBulk(orderGoods.getIfFixed()) ||
                            TransformUtil.INSTANCE.isCalibration(orderGoods.getIfFixed())) {
                        costPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, orderGoods.getCostPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, orderGoods.getPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixedMultiUnit(orderGoods.getIfFixed())) {
                        costPrice = NumberUtils.toStringDecimal(orderGoods.getCostPrice()) + "元/" + orderGoods.getUnitName();
                        price = NumberUtils.toStringDecimal(orderGoods.getPrice()) + "元/" + orderGoods.getUnitName();
                    }

                    if ("1".equals(allotPrintSettings.getCostPriceSet())) {
                        topInfo.add(String.format("%s：%s", "调拨前单价", costPrice));
                    }

                    if ("1".equals(allotPrintSettings.getPriceSet())) {
                        topInfo.add(String.format("%s：%s", "调拨后单价", price));
                    }

                    // Detail fields use the same two-per-row pairing as the header.
                    for (int topIndex = 0; topIndex < topInfo.size(); topIndex++) {
                        if (topIndex + 1 < topInfo.size()) {
                            sb.append(pu.appendAverage(topInfo.get(topIndex), topInfo.get(topIndex + 1))); // 两列
                            topIndex++;
                        } else {
                            sb.append(pu.appendAverage(topInfo.get(topIndex))); // 一列
                        }
                    }

                    sb.append(fontSize, right);

                    sb.append(String.format("%s：%s", "调拨成本", NumberUtils.toStringDecimal(orderGoods.getTotalAmount())));

                    sb.append(nextLine);
                }
            }

            if ("1".equals(allotPrintSettings.getTotalSet())) {

                sb.append(fontSize, center);

                sb.append("------------------------------------------------");

                sb.append(nextLine);

                sb.append(fontSize, left);

                // 总计
                sb.append(String.format("合计   %s件%s%s", NumberUtils.toStringDecimal(allotOrderDetail.getTotalPackage()), NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.INSTANCE.getWeightUnit()));

                sb.append(nextLine);
            }

            if ("1".equals(allotPrintSettings.getNoteSet())) {
                sb.append(fontSize, center);

                sb.append("------------------------------------------------");

                sb.append(nextLine);

                sb.append(fontSize, left);

                sb.append(String.format("备注: %s",allotOrderDetail.getNote()));

                sb.append(nextLine);
            }

            // Blank lines at the tail push the printed content out past the print head.
            sb.append(nextLine_2);

            sb.append(nextLine_2);

            return sb.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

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
                            if (unitItemEntity.getLevel() != null && unitItemEntity.getLevel().equals(goods.getUnitLevel())) {
                                // Converts the quantity in the selected unit into master-unit
                                // pieces by dividing by that unit's relation to the master unit.
                                // For example, 6 of a unit whose relation is 12 adds 0.5 to
                                // allPackage. A unit with no level is skipped.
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
