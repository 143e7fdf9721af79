/*
 * Holds one sales record behind a product report row: the sale's voucher, customer, date, deal ids
 * and per-record amounts, all as strings from Gson. Next to the server data it keeps two
 * view-state flags, showFlag and unfold, which start false and are only changed through their
 * setters. if_fixed is filled from the JSON key "isFixed" and read as a boolean by isFixed. The
 * class is Serializable and neither flag is transient, so a serialized copy carries the current
 * expand state along with the data.
 */
package cn.evretra.android.saas.sales.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 售卖结算-售卖商品报表-详细-商品相关
 *
 */
public class SaleSummaryProductDetail implements Serializable {

    private String productId; // 商品ID
    private String defineName; // 商品名称
    private String ownerName;//所有者名称
    private String batchNumber; // 批号
    private String sourceCode;//来源批号
    private String agentSellId;//代卖id
    private String leftPackage;//包数
    private String leftWeight;//重量
    private String totalPackage;//总包数
    private String weightUnitStr;//重量单位
    private String totalWeight;//总重量
    private String avgPrice;//平均售卖
    private String cost;//成本价
    private String marginProfit;//毛利
    private String marginProfitRate;//毛利率
    private String totalAmount;//金额
    private String orderNo;//销售凭证
    private String img_url;//商品图片信息
    /**
     * The field name differs from the JSON key, so this annotation is what lets Gson fill it;
     * renaming the field without it would leave if_fixed null and make isFixed() always false.
     */
    @SerializedName("isFixed")
    private String if_fixed;
    private String dealTypeId;// 流水类型id（销售详情需要使用）
    private String dealId;// 流水id（销售详情需要使用）
    private String traceNo;//溯源号
    private String customName;//客户姓名
    private String tdate;//销售日期
    private String price;
    private String unitName;
    private String boardNumber;//拼板号

    /**
     * A primitive with a boxed getter and setter, so the value itself can never be null.
     */
    private boolean showFlag = false;//是否展开商品行

    private String sellUserName;

    private String warehouseName;

    private String shopName;

    /**
     * Autoboxes the primitive, so the result is never null.
     */
    public Boolean getShowFlag() {
        return showFlag;
    }

    /**
     * Passing null here throws a NullPointerException when the Boolean is unboxed into the
     * primitive field.
     */
    public void setShowFlag(Boolean showFlag) {
        this.showFlag = showFlag;
    }

    public String getMarginProfit() {
        return marginProfit;
    }

    public String getMarginProfitRate() {
        return marginProfitRate;
    }

    public String getSellUserName() {
        return sellUserName;
    }

    public void setSellUserName(String sellUserName) {
        this.sellUserName = sellUserName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    /**
     * Only the exact string "1" counts as fixed; null or any other value gives false, and the
     * result is never null.
     */
    public Boolean isFixed() {
        return ("1".equals(if_fixed) ? true : false);
    }

    public String getProductId() {
        return productId;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getAgentSellId() {
        return agentSellId;
    }

    public String getDefineName() {
        return defineName;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getLeftPackage() {
        return leftPackage;
    }

    public String getLeftWeight() {
        return leftWeight;
    }

    public String getTotalPackage() {
        return totalPackage;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCustomName() {
        return customName;
    }

    public String getDealTypeId() {
        return dealTypeId;
    }

    public void setDealTypeId(String dealTypeId) {
        this.dealTypeId = dealTypeId;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getTdate() {
        return tdate;
    }

    public String getWeightUnitStr() {
        return weightUnitStr;
    }

    /**
     * Unlike showFlag this flag is a boxed Boolean, so setUnfold(null) is stored as is and
     * getUnfold then returns null; a caller that unboxes it in a condition would throw. It is not
     * covered by any Gson annotation and starts false.
     */
    private Boolean unfold = false;

    public void setUnfold(Boolean unfold) {
        this.unfold = unfold;
    }

    public Boolean getUnfold() {
        return unfold;
    }

    public String getIf_fixed() {
        return if_fixed;
    }


    public void setIf_fixed(String if_fixed) {
        this.if_fixed = if_fixed;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getPrice() {
        return price;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getBoardNumber() {
        return boardNumber;
    }

    public void setBoardNumber(String boardNumber) {
        this.boardNumber = boardNumber;
    }
}
