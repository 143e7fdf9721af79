/*
 * Describes one print-settings group: an id, a name and a list of DetailBean rows, each naming a
 * field with its show state, custom name and font, all as strings.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 销售单打印设置实体类
 */

public class SaleOrderPrintSettingEntity implements Serializable {

    private String setId;
    private String name;
    /**
     * Java serialization of this object also writes the list, so the list instance itself and
     * every element must be serializable or writeObject throws NotSerializableException.
     */
    private List<DetailBean> detail;

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * Implements Serializable because it sits inside detail; dropping it breaks serializing the
     * parent.
     */
    public static class DetailBean implements Serializable {

        private String id;
        private String setField;
        private String setFieldName;
        /**
         * showState is a string flag; this class does not interpret its values.
         */
        private String showState;
        /**
         * diyFieldName and setFieldName are separate; nothing here picks which one to print.
         */
        private String diyFieldName;
        private String printFont;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSetField() {
            return setField;
        }

        public void setSetField(String setField) {
            this.setField = setField;
        }

        public String getSetFieldName() {
            return setFieldName;
        }

        public void setSetFieldName(String setFieldName) {
            this.setFieldName = setFieldName;
        }

        public String getShowState() {
            return showState;
        }

        public void setShowState(String showState) {
            this.showState = showState;
        }

        public String getDiyFieldName() {
            return diyFieldName;
        }

        public void setDiyFieldName(String diyFieldName) {
            this.diyFieldName = diyFieldName;
        }

        public String getPrintFont() {
            return printFont;
        }

        public void setPrintFont(String printFont) {
            this.printFont = printFont;
        }
    }
}
