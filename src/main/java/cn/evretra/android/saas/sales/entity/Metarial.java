/*
 * Holds three string amounts, total, return and owed, with plain getters and setters.
 */
package cn.evretra.android.saas.sales.entity;

import com.google.gson.annotations.SerializedName;

public class Metarial {
    private String total;
    /**
     * The JSON key is return, a Java keyword, so Gson maps it onto return_.
     */
    @SerializedName("return")
    private String return_;
    private String owed;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReturn_() {
        return return_;
    }

    public void setReturn_(String return_) {
        this.return_ = return_;
    }

    public String getOwed() {
        return owed;
    }

    public void setOwed(String owed) {
        this.owed = owed;
    }
}
