/*
 * Per-batch sales summary with public string fields and no methods, kept Serializable; amounts and
 * counts must be parsed before arithmetic.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

public class SaleSummaryBatch implements Serializable {

    public String agentSellId;
    public String batchNumber;
    public String soName;
    public String workType;
    public String totalAmount;
    public String totalWeight;
    public String totalPackage;

    public String cost;
    public String totalProfit;

    public String sellCount;

    public String realContainerNo;

    public String weightUnitStr;

    /**
     * 地台费
     */
    public String floorAmount;
}
