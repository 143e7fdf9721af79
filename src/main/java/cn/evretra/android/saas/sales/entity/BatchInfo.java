/*
 * Serializable batch holder. The two-argument constructor fills the number and name and leaves
 * shopId null, which only setShopId fills later.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

/** A purchase batch: its number and the name shown for it. */
public class BatchInfo implements Serializable {
    private String batchNumber;
    private String name;
    private String shopId;

    /**
     * The no-argument form leaves all three fields null until the setters run.
     */
    public BatchInfo() {
    }

    public BatchInfo(String batchNumber, String name) {
        this.batchNumber = batchNumber;
        this.name = name;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
