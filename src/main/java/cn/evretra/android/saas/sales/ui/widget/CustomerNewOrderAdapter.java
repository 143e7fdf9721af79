/*
 * Shows customers in a list where tapping a row returns that Customer as the calling Activity's
 * result and closes it, while a swipe menu pins or unpins the customer through the host
 * CustomerListActivity. Rows get a letter header from getFirstChar, and each header test compares
 * a row only with the row above, so the data must already be ordered. Outside search mode, rows
 * with isStar -1 form a block with a single header at position 0. The SectionIndexer methods map
 * letter codes to positions.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.guanaj.easyswipemenulibrary.State;

import java.util.List;

public class CustomerNewOrderAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> implements SectionIndexer {
    /**
     * Host that receives the chosen customer as its result and handles setUsualCustom calls.
     */
    private Activity activity;
    /**
     * When true, rows are grouped only by first letter and the isStar -1 handling is skipped; set
     * it before binding or refresh afterwards.
     */
    private boolean isSearch = false;

    public CustomerNewOrderAdapter(Activity context, List<Customer> data) {
        super(R.layout.item_customer_new_order, data);
        this.activity = context;
    }

    public void isSearch(boolean search) {
        isSearch = search;
    }

    @Override
    protected void convert(BaseViewHolder helper, Customer item) {
        EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.easySwipeMenuLayout);
        helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.getName());
        // The row whose custom id is "0" cannot be swiped either way, so it has no pin menu. Both
        // flags are set on every bind because the layout is recycled.
        if ("0".equals(item.getCustomId())) {
            easySwipeMenuLayout.setCanLeftSwipe(false);
            easySwipeMenuLayout.setCanRightSwipe(false);
        } else {
            easySwipeMenuLayout.setCanLeftSwipe(true);
            easySwipeMenuLayout.setCanRightSwipe(true);
        }


        // Every branch sets each header view, because a recycled row keeps the visibility of the
        // row it showed before. In search mode, row 0 and any row whose first char differs from
        // the row above show tv_classify and hide view_line, and the rest show only the divider.
        // For example, first chars A, A, B put headers at 0 and 2.
        if (isSearch) {
            if (helper.getLayoutPosition() == 0) {
                helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.GONE);
            } else if (item.getFirstChar() != mData.get(helper.getLayoutPosition() - 1).getFirstChar()) {
                helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_classify).setVisibility(View.GONE);
                helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.VISIBLE);
            }
        } else {
            // Inside the -1 block only position 0 shows a header, and the divider is hidden for
            // the "0" customer.
            if (item.isStar() == -1) {
                if ("0".equals(item.getCustomId())) {
                    helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.VISIBLE);
                }
                if (helper.getLayoutPosition() == 0) {
                    helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                } else {
                    helper.getView(R.id.tv_classify).setVisibility(View.GONE);
                }
            } else {
                // Outside the -1 block, a header appears at position 0, right after a -1 row, or
                // where the first char changes from the row above. For example, rows [-1 'C', 0
                // 'A', 0 'A', 0 'B'] get headers at 0, 1 and 3.
                if (helper.getLayoutPosition() == 0) {
                    helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                    helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.GONE);
                } else if (mData.get(helper.getLayoutPosition() - 1).isStar() == -1) {
                    helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                    helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.GONE);
                } else if (item.getFirstChar() != mData.get(helper.getLayoutPosition() - 1).getFirstChar()) {
                    helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                    helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_classify).setVisibility(View.GONE);
                    helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    helper.getView(com.iyuhu.trade.erp.R.id.view_line).setVisibility(View.VISIBLE);
                }
            }
        }
        // isStar -1 or 1 counts as pinned: the menu button offers unpin and the star shows, except
        // on the "0" customer.
        if (item.isStar() == -1 || item.isStar() == 1) {
            ((TextView) helper.getView(R.id.tv_top)).setText("取消置顶");
            if (!"0".equals(item.getCustomId())) {
                helper.getView(R.id.iv_star).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_star).setVisibility(View.GONE);
            }
        } else {
            ((TextView) helper.getView(R.id.tv_top)).setText("置顶");
            helper.getView(R.id.iv_star).setVisibility(View.GONE);
        }
        helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while any swipe menu is open only closes that menu; the customer is not
                // picked.
                if (EasySwipeMenuLayout.getStateCache() != null && !EasySwipeMenuLayout.getStateCache().equals(State.CLOSE)) {
                    easySwipeMenuLayout.resetStatus();
                    return;
                }
                // The Customer goes into the result Intent under "intent_customer", and the host
                // then finishes, so the caller reads it in its result handler.
                Intent intent = new Intent();
                intent.putExtra("intent_customer", item);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        helper.getView(R.id.tv_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pinned rows send "0" and other rows send "1". The adapter does not change isStar
                // itself, so the label and star change only after the data is updated and rebound.
                String state;
                if (item.isStar() == -1 || item.isStar() == 1) {
                    state = "0";
                } else {
                    state = "1";
                }
                // Any other Activity type ignores the tap.
                if (activity instanceof CustomerListActivity) {
                    ((CustomerListActivity) activity).setUsualCustom(state, item.getCustomId());

                } else if (activity instanceof cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity) {
                    ((cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity) activity).setUsualCustom(state, item.getCustomId());
                }
            }
        });
    }

    @Override
    public Object[] getSections() {
        // The section array is empty, so there are no section labels; lookups go through the two
        // methods below, using char codes as section numbers.
        return new Object[0];
    }


    /**
     * 根据首字母获取在列表中的位置
     */
    @Override
    public int getPositionForSection(int seletion) {
        // Scans from index 1 and skips rows with isStar -1, so position 0 and that block are never
        // returned. For example, seletion 'B' over [-1 'B', 0 'A', 0 'B'] returns 2. Returns -1
        // when no row matches or the list is empty.
        if (!mData.isEmpty()) {
            for (int i = 1; i < getItemCount(); i++) {
                if ((mData.get(i).isStar() == -1)) {
                    continue;
                }
                if (mData.get(i).getFirstChar() == seletion) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 根据列表中位置获取对应的首字母
     */
    @Override
    public int getSectionForPosition(int position) {
        // The first char is widened to int, so the section number is its char code, for example 65
        // for 'A'; position must be within the list.
        return mData.get(position).getFirstChar();
    }

}
