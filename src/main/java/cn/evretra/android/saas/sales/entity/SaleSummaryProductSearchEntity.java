package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

/**
 * 售卖结算-售卖商品报表-商品相关
 *
 */
public class SaleSummaryProductSearchEntity implements Serializable {
    /**
     * This is the group_type value for grouping the report by product level.
     */
    public static final String GROUP_TYPE_LEVEL = "level";
    /**
     * Public fields hold the search form state. Names follow the request parameter keys, and the
     * *_name fields only redisplay the chosen filters.
     */
    public String begin_date; // 开始时间
    public String end_date; // 结束时间
    public String group_type;// 分组类型

    public String custom_name;//客户名称
    public String custom_id;//客户id
    public String custom_type_id;//客户类型id
    public String custom_type_name;//客户类型名称
    public String warehouse_name;//仓库名称
    public String warehouse_id;//仓库id
    public String order_no;//订单
    /**
     * Several ids are joined with half-width commas, for example "12,15,20".
     */
    public String sell_user_id;//卖家id（多选，使用半角逗号连接起来传到接口）
    public String seller_name;//卖家名称（用于页面回显示）
    public String create_user_id;//开单人id(多选，使用半角逗号连接起来传到接口）
    public String create_user_name;//开单人名称（用于页面回显）

    public String product_id; // 商品ID
    public String product_name; // 商品名称（用于页面回显）
    public String trace_no;// 溯源号
    public String batch_number;// 批号
    public String owner_id;// 所有人id
    public String owner_name;// 所有人名称（用于页面回显）
    public String cat_id; // 品种id
    public String cat_name;// 品种名称（用于页面回显）
    public String supplier_id;// 供货商id
    public String supply_name;// 供货商名称（用于页面回显）
    public String board_id;//拼板ID
    public String board_number;//拼板号

    public String agent_sell_id;//代卖id
    /**
     * The expected values are the codes from SaleSummaryProduct.getProdyct_type_id: "1", "2" or
     * "3".
     */
    public String product_type_id;//商品类型（自营或代卖）
    public String product_type_name;
    public String product_level_id;//商品分类等级
    public String product_level_name;
}
