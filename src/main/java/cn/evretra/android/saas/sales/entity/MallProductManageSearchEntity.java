package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

/** Filters of the mall product list; is_only_show_empty is "1" to list only products out of stock. */
public class MallProductManageSearchEntity implements Serializable {
    public String attributes_id;
    public String attributes_name;
    public String category_id;
    public String category_name;
    private String is_only_show_empty;

    public String is_only_show_empty() {
        return is_only_show_empty;
    }

    public void set_only_show_empty(String is_only_show_empty) {
        this.is_only_show_empty = is_only_show_empty;
    }
}
