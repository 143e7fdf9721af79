package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.AgentOrderDetail;
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.evretra.android.saas.sales.entity.AllotOrderDetail;
import cn.evretra.android.saas.sales.entity.AllotOrderGoods;
import cn.evretra.android.saas.sales.entity.AllotPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.util.pritf.ESCUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YBXPrintfHelper {

    /**
     * These are shared ESC command bytes for font size, alignment and line feeds, which are
     * appended before text to switch the printer state.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    public static byte[] printAgentDetail(AgentOrderDetail agentOrderDetail){
        try {
            ByteHelper sb = new ByteHelper();
            PrintUtils pu=new PrintUtils();
            sb.append(fontSize_large_17,center);
            // The company name is read from shared preferences at print time.
            sb.append(SpUtils.getString("sp_company_name") + "代卖到货单");sb.append(nextLine);

            sb.append(fontSize,left);
            sb.append(String.format("单号：%s",agentOrderDetail.getOrder_no()));sb.append(nextLine);
            sb.append(pu.append(String.format("货主：%s",agentOrderDetail.getOwner_name()), String.format("门店：%s",agentOrderDetail.getShop_name())));
            sb.append(pu.append(String.format("批次号：%s",agentOrderDetail.getContainer_no()), String.format("柜号：%s",agentOrderDetail.getReal_container_no())));
            sb.append(pu.append(String.format("制单人：%s",agentOrderDetail.getCreate_user_name()), String.format("日期：%s", agentOrderDetail.getTdate())));
            sb.append(String.format("车牌：%s",agentOrderDetail.getCar_number()));sb.append(nextLine);

            sb.append(fontSize,center);
            sb.append("------------------------------------------------");sb.append(nextLine);

            sb.append(fontSize,left);

            // When this is "1", only the selling commission column is printed. Otherwise an agent
            // commission column is added. The header and every row must use the same branch, or
            // the columns would not line up.
            boolean onlyCommission="1".equals(agentOrderDetail.getOwner_commission_compute_type());

            if (onlyCommission){
                sb.append(pu.appendAverage("数量","重量","销售佣金"));
            }else {
                sb.append(pu.appendAverage("数量","重量","销售佣金","代卖佣金"));
            }

            List<GoodsItem> pk=new ArrayList<>();
            pk.clear();

            if (agentOrderDetail.getProducts() != null) {
                pk.addAll(agentOrderDetail.getProducts());
            }
            // Board-mode products are added after the plain product list. Each one is tagged with
            // its board's number so the row can show it. This writes the number into the GoodsItem
            // objects owned by the order.
            if ("1".equals(agentOrderDetail.is_open_board())) { // 用「是否启用板车模式」作为判断依据
                if (agentOrderDetail.getBoard_list() != null) {
                    for (AgentPlateNumberEntity boardNumberList : agentOrderDetail.getBoard_list()) {
                        // This assumes that every board in the list has a non-null product list.
                        for (GoodsItem product : boardNumberList.getProduct()) {
                            product.setBoardNumber(boardNumberList.getBoardNumber());
                            pk.add(product);
                        }
                    }
                }
            }

            int packageCount=0;
            double weight=0;

            for (int i=0;i<pk.size();i++){

                GoodsItem goodsItem=pk.get(i);

                String boardNumber;
                // A board number is shown only when the system-wide board setting is on and the
                // item actually carries one. Otherwise the name line ends with trailing spaces and
                // nothing after them.
                if (SystemSettingsUtils.isOpenBoard()
                        && !TextUtils.isEmpty(goodsItem.getBoardNumber())) {
                    boardNumber = goodsItem.getBoardNumber();
                } else {
                    boardNumber = "";
                }

                sb.append("(" + (i + 1) + ")" + goodsItem.getName()+"   "+boardNumber);sb.append(nextLine);

                if(!TextUtils.isEmpty(goodsItem.getSourceCode())){
                    sb.append(String.format("溯源码：%s",goodsItem.getSourceCode()));sb.append(nextLine);
                }

                String agentCommission="";
                if (!onlyCommission){

                    // Unit code "1" means per weight unit, priced with the WithUnit value. Code
                    // "3" means a percentage, and "%" is appended. Any other value, including
                    // null, is treated as per piece.
                    if ("1".equals(goodsItem.getOwnerCommissionUnit())) {
                        agentCommission=String.format("%s元/%s", NumberUtils.subZeroAndDot(goodsItem.getOwnerCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
                    } else if ("3".equals(goodsItem.getOwnerCommissionUnit())) {
                        agentCommission=String.format("%s",  NumberUtils.subZeroAndDot(goodsItem.getOwnerCommission()))+"%";
                    } else {
                        agentCommission=String.format("%s元/件", NumberUtils.subZeroAndDot(goodsItem.getOwnerCommission()));
                    }
                }

                String sellingCommission="";
                // These are the same unit rules as the agent commission, applied to the selling
                // commission.
                if ("1".equals(goodsItem.getCustomCommissionUnit())) {
                    sellingCommission=String.format("%s元/%s",  NumberUtils.subZeroAndDot(goodsItem.getCustomCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if ("3".equals(goodsItem.getCustomCommissionUnit())) {
                    sellingCommission=String.format("%s",  NumberUtils.subZeroAndDot(goodsItem.getCustomCommission()))+"%";
                } else {
                    sellingCommission=String.format("%s元/件",  NumberUtils.subZeroAndDot(goodsItem.getCustomCommission()));
                }

                int pkItemValue=NumberUtils.toInt(goodsItem.getPackageValue());

                String txtWeight="";

                // Weight is shown and added to the total only for items that are neither fixed nor
                // fixed multi-unit. Those two types print "-" and add nothing.
                if (!TransformUtil.INSTANCE.isFixed(goodsItem.isFixed()) && !TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())){
                    txtWeight=NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
                    // The raw weight is summed here. It is converted to the display unit once, in
                    // the total row, while each item row shows its own converted value.
                    weight += NumberUtils.toDouble(goodsItem.getWeight());
                }else {
                    txtWeight="-";
                }
                // Bulk items print "-" for quantity, but their package value is still added to
                // packageCount below.
                String txtPkItemValue = TransformUtil.INSTANCE.isBulk(goodsItem.isFixed()) ? "-" : NumberUtils.toString(goodsItem.getPackageValue(), 0);
                if (onlyCommission){
                    sb.append(pu.appendAverage(txtPkItemValue, txtWeight, sellingCommission));
                }else {
                    sb.append(pu.appendAverage(txtPkItemValue, txtWeight, sellingCommission, agentCommission));
                }
                packageCount+=pkItemValue;

            }

            sb.append(fontSize,left);
            // The "佣金" heading and the order-level owner commission appear in the total only in
            // selling-commission-only mode. In the other mode those cells stay blank.
            sb.append(pu.appendAverage("合计","",onlyCommission ? "佣金" : "","")); //合计
            // Example: items with 3 and 5 packages give a total of "8". Weight is summed from the
            // non-fixed items only.
            sb.append(pu.appendAverage(""+packageCount, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(""+weight)), onlyCommission ? NumberUtils.toStringDecimal(agentOrderDetail.getContainer_owner_commission()) : "","")); //合计

            sb.append(String.format("备注: %s",agentOrderDetail.getNote()));

            sb.append(nextLine);

            sb.append(fontSize,center);sb.append("------------------------------------------------");sb.append(nextLine);

            sb.append(fontSize,left);
            sb.append(String.format("联系电话: %s",agentOrderDetail.getShop_tel())+String.format("  联系人: %s",agentOrderDetail.getShop_charge_user_name()));sb.append(nextLine);
            sb.append(String.format("地址: %s",agentOrderDetail.getShop_address()));sb.append(nextLine);

            sb.append(nextLine);

            // 打印「技术支持」
            sb.append(fontSize,left);

            sb.append(String.format("技术支持: %s","示例科技") + String.format("  服务热线: %s", "400-000-0000"));

            sb.append(nextLine_2);

            sb.append(nextLine_2);

            // This returns the full ESC byte stream. When encoding fails the trace is printed and
            // null is returned, so callers must handle null.
            return sb.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] printAllotDetail(AllotOrderDetail allotOrderDetail) {
        try {
            // Each optional part of the allot slip is printed only when its setting equals "1". A
            // null or any other value hides that part.
            AllotPrintSettingEntity allotPrintSettings = AllotPrintSettingsUtils.Companion.getAllotPrintSettings();

            ByteHelper sb = new ByteHelper();
            PrintUtils pu=new PrintUtils();

            sb.append(fontSize_large_17, center);

            // An empty custom title falls back to the company name followed by "调拨单".
            if (TextUtils.isEmpty(allotPrintSettings.getTitleSet())) {
                sb.append(SpUtils.getString("sp_company_name") + "调拨单");
            } else {
                sb.append(allotPrintSettings.getTitleSet());
            }

            sb.append(nextLine);

            sb.append(fontSize, left);

            List<String> topInfo = new ArrayList<>();

            if ("1".equals(allotPrintSettings.getInWarehouseSet())) {
                topInfo.add(String.format("%s：%s", "调入仓", allotOrderDetail.getInWarehouseName()));
            }

            if ("1".equals(allotPrintSettings.getOutWarehouseSet())) {
                topInfo.add(String.format("%s：%s", "调出仓", allotOrderDetail.getOutWarehouseName()));
            }

            if ("1".equals(allotPrintSettings.getCreateUserSet())) {
                topInfo.add(String.format("%s：%s", "制单人", allotOrderDetail.getCreateUserName()));
            }

            if ("1".equals(allotPrintSettings.getPrintTimeSet())) {
                // The print time is taken when the slip is built, not from the order.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                topInfo.add(String.format("%s：%s", "打印时间", format.format(new Date())));
            }

            if ("1".equals(allotPrintSettings.getTdateSet())) {
                topInfo.add(String.format("%s：%s", "业务日期", allotOrderDetail.getTdate()));
            }

            if ("1".equals(allotPrintSettings.getOrderNoSet())) {
                topInfo.add(String.format("%s：%s", "单号", allotOrderDetail.getOrderNo()));
            }

            // Header fields are laid out two per row, and a leftover field gets a row of its own.
            // For example, 5 enabled fields print as rows (0,1), (2,3), (4), and 0 fields print no
            // rows.
            for (int index = 0; index < topInfo.size(); index++) {
                if (index + 1 < topInfo.size()) {
                    sb.append(pu.appendAverage(topInfo.get(index), topInfo.get(index + 1))); // 两列
                    // This extra increment skips the field that was just printed as the second
                    // column, so it is not printed again on the next row.
                    index++;
                } else {
                    sb.append(pu.appendAverage(topInfo.get(index))); // 一列
                }
            }

            sb.append(fontSize, center);

            sb.append("------------------------------------------------");

            sb.append(nextLine);

            double totalWeight = 0;

            // A null or empty product list skips the rows, and the total weight then stays 0.
            if (allotOrderDetail.getProducts() != null && allotOrderDetail.getProducts().size() > 0) {
                for (int index = 0; index < allotOrderDetail.getProducts().size(); index++) {

                    AllotOrderGoods orderGoods = allotOrderDetail.getProducts().get(index);

                    // 商品名称
                    sb.append(fontSize_large_17, left);
                    sb.append(orderGoods.getName());
                    sb.append(nextLine);

                    sb.append(fontSize, left);
                    // 批次号
                    if (!TextUtils.isEmpty(orderGoods.getBatchNumber())) {
                        sb.append(orderGoods.getBatchNumber());
                        sb.append(nextLine);
                    }

                    String number, weight;

                    // The branches are tested in this order: fixed multi-unit first, then fixed,
                    // then bulk, and anything else is treated as standard. Only bulk and standard
                    // goods add to totalWeight. The weight is converted per item here, unlike the
                    // agent slip.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(orderGoods.getIfFixed())) {
                        double goodsPackageValue = NumberUtils.toDouble(orderGoods.getPackageValue());
                        number = NumberUtils.toStringDecimal(orderGoods.getPackageValue()) + orderGoods.getUnitName();
                        weight = "-";
                    } else if (TransformUtil.INSTANCE.isFixed(orderGoods.getIfFixed())) {
                        int goodsPackageValue = NumberUtils.toInt(orderGoods.getPackageValue());
                        number = NumberUtils.toStringDecimal(orderGoods.getPackageValue()) + "件";
                        weight = "-";
                    } else {
                        // Bulk goods print "-" for quantity and show only their converted weight
                        // with the configured unit.
                        if (TransformUtil.INSTANCE.isBulk(orderGoods.getIfFixed())) {
                            totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(orderGoods.getWeight()));
                            number = "-";
                            weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(orderGoods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        } else {
                            int goodsPackageValue = NumberUtils.toInt(orderGoods.getPackageValue());

                            totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(orderGoods.getWeight()));

                            number = NumberUtils.toStringDecimal(orderGoods.getPackageValue()) + "件";
                            weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(orderGoods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }
                    }

                    // The header list is reused for each product's detail fields. Clearing it
                    // keeps header fields out of the product rows.
                    topInfo.clear();

                    if ("1".equals(allotPrintSettings.getPackageSet())) {
                        topInfo.add(String.format("%s：%s", "数量", number));
                    }

                    if ("1".equals(allotPrintSettings.getWeightSet())) {
                        topInfo.add(String.format("%s：%s", "重量", weight));
                    }

                    String costPrice = "", price = "";
                    // Fixed goods are priced per piece, and bulk or calibration goods per
                    // configured weight unit. Fixed multi-unit goods use the item's own unit name.
                    // If no type matches, both prices stay empty strings.
                    if (TransformUtil.INSTANCE.isFixed(orderGoods.getIfFixed())) {
                        costPrice = NumberUtils.toStringDecimal(orderGoods.getCostPrice()) + "元/件";
                        price = NumberUtils.toStringDecimal(orderGoods.getPrice()) + "元/件";
                    } else if (TransformUtil.INSTANCE.isBulk(orderGoods.getIfFixed()) ||
                            TransformUtil.INSTANCE.isCalibration(orderGoods.getIfFixed())) {
                        costPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, orderGoods.getCostPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, orderGoods.getPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixedMultiUnit(orderGoods.getIfFixed())) {
                        costPrice = NumberUtils.toStringDecimal(orderGoods.getCostPrice()) + "元/" + orderGoods.getUnitName();
                        price = NumberUtils.toStringDecimal(orderGoods.getPrice()) + "元/" + orderGoods.getUnitName();
                    }

                    if ("1".equals(allotPrintSettings.getCostPriceSet())) {
                        topInfo.add(String.format("%s：%s", "调拨前单价", costPrice));
                    }

                    if ("1".equals(allotPrintSettings.getPriceSet())) {
                        topInfo.add(String.format("%s：%s", "调拨后单价", price));
                    }

                    // Detail fields use the same two-per-row pairing as the header.
                    for (int topIndex = 0; topIndex < topInfo.size(); topIndex++) {
                        if (topIndex + 1 < topInfo.size()) {
                            sb.append(pu.appendAverage(topInfo.get(topIndex), topInfo.get(topIndex + 1))); // 两列
                            topIndex++;
                        } else {
                            sb.append(pu.appendAverage(topInfo.get(topIndex))); // 一列
                        }
                    }

                    sb.append(fontSize, right);

                    topInfo.add(String.format("%s：%s", "调拨成本", NumberUtils.toStringDecimal(orderGoods.getTotalAmount())));

                    sb.append(nextLine);
                }
            }

            if ("1".equals(allotPrintSettings.getTotalSet())) {

                sb.append(fontSize, center);

                sb.append("------------------------------------------------");

                sb.append(nextLine);

                sb.append(fontSize, left);

                // 总计
                sb.append(String.format("合计   %s件%s%s", NumberUtils.toStringDecimal(allotOrderDetail.getTotalPackage()), NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.INSTANCE.getWeightUnit()));

                sb.append(nextLine);
            }

            if ("1".equals(allotPrintSettings.getNoteSet())) {
                sb.append(fontSize, center);

                sb.append("------------------------------------------------");

                sb.append(nextLine);

                sb.append(fontSize, left);

                sb.append(String.format("备注: %s",allotOrderDetail.getNote()));

                sb.append(nextLine);
            }

            // Blank lines at the tail push the printed content out past the print head.
            sb.append(nextLine_2);

            sb.append(nextLine_2);

            return sb.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
