/*
 * Mutable Serializable bean that is filled through its setters and sent as one object. Each
 * scalar, amounts and flags included, is a String, so numbers and flags stay text until something
 * parses them. Two lists describe payments in different shapes: paymentData reuses
 * AccountLogDetailItem with account and payment type, while chooseList uses the nested Choose with
 * only an account id and a price. All fields start null, and no setter checks or copies its
 * argument.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;
import java.util.List;

/** Body of an account-log save: the deal, its payments and chosen accounts, and the voucher images. */
public class AccountLogSaveBody implements Serializable {
    private String dealUserType;
    private String amount;
    private String containerNo;
    private String ownerId;
    private String pay;
    private String dealUserId;
    private String note;
    private String shopId;
    private String state;
    private String tdate;
    private String type;
    private List<UploadImageEntity> voucherImage;
    /**
     * A single accountId sits beside chooseList and paymentData. Nothing in this class keeps the
     * three consistent with one another.
     */
    private String accountId;
    private String agentSellId;
    private String batchNumber;
    private List<Choose> chooseList;
    /**
     * moreAccountFlag is plain text, and this class does not tie its value to which of accountId,
     * chooseList or paymentData is filled.
     */
    private String moreAccountFlag;
    private String paymentType;
    /**
     * id stays null unless setId is called, because the class never fills it itself.
     */
    private String id;
    private List<AccountLogDetailItem> paymentData;

    public String getDealUserType() {
        return dealUserType;
    }

    public void setDealUserType(String dealUserType) {
        this.dealUserType = dealUserType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getContainerNo() {
        return containerNo;
    }

    public void setContainerNo(String containerNo) {
        this.containerNo = containerNo;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getDealUserId() {
        return dealUserId;
    }

    public void setDealUserId(String dealUserId) {
        this.dealUserId = dealUserId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<UploadImageEntity> getVoucherImage() {
        return voucherImage;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show up in this
     * body.
     */
    public void setVoucherImage(List<UploadImageEntity> voucherImage) {
        this.voucherImage = voucherImage;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAgentSellId() {
        return agentSellId;
    }

    public void setAgentSellId(String agentSellId) {
        this.agentSellId = agentSellId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public List<Choose> getChooseList() {
        return chooseList;
    }

    public void setChooseList(List<Choose> chooseList) {
        this.chooseList = chooseList;
    }

    public String getMoreAccountFlag() {
        return moreAccountFlag;
    }

    public void setMoreAccountFlag(String moreAccountFlag) {
        this.moreAccountFlag = moreAccountFlag;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<AccountLogDetailItem> getPaymentData() {
        return paymentData;
    }

    /**
     * As with the other list setters, the reference is kept, not copied.
     */
    public void setPaymentData(List<AccountLogDetailItem> paymentData) {
        this.paymentData = paymentData;
    }

    /**
     * Static nested, so it can be created and serialized without an outer AccountLogSaveBody. It
     * pairs an account id with a price, both strings.
     */
    public static class Choose implements Serializable {
        private String accountId;
        private String price;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }
}
