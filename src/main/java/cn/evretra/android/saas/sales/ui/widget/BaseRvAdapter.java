/*
 * Base for RecyclerView adapters that keep their rows in a list of T and share an inflater,
 * resources, a three-callback click listener and a header count with subclasses. Subclasses supply
 * onCreateViewHolder and onBindViewHolder and read rows through getItem. The mutators change
 * mDatas and send the matching notify calls so RecyclerView can update the affected rows.
 * onDestroy nulls every reference, after which getItemCount reports 0.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater mInflater = null;
    /**
     * The two-argument constructor and setDatas keep the caller's list itself, not a copy, so
     * later changes to that list appear here and must be followed by a notify call.
     */
    protected List<T> mDatas = null;
    protected Context mContext = null;
    protected ItemClickListener mItemClickListener = null;
    protected Resources mRes = null;
    protected final static String TAG = BaseRvAdapter.class.getSimpleName();

    private final static String MSG_PREFIX = " -- Sam.LT -- ";  //异常信息前缀

    /**
     * Number of header rows, stored for subclasses; nothing in this class shifts positions by it.
     */
    protected int countHeader = 0;


    /**
     * 自定义 interface 列表item 事件的监听
     */
    public interface ItemClickListener{
        void onItemClick(View v, int position);
        void onItemSubViewClick(View v, int position);
        void onItemLongClick(View v, int position);
    }


    /**
     * Starts with an empty list, so getItemCount is 0 until rows are added.
     */
    public BaseRvAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<T>();
        mInflater = LayoutInflater.from(mContext);
        mRes = mContext.getResources();
    }


    public BaseRvAdapter(Context context, List<T> mDatas) {
        mContext = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(mContext);
        mRes = mContext.getResources();
    }


    public void setHeaderCount(int count){
        countHeader = count;
    }

    /**
     * The list is cleared in place before it is dropped, which also empties a list that a caller
     * passed in.
     */
    public void onDestroy(){
        mInflater = null;
        if(null != mDatas){
            mDatas.clear();
        }
        mDatas = null;
        mContext = null;
        mItemClickListener = null;
        countHeader = 0;
        mRes = null;
    }


    /**
     * 设置数据智源对象.
     */
    public void setDatas(List<T> data){
        mDatas = data;
        notifyDataSetChanged(); //refresh List.
    }

    /**
     * Appends data after the current rows and notifies that range. For example, with 5 rows and 3
     * new ones, positions 5 to 7 are reported as inserted and changed. When mDatas is null, this
     * only creates an empty list.
     */
    public void  addAll(List<T>data){
        if (null == mDatas) {
            if(null == mDatas){
                mDatas = new ArrayList<T>();
            }
        } else {
            final int e = this.getItemCount();
            int i = data.size();
            this.notifyItemRangeInserted(e, i);
            this.mDatas.addAll(data);
            this.notifyItemRangeChanged(e, i);
        }
    }

    /**
     * Appends one row at index getItemCount(), creating the list first if it is null.
     */
    public void addItem(T item){
        if (null == mDatas) {
            if(null == mDatas){
                mDatas = new ArrayList<T>();
            }
        }
        final int e = this.getItemCount();
        this.notifyItemInserted(e);
        this.mDatas.add(item);
        this.notifyItemChanged(e);
    }

    /**
     * Inserts at position and rebinds from there onward; position must be within 0..size. When the
     * list is null or empty, nothing is inserted, and a null list is replaced by an empty one.
     */
    public void insertItem(int position, T item) {
        if(null != mDatas && mDatas.size() > 0){
            notifyItemInserted(position);
            mDatas.add(position, item);
            notifyItemRangeChanged(position, getItemCount());
        }else {
            if(null == mDatas){
                mDatas = new ArrayList<T>();
            }
        }
    }

    /**
     * Removes the row and rebinds the rows that follow it. Throws NullPointerException when the
     * list is null or empty, and List.remove throws when position is out of range.
     */
    public void removeItem(int position) {
        if(null != mDatas && mDatas.size() > 0){
            notifyItemRemoved(position);
            mDatas.remove(position);
            notifyItemRangeChanged(position, getItemCount());
        }else {
            throw new NullPointerException(MSG_PREFIX + "List<T> not initialized or list<T>.size is 0.");
        }
    }


    /**
     * Throws NullPointerException with MSG_PREFIX when the list is null or empty, instead of
     * returning null.
     */
    public T getItem(int position){
        if(null != mDatas && mDatas.size() > 0){
            return mDatas.get(position);
        }else {
            throw new NullPointerException(MSG_PREFIX + "List<T> not initialized or list<T>.size is 0.");
        }
    }

    /**
     * 设置列表项的点击事件
     */
    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter reports no rows after onDestroy.
        return (null == mDatas) ? 0 : mDatas.size();
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, final int position);

}
