package cn.evretra.android.saas.sales.ui.view.contact_list.entity;

import java.io.Serializable;

/**
 * A phone contact in the contact list: name, number and the pinyin of the name that groups it
 * under its initial letter.
 */
public class Contact implements Serializable {
    public String contactName;
    public String contactPhone;
    public String pinyin;

    public String getPinyin() {
        return pinyin;
    }
}
