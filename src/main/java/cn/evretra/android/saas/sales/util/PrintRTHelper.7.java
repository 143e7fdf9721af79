package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;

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
import com.rt.printerlibrary.enumerate.EscBarcodePrintOritention;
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

public class PrintRTHelper {
    private static UniversalPrinter rtPrinter;


    private SaasSalesApp application;
    /**
     * 四模板
     */
    public void printSellTemplateFourth(Context context, SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean printSet, SaleOrderPrintSettingEntity
            printSetting) throws UnsupportedEncodingException {

        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        boolean hasBarCode, hasCustomer, hasTraceNo, hasGoodsTotal, hasTotalAmount, hasNote, hasOwner, hasLevel, hasCount,
                hasNetWeight, hasSkin, hasWeight, hasPrice, hasSubTotal, hasCommission, hasReceived, hasDebt, hasTotalDebt,
                hasPayStyle, hasPrintTime, hasOrderNo, hasCarNo, hasShopName, hasWarehouseName, hasCustomerPhone, hasOperationName,
                hasDeliverName, hasTDate, hasPaymentTime, hasSeq, hasBatchNumber, hasSourceCode;
        boolean openAdjustment;
        String customName = null, traceNoName = null, goodsTotalName = null, totalAmountName = null, noteName = null, orderNoName = null,
                carNoName = null, shopNameName = null, warehouseNameName = null, customerPhoneName = null, operationNameName = null,
                deliverNameName = null, tDateName = null, paymentTimeName = null, ownerName = null, skinName = null,
                weightName = null, priceName = null, commissionName = null, serviceChargeName = null,
                receivedName = null, debtName = null, totalDebtName = null, payStyleName = null, printTimeName = null,
                batchNumbernName = null, sourceCodeName = null;
        if (printSetting != null && printSetting.getDetail() != null) {
            hasBarCode = hasCustomer = hasTraceNo = hasGoodsTotal = hasTotalAmount = hasNote = hasOwner = hasLevel = hasCount =
                    hasNetWeight = hasSkin = hasWeight = hasPrice = hasCommission = hasSubTotal = hasReceived = hasDebt = hasTotalDebt =
                            hasPayStyle = hasPrintTime = hasOrderNo = hasCarNo = hasShopName = hasWarehouseName = hasCustomerPhone =
                            hasOperationName = hasDeliverName = hasTDate = hasPaymentTime = hasSeq = hasBatchNumber = hasSourceCode = true;
            openAdjustment = false;
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : printSetting.getDetail()) {
                if (detailBean.getSetFieldName().equals("客户")) {
                    hasCustomer = detailBean.getShowState().equals("1");
                    customName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("流水号")) {
                    hasTraceNo = detailBean.getShowState().equals("1");
                    traceNoName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("条形码")) {
                    hasBarCode = detailBean.getShowState().equals("1");
                    String barCodeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("订单号")) {
                    hasOrderNo = detailBean.getShowState().equals("1");
                    orderNoName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("车牌")) {
                    hasCarNo = detailBean.getShowState().equals("1");
                    carNoName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("门店")) {
                    hasShopName = detailBean.getShowState().equals("1");
                    shopNameName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("仓库")) {
                    hasWarehouseName = detailBean.getShowState().equals("1");
                    warehouseNameName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("号码")) {
                    hasCustomerPhone = detailBean.getShowState().equals("1");
                    customerPhoneName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("销售员")) {
                    hasOperationName = detailBean.getShowState().equals("1");
                    operationNameName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("日期")) {
                    hasTDate = detailBean.getShowState().equals("1");
                    tDateName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("送货员")) {
                    hasDeliverName = detailBean.getShowState().equals("1");
                    deliverNameName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("收银时间")) {
                    hasPaymentTime = detailBean.getShowState().equals("1");
                    paymentTimeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("备注")) {
                    hasNote = detailBean.getShowState().equals("1");
                    noteName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品序号")) {
                    hasSeq = detailBean.getShowState().equals("1");
                    String seqName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("批次号")) {
                    hasBatchNumber = detailBean.getShowState().equals("1");
                    batchNumbernName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("货主")) {
                    hasOwner = detailBean.getShowState().equals("1");
                    ownerName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("等级")) {
                    hasLevel = detailBean.getShowState().equals("1");
                    String levelName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("溯源码")) {
                    hasSourceCode = detailBean.getShowState().equals("1");
                    sourceCodeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("数量")) {
                    hasCount = detailBean.getShowState().equals("1");
                    String countName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("净重")) {
                    hasNetWeight = detailBean.getShowState().equals("1");
                    String netWeightName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("去皮")) {
                    hasSkin = detailBean.getShowState().equals("1");
                    skinName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("重量")) {
                    hasWeight = detailBean.getShowState().equals("1");
                    weightName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("单价")) {
                    hasPrice = detailBean.getShowState().equals("1");
                    priceName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("佣金")) {
                    hasCommission = detailBean.getShowState().equals("1");
                    commissionName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("小计")) {
                    hasSubTotal = detailBean.getShowState().equals("1");
                    String subTotalName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品合计")) {
                    hasGoodsTotal = detailBean.getShowState().equals("1");
                    goodsTotalName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("手续费")) {
                    openAdjustment = detailBean.getShowState().equals("1");
                    serviceChargeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单总金额")) {
                    hasTotalAmount = detailBean.getShowState().equals("1");
                    totalAmountName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单实收")) {
                    hasReceived = detailBean.getShowState().equals("1");
                    receivedName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单欠款")) {
                    hasDebt = detailBean.getShowState().equals("1");
                    debtName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("总欠款")) {
                    hasTotalDebt = detailBean.getShowState().equals("1");
                    totalDebtName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("付款方式")) {
                    hasPayStyle = detailBean.getShowState().equals("1");
                    payStyleName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("打印时间")) {
                    hasPrintTime = detailBean.getShowState().equals("1");
                    printTimeName = android.text.TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean
                            .getDiyFieldName();
                }
            }
        } else {
            hasBarCode = hasCustomer = hasTraceNo = hasGoodsTotal = hasTotalAmount = hasNote = hasOwner = hasLevel = hasCount =
                    hasNetWeight = hasSkin = hasWeight = hasPrice = hasCommission = hasSubTotal = hasReceived = hasDebt = hasTotalDebt =
                            hasPayStyle = hasPrintTime = hasOrderNo = hasCarNo = hasShopName = hasWarehouseName = hasCustomerPhone =
                            hasOperationName = hasDeliverName = hasTDate = hasPaymentTime = hasSeq = hasBatchNumber = hasSourceCode = true;
            openAdjustment = false;
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());//初始化设置打印机
        cmd.setChartsetName("GBK");

        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        //设置小票标题为粗体
        TextSetting txtSetting = new TextSetting();
        txtSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        if (printSetting != null && !android.text.TextUtils.isEmpty(printSetting.getName())) {
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.NoSetting);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(txtSetting, String.format("【%s】", printSetting.getName())));
            cmd.append(cmd.getLFCRCmd());
            cmd.append(cmd.getLFCRCmd());
        }

        txtSetting.setAlign(1);
        txtSetting.setBold(SettingEnum.Enable);
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);
        if (!android.text.TextUtils.isEmpty(order.getPrintHeadSet())) {
            cmd.append(cmd.getTextCmd(txtSetting, order.getPrintHeadSet()));

        } else if (!android.text.TextUtils.isEmpty(printSet.getPrintHeadSet())) {
            cmd.append(cmd.getTextCmd(txtSetting, printSet.getPrintHeadSet()));
        } else {
            cmd.append(cmd.getTextCmd(txtSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        cmd.append(cmd.getLFCRCmd());

        if (hasBarCode && !android.text.TextUtils.isEmpty(order.getTraceNo())) {

            //设置打印居中
            CommonSetting commonSetting2 = new CommonSetting();
            commonSetting2.setAlign(1);

            BarcodeSetting barcodeSetting = new BarcodeSetting();

            cmd.append(cmd.getCommonSettingCmd(commonSetting2));
            barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
            //设置Bar Code文字位置
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            //设置Bar Code高度
            barcodeSetting.setHeightInDot(90);
            //设置Bar Code宽度
            barcodeSetting.setBarcodeWidth(6);

            try {
                //打印Bar Code
                cmd.append(cmd.getBarcodeCmd(BarcodeType.CODE128, barcodeSetting, order.getTraceNo()));
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }


        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);


        if (hasCustomer) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s", customName, order.getCustomName())));
            cmd.append(cmd.getLFCRCmd());
        }
        if (hasTraceNo) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s", traceNoName, order.getTraceNo())));
            cmd.append(cmd.getLFCRCmd());
        }
        if (hasGoodsTotal) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s件%s%s", goodsTotalName, NumberUtils.toStringDecimal(order.getTotalPackage()),
                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotalNetWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit())));
            cmd.append(cmd.getLFCRCmd());
        }
        if (hasTotalAmount) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s元", totalAmountName, NumberUtils.toStringDecimal(order.getTotalAmount()))));
            cmd.append(cmd.getLFCRCmd());
        }
        //设置小票正文居左、不加粗
        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);

        if (hasNote) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s", noteName, order.getNote())));
            cmd.append(cmd.getLFCRCmd());
        }
        txtSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));

        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);

        for (int index = 0; index < order.getProducts().size(); index++) {

            GoodsItem goodsItem = order.getProducts().get(index);

            String seq = hasSeq ? String.format("%s.", (index + 1)) : "";
            String productName;
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !android.text.TextUtils.isEmpty(goodsItem.getShortName())) {
                productName = goodsItem.getShortName();
            } else {
                productName = goodsItem.getName();
            }
            if (!android.text.TextUtils.isEmpty(goodsItem.getProductLevelName()) && hasLevel) {
                productName = String.format("%s-%s", productName, goodsItem.getProductLevelName());
            }

            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(txtSetting, seq + productName));
            cmd.append(cmd.getLFCRCmd());

            String packageValue = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            String netWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
            String tareWeight = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit()); //去皮
            String weightWithUnit = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            String commissionValue = NumberUtils.toStringDecimal(goodsItem.getTotalCommission());
            String amountValue = NumberUtils.toStringDecimal(goodsItem.getAmount());
            String priceUnit = "";
            String priceValue = "";
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                //多包装，是多个单位售卖，用单价*数量=总金额
                priceValue = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                priceUnit = goodsItem.getUnitName();
                netWeight = "";
                tareWeight = "";
                weightWithUnit = "";

            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                //单价*总重量=总金额
                packageValue = "";
                priceValue = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                priceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();//得根据当前的单位去赋值
            } else if (TransformUtil.INSTANCE.isFixed(goodsItem.isFixed())) {
                //定量，单价*数量=总金额
                priceValue = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                priceUnit = "件";
                netWeight = "";
                tareWeight = "";
                weightWithUnit = "";
            } else {
                priceValue = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                priceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();//得根据当前的单位去赋值
            }
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                if (!"1".equals(goodsItem.getUnitLevel())) {
                    commissionValue = "0";//不是大单位不需要算
                }
            }

            String priceAndCount = "";
            if (hasCount && hasNetWeight) {
                priceAndCount = String.format("%s%s%s%s%s", packageValue,
                        TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed()) ? goodsItem.getUnitName() : !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? "件" : "",
                        TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) ? "/" : "", netWeight,
                        !TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) && !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ?
                                "" : SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else if (hasCount && !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                priceAndCount = String.format("%s件", packageValue);          //数量 = 件数
            } else if (hasNetWeight && (TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) || TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()))) {
                priceAndCount = String.format("%s%s", netWeight, SystemSettingsUtils.INSTANCE.getWeightUnit());   //数量 = 重量
            }
            if (!android.text.TextUtils.isEmpty(priceAndCount)) {
                if (hasSubTotal) {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendAverageLager(priceAndCount, String.format("%s元", amountValue))));
                } else {      //若没有打印小计则在打印一行计数的换行
                    cmd.append(cmd.getTextCmd(txtSetting, priceAndCount));//数量/件数
                    cmd.append(cmd.getLFCRCmd());
                }
            } else {
                //没有计数打印一行小计然后在换行
                if (hasSubTotal) {
                    cmd.append(cmd.getTextCmd(txtSetting, String.format("%s元", amountValue)));
                    cmd.append(cmd.getLFCRCmd());
                }//小计
            }
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);

            if (hasPrice && hasCommission) {
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendAverage(String.format("%s：%s元/%s", priceName, priceValue, priceUnit),
                        String.format("%s：%s元", commissionName, commissionValue))));
            } else if (hasPrice) {
                cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s元/%s", priceName, priceValue, priceUnit)));
                cmd.append(cmd.getLFCRCmd());

            } else if (hasCommission) {
                cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s元", commissionName, commissionValue)));
                cmd.append(cmd.getLFCRCmd());
            }

            if (hasWeight && hasSkin) {
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                    cmd.append(cmd.getTextCmd(txtSetting,
                            printUtils.appendAverage(String.format("%s：%s%s", weightName, weightWithUnit, SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s：%s%s", skinName, tareWeight, SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                }
            } else if (hasWeight && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                cmd.append(cmd.getTextCmd(txtSetting,
                        String.format("%s：%s%s", weightName, weightWithUnit, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                cmd.append(cmd.getLFCRCmd());
            } else if (hasSkin && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                cmd.append(cmd.getTextCmd(txtSetting,
                        String.format("%s：%s%s", skinName, tareWeight, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                cmd.append(cmd.getLFCRCmd());
            }

            String ownerLevelSeqSource = "";

            if (hasOwner && !android.text.TextUtils.isEmpty(goodsItem.getOwnerName())) {
                ownerLevelSeqSource = String.format("%s：%s  ", ownerName, goodsItem.getOwnerName());
            }
            if (hasBatchNumber) {
                String containNo;
                if (goodsItem.isAgent()) {  //寄售商品的箱号翻译为批次号
                    containNo = goodsItem.getContainerNo();
                } else {
                    containNo = goodsItem.getBatchNumber();
                }
                String boardNo = SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(goodsItem.getBoardNumber())
                        ? " " + goodsItem.getBoardNumber() : "";        //显示板子号
                if (!android.text.TextUtils.isEmpty(containNo)) {
                    ownerLevelSeqSource += String.format("%s：%s%s  ", batchNumbernName, containNo, boardNo);
                }
            }

            if (hasSourceCode && !android.text.TextUtils.isEmpty(goodsItem.getSourceCode())) {
                ownerLevelSeqSource += String.format("%s：%s  ", sourceCodeName, goodsItem.getSourceCode());
            }

            if (!android.text.TextUtils.isEmpty(ownerLevelSeqSource)) {
                txtSetting.setAlign(0);
                txtSetting.setBold(SettingEnum.Disable);
                txtSetting.setDoubleHeight(SettingEnum.Disable);
                txtSetting.setDoubleWidth(SettingEnum.Disable);
                cmd.append(cmd.getTextCmd(txtSetting, String.format("%s%s%s", ownerLevelSeqSource, "", "")));
                cmd.append(cmd.getLFCRCmd());
            }


            if (index == order.getProducts().size() - 1 && (order.getMetarials().isEmpty()) && order.getOtherAmount().isEmpty()) {
                txtSetting.setAlign(1);
                txtSetting.setBold(SettingEnum.Disable);
                txtSetting.setDoubleHeight(SettingEnum.Disable);
                txtSetting.setDoubleWidth(SettingEnum.Disable);
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
            }
        }

        if (order.getMetarials().size() > 0) {
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine(" 押退筐明细 ")));


            List<PlasticBox> baskets = new ArrayList<>();
            List<PlasticBox> returns = new ArrayList<>();

            for (PlasticBox box : order.getMetarials()) {

                PlasticBox basket = new PlasticBox();
                basket.setMetarialId(box.getMetarialId());
                basket.setName(box.getName());
                basket.setDeposit(box.getDeposit());

                if (NumberUtils.toDouble(box.getCount()) < 0) {
                    basket.setReturnCount(box.getCount());
                    returns.add(basket);
                    continue;
                }

                basket.setBasketCount(box.getCount());
                baskets.add(basket);
            }

            for (PlasticBox box : returns) {
                if (baskets.isEmpty()) {
                    baskets.add(box);
                    continue;
                }

                int index = -1;
                boolean has = false;
                for (int i = 0; i < baskets.size(); i++) {
                    if (box.getMetarialId().equals(baskets.get(i).getMetarialId())) {
                        index = i;
                        has = true;
                        break;
                    }
                }
                if (has) {
                    baskets.get(index).setReturnCount(box.getReturnCount());
                } else {
                    baskets.add(box);
                }
            }


            cmd.append(cmd.getTextCmd(txtSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));
            for (PlasticBox basket : baskets) {
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(basket.getName(), NumberUtils.toStringDecimal(basket.getBasketCount()),
                        NumberUtils.toStringDecimal(basket.getReturnCount()), NumberUtils.toStringDecimal(basket.getDeposit()),
                        NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(basket.getBasketCount()), NumberUtils.toString(basket.getReturnCount())), NumberUtils.toString(basket.getDeposit()))))));
            }

            if (order.getOtherAmount().isEmpty()) {
                txtSetting.setAlign(1);
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
            }
        }

        if (order.getOtherAmount().size() > 0) {

            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine(" 垫付费用 ")));


            cmd.append(cmd.getTextCmd(txtSetting, printUtils.append("垫付类别", "小计")));

            for (ExtraCharge charge : order.getOtherAmount()) {
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(charge.getPaymentTypeName(),
                        NumberUtils.toStringDecimal(charge.getAmount()))));
            }
            txtSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
        }

        if (openAdjustment) {
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s", serviceChargeName, NumberUtils.toStringDecimal(order.getTotalServiceAmount()))));
            cmd.append(cmd.getLFCRCmd());
        }

        if (hasReceived) {
            txtSetting.setAlign(0);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);

            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s", receivedName, NumberUtils.toStringDecimal(order.getReceivedAmount()))));
            cmd.append(cmd.getLFCRCmd());
        }
        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);
        boolean isExistCustom = !("0".equals(order.getCustomId()));
        if (hasDebt) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s", debtName, NumberUtils.toStringDecimal(order.getOwedAmount()))));
            cmd.append(cmd.getLFCRCmd());
        }

        if (hasTotalDebt && isExistCustom) {
            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s：%s", totalDebtName, NumberUtils.toStringDecimal(order.getTotalOwed()))));
            cmd.append(cmd.getLFCRCmd());
        }

        //设置打印居中
        if (openAdjustment || hasReceived || hasDebt || (hasTotalDebt && isExistCustom)) {
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
            txtSetting.setAlign(0);

            txtSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
        }

        if (hasPayStyle) {

            txtSetting.setAlign(1);
            txtSetting.setBold(SettingEnum.Disable);
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);

            cmd.append(cmd.getTextCmd(txtSetting, String.format("%s: %s", payStyleName, order.getPayStyle())));
            cmd.append(cmd.getLFCRCmd());

            txtSetting.setAlign(1);
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
            txtSetting.setAlign(0);

            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
        }

        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> lines = new ArrayList<>();
        if (hasOrderNo) {
            lines.add(String.format("%s：%s", orderNoName, order.getOrderNo()));
        }
        if (hasShopName) {
            lines.add(String.format("%s：%s", shopNameName, order.getShopName()));
        }
        if (hasTDate) {
            lines.add(String.format("%s：%s", tDateName, order.getTdate()));
        }
        if (hasDeliverName) {
            lines.add(String.format("%s：%s", deliverNameName, order.getDeliveryUserName()));
        }

        if (hasPaymentTime) {
            lines.add(String.format("%s：%s", paymentTimeName, order.getPaymentTime()));
        }

        if (hasCarNo) {
            lines.add(String.format("%s：%s", carNoName, order.getCarNumber()));
        }
        if (hasPrintTime) {
            lines.add(String.format("%s：%s", printTimeName, DateUtils.getTodaySecond()));
        }
        if (hasOperationName) {
            lines.add(String.format("%s：%s", operationNameName, order.getSellUserName()));
        }
        if (hasCustomerPhone) {
            lines.add(String.format("%s：%s", customerPhoneName, order.getCustomPhone()));
        }

        if (hasWarehouseName) {
            lines.add(String.format("%s：%s", warehouseNameName, order.getWarehouseName()));
        }

        // two entries per row; an odd last entry gets a row of its own
        if (!lines.isEmpty()) {
            int index = 0;
            if (lines.size() == 1) {
                cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                cmd.append(cmd.getLFCRCmd());
            } else {
                cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
            }
            if (lines.size() > 2) {
                if (lines.size() == 3) {
                    cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                    cmd.append(cmd.getLFCRCmd());
                } else {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
                }
            }
            if (lines.size() > 4) {
                if (lines.size() == 5) {
                    cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                    cmd.append(cmd.getLFCRCmd());
                } else {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
                }
            }
            if (lines.size() > 6) {
                if (lines.size() == 7) {
                    cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                    cmd.append(cmd.getLFCRCmd());
                } else {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
                }
            }
            if (lines.size() > 8) {
                if (lines.size() == 9) {
                    cmd.append(cmd.getTextCmd(txtSetting, lines.get(index++)));
                    cmd.append(cmd.getLFCRCmd());
                } else {
                    cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(lines.get(index++), lines.get(index++))));
                }
            }

            txtSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(txtSetting, printUtils.appendDottedLine()));
        }

        txtSetting.setAlign(0);

        cmd.append(cmd.getTextCmd(txtSetting, printUtils.append(String.format("订货电话: %s", order.getTel()), String.format("联系人: %s",
                order.getChargeUserName()))));
        cmd.append(cmd.getTextCmd(txtSetting, String.format("地址: %s", order.getAddress())));
        cmd.append(cmd.getLFCRCmd());

        if (!android.text.TextUtils.isEmpty(printSet.getQrCodeWx())) {

            //设置打印居中
            CommonSetting commonSetting2 = new CommonSetting();
            commonSetting2.setAlign(1);

            BarcodeSetting barcodeSetting = new BarcodeSetting();

            cmd.append(cmd.getCommonSettingCmd(commonSetting2));
            //设置Bar Code文字位置
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            //设置二维码容错率
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                cmd.append(cmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting,
                        printSet.getQrCodeWx()));
                cmd.append(cmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }


            if (!android.text.TextUtils.isEmpty(printSet.getQrCodeNote())) {
                txtSetting.setAlign(1);
                cmd.append(cmd.getTextCmd(txtSetting, String.format("(%s)", printSet.getQrCodeNote())));
                cmd.append(cmd.getLFCRCmd());
            }
        }
        cmd.append(cmd.getLFCRCmd());

        txtSetting.setAlign(0);
        if (!android.text.TextUtils.isEmpty(printSet.getPrintFootSet())) {
            cmd.append(cmd.getTextCmd(txtSetting, printSet.getPrintFootSet()));
            cmd.append(cmd.getLFCRCmd());
        }

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds()); //把CMD指令发送到打印机
                break;
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds()); //把CMD指令发送到打印机
                break;
            default:
                break;
        }


    }


}
