package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.log.AgentLogDetailProduct;
import cn.evretra.android.saas.sales.entity.log.AgentLogDetailProductSellDetail;
import cn.evretra.android.saas.sales.entity.log.AgentSettledDetailEntity;
import cn.evretra.android.saas.sales.entity.log.OtherAmount;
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
 * Builds ESC/POS receipts for the RT printer library. The printer handle is static, so every
 * instance shares the first one obtained.
 */
public class PrintRTHelper {

    private static UniversalPrinter rtPrinter;
    private SaasSalesApp         application;

    /**
     * Builds the receipt for an agent settlement detail: header, product lines, other charges,
     * settlement totals and the shop footer, then sends it to the connected printer.
     */
    public void printAgentLogDetail(Context context,
                                    AgentSettledDetailEntity entity) throws UnsupportedEncodingException {
        // The printer is looked up only while the static handle is null, and later calls reuse it.
        // On that first call the context must be an Activity, or the cast throws
        // ClassCastException. The application field is set only on that path.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        //生成要打印的指令
        PrintUtils printUtils = new PrintUtils();

        //直接在EscCmd上操作
        EscFactory factory = new EscFactory();
        EscCmd cmd = factory.create();

        //初始化
        cmd.append(cmd.getHeaderCmd());

        // The charset has to be set before any text command is built, so the Chinese labels are
        // encoded as GBK. This is where UnsupportedEncodingException can come from.
        cmd.setChartsetName("GBK");

        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // This receipt uses align 1 for centered headings, 0 for left-aligned body lines and 2 for
        // the right-aligned product amount. TextSetting is one shared object, so every section
        // must reset all four fields before it prints.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // An is_settled of exactly "0" prints the statement title. Any other value, null included,
        // prints the settlement title.
        cmd.append(cmd.getTextCmd(textSetting, String.format("%s%s", SpUtils.getString("sp_company_name"),
                "0".equals(entity.is_settled()) ? "对账单" : "结算单")));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                String.format("货主：%s", entity.getOwner_name()),
                String.format("到货时间：%s", entity.getAgent_date())
        )));
        // When unsettled, the car number sits on the second row and the third row has an empty
        // right column. When settled, the settle time takes the second row and the car number
        // moves down to the third.
        final String s = "0".equals(entity.is_settled()) ?
                String.format("车牌号：%s", entity.getCar_number())
                : String.format("结算时间：%s", entity.getSettle_date());
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                String.format("批次号：%s", entity.getContainer_no()),
                s
        )));
        final String s1 = "0".equals(entity.is_settled()) ?
                "" : String.format("车牌号：%s", entity.getCar_number());
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                String.format("柜号：%s", entity.getReal_container_no()),
                s1
        )));
        // The separator is 48 dashes, which the header and every section reuse. Keep them all the
        // same length so the rule lines match.
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // With no product list, or an empty one, the whole product section is left out and
        // printing goes on with the charges.
        if (entity.getSell_product_ret() != null && entity.getSell_product_ret().getSell_list() != null
                && !entity.getSell_product_ret().getSell_list().isEmpty()) {
            for (int j = 0; j < entity.getSell_product_ret().getSell_list().size(); j++) {
                AgentLogDetailProduct product = entity.getSell_product_ret().getSell_list().get(j);
                // A product with no level detail rows prints nothing at all, not even its goods
                // summary.
                if (product.getSell_detail_list() != null && product.getSell_detail_list().getSell_data() != null
                        && !product.getSell_detail_list().getSell_data().isEmpty()) {
                    for (AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailLevelEntity levelEntity : product.getSell_detail_list().getSell_data()) {
                        // Bold is on only for the product name and is turned off before the table
                        // rows.
                        textSetting.setBold(SettingEnum.Enable);
                        cmd.append(cmd.getTextCmd(textSetting, levelEntity.getProduct_name()));
                        cmd.append(cmd.getLFCRCmd());
                        textSetting.setBold(SettingEnum.Disable);
                        // A level with no rows prints just its name, with no table and no total
                        // line.
                        if (levelEntity.getList() == null || levelEntity.getList().isEmpty()) {
                            continue;
                        }
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.append2(
                                "日期",
                                "数量",
                                "单价",
                                "小计"
                        )));
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                        for (AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailEntity sellDetailEntity : levelEntity.getList()) {
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append2(
                                    sellDetailEntity.getTdate2(),
                                    sellDetailEntity.getSell_text(),
                                    NumberUtils.toStringDecimal(sellDetailEntity.getSettle_price()),
                                    sellDetailEntity.getSettle_amount()
                            )));
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                        }
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.append2(
                                "合计",
                                levelEntity.getTotal_sell_text(),
                                "",
                                NumberUtils.toStringDecimal(levelEntity.getTotal_settle_amount())
                        )));
                        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                    }

                    // The goods summary for a product comes after all of its level tables, not
                    // after each one.
                    textSetting.setAlign(1);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                    cmd.append(cmd.getTextCmd(textSetting, "货品信息"));
                    cmd.append(cmd.getLFCRCmd());
                    textSetting.setAlign(0);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Disable);
                    textSetting.setDoubleWidth(SettingEnum.Disable);
                    cmd.append(cmd.getTextCmd(textSetting, String.format("到货数量：%s", product.getIn_number())));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("销售数量：%s", product.getSell_number())));
                    cmd.append(cmd.getLFCRCmd());
                    String loss;
                    String give;
                    String replenishment;
                    String owner_pull;
                    String owner_test_eat;
                    String owner_compensation_loss;
                    // The branches are tested in this order: multi-unit, then bulk, then fixed,
                    // and anything else prints both package and weight. Reordering them changes
                    // which format a product gets when more than one check matches. For a
                    // multi-unit product with loss_package 2, loss_first_number 5 and a first unit
                    // named "袋", the loss text becomes "2件5袋", assuming toStringDecimal renders
                    // whole numbers without decimals.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(product.is_fixed())) {
                        StringBuilder lossSb = new StringBuilder();
                        StringBuilder giveSb = new StringBuilder();
                        lossSb.append(NumberUtils.toStringDecimal(product.getLoss_package())).append("件");
                        giveSb.append(NumberUtils.toStringDecimal(product.getGive_package())).append("件");
                        // A unit quantity is appended only when the unit info exists and has a
                        // name for that unit. Otherwise the text stays packages only.
                        if (product.getUnit_info() != null && !TextUtils.isEmpty(product.getUnit_info().getFirst_unit_name())) {

                            lossSb.append(NumberUtils.toStringDecimal(product.getLoss_first_number())).append(product.getUnit_info().getFirst_unit_name());
                            giveSb.append(NumberUtils.toStringDecimal(product.getGive_first_number())).append(product.getUnit_info().getFirst_unit_name());
                        }
                        if (product.getUnit_info() != null && !TextUtils.isEmpty(product.getUnit_info().getSecond_unit_name())) {

                            lossSb.append(NumberUtils.toStringDecimal(product.getLoss_second_number())).append(product.getUnit_info().getSecond_unit_name());
                            giveSb.append(NumberUtils.toStringDecimal(product.getGive_second_number())).append(product.getUnit_info().getSecond_unit_name());
                        }
                        loss = lossSb.toString();
                        give = giveSb.toString();
                        // In the multi-unit case only loss and give carry sub-unit quantities. The
                        // other four are packages only.
                        replenishment = NumberUtils.toStringDecimal(product.getReplenishment_package()) + "件";
                        owner_pull = NumberUtils.toStringDecimal(product.getOwner_pull_package()) + "件";
                        owner_test_eat = NumberUtils.toStringDecimal(product.getOwner_test_eat_package()) + "件";
                        owner_compensation_loss = NumberUtils.toStringDecimal(product.getOwner_compensation_loss_package()) + "件";
                    } else if (TransformUtil.INSTANCE.isBulk(product.is_fixed())) {
                        // The weight unit text comes from the system settings and is read on every
                        // line.
                        loss = NumberUtils.toStringDecimal(product.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        give = NumberUtils.toStringDecimal(product.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        replenishment = NumberUtils.toStringDecimal(product.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_pull = NumberUtils.toStringDecimal(product.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_test_eat = NumberUtils.toStringDecimal(product.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_compensation_loss = NumberUtils.toStringDecimal(product.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixed(product.is_fixed())) {
                        loss = NumberUtils.toStringDecimal(product.getLoss_package()) + "件";
                        give = NumberUtils.toStringDecimal(product.getGive_package()) + "件";
                        replenishment = NumberUtils.toStringDecimal(product.getReplenishment_package()) + "件";
                        owner_pull = NumberUtils.toStringDecimal(product.getOwner_pull_package()) + "件";
                        owner_test_eat = NumberUtils.toStringDecimal(product.getOwner_test_eat_package()) + "件";
                        owner_compensation_loss = NumberUtils.toStringDecimal(product.getOwner_compensation_loss_package()) + "件";
                    } else {
                        // In this fallback branch package and weight are joined with no separator,
                        // for example "3件12.5" followed by the weight unit.
                        loss = NumberUtils.toStringDecimal(product.getLoss_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        give = NumberUtils.toStringDecimal(product.getGive_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        replenishment = NumberUtils.toStringDecimal(product.getReplenishment_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_pull = NumberUtils.toStringDecimal(product.getOwner_pull_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_test_eat = NumberUtils.toStringDecimal(product.getOwner_test_eat_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        owner_compensation_loss = NumberUtils.toStringDecimal(product.getOwner_compensation_loss_package()) + "件"
                                + NumberUtils.toStringDecimal(product.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                    }
                    // The remaining number is printed exactly as received, with no unit
                    // formatting.
                    cmd.append(cmd.getTextCmd(textSetting, String.format("剩余数量：%s", product.getLeft_number())));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("报损数量：%s", loss)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("赠送数量：%s", give)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("补货数量：%s", replenishment)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("货主拉走数量：%s", owner_pull)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("试吃数量：%s", owner_test_eat)));
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getTextCmd(textSetting, String.format("补损数量：%s", owner_compensation_loss)));
                    cmd.append(cmd.getLFCRCmd());
                    textSetting.setAlign(2);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Disable);
                    textSetting.setDoubleWidth(SettingEnum.Disable);
                    // The label choice is driven by settle_id, not is_settled. A settle_id of "0"
                    // prints the pending-settlement label.
                    cmd.append(cmd.getTextCmd(textSetting, String.format("0".equals(entity.getSettle_id()) ? "商品待结算金额：%s" : "商品结算金额：%s", product.getSettle_amount())));
                    cmd.append(cmd.getLFCRCmd());
                    textSetting.setAlign(0);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Disable);
                    textSetting.setDoubleWidth(SettingEnum.Disable);
                    cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
                    cmd.append(cmd.getLFCRCmd());
                }
            }
        }

        if (entity.getOther_amount_ret() != null && entity.getOther_amount_ret().getData() != null
                && !entity.getOther_amount_ret().getData().isEmpty()) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(textSetting, "代卖垫付费用"));
            cmd.append(cmd.getLFCRCmd());

            // The charge rows stay centered but drop back to normal size after the double-size
            // heading.
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            for (int i = 0; i < entity.getOther_amount_ret().getData().size(); i++) {
                final OtherAmount amount = entity.getOther_amount_ret().getData().get(i);
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                        amount.getPayment_type_name(),
                        amount.getTdate(),
                        amount.getAmount()
                )));
                // Only the last charge row gets no line feed, so the dashed separator is appended
                // straight after it.
                if (i != entity.getOther_amount_ret().getData().size() - 1) {
                    cmd.append(cmd.getLFCRCmd());
                }
            }
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(textSetting, "结算信息"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // Commission and advanced charges are read from the product and charge results even when
        // those sections above were skipped.
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(
                String.format("代卖佣金：%s", NumberUtils.toStringDecimal(entity.getSell_product_ret().getTotal_owner_commission())),
                String.format("垫付费用：%s", NumberUtils.toStringDecimal(entity.getOther_amount_ret().getTotal()))
        )));
        cmd.append(cmd.getTextCmd(textSetting, String.format("结算金额：%s", NumberUtils.toStringDecimal(entity.getTotal_settle_amount()))));
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // Verification status is printed only for settled records. "1" maps to verified, "2" to
        // partly verified, and any other value, null included, to not verified.
        if (!"0".equals(entity.is_settled())) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            cmd.append(cmd.getTextCmd(textSetting, String.format("核销状态：%s",
                    "1".equals(entity.getVerify_status()) ? "已核销"
                            : "2".equals(entity.getVerify_status()) ? "部分核销"
                            : "未核销")));
            cmd.append(cmd.getLFCRCmd());

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // A null note prints as "null", because String.format renders it that way.
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", entity.getNote())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        // Without shop info the contact and address footer is left out, along with its two line
        // feeds.
        if (entity.getShop_info() != null) {
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("联系电话：%s", entity.getShop_info().getTel()),
                    String.format("联系人：%s", entity.getShop_info().getChargeUserName())
            )));
            cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", entity.getShop_info().getAddress())));
            cmd.append(cmd.getLFCRCmd());
            cmd.append(cmd.getLFCRCmd());
        }

        // These blank feeds push the printed content past the cutter before the full cut.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getAllCutCmd());

        // The commands are sent only while the printer is connecting or connected. Writing during
        // Connecting relies on the library's async write. When disconnected, the built receipt is
        // dropped, a toast is shown and the printer settings screen opens, so the user has to
        // print again.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                //未连接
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
