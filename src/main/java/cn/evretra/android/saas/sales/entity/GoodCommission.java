/*
 * Holds one product's commission data as read through Gson and turns the raw unit code into a unit
 * label or a display amount; both derived getters branch on the same code field.
 */
package cn.evretra.android.saas.sales.entity;

import android.text.TextUtils;

import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.UnitUtils;

import com.google.gson.annotations.SerializedName;

public class GoodCommission {

    public String getCustom_commission() {
        return custom_commission;
    }

    public String getCustom_commission_unit_code() {
        return getCustom_commission_unit_code;
    }

    public String getCustom_commission_unit() {
        // A null or empty code skips the switch and gives the empty string.
        if (!TextUtils.isEmpty(getCustom_commission_unit_code)) {
            // Code "1" reads the weight unit from system settings on each call, "2" and "3" give
            // fixed labels, and any other code, such as "4", also ends in the empty string.
            switch (getCustom_commission_unit_code) {
                case "1":
                    return SystemSettingsUtils.INSTANCE.getWeightUnit();
                case "2":
                    return "件";
                case "3":
                    return "%";
            }

        }
        return "";
    }

    public String getCustom_CommissionWithUnit() {
        // Only code "1" is formatted through UnitUtils; with code "3" and commission "5" this
        // returns plain "5" while the unit getter returns "%".
        if ("1".equals(getCustom_commission_unit_code)) {
            return UnitUtils.INSTANCE.getPriceWithUnit(custom_commission);
        }else {
            return custom_commission;
        }
    }

    private String product_id;
    private String custom_commission;
    private String suggest_price;
    /**
     * Filled from the JSON key customCommissionUnit, not from the field name.
     */
    @SerializedName("customCommissionUnit")
    private String getCustom_commission_unit_code;
    private String weight;
    /**
     * The key is package, a Java keyword, hence the underscore and the mapping.
     */
    @SerializedName("package")
    private String package_;
    private String agent_sell_id;
    private MetarialInfo metarial_info;
    private String first_number;
    private String second_number;

    public String getPackage_() {
        return package_;
    }

    public String getWeight() {
        return weight;
    }

    public String getSuggest_price() {
        return suggest_price;
    }

    public String getAgent_sell_id() {
        return agent_sell_id;
    }

    public MetarialInfo getMetarial_info() {
        return metarial_info;
    }

    public void setMetarial_info(MetarialInfo metarial_info) {
        this.metarial_info = metarial_info;
    }

    public String getFirst_number() {
        return first_number;
    }

    public void setFirst_number(String first_number) {
        this.first_number = first_number;
    }

    public String getSecond_number() {
        return second_number;
    }

    public void setSecond_number(String second_number) {
        this.second_number = second_number;
    }
}
