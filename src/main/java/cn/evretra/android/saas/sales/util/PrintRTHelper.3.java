package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.evretra.android.common.util.DateUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.BarcodeStringPosition;
import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.QrcodeEccLevel;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds ESC command streams for the RT thermal printer.
 */
public class PrintRTHelper {

    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * Builds one complete sales receipt as a single ESC command stream and sends it to the shared
     * RT printer. Fields are shown or hidden and relabelled from billWise; layout comes from
     * printSetBean. Nothing is sent when the printer reports NoConnect.
     */
    public void printMergeSell(Context context, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity billWise) throws
            UnsupportedEncodingException {
        // The printer is held in a static field and taken from the application once. Every later
        // call, from any instance, reuses it without asking the application again, and application
        // is assigned only on that first call.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        String customLabel = null;//客户
        String traceLabel = null;//流水号
        String barCodeLabel = null;//条形码
        String orderLabel = null;//订单
        String levelLabel = null;//等级
        String countLabel = null;//数量
        String netWeightLabel = null;//净重
        String tareLabel = null;//去皮
        String weightLabel = null;//重量
        String singlePriceLabel = null;//单价
        String rateLabel = null;//佣金
        String serviceAmountLabel = null;//手续费
        String payableLabel = null;//总金额
        String paidLabel = null;//实收
        String unpaidLabel = null;//欠款
        String amountArrearsaLabel = null;//总欠款
        String paymentLabel = null;//付款方式
        String printTimeLabel = null;//打印时间
        String shopLabel = null;//门店
        String warehouseLabel = null;//仓库
        String phoneLabel = null;//号码
        String salesmanLabel = null;//销售员
        String timeLabel = null;//日期
        String paymentTimeLabel = null;//收银时间
        String goodsNumLabel = null;
        String campoLabel = null;
        String goodsTotalLabel = null;//商品合计
        String sumLabel = null;

        boolean isCustom = true;//客户
        boolean isTrace = true;//流水号
        boolean isBarCode = true;//条形码
        boolean isOrder = true;//订单
        boolean isLevel = true;//等级
        boolean isCount = true;//数量
        boolean isNetWeight = true;//净重
        boolean isTare = true;//去皮
        boolean isWeight = true;//重量
        boolean isSinglePrice = true;//单价
        boolean isRate = true;//佣金
        boolean isServiceAmount = false;//手续费
        boolean isPayable = true;//总金额
        boolean isPaid = true;//实收
        boolean isUnpaid = true;//欠款
        boolean isAmountArrearsaLabel = true;//总欠款
        boolean isPayment = true;//付款方式
        boolean isPrintTime = true;//打印时间
        boolean isShop = true;//门店
        boolean isWarehouse = true;//仓库
        boolean isPhone = true;//号码
        boolean isSalesman = true;//销售员
        boolean isTime = true;//日期
        boolean isPaymentTime = true;//收银时间
        boolean isGoodsNum = true;
        boolean isCampo = true;
        boolean isGoodsTotal = true;//商品合计
        boolean isSum = true;

        // Entries are matched on the exact setFieldName. When two entries share a name, the later
        // one wins. A field is shown only when showState is exactly "1", and any other value hides
        // it. The label is the custom diyFieldName, or the setting name when that is empty. Fields
        // with no matching entry keep their default flag and a null label.
        if (billWise != null && billWise.getDetail() != null) {
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : billWise.getDetail()) {
                if (detailBean.getSetFieldName().equals("客户")) {
                    isCustom = detailBean.getShowState().equals("1");
                    customLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("流水号")) {
                    isTrace = detailBean.getShowState().equals("1");
                    traceLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("条形码")) {
                    isBarCode = detailBean.getShowState().equals("1");
                    barCodeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("订单号")) {
                    isOrder = detailBean.getShowState().equals("1");
                    orderLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("车牌")) {
                    isOrder = detailBean.getShowState().equals("1");
                    orderLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("门店")) {
                    isShop = detailBean.getShowState().equals("1");
                    shopLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("仓库")) {
                    isWarehouse = detailBean.getShowState().equals("1");
                    warehouseLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("号码")) {
                    isPhone = detailBean.getShowState().equals("1");
                    phoneLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("销售员")) {
                    isSalesman = detailBean.getShowState().equals("1");
                    salesmanLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("日期")) {
                    isTime = detailBean.getShowState().equals("1");
                    timeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("送货员")) {
                    isTime = detailBean.getShowState().equals("1");
                    timeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("收银时间")) {
                    isPaymentTime = detailBean.getShowState().equals("1");
                    paymentTimeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("备注")) {
                    isTime = detailBean.getShowState().equals("1");
                    timeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品序号")) {
                    isGoodsNum = detailBean.getShowState().equals("1");
                    goodsNumLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("批次号")) {
                    isCampo = detailBean.getShowState().equals("1");
                    campoLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("货主")) {
                    isCampo = detailBean.getShowState().equals("1");
                    campoLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("等级")) {
                    isLevel = detailBean.getShowState().equals("1");
                    levelLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("溯源码")) {
                    isCampo = detailBean.getShowState().equals("1");
                    campoLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("数量")) {
                    isCount = detailBean.getShowState().equals("1");
                    countLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("净重")) {
                    isNetWeight = detailBean.getShowState().equals("1");
                    netWeightLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("去皮")) {
                    isTare = detailBean.getShowState().equals("1");
                    tareLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("重量")) {
                    isWeight = detailBean.getShowState().equals("1");
                    weightLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("单价")) {
                    isSinglePrice = detailBean.getShowState().equals("1");
                    singlePriceLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("佣金")) {
                    isRate = detailBean.getShowState().equals("1");
                    rateLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("小计")) {
                    isSum = detailBean.getShowState().equals("1");
                    sumLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品合计")) {
                    isGoodsTotal = detailBean.getShowState().equals("1");
                    goodsTotalLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("手续费")) {
                    isServiceAmount = detailBean.getShowState().equals("1");
                    serviceAmountLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                // These three total fields fall back to shorter fixed labels instead of the
                // setting name, so the printed label differs from the key being matched.
                if (detailBean.getSetFieldName().equals("本单总金额")) {
                    isPayable = detailBean.getShowState().equals("1");
                    payableLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "总金额" : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单实收")) {
                    isPaid = detailBean.getShowState().equals("1");
                    paidLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "实收" : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单欠款")) {
                    isUnpaid = detailBean.getShowState().equals("1");
                    unpaidLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "欠款" : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("总欠款")) {
                    isAmountArrearsaLabel = detailBean.getShowState().equals("1");
                    amountArrearsaLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("付款方式")) {
                    isPayment = detailBean.getShowState().equals("1");
                    paymentLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }

                if (detailBean.getSetFieldName().equals("打印时间")) {
                    isPrintTime = detailBean.getShowState().equals("1");
                    printTimeLabel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
            }
        } else {
            // These are the same defaults set at declaration, so with no per-bill settings every
            // field shows except the service fee. All labels stay null in this case.
            isCustom = true;
            isTrace = true;
            isBarCode = true;
            isOrder = true;
            isLevel = true;
            isCount = true;
            isNetWeight = true;
            isTare = true;
            isWeight = true;
            isSinglePrice = true;
            isRate = true;
            isSum = true;
            isServiceAmount = false;
            isPayable = true;
            isPaid = true;
            isUnpaid = true;
            isAmountArrearsaLabel = true;
            isPayment = true;
            isPrintTime = true;
            isShop = true;
            isPhone = true;
            isTime = true;
            isPaymentTime = true;
            isGoodsNum = true;
            isCampo = true;
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();

        //初始化打印机
        escCmd.append(escCmd.getHeaderCmd());
        escCmd.setChartsetName("GBK");//注意，此处是使用escCmd.setChartsetName,而不是escCmd.append(escCmd.getChartsetCmd...
        CommonSetting commonSetting = new CommonSetting();

        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        // One TextSetting is reused for the whole receipt. Each section sets align, bold and size
        // before printing, and whatever it leaves behind carries into the next section.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        //开始打印业务数据
        if (billWise != null && !TextUtils.isEmpty(billWise.getName())) {
            // The bill name is printed left-aligned and double size, with a blank line after it.
            // This happens before the centred heading, and only when a name is set.
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);//开倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//开倍宽
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", billWise.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        //抬头：居中，粗体，倍高倍宽
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // An empty head setting falls back to the stored company name followed by "销售单".
        if (!android.text.TextUtils.isEmpty(printSetBean.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printSetBean.getPrintHeadSet()));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting,
                    SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);

        if (isCustom) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", customLabel, salesOrder.getCustomName())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (isTrace) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", traceLabel, salesOrder.getTraceNo())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Bold and double size are turned off only here, so the customer and trace lines print
        // large like the heading and everything after prints at normal size.
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        if (isPaymentTime) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", paymentTimeLabel, salesOrder.getPaymentTime())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (isPrintTime) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", printTimeLabel, DateUtils.getTodaySecond())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        textSetting.setAlign(0);
        List<GoodsItem> products = new ArrayList<>();
        // Level products replace the plain product list only when levels are shown and the order
        // actually has that list. Otherwise getProducts() is used.
        if (isLevel && salesOrder.getLevelProducts() != null) {
            products.addAll(salesOrder.getLevelProducts());
        } else {
            products.addAll(salesOrder.getProducts());
        }
        for (int i = 0; i < products.size(); i++) {
            GoodsItem cell = products.get(i);
            String formatIndex = "";
            if(isGoodsNum){
                // The item number is 1-based, so the first item prints as "1.".
                formatIndex = i + 1 +".";
            }

            String nameFormat = formatIndex + cell.getName();
            // The level name is appended only when levels are shown and the item has a non-empty
            // level name, for example "1.Apple-A".
            if (!android.text.TextUtils.isEmpty(cell.getProductLevelName()) && isLevel) {
                nameFormat = nameFormat + "-" + cell.getProductLevelName();
            }
            textSetting.setAlign(0);
            // Each product name is printed double size on its own line. Size is reset right after
            // so the detail columns fit three across.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, nameFormat));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);


            String goodCount = NumberUtils.toStringDecimal(cell.getPackageValue()) + "件";
            // Net weight is gross minus tare, both in the configured weight unit. For example,
            // 12.5 - 0.5 prints as 12 followed by the unit.
            String goodNetWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(cell.getWeightWithUnit()) - NumberUtils.toDouble(cell.getTareWithUnit())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            String goodTare = NumberUtils.toStringDecimal(cell.getTareWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            String goodWeight = NumberUtils.toStringDecimal(cell.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

            String goodSingle;
            String goodRate = NumberUtils.toStringDecimal(cell.getTotalCommission());
            String goodTotal = NumberUtils.toStringDecimal(cell.getAmount());
            // Fixed and fixed-multi-unit items are priced per piece, so all three weight columns
            // print "-". Bulk items are priced by weight, so the count prints "-" instead. Other
            // types keep every column.
            if (cell.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(cell.isFixed())) {
                goodSingle = NumberUtils.toStringDecimal(cell.getBeforePrice());
                goodNetWeight = "-";
                goodTare = "-";
                goodWeight = "-";
            } else if (TransformUtil.INSTANCE.isBulk(cell.isFixed())) {
                goodSingle = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, cell.getBeforePrice()));
                goodCount = "-";
            } else {
                goodSingle = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, cell.getBeforePrice()));
            }
            // This runs after the branch above, so for fixed multi-unit items the count always
            // uses the item's own unit name. Commission prints as 0 unless the unit level is "1".
            if(TransformUtil.INSTANCE.isFixedMultiUnit(cell.isFixed())){
                if(!"1".equals(cell.getUnitLevel())) {
                    goodRate="0";
                }
                goodCount = NumberUtils.toStringDecimal(cell.getPackageValue())+cell.getUnitName();
            }
            //根据编辑结果生成打印列表
            List<String> menu = new ArrayList<>();
            if (isCount) {
                menu.add(String.format("%s：%s", countLabel, goodCount));
            }
                if (isWeight) {
                    menu.add(String.format("%s：%s", weightLabel, goodWeight));
                }
                if (isTare) {
                    menu.add(String.format("%s：%s", tareLabel, goodTare));
                }
                if (isNetWeight) {
                    menu.add(String.format("%s：%s", netWeightLabel, goodNetWeight));
                }
                if (isSinglePrice) {
                    String meUnit = "";
                    // The price unit follows the same pricing type: per weight unit for bulk and
                    // calibration items, per the item's unit for fixed multi-unit, and per piece
                    // otherwise.
                    if (TransformUtil.INSTANCE.isBulk(cell.isFixed()) || TransformUtil.INSTANCE.isCalibration(cell.isFixed())) {
                        meUnit = "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if(TransformUtil.INSTANCE.isFixedMultiUnit(cell.isFixed())){
                        meUnit = "元/" + cell.getUnitName();
                    }else {
                        meUnit = "元/" + "件";
                    }
                    menu.add(String.format("%s：%s%s", singlePriceLabel, goodSingle, meUnit));
                }
                if (isRate) {
                    menu.add(String.format("%s：%s元", rateLabel, goodRate));
                }
            //每行打印三列
            for (int j = 0; j < menu.size(); j += 3) {
                String item1 = menu.get(j);
                String item2 = j + 1 < menu.size() ? menu.get(j + 1) : "  ";
                String item3 = j + 2 < menu.size() ? menu.get(j + 2) : "  ";
                textSetting.setAlign(0);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(item1, item2, item3)));
            }

            // The subtotal repeats cell.getAmount(), the same value as goodTotal, right-aligned
            // under the item's columns.
            if (isSum) {
                textSetting.setAlign(2);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", sumLabel, NumberUtils.toStringDecimal(cell.getAmount()))));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        // Box lines with a negative count are returns and the rest are deposits. Each box becomes
        // a fresh PlasticBox so the order's own list is never modified.
        if (salesOrder.getMetarials().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));

            List<PlasticBox> lendItem = new ArrayList<>();
            List<PlasticBox> returnItem = new ArrayList<>();
            for (PlasticBox metarial : salesOrder.getMetarials()) {
                PlasticBox lend = new PlasticBox();
                lend.setMetarialId(metarial.getMetarialId());
                lend.setName(metarial.getName());
                lend.setDeposit(metarial.getDeposit());
                if (NumberUtils.toDouble(metarial.getCount()) < 0) {
                    lend.setReturnCount(metarial.getCount());
                    returnItem.add(lend);
                } else {
                    lend.setBasketCount(metarial.getCount());
                    lendItem.add(lend);
                }
            }
            //退筐合并到同一筐种的押筐行
            for (PlasticBox returnGoodsDetail : returnItem) {
                if (lendItem.isEmpty()) {
                    lendItem.add(returnGoodsDetail);
                } else {
                    boolean sameLend = false;
                    int sameIndex = -1;
                    for (int i = 0; i < lendItem.size(); i++) {
                        if (returnGoodsDetail.getMetarialId().equals(lendItem.get(i).getMetarialId())) {
                            sameLend = true;
                            sameIndex = i;
                            break;
                        }
                    }
                    if (sameLend) {
                        lendItem.get(sameIndex).setReturnCount(returnGoodsDetail.getReturnCount());
                    } else {
                        lendItem.add(returnGoodsDetail);
                    }
                }
            }
            for (PlasticBox detail : lendItem) {
                // The subtotal is (basket + return) × deposit. Returns are negative, so they
                // reduce it: 10 lent and -4 returned at deposit 5 gives (10 - 4) × 5 = 30.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(detail.getName(), NumberUtils.toStringDecimal(detail.getBasketCount()), NumberUtils.toStringDecimal(detail.getReturnCount()), NumberUtils.toStringDecimal(detail.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(detail.getBasketCount()), NumberUtils.toString(detail.getReturnCount())), NumberUtils.toString(detail.getDeposit()))))));
            }
        }


        if (salesOrder.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));

            for (ExtraCharge detail : salesOrder.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(detail.getPaymentTypeName(), NumberUtils.toStringDecimal(detail.getAmount()))));
            }
        }


        //分界线，居中
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        // The totals block is printed double size. Size and centring are reset after it, before
        // the closing dotted line.
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        textSetting.setAlign(0);
        // Total, paid and owed are always printed, whatever their show flags are. Only the service
        // fee and the payment method can be hidden.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", payableLabel, NumberUtils.toStringDecimal(salesOrder.getTotalAmount()))));
        escCmd.append(escCmd.getLFCRCmd());
        if (isServiceAmount) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", serviceAmountLabel, NumberUtils.toStringDecimal(salesOrder.getTotalServiceAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", paidLabel, NumberUtils.toStringDecimal(salesOrder.getTotalReceivedAmount()))));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", unpaidLabel, NumberUtils.toStringDecimal(salesOrder.getOwedAmount()))));
        escCmd.append(escCmd.getLFCRCmd());
        if (isPayment) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", paymentLabel, salesOrder.getPayStyle())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        textSetting.setAlign(0);
        // When both shop and phone are shown, they share one two-column line and use an ASCII
        // colon. When only one is shown, it gets its own full line.
        if (isShop || isPhone) {
            if (isShop && !isPhone) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", shopLabel, salesOrder.getShopName())));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (!isShop && isPhone) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", phoneLabel, salesOrder.getCustomPhone())));
                escCmd.append(escCmd.getLFCRCmd());
            } else {

                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(shopLabel + ": " + salesOrder.getShopName(), phoneLabel + ": " + salesOrder.getCustomPhone())));
            }
        }


        textSetting.setAlign(0);
        // Order phone, contact and address are printed unconditionally. No setting controls them.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", salesOrder.getTel())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系人: %s", salesOrder.getChargeUserName())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrder.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());


        escCmd.append(escCmd.getLFCRCmd());
        // The QR block is printed only when a code value is set. An SdkException while encoding it
        // is caught, so the rest of the receipt still prints without the code. The note under it
        // appears only together with a QR value.
        if (!TextUtils.isEmpty(printSetBean.getQrCodeWx())) {
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            // Centring goes through a separate CommonSetting here because the QR code is not a
            // text command and ignores textSetting's alignment.
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, printSetBean.getQrCodeWx()));
                escCmd.append(escCmd.getLFCRCmd());

            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(printSetBean.getQrCodeNote())) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("(%s)", printSetBean.getQrCodeNote())));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }


        // The footer keeps whatever alignment was last set, which is centred when the QR note was
        // printed and left otherwise.
        if (!TextUtils.isEmpty(printSetBean.getPrintFootSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrintFootSet()));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // The blank lines feed the printed content out past the cutter before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //切纸
        escCmd.append(escCmd.getAllCutCmd());
        // The job is written only in the Connecting and Connected states. On NoConnect the built
        // commands are dropped and the printer settings screen is opened instead, so the user must
        // print again after reconnecting.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:

                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());

                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }
}
