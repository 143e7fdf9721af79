/*
 * Shows contacts in an ExpandableListView grouped by initial letter, with an EaseSidebar for
 * jumping between groups. The constructors inflate the layout, copy styling attributes into a
 * ContactAdapter and give the sidebar the contactslist instance. init(List) then rebuilds that
 * same list through setData and setMap, sorts each group, pushes the groups to the adapter and
 * expands them all. The sidebar and the child click listener both read contactslist directly, so
 * it is cleared and refilled in place rather than replaced. Child clicks become Contact callbacks
 * through onItemClickListener, and group clicks are swallowed.
 */
package cn.evretra.android.saas.sales.ui.view.contact_list.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.ui.view.contact_list.ContactAdapter;
import cn.evretra.android.saas.sales.ui.view.contact_list.entity.Contact;
import cn.evretra.android.saas.sales.ui.view.contact_list.entity.ContactGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseContactList extends RelativeLayout {
    protected static final String TAG = EaseContactList.class.getSimpleName();

    protected ExpandableListView listView;
    protected List<Contact> contacts;
    protected ContactAdapter adapter;
    //侧滑导航
    protected EaseSidebar sidebar;
    // 字体颜色
    protected int primaryColor;
    // 字体大小
    protected int primarySize;
    //侧边导航是否显示
    protected boolean showSiderBar;
    // 首字母背景
    protected Drawable initialLetterBg;
    // 首字母颜色
    protected int initialLetterColor;
    protected Context context;

    public EaseContactList(Context context) {
        super(context);
        init(context, null);
    }

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * defStyle is not used; this delegates to the two-argument constructor, so setup runs once.
     */
    public EaseContactList(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public interface onItemClickListener {
        void onItemClick(Contact contact);
    }

    private onItemClickListener onItemClickListener;


    /**
     * Groups in display order. The same instance is shared with the sidebar, so it must only be
     * mutated, never reassigned.
     */
    protected List<ContactGroup> contactslist = new ArrayList<ContactGroup>();


    /**
     * Attributes are read by index from the EaseContactList styleable: 0 is the letter background,
     * 1 the letter color, 2 the primary color, 3 the primary size and 4 the sidebar flag. Colors
     * and size default to 0, and the flag defaults to true.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseContactList);
        primaryColor = ta.getColor(2, 0);
        primarySize = ta.getDimensionPixelSize(3, 0);
        initialLetterBg = ta.getDrawable(0);
        initialLetterColor = ta.getColor(1, 0);
        showSiderBar = ta.getBoolean(4, true);

        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.ease_widget_contact_list, this);

        // 通讯录
        listView = (ExpandableListView) findViewById(R.id.expandableb);
        // 右侧导航
        sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        // The sidebar keeps a reference to contactslist, which is still empty here and is filled
        // when init(List) runs.
        sidebar.setListView(listView, contactslist);

        adapter = new ContactAdapter(context);
        adapter.setPrimaryColor(primaryColor)
                .setPrimarySize(primarySize)
                .setInitialLetterBg(initialLetterBg)
                .setInitialLetterColor(initialLetterColor);
        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(onGroupClickListener);
        listView.setOnChildClickListener(onChildClickListener);

        if (!showSiderBar) {
            sidebar.setVisibility(View.GONE);
        }
    }

    ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view,
                                    int i, long l) {
            // Returning true consumes the click, so groups stay expanded as expandAll left them.
            return true;//不能点击
        }
    };

    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view,
                                    int i, int k, long l) {
            if (onItemClickListener != null) {
                // i is the group position and k the child position. Both index contactslist, the
                // list handed to the adapter in setData.
                onItemClickListener.onItemClick(contactslist.get(i).list.get(k));
            }
            return true;
        }
    };

    /**
     * init list
     *
     * @param contacts
     */
    public void init(List<Contact> contacts) {
        // Each call rebuilds the groups from scratch; setData discards the earlier groups.
        this.contacts = contacts;
        setData(contacts);
        // Passing the same list instance again keeps the sidebar pointed at the refreshed groups.
        if (showSiderBar) {
            sidebar.setListView(listView, contactslist);
        }
    }

    // 按首字母分组，组内按名称排序
    private void setData(List<Contact> contacts) {
        contactslist.clear();

        String letters = "#";
        for (int i = 0; i < contacts.size(); i++) {
            class GetInitialLetter {

                String getLetter(Contact contact) {
                    // Only the first character of the pinyin decides the group: "zhang" gives "Z"
                    // and "3d" gives "#". The pinyin must be non-empty, because charAt(0) throws
                    // on an empty string.
                    char initialLetter = contact.getPinyin().toUpperCase().charAt(0);

                    if (initialLetter >= 'A' && initialLetter <= 'Z') {
                        return initialLetter + "";
                    }
                    return "#";
                }

            }

            // Resetting for each contact means a contact with an empty contactName falls into "#"
            // instead of taking the previous contact's letter.
            letters = "#";
            if (!TextUtils.isEmpty(contacts.get(i).contactName)) {
                letters = new GetInitialLetter().getLetter(contacts.get(i));

            } else if (letters.equals("#")) {
                if (!TextUtils.isEmpty(contacts.get(i).contactName)) {
                    letters = new GetInitialLetter().getLetter(contacts.get(i));
                }
            }

            setMap(letters, contacts.get(i));
        }

        if (!contactslist.isEmpty()) {
            // "#"分组放到最后
            if (contactslist.get(0).english.charAt(0) == '#') {
                // setMap orders groups by first character, and '#' sorts before 'A', so a "#"
                // group can only be at index 0. Moving it to the end puts it last, which matches
                // the sidebar's section order.
                contactslist.add(contactslist.remove(0));
            }

            for (ContactGroup entity : contactslist) {
                // The comparator places contacts with a null name first.
                Collections.sort(entity.list, comparator);
            }
        }

        // The adapter is refreshed before expandAll, which reads the group count back from the
        // adapter.
        adapter.modifyList(contactslist);
        expandAll();
    }

    /**
     * Appends the contact to the group whose key equals letters, or creates that group at its
     * place in ascending first-character order.
     */
    private void setMap(String letters, Contact contact) {
        for (int i = 0; i < contactslist.size(); i++) {
            if (contactslist.get(i).english.equals(letters)) {
                contactslist.get(i).list.add(contact);
                return;
            }
        }

        ContactGroup entity = new ContactGroup();
        entity.english = letters;
        entity.list.add(contact);
        for (int j = 0; j < contactslist.size(); j++) {
            // Inserts before the first group whose key is not smaller. With groups [B, D], "C"
            // fails against B and goes in at index 1, giving [B, C, D].
            if (letters.charAt(0) <= contactslist.get(j).english.charAt(0)) {
                contactslist.add(j, entity);
                return;
            }
        }
        // The key is larger than every existing key, or the list is empty, so the new group goes
        // last.
        contactslist.add(entity);
    }

    /**
     * Expands every group so all contacts show; the group click listener then keeps them open.
     */
    private void expandAll() {
        List<ContactGroup> contactGroupList = adapter.getList();

        for (int i = 0; i < contactGroupList.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Null names sort first. Other names use String.compareTo, which compares UTF-16 code units,
     * so "Zoe" comes before "adam" and no locale collation applies.
     */
    private Comparator<Contact> comparator = new Comparator<Contact>() {
        @Override
        public int compare(Contact lhs, Contact rhs) {
            if (lhs.contactName == null) {
                return rhs.contactName == null ? 0 : -1;
            }
            if (rhs.contactName == null) {
                return 1;
            }
            return lhs.contactName.compareTo(rhs.contactName);
        }
    };


    /**
     * filter
     *
     * @param str
     */
    public void filter(CharSequence str) {

    }


    /**
     * get the listview
     *
     * @return
     */
    public ListView getListView() {
        // The returned view is the ExpandableListView, typed as its ListView superclass.
        return listView;
    }

    /**
     * set whether toshow Sidebar
     *
     * @param showSiderBar
     */
    public void setShowSiderBar(boolean showSiderBar) {
        // This only changes visibility; the showSiderBar field read by init(List) keeps its
        // attribute value.
        if (showSiderBar)
            sidebar.setVisibility(View.VISIBLE);
        else
            sidebar.setVisibility(View.GONE);
    }

    /**
     * Passing null stops item callbacks, since onChildClick checks for null.
     */
    public void setOnItemClickListener(EaseContactList.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
