package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.StringUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.StatisticsDetail;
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
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds the daily business report as one ESC command buffer and sends it to the shared printer.
 * Sections are added only when their print setting is on and their data is present, so the printed
 * layout changes with both.
 */
public class PrintRTHelper {

    /**
     * Static, so the printer handle fetched once is reused by every instance of this helper. It is
     * filled only on the first call and is never refreshed here, so a printer swapped in the app
     * later is not picked up while this field is non-null.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * The context must be an Activity, because it is cast to one to reach the application.
     * StatisticsDetail must carry a shop and open data, since those are dereferenced without null
     * checks. Text is encoded as GBK, so characters outside that charset can throw
     * UnsupportedEncodingException.
     */
    public void printSell2(Context context, StatisticsDetail statisticsDetail) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            // The cast to Activity fails with ClassCastException for a non-Activity context, but
            // only on the first call while rtPrinter is still null.
            application =  (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        //创建EscCmd
        EscFactory escFactory = new EscFactory();
        EscCmd escCmd = escFactory.create();

        // The header command goes first so the printer starts from its default state before the
        // charset and text settings that follow.
        escCmd.append(escCmd.getHeaderCmd());
        // The charset must be set before any getTextCmd call, because each text command is encoded
        // when it is created. Chinese labels built before this line would be encoded wrongly.
        escCmd.setChartsetName("GBK");
        escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));

        // One TextSetting is reused for the whole report. Every section therefore resets align,
        // bold and double size itself instead of relying on what the previous section left.
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Align 1 centres the title. Align 0 is used below for left-aligned rows.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // If the company name was never saved, the title starts with whatever SpUtils returns for
        // a missing key.
        escCmd.append(escCmd.getTextCmd(textSetting,SpUtils.getString("sp_company_name")+"经营日报表"));

        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getLFCRCmd());
        //设置小票左对齐
        textSetting.setAlign(1);
        // Only the second call counts, so the separator and header lines are left-aligned.
        textSetting.setAlign(0);
        //取消倍高倍宽
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // This separator has no line feed after it. It is 48 dashes, which is taken to fill one
        // printed line and wrap the following text onto the next line.
        escCmd.append(escCmd.getTextCmd(textSetting,
                "------------------------------------------------"));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("门店：%s",statisticsDetail.getShop().getName())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("操作人：%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("结账时间：%s",statisticsDetail.getOpenData().getEndDate())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("打印时间：%s",new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(System.currentTimeMillis())))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("营业日期：%s",statisticsDetail.getOpenData().getTdate())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("营业时长：%s",statisticsDetail.getOpenData().getOpenTimeLong())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // Centres the first section title. Each section sets its own align and size again, so the
        // order of sections can change freely.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The per-account rows show only when the list is non-null. The total row right after it
        // reads getInOutTotalTopTotal() without a null check, so that object has to be present
        // whenever this list is.
        if(DailyReportPrintSettingsUtils.Companion.isInOutTotalSet() && statisticsDetail.getInOutTotalTop() != null) {
            escCmd.append(escCmd.getTextCmd(textSetting, "收支汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append4("收入", "支出", "结余", "资金盘点", "资金盘差")));
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getInOutTotalTop()) {
                escCmd.append(escCmd.getTextCmd(textSetting, accountInOut.getAccountName()));
                escCmd.append(escCmd.getLFCRCmd());
                // Check and its difference may be blank for an account. In that case the columns
                // stay empty instead of being formatted as a number.
                String check = "";
                if (StringUtils.isNotBlank(accountInOut.getCheck())) {
                    check = NumberUtils.toString(accountInOut.getCheck(), 0);
                }
                String checkDValue = "";
                if (StringUtils.isNotBlank(accountInOut.getCheckDValue())) {
                    checkDValue = NumberUtils.toString(accountInOut.getCheckDValue(), 0);
                }
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append4(NumberUtils.toString(accountInOut.getInTotal(), 0),
                                NumberUtils.toString(accountInOut.getOutTotal(), 0),
                                NumberUtils.toString(accountInOut.getDValue(), 0),
                                check,
                                checkDValue)));
            }
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, "合计"));
            escCmd.append(escCmd.getLFCRCmd());
            String check = "";
            // Same blank handling as the per-account rows, applied to the totals.
            if (StringUtils.isNotBlank(statisticsDetail.getInOutTotalTopTotal().getCheck())) {
                check = NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getCheck(), 0);
            }
            String checkDValue = "";
            if (StringUtils.isNotBlank(statisticsDetail.getInOutTotalTopTotal().getCheckDValue())) {
                checkDValue = NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getCheckDValue(), 0);
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append4(NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getInTotal(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getOutTotal(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getDValue(), 0),
                            check,
                            checkDValue)));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Both the income and expense tables come from getInOutTotal(). The two total rows read
        // getInOutTotalTotal(), which is not null-checked.
        if(DailyReportPrintSettingsUtils.Companion.isOutCheckSet() && statisticsDetail.getInOutTotal() != null) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "收入统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("账户", "销售收入", "欠款收入", "其它收入")));
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getInOutTotal()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append2(accountInOut.getAccountName(),
                                NumberUtils.toString(accountInOut.getSell(), 0),
                                NumberUtils.toString(accountInOut.getRecome(), 0),
                                NumberUtils.toString(accountInOut.getOther(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("合计",
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getSell(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getRecome(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getOther(), 0))));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "支出统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("账户", "采购支出", "采购付款", "其它支出")));
            // Iterates the same list a second time, picking the purchase and other-expense fields
            // instead of the income fields.
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getInOutTotal()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append2(accountInOut.getAccountName(),
                                NumberUtils.toString(accountInOut.getBuy(), 0),
                                NumberUtils.toString(accountInOut.getBuyPay(), 0),
                                NumberUtils.toString(accountInOut.getOutOther(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("合计",
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getBuy(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getBuyPay(), 0),
                            NumberUtils.toString(statisticsDetail.getInOutTotalTotal().getOutOther(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // This section has no print setting of its own. It shows whenever refund entries exist.
        if(statisticsDetail.getSellReturnOutList() != null && statisticsDetail.getSellReturnOutList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "销售退款统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("账户", "退款金额", "账户", "退款金额")));
            // Two refund entries are printed side by side on each row. With an odd count, the last
            // entry fills the left half and the right half is blank. For example, 5 entries give
            // rows (0,1), (2,3) and (4,blank).
            for (int i = 0; i < statisticsDetail.getSellReturnOutList().size(); i = i + 2) {
                if (i + 1 < statisticsDetail.getSellReturnOutList().size()) {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(statisticsDetail.getSellReturnOutList().get(i).getAccountName(),
                                    statisticsDetail.getSellReturnOutList().get(i).getAmount(),
                                    statisticsDetail.getSellReturnOutList().get(i + 1).getAccountName(),
                                    statisticsDetail.getSellReturnOutList().get(i + 1).getAmount())));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(statisticsDetail.getSellReturnOutList().get(i).getAccountName(),
                                    statisticsDetail.getSellReturnOutList().get(i).getAmount(), "", "")));
                }
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", "", "", NumberUtils.toString(statisticsDetail.getSellReturnOutTotal(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // All three of these must hold: the setting is on, the list is non-null, and the list is
        // non-empty. An empty list prints nothing, not even the header.
        if (DailyReportPrintSettingsUtils.Companion.isOtherInSet() && statisticsDetail.getInComeStatistics() != null && statisticsDetail.getInComeStatistics().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "其它收入统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("收入项", "小计")));
            for (StatisticsDetail.IncomeStatistic incomeStatistic : statisticsDetail.getInComeStatistics()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(incomeStatistic.getPaymentName(), NumberUtils.toString(incomeStatistic.getAmount(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", NumberUtils.toString( statisticsDetail.getInComeTotalSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (DailyReportPrintSettingsUtils.Companion.isOtherOutSet() && statisticsDetail.getOutComeStatistics() != null && statisticsDetail.getOutComeStatistics().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "其它支出统计"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("支出项", "小计")));
            for (StatisticsDetail.OutcomeStatistic outcomeStatistic : statisticsDetail.getOutComeStatistics()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(outcomeStatistic.getPaymentName(), NumberUtils.toString(outcomeStatistic.getAmount(), 0))));
            }

            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", NumberUtils.toString( statisticsDetail.getOutcomeTotalSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The total row leaves the middle two columns blank, so the sum lines up under the amount
        // column.
        if(DailyReportPrintSettingsUtils.Companion.isNewOwedSet() && statisticsDetail.getNewOwedDetailList() != null &&
        statisticsDetail.getNewOwedDetailList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "新增应收账款明细"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("流水号", "单据类型", "客户", "应收")));
            for (StatisticsDetail.NewOwedDetail newOwedDetail : statisticsDetail.getNewOwedDetailList()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append2(newOwedDetail.getTraceNo(), newOwedDetail.getDealTypeName(),
                                newOwedDetail.getCustomName(), NumberUtils.toString(newOwedDetail.getAmount(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append2("合计", "", "", NumberUtils.toString(statisticsDetail.getNewOwedDetailSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (DailyReportPrintSettingsUtils.Companion.isIncomeOwedSet() && statisticsDetail.getIncomeOwedList() != null && statisticsDetail.getIncomeOwedList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "欠款收入明细"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("客户分类", "客户", "优惠", "收入")));
            for (StatisticsDetail.IncomeOwed incomeOwed : statisticsDetail.getIncomeOwedList()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(incomeOwed.getCustomTypeName(),
                                incomeOwed.getDealUserName(),
                                NumberUtils.toString(incomeOwed.getDiscountAmount(), 0),
                                NumberUtils.toString(incomeOwed.getAmount(), 0))));
            }

            textSetting.setAlign(1);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计", "", NumberUtils.toString( statisticsDetail.getIncomeDiscountAmountSum(), 0),
                            NumberUtils.toString( statisticsDetail.getIncomeOwedSum(), 0))));

            escCmd.append(escCmd.getLFCRCmd());
        }
        if(DailyReportPrintSettingsUtils.Companion.isSellProductSet() && statisticsDetail.getProductList() != null && statisticsDetail.getProductList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "商品销售汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append1("名称", "数量", "重量", "均价", "金额")));
            // The product name gets its own line. The figures follow on the next line with the
            // name column left blank.
            for (StatisticsDetail.Product product : statisticsDetail.getProductList()) {
                escCmd.append(escCmd.getTextCmd(textSetting, product.getFullName()));
                escCmd.append(escCmd.getLFCRCmd());
                // A dash marks a figure that does not apply to the product's unit type. For
                // example, a bulk item has no piece count.
                String packageV = "-";
                String weight = "-";
                String price = "-";
                // isFixed() returns the unit type code. The branches are checked in order, fixed
                // multi-unit, then fixed, then bulk, and anything else is treated as mixed,
                // showing both pieces and weight.
                if(TransformUtil.INSTANCE.isFixedMultiUnit(product.isFixed())){
                    packageV = NumberUtils.toStringDecimal(product.getPackageValue());
                    price = NumberUtils.toStringDecimal(product.getPrice());
                }else if(TransformUtil.INSTANCE.isFixed(product.isFixed())) {
                    // For fixed items the package value is printed as it is. It is not reformatted
                    // like the other branches.
                    packageV = product.getPackageValue();
                    // The two branches pass different flags to getPriceWithUnit, so prices come
                    // out per piece (true) or per weight unit (false).
                    price = NumberUtils.toString(UnitUtils.INSTANCE.getPriceWithUnit(true, product.getPrice()), 0);
                }else if(TransformUtil.INSTANCE.isBulk(product.isFixed())){
                    weight = NumberUtils.toStringDecimal(product.getWeightWithUnit());
                    price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getPrice()));
                }else {
                    packageV =  product.getPackageValue();
                    weight = NumberUtils.toStringDecimal(product.getWeightWithUnit());
                    price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getPrice()));
                }
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append1(
                                "",
                                packageV,
                                weight,
                                price,
                                NumberUtils.toString( product.getAmount(), 0))));
            }
            textSetting.setAlign(1);
            textSetting.setAlign(0);

            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append1("合计", NumberUtils.toString(statisticsDetail.getSellProductPackageSum(), 0),
                            NumberUtils.toString(statisticsDetail.getSellProductWeightSumWithUnit(), 2),
                            "",
                            NumberUtils.toString(statisticsDetail.getSellProductSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(DailyReportPrintSettingsUtils.Companion.isStockProductSet() && statisticsDetail.getStockProductList() != null && statisticsDetail.getStockProductList().size() > 0) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "商品出入库汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append5("期初", "入库", "出库", "剩余", "差额")));
            for (StatisticsDetail.ProductStock productStock : statisticsDetail.getStockProductList()) {
                escCmd.append(escCmd.getTextCmd(textSetting, productStock.getFullName()));
                escCmd.append(escCmd.getLFCRCmd());

                // For fixed multi-unit items, each of the five stock columns gives up to three
                // unit-level strings. These are turned into three print rows: row 1 takes element
                // 0 of every column, row 2 takes element 1, and row 3 takes element 2. A missing
                // element becomes a single space.
                if(TransformUtil.INSTANCE.isFixedMultiUnit(productStock.isFixed())){
                    StringBuilder initShow = new StringBuilder();
                    StringBuilder inShow = new StringBuilder();
                    StringBuilder outShow = new StringBuilder();

                    // Only the first three entries are used. Entries past index 2 are dropped.
                    if(productStock.getBeforePackageArrShow().size() > 2){
                        initShow.append(productStock.getBeforePackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getBeforePackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getBeforePackageArrShow().get(2));
                        outShow.append(",");
                    }else if(productStock.getBeforePackageArrShow().size() > 1){
                        initShow.append(productStock.getBeforePackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getBeforePackageArrShow().get(1));
                        inShow.append(",");
                        // A space is used instead of an empty string so the later split keeps this
                        // cell. Java's split drops trailing empty strings, which would leave fewer
                        // than five entries and make init[4] throw.
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getBeforePackageArrShow().size() > 0){
                        initShow.append(productStock.getBeforePackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }

                    if(productStock.getInPackageArrShow().size() > 2){
                        initShow.append(productStock.getInPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getInPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getInPackageArrShow().get(2));
                        outShow.append(",");
                    }else if(productStock.getInPackageArrShow().size() > 1){
                        initShow.append(productStock.getInPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getInPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getInPackageArrShow().size() > 0){
                        initShow.append(productStock.getInPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }

                    if(productStock.getOutPackageArrShow().size() > 2){
                        initShow.append(productStock.getOutPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getOutPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getOutPackageArrShow().get(2));
                        outShow.append(",");
                    }else if(productStock.getOutPackageArrShow().size() > 1){
                        initShow.append(productStock.getOutPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getOutPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getOutPackageArrShow().size() > 0){
                        initShow.append(productStock.getOutPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }

                    if(productStock.getBeforeCheckPackageArrShow().size() > 2){
                        initShow.append(productStock.getBeforeCheckPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getBeforeCheckPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getBeforeCheckPackageArrShow().get(2));
                        outShow.append(",");
                    }else if(productStock.getBeforeCheckPackageArrShow().size() > 1){
                        initShow.append(productStock.getBeforeCheckPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getBeforeCheckPackageArrShow().get(1));
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getBeforeCheckPackageArrShow().size() > 0){
                        initShow.append(productStock.getBeforeCheckPackageArrShow().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }

                    if(productStock.getPackage_d_value_arr_show().size() > 2){
                        initShow.append(productStock.getPackage_d_value_arr_show().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getPackage_d_value_arr_show().get(1));
                        inShow.append(",");
                        outShow.append(productStock.getPackage_d_value_arr_show().get(2));
                        outShow.append(",");
                    }else if(productStock.getPackage_d_value_arr_show().size() > 1){
                        initShow.append(productStock.getPackage_d_value_arr_show().get(0));
                        initShow.append(",");
                        inShow.append(productStock.getPackage_d_value_arr_show().get(1));
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else if(productStock.getPackage_d_value_arr_show().size() > 0){
                        initShow.append(productStock.getPackage_d_value_arr_show().get(0));
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }else {
                        initShow.append(" ");
                        initShow.append(",");
                        inShow.append(" ");
                        inShow.append(",");
                        outShow.append(" ");
                        outShow.append(",");
                    }
                    // Each builder holds five comma-terminated cells, so each split gives exactly
                    // five entries. This holds only if the shown strings themselves contain no
                    // commas. A comma inside a value shifts the cells across columns.
                    String[] init = initShow.toString().split(",");
                    String[] in = inShow.toString().split(",");
                    String[] out = outShow.toString().split(",");
                    escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append5(init[0],init[1],init[2],init[3],init[4])));
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(in[0],in[1],in[2],in[3],in[4])));
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(out[0],out[1],out[2],out[3],out[4])));
                }else if(TransformUtil.INSTANCE.isFixed(productStock.isFixed())){
                    // The difference is shown only when present. It is left blank rather than
                    // printed as zero.
                    String d_value = "";
                    if(StringUtils.isNotBlank(productStock.getPackage_d_value())){
                        d_value = NumberUtils.toStringDecimal(productStock.getPackage_d_value()) + "件";
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(NumberUtils.toString(productStock.getBeforePackage(), 0) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getInPackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getOutPackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getBeforeCheckPackage()) + "件",
                                    d_value)));
                }else if(TransformUtil.INSTANCE.isBulk(productStock.isFixed())){
                    // Bulk items print the display strings the server supplies. Only the
                    // difference is formatted locally, converted to the system weight unit and
                    // followed by that unit.
                    String d_value = "";
                    if(StringUtils.isNotBlank(productStock.getWeight_d_value())){
                        d_value = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getWeight_d_value())) +
                                SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(productStock.getInitShow(),
                                    productStock.getInShow(),
                                    productStock.getOutShow(),
                                    productStock.getBeforeCheckShow(),
                                    d_value)));
                }else {
                    // Mixed items print two rows, pieces then weight. Unlike the other branches,
                    // the difference values here have no blank check, so both are always
                    // formatted.
                    String d_unit = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getWeight_d_value())) +SystemSettingsUtils.INSTANCE.getWeightUnit();
                    String d_value = NumberUtils.toStringDecimal(productStock.getPackage_d_value()) + "件";
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(NumberUtils.toStringDecimal( productStock.getBeforePackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getInPackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getOutPackage()) + "件",
                                    NumberUtils.toStringDecimal(  productStock.getBeforeCheckPackage()) + "件",
                                    d_value)));
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append5(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getInWeight()))+ SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getOutWeight()))+ SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeCheckWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    d_unit)));
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The summary reads getInOutTotalTopTotal() even when the income and expense summary
        // section was skipped, so that object has to be present whenever this setting is on.
        if(DailyReportPrintSettingsUtils.Companion.isBusinessSet()) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, "营业汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("收入合计：", NumberUtils.toString(statisticsDetail.getIncomeAmountTotal(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("支出合计：", NumberUtils.toString(statisticsDetail.getOutcomeAmountTotal(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("结余合计：", NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getDValue(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("资金盘差合计：", NumberUtils.toString(statisticsDetail.getInOutTotalTopTotal().getCheckDValue(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("垫付合计：", NumberUtils.toString(statisticsDetail.getOtherAmount(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("销售金额：", NumberUtils.toString(statisticsDetail.getSellAmount(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("抹零金额：", NumberUtils.toString(statisticsDetail.getFloorAmount(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("销售笔数:", NumberUtils.toString(statisticsDetail.getSellCount(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("客户个数：", NumberUtils.toString(statisticsDetail.getCustomSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("新增应收合计：", NumberUtils.toString(statisticsDetail.getNewOwedSum(), 0))));
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("欠款收入合计:", NumberUtils.toString(statisticsDetail.getIncomeOwedSum(), 0))));
            escCmd.append(escCmd.getLFCRCmd());
            // The deposit lines print only when a deposit has actually been recorded. A blank
            // deposit hides all three lines.
            if (statisticsDetail.getCashDeposit() != null && StringUtils.isNotBlank(statisticsDetail.getCashDeposit().getDeposit())) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append("本期应缴：", NumberUtils.toString(statisticsDetail.getCashDeposit().getAmount(), 0))));
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append("本期实缴:", NumberUtils.toString(statisticsDetail.getCashDeposit().getDeposit(), 0))));
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append("剩余现金：", NumberUtils.toString(statisticsDetail.getCashDeposit().getLeftAmount(), 0))));
            }
        }
        // Four line feeds move the last line past the cutter before the cut. With fewer, the tail
        // of the report would be cut off.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());
        //将指令从APP发送到打印机
        switch (rtPrinter.getConnectState()){
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                // When there is no connection, the report is discarded rather than queued. The
                // user is sent to printer settings and has to print again after reconnecting.
                PrintfSettingActivity.startActivity(context);
                break;
        }
    }
}
