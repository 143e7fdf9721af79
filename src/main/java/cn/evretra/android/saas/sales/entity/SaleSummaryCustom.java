/*
 * Per-customer sales summary with public string fields and no methods, Serializable like
 * SaleSummaryBatch; numbers arrive as text.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

public class SaleSummaryCustom implements Serializable {

    public String typeId;
    public String customId;
    public String customName;
    public String totalAmount;

    public String cost;
    public String totalProfit;
    public String totalWeight;
    public String totalPackage;

    public String sellCount;

    public String weightUnitStr;

    /**
     * 地台费
     */
    public String floorAmount;
}
