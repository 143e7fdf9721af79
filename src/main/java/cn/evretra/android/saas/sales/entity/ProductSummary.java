/*
 * Product summary read from JSON and kept Serializable, with one derived flag: isFixed turns the
 * string ifFixed into a Boolean.
 */
package cn.evretra.android.saas.sales.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSummary implements Serializable {
    private String buy_commission;
    private String cat_id;
    private String category_id;
    private String defineName;
    private String fixed_name;
    /**
     * The JSON key isFixed lands in ifFixed, which leaves the method name isFixed free for the
     * Boolean view.
     */
    @SerializedName("isFixed")
    private String ifFixed;
    private String img_url;
    private String name;
    private String productId;
    private String sku;
    private String specifications;
    private String fixed_weight;

    /**
     * True only when the flag is exactly "1"; a null flag returns false.
     */
    public Boolean isFixed() {
        // Returns a boxed Boolean that is never null, so unboxing it cannot throw; "0", "true" or
        // an empty string all give false.
        return "1".equals(ifFixed) ? true : false;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDefineName() {
        return defineName;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getSku() {
        return sku;
    }

    public String getBuy_commission() {
        return buy_commission;
    }

    public String getFixed_weight() {
        return fixed_weight;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getFixed_name() {
        return fixed_name;
    }

    public String getIfFixed() {
        return ifFixed;
    }

    /**
     * Changing ifFixed through this setter changes what isFixed reports on the next call.
     */
    public void setIfFixed(String ifFixed) {
        this.ifFixed = ifFixed;
    }
}
