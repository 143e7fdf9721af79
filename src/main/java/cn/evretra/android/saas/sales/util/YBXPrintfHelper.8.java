package cn.evretra.android.saas.sales.util;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.StringUtils;
import cn.evretra.android.saas.sales.entity.StatisticsDetail;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds ESC/POS byte data for printing. The fields hold the command bytes used by the reports.
 */
public class YBXPrintfHelper {
    /**
     * These are shared ESC/POS command arrays built once. They are appended before text to switch
     * size or alignment, and each section resets them before writing.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    /**
     * This is the larger size, used only for the report title.
     */
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();

    /*换行*/
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);


    /**
     * Builds the daily business report, section by section, from the given statistics.
     */
    public static byte[] printfDailyReport(StatisticsDetail orderStatistics) {
        try {
            SpUtils.getList("sp_print_head_set", String.class);

            ByteHelper byteHelper = new ByteHelper();
            // Size and alignment must be appended before the text they apply to; the printer keeps
            // them until changed again.
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name")+"经营日报表"+"\n");

            byteHelper.append(nextLine);
            // This switches back to normal size and left alignment for the header lines after the
            // large centred title.
            byteHelper.append(fontSize, left);

            //门店
            byteHelper.append(String.format("门店：%s",orderStatistics.getShop().getName()));
            byteHelper.append(nextLine);

            //操作人
            byteHelper.append(String.format("操作人：%s",SpUtils.getString("sp_user_name")));
            byteHelper.append(nextLine);

            // 结账时间
            byteHelper.append(String.format("结账时间：%s",orderStatistics.getOpenData().getEndDate()));
            byteHelper.append(nextLine);

            // 打印时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long currentTimeMillis = System.currentTimeMillis();
            byteHelper.append(String.format("打印时间：%s", sdf.format(new Date(currentTimeMillis))));
            byteHelper.append(nextLine);//打印时间

            //营业日期
            byteHelper.append(String.format("营业日期：%s",orderStatistics.getOpenData().getTdate()));
            byteHelper.append(nextLine);

            //营业时长
            byteHelper.append(String.format("营业时长：%s",orderStatistics.getOpenData().getOpenTimeLong()));
            // Two line feeds separate the header block from the first section. Every section ends
            // the same way.
            byteHelper.append(nextLine_2);
            //--------------------------------------------------xxx------------------------------------------------------------------------------

            /**
             * 收支汇总
             */
            if (DailyReportPrintSettingsUtils.Companion.isInOutTotalSet()&&orderStatistics.getInOutTotalTop()!=null) {
                //标题
                byteHelper.append(fontSize, center);
                byteHelper.append("收支汇总");
                byteHelper.append(nextLine);

                // Re-sending the size and alignment before the rule keeps it centred even if a
                // previous append changed them.
                byteHelper.append(fontSize, center);
                // The dashed rule is 48 characters, which sets the width the column layouts are
                // built for.
                byteHelper.append("------------------------------------------------\n");

                // The layout returns to normal left alignment so the tables line up from the left
                // edge.
                byteHelper.append(fontSize, left);//恢复默认
                // The five-column header matches the value rows below. Each account prints its
                // name on its own line first, because the row itself has no name column.
                byteHelper.append(new PrintUtils().append1("收入", "支出", "结余", "资金盘点", "资金盘差"));

                List<StatisticsDetail.AccountInOut> inOutTotalTop = orderStatistics.getInOutTotalTop();
                for (StatisticsDetail.AccountInOut accountInOut : inOutTotalTop) {
                    byteHelper.append(accountInOut.getAccountName());
                    byteHelper.append(nextLine);

                    String values_check = "";
                    String values_checkDValue = "";
                    // A blank check or check-difference is printed as an empty cell rather than
                    // formatted as zero.
                    if(StringUtils.isNotBlank(accountInOut.getCheck())){
                        values_check = NumberUtils.toString(accountInOut.getCheck(),0);
                    }
                    if(StringUtils.isNotBlank(accountInOut.getCheckDValue())){
                        values_checkDValue = NumberUtils.toString(accountInOut.getCheckDValue(),0);
                    }
                    byteHelper.append(new PrintUtils().append1(
                            NumberUtils.toString(accountInOut.getInTotal(),0),
                            NumberUtils.toString(accountInOut.getOutTotal(),0),
                            NumberUtils.toString(accountInOut.getDValue(),0),
                            values_check,values_checkDValue
                    ));
                }
                byteHelper.append("合计");
                byteHelper.append(nextLine);

                String InOutTotalTopTotal_check = "";
                String InOutTotalTopTotal_checkDValue = "";
                if(StringUtils.isNotBlank(orderStatistics.getInOutTotalTopTotal().getCheck())){
                    InOutTotalTopTotal_check = NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getCheck(),0);
                }
                if(StringUtils.isNotBlank(orderStatistics.getInOutTotalTopTotal().getCheckDValue())){
                    InOutTotalTopTotal_checkDValue = NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getCheckDValue(),0);
                }
                byteHelper.append(new PrintUtils().append1(
                        NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getInTotal(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getOutTotal(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getDValue(),0),
                        InOutTotalTopTotal_check,
                        InOutTotalTopTotal_checkDValue
                ));


                byteHelper.append(nextLine_2);

            }

            /**
             * 收支统计
             */
            if (DailyReportPrintSettingsUtils.Companion.isOutCheckSet()&&orderStatistics.getInOutTotal()!=null) {
                byteHelper.append(fontSize, center);
                byteHelper.append("收入统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("账户", "销售收入", "欠款收入", "其它收入"));
                List<StatisticsDetail.AccountInOut> inOutTotal = orderStatistics.getInOutTotal();
                for (StatisticsDetail.AccountInOut accountInOut : inOutTotal) {
                    byteHelper.append(new PrintUtils().append1(
                            accountInOut.getAccountName(),
                            NumberUtils.toString(accountInOut.getSell(),0),
                            NumberUtils.toString(accountInOut.getRecome(),0),
                            NumberUtils.toString(accountInOut.getOther(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getSell(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getRecome(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getOther(),0)
                ));
                byteHelper.append(nextLine_2);


                byteHelper.append(fontSize, center);
                byteHelper.append("支出统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("账户", "采购支出", "采购付款", "其它支出"));

                for (StatisticsDetail.AccountInOut accountInOut : inOutTotal) {
                    byteHelper.append(new PrintUtils().append1(
                            accountInOut.getAccountName(),
                            NumberUtils.toString(accountInOut.getBuy(),0),
                            NumberUtils.toString(accountInOut.getBuyPay(),0),
                            NumberUtils.toString(accountInOut.getOutOther(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getBuy(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getBuyPay(),0),
                        NumberUtils.toString(orderStatistics.getInOutTotalTotal().getOutOther(),0)
                ));


                byteHelper.append(nextLine_2);

            }

            /**
             * 销售退款统计
             */
            if(orderStatistics.getSellReturnOutList()!=null&&orderStatistics.getSellReturnOutList().size()>0){

                byteHelper.append(fontSize, center);
                byteHelper.append("销售退款统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("账户", "退款金额", "账户", "退款金额"));


                // two accounts per line
                for (int i = 0; i < orderStatistics.getSellReturnOutList().size(); i+=2) {
                    // This checks that a partner exists before reading index i+1; the last element
                    // of an odd-sized list has none.
                    if (i+1<orderStatistics.getSellReturnOutList().size()){
                        byteHelper.append(new PrintUtils().append1(
                                orderStatistics.getSellReturnOutList().get(i).getAccountName(),
                                orderStatistics.getSellReturnOutList().get(i).getAmount(),
                                orderStatistics.getSellReturnOutList().get(i+1).getAccountName(),
                                orderStatistics.getSellReturnOutList().get(i+1).getAmount()
                        ));
                    }else {
                        byteHelper.append(new PrintUtils().append1(
                                orderStatistics.getSellReturnOutList().get(i).getAccountName(),
                                orderStatistics.getSellReturnOutList().get(i).getAmount(),
                                "",
                                ""));
                    }
                }
                // The refund total uses the two-column layout, unlike the four-column rows above
                // it.
                byteHelper.append(new PrintUtils().append("合计",NumberUtils.toString(orderStatistics.getSellReturnOutTotal(),0)));


                byteHelper.append(nextLine_2);

            }



            /**
             * 其它收入统计
             */
            if (DailyReportPrintSettingsUtils.Companion.isOtherInSet()&&orderStatistics.getInComeStatistics()!=null&&orderStatistics.getInComeStatistics().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("其它收入统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                // The header uses the two-column append, while the rows use append1 with two
                // values.
                byteHelper.append(new PrintUtils().append("收入项", "小计"));

                List<StatisticsDetail.IncomeStatistic> inComeStatistics = orderStatistics.getInComeStatistics();
                for (StatisticsDetail.IncomeStatistic incomeStatistic : inComeStatistics) {
                    byteHelper.append(new PrintUtils().append1(
                            incomeStatistic.getPaymentName(),
                            NumberUtils.toString(incomeStatistic.getAmount(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append(
                        "合计",
                        NumberUtils.toString(orderStatistics.getInComeTotalSum(),0)
                ));
                byteHelper.append(nextLine_2);
            }
            /**
             * 其它支出统计
             */
            if (DailyReportPrintSettingsUtils.Companion.isOtherOutSet()&&orderStatistics.getOutComeStatistics()!=null&&orderStatistics.getOutComeStatistics().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("其它支出统计");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append("支出项", "小计"));

                List<StatisticsDetail.OutcomeStatistic> outComeStatistics = orderStatistics.getOutComeStatistics();
                for (StatisticsDetail.OutcomeStatistic outcomeStatistic : outComeStatistics) {
                    byteHelper.append(new PrintUtils().append1(
                            outcomeStatistic.getPaymentName(),
                            NumberUtils.toString(outcomeStatistic.getAmount(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append(
                        "合计",
                        NumberUtils.toString(orderStatistics.getOutcomeTotalSum(),0)
                ));
                byteHelper.append(nextLine_2);
            }

            /**
             * 新增应收账款明细
             */
            if (DailyReportPrintSettingsUtils.Companion.isNewOwedSet()&&orderStatistics.getNewOwedDetailList()!=null&&orderStatistics.getNewOwedDetailList().size()>0) {

                byteHelper.append(fontSize, center);
                byteHelper.append("新增应收账款明细");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("流水号", "单据类型", "客户", "应收"));


                List<StatisticsDetail.NewOwedDetail> newOwedDetailList = orderStatistics.getNewOwedDetailList();
                for (StatisticsDetail.NewOwedDetail newOwedDetail : newOwedDetailList) {
                    byteHelper.append(new PrintUtils().append1(
                            newOwedDetail.getTraceNo(),
                            newOwedDetail.getDealTypeName(),
                            newOwedDetail.getCustomName(),
                            NumberUtils.toString(newOwedDetail.getAmount(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append(
                        "合计",
                        NumberUtils.toString(orderStatistics.getNewOwedDetailSum(),0)
                ));
                byteHelper.append(nextLine_2);

            }

            /**
             * 欠款收入明细
             */
            if (DailyReportPrintSettingsUtils.Companion.isIncomeOwedSet()&&orderStatistics.getIncomeOwedList()!=null&&orderStatistics.getIncomeOwedList().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("欠款收入明细");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认

                // The customer column takes getDealUserName, and the total row leaves it blank.
                byteHelper.append(new PrintUtils().append1("客户分类", "客户", "优惠", "收入"));

                List<StatisticsDetail.IncomeOwed> incomeOwedList = orderStatistics.getIncomeOwedList();
                for (StatisticsDetail.IncomeOwed incomeOwed : incomeOwedList) {
                    byteHelper.append(new PrintUtils().append1(
                            incomeOwed.getCustomTypeName(),
                            incomeOwed.getDealUserName(),
                            NumberUtils.toString(incomeOwed.getDiscountAmount(),0),
                            NumberUtils.toString(incomeOwed.getAmount(),0)
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        "",
                        NumberUtils.toString(orderStatistics.getIncomeDiscountAmountSum(),0),
                        NumberUtils.toString(orderStatistics.getIncomeOwedSum(),0)
                ));

                byteHelper.append(nextLine_2);
            }

            /**
             * 商品销售汇总
             */
            if (DailyReportPrintSettingsUtils.Companion.isSellProductSet()&&orderStatistics.getProductList()!=null&&orderStatistics.getProductList().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("商品销售汇总");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认

                byteHelper.append(new PrintUtils().append1("名称", "数量", "重量", "均价", "金额"));

                List<StatisticsDetail.Product> productList = orderStatistics.getProductList();
                for (StatisticsDetail.Product product : productList) {
                    byteHelper.append(product.getFullName());
                    byteHelper.append(nextLine);

                    // columns that do not apply to the product type are printed as "-"
                    String values_packageValue = "-";
                    String values_weight = "-";
                    String values_price = "";

                    // The check order matters. Multi-unit fixed products are tested before plain
                    // fixed ones, then bulk. Anything else falls through to the last branch, which
                    // prints both quantity and weight.
                    if(TransformUtil.INSTANCE.isFixedMultiUnit(product.isFixed())){

                        values_packageValue = NumberUtils.toStringDecimal(product.getPackageValue());
                        values_price = NumberUtils.toStringDecimal(product.getPrice());

                    }else if(TransformUtil.INSTANCE.isFixed(product.isFixed())){

                        // For single-unit fixed products the package value is printed as stored,
                        // while the multi-unit case above passes it through toStringDecimal.
                        values_packageValue = product.getPackageValue();
                        // getPriceWithUnit is called with true here but with false in the bulk and
                        // mixed branches. The flag decides which unit the price is expressed in,
                        // and the result is then rounded to zero decimals.
                        values_price = NumberUtils.toString(UnitUtils.INSTANCE.getPriceWithUnit(true,product.getPrice()),0);

                    }else if(TransformUtil.INSTANCE.isBulk(product.isFixed())){

                        values_weight = product.getWeightWithUnit();
                        values_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false,product.getPrice()));

                    }else {

                        values_packageValue = product.getPackageValue();
                        values_weight = product.getWeightWithUnit();
                        values_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false,product.getPrice()));
                    }

                    // The product name was already printed on its own line, so the first cell is
                    // left empty and the values sit under the header columns.
                    byteHelper.append(new PrintUtils().append1(
                            "",
                            values_packageValue,
                            values_weight,
                            values_price,
                            NumberUtils.toString(product.getAmount(), 0)
                    ));

                }


                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        NumberUtils.toString(orderStatistics.getSellProductPackageSum(),0),
                        NumberUtils.toString(orderStatistics.getSellProductWeightSumWithUnit(),2),
                        "",
                        NumberUtils.toString(orderStatistics.getSellProductSum(),0)
                ));
                byteHelper.append(nextLine_2);
            }

            //商品出入库汇总
            if (DailyReportPrintSettingsUtils.Companion.isStockProductSet()&&orderStatistics.getStockProductList()!=null&&orderStatistics.getStockProductList().size()>0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("商品出入库汇总");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认

                byteHelper.append(new PrintUtils().append1("期初", "入库", "出库", "剩余", "差额"));

                List<StatisticsDetail.ProductStock> stockProductList = orderStatistics.getStockProductList();
                for (StatisticsDetail.ProductStock productStock : stockProductList) {
                    byteHelper.append(productStock.getFullName());
                    byteHelper.append(nextLine);

                    if(TransformUtil.INSTANCE.isFixedMultiUnit(productStock.isFixed())){//多单位定量

                        // one printed row per unit: the n-th entry of each column goes into row n
                        StringBuilder values_beforePackage = new StringBuilder();
                        StringBuilder values_inPackage = new StringBuilder();
                        StringBuilder values_outPackage = new StringBuilder();

                        // Only the first three entries of a list are printed, so at most three
                        // units per product appear. Entries past the third are silently left out.
                        if(productStock.getBeforePackageArrShow().size()>2){

                            values_beforePackage.append(productStock.getBeforePackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getBeforePackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getBeforePackageArrShow().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getBeforePackageArrShow().size()>1){

                            values_beforePackage.append(productStock.getBeforePackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getBeforePackageArrShow().get(1));
                            values_inPackage.append(",");

                            // A single space, not an empty string, marks a missing unit so the
                            // cell survives the later split.
                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else if(productStock.getBeforePackageArrShow().size()>0){

                            values_beforePackage.append(productStock.getBeforePackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }


                        if(productStock.getInPackageArrShow().size()>2){

                            values_beforePackage.append(productStock.getInPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getInPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getInPackageArrShow().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getInPackageArrShow().size()>1){

                            values_beforePackage.append(productStock.getInPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getInPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }else if(productStock.getInPackageArrShow().size()>0){

                            values_beforePackage.append(productStock.getInPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }




                        if(productStock.getOutPackageArrShow().size()>2){

                            values_beforePackage.append(productStock.getOutPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getOutPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getOutPackageArrShow().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getOutPackageArrShow().size()>1){

                            values_beforePackage.append(productStock.getOutPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getOutPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }else if(productStock.getOutPackageArrShow().size()>0){

                            values_beforePackage.append(productStock.getOutPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }



                        if(productStock.getBeforeCheckPackageArrShow().size()>2){

                            values_beforePackage.append(productStock.getBeforeCheckPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getBeforeCheckPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getBeforeCheckPackageArrShow().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getBeforeCheckPackageArrShow().size()>1){

                            values_beforePackage.append(productStock.getBeforeCheckPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getBeforeCheckPackageArrShow().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }else if(productStock.getBeforeCheckPackageArrShow().size()>0){

                            values_beforePackage.append(productStock.getBeforeCheckPackageArrShow().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }




                        if(productStock.getPackage_d_value_arr_show().size()>2){

                            values_beforePackage.append(productStock.getPackage_d_value_arr_show().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getPackage_d_value_arr_show().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(productStock.getPackage_d_value_arr_show().get(2));
                            values_outPackage.append(",");

                        }else if(productStock.getPackage_d_value_arr_show().size()>1){

                            values_beforePackage.append(productStock.getPackage_d_value_arr_show().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(productStock.getPackage_d_value_arr_show().get(1));
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }else if(productStock.getPackage_d_value_arr_show().size()>0){

                            values_beforePackage.append(productStock.getPackage_d_value_arr_show().get(0));
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");


                        }else {

                            values_beforePackage.append(" ");
                            values_beforePackage.append(",");

                            values_inPackage.append(" ");
                            values_inPackage.append(",");

                            values_outPackage.append(" ");
                            values_outPackage.append(",");

                        }


                        // Splitting on "," gives exactly five cells per row only because every
                        // slot above gets a value or a single space before its comma. String.split
                        // drops trailing empty strings, so writing an empty string instead of " "
                        // would shorten the array and make the indexes 0 to 4 below fail. Entry
                        // values must not contain a comma themselves, or the cells shift across
                        // columns.
                        String[] before = values_beforePackage.toString().split(",");
                        String[] in = values_inPackage.toString().split(",");
                        String[] out = values_outPackage.toString().split(",");

                        // Row one pairs the first unit of every column. The five cells line up
                        // under the header 期初, 入库, 出库, 剩余, 差额.
                        byteHelper.append(new PrintUtils().append1(
                                before[0],
                                before[1],
                                before[2],
                                before[3],
                                before[4]
                        ));

                        byteHelper.append(new PrintUtils().append1(
                                in[0],
                                in[1],
                                in[2],
                                in[3],
                                in[4]
                        ));

                        byteHelper.append(new PrintUtils().append1(
                                out[0],
                                out[1],
                                out[2],
                                out[3],
                                out[4]
                        ));




                    }else if(TransformUtil.INSTANCE.isFixed(productStock.isFixed())){//定量商品

                        String values_differenceWeight = "";//差额

                        if(StringUtils.isNotBlank(productStock.getPackage_d_value())){

                            // The difference cell stays empty when the server sends no value,
                            // rather than printing "0件".
                            values_differenceWeight = NumberUtils.toString(productStock.getPackage_d_value(),0)+"件";
                        }
                        byteHelper.append(new PrintUtils().append1(
                                NumberUtils.toString(productStock.getBeforePackage(),0)+"件",
                                NumberUtils.toString(productStock.getInPackage(),0)+"件",
                                NumberUtils.toString(productStock.getOutPackage(),0)+"件",
                                NumberUtils.toString(productStock.getBeforeCheckPackage(),0)+"件",
                                values_differenceWeight
                        ));
                    }else if(TransformUtil.INSTANCE.isBulk(productStock.isFixed())){//计重商品

                        String values_differenceWeight = "";//差额

                        if(StringUtils.isNotBlank(productStock.getWeight_d_value())){

                            // The weight difference is converted to the display unit, keeps its
                            // decimals and gets the configured unit name appended. The other
                            // weight cells in this row are rounded to whole numbers.
                            values_differenceWeight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getWeight_d_value())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }

                        byteHelper.append(new PrintUtils().append1(
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getInWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getOutWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeCheckWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                values_differenceWeight
                        ));
                    }else {//件数与重量各打一行

                        String values_differenceWeight = "";//差额

                        if(StringUtils.isNotBlank(productStock.getWeight_d_value())){

                            values_differenceWeight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getWeight_d_value())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }

                        String values_differencePackage_result = "";//差额
                        if (StringUtils.isNotBlank(productStock.getPackage_d_value())) {
                            // In the mixed case the package difference uses toStringDecimal,
                            // whereas the single-unit fixed case rounds it to zero decimals.
                            values_differencePackage_result = NumberUtils.toStringDecimal(productStock.getPackage_d_value()) + "件";
                        }

                        // Mixed products print two rows: the first row gives piece counts and the
                        // second row gives weights in the same five columns.
                        byteHelper.append(new PrintUtils().append1(
                                NumberUtils.toString(productStock.getBeforePackage(), 0) + "件",
                                NumberUtils.toString(productStock.getInPackage(), 0) + "件",
                                NumberUtils.toString(productStock.getOutPackage(), 0) + "件",
                                NumberUtils.toString(productStock.getBeforeCheckPackage(), 0) + "件",
                                values_differencePackage_result
                        ));

                        byteHelper.append(new PrintUtils().append1(
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getInWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getOutWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(productStock.getBeforeCheckWeight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                values_differenceWeight
                        ));
                    }




                }
                byteHelper.append(nextLine_2);


            }/**商品出入库汇总 if end*/


            /**
             * 胶筐汇总
             */
            if (DailyReportPrintSettingsUtils.Companion.isMetarialSet()&&orderStatistics.getMetarialStatistics()!=null&&(orderStatistics.getMetarialStatistics().size()>0)) {
                // The box name is the first cell, so the header leaves that column title empty.
                byteHelper.append(fontSize, center);
                byteHelper.append("胶筐汇总");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认
                byteHelper.append(new PrintUtils().append1("", "押筐个数", "押金收入", "退筐个数", "退筐支出"));


                List<StatisticsDetail.Box> metarialStatistics = orderStatistics.getMetarialStatistics();
                for (StatisticsDetail.Box bbox : metarialStatistics) {
                    byteHelper.append(new PrintUtils().append1(
                            bbox.getName(),
                            bbox.getDeposit(),
                            bbox.getDepositAmount(),
                            bbox.getReturnValue(),
                            bbox.getReturnAmount()
                    ));
                }

                //合计
                byteHelper.append(new PrintUtils().append1(
                        "合计",
                        orderStatistics.getMetarialTotal().getDepositSum(),
                        orderStatistics.getMetarialTotal().getDepositAmountSum(),
                        orderStatistics.getMetarialTotal().getReturnSum(),
                        NumberUtils.toString(orderStatistics.getMetarialTotal().getReturnAmountSum(),0)
                ));

                byteHelper.append(nextLine_2);
            }

            /**
             * 营业汇总
             */
            if (DailyReportPrintSettingsUtils.Companion.isBusinessSet()) {
                byteHelper.append(fontSize, center);
                byteHelper.append("营业汇总");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");

                byteHelper.append(fontSize, left);//恢复默认


                byteHelper.append(new PrintUtils().append(
                        "收入合计：", NumberUtils.toString(orderStatistics.getIncomeAmountTotal(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "支出合计：", NumberUtils.toString(orderStatistics.getOutcomeAmountTotal(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "结余合计：", NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getDValue(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "资金盘差合计：", NumberUtils.toString(orderStatistics.getInOutTotalTopTotal().getCheckDValue(),0)
                ));

                byteHelper.append(new PrintUtils().append(
                        "垫付合计：", NumberUtils.toString(orderStatistics.getOtherAmount(),0)
                ));
                byteHelper.append(nextLine);


                byteHelper.append(new PrintUtils().append(
                        "销售金额：", NumberUtils.toString(orderStatistics.getSellAmount(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "抹零金额：", NumberUtils.toString(orderStatistics.getFloorAmount(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "销售笔数:", NumberUtils.toString(orderStatistics.getSellCount(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "客户个数：", NumberUtils.toString(orderStatistics.getCustomSum(),0)
                ));
                byteHelper.append(nextLine);


                byteHelper.append(new PrintUtils().append(
                        "新增应收合计：", NumberUtils.toString(orderStatistics.getNewOwedSum(),0)
                ));

                byteHelper.append(new PrintUtils().append(
                        "欠款收入合计:", NumberUtils.toString(orderStatistics.getIncomeOwedSum(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "押筐收入合计：", NumberUtils.toString(orderStatistics.getMetarialTotal().getDepositAmountSum(),0)
                ));
                byteHelper.append(new PrintUtils().append(
                        "退筐支出合计:", NumberUtils.toString(orderStatistics.getMetarialTotal().getReturnAmountSum(),0)
                ));
                byteHelper.append(nextLine);

                // The payment lines print only when a cash deposit exists and its deposit value is
                // not blank.
                if (orderStatistics.getCashDeposit()!=null&& StringUtils.isNotBlank(orderStatistics.getCashDeposit().getDeposit())){
                    byteHelper.append(new PrintUtils().append(
                            "本期应缴：", NumberUtils.toString(orderStatistics.getCashDeposit().getAmount(),0)
                    ));
                    byteHelper.append(new PrintUtils().append(
                            "本期实缴:", NumberUtils.toString(orderStatistics.getCashDeposit().getDeposit(),0)
                    ));
                    byteHelper.append(new PrintUtils().append(
                            "剩余现金：", NumberUtils.toString(orderStatistics.getCashDeposit().getLeftAmount(),0)
                    ));

                }
            }

            //--------------------------------------------------xxx------------------------------------------------------------------------------
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine);

            // All appended commands and text are returned in the order they were appended.
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the trace is logged and null is returned, so callers must
            // check for null before sending data to the printer.
            e.printStackTrace();
            return null;
        }
    }}
