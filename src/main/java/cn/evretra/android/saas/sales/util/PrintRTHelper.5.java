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

/**
 * Formats sales orders for the RT printer SDK. All instances share one static printer connection.
 */
public class PrintRTHelper {

  private SaasSalesApp application;
  private static UniversalPrinter rtPrinter;

  /**
   * Builds the second sales-receipt layout as ESC commands and sends it to the shared RT printer.
   * Field visibility, labels and font size come from the setting's detail entries. mSalesOrder and
   * printSet must be non-null, and the order's product, material and extra-charge lists must not
   * be null.
   */
  public void printSellTemplateSecond(Context context, SalesOrder mSalesOrder,
      SaleOrderPrintSettingAllEntity.PrintSetBean printSet, SaleOrderPrintSettingEntity setting)
      throws UnsupportedEncodingException {
    // The printer is stored in a static field, so the lookup runs only on the first call. After
    // that every instance reuses the same printer. The application field is set only on that first
    // call. The context must be an Activity here, or the cast fails.
    if (rtPrinter == null) {
      application = (SaasSalesApp) ((Activity) context).getApplication();
      rtPrinter = SaasSalesApp.Companion.getRtPrinter();
    }

    PrintUtils printUtils = new PrintUtils();

    String customeNameStr = null;
    String serialNoStr = null;
    String orderDateStr = null;
    String deliverymanStr = null;
    String paymentDateStr = null;
    String printDateStr = null;
    String noteStr = null;
    String billNoStr = null;
    String licensePlateStr = null;
    String shopStr = null;
    String warehouseStr = null;
    String contactInfoStr = null;
    String salerStr = null;
    boolean customeNameIsOpen = true;
    boolean serialNoIsOpen = true;
    boolean orderDateIsOpen = true;
    boolean deliverymanIsOpen = true;
    boolean paymentDateIsOpen = true;
    boolean printDateIsOpen = true;
    boolean qrcodeIsOpen = true;
    boolean noteIsOpen = true;
    boolean salerIsOpen = true;
    boolean clearUpUnitNumberIsOpen = true;
    boolean batchNumberIsOpen = true;
    boolean ownerIsOpen = true;
    boolean gradeIsOpen = true;
    boolean traceNoIsOpen = true;
    boolean numberIsOpen = true;
    boolean netWeightIsOpen = true;
    boolean weightIsOpen = true;
    boolean removeWeigthIsOpen = true;
    boolean unitPriceIsOpen = true;
    boolean commissionIsOpen = true;
    boolean thisBillTotalIsOpen = true;
    boolean serviceChargeIsOpen = false;
    boolean receivableMoneyIsOpen = true;
    boolean receivedMoneyIsOpen = true;
    boolean accountsReceivableIsOpen = true;
    boolean accumulatedOweIsOpen = true;
    boolean payWayIsOpen = true;
    boolean printOrderNoIsOpen = true;
    boolean carPlateNoIsOpen = true;
    boolean inShopIsOpen = true;
    boolean inWarehouseIsOpen = true;
    boolean contactsIsOpen = true;
    boolean thisSubTotalIsOpen = true;
    String customeNameValue = null;
    String gradeValue = null;
    String serialNoValue = null;
    String netWeightLabelValue = null;
    String weigthLabelValue = null;
    String removeWeightLabelValue = null;
    String unitPriceLabelValue = null;
    String commissionLabelValue = null;
    String netWeightFontSizeType = "0";
    String weigthFontSizeType = "0";
    String removeWeightFontSizeType = "0";
    String unitPriceFontSizeType = "0";
    String commissionFontSizeType = "0";
    String thisSubTotalValue = null;
    String numberValue = null;
    String traceNoStr = null;
    String numberFontSizeType = "0";
    boolean productTotalIsOpen = true;
    String productTotelStr = null;
    String serviceChargeStr = null;
    String thisBillTotalStr = null;
    String receivedMoneyValue = null;
    String receivableMoneyValue = null;
    String accountsReceivableValue = null;
    String payWayValue = null;
    // Each entry is matched by its fixed setting name and overrides that field's flag and label. A
    // field with no entry keeps its default: shown, except the service charge, which is hidden.
    // Its label stays null, and String.format then renders it as "null". If a name appears twice,
    // the later entry wins. A custom name (diyFieldName) replaces the built-in name only when it
    // is not empty.
    if (setting != null && setting.getDetail() != null) {
      for (SaleOrderPrintSettingEntity.DetailBean detailBean : setting.getDetail()) {
        if (detailBean.getSetFieldName().equals("客户")) {
          customeNameIsOpen = detailBean.getShowState().equals("1");
          customeNameValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("流水号")) {
          serialNoIsOpen = detailBean.getShowState().equals("1");
          serialNoValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("条形码")) {
          qrcodeIsOpen = detailBean.getShowState().equals("1");
          String qrcodeValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("订单号")) {
          printOrderNoIsOpen = detailBean.getShowState().equals("1");
          billNoStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("车牌")) {
          carPlateNoIsOpen = detailBean.getShowState().equals("1");
          licensePlateStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("门店")) {
          inShopIsOpen = detailBean.getShowState().equals("1");
          shopStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("仓库")) {
          inWarehouseIsOpen = detailBean.getShowState().equals("1");
          warehouseStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }

        if (detailBean.getSetFieldName().equals("号码")) {
          contactsIsOpen = detailBean.getShowState().equals("1");
          contactInfoStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("销售员")) {
          salerIsOpen = detailBean.getShowState().equals("1");
          salerStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("日期")) {
          orderDateIsOpen = detailBean.getShowState().equals("1");
          orderDateStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("送货员")) {
          deliverymanIsOpen = detailBean.getShowState().equals("1");
          deliverymanStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("收银时间")) {
          paymentDateIsOpen = detailBean.getShowState().equals("1");
          paymentDateStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("备注")) {
          noteIsOpen = detailBean.getShowState().equals("1");
          noteStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("商品序号")) {
          clearUpUnitNumberIsOpen = detailBean.getShowState().equals("1");
          String clearUpUnitNumberValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("批次号")) {
          batchNumberIsOpen = detailBean.getShowState().equals("1");
          serialNoStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("货主")) {
          ownerIsOpen = detailBean.getShowState().equals("1");
          customeNameStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("等级")) {
          gradeIsOpen = detailBean.getShowState().equals("1");
          gradeValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("溯源码")) {
          traceNoIsOpen = detailBean.getShowState().equals("1");
          traceNoStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("数量")) {
          numberIsOpen = detailBean.getShowState().equals("1");
          numberValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          numberFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("净重")) {
          netWeightIsOpen = detailBean.getShowState().equals("1");
          netWeightLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          netWeightFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("去皮")) {
          removeWeigthIsOpen = detailBean.getShowState().equals("1");
          removeWeightLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          removeWeightFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("重量")) {
          weightIsOpen = detailBean.getShowState().equals("1");
          weigthLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          weigthFontSizeType = detailBean.getPrintFont();
        }
        if (detailBean.getSetFieldName().equals("单价")) {
          unitPriceIsOpen = detailBean.getShowState().equals("1");
          unitPriceLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          unitPriceFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("佣金")) {
          commissionIsOpen = detailBean.getShowState().equals("1");
          commissionLabelValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
          commissionFontSizeType = detailBean.getPrintFont();

        }
        if (detailBean.getSetFieldName().equals("小计")) {
          thisSubTotalIsOpen = detailBean.getShowState().equals("1");
          thisSubTotalValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("商品合计")) {
          productTotalIsOpen = detailBean.getShowState().equals("1");
          // Unlike the other fields, an empty custom name falls back to "合计" rather than to the
          // setting name.
          productTotelStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? "合计" : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("手续费")) {
          serviceChargeIsOpen = detailBean.getShowState().equals("1");
          serviceChargeStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("本单总金额")) {
          thisBillTotalIsOpen = detailBean.getShowState().equals("1");
          thisBillTotalStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("本单实收")) {
          receivedMoneyIsOpen = detailBean.getShowState().equals("1");
          receivedMoneyValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("本单欠款")) {
          receivableMoneyIsOpen = detailBean.getShowState().equals("1");
          receivableMoneyValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("总欠款")) {
          accountsReceivableIsOpen = detailBean.getShowState().equals("1");
          accountsReceivableValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("付款方式")) {
          payWayIsOpen = detailBean.getShowState().equals("1");
          payWayValue =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
        if (detailBean.getSetFieldName().equals("打印时间")) {
          printDateIsOpen = detailBean.getShowState().equals("1");
          printDateStr =
              TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName()
                  : detailBean.getDiyFieldName();
        }
      }

    }

    // The header command resets the printer, and the GBK charset is set before any text is added.
    // Changing this order would garble the Chinese text.
    EscCmd cmd = new EscFactory().create();
    // 初始化打印机
    cmd.append(cmd.getHeaderCmd());
    // 设置字符集
    cmd.setChartsetName("GBK");
    CommonSetting commonSetting = new CommonSetting();
    cmd.append(cmd.getCommonSettingCmd(commonSetting));
    TextSetting textSetting = new TextSetting();
    textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
    // The template name is printed in brackets at the top, and only when the setting has a name.
    if (setting != null && !TextUtils.isEmpty(setting.getName())) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("【%s】", setting.getName())));
      cmd.append(cmd.getLFCRCmd());
      cmd.append(cmd.getLFCRCmd());

    }
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Enable);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    // The title comes from the first non-empty source: the order's own header, then the print-set
    // header, then the saved company name followed by "销售单".
    if (!TextUtils.isEmpty(mSalesOrder.getPrintHeadSet())) {
      cmd.append(cmd.getTextCmd(textSetting, mSalesOrder.getPrintHeadSet()));
    } else {
      if (!TextUtils.isEmpty(printSet.getPrintHeadSet())) {
        cmd.append(cmd.getTextCmd(textSetting, printSet.getPrintHeadSet()));
      } else {
        cmd.append(cmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
      }
    }
    cmd.append(cmd.getLFCRCmd());
    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.NoSetting);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    if (customeNameIsOpen) {
      cmd.append(
          cmd.getTextCmd(textSetting,
              String.format("%s：%s", customeNameValue, mSalesOrder.getCustomName())));
      cmd.append(cmd.getLFCRCmd());
    }
    if (serialNoIsOpen) {
      cmd.append(
          cmd.getTextCmd(textSetting,
              String.format("%s：%s", serialNoValue, mSalesOrder.getTraceNo())));
      cmd.append(cmd.getLFCRCmd());
    }
    List<String> strList = new ArrayList<>();
    if (orderDateIsOpen) {
      strList.add(String.format("%s：%s", orderDateStr, mSalesOrder.getTdate()));
    }
    if (deliverymanIsOpen) {
      strList.add(String.format("%s：%s", deliverymanStr, mSalesOrder.getDeliveryUserName()));
    }
    // 收银时间
    if (paymentDateIsOpen) {
      strList.add(String.format("%s：%s", paymentDateStr, mSalesOrder.getPaymentTime()));
    }

    if (printDateIsOpen) {
      strList.add(String.format("%s：%s", printDateStr, DateUtils.getTodaySecond()));
    }
    if (!strList.isEmpty()) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      // Up to four header fields are paired two per line. One field prints alone with its own line
      // feed. Two to four fields print as one pair plus, when present, a third field alone or a
      // second pair. Any further entries would be ignored, but at most four can be added above.
      if (strList.size() == 1) {
        cmd.append(cmd.getTextCmd(textSetting, strList.get(0)));
        cmd.append(cmd.getLFCRCmd());
      } else {
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(strList.get(0), strList.get(1))));
      }

      if (strList.size() > 2) {
        if (strList.size() == 3) {
          cmd.append(cmd.getTextCmd(textSetting, strList.get(2)));
          cmd.append(cmd.getLFCRCmd());
        } else {
          cmd.append(
              cmd.getTextCmd(textSetting, printUtils.append(strList.get(2), strList.get(3))));
        }
      }
    }
    if (noteIsOpen) {
      // 备注
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s", noteStr, mSalesOrder.getNote())));
      cmd.append(cmd.getLFCRCmd());
    }
    // The barcode is printed only when the order has a trace number. If the SDK rejects the value,
    // the error is logged and the rest of the receipt still prints without the barcode.
    if (qrcodeIsOpen) {
      if (!TextUtils.isEmpty(mSalesOrder.getTraceNo())) {
        CommonSetting commonSettingBar = new CommonSetting();
        commonSettingBar.setAlign(1);
        // 调用条形码指令
        BarcodeSetting barSetting = new BarcodeSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSettingBar));
        barSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
        barSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
        // 条形码高度
        barSetting.setHeightInDot(90);
        // 设置条形码宽度
        barSetting.setBarcodeWidth(6);

        try {
          cmd.append(cmd.getBarcodeCmd(BarcodeType.CODE128, barSetting, mSalesOrder.getTraceNo()));
        } catch (SdkException e) {
          e.printStackTrace();
        }
      }
    }
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    // 横线
    cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    // 商品明细
    for (int i = 0; i < mSalesOrder.getProducts().size(); i++) {
      GoodsItem productBean = mSalesOrder.getProducts().get(i);
      List<String> bigStrs = new ArrayList<>();
      List<String> smallStrs = new ArrayList<>();
      String num = "";
      // Products are numbered starting at 1, for example "1.", and only when numbering is enabled.
      if (clearUpUnitNumberIsOpen) {
        num = String.format("%s.", i + 1);
      }

      // The short name is used only when the saved preference is "1" and the product has a short
      // name. Otherwise the full name is used.
      String goodName = "1".equals(SpUtils.getString("sp_print_short_name"))
          && !TextUtils.isEmpty(productBean.getShortName()) ? productBean.getShortName()
          : productBean.getName();
      //商品等级
      String productLeave = "";
      // The grade is appended as "name-grade" only when the grade is enabled and the product has
      // one.
      if (!TextUtils.isEmpty(productBean.getProductLevelName()) && gradeIsOpen) {
        productLeave = String.format("%s-%s",
            goodName, productBean.getProductLevelName());
      } else {
        productLeave = goodName;
      }
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, num + productLeave));
      cmd.append(cmd.getLFCRCmd());
      int computePrice = 0;
      // Pricing by a separate compute unit applies only under sell template "2". It also requires
      // a calibration-type product whose compute price unit id is not "0". When it applies, the
      // sales price is shown per that unit, and an extra sales-quantity line is added.
      if ("2".equals(SystemSettingsUtils.getSellTemplateId())) {
        if (TransformUtil.INSTANCE.isCalibration(productBean.isFixed()) && !TextUtils.equals("0",
            productBean.getComputePriceUnitId())) {
          computePrice = 1;
        }
      }

      String number = NumberUtils.toStringDecimal(productBean.getPackageValue());
      // Net weight is gross weight minus tare, both taken with their unit. For example, a gross
      // weight of 12.5 with a tare of 0.5 prints 12.
      String netWeight = NumberUtils.toStringDecimal((Double.valueOf(NumberUtils.toDouble(productBean.getWeightWithUnit())
          - NumberUtils.toDouble(productBean.getTareWithUnit()))));
      String weigth = NumberUtils.toStringDecimal(productBean.getTareWithUnit());
      String allWeigth = NumberUtils.toStringDecimal(productBean.getWeightWithUnit());
      // This value holds the product's total commission. It prints under the commission label with
      // "元".
      String removeWeight = NumberUtils.toStringDecimal(Double.valueOf(productBean.getTotalCommission()));
      String amount = NumberUtils.toStringDecimal(productBean.getAmount());
      //单位
      String unitName = SystemSettingsUtils.INSTANCE.getWeightUnit();
      String unitPrice;
      String unitPriceStr;
      String numberUnit;

      // There are three pricing cases. Bulk goods are priced per weight unit and have no piece
      // count. Other weighed goods show a piece count, and are priced per weight unit or per
      // compute unit. Fixed or fixed multi-unit goods are priced per piece or per their own unit.
      // For these, the unit name and all weight fields are blanked to "-".
      if (!productBean.isFix() && !TransformUtil.INSTANCE.isFixedMultiUnit(
          productBean.isFixed())) {
        if (TransformUtil.INSTANCE.isBulk(productBean.isFixed())) {
          unitPriceStr = String.format("元/%s", unitName);
          unitPrice =
              NumberUtils.toStringDecimal(
                  UnitUtils.INSTANCE.getPriceWithUnit(false, productBean.getBeforePrice()));
          number = "-";
          numberUnit = "";
        } else {
          if (computePrice != 0) {
            unitPriceStr = String.format("元/%s", productBean.getComputePriceUnitName());

            unitPrice = NumberUtils.toStringDecimal(productBean.getSalesPrice());

          } else {
            unitPriceStr = String.format("元/%s", unitName);
            unitPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false,
                productBean.getBeforePrice()));
          }
          numberUnit = "件";

        }
      } else {
        if (TransformUtil.INSTANCE.isFixedMultiUnit(productBean.isFixed())) {
          numberUnit = productBean.getUnitName();
        } else {
          numberUnit = "件";
        }
        unitPriceStr = String.format("元/%s", numberUnit);
        unitPrice = NumberUtils.toStringDecimal(productBean.getBeforePrice());
        unitName = "";
        netWeight = "-";
        allWeigth = "-";
        weigth = "-";
      }
      // For fixed multi-unit goods, the commission prints as 0 unless the unit level is "1".
      if (TransformUtil.INSTANCE.isFixedMultiUnit(productBean.isFixed())) {
        if (!"1".equals(productBean.getUnitLevel())) {
          removeWeight = "0";
        }
      }

      // A print font of "1" sends a field to the large double-size lines, one per line. Any other
      // value, including null, puts it in the small-font rows.
      if (numberIsOpen) {
        if ("1".equals(numberFontSizeType)) {
          bigStrs.add(numberValue + "：" + number +numberUnit);
        } else {
          smallStrs.add(numberValue + "：" + number +numberUnit);
        }
      }
      if (weightIsOpen) {
        if ("1".equals(weigthFontSizeType)) {
          bigStrs.add(weigthLabelValue + "：" + allWeigth + unitName);
        } else {
          smallStrs.add(weigthLabelValue + "：" + allWeigth + unitName);
        }
      }
      if (removeWeigthIsOpen) {
        if ("1".equals(removeWeightFontSizeType)) {
          bigStrs.add(removeWeightLabelValue + "：" + weigth + unitName);
        } else {
          smallStrs.add(removeWeightLabelValue + "：" + weigth + unitName);
        }
      }
      if (netWeightIsOpen) {
        if ("1".equals(netWeightFontSizeType)) {
          bigStrs.add(netWeightLabelValue + "：" + netWeight + unitName);
        } else {
          smallStrs.add(netWeightLabelValue + "：" + netWeight + unitName);

        }
      }
      if (unitPriceIsOpen) {
        if ("1".equals(unitPriceFontSizeType)) {
          bigStrs.add(unitPriceLabelValue + "：" + unitPrice + unitPriceStr);
        } else {
          smallStrs.add(unitPriceLabelValue + "：" + unitPrice + unitPriceStr);

        }
      }
      if (commissionIsOpen) {
        if ("1".equals(commissionFontSizeType)) {
          bigStrs.add(commissionLabelValue + "：" + removeWeight + "元");
        } else {
          smallStrs.add(commissionLabelValue + "：" + removeWeight + "元");

        }
      }

      if (computePrice != 0) {
        smallStrs.add(String.format("销量：%s%s", NumberUtils.toStringDecimal(
            productBean.getSalesNumber()),
            productBean.getComputePriceUnitName()));
      }
      String ownerStr = "";
      if (ownerIsOpen && !TextUtils.isEmpty(productBean.getOwnerName())) {
        // The owner label comes from the "货主" setting, which is stored in customeNameStr. The
        // segment is shown only when an owner name exists.
        ownerStr = ownerIsOpen ? customeNameStr + "：" + productBean.getOwnerName() + "  " : "";
      }
      String serialNoStrStr = "";
      if (batchNumberIsOpen) {
        String batchNumber =
            productBean.isAgent() ? productBean.getContainerNo() : productBean.getBatchNumber();
        // When board numbers are enabled and present, the board number is appended after the batch
        // or container number. Agent products use the container number in place of the batch
        // number.
        serialNoStrStr = SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(
            productBean.getBoardNumber()) ? batchNumber + " " + productBean.getBoardNumber()
            : batchNumber;

        // If there is no batch or container number, the whole segment is dropped, even when a
        // board number exists. The two trailing spaces separate it from the next segment on the
        // same line.
        serialNoStrStr =
            TextUtils.isEmpty(batchNumber) ? "" : serialNoStr + "：" + serialNoStrStr + "  ";
      }
      String productTraceNoStr = "";
      if (traceNoIsOpen) {
        productTraceNoStr = !TextUtils.isEmpty(productBean.getSourceCode()) ? traceNoStr + "："
            + productBean.getSourceCode() + "  " : "";
      }

      if (!bigStrs.isEmpty()) {
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        for (int k = 0; k < bigStrs.size(); k++) {
          cmd.append(cmd.getTextCmd(textSetting, bigStrs.get(k)));
          cmd.append(cmd.getLFCRCmd());
        }
      }

      if (!smallStrs.isEmpty()) {

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> smallStrHead = new ArrayList<>();
        List<String> smallStrList = new ArrayList<>();
        List<String> smallStrList1 = new ArrayList<>();
        // Small-font fields are split into rows of three, each spread evenly across the line. For
        // example, 7 fields print as rows of 3, 3 and 1. Every field from index 6 onward goes into
        // the third row, however many there are.
        for (int k = 0; k < smallStrs.size(); k++) {
          if (k < 3) {
            smallStrHead.add(smallStrs.get(k));
          } else if (k >= 3 && k < 6) {
            smallStrList.add(smallStrs.get(k));
          } else {
            smallStrList1.add(smallStrs.get(k));
          }
        }
        if (!smallStrHead.isEmpty()) {
          cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(smallStrHead)));
        }
        if (!smallStrList.isEmpty()) {
          cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(smallStrList)));
        }
        if (!smallStrList1.isEmpty()) {
          cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(smallStrList1)));
        }
      }
      // Owner, batch and trace code share one line, in that order. The line is printed only if at
      // least one of them is not empty.
      if (!TextUtils.isEmpty(ownerStr) || !TextUtils.isEmpty(serialNoStrStr)
          || !TextUtils.isEmpty(productTraceNoStr)) {
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting,
            String.format("%s%s%s", ownerStr, serialNoStrStr, productTraceNoStr)));
        cmd.append(cmd.getLFCRCmd());
      }

      if (thisSubTotalIsOpen) {
        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(textSetting, thisSubTotalValue + "：" + amount));
        cmd.append(cmd.getLFCRCmd());
      }
      // 添加虚线
      if (i != mSalesOrder.getProducts().size() - 1) {
        cmd.append(cmd.getLFCRCmd());
      } else {
        if (!productTotalIsOpen) {
          if (mSalesOrder.getMetarials().isEmpty() && mSalesOrder.getOtherAmount().isEmpty()) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
          }
        }
      }
    }

    if (productTotalIsOpen) {
      textSetting.setAlign(1);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      StringBuilder totalStrs = new StringBuilder();
      // A zero value leaves out its part of the total. For example, 3 pieces and a net weight of
      // 25 print as "3件/25" followed by the weight unit. If both are zero, only the amount prints.
      if (NumberUtils.toDouble(mSalesOrder.getTotalPackage()) != 0) {
        totalStrs.append(NumberUtils.toStringDecimal(mSalesOrder.getTotalPackage()));
        totalStrs.append("件");
      }
      if (NumberUtils.toDouble(mSalesOrder.getTotalNetWeight()) != 0) {
        if (!TextUtils.isEmpty(totalStrs)) {
          totalStrs.append("/");
        }
        totalStrs.append(UnitUtils.INSTANCE.getWeightWithUnit(mSalesOrder.getTotalNetWeight()));
        totalStrs.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
      }
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s：%s  %s", productTotelStr,
          totalStrs.toString(), String.format("%s元",
              NumberUtils.toStringDecimal(mSalesOrder.getBeforeSellingAmount())))));
      cmd.append(cmd.getLFCRCmd());
      // This closing dotted line is drawn only when no box section or advance-charge section
      // follows. Those sections draw their own opening and closing lines.
      if (mSalesOrder.getMetarials().isEmpty()) {
        if (mSalesOrder.getOtherAmount().isEmpty()) {
          textSetting.setAlign(1);
          textSetting.setBold(SettingEnum.Disable);
          textSetting.setDoubleHeight(SettingEnum.Disable);
          textSetting.setDoubleWidth(SettingEnum.Disable);
          cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        }
      }
    }

    // In this section each box type is one row. A box with only returns shows a blank or zero
    // deposit count.
    if (mSalesOrder.getMetarials().size() > 0) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));
      List<PlasticBox> plasticBoxeList = new ArrayList<>();
      List<PlasticBox> plasticBoxeList1 = new ArrayList<>();
      for (PlasticBox entity : mSalesOrder.getMetarials()) {
        PlasticBox plasticBox = new PlasticBox();
        plasticBox.setMetarialId(entity.getMetarialId());
        plasticBox.setName(entity.getName());
        plasticBox.setDeposit(entity.getDeposit());
        // The sign of count decides the column. A negative count is a returned box and goes to the
        // return count. Zero or a positive count is a deposit and goes to the basket count.
        if (NumberUtils.toDouble(entity.getCount()) < 0) {
          plasticBox.setReturnCount(entity.getCount());
          plasticBoxeList.add(plasticBox);
        } else {
          plasticBox.setBasketCount(entity.getCount());
          plasticBoxeList1.add(plasticBox);
        }
      }
      // Each return is merged into the deposit list by matching metarialId, so one box type prints
      // as one row with both counts. If no deposit row has that id, the return is added as its own
      // row with an unset basket count. Only the first matching row is updated.
      for (PlasticBox plasticBox : plasticBoxeList) {
        if (plasticBoxeList1.isEmpty()) {
          plasticBoxeList1.add(plasticBox);
        } else {
          boolean isExist = false;
          int index = -1;
          for (int i = 0; i < plasticBoxeList1.size(); i++) {
            if (plasticBox.getMetarialId().equals(plasticBoxeList1.get(i).getMetarialId())) {
              isExist = true;
              index = i;
              break;
            }
          }
          if (isExist) {
            plasticBoxeList1.get(index).setReturnCount(plasticBox.getReturnCount());
          } else {
            plasticBoxeList1.add(plasticBox);
          }
        }
      }
      cmd.append(cmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));
      for (PlasticBox entity : plasticBoxeList1) {
        // The row subtotal is (basket count + return count) × deposit. Returns are negative, so
        // they reduce the total. For example, 5 deposited and -2 returned at a deposit of 10 gives
        // (5 - 2) × 10 = 30.
        cmd.append(cmd.getTextCmd(textSetting,
            printUtils.append(entity.getName(),
                NumberUtils.toStringDecimal(entity.getBasketCount()),
                NumberUtils.toStringDecimal(entity.getReturnCount()),
                NumberUtils.toStringDecimal(entity.getDeposit()),
                NumberUtils.toStringDecimal(NumberUtils.mul(
                    NumberUtils.add(NumberUtils.toString(entity.getBasketCount()),
                        NumberUtils.toString(entity.getReturnCount())),
                    NumberUtils.toString(entity.getDeposit()))))));
      }
      if (mSalesOrder.getOtherAmount().isEmpty()) {
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

      }
    }
    // Advance charges print one row per charge, and the section is closed with a dotted line.
    if (mSalesOrder.getOtherAmount().size() > 0) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Disable);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));
      cmd.append(cmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
      for (ExtraCharge entity : mSalesOrder.getOtherAmount()) {
        cmd.append(cmd.getTextCmd(textSetting,
            printUtils.append(entity.getPaymentTypeName(),
                NumberUtils.toStringDecimal(entity.getAmount()))));
      }
      textSetting.setAlign(1);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    }

    if (thisBillTotalIsOpen) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s",
          thisBillTotalStr, NumberUtils.toStringDecimal(mSalesOrder.getTotalAmount()))));
      cmd.append(cmd.getLFCRCmd());
    }
    if (serviceChargeIsOpen) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s",
          serviceChargeStr, NumberUtils.toStringDecimal(mSalesOrder.getTotalServiceAmount()))));
      cmd.append(cmd.getLFCRCmd());
    }
    if (receivedMoneyIsOpen) {
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s",
          receivedMoneyValue, NumberUtils.toStringDecimal(mSalesOrder.getReceivedAmount()))));
      cmd.append(cmd.getLFCRCmd());
    }
    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.Enable);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    // 打印本单欠款
    boolean isTourist = false; // 判断是否是散客
    // A customer id of "0" marks a walk-in customer. For such a customer, the accumulated debt
    // line is never printed.
    if ("0".equals(mSalesOrder.getCustomId())) {
      isTourist = true;
    }
    if (receivableMoneyIsOpen) {
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s：%s",
          receivableMoneyValue, NumberUtils.toStringDecimal(mSalesOrder.getOwedAmount()))));
      cmd.append(cmd.getLFCRCmd());
    }
    if (accountsReceivableIsOpen && !isTourist) {
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s：%s",
          accountsReceivableValue, NumberUtils.toStringDecimal(mSalesOrder.getTotalOwed()))));
      cmd.append(cmd.getLFCRCmd());
    }
    // Because && binds tighter than ||, the accumulated-debt condition counts only for non-walk-in
    // customers. The dotted line follows whenever at least one money line above was printed.
    if (thisBillTotalIsOpen || serviceChargeIsOpen || receivedMoneyIsOpen || receivableMoneyIsOpen
        || (accountsReceivableIsOpen) && !isTourist) {
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      textSetting.setAlign(0);
      textSetting.setAlign(1);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    }
    if (payWayIsOpen) {
      textSetting.setAlign(1);
      textSetting.setBold(SettingEnum.Enable);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      cmd.append(cmd.getTextCmd(textSetting, String.format("%s: %s",
          payWayValue, mSalesOrder.getPayStyle())));
      cmd.append(cmd.getLFCRCmd());
      textSetting.setAlign(1);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      textSetting.setAlign(0);
      cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    }

    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    List<String> otherInfoStrs = new ArrayList<>();
    if (printOrderNoIsOpen) {
      // 单号
      otherInfoStrs.add(String.format("%s：%s", billNoStr, mSalesOrder.getOrderNo()));
    }
    if (carPlateNoIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", licensePlateStr, mSalesOrder.getCarNumber()));
    }
    if (inShopIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", shopStr, mSalesOrder.getShopName()));
    }
    if (salerIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", salerStr, mSalesOrder.getSellUserName()));
    }
    if (contactsIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", contactInfoStr, mSalesOrder.getCustomPhone()));
    }
    if (inWarehouseIsOpen) {
      otherInfoStrs.add(String.format("%s：%s", warehouseStr, mSalesOrder.getWarehouseName()));
    }
    // The footer info has at most six entries and is laid out in up to three rows of two. An odd
    // trailing entry prints alone and gets an explicit line feed. Pairs rely on printUtils.append
    // for their layout.
    if (!otherInfoStrs.isEmpty()) {
      if (otherInfoStrs.size() == 1) {
        cmd.append(cmd.getTextCmd(textSetting, otherInfoStrs.get(0)));
        cmd.append(cmd.getLFCRCmd());
      } else {
        cmd.append(
            cmd.getTextCmd(textSetting, printUtils.append(otherInfoStrs.get(0), otherInfoStrs.get(1))));
      }
      if (otherInfoStrs.size() > 2) {
        if (otherInfoStrs.size() == 3) {
          cmd.append(cmd.getTextCmd(textSetting, otherInfoStrs.get(2)));
          cmd.append(cmd.getLFCRCmd());
        } else {
          cmd.append(cmd.getTextCmd(textSetting,
              printUtils.append(otherInfoStrs.get(2), otherInfoStrs.get(3))));
        }
      }

      if (otherInfoStrs.size() > 4) {
        if (otherInfoStrs.size() == 5) {
          cmd.append(cmd.getTextCmd(textSetting, otherInfoStrs.get(4)));
          cmd.append(cmd.getLFCRCmd());
        } else {
          cmd.append(cmd.getTextCmd(textSetting,
              printUtils.append(otherInfoStrs.get(4), otherInfoStrs.get(5))));
        }
      }

    }
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getTextCmd(textSetting, String.format("订货电话: %s", mSalesOrder.getTel())));
    cmd.append(cmd.getLFCRCmd());
    cmd.append(
        cmd.getTextCmd(textSetting, String.format("联系人: %s", mSalesOrder.getChargeUserName())));
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", mSalesOrder.getAddress())));
    cmd.append(cmd.getLFCRCmd());
    // The QR code and its note are printed only when a QR code value is set. The note prints in
    // parentheses, centred.
    if (!TextUtils.isEmpty(printSet.getQrCodeWx())) {
      CommonSetting commonSettingBar = new CommonSetting();
      commonSettingBar.setAlign(1);
      // 调用条形码指令
      BarcodeSetting barSetting = new BarcodeSetting();
      cmd.append(cmd.getCommonSettingCmd(commonSettingBar));
      barSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
      // 二维码容错率(L:7%, M:15%, Q:25%, H:30%)
      barSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
      try {
        cmd.append(cmd.getBarcodeCmd(BarcodeType.QR_CODE, barSetting, printSet.getQrCodeWx()));
        cmd.append(cmd.getLFCRCmd());
      } catch (SdkException e) {
        e.printStackTrace();
      }
      if (!TextUtils.isEmpty(printSet.getQrCodeNote())) {
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, String.format("(%s)", printSet.getQrCodeNote())));
        cmd.append(cmd.getLFCRCmd());
      }
    }
    // The entrance QR code and its text appear only for market id "10", and only when the order
    // has an entrance number.
    if ("10".equals(SystemSettingsUtils.getMarketId())) {
      if (!TextUtils.isEmpty(mSalesOrder.getEntranceNo())) {
        CommonSetting commonSettingBar = new CommonSetting();
        commonSettingBar.setAlign(1);
        // 调用条形码指令
        BarcodeSetting barSetting = new BarcodeSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSettingBar));
        barSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
        // 二维码容错率(L:7%, M:15%, Q:25%, H:30%)
        barSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
        try {
          cmd.append(
              cmd.getBarcodeCmd(BarcodeType.QR_CODE, barSetting, mSalesOrder.getEntranceNo()));
          cmd.append(cmd.getLFCRCmd());
        } catch (SdkException e) {
          e.printStackTrace();
        }
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "车次码：" + mSalesOrder.getEntranceNo()));
        cmd.append(cmd.getLFCRCmd());
      }

    }
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    textSetting.setAlign(0);
    if (!TextUtils.isEmpty(printSet.getPrintFootSet())) {
      cmd.append(cmd.getTextCmd(textSetting, printSet.getPrintFootSet()));
      cmd.append(cmd.getLFCRCmd());
    }

    // 走纸
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());
    cmd.append(cmd.getLFCRCmd());

    // 切刀指令
    cmd.append(cmd.getAllCutCmd());

    // Sending depends on the connection state. NoConnect prints nothing: it shows a toast and
    // opens the printer settings screen, and the built commands are dropped. Both Connecting and
    // Connected hand the whole receipt to writeMsgAsync. Any other state silently prints nothing.
    switch (rtPrinter.getConnectState()) {
      case NoConnect:
        ToastUtils.show("蓝牙已断开，请重新连接...");
        PrintfSettingActivity.startActivity(context);
        break;
      case Connecting:
        rtPrinter.writeMsgAsync(cmd.getAppendCmds());
        break;
      case Connected:
        rtPrinter.writeMsgAsync(cmd.getAppendCmds());
        break;
      default:
        break;
    }
  }

}
