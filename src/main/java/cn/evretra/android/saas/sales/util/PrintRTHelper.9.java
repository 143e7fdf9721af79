package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;

/**
 * Builds one ESC/POS receipt for a sales order and sends it to the shared RT printer; the static
 * printer handle is shared by every instance of this helper.
 */
public class PrintRTHelper {

  private static UniversalPrinter rtPrinter;
  private SaasSalesApp application;

  public void printSellTemplateSixth(Context context, SalesOrder salesOrder,
      SaleOrderPrintSettingAllEntity.PrintSetBean printSet)
      throws UnsupportedEncodingException {
    // The printer is fetched from the app only once; later calls reuse the cached handle even if
    // the app's printer changes, so a reconnect that replaces it is not seen here.
    if (null == rtPrinter) {
      // The cast requires the context to be an Activity; any other Context throws
      // ClassCastException.
      application = (SaasSalesApp) ((Activity) context).getApplication();
      rtPrinter = SaasSalesApp.Companion.getRtPrinter();
    }

    PrintUtils printUtils = new PrintUtils();
    EscCmd escCmd = new EscFactory().create();
    //初始化打印机
    escCmd.append(escCmd.getHeaderCmd());
    // The charset must be set before any text command is appended, otherwise the Chinese labels
    // are encoded with the default charset and print garbled.
    escCmd.setChartsetName("GBK");
    escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));
    //标题
    TextSetting textSetting = new TextSetting();
    textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Enable);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    // Title priority: the order's own header, then the header from this print setting, then the
    // saved company name plus "销售单".
    if (!TextUtils.isEmpty(salesOrder.getPrintHeadSet())) {//后台获取自定义名称
      escCmd.append(escCmd.getTextCmd(textSetting, salesOrder.getPrintHeadSet()));
    } else if (!TextUtils.isEmpty(printSet.getPrintHeadSet())) {//本次设置自定义名称
      escCmd.append(escCmd.getTextCmd(textSetting, printSet.getPrintHeadSet()));
    } else {
      escCmd.append(
          escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
    }

    escCmd.append(escCmd.getLFCRCmd());
    //客户
    textSetting.setAlign(0);
    // Alignment 0 is left, 1 is centre and 2 is right, as used throughout this method.
    textSetting.setBold(SettingEnum.NoSetting);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    escCmd.append(
        escCmd.getTextCmd(textSetting, String.format("客户：%s", salesOrder.getCustomName())));
    escCmd.append(escCmd.getLFCRCmd());

    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    //订单号/流水号
    escCmd.append(escCmd.getTextCmd(textSetting,
        printUtils.append(String.format("订单号：%s", salesOrder.getOrderNo()),
            String.format("流水号：%s", salesOrder.getTraceNo()))));
    //日期/车牌
    escCmd.append(escCmd.getTextCmd(textSetting,
        printUtils.append(String.format("日期：%s", salesOrder.getTdate()),
            String.format("车牌：%s", salesOrder.getCarNumber()))));
    //分割线
    textSetting.setAlign(1);
    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

    textSetting.setAlign(0);
    // 手续费
    double total = 0;
    // Each product prints a name line, an optional batch line, then two header/value row pairs
    // separated by dotted lines.
    for (int i = 0; i < salesOrder.getProducts().size(); i++) {
      GoodsItem goodsItem = (GoodsItem) salesOrder.getProducts().get(i);
      //商品信息
      StringBuilder goodName = new StringBuilder();
      if (!TextUtils.isEmpty(goodsItem.getOwnerName())) {
        //    把货主名称也打印出来
        goodName.append("货主：");
        goodName.append(goodsItem.getOwnerName());
        goodName.append("  ");
      }
      // The short name is used only when the saved flag is exactly "1" and the item has a short
      // name; otherwise the defined name is printed.
      if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils
          .isEmpty(goodsItem.getShortName())) {
        goodName.append(goodsItem.getShortName());
        goodName.append("  ");
      } else {
        goodName.append(goodsItem.getDefineName());
        goodName.append("  ");
      }
      if (!TextUtils.isEmpty(goodsItem.getProductLevelName())) {
        goodName.append(goodsItem.getProductLevelName());
      }
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      escCmd.append(escCmd.getTextCmd(textSetting, goodName.toString()));
      escCmd.append(escCmd.getLFCRCmd());
      String batchNumber;
      // Agent goods show the container number in the batch slot; others show their batch number.
      // The line is skipped when it is empty.
      if (goodsItem.isAgent()) {
        batchNumber = goodsItem.getContainerNo();
      } else {
        batchNumber = goodsItem.getBatchNumber();
      }
      if (!TextUtils.isEmpty(batchNumber)) {
        //批次号
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(
            escCmd.getTextCmd(textSetting, String.format("批次号：%s", batchNumber)));
        escCmd.append(escCmd.getLFCRCmd());
      }
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.Disable);
      textSetting.setDoubleWidth(SettingEnum.Disable);
      escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
      //以上定义了文字的格式
      String packageValue = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
      String weightWithUnit = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
      String netWeightWithUnit = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit());
      String tareWithUnit = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
      String priceWithUnit;
      double price;
      // The commission of every item is summed here and printed once after the loop as the fee
      // line.
      total += NumberUtils.toDouble(goodsItem.getTotalCommission());
      // Priced per piece: subtotal = package count × price, e.g. 3 pieces at 12.5 gives 37.5, and
      // the weight columns show "-".
      if (goodsItem.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
        // 按件计价，不打印重量
        priceWithUnit = goodsItem.getPrice();
        price = NumberUtils.mul(NumberUtils.toString(goodsItem.getPackageValue()),
            NumberUtils.toString(priceWithUnit));
        netWeightWithUnit = tareWithUnit = weightWithUnit = "-";
      } else if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
        //散货
        priceWithUnit = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getPrice());
        price = NumberUtils
            .mul(NumberUtils.toString(goodsItem.getNetWeightWithUnit()),
                NumberUtils.toString(priceWithUnit));
        packageValue = "-";
      } else {
        priceWithUnit = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getPrice());
        price = NumberUtils.mul(NumberUtils.toString(goodsItem.getNetWeightWithUnit()),
            NumberUtils.toString(priceWithUnit));
      }
      // The weight unit is read from the system setting so the column headers match the values
      // printed below them.
      String currentWeightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
      escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(
          String.format("数量(%s)", TransformUtil.INSTANCE.isFixedMultiUnit(
              goodsItem.isFixed()) ? goodsItem.getUnitName() : "件"),
          String.format("净重(%s)", currentWeightUnit), "单价(元)")));
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.Enable);
      textSetting.setDoubleWidth(SettingEnum.Enable);
      // The value row is double size, so appendAverageLager is used to lay out the wider
      // characters.
      escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverageLager(packageValue,
          netWeightWithUnit, NumberUtils.toStringDecimal(priceWithUnit))));
      //无前面的修饰例如斜体等
      textSetting.setAlign(0);
      textSetting.setBold(SettingEnum.NoSetting);
      textSetting.setDoubleHeight(SettingEnum.NoSetting);
      textSetting.setDoubleWidth(SettingEnum.NoSetting);
      escCmd.append(escCmd.getTextCmd(textSetting,
          printUtils.appendAverage(String.format("总重(%s)", currentWeightUnit),
              String.format("去皮(%s)", currentWeightUnit), "小计(元)")));
      escCmd.append(escCmd.getTextCmd(textSetting,
          printUtils.appendAverage(weightWithUnit, tareWithUnit,
              NumberUtils.toStringDecimal(price))));
      escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    }
    textSetting.setAlign(2);
    textSetting.setBold(SettingEnum.NoSetting);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    escCmd.append(escCmd.getTextCmd(textSetting,
        String.format("手续费：%s元", NumberUtils.toStringDecimal(total))));
    escCmd.append(escCmd.getLFCRCmd());
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    //本单总金额
    textSetting.setAlign(2);
    textSetting.setBold(SettingEnum.NoSetting);
    textSetting.setDoubleHeight(SettingEnum.Enable);
    textSetting.setDoubleWidth(SettingEnum.Enable);
    // The order total comes from the order itself, not from the per-item subtotals computed above.
    escCmd.append(escCmd.getTextCmd(textSetting,
        String.format("本单总金额：%s元", NumberUtils.toStringDecimal(salesOrder.getTotalAmount()))));
    escCmd.append(escCmd.getLFCRCmd());
    textSetting.setAlign(1);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
    textSetting.setAlign(0);
    textSetting.setBold(SettingEnum.Disable);
    textSetting.setDoubleHeight(SettingEnum.Disable);
    textSetting.setDoubleWidth(SettingEnum.Disable);
    escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", salesOrder.getNote())));
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系电话: %s", salesOrder.getTel())));
    escCmd.append(escCmd.getLFCRCmd());
    escCmd
        .append(escCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrder.getAddress())));
    //打印机换行
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getAllCutCmd());
    // Only a disconnected printer stops the job and opens the printer settings; while connecting,
    // the data is still queued asynchronously.
    switch (rtPrinter.getConnectState()) {
      case NoConnect: {
        ToastUtils.show("蓝牙已断开，请重新连接...");
        PrintfSettingActivity.startActivity(context);
        return;
      }
      case Connecting: {
        rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
        break;
      }
      case Connected: {
        rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
        break;
      }
      default: {
        break;
      }
    }
  }
}
