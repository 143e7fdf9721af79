package cn.evretra.android.common.ui.activity;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.evretra.android.common.R;
import cn.evretra.android.common.entity.BaseListData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paged list of the base list screens: first page, load-more as the list reaches its end,
 * the end of the pages, refresh, and the error page with its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    /** A list screen over a server of 25 rows served 10 at a time. */
    public static class PagedActivity extends PullToRefreshActivity<BaseQuickAdapter<String, BaseViewHolder>, String> {

        final List<Integer> starts = new ArrayList<>();
        String failure;

        @Override
        protected BaseQuickAdapter<String, BaseViewHolder> onCreateAdapter() {
            return new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, list) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(android.R.id.text1, item);
                }
            };
        }

        @Override
        protected void onInit(Bundle savedInstanceState) {
        }

        @Override
        public void onLoad(boolean isLoadMore) {
            final int start = listData.getPageStart(isLoadMore);
            starts.add(start);
            if (failure != null) {
                onLoadError(failure);
                return;
            }
            final List<String> rows = new ArrayList<>();
            for (int i = start; i < Math.min(start + 10, 25); i++) {
                rows.add("row " + i);
            }
            onLoadSuccess(new BaseListData<String>() {
                @Override
                public Integer getPageStart() {
                    return start;
                }

                @Override
                public Boolean isPageNext() {
                    return start + rows.size() < 25;
                }

                @Override
                public List<String> getList() {
                    return rows;
                }
            });
        }
    }

    private static PagedActivity open(String failure) {
        ActivityController<PagedActivity> controller = Robolectric.buildActivity(PagedActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        controller.get().failure = failure;
        return controller.setup().get();
    }

    /** Scrolls to the last row, so the adapter asks for the next page if there is one. */
    private static void scrollToEnd(PagedActivity activity) {
        RecyclerView recyclerView = activity.recyclerView;
        recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesFollowTheListToItsEndAndRefreshStartsOver() {
        PagedActivity activity = open(null);
        assertEquals(Arrays.asList(0), activity.starts);
        assertEquals(10, activity.list.size());

        scrollToEnd(activity);
        scrollToEnd(activity);
        assertEquals(Arrays.asList(0, 10, 20), activity.starts);
        assertEquals(25, activity.adapter.getData().size());
        assertEquals("row 24", activity.list.get(24));

        // The last page had no next one: reaching the end again asks for nothing.
        scrollToEnd(activity);
        assertEquals(3, activity.starts.size());

        activity.refresh();
        assertEquals(Integer.valueOf(0), activity.starts.get(3));
        assertEquals(10, activity.list.size());
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndRetryLoadsIt() {
        PagedActivity activity = open("网络连接失败，请稍后重试");
        View errorView = activity.adapter.getEmptyView();
        assertEquals("网络连接失败，请稍后重试", ((TextView) errorView.findViewById(R.id.tv_error)).getText().toString());

        activity.failure = null;
        errorView.findViewById(R.id.btn_retry).performClick();
        assertEquals(10, activity.list.size());
        assertEquals("row 0", activity.adapter.getData().get(0));
    }
}
