package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.evretra.android.common.util.JsonUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.evretra.android.saas.sales.entity.BuyOrderDetail;
import cn.evretra.android.saas.sales.entity.BuyPrintSetting;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity;
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity;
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

/**
 * Builds one ESC/POS purchase-order receipt from an order detail and the user's print settings,
 * then sends it to the shared RT printer. Each section is gated by a settings flag equal to the
 * string "1"; any other value, including null, leaves the section out or prints "-" in its place.
 */
public class PrintRTHelper {

    /**
     * Static, so the printer handle is fetched once and shared by every instance of this helper.
     */
    private static UniversalPrinter rtPrinter;

    private SaasSalesApp application;

    /**
     * The context must be an Activity the first time, because the application is read through a
     * cast to Activity. A null order setting, product setting or other setting in printSetting
     * throws before anything is sent.
     */
    public void printBuy(Context mContext, BuyOrderDetail detail, BuyPrintSetting
            printSetting) throws UnsupportedEncodingException {
        // Only the first call resolves the printer; later calls reuse the cached handle even if
        // the app would now return a different one.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) mContext).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils mPrintUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        //初始化打印机
        escCmd.append(escCmd.getHeaderCmd());
        //设置打印中文
        escCmd.setChartsetName("GBK");
        //通用打印设置
        escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));
        //打印标题
        TextSetting titleSetting = new TextSetting();
        titleSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        titleSetting.setAlign(1);
        titleSetting.setBold(SettingEnum.Enable);
        titleSetting.setDoubleHeight(SettingEnum.Enable);
        titleSetting.setDoubleWidth(SettingEnum.Enable);
        // The head setting is read and parsed, but the result is discarded and the title is always
        // the company name plus the fixed suffix.
        String json = SpUtils.getSharedPreferences().getString("sp_print_head_set", "");
        JsonUtils.parseList(json, String.class);
        escCmd.append(escCmd.getTextCmd(titleSetting, SpUtils.getString("sp_company_name") + "采购单"));
        escCmd.append(escCmd.getLFCRCmd());

        //恢复左对齐、普通字号
        titleSetting.setAlign(0);
        titleSetting.setBold(SettingEnum.NoSetting);
        titleSetting.setDoubleHeight(SettingEnum.Disable);
        titleSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> titleList = new ArrayList<>();
        BuyPrintSetting.OrderSet orderSet = printSetting.getOrderSet();
        if ("1".equals(orderSet.getOrderNoSet())) {
            titleList.add(String.format("单号：%s", detail.getOrderNo()));
        }
        if ("1".equals(orderSet.getBatchSet()) && null != detail.getBatchNumber()
                && !"".equals(detail.getBatchNumber())) {
            titleList.add(String.format("批次号：%s", detail.getBatchNumber()));
        }
        if ("1".equals(orderSet.getSupplierSet())) {
            titleList.add(String.format("供应商：%s", detail.getSupplierName()));
        }

        if ("1".equals(orderSet.getShopSet())) {
            titleList.add(String.format("门店：%s", detail.getShopName()));
        }
        if ("1".equals(orderSet.getBuyerSet())) {
            titleList.add(String.format("采购员：%s", detail.getBuyUserName()));
        }
        if ("1".equals(orderSet.getTdateSet())) {
            titleList.add(String.format("日期：%s", detail.getTdate()));
        }

        // Header fields are printed two per line. The index skips the partner that was merged, so
        // five fields give lines (1,2), (3,4) and then (5) alone.
        for (int i = 0; i < titleList.size(); i++) {
            if (i + 1 < titleList.size()) {
                String item = titleList.get(i);
                item = mPrintUtils.append(item, titleList.get(i + 1));
                escCmd.append(escCmd.getTextCmd(titleSetting, item));
                i = i + 1;
            } else {
                // The single-argument append is used for an odd last field, so it has no partner
                // on its line.
                escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(titleList.get
                        (i))));
            }

        }

        titleSetting.setAlign(1);

        escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        titleSetting.setAlign(0);

        escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append1("数量", "重量", "单价",
                "佣金", "小计")));

        // The plain product list comes first and board products follow in board order, so the item
        // numbers in brackets count across both groups.
        List<GoodsItem> boardList = new ArrayList<>();
        boardList.clear();
        if (detail.getProducts() != null) {
            boardList.addAll(detail.getProducts());
        }
        // The board flag is compared to "1", so any other value skips the board groups entirely.
        // The inner loop does not check for a null product list on a board.
        if ("1".equals(detail.isOpenBoard()) && detail.getBoardList() != null) {
            for (AgentPlateNumberEntity entity : detail.getBoardList()) {
                for (GoodsItem item : entity.getProduct()) {
                    // This writes the board number onto the shared GoodsItem objects, so the
                    // change is visible outside this method.
                    item.setBoardNumber(entity.getBoardNumber());
                    boardList.add(item);
                }
            }
        }

        //订单明细
        BuyPrintSetting.ProductSet productSet = printSetting.getProductSet();

        for (int i = 0; i < boardList.size(); i++) {
            GoodsItem goodsItem = boardList.get(i);
            String oneTitle = "";
            // The board label also depends on the global system setting, so board items print
            // without it when that setting is off.
            if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoardNumber
                    ())) {
                oneTitle = "板号: " + goodsItem.getBoardNumber();
            }

            escCmd.append(escCmd.getTextCmd(titleSetting, "(" + (i + 1) + ")" + (goodsItem
                    .getName() + "  ") + oneTitle));
            escCmd.append(escCmd.getLFCRCmd());
            // 新增溯源码

            if (!TextUtils.isEmpty(goodsItem.getSourceCode())) {
                escCmd.append(escCmd.getTextCmd(titleSetting, String.format("溯源码：%s", goodsItem
                        .getSourceCode())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String number = "";
            String weight = "";
            String unitPrice = "";
            String commission = "";
            String subtotal = "";

            // Items sold by weight show the net weight and the per-unit weight price. Fixed items
            // and fixed multi-unit items show the plain price and "-" for weight.
            if (!goodsItem.isFix() && !TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                weight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit());
                unitPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit
                        (false, goodsItem.getPrice()));//重量
            } else {

                unitPrice = NumberUtils.toStringDecimal(goodsItem.getPrice());//数量
                weight = "-";

            }
            // Bulk items have no package count. The other two branches are currently the same.
            if (TransformUtil.INSTANCE.isBulk(goodsItem.isFixed())) {
                number = "-";
            } else if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                number = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            } else {
                number = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            }
            // If commission is included, the stored total is printed as is. Otherwise commission
            // is taken out of it, so a total of 100 with commission 5 prints 95 with commission 0.
            if ("1".equals(goodsItem.isCommission())) {
                commission = "" + goodsItem.getTotalBuyCommission();
                subtotal = NumberUtils.toStringDecimal(goodsItem.getTotalBuyAmount());
            } else {
                subtotal=NumberUtils.toStringDecimal(NumberUtils.toDouble
                        (goodsItem.getTotalBuyAmount()) - NumberUtils.toDouble(goodsItem
                        .getTotalBuyCommission()));
                commission = 0 + "";
            }

            // Each column that is switched off still prints "-", so the five columns stay lined up
            // with the header.
            String printItem = "";
            if ("1".equals(productSet.getPackageSet())) {
                printItem = number;
            } else {
                printItem = "-";
            }
            String printWeight = "";
            if ("1".equals(productSet.getWeightSet())) {
                printWeight = weight;
            } else {
                printWeight = "-";
            }

            String printPrice = "";
            if ("1".equals(productSet.getPriceSet())) {
                printPrice = unitPrice;
            } else {
                printPrice = "-";
            }
            String printCom = "";
            if ("1".equals(productSet.getCommissionSet())) {
                printCom = commission;
            } else {
                printCom = "-";
            }
            String printSub = "";
            if ("1".equals(productSet.getProductTotalAmountSet())) {
                printSub = subtotal;
            } else {
                printSub = "-";
            }

            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append1(printItem,
                    printWeight, printPrice, printCom, printSub)));
        }

        titleSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(titleSetting, "合计"));
        escCmd.append(escCmd.getLFCRCmd());
        // The price and commission cells are left blank because the totals row only has package,
        // weight and amount.
        if ("1".equals(productSet.getAllProductTotalAmountSet())) {
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append1
                    (NumberUtils.toStringDecimal(detail.getTotalPackage()), //小包
                            NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit
                                    (detail.getTotalNetWeight())), // 总重
                            "", //单价
                            "", //佣金
                            NumberUtils.toStringDecimal(detail.getBuyAmount())  //成交金额
                    )));
        } else {
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append1
                    ("-", "-", "", "", "-")));
        }

        BuyPrintSetting.OtherSet otherSet = printSetting.getOtherSet();

        // 采购欠物明细，只打印数量大于0的胶筐
        if (detail.getMetarials() != null && detail.getMetarials().size() > 0 && "1".equals
                (otherSet.getMaterialSet())) {
            titleSetting.setAlign(1);

            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("胶筐", "数量", "单价",
                    "小计")));
            for (PlasticBox item : detail.getMetarials()) {
                // Items given out and items not returned are listed in two separate passes. Return
                // rows get a leading "-", so returning 3 at a deposit of 10 prints -3 and -30.0
                // under quantity and subtotal.
                if (NumberUtils.toDouble(item.getBasketCount()) > 0) {
                    escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(item
                                    .getName(),  //胶筐
                            NumberUtils.toStringDecimal(item.getBasketCount())  //数量
                            , NumberUtils.toStringDecimal(item.getDeposit())  //单价
                            , NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString
                                    (item.getBasketCount()), NumberUtils.toString(item
                                    .getDeposit())))  //小计
                    )));


                }
            }
            for (PlasticBox item : detail.getMetarials()) {
                if (NumberUtils.toDouble(item.getReturnCount()) > 0) {
                    escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(item.getName
                                    (),  //胶筐
                            "-" + NumberUtils.toStringDecimal(item.getReturnCount())   //不退数量
                            , NumberUtils.toStringDecimal(item.getDeposit())   //单价
                            , "-" + NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils
                                    .toString(item.getReturnCount()), NumberUtils.toString(item
                                    .getDeposit())))  //小计
                    )));

                }
            }
            // Only the second call takes effect, so the totals row is left aligned.
            titleSetting.setAlign(1);
            titleSetting.setAlign(0);
            // The total count is printed as stored, with no decimal formatting, unlike the other
            // cells.
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("合计",
                    detail.getTotalMetarialCount()   //不退数量和
                    , ""   //单价

                    , NumberUtils.toStringDecimal(detail.getDepositAmount())  //小计
            )));

        }

        // 采购垫付费用
        if (detail.getBuyOthers() != null && detail.getBuyOthers().size() > 0 &&
                "1".equals(otherSet.getBuyOtherAmountSet())) {
            titleSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("采购垫付费用",
                    "小计")));

            for (PurchaseExtraChargeEntity item : detail.getBuyOthers()) {
                escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(item
                                .getPaymentTypeName() //费用名称
                        , NumberUtils.toStringDecimal(item.getAmount())  //金额
                )));

            }
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("合计" //费用名称
                    , NumberUtils.toStringDecimal(detail.getBuyOtherAmount()) //金额
            )));

        }
        if (detail.getOtherAmount() != null && detail.getOtherAmount().size() > 0 &&
                "1".equals(otherSet.getOtherAmountSet())) {
            titleSetting.setAlign(1);

            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("采购费用",
                    "小计")));

            for (PurchaseChargeEntity item : detail.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append(item
                                .getPaymentTypeName() //费用名称
                        , NumberUtils.toStringDecimal(item.getAmount())  //金额
                )));

            }
            escCmd.append(escCmd.getTextCmd(titleSetting, mPrintUtils.append("合计" //费用名称
                    , NumberUtils.toStringDecimal(detail.getOther_amount()) //金额
            )));

        }

        //显示赊账信息
        String payType = "";
        // An owed amount equal to the order total counts as full credit, which also covers a zero
        // total with zero owed. Any positive owed amount below that counts as part credit.
        if (NumberUtils.toDouble(detail.getOwedAmount()) == NumberUtils.toDouble(detail
                .getTotalAmount())) {
            payType = "赊账";
        } else if (NumberUtils.toDouble(detail.getOwedAmount()) > 0) {
            // The owed amount is rounded by a different number helper than the one used for the
            // other cells.
            payType = detail.getAccountName() + "," + String.format("部分赊账(%s)", NumberUtil
                    .numberDeal2(detail.getOwedAmount()));
        } else {
            payType = detail.getAccountName();
        }
        // A closing separator line is added only if the payment line or the note line was printed,
        // so no empty block appears between two rules.
        boolean isPrintNote = false;
        titleSetting.setDoubleHeight(SettingEnum.Disable);
        titleSetting.setDoubleWidth(SettingEnum.Disable);
        titleSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        if ("1".equals(otherSet.getTotalAmountSet())) {
            // The total is printed large and right aligned. Size and align are reset straight
            // after, so later lines go back to normal size.
            titleSetting.setDoubleHeight(SettingEnum.Enable);
            titleSetting.setDoubleWidth(SettingEnum.Enable);
            titleSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(titleSetting, String.format("本单总金额: %s 元",
                    NumberUtils.toStringDecimal(detail.getTotalAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
            titleSetting.setDoubleHeight(SettingEnum.Disable);
            titleSetting.setDoubleWidth(SettingEnum.Disable);
            titleSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if ("1".equals(otherSet.getPayTypeSet())) {
            isPrintNote = true;
            titleSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(titleSetting, String.format("付款方式: %s",
                    payType)));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if ("1".equals(otherSet.getNoteSet())) {
            isPrintNote = true;
            titleSetting.setAlign(0);
            // A null note may be printed as the text "null" by String.format.
            escCmd.append(escCmd.getTextCmd(titleSetting, String.format("备注: %s",
                    detail.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (isPrintNote) {
            titleSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(titleSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }

        titleSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(titleSetting, String.format("联系电话: %s",
                detail.getShopTel()) + String.format("  联系人: %s", detail.getShopChargeUserName()
        )));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(titleSetting, String.format("地址: %s",
                detail.getShopAddress())));
        escCmd.append(escCmd.getLFCRCmd());

        // The foot setting is read and then ignored, so no footer text is printed.
        SpUtils.getSharedPreferences().getString("sp_print_foot_set", "");

        // The blank lines feed the paper past the cutter before the cut command, so the last
        // printed lines are not cut off.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // Nothing is sent while disconnected; the user is sent to printer settings instead and
        // this print job is dropped. While connecting, the data is still handed to the async
        // writer, so delivery is left to the printer library. Other states send nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(mContext);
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
