package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.AssemblyOrder;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods;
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
import java.util.List;

/**
 * Builds one ESC/POS command buffer per receipt and sends it to the shared printer from the app.
 * Each public method builds a fresh buffer, so nothing carries over between prints.
 */
public class PrintRTHelper {

    /**
     * Cached across all instances. It is fetched from SaasSalesApp only the first time it is null,
     * and later calls reuse that same printer object.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * Prints a gift order: a title, the header rows, one block per product with counts and weight,
     * totals, the note and contact info, then a paper cut. It never prints if the printer reports
     * NoConnect.
     */
    public void printGiveOrder(Context context, SalesOrder order) throws UnsupportedEncodingException {

        if(rtPrinter == null){
            application = (SaasSalesApp)((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils utils = new PrintUtils();

        EscCmd escCmd;
        TextSetting textSetting;

        EscFactory factory = new EscFactory();
        escCmd = factory.create();

        escCmd.append(escCmd.getHeaderCmd());
        // The charset has to be set before any getTextCmd call so the Chinese text is encoded as
        // GBK. That text encoding is why this method declares UnsupportedEncodingException.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        textSetting = new TextSetting();
        // These settings apply to the title only. The lines below switch bold, double height and
        // double width off again, because the same TextSetting is reused for every later line.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);//字体
        textSetting.setAlign(1);//居中对其
        textSetting.setBold(SettingEnum.Enable);//是否加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否双高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否双宽
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s赠送单", SpUtils.getString("sp_company_name"))));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        textSetting.setAlign(0);//居左对齐
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//双高
        textSetting.setDoubleWidth(SettingEnum.Disable);//双宽
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("订单号：%s", order.getOrderNo()),
                String.format("操作人：%s", order.getCreateUserName()))));//居左

        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("日期：%s", order.getCreateTime()),
                String.format("门店：%s", SpUtils.getString("sp_shop_name")))));//居左

        textSetting.setAlign(1);//居中对其
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        // The whole product table, its totals and the amount line are skipped when the list is
        // empty. In that case the receipt goes straight from the header to the note.
        if (!(order.getProducts().isEmpty()) && order.getProducts().size() > 0) {
                textSetting.setAlign(0);//居左
                escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                        "赠送数量",
                        "赠送重量",
                        "金额")));//居左

                // Running piece count for the summary line. Fixed multi-unit items add counts in
                // the upper unit, while fixed and piece-with-weight items add their raw package
                // value. Bulk items add nothing.
                double totalFixedWeight = 0;
                for (GoodsItem item : order.getProducts()) {
                    String boardNumber;
                    // Agent items show the container number and owner name in place of the batch
                    // number.
                    String batchNumber = item.isAgent() ? item.getContainerNo() + " " + item.getOwnerName() : item.getBatchNumber();//当前批号
                    //判断当前开关是否有板号，有就添加板号
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoardNumber())) {
                        boardNumber = "  " + "板号:" + item.getBoardNumber();
                        batchNumber = batchNumber + boardNumber;
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting, item.getName() + "  " + batchNumber));
                    escCmd.append(escCmd.getLFCRCmd());//回车换行
                    String fixedWeightUnit = "-";
                    String weightUnit = "-";
                    // Fixed multi-unit is tested before plain fixed, so an item is counted by the
                    // first branch that matches and never by two branches.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
                        fixedWeightUnit = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();//固定多单位，就打印单位名称
                        double weight = 0d;
                        //显示上级单位的数量
                        for(int i=0;i<item.getUnitList().size();i++){
                            if(item.getUnitList().get(i).getUnitId().equals(item.getUnitId())){
                                weight = NumberUtils.div(item.getPackageValue(),item.getUnitList().get(i).getRelationMaster());
                                break;
                            }
                        }
                        totalFixedWeight = totalFixedWeight + weight;

                    } else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
                        // Bulk items print only a weight. Their count column stays "-" and they do
                        // not add to totalFixedWeight.
                        weightUnit = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();//散
                    } else if (TransformUtil.INSTANCE.isFixed(item.isFixed())) {
                        fixedWeightUnit = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";//整
                        totalFixedWeight = totalFixedWeight + NumberUtils.toDouble(item.getPackageValue());
                    } else {
                        fixedWeightUnit = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";//固定件，件数
                        totalFixedWeight = totalFixedWeight + NumberUtils.toDouble(item.getPackageValue());
                        weightUnit = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();//件，重量
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                            fixedWeightUnit,
                            weightUnit,
                            NumberUtils.toStringDecimal(item.getCostAmount()))));//居左
                }
                textSetting.setAlign(1);//居中对其
                escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
                escCmd.append(escCmd.getLFCRCmd());//回车换行
                textSetting.setAlign(0);//居左
                String totalWeight;
                // A zero total weight prints nothing after the piece count, so the summary reads
                // like "3件" instead of "3件0" followed by the unit.
                if (NumberUtils.toDouble(order.getTotalWeight()) == 0) {
                    totalWeight = "";
                } else {
                    totalWeight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotalWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                        "合计" + "    " + order.getProducts().size() + "种" + "  " + String.format("%s件%s", NumberUtils.toStringDecimal(totalFixedWeight), totalWeight),
                        NumberUtils.toStringDecimal(order.getTotalProductCost()))));//居左
                textSetting.setAlign(1);//居中对其
                escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
                escCmd.append(escCmd.getLFCRCmd());//回車換行

                textSetting.setDoubleHeight(SettingEnum.Enable);//双高
                textSetting.setDoubleWidth(SettingEnum.Enable);//双宽
                textSetting.setAlign(2);//居右
                // This line uses the raw getTotalProductCost value, not toStringDecimal like the
                // summary row, so its formatting can differ from the row above.
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("本单总金额: %s %s", order.getTotalProductCost(),  "元")));//居右

                escCmd.append(escCmd.getLFCRCmd());//回车换行

                textSetting.setDoubleHeight(SettingEnum.Disable);//双高
                textSetting.setDoubleWidth(SettingEnum.Disable);//双宽

                textSetting.setAlign(1);//居中对其
                escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
                escCmd.append(escCmd.getLFCRCmd());//回车换行
            }
        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//双高
        textSetting.setDoubleWidth(SettingEnum.Disable);//双宽
        // String.format turns a null note into the text "null".
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", order.getNote())));
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        textSetting.setAlign(1);//居中对其
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        textSetting.setAlign(0);
        // With no charge user, the second column of the contact row is left blank.
        String debtor = "";
        if (!TextUtils.isEmpty(order.getChargeUserName())) {
            debtor = String.format("联系人：%s", order.getChargeUserName());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("订货电话：%s", order.getTel()),
                debtor)));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", order.getAddress())));//居左
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        // These extra line feeds advance the last printed line past the cutter before the cut
        // command.
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getAllCutCmd());//切纸

        // Printing is queued in both Connecting and Connected. NoConnect sends nothing and opens
        // the printer settings instead. Any other state sends nothing and gives no message.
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
        }
    }

    /**
     * Prints an assembly order. It lists the composite items, then the component items with their
     * totals, then the note, and cuts the paper. Connection handling is the same as for the gift
     * order.
     */
    public void printAssemblyOrder(Context context, AssemblyOrder order) throws UnsupportedEncodingException {

        if(rtPrinter == null){
            application = (SaasSalesApp)((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils utils = new PrintUtils();

        EscCmd escCmd;
        TextSetting textSetting;

        EscFactory factory = new EscFactory();
        escCmd = factory.create();

        escCmd.append(escCmd.getHeaderCmd());
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);//字体
        textSetting.setAlign(1);//居中对其
        textSetting.setBold(SettingEnum.Enable);//是否加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否双高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否双宽
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s组装单", SpUtils.getString("sp_company_name"))));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        textSetting.setAlign(0);//居左对齐
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//双高
        textSetting.setDoubleWidth(SettingEnum.Disable);//双宽
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("日期：%s", order.getTdate()),
                String.format("制单人：%s", order.getCreateUserName()))));//居左
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                String.format("订单号：%s", order.getOrderNo()))));//居左
        textSetting.setAlign(1);//居中对其
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        // The component totals are kept as decimal strings and summed with BigDecimalUtils,
        // starting from "0". parentTotal holds piece counts and parentTotalMuch holds weight.
        String parentTotal = "0";
        String parentTotalMuch = "0";
        // 子件合计行打印的金额取自组合件
        String originalAmount = "0";
        //组合件商品
        if (!(order.getOriginalProducts() == null || order.getOriginalProducts().isEmpty())) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append("组合件：")));
        // Every composite item uses the order-level batch number, not a per-item one.
        for (SplitSelectedGoods goods : order.getOriginalProducts()) {
            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()));//居左
            escCmd.append(escCmd.getLFCRCmd());//回车换行
            if (!TextUtils.isEmpty(order.getOriginalBatchNumber())) {
                escCmd.append(escCmd.getTextCmd(textSetting, order.getOriginalBatchNumber()));//居左
                escCmd.append(escCmd.getLFCRCmd());//回车换行
            }
        //入库仓库
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                    "入库仓：" + goods.getWarehouseName(),
                    String.format("单价：%s元/", UnitUtils.INSTANCE.getPriceWithUnit((TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())), NumberUtils.toStringDecimal(goods.getCostPrice()))) + goods.getUnitName()
            )));
            String numberText = "";
            String priceText = "";
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
            } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                //散
                numberText = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + goods.getUnitName();
            } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
            } else {
                numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }
            // This is overwritten on every composite item, so the component summary prints the
            // amount of the last composite item. It stays "0" when there are no composite items.
            originalAmount = NumberUtils.toStringDecimal(goods.getCostAmount());
            priceText = "金额：" + NumberUtils.toStringDecimal(originalAmount) + "元";
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                    numberText,
                    priceText)));//居左
        }
        }
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        //如果有子件商品
        if (!(order.getDeriveProducts() == null || order.getDeriveProducts().isEmpty())) {
            List<SplitSelectedGoods> deriveProducts = order.getDeriveProducts();
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append("子件：")));
            for (int i = 0; i < deriveProducts.size(); i++) {
                SplitSelectedGoods goods = deriveProducts.get(i);
                escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()));//居左
                escCmd.append(escCmd.getLFCRCmd());//回车换行
                if (!TextUtils.isEmpty(goods.getBatchNumber())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, goods.getBatchNumber()));//居左
                    escCmd.append(escCmd.getLFCRCmd());//回车换行
                }
             //出库仓库
                escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                        "出库仓：" + goods.getWarehouseName(),
                        String.format("单价：%s元/", UnitUtils.INSTANCE.getPriceWithUnit((TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())), NumberUtils.toStringDecimal(goods.getCostPrice()))) + goods.getUnitName()
                )));
                String numberText = "";
                if(TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())){
                    //与当前单位等级相同的单位的换算率作为分母
                    String num = "1";
                    for (int k = 0;k<goods.getUnitList().size();k++){
                        if(goods.getUnitList().get(k).getLevel() != null&&goods.getUnitList().get(k).getLevel().equals(goods.getUnitLevel())){
                            num = goods.getUnitList().get(k).getRelationMaster();
                            break;
                        }
                    }
                    // Rounded to 2 decimals before summing. For example, a package value of 10
                    // with a rate of 4 adds 2.50 to parentTotal.
                    String num1 = BigDecimalUtils.divRounding(goods.getPackageValue(),num,2).toString();
                    parentTotal = BigDecimalUtils.add(num1,parentTotal).toString();
                    numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    //散
                    parentTotalMuch = BigDecimalUtils.add(goods.getNetWeightWithUnit(),parentTotalMuch).toString();
                    numberText = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + goods.getUnitName();
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    parentTotal = BigDecimalUtils.add(goods.getPackageValue(),parentTotal).toString();
                    numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnitName();
                } else {
                    // Piece-with-weight components add to both the piece total and the weight
                    // total.
                    parentTotal = BigDecimalUtils.add(goods.getPackageValue(),parentTotal).toString();
                    parentTotalMuch = BigDecimalUtils.add(goods.getNetWeightWithUnit(),parentTotalMuch).toString();
                    numberText = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                String priceText = "金额：" + NumberUtils.toStringDecimal(goods.getCostAmount()) + "元";
                escCmd.append(escCmd.getTextCmd(textSetting, utils.append(
                        numberText,
                        priceText)));//居左
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
            escCmd.append(escCmd.getLFCRCmd());//回车换行
            textSetting.setAlign(0);
        // Both totals are always printed, even when they are zero. For example, 3 pieces and 1.5
        // weight give "3件/1.5" followed by the weight unit.
        String parentTotalText = String.format("%s件/%s", parentTotal, parentTotalMuch + SystemSettingsUtils.INSTANCE.getWeightUnit());
            escCmd.append(escCmd.getTextCmd(textSetting, utils.append("子件合计：    " +
                    deriveProducts.size() + "种" + "  " + parentTotalText,
                    NumberUtils.toStringDecimal(originalAmount) + "元")));//居左
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));//居中
        escCmd.append(escCmd.getLFCRCmd());//回车换行
            textSetting.setAlign(0);
        }

        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//双高
        textSetting.setDoubleWidth(SettingEnum.Disable);//双宽
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", order.getNote())));
        escCmd.append(escCmd.getLFCRCmd());//回车换行

        textSetting.setAlign(0);
        // These extra line feeds move the note past the cutter before the cut command.
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getLFCRCmd());//回车换行
        escCmd.append(escCmd.getAllCutCmd());//切纸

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
        }
    }

}
