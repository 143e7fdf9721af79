/*
 * Holds one row of the product sales report as strings, filled by Gson from the server's JSON;
 * none of the numbers are parsed here. Most fields have only getters, so callers read what
 * deserialization wrote and set just a few display fields afterwards. Two methods derive values
 * that are not stored: getProdyct_type_id gives a product type code and getProdyct_type_name gives
 * its matching label, both from agentSellId and batchNumber. isFix turns the string flag isFixed
 * into a boolean.
 */
package cn.evretra.android.saas.sales.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 售卖结算-售卖商品报表-商品相关
 *
 */
public class SaleSummaryProduct implements Serializable {

    private String defineName; // 商品名称
    private String ownerName;//所属用户名称
    private String productId; // 商品ID
    private String productLevelId;//商品等级id
    private String productLevelName;//商品等级名称
    private String batchNumber; // 批号
    private String sourceCode;//来源批号
    private String agentSellId;//代卖id
    private String leftPackage;//包数
    private String leftWeight;//重量
    /**
     * The JSON key "package" is a Java reserved word and cannot be a field name, so Gson maps it
     * onto totalPackage through this annotation.
     */
    @SerializedName("package")
    private String totalPackage;//总包数
    private String weightUnitStr;//重量单位
    private String totalWeight;//总重量
    private String avgPrice;//平均销售单价
    private String cost;//成本价
    private String totalAmount;//金额
    private String totalProfit;//毛利
    private String marginProfitRate;//毛利率
    private String stockPackageShow;// 显示“库存：x包”的数据
    private String stockStr;// 显示"x头x重Kg"
    private String imgUrl;

    /**
     * Kept as the raw string from the server; only the exact value "1" reads as fixed in isFix, so
     * null, "" or "0" all read as not fixed.
     */
    private String isFixed;// 是否定卖
    private String isMerge;
    private String boardId;//拼板ID
    private String boardNumber;//拼板号

    private String avgCost;//成本单价

    public String getStockStr() {
        return stockStr;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getProductLevelId() {
        return productLevelId;
    }

    public String getProductLevelName() {
        return productLevelName;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public String getMarginProfitRate() {
        return marginProfitRate;
    }


    public String getAvgCost() {
        return avgCost;
    }

    /**
     * The agent-sale test comes first and wins over the batch test: a non-empty agentSellId other
     * than "0" gives "3", whatever batchNumber holds. Otherwise TextUtils.isEmpty treats null and
     * "" alike, so no batch gives "1" and any batch gives "2". Example: agentSellId "0",
     * batchNumber "B12" gives "2"; agentSellId "57", batchNumber "B12" gives "3".
     */
    public String getProdyct_type_id() {
        if (!TextUtils.isEmpty(agentSellId) && !agentSellId.equals("0")) {
            return "3";
        }
        if (TextUtils.isEmpty(batchNumber)) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Uses the same branches in the same order as getProdyct_type_id, so the label always matches
     * the code: "3" is 代卖, "1" is 自营非批, "2" is 自营批. Change both methods together.
     */
    public String getProdyct_type_name() {
        if (!TextUtils.isEmpty(agentSellId) && !agentSellId.equals("0")) {
            return "代卖";
        }
        if (TextUtils.isEmpty(batchNumber)) {
            return "自营非批";
        } else {
            return "自营批";
        }

    }

    /**
     * Returns a boxed Boolean that is never null, because the equals call is made on the literal
     * and a null isFixed simply compares false.
     */
    public Boolean isFix() {
        return ("1".equals(isFixed) ? true : false);
    }

    public String getProductId() {
        return productId;
    }

    public String getImgUrl() {
        return imgUrl;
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

    public String getWeightUnitStr() {
        return weightUnitStr;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getIsFixed() {
        return isFixed;
    }

    public void setIsFixed(String isFixed) {
        this.isFixed = isFixed;
    }

    public String getStockPackageShow() {
        return stockPackageShow;
    }

    public void setStockPackageShow(String stockPackageShow) {
        this.stockPackageShow = stockPackageShow;
    }

    public String getIsMerge() {
        return isMerge;
    }

    public void setIsMerge(String isMerge) {
        this.isMerge = isMerge;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getBoardNumber() {
        return boardNumber;
    }

    public void setBoardNumber(String boardNumber) {
        this.boardNumber = boardNumber;
    }

}
