/*
 * Reads every phone-number row from the device contacts provider and returns one entry per row.
 * Each entry holds the row's display name and number.
 */
package cn.evretra.android.saas.sales.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.evretra.android.saas.sales.entity.MyContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {

    /**
     * These strings match the contacts provider's display-name and phone-number column names,
     * which are used for both the projection and the column lookup.
     */
    public static final String NAME = "display_name";
    public static final String NUM = "data1";

    /*
    * 返回手机中所有联系人的信息
    * */
    public static List<MyContacts> getAllContacts(Context context) {

        List<MyContacts> list = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        //获取所有的联系人
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{NUM, NAME}, null, null, null);
        // Each row is one phone number, so a contact with two numbers yields two entries. No sort
        // order is requested.
        while (cursor.moveToNext()) {
            MyContacts contacts = new MyContacts();
            contacts.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            contacts.setPhone(cursor.getString(cursor.getColumnIndex(NUM)));
            list.add(contacts);
        }
        cursor.close();

        return list;
    }
}
