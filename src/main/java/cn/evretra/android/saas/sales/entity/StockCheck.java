/*
 * One stocktaking record: checker name, order number, date, warehouse, checkId and state. Each is
 * a private string read and written through its own getter and setter. Every field stays null
 * until it is set. State is stored as given, with no parsing or mapping to display text.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

/** A stocktaking order of the order list. */
public class StockCheck implements Serializable {
    private String checkUserName;
    private String orderNo;
    private String tdate;
    private String warehouseName;
    private String checkId;
    private String state;

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    /**
     * Returns the stored state unchanged, which is null if setState was never called.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
