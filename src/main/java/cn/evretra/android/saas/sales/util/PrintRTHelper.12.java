package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.AgentOrderDetail;
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.evretra.android.saas.sales.entity.GoodsItem;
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
import java.util.ArrayList;
import java.util.List;

public class PrintRTHelper {

    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    public void printSellAgent(Context context, AgentOrderDetail agentOrderDetail) throws UnsupportedEncodingException {
        // The printer is cached in a static field and only fetched from the app once. Here the
        // context must be an Activity, because of the cast. The application field is set only on
        // this first call.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils util = new PrintUtils();

        /**
         * ESC命令生成工厂
         */
        EscFactory factory = new EscFactory();
        //select a  ESC instance form EscFactory.
        EscCmd escCmd = factory.create();
        //打印初始化
        escCmd.append(escCmd.getHeaderCmd());
        // The charset is set before any text command, so the Chinese labels and order data are
        // encoded as GBK bytes.
        escCmd.setChartsetName("GBK");
        escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));
        //文本标签的属性设置，可以设置对齐方式（居中、居左、居右），缩放大小（单倍高宽、倍高、倍宽，4倍高宽），字体类型（12x24,9x16），背景色 反色，加粗，下划线
        TextSetting textSetting = new TextSetting();
        // This one TextSetting is reused for the whole receipt. Every later getTextCmd inherits
        // whatever align, bold and double-size flags were set last, so each section resets the
        // flags it depends on.
        textSetting.setBold(SettingEnum.Enable);//加粗
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);//加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "代卖到货单"));
        escCmd.append(escCmd.getLFCRCmd());

        // Switch back to left-aligned, normal-size text for the header fields, so the double-size
        // title style does not leak into them.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("单号：%s", agentOrderDetail.getOrder_no()))));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("货主：%s", agentOrderDetail.getOwner_name()), String.format("门店：%s", agentOrderDetail.getShop_name()))));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("批次号：%s", agentOrderDetail.getContainer_no()), String.format("柜号：%s", agentOrderDetail.getReal_container_no()))));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("制单人：%s", agentOrderDetail.getCreate_user_name()), String.format("日期：%s", agentOrderDetail.getTdate()))));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append(String.format("车牌：%s", agentOrderDetail.getCar_number()))));

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        boolean isStandardContainer = false;
        // Only the code "1" means a standard container. A null, empty or any other value falls
        // through to the four-column layout that includes the agent commission.
        if (!android.text.TextUtils.isEmpty(agentOrderDetail.getOwner_commission_compute_type()) && agentOrderDetail.getOwner_commission_compute_type().equals("1")) {
            isStandardContainer = true;
        }

        //标准柜：数量 重量 销售佣金
        //高定柜：数量 重量 销售佣金 代卖佣金
        if (isStandardContainer) {
            escCmd.append(escCmd.getTextCmd(textSetting, util.append("数量", "重量", "销售佣金")));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, util.append6("数量", "重量", "销售佣金", "代卖佣金")));
        }
        List<GoodsItem> goodsList = new ArrayList<>();
        goodsList.clear();
        if (agentOrderDetail.getProducts() != null) {
            goodsList.addAll(agentOrderDetail.getProducts());
        }
        // Board products are appended after the order's own products and are numbered in the same
        // sequence. Each item has its board number written onto it here, which changes the objects
        // held by the order detail.
        if ("1".equals(agentOrderDetail.is_open_board()) && agentOrderDetail.getBoard_list() != null) {
            for (AgentPlateNumberEntity agentPlateNumberModel : agentOrderDetail.getBoard_list()) { // 拼板添加的产品
                for (GoodsItem orderProductModel : agentPlateNumberModel.getProduct()) {
                    orderProductModel.setBoardNumber(agentPlateNumberModel.getBoardNumber());
                    goodsList.add(orderProductModel);
                }

            }
        }
        int packageTotal = 0;
        double weightTotal = 0;
        for (int i = 0; i < goodsList.size(); i++) {

            String index = "";
            final GoodsItem productEntity = goodsList.get(i);
            final String boardNumber = productEntity.getBoardNumber();
            // The board number is printed only when the board setting is on. A line then reads,
            // for example, "(3)name   B2".
            if (SystemSettingsUtils.isOpenBoard()) {
                index = android.text.TextUtils.isEmpty(boardNumber) ? "" : boardNumber;
            }
            escCmd.append(escCmd.getTextCmd(textSetting, "(" + (i + 1) + ')' + productEntity.getName() + "   " + index));
            escCmd.append(escCmd.getLFCRCmd());

            if (!android.text.TextUtils.isEmpty(productEntity.getSourceCode())) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("溯源码：%s", productEntity.getSourceCode())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String agentCommission = "";
            if (!isStandardContainer) {
                // Unit code "1" prints the per-weight-unit value, for example "2.5元/斤" if the unit
                // is 斤. Code "3" prints a percentage, for example "5%". Any other code, including
                // null, is printed as per piece.
                if ("1".equals(productEntity.getOwnerCommissionUnit())) {
                    agentCommission = String.format("%s元/%s", NumberUtils.subZeroAndDot(productEntity.getOwnerCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if ("3".equals(productEntity.getOwnerCommissionUnit())) {
                    agentCommission = String.format("%s", NumberUtils.subZeroAndDot(productEntity.getOwnerCommission())) + "%";
                } else {
                    agentCommission = String.format("%s元/件", NumberUtils.subZeroAndDot(productEntity.getOwnerCommission()));
                }
            }

            String sellCommission = "";
            // The sales commission uses the same unit codes as the agent commission. It is printed
            // in both layouts.
            if ("1".equals(productEntity.getCustomCommissionUnit())) {
                sellCommission = String.format("%s元/%s", NumberUtils.subZeroAndDot(productEntity.getCustomCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else if ("3".equals(productEntity.getCustomCommissionUnit())) {
                sellCommission = String.format("%s", NumberUtils.subZeroAndDot(productEntity.getCustomCommission())) + "%";
            } else {
                sellCommission = String.format("%s元/件", NumberUtils.subZeroAndDot(productEntity.getCustomCommission()));
            }

            // The package count is added for every row, even bulk rows whose quantity column shows
            // "-".
            packageTotal += NumberUtils.toInt(productEntity.getPackageValue());

            String weight = "";
            // Fixed and fixed multi-unit items show "-" for weight and are left out of the weight
            // total. The rows print the unit-converted weight, but the total adds the raw weight
            // and converts it only once, in the totals row.
            if (TransformUtil.INSTANCE.isFixed(productEntity.isFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(productEntity.isFixed())) {
                weight = "-";
            } else {
                weight = NumberUtils.toStringDecimal(productEntity.getWeightWithUnit());
                weightTotal += NumberUtils.toDouble(productEntity.getWeight());
            }

            String amount = "";
            // 散货 没有数量
            if (TransformUtil.INSTANCE.isBulk(productEntity.isFixed())) {
                amount = "-";
            } else {//定量，定价都展示数量
                amount = NumberUtils.toString(productEntity.getPackageValue(), 0);
            }


            if (isStandardContainer) {
                escCmd.append(escCmd.getTextCmd(textSetting, util.append(amount, weight, sellCommission)));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, util.append6(amount, weight, sellCommission, agentCommission)));
            }

        }

        textSetting.setAlign(0);
        // The commission column in the totals row is filled only for standard containers. Its
        // value comes from the order-level container commission, not from a sum over the rows.
        escCmd.append(escCmd.getTextCmd(textSetting, util.append6("合计", "", isStandardContainer ? "佣金" : "")));
        escCmd.append(escCmd.getTextCmd(textSetting, util.append6(packageTotal + "", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(weightTotal + "")), isStandardContainer ? NumberUtils.toStringDecimal(agentOrderDetail.getContainer_owner_commission()) : "", "")));


        // A null note prints as "null", because String.format renders it that way.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", agentOrderDetail.getNote())));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());


        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系电话: %s", agentOrderDetail.getShop_tel()) + String.format("  联系人: %s", agentOrderDetail.getShop_charge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", agentOrderDetail.getShop_address())));
        escCmd.append(escCmd.getLFCRCmd());

        //打印完成后走纸换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // Commands are written while the printer is still connecting as well as when connected. On
        // NoConnect nothing is printed, and the user is sent to the printer settings screen
        // instead.
        switch (rtPrinter.getConnectState()) {
            case NoConnect: {
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            }
            case Connecting: {
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            }
            case Connected: {
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            }
            default:
                break;
        }
    }
}
