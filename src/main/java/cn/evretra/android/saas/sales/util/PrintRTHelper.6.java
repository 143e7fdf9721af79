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

    private static UniversalPrinter rtPrinter = null;
    private SaasSalesApp application;

    /**
     * 第三种模板
     */
    public void printSellTemplateThird(Context context, SalesOrder orderSell, SaleOrderPrintSettingAllEntity.PrintSetBean printSet, SaleOrderPrintSettingEntity printSetFields) throws UnsupportedEncodingException {
        // The printer handle is static and fetched from the application only once; after the first
        // call the context is not cast at all, so the cast to Activity only fails on a first call
        // made with a non-Activity context.
        if (rtPrinter == null) {
            application = (SaasSalesApp) (((Activity) context).getApplication());
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        boolean printBarcode, showGuestName, showFlowCode, showGoodsCount, showTotalPrice;
        boolean showNote, showSeriesNum, showBatchCode, showGoodsOwner, showGoodsLevel, showNumber, showGoodsW, showEmptyW;
        boolean showPrice, showUnitPrice, showPrice2, showTotalPrice2, showServiceQuoter, showActual, showArrears;
        boolean showTotalArrears, showPayWay, showPrintTime, showBillNum, showCar, showBusinessSite;
        boolean showContact, showWarehouse, showSeller, showOrderDate, showDeliver, showPayDate, showSourceCode;
        String stGuestName = null, stFlowCode = null, stGoodsCount = null, stTotalPrice = null;
        String stNote = null, stSeriesNum = null, stBatchCode = null, stGoodsOwner = null, stGoodsLevel = null, stNumber = null, stGoodsW = null, stEmptyW = null;
        String stPrice = null, stUnitPrice = null, stPrice2 = null, stTotalPrice2 = null, stServiceQuoter = null, stActual = null, stArrears = null;
        String stTotalArrears = null, stPayWay = null, stPrintTime = null, stBillNum = null, stCar = null, stBusinessSite = null;
        String stContact = null, stWarehouse = null, stSeller = null, stOrderDate = null, stDeliver = null, stPayDate = null, stSourceCode = null;

        // When no field settings arrive, every field prints with its built-in label; when they do
        // arrive, each field starts visible and only a matching detail entry can hide it or rename
        // it. The service fee is the one field that starts hidden in both branches and needs an
        // explicit show state of "1".
        if ((printSetFields != null) && (printSetFields.getDetail() != null)) {
            showGuestName = true;
            showFlowCode = true;
            showGoodsCount = true;
            showTotalPrice = true;
            showNote = true;
            showSeriesNum = true;
            showGoodsOwner = true;
            showGoodsLevel = true;
            showNumber = true;
            showGoodsW = true;
            showEmptyW = true;
            showPrice = true;
            showUnitPrice = true;
            showPrice2 = true;
            showTotalPrice2 = true;
            showServiceQuoter = false;
            showActual = true;
            showArrears = true;
            showTotalArrears = true;
            showPayWay = true;
            showPrintTime = true;
            showBillNum = true;
            showCar = true;
            showBusinessSite = true;
            showContact = true;
            showWarehouse = true;
            showSeller = true;
            showOrderDate = true;
            showDeliver = true;
            showPayDate = true;
            printBarcode = true;
            showBatchCode = true;
            showSourceCode = true;

            // Labels stay null for any field whose setting name never appears in the list, even
            // though the field is still shown, so the printed line starts with the text "null". A
            // name that appears twice takes the values of the later entry.
            for (SaleOrderPrintSettingEntity.DetailBean detail : printSetFields.getDetail()
            ) {
                if (detail.getSetFieldName().equals("客户")) {
                    // Only the exact string "1" counts as shown; any other value, including an
                    // empty one, hides the field. A null show state or null set field name throws
                    // here.
                    showGuestName = detail.getShowState().equals("1");
                    // An empty custom name falls back to the set field name, so the printed label
                    // is always the field's own name unless a custom one is given.
                    stGuestName = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("流水号")) {
                    showFlowCode = detail.getShowState().equals("1");
                    stFlowCode = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("条形码")) {
                    printBarcode = detail.getShowState().equals("1");
                    String stCode = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("订单号")) {
                    showBillNum = detail.getShowState().equals("1");
                    stBillNum = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("车牌")) {
                    showCar = detail.getShowState().equals("1");
                    stCar = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("门店")) {
                    showBusinessSite = detail.getShowState().equals("1");
                    stBusinessSite = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("仓库")) {
                    showWarehouse = detail.getShowState().equals("1");
                    stWarehouse = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("号码")) {
                    showContact = detail.getShowState().equals("1");
                    stContact = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("销售员")) {
                    showSeller = detail.getShowState().equals("1");
                    stSeller = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("日期")) {
                    showOrderDate = detail.getShowState().equals("1");
                    stOrderDate = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("送货员")) {
                    showDeliver = detail.getShowState().equals("1");
                    stDeliver = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("收银时间")) {
                    showPayDate = detail.getShowState().equals("1");
                    stPayDate = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("备注")) {
                    showNote = detail.getShowState().equals("1");
                    stNote = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("商品序号")) {
                    showSeriesNum = detail.getShowState().equals("1");
                    stSeriesNum = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("批次号")) {
                    showBatchCode = detail.getShowState().equals("1");
                    stBatchCode = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("货主")) {
                    showGoodsOwner = detail.getShowState().equals("1");
                    stGoodsOwner = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("等级")) {
                    showGoodsLevel = detail.getShowState().equals("1");
                    stGoodsLevel = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("溯源码")) {
                    showSourceCode = detail.getShowState().equals("1");
                    stSourceCode = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("数量")) {
                    showNumber = detail.getShowState().equals("1");
                    stNumber = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("净重")) {
                    showGoodsW = detail.getShowState().equals("1");
                    stGoodsW = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("去皮")) {
                    showEmptyW = detail.getShowState().equals("1");
                    stEmptyW = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("重量")) {
                    showPrice = detail.getShowState().equals("1");
                    stPrice = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("单价")) {
                    showUnitPrice = detail.getShowState().equals("1");
                    stUnitPrice = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("佣金")) {
                    showPrice2 = detail.getShowState().equals("1");
                    stPrice2 = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("小计")) {
                    showTotalPrice2 = detail.getShowState().equals("1");
                    stTotalPrice2 = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("商品合计")) {
                    showGoodsCount = detail.getShowState().equals("1");
                    stGoodsCount = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("手续费")) {
                    showServiceQuoter = detail.getShowState().equals("1");
                    stServiceQuoter = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("本单总金额")) {
                    showTotalPrice = detail.getShowState().equals("1");
                    stTotalPrice = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("本单实收")) {
                    showActual = detail.getShowState().equals("1");
                    stActual = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("本单欠款")) {
                    showArrears = detail.getShowState().equals("1");
                    stArrears = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("总欠款")) {
                    showTotalArrears = detail.getShowState().equals("1");
                    stTotalArrears = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

                if (detail.getSetFieldName().equals("付款方式")) {
                    showPayWay = detail.getShowState().equals("1");
                    stPayWay = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }
                if (detail.getSetFieldName().equals("打印时间")) {
                    showPrintTime = detail.getShowState().equals("1");
                    stPrintTime = TextUtils.isEmpty(detail.getDiyFieldName()) ? detail.getSetFieldName() : detail.getDiyFieldName();
                }

            }
        } else {
            printBarcode = true;
            showGuestName = true;
            showFlowCode = true;
            showGoodsCount = true;
            showTotalPrice = true;
            showNote = true;
            showSeriesNum = true;
            showGoodsOwner = true;
            showGoodsLevel = true;
            showNumber = true;
            showGoodsW = true;
            showEmptyW = true;
            showPrice = true;
            showUnitPrice = true;
            showPrice2 = true;
            showTotalPrice2 = true;
            showServiceQuoter = false;
            showActual = true;
            showArrears = true;
            showTotalArrears = true;
            showPayWay = true;
            showPrintTime = true;
            showBillNum = true;
            showCar = true;
            showBusinessSite = true;
            showContact = true;
            showWarehouse = true;
            showSeller = true;
            showOrderDate = true;
            showDeliver = true;
            showPayDate = true;
            showBatchCode = true;
            showSourceCode = true;
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();

        escCmd.append(escCmd.getHeaderCmd());
        // The charset must be set before any text command is built, or the Chinese labels are
        // encoded wrongly for the printer.
        escCmd.setChartsetName("GBK");

        CommonSetting commonSetting = new CommonSetting();

        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));


        //设置打印格式
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // The template name prints left aligned in double size, followed by a blank line, before
        // the title.
        if (printSetFields != null && !TextUtils.isEmpty(printSetFields.getName())) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", printSetFields.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        //打印title
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        // The title comes from the order first, then from the print settings, and finally from the
        // company name saved in shared preferences with "销售单" added.
        if (!TextUtils.isEmpty(orderSell.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, orderSell.getPrintHeadSet() + ""));
        } else if (!TextUtils.isEmpty(printSet.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSet.getPrintHeadSet() + ""));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        //打印Barcode
        if (printBarcode && !TextUtils.isEmpty(orderSell.getTraceNo())) {
            CommonSetting barcodeComSetting = new CommonSetting();
            barcodeComSetting.setAlign(1);
            // These calls change textSetting, not the barcode setting; the text settings are reset
            // again right after the barcode block.
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodeComSetting));
            barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setHeightInDot(90);
            barcodeSetting.setBarcodeWidth(6);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.CODE128, barcodeSetting, orderSell.getTraceNo()));
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }

        // The customer, serial number, goods total and order total lines print in double size; the
        // note line below returns to normal size.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        if (showGuestName) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", stGuestName, orderSell.getCustomName())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showFlowCode) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", stFlowCode, orderSell.getTraceNo())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // Example: 12 packages and 35.5 of net weight print as "<label>：12件35.5<unit>", with the
        // weight converted by UnitUtils into the unit from the system settings.
        if (showGoodsCount) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s件%s%s", stGoodsCount,
                    NumberUtils.toStringDecimal(orderSell.getTotalPackage()),
                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(orderSell.getTotalNetWeight())),
                    SystemSettingsUtils.INSTANCE.getWeightUnit())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (showTotalPrice) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s元", stTotalPrice, NumberUtils.toStringDecimal(orderSell.getTotalAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        if (showNote) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", stNote, orderSell.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //装饰线
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));


        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // Each product prints as a double-size name line, then a count line, a price line, a
        // weight and commission line, and an owner, batch and source line. Each line is left out
        // when its fields are hidden or empty.
        for (int i = 0; i < orderSell.getProducts().size(); i++) {
            GoodsItem goodsItem = orderSell.getProducts().get(i);
            String tiltle = showSeriesNum ? String.format("%s.", i + 1) : "";
            // The short name is used only when the preference is "1" and the item has a short
            // name; otherwise the full name is used.
            String productName = "1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShortName()) ? goodsItem.getShortName() : goodsItem.getName();

            if (!TextUtils.isEmpty(goodsItem.getProductLevelName()) && (showGoodsLevel)) {
                productName = String.format("%s-%s", productName, goodsItem.getProductLevelName());
            }

            //打印title
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, tiltle + productName));
            escCmd.append(escCmd.getLFCRCmd());

            //        ★销售单位
            String stSalesUnit;
            //        ★件数单位
            String stQuantityUnit;
            //       ★ 件数
            String stQuantity = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            //★净重仅称重商品有
            String stNetWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
            //★总皮数
            String stSkinWeight = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
            //★总重
            String stTotalWeight = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            //★佣金
            String stTotalCommission = NumberUtils.toStringDecimal(goodsItem.getTotalCommission());
            //★金额
            String stCommission = NumberUtils.toStringDecimal(goodsItem.getAmount());
            // Net weight is total weight minus tare. Example: 20.5 total and 1.5 tare give "19".
            // The fixed-price branches below blank out all three weights because those items are
            // not priced by weight.
            String stSalesPrice;

            //数量，件数
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                //固定单价多单位/件数
                stSalesPrice = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                stSalesUnit = goodsItem.getUnitName();

                stQuantityUnit = "件";
                stNetWeight = "";
                stSkinWeight = "";
                stTotalWeight = "";
            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                //散装：按重量计价，不显示件数
                stSalesPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                stSalesUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();

                stQuantity = "";
                stQuantityUnit = "件";
            } else {
                if (TransformUtil.INSTANCE.isFixed(goodsItem.isFixed())) {
                    //固定单价散装/件数
                    stSalesPrice = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                    stSalesUnit = "件";

                    stQuantityUnit = "件";
                    stNetWeight = "";
                    stSkinWeight = "";
                    stTotalWeight = "";
                } else {
                    //计重单价
                    stSalesPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                    stSalesUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    stQuantityUnit = "件";
                }
            }

            // For fixed multi-unit goods, commission prints as "0" unless the unit level is "1".
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                if (!"1".equals(goodsItem.getUnitLevel())) {
                    stTotalCommission = "0";
                }
            }

            String stCountLine;
            // Example with both number and weight shown: a calibration item with 3 packages and 45
            // net weight prints "3件/45" followed by the weight unit. A bulk item has an empty
            // quantity and no unit word, so only the weight and unit print.
            if (showNumber && showGoodsW) {
                stCountLine = String.format("%s%s%s%s%s", stQuantity,
                        TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed()) ? stSalesUnit : (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? "" : stQuantityUnit),
                        TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) ? "/" : "",
                        stNetWeight,
                        TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) || TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? SystemSettingsUtils.INSTANCE.getWeightUnit() : "");
            } else if (showNumber && !TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                // Bulk items are left out here because their quantity is always blank.
                stCountLine = stQuantity + (TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) ? "件" : stSalesUnit);
            } else if (showGoodsW && (TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()) || TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()))) {
                stCountLine = String.format("%s%s", stNetWeight, SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else {
                stCountLine = "";
            }

            // An empty count line is skipped so that no blank row is printed.
            if (!TextUtils.isEmpty(stCountLine)) {
                escCmd.append(escCmd.getTextCmd(textSetting, stCountLine));
                escCmd.append(escCmd.getLFCRCmd());
            }

            //单价和金额
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            // The unit price uses the sales unit picked above, a weight unit for weighed goods or
            // "件" for fixed ones. The line total uses the item amount, not the commission.
            String stSalePrice = String.format("%s：%s元/%s", stUnitPrice, stSalesPrice, stSalesUnit);
            String stTotalSalePrice = String.format("%s：%s元", stTotalPrice2, stCommission);
            // When two or more parts are joined with printUtils.append, no line feed follows,
            // unlike the single-part lines. This pattern repeats through the method.
            if (showUnitPrice && showTotalPrice2) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(stSalePrice, stTotalSalePrice)));
            } else if (showUnitPrice) {
                escCmd.append(escCmd.getTextCmd(textSetting, stSalePrice));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (showTotalPrice2) {
                escCmd.append(escCmd.getTextCmd(textSetting, stTotalSalePrice));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String gs = String.format("%s：%s%s", stPrice, stTotalWeight, SystemSettingsUtils.INSTANCE.getWeightUnit());
            String pigs = String.format("%s：%s%s", stEmptyW, stSkinWeight, SystemSettingsUtils.INSTANCE.getWeightUnit());
            String yj = String.format("%s：%s元", stPrice2, stTotalCommission);
            // Weight and tare appear only for bulk and calibration goods; for other kinds, every
            // branch that includes commission falls back to the commission line alone.
            if (showPrice && showEmptyW && showPrice2) {
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(gs, pigs, yj)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, yj));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (showPrice && showEmptyW && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(gs, pigs)));
            } else if (showPrice && showPrice2) {
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(gs, yj)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, yj));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (showEmptyW && showPrice2) {
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(pigs, yj)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, yj));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (showPrice && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, gs));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (showEmptyW && (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.isFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, pigs));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (showPrice2) {
                escCmd.append(escCmd.getTextCmd(textSetting, yj));
                escCmd.append(escCmd.getLFCRCmd());
            }

            //货主、批次号、溯源码
            String stOwnerName = "";
            if (showGoodsOwner && !TextUtils.isEmpty(goodsItem.getOwnerName())) {
                stOwnerName = stGoodsOwner + "：" + goodsItem.getOwnerName() + "  ";
            }

            String stpici = "";
            if (showBatchCode) {

                String batchNumber;
                if (goodsItem.isAgent()) {
                    batchNumber = goodsItem.getContainerNo();
                } else {
                    batchNumber = goodsItem.getBatchNumber();
                }

                String stCode = "";
                // The board number follows the batch number only when the board setting is on. If
                // the batch number is empty, the board number is dropped as well.
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoardNumber())) {
                    stCode = " " + goodsItem.getBoardNumber();
                }
                if (!TextUtils.isEmpty(batchNumber)) {
                    stpici = stBatchCode + "：" + batchNumber + stCode + "  ";
                } else {
                    // An empty or null batch number passes through here. A null value counts as
                    // empty in the check below and would add the text "null" only if another part
                    // is also present.
                    stpici = batchNumber;
                }
            }

            String stSourceCodeLine = "";
            if (showSourceCode && !TextUtils.isEmpty(goodsItem.getSourceCode())) {
                stSourceCodeLine = stSourceCode + "：" + goodsItem.getSourceCode() + "  ";
            }

            if (!TextUtils.isEmpty(stOwnerName) || !TextUtils.isEmpty(stpici) || !TextUtils.isEmpty(stSourceCodeLine)) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, stOwnerName + stpici + stSourceCodeLine));
                escCmd.append(escCmd.getLFCRCmd());
            }
            // A closing dotted line is printed after the last product only when no basket or
            // extra-charge section follows, since those sections print their own closing line.
            if ((i == orderSell.getProducts().size() - 1) && orderSell.getMetarials().isEmpty() && orderSell.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        //打印器材
        if (orderSell.getMetarials().size() > 0) {
            //打印title
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));

            //处理筐数据
            List<PlasticBox> tempReturnMaterials = new ArrayList<>();
            List<PlasticBox> tempBasketMaterials = new ArrayList<>();
            PlasticBox tempPlasticBox;
            for (PlasticBox plasticBox : orderSell.getMetarials()) {
                tempPlasticBox = new PlasticBox();
                tempPlasticBox.setMetarialId(plasticBox.getMetarialId());
                tempPlasticBox.setName(plasticBox.getName());
                tempPlasticBox.setDeposit(plasticBox.getDeposit());

                // A negative count is a returned basket and any other count is a deposited one.
                // The returns are then merged into the deposit row with the same material id, so
                // each material prints as a single row.
                if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                    tempPlasticBox.setReturnCount(plasticBox.getCount());
                    tempReturnMaterials.add(tempPlasticBox);
                } else {
                    tempPlasticBox.setBasketCount(plasticBox.getCount());
                    tempBasketMaterials.add(tempPlasticBox);
                }
            }

            for (PlasticBox plasticBox : tempReturnMaterials) {
                // If there are no deposit rows, every return is added as-is. Each return row
                // carries only a return count, and its basket count stays at whatever PlasticBox
                // sets by default.
                if (tempBasketMaterials.isEmpty()) {
                    tempBasketMaterials.add(plasticBox);
                } else {
                    int index = -1;
                    boolean isExist = false;
                    for (int i = 0; i < tempBasketMaterials.size(); i++) {
                        if (plasticBox.getMetarialId().equals(tempBasketMaterials.get(i).getMetarialId())) {
                            index = i;
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        // When the same material id is returned more than once, the later return
                        // count replaces the earlier one instead of adding to it.
                        tempBasketMaterials.get(index).setReturnCount(plasticBox.getReturnCount());
                    } else {
                        tempBasketMaterials.add(plasticBox);
                    }
                }
            }

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));

            for (PlasticBox plasticBox : tempBasketMaterials) {

                // Subtotal = (deposit count + return count) × deposit price. Example: 10 out and
                // -4 back at 5 gives 30. Returns are negative, so they reduce the amount.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(),
                        NumberUtils.toStringDecimal(plasticBox.getBasketCount()),
                        NumberUtils.toStringDecimal(plasticBox.getReturnCount()),
                        NumberUtils.toStringDecimal(plasticBox.getDeposit()),
                        NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(plasticBox.getBasketCount()), NumberUtils.toString(plasticBox.getReturnCount())), NumberUtils.toString(plasticBox.getDeposit()))))));
            }

            if (orderSell.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        //打印其他金额
        if (orderSell.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));

            for (ExtraCharge extraCharge : orderSell.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(extraCharge.getPaymentTypeName(), NumberUtils.toStringDecimal(extraCharge.getAmount()))));
            }
            //装饰线
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        if (showServiceQuoter) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", stServiceQuoter, NumberUtils.toStringDecimal(orderSell.getTotalServiceAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (showActual) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", stActual, NumberUtils.toStringDecimal(orderSell.getReceivedAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //如果是散户模式的客户，不显示总欠款
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // A customer id of "0" is the walk-in customer mode; total arrears are never printed for
        // it.
        boolean printTotalDebt = !"0".equals(orderSell.getCustomId());
        if (showArrears) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", stArrears, NumberUtils.toStringDecimal(orderSell.getOwedAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (showTotalArrears && printTotalDebt) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", stTotalArrears, NumberUtils.toStringDecimal(orderSell.getTotalOwed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The divider prints only if at least one line of the payment block above was printed.
        if (showServiceQuoter || showActual || showArrears || (showTotalArrears && printTotalDebt)) {
            //装饰线
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            // The last align call wins, so this divider is centred.
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        if (showPayWay) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", stPayWay, orderSell.getPayStyle())));
            escCmd.append(escCmd.getLFCRCmd());

            //装饰线
            textSetting.setAlign(1);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            // The last align call wins, so this divider is left aligned.
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> itemList = new ArrayList<>();
        if (showBillNum) {
            itemList.add(String.format("%s：%s", stBillNum, orderSell.getOrderNo()));
        }
        if (showBusinessSite) {
            itemList.add(String.format("%s：%s", stBusinessSite, orderSell.getShopName()));
        }
        if (showOrderDate) {
            itemList.add(String.format("%s：%s", stOrderDate, orderSell.getTdate()));
        }
        if (showDeliver) {
            itemList.add(String.format("%s：%s", stDeliver, orderSell.getDeliveryUserName()));
        }
        if (showPayDate) {
            itemList.add(String.format("%s：%s", stPayDate, orderSell.getPaymentTime()));
        }
        if (showCar) {
            itemList.add(String.format("%s：%s", stCar, orderSell.getCarNumber()));
        }
        if (showPrintTime) {
            itemList.add(String.format("%s：%s", stPrintTime, DateUtils.getTodaySecond()));
        }
        if (showSeller) {
            itemList.add(String.format("%s：%s", stSeller, orderSell.getSellUserName()));
        }
        if (showContact) {
            itemList.add(String.format("%s：%s", stContact, orderSell.getCustomPhone()));
        }
        if (showWarehouse) {
            itemList.add(String.format("%s：%s", stWarehouse, orderSell.getWarehouseName()));
        }

        // Footer items print two to a row in the order they were added, with an odd last item on
        // its own line. Only the first ten items can print, though at most ten are ever added.
        if (!itemList.isEmpty()) {
            //自定义底部start
            if (itemList.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(itemList.get(0), itemList.get(1))));
            }

            if (itemList.size() > 2) {
                if (itemList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(itemList.get(2), itemList.get(3))));
                }
            }

            if (itemList.size() > 4) {
                if (itemList.size() == 5) {
                    escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(itemList.get(4), itemList.get(5))));
                }
            }

            if (itemList.size() > 6) {
                if (itemList.size() == 7) {
                    escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(6)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(itemList.get(6), itemList.get(7))));
                }
            }

            if (itemList.size() > 8) {
                if (itemList.size() == 9) {
                    escCmd.append(escCmd.getTextCmd(textSetting, itemList.get(8)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(itemList.get(8), itemList.get(9))));
                }
            }

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            //自定义底部end
        }

        textSetting.setAlign(0);
        //联系方式与地址
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("订货电话: %s", orderSell.getTel()),
                        String.format("联系人: %s", orderSell.getChargeUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("地址: %s", orderSell.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());


        // The QR code is printed only when the print settings include QR content. If the SDK
        // fails, the error is logged and the line feed after the code is skipped.
        if (!TextUtils.isEmpty(printSet.getQrCodeWx())) {
            CommonSetting barcodeComSetting = new CommonSetting();
            barcodeComSetting.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodeComSetting));

            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, printSet.getQrCodeWx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(printSet.getQrCodeNote())) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("(%s)", printSet.getQrCodeNote())));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        escCmd.append(escCmd.getLFCRCmd());
        //打印尾部

        textSetting.setAlign(0);
        if (!TextUtils.isEmpty(printSet.getPrintFootSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSet.getPrintFootSet()));
            escCmd.append(escCmd.getLFCRCmd());
        }

        escCmd.append(escCmd.getLFCRCmd());
        // These extra line feeds move the footer past the cutter so the cut does not go through
        // the printed text.
        escCmd.append(escCmd.getLFCRCmd());//多换几行，防止走纸后剪切掉
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // Everything up to here is only gathered in escCmd; nothing is sent until the connection
        // state is checked.
        escCmd.append(escCmd.getAllCutCmd());//走纸并全切纸
        // Only NoConnect sends the user to the printer settings screen; Connecting and Connected
        // both queue the whole receipt with writeMsgAsync, and any other state drops the job with
        // no message to the user.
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
