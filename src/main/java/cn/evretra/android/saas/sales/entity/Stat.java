/*
 * Holds the totals block of a supplier log response: a record count, an initial amount, deposits,
 * discount and the amounts owed and paid. Every value stays as the string the server sent, and no
 * figure is computed or checked against another here, so any sum or comparison has to parse them
 * first. It is the type of the stat field in SupplierLogDetailEvent.
 */
package cn.evretra.android.saas.sales.entity;

public class Stat {
    /**
     * A count stored as a string, not an int, so callers must parse it and handle null or an empty
     * value.
     */
    private String totalCount;
    private String initAmount;
    private String buyDeposit;//累计买家订金
    private String buyReturnDeposit; //累计退还订金
    private String discountAmount;
    /**
     * Kept as sent, not computed from the other amounts here.
     */
    private String totalAmountTopay;//合计应收金额
    /**
     * Only a getter and setter are defined; nothing here links this amount to amountPaid.
     */
    private String amountPayable;//欠款金额
    private String amountPaid;//已付金额
    private String amountTopay;//卖家欠款金额

    public String getAmountPayable() {
        return amountPayable;
    }

    public void setAmountPayable(String amountPayable) {
        this.amountPayable = amountPayable;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getAmountTopay() {
        return amountTopay;
    }

    public void setAmountTopay(String amountTopay) {
        this.amountTopay = amountTopay;
    }

    public String getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(String initAmount) {
        this.initAmount = initAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getTotalAmountTopay() {
        return totalAmountTopay;
    }

    public void setTotalAmountTopay(String totalAmountTopay) {
        this.totalAmountTopay = totalAmountTopay;
    }

    public String getBuyReturnDeposit() {
        return buyReturnDeposit;
    }

    public void setBuyReturnDeposit(String buyReturnDeposit) {
        this.buyReturnDeposit = buyReturnDeposit;
    }

    public String getBuyDeposit() {
        return buyDeposit;
    }

    public void setBuyDeposit(String buyDeposit) {
        this.buyDeposit = buyDeposit;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
