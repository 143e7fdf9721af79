// Replacement for the AndroidPicker 1.x API (cn.qqtheme.framework.entity.County), written from this app's callers.
package cn.qqtheme.framework.entity;

public class County extends Area {
    public County() {
    }

    public County(String areaName) {
        super(areaName);
    }
}
