/*
 * A search-and-pick list screen. It loads batch numbers from the stock service, reloads them on
 * every edit of the search box, and returns the tapped row to the caller through setResult. start
 * opens it for a result with request code 4129 and passes a preselected id, which onCreateAdapter
 * hands to BatchInfoAdapter. Each BatchInfo from the response becomes a CommonBatchInfo that
 * carries only its batch number as the name, and onItemClick reads the name and agentSellId of the
 * tapped row back out.
 */
package cn.evretra.android.saas.sales.ui.module.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.mvp.IPageView;
import cn.evretra.android.common.ui.activity.ListActivity;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.BatchInfo;
import cn.evretra.android.saas.sales.entity.ListData;
import cn.evretra.android.saas.sales.service.StockService_New;
import cn.evretra.android.saas.sales.util.HttpObserver;
import cn.evretra.android.saas.sales.ui.module.summary.CommonBatchInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BatchSelectActivity extends ListActivity<BatchInfoAdapter, CommonBatchInfo> {

    /**
     * Package-private so the generated binding class can assign it. It stays null until
     * ButterKnife.bind runs in onInit.
     */
    EditText et_search;

    /**
     * Holds the binding made in onInit so that onDestroy can release it.
     */
    private Unbinder unbinder;

    /**
     * The caller's agentSellId travels under the "selectId" key. The caller must check request
     * code 4129 in onActivityResult to receive the choice.
     */
    public static void start(Activity activity, String agentSellId) {

        Intent intent = new Intent(activity, BatchSelectActivity.class);
        intent.putExtra("selectId", agentSellId);

        activity.startActivityForResult(intent, 4129);
    }

    @Override
    protected BatchInfoAdapter onCreateAdapter() {

        // Null when the activity was started without the "selectId" extra. The value goes into the
        // adapter as it is, along with the shared list.
        String selectId = getIntent().getStringExtra("selectId");
        return new BatchInfoAdapter(list,selectId);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {

        // Must run before et_search is touched, or the next line dereferences null.
        unbinder = ButterKnife.bind(this);
        et_search.setHint("请输入批次号");
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Fires after each change, so typing a three-character batch number sends three
                // separate requests. Passing false marks each one as a fresh load, not a next
                // page.
                onLoad(false);
            }
        });
    }

    @Override
    public void onLoad(boolean isLoadMore) {

        // isLoadMore is ignored, so every load re-queries with the full current search text.
        getSaleSummaryProductDetailList(et_search.getText().toString());
    }

    public void getSaleSummaryProductDetailList(String name) {

        // The request goes through the response transformer and the activity's destroy binding, in
        // that order, before subscribing.
        StockService_New.INSTANCE.getSellBatchList(name)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<BatchInfo>>() {

                    @Override
                    protected void onSucceed(ListData<BatchInfo> result) throws Exception {

                        List<CommonBatchInfo> orderLists = new ArrayList<>();
                        // With a null result, an empty list is still passed to onLoadSuccess.
                        if(result != null)
                        {
                            for(BatchInfo batchInfo : result.getList_())
                            {
                                CommonBatchInfo commonBatchInfo = new CommonBatchInfo();

                                // Only the batch number is copied. No other field of
                                // CommonBatchInfo is set here.
                                commonBatchInfo.setName(batchInfo.getBatchNumber());
                                orderLists.add(commonBatchInfo);
                            }
                        }

                        onLoadSuccess(orderLists);
                    }

                    @Override
                    protected IPageView showPageView() {
                        // Lets HttpObserver report page state on this activity.
                        return BatchSelectActivity.this;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views after the base class has finished its own destroy work.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        Intent intent = new Intent();
        // position indexes the shared list that the adapter was built on. The result carries the
        // name under "intent_batch_info" and the id under "agentSellId".
        intent.putExtra("intent_batch_info", list.get(position).getName());
        intent.putExtra("agentSellId", list.get(position).getAgentSellId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_search_pull_to_refresh;
    }

    @Override
    protected CharSequence getToolbarTitle() {
        return "选择批次号";
    }
}
