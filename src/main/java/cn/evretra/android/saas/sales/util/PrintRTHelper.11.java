package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsData2;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup;
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds ESC command streams for the RT printer library and sends them to the shared printer:
 * bitmap receipts (one image or several Base64 images) and a text stock-check report. Nothing is
 * sent unless the printer reports Connected or Connecting.
 */
public class PrintRTHelper {
    /**
     * Static, so it is fetched from the application once and then reused by every instance. A
     * printer replaced on SaasSalesApp later is not picked up while this field is non-null.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    public void printSell(Context context, Bitmap bitmap) {
        if (null == rtPrinter) {
            // The context must be an Activity here, or the cast throws ClassCastException. The
            // application reference is kept but this class does not read it again.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(0);
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        BitmapSetting bitmapSetting = new BitmapSetting();
        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
        // paper width in dots depends on the printer type
        int imageWidth = SpUtils.getString("sp_printer_type").equals("B") ? 76 * 8 : 98 * 8;
        // With type "B" the limit is 76 * 8 = 608 dots; any other stored type gives 98 * 8 = 784
        // dots.
        bitmapSetting.setBimtapLimitWidth(imageWidth);
        try {
            // If the bitmap cannot be converted, the exception is only printed. The feeds and cut
            // are still appended and sent, so the paper advances and is cut with no image.
            cmd.append(cmd.getBitmapCmd(bitmapSetting, bitmap));
        } catch (SdkException e) {
            e.printStackTrace();
        }
        // Five feeds before the full cut leave blank paper after the image.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());
        // Only NoConnect gets a message and opens the printer settings screen. Connected and
        // Connecting both send the stream. Any other state falls through and the job is dropped
        // with no message.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints each Base64 image in array order as one job, with a single feed between images. An
     * empty array appends no cut, so only the header and alignment commands are sent.
     */
    public void printSell(Context context, String[] base64Images) {
        if (null == rtPrinter) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(0);
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        BitmapSetting bitmapSetting = new BitmapSetting();
        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
        // paper width in dots depends on the printer type
        int imageWidth = SpUtils.getString("sp_printer_type").equals("B") ? 76 * 8 : 98 * 8;
        bitmapSetting.setBimtapLimitWidth(imageWidth);
        for (int i = 0; i < base64Images.length; i++) {
            // strip the data URI prefix before the first comma
            String base64Data = base64Images[i].substring(base64Images[i].indexOf(",", 1) + 1);
            Bitmap bitmap = Base64Transform.INSTANCE.base64ToBitmap(2, base64Data);
            try {
                // A failed image is skipped but its line feed is still appended, so the remaining
                // images keep their spacing.
                cmd.append(cmd.getBitmapCmd(bitmapSetting, bitmap));
            } catch (SdkException e) {
                e.printStackTrace();
            }
            cmd.append(cmd.getLFCRCmd());
            // The extra feeds and the cut are added only after the last image, so all images come
            // out on one uncut strip.
            if (i == base64Images.length - 1) {
                cmd.append(cmd.getLFCRCmd());
                cmd.append(cmd.getLFCRCmd());
                cmd.append(cmd.getAllCutCmd());
            }
        }
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * The report has a header (company title, print time, user), then the automatic check groups,
     * then the manual groups, then feeds and a cut. getAuto() must not be null, because its size
     * is read without a check.
     */
    public void printInventory2(Context context, CheckGoodsData2 checkGoodsData) throws UnsupportedEncodingException {
        if (null == rtPrinter) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());
        // The charset must be set before any getTextCmd call so the Chinese text is encoded as
        // GBK. Encoding failures surface as the declared UnsupportedEncodingException.
        cmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "\u76d8\u70b9\u6253\u5370\u8868"));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        // Resets the large, bold title style so every later line prints at normal size,
        // left-aligned.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The printed time is the moment the job is built, not when the printer outputs it.
        long time = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cmd.append(cmd.getTextCmd(textSetting, String.format("\u6253\u5370\u65f6\u95f4\uff1a%s", simpleDateFormat.format(new Date(time)))));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("\u76d8\u70b9\u4eba\uff1a%s", SpUtils.getString("sp_user_name"))));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // The auto section, including its trailing feed, is skipped entirely when the list is
        // empty.
        if (checkGoodsData.getAuto().size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            for (int i = 0; i < checkGoodsData.getAuto().size(); i++) {
                CheckGoodsGroup checkGoodsGroup = checkGoodsData.getAuto().get(i);
                cmd.append(cmd.getTextCmd(textSetting, checkGoodsGroup.getTitle()));
                cmd.append(cmd.getLFCRCmd());
                // Column header row for the three-column layout built by PrintUtils.append. Each
                // quantity line below fills only the first column.
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append("\u5f53\u524d\u5e93\u5b58", "\u76d8\u70b9\u5e93\u5b58", "\u76d8\u70b9\u5dee\u989d")));
                for (CheckGoods checkGoods : checkGoodsGroup.getProducts()) {
                    String boardNumber = "";
                    // The board number is appended only when the board setting is on and the value
                    // is non-empty. The two leading spaces keep it apart from the preceding field.
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(checkGoods.getBoardNumber())) {
                        boardNumber = "  " + checkGoods.getBoardNumber();
                    }
                    String hint = "";
                    // Auto groups decide agent goods by isAgent(). Agent goods show the container
                    // number, other goods show the batch number. Fields are tested only for null,
                    // so an empty string still adds its two-space separator.
                    if (checkGoods.isAgent()) {
                        if (null != checkGoods.getContainerNo() && null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getContainerNo() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else if (null != checkGoods.getContainerNo()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getContainerNo() + boardNumber;
                        } else if (null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else {
                            hint = checkGoods.getName() + boardNumber;
                        }
                    } else {
                        if (null != checkGoods.getBatchNumber() && null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getBatchNumber() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else if (null != checkGoods.getBatchNumber()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getBatchNumber() + boardNumber;
                        } else if (null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else {
                            hint = checkGoods.getName() + boardNumber;
                        }
                    }
                    cmd.append(cmd.getTextCmd(textSetting, hint));
                    cmd.append(cmd.getLFCRCmd());
                    // "1": packages only, "2": weight only, "3": multi-unit quantities, otherwise packages and weight
                    switch (checkGoods.isFixed()) {
                        case "1":
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s\u4ef6", checkGoods.getBeforePackage()), "", "")));
                            break;
                        case "2":
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                        case "3":
                            List<ProductMultiUnitItemEntity> unitList = checkGoods.getUnitList();
                            // getUnitList() must not be null for type "3", or the loop throws. An
                            // empty list prints no quantity line for the product.
                            for (ProductMultiUnitItemEntity unitData : unitList) {
                                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(unitData.getBeforeNumber()), unitData.getName()), "", "")));
                            }
                            break;
                        default:
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s\u4ef6", checkGoods.getBeforePackage()), "", "")));
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                    }

                }
            }
            cmd.append(cmd.getLFCRCmd());
        }
        // non-empty manual check groups: agent, self batch, self
        List<CheckGoodsGroup> temp = new ArrayList<>();
        if (checkGoodsData.getManual() != null) {
            if (checkGoodsData.getManual().getAgent() != null && checkGoodsData.getManual().getAgent().getProducts() != null && checkGoodsData.getManual().getAgent().getProducts().size() > 0) {
                CheckGoodsGroup checkGoodsGroup = new CheckGoodsGroup();
                checkGoodsGroup.setTitle(checkGoodsData.getManual().getAgent().getTitle());
                checkGoodsGroup.setProducts(checkGoodsData.getManual().getAgent().getProducts());
                temp.add(checkGoodsGroup);
            }
            if (checkGoodsData.getManual().getSelfBatch() != null && checkGoodsData.getManual().getSelfBatch().getProducts() != null && checkGoodsData.getManual().getSelfBatch().getProducts().size() > 0) {
                CheckGoodsGroup checkGoodsGroup = new CheckGoodsGroup();
                checkGoodsGroup.setTitle(checkGoodsData.getManual().getSelfBatch().getTitle());
                checkGoodsGroup.setProducts(checkGoodsData.getManual().getSelfBatch().getProducts());
                temp.add(checkGoodsGroup);
            }
            if (checkGoodsData.getManual().getSelf() != null && checkGoodsData.getManual().getSelf().getProducts() != null && checkGoodsData.getManual().getSelf().getProducts().size() > 0) {
                CheckGoodsGroup checkGoodsGroup = new CheckGoodsGroup();
                checkGoodsGroup.setTitle(checkGoodsData.getManual().getSelf().getTitle());
                checkGoodsGroup.setProducts(checkGoodsData.getManual().getSelf().getProducts());
                temp.add(checkGoodsGroup);
            }
        }
        // When no manual group has products, the manual heading and section are not printed at
        // all.
        if (temp.size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, "\u624b\u52a8\u76d8\u70b9"));

            for (int i = 0; i < temp.size(); i++) {
                CheckGoodsGroup checkGoodsGroup = temp.get(i);
                cmd.append(cmd.getTextCmd(textSetting, checkGoodsGroup.getTitle()));
                cmd.append(cmd.getLFCRCmd());
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append("\u5f53\u524d\u5e93\u5b58", "\u76d8\u70b9\u5e93\u5b58", "\u76d8\u70b9\u5dee\u989d")));
                for (CheckGoods checkGoods : checkGoodsGroup.getProducts()) {
                    String boardNumber = "";
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(checkGoods.getBoardNumber())) {
                        boardNumber = "  " + checkGoods.getBoardNumber();
                    }
                    String hint = "";
                    // Manual goods decide agent goods by a positive agentSellId, not by isAgent().
                    // A missing or non-numeric id is treated by NumberUtils.toInt, and an id of
                    // zero or less counts as self goods.
                    if (NumberUtils.toInt(checkGoods.getAgentSellId()) > 0) {
                        if (null != checkGoods.getContainerNo() && null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getContainerNo() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else if (null != checkGoods.getContainerNo()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getContainerNo() + boardNumber;
                        } else if (null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else {
                            hint = checkGoods.getName() + boardNumber;
                        }
                    } else {
                        if (null != checkGoods.getBatchNumber() && null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getBatchNumber() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else if (null != checkGoods.getBatchNumber()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getBatchNumber() + boardNumber;
                        } else if (null != checkGoods.getOwnerName()) {
                            hint = checkGoods.getName() + "  " + checkGoods.getOwnerName() + boardNumber;
                        } else {
                            hint = checkGoods.getName() + boardNumber;
                        }
                    }
                    cmd.append(cmd.getTextCmd(textSetting, hint));
                    cmd.append(cmd.getLFCRCmd());
                    // "1": packages only, "2": weight only, "3": multi-unit quantities, otherwise packages and weight
                    switch (checkGoods.isFixed()) {
                        case "1":
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s\u4ef6", checkGoods.getBeforePackage()), "", "")));
                            break;
                        case "2":
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                        case "3":
                            List<ProductMultiUnitItemEntity> unitList = checkGoods.getUnitList();
                            for (ProductMultiUnitItemEntity unitData : unitList) {
                                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(unitData.getBeforeNumber()), unitData.getName()), "", "")));
                            }
                            break;
                        default:
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s\u4ef6", checkGoods.getBeforePackage()), "", "")));
                            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(checkGoods.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                    }

                }
            }
            cmd.append(cmd.getLFCRCmd());

        }

        // Six blank lines are fed before the full cut, one more than the single-image receipt.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }
}
