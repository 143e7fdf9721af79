/*
 * Plain Serializable bean in which every value, amounts included, is a String, so any arithmetic
 * on price, serviceAmount, fee or amount must parse the text first. Nothing here checks or
 * converts the values.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

/** A money account, with the amounts entered against it when an order is paid through several accounts. */
public class Account implements Serializable {
    private String accountId;
    private String name;
    private String accountTypeId;
    private String price;
    private String serviceAmount;
    private String fee;
    private String amount;

    /**
     * Leaves every field null until the setters run, so an instance can be made before any value
     * is known.
     */
    public Account() {
    }

    /**
     * Sets only the id and name. The type and all four amount fields stay null.
     */
    public Account(String accountId, String name) {
        this.accountId = accountId;
        this.name = name;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public void setAccountTypeId(String accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
