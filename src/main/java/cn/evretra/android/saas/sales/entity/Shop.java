/*
 * A shop's id and name, which can be set through the two-argument constructor or through the
 * setters. The select flag starts false and is changed only through setSelect.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

/** A shop; select marks it picked in the shop pickers. */
public class Shop implements Serializable {
    private String shopId;
    private String name;
    private boolean select = false;

    /**
     * This leaves shopId and name null until the setters are called.
     */
    public Shop() {
    }

    /**
     * This sets the id and name together and leaves select false.
     */
    public Shop(String shopId, String name) {
        this.shopId = shopId;
        this.name = name;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
