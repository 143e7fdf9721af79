package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.AllotOrderDetail;
import cn.evretra.android.saas.sales.entity.AllotOrderGoods;
import cn.evretra.android.saas.sales.entity.AllotPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsData;
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrintRTHelper {

    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * 打印调拨单
     */
    public void printAllocation(Context context, AllotOrderDetail model) throws UnsupportedEncodingException {
        // The printer is looked up once and kept in a static field, so later calls on any instance
        // reuse it. On that first call the context must be an Activity, or the cast throws.
        if (rtPrinter == null) {
            // The application field is only assigned here and is never read in this class.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        AllotPrintSettingEntity settings = AllotPrintSettingsUtils.Companion.getAllotPrintSettings();

        PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();

        // The header command must come first so the printer starts this job from its default
        // state.
        escCmd.append(escCmd.getHeaderCmd());//初始化打印机
        // The charset is set before any text command is built so the Chinese labels and names are
        // encoded as GBK.
        escCmd.setChartsetName("GBK");
        //设置通用打印参数
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        //内容主体

        TextSetting textSetting = new TextSetting();

        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Alignment follows the ESC/POS values used throughout: 0 left, 1 center, 2 right.
        textSetting.setAlign(1);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // A blank configured title falls back to the stored company name followed by the fixed
        // suffix.
        if (TextUtils.isEmpty(settings.getTitleSet())) {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "调拨单"));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, settings.getTitleSet()));
        }
        escCmd.append(escCmd.getLFCRCmd());

        // The title style is reset before the header fields so they print in normal size.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> tempList = new ArrayList<>();

        // Each header field prints only when its setting is exactly "1". Any other value,
        // including null, hides it.
        if ("1".equals(settings.getInWarehouseSet())) {
            tempList.add(String.format("调入仓：%s", model.getInWarehouseName()));
        }
        if ("1".equals(settings.getOutWarehouseSet())) {
            tempList.add(String.format("调出仓：%s", model.getOutWarehouseName()));
        }
        if ("1".equals(settings.getCreateUserSet())) {
            tempList.add(String.format("制单人：%s", model.getCreateUserName()));
        }
        if ("1".equals(settings.getPrintTimeSet())) {
            tempList.add(String.format("打印时间：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        }
        if ("1".equals(settings.getTdateSet())) {
            tempList.add(String.format("业务日期：%s", model.getTdate()));
        }
        if ("1".equals(settings.getOrderNoSet())) {
            tempList.add(String.format("单号：%s", model.getOrderNo()));
        }

        // Entries print two per line, and an odd last entry gets a line to itself. For example,
        // five entries print as (0,1), (2,3), (4). With no entries, nothing prints here.
        if (null != tempList && tempList.size() >= 2) {
            for (int i = 0; i < tempList.size(); i++) {
                if ((i + 1) < tempList.size()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                            tempList.get(i),
                            tempList.get(i + 1))));
                    // This extra step skips the partner entry that was just printed, so the loop
                    // moves two entries at a time.
                    i = i + 1;
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                            tempList.get(i))));
                }
            }
        } else if (null != tempList && tempList.size() == 1) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                    tempList.get(0))));
        }

        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());


        // This sums only the weight of bulk items and of items that fall through to the last
        // branch below. Fixed and multi-unit items add nothing to it.
        double weight = 0;
        if (model.getProducts() != null && model.getProducts().size() > 0) {
            for (AllotOrderGoods item : model.getProducts()) {
                // Each product resets to double size for its name, because the previous product
                // left the style at normal size and right alignment.
                textSetting.setAlign(0);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                escCmd.append(escCmd.getTextCmd(textSetting, item.getName()));
                escCmd.append(escCmd.getLFCRCmd());

                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                // The board suffix is added only when boards are enabled and this item has a board
                // number. It is appended to whichever detail line follows.
                String str = "";
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoardNumber())) {
                    str = "  板号: " + item.getBoardNumber();
                }
                // An item with a positive agent-sell id shows its container number. Any other item
                // shows its batch number. Either way the owner name follows when present. If only
                // the board suffix is set, it prints alone, and if nothing is set, no line prints.
                if (NumberUtils.toInt(item.getAgentSellId()) > 0) {
                    if (!TextUtils.isEmpty(item.getContainerNo()) && !TextUtils.isEmpty(item.getOwnerName())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getContainerNo() + "  " + item.getOwnerName() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (!TextUtils.isEmpty(item.getContainerNo())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getContainerNo() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (!TextUtils.isEmpty(item.getOwnerName())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getOwnerName() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else {
                        if (!TextUtils.isEmpty(str)) {
                            escCmd.append(escCmd.getTextCmd(textSetting, str));
                            escCmd.append(escCmd.getLFCRCmd());
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(item.getBatchNumber()) && !TextUtils.isEmpty(item.getOwnerName())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getBatchNumber() + "  " + item.getOwnerName() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (!TextUtils.isEmpty(item.getBatchNumber())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getBatchNumber() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (!TextUtils.isEmpty(item.getOwnerName())) {
                        escCmd.append(escCmd.getTextCmd(textSetting, item.getOwnerName() + str));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else {
                        if (!TextUtils.isEmpty(str)) {
                            escCmd.append(escCmd.getTextCmd(textSetting, str));
                            escCmd.append(escCmd.getLFCRCmd());
                        }
                    }
                }

                // A dash marks a quantity or weight that does not apply to this item's type.
                String packageText = "-", weightText = "-";
                // Multi-unit is checked before plain fixed, so a value that matches both tests
                // uses its own unit name rather than "件".
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    double num = NumberUtils.toDouble(item.getPackageValue());
                    packageText = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    int pkValue = NumberUtils.toInt(item.getPackageValue());
                    packageText = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    // The converted weight is parsed back to a double for the running total and
                    // formatted separately for display. Both come from the same conversion.
                    weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                    weightText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else {
                    int pkValue = NumberUtils.toInt(item.getPackageValue());
                    weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                    packageText = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                    weightText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                String costPriceText = "", priceText = "";
                // The header list is reused for each product's fields, so it must be cleared
                // before each product.
                tempList.clear();

                if ("1".equals(settings.getPackageSet())) {
                    tempList.add(String.format("数量：%s", packageText));
                }
                if ("1".equals(settings.getWeightSet())) {
                    tempList.add(String.format("重量：%s", weightText));
                }
                // Here plain fixed is checked first, unlike the quantity branch above. Types that
                // match none of these branches print an empty price after the label.
                if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    costPriceText = NumberUtils.toStringDecimal(item.getCostPrice()) + "元/件";
                    priceText = NumberUtils.toStringDecimal(item.getPrice()) + "元/件";
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(item.getIfFixed())) {
                    // Bulk and calibration prices go through the unit conversion so the per-unit
                    // price matches the configured weight unit.
                    costPriceText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getCostPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    priceText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    costPriceText = NumberUtils.toStringDecimal(item.getCostPrice()) + "元/" + item.getUnitName();
                    priceText = NumberUtils.toStringDecimal(item.getPrice()) + "元/" + item.getUnitName();
                }
                if ("1".equals(settings.getCostPriceSet())) {
                    tempList.add(String.format("调拨前单价：%s", costPriceText));
                }
                if ("1".equals(settings.getPriceSet())) {
                    tempList.add(String.format("调拨后单价：%s", priceText));
                }

                if (null != tempList && tempList.size() >= 2) {
                    for (int i = 0; i < tempList.size(); i++) {
                        if ((i + 1) < tempList.size()) {
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    tempList.get(i),
                                    tempList.get(i + 1))));
                            i = i + 1;
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    tempList.get(i))));
                        }
                    }
                } else if (null != tempList && tempList.size() == 1) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                            tempList.get(0))));
                }
                // The cost line is right-aligned. The alignment is reset at the top of the next
                // product.
                textSetting.setAlign(2);
                // The per-item cost always prints, whatever the settings say.
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("调拨成本：%s", (NumberUtils.toStringDecimal(item.getTotalAmount())))));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        if ("1".equals(settings.getTotalSet())) {
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            // The piece count comes from the order total, while the weight is the sum built in the
            // loop. The two can cover different sets of items.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("合计   %s件%s%s", NumberUtils.toStringDecimal(model.getTotalPackage()), NumberUtils.toStringDecimal(weight), SystemSettingsUtils.INSTANCE.getWeightUnit())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if ("1".equals(settings.getNoteSet())) {
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注：%s", model.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(1);
        // The blank lines feed paper before the full cut so the last printed line is not cut off.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getAllCutCmd());


        // Data is sent while the printer is connected and also while it is still connecting. When
        // it is not connected, the user sees a message and goes to the printer settings screen.
        // Any other state sends nothing, and the job is dropped.
        switch (rtPrinter.getConnectState()) {
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
        }
    }


    /**
     * 打印盘点打印表Rt
     */
    public void printInventory(Context context, CheckGoodsData model, int position) throws UnsupportedEncodingException {
        // The lookup is the same as in printAllocation. The first caller must pass an Activity.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();

        escCmd.append(escCmd.getHeaderCmd());//初始化打印机
        escCmd.setChartsetName("GBK");
        //设置通用打印参数
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        //内容主体

        TextSetting textSetting = new TextSetting();

        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "盘点打印表"));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The time is read once, so the printed time is when the job was built, not when it was
        // sent.
        long time = System.currentTimeMillis();
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("打印时间：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)))));
        escCmd.append(escCmd.getLFCRCmd());
        // The counter name comes from the stored user name, not from the inventory data.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("盘点人：%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        // Groups print only when the auto list is not empty. The position argument is not used.
        if (model.getAuto().size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);

            for (int i = 0; i < model.getAuto().size(); i++) {
                CheckGoodsGroup item = model.getAuto().get(i);
                escCmd.append(escCmd.getTextCmd(textSetting, item.getTitle()));

                escCmd.append(escCmd.getLFCRCmd());
                // These column headers set the three-column layout that every quantity row below
                // follows: current stock, counted stock, difference.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                        "当前库存",
                        "盘点库存",
                        "盘点差额")));

                for (CheckGoods model1 : item.getProducts()) {

                    String str = "";
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(model1.getBoardNumber())) {
                        str = "  " + model1.getBoardNumber();
                    }

                    // Unlike printAllocation, these checks skip a field only when it is null. An
                    // empty string still adds its separator spaces. The name, details and board
                    // suffix all share one line here.
                    if (model1.isAgent()) {
                        if (model1.getContainerNo() != null && model1.getOwnerName() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getContainerNo() + "  " + model1.getOwnerName() + str));
                        } else if (model1.getContainerNo() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getContainerNo() + str));
                        } else if (model1.getOwnerName() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getOwnerName() + str));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + str));
                        }

                    } else {
                        if (model1.getBatchNumber() != null && model1.getOwnerName() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getBatchNumber() + "  " + model1.getOwnerName() + str));
                        } else if (model1.getBatchNumber() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getBatchNumber() + str));
                        } else if (model1.getOwnerName() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + "  " + model1.getOwnerName() + str));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, model1.getName() + str));
                        }
                    }

                    escCmd.append(escCmd.getLFCRCmd());

                    // The switch is on the string type: "1" prints pieces, "2" prints converted
                    // weight, "3" prints one row per unit, and any other value prints both a
                    // pieces row and a weight row.
                    switch (model1.isFixed()) {
                        case "1":
                            // Piece counts print as raw strings without decimal formatting, unlike
                            // the weight and unit rows.
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    String.format("%s件", model1.getBeforePackage()),
                                    String.format("%s件", model1.getPackageValue()),
                                    String.format("%s件", model1.getChangePackage()))));

                            break;
                        case "2":
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getChangeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));

                            break;
                        case "3":
                            // Each unit prints its own row with its own unit name. An empty unit
                            // list prints no quantity row for the item.
                            for (ProductMultiUnitItemEntity item_ : model1.getUnitList()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                        String.format("%s%s", NumberUtils.toStringDecimal(item_.getNumber()), item_.getName()),
                                        String.format("%s%s", NumberUtils.toStringDecimal(item_.getCheckNumber()), item_.getName()),
                                        String.format("%s%s", NumberUtils.toStringDecimal(item_.getChangeNumber()), item_.getName()))));
                            }
                            break;
                        default:
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    String.format("%s件", model1.getBeforePackage()),
                                    String.format("%s件", model1.getPackageValue()),
                                    String.format("%s件", model1.getChangePackage()))));
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getBeforeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model1.getChangeWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));

                            break;

                    }
                }
            }
            // A single blank line separates the last group from the feed below. It prints only
            // when there were groups.
            escCmd.append(escCmd.getLFCRCmd());
        }

        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getAllCutCmd());

        // The send logic matches printAllocation: data goes out while the printer is connected or
        // connecting, and when it is not connected the user is sent to the printer settings
        // screen.
        switch (rtPrinter.getConnectState()) {
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.startActivity(context);
                break;
        }
    }
}
