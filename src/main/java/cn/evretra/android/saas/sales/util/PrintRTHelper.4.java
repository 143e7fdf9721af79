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

public class PrintRTHelper {
    private static UniversalPrinter rtPrinter;

    private SaasSalesApp application;

    /**
     * This builds one ESC receipt for a sales order from the per-field print settings and sends it
     * to the shared printer. The order and printSetBean must not be null, while
     * saleOrderPrintSettingEntity may be null, in which case every field keeps its default switch.
     * The context must be an Activity the first time, because the cast happens there.
     */
    public void printSell(Context context, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity saleOrderPrintSettingEntity) throws UnsupportedEncodingException {
        // The printer is cached in a static field on the first call and is never refreshed here.
        // Later calls reuse whatever instance SaasSalesApp returned the first time.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        /** 客户 */
        String customer = null;
        /** 流水号 */
        String traceNo = null;
        /** 订单号 */
        String orderNo = null;
        /** 车牌 */
        String carNumber = null;
        /** 门店 */
        String shopName = null;
        /** 号码 */
        String phone = null;
        /** 销售员 */
        String sellUserName = null;
        /** 日期 */
        String tdate = null;
        /** 送货员 */
        String deliverUserName = null;
        /** 收银时间 */
        String paymentTime = null;
        /** 仓库 */
        String warehouseName = null;
        /** 打印时间 */
        String printDate = null;
        /** 数量 */
        String count = null;
        /** 净重 */
        String netWeight = null;
        /** 去皮 */
        String peel = null;
        /** 重量 */
        String weight = null;
        /** 单价 */
        String price = null;
        /** 佣金 */
        String commission = null;
        /** 小计 */
        String total = null;
        /** 商品合计 */
        String productTotal = null;
        /** 手续费 */
        String useCarMoney = null;
        /** 总金额 */
        String sumPrice = null;
        /** 欠款 */
        String owedPrice = null;
        /** 总欠款 */
        String totalOwedPrice = null;
        /** 备注 */
        String note = null;
        /** 支付方式 */
        String payStyle = null;
        /** 货主 */
        String owner = null;
        /** 溯源码 */
        String sourceCode = null;
        /** 客户开关 */
        boolean switchCustomer = true;
        /** 流水号开关 */
        boolean switchTraceNo = true;
        /** 订单号开关 */
        boolean switchOrderNo = true;
        /** 车牌开关 */
        boolean switchCarNumber = true;
        /** 门店开关 */
        boolean switchShopName = true;
        /** 号码开关 */
        boolean switchPhone = true;
        /** 销售员开关 */
        boolean switchSellUser = true;
        /** 日期开关 */
        boolean switchDate = true;
        /** 送货员开关 */
        boolean switchDeliverUser = true;
        /** 收银时间开关 */
        boolean switchPaymentTime = true;
        /** 仓库开关 */
        boolean switchWarehouse = true;
        /** 打印时间开关 */
        boolean switchPrintDate = true;
        /** 商品序号开关 */
        boolean switchIndex = true;
        /** 数量开关 */
        boolean switchCount = true;
        /** 净重开关 */
        boolean switchNetWeight = true;
        /** 去皮开关 */
        boolean switchPeel = true;
        /** 重量开关 */
        boolean switchWeight = true;
        /** 单价开关 */
        boolean switchPrice = true;
        /** 佣金开关 */
        boolean switchCommission = true;
        /** 小计开关 */
        boolean switchTotal = true;
        /** 货主开关 */
        boolean switchOwner = true;
        /** 批次开关 */
        boolean switchBatchNumber = true;
        /** 等级开关 */
        boolean switchLevel = true;
        /** 溯源码开关 */
        boolean switchSourceCode = true;
        /** 商品合计开关 */
        boolean switchProductTotal = true;
        /** 手续费开关，默认不显示 */
        boolean switchUseCarMoney = false;
        /** 本单总金额开关 */
        boolean switchTotalAmount = true;
        /** 本单欠款开关 */
        boolean switchOwePrice = true;
        /** 总欠款开关 */
        boolean switchTotalOwePrice = true;
        /** 付款方式开关 */
        boolean switchPayPrice = true;
        /** 备注开关 */
        boolean switchNote = true;

        // Each print-setting entry is matched by its exact Chinese field name, and a field shows
        // only when its showState is "1". A non-empty diyFieldName replaces the default label. A
        // field with no matching entry keeps the default switch set above, and its label stays
        // null.
        if (null != saleOrderPrintSettingEntity && null != saleOrderPrintSettingEntity.getDetail()) {
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : saleOrderPrintSettingEntity.getDetail()) {
                if (detailBean.getSetFieldName().equals("客户")) {
                    switchCustomer = detailBean.getShowState().equals("1");
                    customer = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("流水号")) {
                    switchTraceNo = detailBean.getShowState().equals("1");
                    traceNo = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                // This entry is read but changes no switch, so the barcode never appears on the
                // receipt whatever its showState.
                if (detailBean.getSetFieldName().equals("条形码")) {
                    // 该字段不参与打印
                    detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("订单号")) {
                    switchOrderNo = detailBean.getShowState().equals("1");
                    orderNo = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("车牌")) {
                    switchCarNumber = detailBean.getShowState().equals("1");
                    carNumber = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("门店")) {
                    switchShopName = detailBean.getShowState().equals("1");
                    shopName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("仓库")) {
                    switchWarehouse = detailBean.getShowState().equals("1");
                    warehouseName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("号码")) {
                    switchPhone = detailBean.getShowState().equals("1");
                    phone = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("销售员")) {
                    switchSellUser = detailBean.getShowState().equals("1");
                    sellUserName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("日期")) {
                    switchDate = detailBean.getShowState().equals("1");
                    tdate = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("送货员")) {
                    switchDeliverUser = detailBean.getShowState().equals("1");
                    deliverUserName = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("收银时间")) {
                    switchPaymentTime = detailBean.getShowState().equals("1");
                    paymentTime = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("备注")) {
                    switchNote = detailBean.getShowState().equals("1");
                    note = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品序号")) {
                    switchIndex = detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("批次号")) {
                    switchBatchNumber = detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("货主")) {
                    switchOwner = detailBean.getShowState().equals("1");
                    owner = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("等级")) {
                    switchLevel = detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("溯源码")) {
                    switchSourceCode = detailBean.getShowState().equals("1");
                    sourceCode = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("数量")) {
                    switchCount = detailBean.getShowState().equals("1");
                    count = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("净重")) {
                    switchNetWeight = detailBean.getShowState().equals("1");
                    netWeight = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("去皮")) {
                    switchPeel = detailBean.getShowState().equals("1");
                    peel = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("重量")) {
                    switchWeight = detailBean.getShowState().equals("1");
                    weight = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("单价")) {
                    switchPrice = detailBean.getShowState().equals("1");
                    price = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("佣金")) {
                    switchCommission = detailBean.getShowState().equals("1");
                    commission = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("小计")) {
                    switchTotal = detailBean.getShowState().equals("1");
                    total = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("商品合计")) {
                    switchProductTotal = detailBean.getShowState().equals("1");
                    productTotal = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("手续费")) {
                    switchUseCarMoney = detailBean.getShowState().equals("1");
                    useCarMoney = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("本单总金额")) {
                    switchTotalAmount = detailBean.getShowState().equals("1");
                    sumPrice = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                // Like the barcode entry, this field is read but has no effect on the printout.
                if (detailBean.getSetFieldName().equals("本单实收")) {
                    // 该字段不参与打印
                    detailBean.getShowState().equals("1");
                }
                if (detailBean.getSetFieldName().equals("本单欠款")) {
                    switchOwePrice = detailBean.getShowState().equals("1");
                    owedPrice = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("总欠款")) {
                    switchTotalOwePrice = detailBean.getShowState().equals("1");
                    totalOwedPrice = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("付款方式")) {
                    switchPayPrice = detailBean.getShowState().equals("1");
                    payStyle = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
                if (detailBean.getSetFieldName().equals("打印时间")) {
                    switchPrintDate = detailBean.getShowState().equals("1");
                    printDate = TextUtils.isEmpty(detailBean.getDiyFieldName()) ? detailBean.getSetFieldName() : detailBean.getDiyFieldName();
                }
            }
        }

        PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();
        // The header command must come first so the printer starts from its defaults. The GBK
        // charset has to be set before any getTextCmd call, because the Chinese labels are encoded
        // with it.
        escCmd.append(escCmd.getHeaderCmd());//初始化
        escCmd.setChartsetName("GBK");//设置编码集
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        // 标题
        TextSetting textSetting = new TextSetting();
        // All text uses font B. This one TextSetting object is mutated and reused for every line,
        // so each block must set align, bold and size again, or it inherits the previous block's
        // style.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // 打印设置名称
        if (saleOrderPrintSettingEntity != null && !TextUtils.isEmpty(saleOrderPrintSettingEntity.getName())) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", saleOrderPrintSettingEntity.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // 单据头：优先取订单上的设置，其次取打印设置
        if (!TextUtils.isEmpty(salesOrder.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, salesOrder.getPrintHeadSet()));
        } else if (!TextUtils.isEmpty(printSetBean.getPrintHeadSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrintHeadSet()));
        } else {
            // 都为空给默认值
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        if (switchCustomer) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", customer, salesOrder.getCustomName())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (switchTraceNo) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", traceNo, salesOrder.getTraceNo())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // 字体设为默认
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> title = new ArrayList<>();
        if (switchOrderNo) {
            title.add( String.format("%s：%s", orderNo,salesOrder.getOrderNo()));
        }
        if (switchCarNumber) {
            title.add( String.format("%s：%s", carNumber,salesOrder.getCarNumber()));
        }
        if (switchShopName) {
            title.add( String.format("%s：%s", shopName,salesOrder.getShopName()));
        }
        if (switchPhone) {
            title.add( String.format("%s：%s", phone,salesOrder.getCustomPhone()));
        }
        if (switchSellUser) {
            title.add( String.format("%s：%s", sellUserName,salesOrder.getSellUserName()));
        }
        if (switchDate) {
            title.add( String.format("%s：%s", tdate, salesOrder.getTdate()));
        }
        if (switchDeliverUser) {
            title.add( String.format("%s：%s", deliverUserName,salesOrder.getDeliveryUserName()));
        }
        if (switchPaymentTime) {
            title.add(String.format("%s：%s", paymentTime, salesOrder.getPaymentTime()));
        }
        if (switchWarehouse) {
            title.add(String.format("%s：%s", warehouseName, salesOrder.getWarehouseName()));
        }
        if (switchPrintDate) {
            title.add( String.format("%s：%s", printDate,DateUtils.getTodaySecond()));
        }

        // 表头信息两项一行
        if (!title.isEmpty()) {
        // After a pair, no LFCR is appended here. The row ends however printUtils.append lays it
        // out.
        if (title.size() == 1) {
            escCmd.append(escCmd.getTextCmd(textSetting, title.get(0)));
            escCmd.append(escCmd.getLFCRCmd());
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(0), title.get(1))));
        }
        if (title.size() > 2) {
            if (title.size() == 3) {
                escCmd.append(escCmd.getTextCmd(textSetting, title.get(2)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(2), title.get(3))));
            }
        }
        if (title.size() > 4) {
            if (title.size() == 5) {
                escCmd.append(escCmd.getTextCmd(textSetting, title.get(4)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(4), title.get(5))));
            }
        }
        if (title.size() > 6) {
            if (title.size() == 7) {
                escCmd.append(escCmd.getTextCmd(textSetting, title.get(6)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(6), title.get(7))));
            }
        }
        if (title.size() > 8) {
            if (title.size() == 9) {
                escCmd.append(escCmd.getTextCmd(textSetting, title.get(8)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(title.get(8), title.get(9))));
            }
        }
        }

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        textSetting.setAlign(0);

        // This is the column-header row for the goods table. It uses the same switch order as the
        // per-item values below, so the headers line up with the figures.
        List<String> list1 = new ArrayList<>();

        if (switchCount) {
            list1.add(count);
        }
        if (switchNetWeight) {
            list1.add(netWeight);
        }
        if (switchPeel) {
            list1.add(peel);
        }
        if (switchWeight) {
            list1.add(weight);
        }
        if (switchPrice) {
            list1.add(price);
        }
        if (switchCommission) {
            list1.add(commission);
        }
        if (switchTotal) {
            list1.add(total);
        }
        // 显示商品序号时商品明细行缩进
        String prefix = switchIndex ? "  " : "";
        // Only the first four headers fit on one row. With five to seven enabled columns, the
        // remaining headers are not printed. The item rows label those extra values themselves
        // instead.
        if (!list1.isEmpty()) {
            if (list1.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s", prefix, list1.get(0))));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (list1.size() == 2) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", prefix, list1.get(0)), list1.get(1))));
            } else if (list1.size() == 3) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", prefix, list1.get(0)), list1.get(1), list1.get(2))));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", prefix, list1.get(0)), list1.get(1), list1.get(2), list1.get(3))));
            }
        }

        // This sums the net weight of non-fixed goods only, in the display weight unit.
        // Fixed-package lines add nothing, so the product total's weight can be lower than the sum
        // of all lines.
        double weightSum = 0;
        // 商品
        for (int i = 0; i < salesOrder.getProducts().size(); i++) {
            GoodsItem goodsItem = salesOrder.getProducts().get(i);
            List<String> list = new ArrayList<>();

            String goodsName = "";
            // The goods index is 1-based, so the first product prints as "1.".
            String goodsIndex = switchIndex ? String.format("%s.", i + 1) : "";

            // The short name is used only when the stored flag is "1" and the item actually has a
            // short name. Otherwise the full name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShortName())) {
                goodsName = goodsItem.getShortName();
            } else {
                goodsName = goodsItem.getName();
            }
            if (!TextUtils.isEmpty(goodsItem.getProductLevelName())) {
                if (switchLevel) {
                    goodsName += String.format("-%s", goodsItem.getProductLevelName());
                }
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);
            escCmd.append(escCmd.getTextCmd(textSetting, goodsIndex + goodsName));
            escCmd.append(escCmd.getLFCRCmd());

            String batchNumber = "";
            // Agent goods show their container number in the batch position.
            if (goodsItem.isAgent()) {
                batchNumber = goodsItem.getContainerNo();
            } else {
                batchNumber = goodsItem.getBatchNumber();
            }
            String boardNumber = "";
            // The board number is shown only when batch numbers are shown and board mode is on. It
            // is padded with two spaces to separate it from the batch.
            if (!switchBatchNumber) {
                batchNumber = "";
            } else {
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoardNumber())) {
                    boardNumber = "  " + goodsItem.getBoardNumber();
                }
            }
            String ow = "";
            if (switchOwner && !TextUtils.isEmpty(goodsItem.getOwnerName())) {
                ow = owner + "：" + goodsItem.getOwnerName() + "  ";
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);

            //第二行：显示批次和货主
            if ((!TextUtils.isEmpty(batchNumber) || !TextUtils.isEmpty(ow))) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s%s%s", prefix, batchNumber, boardNumber, "  " + ow)));
                escCmd.append(escCmd.getLFCRCmd());
            }

            if (switchSourceCode && !TextUtils.isEmpty(goodsItem.getSourceCode())) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", sourceCode,prefix, goodsItem.getSourceCode())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String strCount = NumberUtils.toStringDecimal(goodsItem.getPackageValue());

            // Net weight is gross weight minus tare. For example, 12.5 − 0.5 gives 12. This value
            // is overwritten with "-" below for fixed goods.
            String strNetWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
            String strPeel = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
            String strWeight = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            String strCommission = NumberUtils.toStringDecimal(goodsItem.getTotalCommission());
            String strTotal = NumberUtils.toStringDecimal(goodsItem.getAmount());
            String strPrice;
            // Fixed and fixed multi-unit goods are priced per package, so they use the raw price
            // and blank out all three weight columns.
            if (goodsItem.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                strPrice = NumberUtils.toStringDecimal(goodsItem.getBeforePrice());
                strPeel = "-";
                strWeight = "-";
                strNetWeight = "-";
            } else {
                //散称不计算箱数
                if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                    weightSum += NumberUtils.toDouble(goodsItem.getNetWeightWithUnit());
                    strPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                    strCount = "-";
                } else {
                    weightSum += NumberUtils.toDouble(goodsItem.getNetWeightWithUnit());
                    strPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBeforePrice()));
                }
            }

            //多级的非一级单位佣金记为0
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed()) && !"1".equals(goodsItem.getUnitLevel())) {
                strCommission = "0";
            }

            if (switchCount) {
                list.add(strCount);
            }
            if (switchNetWeight) {
                list.add(strNetWeight);
            }
            if (switchPeel) {
                list.add(strPeel);
            }
            if (switchWeight) {
                list.add(strWeight);
            }
            // 超过一行时后续项带上字段名
            boolean hasMore3 = !list.isEmpty() && list.size() >= 4;
            if (switchPrice) {
                if (hasMore3) {
                    list.add(price + "：" + strPrice);
                } else {
                    list.add(strPrice);
                }
            }
            hasMore3 = !list.isEmpty() && list.size() >= 4;
            if (switchCommission) {
                if (hasMore3) {
                    list.add(commission + "：" + strCommission);
                } else {
                    list.add(strCommission);
                }
            }
            hasMore3 = !list.isEmpty() && list.size() >= 4;
            if (switchTotal) {
                if (hasMore3) {
                    list.add(total + "：" + strTotal);
                } else {
                    list.add(strTotal);
                }
            }

            // The first four values share one row, spread evenly when there are two or three. Any
            // fifth to seventh values form a second row. A single fifth value is right-aligned,
            // and two or three values are spread evenly again.
            if (!list.isEmpty()) {
                if (list.size() == 1) {
                    escCmd.append(escCmd.getTextCmd(textSetting,  String.format("%s%s", prefix, list.get(0))));
                    escCmd.append(escCmd.getLFCRCmd());
                } else if (list.size() == 2) {
                    escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendAverage(String.format("%s%s", prefix, list.get(0)), list.get(1))));

                } else if (list.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendAverage(String.format("%s%s", prefix, list.get(0)), list.get(1), list.get(2))));
                } else if (list.size() == 4) {
                    escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append(String.format("%s%s", prefix, list.get(0)), list.get(1), list.get(2), list.get(3))));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append(String.format("%s%s", prefix, list.get(0)), list.get(1), list.get(2), list.get(3))));
                    if (list.size() == 5) {
                        textSetting.setAlign(2);
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                        escCmd.append(escCmd.getTextCmd(textSetting,  list.get(4)));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (list.size() == 6) {
                        // The alignment is reset here because case 5 sets it to right. This
                        // restores the left alignment that the padded layout expects.
                        textSetting.setAlign(0);
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                        escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendAverage(String.format("%s%s", prefix, list.get(4)), list.get(5))));
                    } else if (list.size() == 7) {
                        textSetting.setAlign(0);
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                        escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendAverage(String.format("%s%s", prefix, list.get(4)), list.get(5), list.get(6))));
                    }
                }
            }
            // The closing divider is drawn only after the last product, so an order with no
            // products prints no divider here.
            if (i == salesOrder.getProducts().size() - 1) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.NoSetting);
        textSetting.setDoubleWidth(SettingEnum.NoSetting);

        // The discount line appears only when the discount is non-zero. It draws its own divider
        // only when the product-total block, which has its own divider, is hidden.
        if (NumberUtils.toDouble(salesOrder.getDiscountValue()) != 0.0) {
            escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append("优惠金额", NumberUtils.toStringDecimal(salesOrder.getDiscountValue()))));
            if (!switchProductTotal) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendDottedLine()));
            }
        }

        if (switchProductTotal) {
            // The total line reads as label, number of product kinds, total packages "件", then the
            // summed weight with its unit, followed by the selling amount.
            escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append(productTotal + "   " + String.format("%s种   ", salesOrder.getProducts().size()) + salesOrder.getTotalPackage() + "件" + "/" + NumberUtils.toStringDecimal(weightSum) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                    NumberUtils.toStringDecimal(salesOrder.getSellingAmount()))));
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.appendDottedLine()));
        }

        // Crate rows list name, count, deposit and subtotal. The count total is the sum of the
        // counts parsed as integers, while the amount total comes from the order, not from these
        // rows.
        if (salesOrder.getMetarials().size() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append("胶筐", "数量", "单价", "小计")));
            int count1 = 0;
            for (PlasticBox pb : salesOrder.getMetarials()) {
                count1 += NumberUtils.toInt(pb.getCount());
                escCmd.append(escCmd.getTextCmd(textSetting,  printUtils.append(pb.getName(), pb.getCount(), NumberUtils.toStringDecimal(pb.getDeposit()), NumberUtils.toStringDecimal(pb.getTotalAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toString(count1), "", NumberUtils.toStringDecimal(salesOrder.getTotalMetarialAmount()))));
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        // The advance-charge subtotal is also taken from the order rather than summed from the
        // rows.
        if (salesOrder.getOtherAmount().size() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge pb : salesOrder.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(pb.getPaymentTypeName(), NumberUtils.toStringDecimal(pb.getAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toStringDecimal(salesOrder.getTotalOtherAmount()))));
        }

        // Each amount line sets its own style because the previous block may have changed it. Only
        // the total amount is printed in bold.
        if (switchTotalAmount) {
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", sumPrice, NumberUtils.toStringDecimal(salesOrder.getTotalAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (switchUseCarMoney) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", useCarMoney, NumberUtils.toStringDecimal(salesOrder.getTotalServiceAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (switchOwePrice) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", owedPrice, NumberUtils.toStringDecimal(salesOrder.getOwedAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // 客户 id 为 "0" 时不打印总欠款
        boolean showTotal = false;
        if (!"0".equals(salesOrder.getCustomId())) {
            showTotal = true;
        }
        if (switchTotalOwePrice && showTotal) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", totalOwedPrice, NumberUtils.toStringDecimal(salesOrder.getTotalOwed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // One divider closes the amounts block, and it is drawn only if at least one amount line
        // was printed. The final alignment is centered, because the second setAlign overrides the
        // first.
        if (switchTotalAmount || switchUseCarMoney || switchOwePrice || (switchTotalOwePrice && showTotal)) {
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        if (switchPayPrice) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", payStyle, salesOrder.getPayStyle())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (switchNote) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", note, salesOrder.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // This divider closes the payment and note block, and it is drawn only if that block
        // printed something.
        if (switchPayPrice || switchNote) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // The QR code is centered through a separate CommonSetting. If the SDK rejects the
        // content, the code is skipped and printing continues. The caption under the code is
        // printed only when a QR code exists.
        if  (!TextUtils.isEmpty(printSetBean.getQrCodeWx())) {
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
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

        // The trip-code QR and its text are printed only for market id "10" and only when the
        // order has an entrance number.
        if ("10".equals(SystemSettingsUtils.getMarketId()) && !TextUtils.isEmpty(salesOrder.getEntranceNo())) {
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, salesOrder.getEntranceNo()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "车次码：" + salesOrder.getEntranceNo()));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // When neither the amounts block nor the payment/note block printed, the crate or
        // advance-charge section would otherwise end without a closing divider. This adds one in
        // that case.
        if (!(switchPayPrice || switchNote || switchTotalAmount || switchUseCarMoney || switchOwePrice || (switchTotalOwePrice && showTotal))
                && (salesOrder.getOtherAmount().size() > 0 || salesOrder.getMetarials().size() > 0)) {
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        CommonSetting commonSetting1 = new CommonSetting();
        commonSetting1.setAlign(1);
        // This QR code is always printed with fixed content, regardless of the settings.
        BarcodeSetting barcodeSetting = new BarcodeSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
        barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
        barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
        try {
            escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, "http://www.baidu.com"));
            escCmd.append(escCmd.getLFCRCmd());
        } catch (SdkException e) {
            e.printStackTrace();
        }

        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", salesOrder.getTel()) + String.format("  联系人: %s", salesOrder.getChargeUserName())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s",salesOrder.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        if (!TextUtils.isEmpty(printSetBean.getPrintFootSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrintFootSet()));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // 走空
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // 切纸
        escCmd.append(escCmd.getAllCutCmd());

        // Sending happens only when the printer is connecting or connected, and the data is sent
        // asynchronously. When it is disconnected, the user is sent to the print-settings screen
        // and the built commands are dropped.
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
