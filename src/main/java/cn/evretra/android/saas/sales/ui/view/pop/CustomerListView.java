/*
 * Inline customer picker: a LinearLayout that inflates widget_popup_spinner into itself, lists
 * customers in a RecyclerView, and reports a tapped customer or a tap on either add control
 * through two listener interfaces. setData fills the list and makes the view visible, and a tap on
 * view_blank hides it again. The adapter and this view share one list, so a click position indexes
 * straight into it.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.ui.widget.CustomerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomerListView extends LinearLayout {

    private OnItemClickListener itemClickListener;
    /**
     * Created before the adapter below so the adapter wraps this same instance; setData mutates it
     * in place instead of replacing it.
     */
    private List<Customer> list = new ArrayList<>();
    private CustomerAdapter adapter = new CustomerAdapter(list);
    private RecyclerView rv_customer;
    private LinearLayout ll_customer;
    private TextView tv_add;
    private LinearLayout vg_add;
    private OnAddClickListener addClickListener;
    private Context mContext;

    public CustomerListView(Context context) {
        this(context, null);
    }

    public CustomerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before init() because init() inflates with it.
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_spinner, this);
        ll_customer = view.findViewById(com.iyuhu.trade.erp.R.id.ll_customer);
        rv_customer = view.findViewById(R.id.rv_customer);
        vg_add = view.findViewById(com.iyuhu.trade.erp.R.id.vg_add);
        tv_add = view.findViewById(com.iyuhu.trade.erp.R.id.tv_add);
        rv_customer.setLayoutManager(new LinearLayoutManager(mContext));
        rv_customer.setAdapter(adapter);
        // The adapter shows this while the list is empty, for example after setData with an empty
        // list.
        adapter.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.layout_custom_list_empty, null));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //item的点击事件
                if (itemClickListener != null) {
                    // position comes from the adapter holding this same list, so
                    // list.get(position) is the tapped customer.
                    itemClickListener.OnItemClick(list.get(position));
                }
            }
        });
        view.findViewById(R.id.view_blank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        // vg_add and tv_add share one callback; neither does anything until setOnAddClickListener
        // is called.
        vg_add.setOnClickListener(view1 -> {
            if (addClickListener != null) {
                addClickListener.OnAddClick();
            }
        });
        tv_add.setOnClickListener(view1 -> {
            if (addClickListener != null) {
                addClickListener.OnAddClick();
            }
        });
    }

    /**
     * customers must not be null; the view becomes visible on every call.
     */
    public void setData(List<Customer> customers) {
        setVisibility(VISIBLE);
        list.clear();
        list.addAll(customers);
        adapter.notifyDataSetChanged();
        // More than 4 customers caps the list at four 48 dp rows, so 6 customers give 192 dp and
        // scroll; 4 or fewer wrap content. The cast needs rv_customer's parent to be a
        // LinearLayout.
        if (customers.size() > 4) {
            LayoutParams layoutParams = (LayoutParams) rv_customer.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(48.0F) * 4;
        } else {
            LayoutParams layoutParams = (LayoutParams) rv_customer.getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.addClickListener = onAddClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(Customer customer);
    }

    public interface OnAddClickListener {
        void OnAddClick();
    }
}
