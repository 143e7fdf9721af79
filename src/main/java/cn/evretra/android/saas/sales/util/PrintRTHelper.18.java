package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.LoanAccountEntity;
import cn.evretra.android.saas.sales.entity.LoanDetailEntity;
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

public class PrintRTHelper {
    private static UniversalPrinter rtPrinter = null;
    private SaasSalesApp application;

    
    /**
     * 打印借款单
     */
    public void printLoan(Context context, LoanDetailEntity data) throws UnsupportedEncodingException {
        // The printer is cached in a static field on first use and shared by all instances; later
        // calls never re-read it from the app, so a printer replaced in the app after the first
        // print is not picked up here.
        if (rtPrinter == null) {
            // Requires the context to be an Activity, otherwise this cast throws.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();

        escCmd.append(escCmd.getHeaderCmd());

        // The charset must be set before any text command so the Chinese labels are encoded as
        // GBK; text appended earlier would use the previous encoding.
        escCmd.setChartsetName("GBK");
        escCmd.append(escCmd.getCommonSettingCmd(new CommonSetting()));

        // align: 1 = center, 0 = left
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s借款单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());


        // Header styling stays on the shared TextSetting, so bold and double size must be reset
        // before the detail rows or they would print large.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("借款对象：%s", data.getDealUserTypeName()), String.format("借款人：%s", data.getDealUserName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("经办人：%s", data.getBorrowUserName()), String.format("门店：%s", data.getShopName()))));
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", data.getTdate()), String.format("订单号：%s", data.getOrderNo()))));


        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        // The account table, its divider and the total are printed only when there is at least one
        // account; with none, the receipt goes straight from the header divider to the remark.
        if (!data.getAccounts().isEmpty() && data.getAccounts().size() > 0) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("结算账户", "金额")));

            for (LoanAccountEntity loanAccountEntity : data.getAccounts()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(loanAccountEntity.getAccountName(), NumberUtils.toStringDecimal(loanAccountEntity.getAmount()))));
            }

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());


            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toStringDecimal(data.getTotalAmount()))));

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // Styling is reset again so the remark prints in normal size even if earlier settings
        // change.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", data.getRemark())));

        // Seven blank lines feed the paper past the cutter so the full cut does not slice through
        // the remark.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());


        // The whole receipt is built before the connection state is checked, so when disconnected
        // the built commands are dropped and the user is sent to the printer settings screen
        // instead; nothing is queued for later.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
            // While still connecting, the data is written anyway.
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
