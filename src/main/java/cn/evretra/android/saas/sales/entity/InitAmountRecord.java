/*
 * Carries one initial-amount record: the amount and the amount before it, a date, a note, the
 * creating user, shop, type name, customer id and log id, all kept as strings. Every field except
 * createTime has both a getter and a setter.
 */
package cn.evretra.android.saas.sales.entity;

public class InitAmountRecord {

    private String createTime;
    /**
     * Amounts are strings, so any arithmetic needs parsing first, and a null or non-numeric value
     * must be handled there.
     */
    private String initAmount;
    private String beforeInitAmount;
    /**
     * tdate and createTime are separate strings; nothing here converts or compares them.
     */
    private String tdate;
    private String note;
    private String createUserId;
    private String shopName;
    private String financialLogId;
    private String createUserName;
    private String typeName;
    private String customId;

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(String initAmount) {
        this.initAmount = initAmount;
    }

    public String getBeforeInitAmount() {
        return beforeInitAmount;
    }

    public void setBeforeInitAmount(String beforeInitAmount) {
        this.beforeInitAmount = beforeInitAmount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getFinancialLogId() {
        return financialLogId;
    }

    public void setFinancialLogId(String financialLogId) {
        this.financialLogId = financialLogId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * createTime has no setter, so it can only be filled by code that writes fields directly, such
     * as reflection-based JSON mapping.
     */
    public String getCreateTime() {
        return createTime;
    }
}
