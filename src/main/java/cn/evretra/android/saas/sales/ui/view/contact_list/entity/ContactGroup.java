/*
 * Holds one contact group: the group key string and the contacts filed under it.
 */
package cn.evretra.android.saas.sales.ui.view.contact_list.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactGroup implements Serializable {
    public String english;
    public List<Contact> list = new ArrayList<Contact>();
}
