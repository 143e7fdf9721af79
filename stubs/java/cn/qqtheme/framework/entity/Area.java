// Replacement for the AndroidPicker 1.x API (cn.qqtheme.framework.entity.Area), written from this app's callers.
package cn.qqtheme.framework.entity;

/** A place of the address picker: its code and its name. */
public abstract class Area {
    private String areaId;
    private String areaName;

    public Area() {
    }

    public Area(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
