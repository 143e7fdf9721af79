/*
 * Groups a whole print-settings response into one object: a template id, one PrintSetBean of
 * header, QR code and print options, a list of SaleOrderPrintSettingEntity field sets and a list
 * of named templates. PrintSetBean in turn holds per-warehouse entries. Every value, including
 * counts and flags, is a String, and no field has @SerializedName, so a name-based JSON mapper
 * reads each key from the field name.
 */
package cn.evretra.android.saas.sales.entity;

import java.util.List;

/**
 * 全部打印设置json实体类对象
 */

public class SaleOrderPrintSettingAllEntity {

    /**
     * Kept apart from templateList; nothing here checks that this id appears among the templates.
     */
    private String sellPrintTemplateId;
    private PrintSetBean printSet;
    /**
     * Unless something assigns them, these fields stay null; the getters return the stored list as
     * is, so changes made through it alter this object.
     */
    private List<SaleOrderPrintSettingEntity> list;
    private List<TemplateListBean> templateList;

    public String getSellPrintTemplateId() {
        return sellPrintTemplateId;
    }

    public void setSellPrintTemplateId(String sellPrintTemplateId) {
        this.sellPrintTemplateId = sellPrintTemplateId;
    }

    public List<SaleOrderPrintSettingEntity> getList() {
        return list;
    }

    public void setList(List<SaleOrderPrintSettingEntity> list) {
        this.list = list;
    }

    public List<TemplateListBean> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<TemplateListBean> templateList) {
        this.templateList = templateList;
    }

    public PrintSetBean getPrintSet() {
        return printSet;
    }

    public void setPrintSet(PrintSetBean printSet) {
        this.printSet = printSet;
    }

    /**
     * One template entry pairing a name with its id.
     */
    public static class TemplateListBean {

        private String name;
        private String sellPrintTemplateId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSellPrintTemplateId() {
            return sellPrintTemplateId;
        }

        public void setSellPrintTemplateId(String sellPrintTemplateId) {
            this.sellPrintTemplateId = sellPrintTemplateId;
        }

        /**
         * Returns only the name, so code that renders objects by toString, such as a list adapter,
         * shows the template name; a null name returns null.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Print options plus a list of per-warehouse entries that carry their own printHeadSet.
     * Neither this nor the other nested classes implement Serializable, unlike
     * SaleOrderPrintSettingEntity.
     */
    public static class PrintSetBean {

        private String headShopSet;
        private String headWarehouseSet;
        /**
         * qrCodeUrl and qrCodeUrls are separate fields; this class does not split one into the
         * other.
         */
        private String qrCodeUrl;
        private String qrCodeUrls;
        private String qrCodeNote;
        private String qrCodeWx;
        /**
         * printNum is a string, so a count must be parsed, with null or non-numeric text handled,
         * before use.
         */
        private String printNum;
        /**
         * Flags such as isMergeGoods are strings too; this class defines no boolean view of them.
         */
        private String isMergeGoods;
        private String printHeadSet;
        private String printFootSet;
        private String handPrintSet;
        private List<WarehousePrintBean> warehouseList;

        public String getHeadShopSet() {
            return headShopSet;
        }

        public void setHeadShopSet(String headShopSet) {
            this.headShopSet = headShopSet;
        }

        public String getHeadWarehouseSet() {
            return headWarehouseSet;
        }

        public void setHeadWarehouseSet(String headWarehouseSet) {
            this.headWarehouseSet = headWarehouseSet;
        }

        public List<WarehousePrintBean> getWarehouseList() {
            return warehouseList;
        }

        public void setWarehouseList(List<WarehousePrintBean> warehouseList) {
            this.warehouseList = warehouseList;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public void setQrCodeUrl(String qrCodeUrl) {
            this.qrCodeUrl = qrCodeUrl;
        }

        public String getQrCodeUrls() {
            return qrCodeUrls;
        }

        public void setQrCodeUrls(String qrCodeUrls) {
            this.qrCodeUrls = qrCodeUrls;
        }

        public String getQrCodeNote() {
            return qrCodeNote;
        }

        public void setQrCodeNote(String qrCodeNote) {
            this.qrCodeNote = qrCodeNote;
        }

        public String getQrCodeWx() {
            return qrCodeWx;
        }

        public void setQrCodeWx(String qrCodeWx) {
            this.qrCodeWx = qrCodeWx;
        }

        public String getPrintNum() {
            return printNum;
        }

        public void setPrintNum(String printNum) {
            this.printNum = printNum;
        }

        public String getIsMergeGoods() {
            return isMergeGoods;
        }

        public void setIsMergeGoods(String isMergeGoods) {
            this.isMergeGoods = isMergeGoods;
        }

        public String getPrintHeadSet() {
            return printHeadSet;
        }

        public void setPrintHeadSet(String printHeadSet) {
            this.printHeadSet = printHeadSet;
        }

        public String getPrintFootSet() {
            return printFootSet;
        }

        public void setPrintFootSet(String printFootSet) {
            this.printFootSet = printFootSet;
        }

        public String getHandPrintSet() {
            return handPrintSet;
        }

        public void setHandPrintSet(String handPrintSet) {
            this.handPrintSet = handPrintSet;
        }

        /**
         * One warehouse's entry, identified by warehouseId and shopId, with its own printHeadSet
         * value.
         */
        public static class WarehousePrintBean {

            private String warehouseId;
            private String name;
            private String shopId;
            /**
             * Same field name as PrintSetBean.printHeadSet but stored separately per warehouse;
             * nothing here chooses between them.
             */
            private String printHeadSet;

            public String getWarehouseId() {
                return warehouseId;
            }

            public void setWarehouseId(String warehouseId) {
                this.warehouseId = warehouseId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getPrintHeadSet() {
                return printHeadSet;
            }

            public void setPrintHeadSet(String printHeadSet) {
                this.printHeadSet = printHeadSet;
            }
        }
    }
}
