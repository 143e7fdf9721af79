/*
 * Feeds an expandable list with contacts grouped by ContactGroup: each group row shows the group's
 * english text and each child row shows one Contact's name and phone. The data lives in
 * contactlist, which modifyList replaces wholesale before notifying the list, while the other
 * getters read it by position. Row views are recycled through holder objects stored in each view's
 * tag, so a layout is inflated only when the list has no view to reuse. The color, size and
 * background setters just store their value and return the adapter for chaining.
 */
package cn.evretra.android.saas.sales.ui.view.contact_list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.ui.view.contact_list.entity.Contact;
import cn.evretra.android.saas.sales.ui.view.contact_list.entity.ContactGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 联系人列表Adapter
 */
public class ContactAdapter extends BaseExpandableListAdapter {
    protected List<ContactGroup> contactlist = new ArrayList<ContactGroup>();
    protected int primaryColor, primarySize, initialLetterColor;
    protected Drawable initialLetterBg;
    /**
     * Scratch holders shared by all getGroupView and getChildView calls; each call resets them
     * from the tag or a fresh inflate, so they carry nothing between calls.
     */
    private ViewHolder mViewHolder;
    private ViewHolderChild mViewHolderChild;
    private LayoutInflater mInflater;
    private Context mContext;

    public ContactAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list keeps the current data but still refreshes the list.
     */
    public void modifyList(List<ContactGroup> list) {
        if (list != null) {
            contactlist.clear();
            contactlist.addAll(list);
        }
        notifyDataSetChanged();
    }

    //获取所有的数据
    public List<ContactGroup> getList() {
        // This is the adapter's own list, so changes made through it alter the data without
        // notifying the view.
        return contactlist;
    }


    /**
     * Unlike modifyList, this does not call notifyDataSetChanged, so the list keeps showing the
     * old rows until something does.
     */
    public void cleanList() {
        contactlist.clear();
    }

    /**
     * Sums the children of every group; for example, groups holding 3 and 2 contacts give 5.
     */
    public int getCourseCount() {
        int count = 0;
        for (int i = 0; i < contactlist.size(); i++) {
            count += contactlist.get(i).list.size();
        }
        return count;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and child ids repeat across groups, so they cannot be stable.
        return false;
    }


    public int getGroupCount() {
        return contactlist != null ? contactlist.size() : 0;
    }


    public int getChildrenCount(int groupPosition) {
        return contactlist != null ? contactlist.get(groupPosition).list.size() : 0;
    }


    /**
     * Returns the group's Contact list, not the ContactGroup itself.
     */
    public List<Contact> getGroup(int groupPosition) {
        return contactlist.get(groupPosition).list;
    }


    public Contact getChild(int groupPosition, int childPosition) {
        return contactlist.get(groupPosition).list.get(childPosition);
    }


    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_contact_titler, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mTxt = (TextView) convertView.findViewById(R.id.tv_contacts);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The header text is set on every call because a recycled view still shows the text of its
        // previous group.
        if (convertView != null) {
            String group = contactlist.get(groupPosition).english;
            mViewHolder.mTxt.setText(group);
        }
        return convertView;
    }


    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_contact, parent, false);
            mViewHolderChild = new ViewHolderChild();
            mViewHolderChild.mImg = (ImageView) convertView.findViewById(R.id.img_contact);
            mViewHolderChild.mTxtNickName = (TextView) convertView.findViewById(R.id.tv_contact_nickname);
            mViewHolderChild.mTxtOrg = (TextView) convertView.findViewById(R.id.tv_contact_org);
            mViewHolderChild.mTvPhone = (TextView) convertView.findViewById(com.iyuhu.trade.erp.R.id.tv_phone);
            convertView.setTag(mViewHolderChild);
        } else {
            mViewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        // The child is read from a copy of the group's list at the same index, so the result
        // equals getChild(groupPosition, childPosition).
        List<Contact> Mirrorlist = new ArrayList<>();

        Mirrorlist.addAll(contactlist.get(groupPosition).list);

        Contact item = Mirrorlist.get(childPosition);

        // A null entry leaves the row showing whatever name and phone it held before it was
        // recycled.
        if (item != null) {
            mViewHolderChild.mTxtNickName.setText(item.contactName);
            mViewHolderChild.mTvPhone.setText(item.contactPhone);
        }
        return convertView;
    }


    public ContactAdapter setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }


    public ContactAdapter setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
        return this;
    }


    public ContactAdapter setInitialLetterBg(Drawable initialLetterBg) {
        this.initialLetterBg = initialLetterBg;
        return this;
    }


    public ContactAdapter setInitialLetterColor(int initialLetterColor) {
        this.initialLetterColor = initialLetterColor;
        return this;
    }

    /**
     * Group and child rows store different holder classes in their tags, and each getter casts
     * only the tags it set itself.
     */
    class ViewHolder {
        public TextView mTxt;
    }

    class ViewHolderChild {
        public ImageView mImg;
        public TextView mTxtNickName, mTxtOrg, mTvPhone;
    }
}
