// Replacement for the AndroidPicker 1.x API (cn.qqtheme.framework.entity.City), written from this app's callers.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {
    private List<County> counties = new ArrayList<>();

    public City() {
    }

    public City(String areaName) {
        super(areaName);
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
