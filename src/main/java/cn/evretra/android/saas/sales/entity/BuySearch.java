/*
 * Holds the filters of a purchase search as plain fields that callers set and read back one by
 * one. A new instance starts with a document date range taken from the date stored under
 * "sp_tdate", a typeIndex of -1 and is_empty_price at "0". Every other filter stays null until a
 * setter fills it. The class keeps no checks across fields, so a caller that changes an id should
 * also change the matching name.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

import cn.evretra.android.common.util.DateUtils;
import cn.evretra.android.common.util.SpUtils;

/**
 * 入参:  is_empty_price 类型 (0:未选取采购价为空的数据选项 1:选取采购价为空的数据选项)
 * Kept in Java so that its Kotlin callers may use both the getters and the property form.
 */
public class BuySearch implements Serializable {
    private String product_id;
    private String product_name;
    /**
     * -1 lies below any list position, so it holds until setTypeIndex stores a picked type's
     * index.
     */
    private int typeIndex = -1;
    private String typeId;// 采购类型
    private String typeName;// 采购类型
    private String createUserId;// 操作人id
    private String createUserName;// 操作人name
    private String supplierId;// 供应商 id
    private String supplierName;// 供应商 Name
    private String beginDate;// 开始单据日期
    private String endDate;// 结束单据日期
    private String batchNumberId;// 批次ID
    private String batchNumberName;// 批次Name
    private String orderNo;// 单号
    private String warehouseId;// 仓库Id
    private String warehouseName;// 仓库Name
    /**
     * Starts at "0" so that a new search leaves out rows with an empty purchase price until
     * set_empty_price changes it.
     */
    private String is_empty_price = "0";// 采购价是否为空
    private String is_finish;// 完结状态

    public BuySearch() {
        // The start date comes from DateUtils.getBeforeMonthToday, given the pattern "yyyy-MM-dd"
        // and the same stored date that endDate takes. Both lines read SpUtils when the object is
        // built, so a later change to the stored value does not reach an existing search.
        beginDate = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"));
        endDate = SpUtils.getString("sp_tdate");
    }

    public String getProduct_id() { return product_id; }

    public void setProduct_id(String product_id) { this.product_id = product_id; }

    public String getProduct_name() { return product_name; }

    public void setProduct_name(String product_name) { this.product_name = product_name; }

    public int getTypeIndex() { return typeIndex; }

    public void setTypeIndex(int typeIndex) { this.typeIndex = typeIndex; }

    public String getTypeId() { return typeId; }

    public void setTypeId(String typeId) { this.typeId = typeId; }

    public String getTypeName() { return typeName; }

    public void setTypeName(String typeName) { this.typeName = typeName; }

    public String getCreateUserId() { return createUserId; }

    public void setCreateUserId(String createUserId) { this.createUserId = createUserId; }

    public String getCreateUserName() { return createUserName; }

    public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }

    public String getSupplierId() { return supplierId; }

    public void setSupplierId(String supplierId) { this.supplierId = supplierId; }

    public String getSupplierName() { return supplierName; }

    public void setSupplierName(String supplierName) { this.supplierName = supplierName; }

    public String getBeginDate() { return beginDate; }

    public void setBeginDate(String beginDate) { this.beginDate = beginDate; }

    public String getEndDate() { return endDate; }

    public void setEndDate(String endDate) { this.endDate = endDate; }

    public String getBatchNumberId() { return batchNumberId; }

    public void setBatchNumberId(String batchNumberId) { this.batchNumberId = batchNumberId; }

    public String getBatchNumberName() { return batchNumberName; }

    public void setBatchNumberName(String batchNumberName) { this.batchNumberName = batchNumberName; }

    public String getOrderNo() { return orderNo; }

    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }

    public String getWarehouseId() { return warehouseId; }

    public void setWarehouseId(String warehouseId) { this.warehouseId = warehouseId; }

    public String getWarehouseName() { return warehouseName; }

    public void setWarehouseName(String warehouseName) { this.warehouseName = warehouseName; }

    /**
     * This pair and the is_finish pair are not named in getX/setX form, so callers must use
     * is_empty_price() and set_empty_price(...) by these exact names.
     */
    public String is_empty_price() { return is_empty_price; }

    public void set_empty_price(String is_empty_price) { this.is_empty_price = is_empty_price; }

    public String is_finish() { return is_finish; }

    public void set_finish(String is_finish) { this.is_finish = is_finish; }
}
