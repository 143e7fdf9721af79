/*
 * A two-tab picker that returns a batch choice to its caller. The self tab shows batch numbers in
 * a two-column grid. The agent tab shows owners next to a container list filtered by the selected
 * owner. SellSummaryBatchSelect_Presenter fetches the data and calls back into the three show
 * methods. Tapping an owner only reloads the containers, while tapping a batch or a container sets
 * the result and finishes. The returned "product_type" is "0" for a batch pick and "1" for a
 * container pick.
 */
package cn.evretra.android.saas.sales.ui.module.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evretra.android.common.ui.activity.ToolbarActivity;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.BatchInfo;
import cn.evretra.android.saas.sales.entity.Container;
import cn.evretra.android.saas.sales.entity.OwnerInfo;
import cn.evretra.android.saas.sales.ui.view.pop.BatchFilterAdapter_New;
import cn.evretra.android.saas.sales.ui.view.pop.ContainerFilterAdapter_New;
import cn.evretra.android.saas.sales.ui.view.pop.OwnerFilterAdapter_New;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SellSummaryBatchSelectActivity extends ToolbarActivity
{

  TextView tv_self;
  TextView tv_agent;
  View view_self_tag;
  View view_agent_tag;
  RecyclerView recycler_view_batch;
  LinearLayout ll_contrainer;
  RecyclerView recycler_view_owner;
  RecyclerView recycler_view_container;

  private Unbinder unbinder;

  private SellSummaryBatchSelect_Presenter presenter;

  /**
   * "1" selects the agent tab, and any other value selects the self tab. init replaces this
   * default before onCreate reads it.
   */
  private String product_type = "";
  /**
   * Preselected values passed to the adapters. onCreate fills only the one for the tab it opens
   * on.
   */
  private String batch;
  private String container;
  /**
   * start puts no "ownerId" extra, so launches through start always begin with "0". After that,
   * only an owner tap changes it.
   */
  private String owner_id = "0";

  /**
   * Launches for result with code 4129. agentSellId is read back as the preselected container, and
   * only when product_type is "1".
   */
  public static void start(Activity activity, String product_type, String batch, String agentSellId) {

    Intent intent = new Intent(activity, SellSummaryBatchSelectActivity.class);
    intent.putExtra("product_type", product_type);
    intent.putExtra("batch", batch);
    intent.putExtra("agentSellId", agentSellId);
    activity.startActivityForResult(intent, 4129);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sell_summary_batch_select);
    // Binding must come before init, because init attaches listeners to the bound views.
    unbinder = ButterKnife.bind(this);

    // Must run before the product_type check. Otherwise presenter would be null and product_type
    // would still be the empty default.
    init();

    // Calling equals is safe here because init has already replaced a null or empty extra with
    // "0".
    if (product_type.equals("1")) {
      tv_self.setTextColor(getResources().getColor(R.color.color_text_dark));
      tv_agent.setTextColor(getResources().getColor(R.color.color_orange_fe6e00));
      view_self_tag.setVisibility(View.GONE);
      view_agent_tag.setVisibility(View.VISIBLE);
      recycler_view_batch.setVisibility(View.GONE);
      ll_contrainer.setVisibility(View.VISIBLE);

      // Only the opening tab's preselection is read. If the screen opens on self and the user
      // switches to agent, container stays null.
      container = getIntent().getStringExtra("agentSellId");

      // Both requests start together, and their responses fill their lists separately. For owner
      // "0" the presenter puts a blank container first.
      presenter.getOwnerList();
      presenter.getContainerList(owner_id);
    }
    else {
      tv_self.setTextColor(getResources().getColor(R.color.color_orange_fe6e00));
      tv_agent.setTextColor(getResources().getColor(R.color.color_text_dark));
      view_self_tag.setVisibility(View.VISIBLE);
      view_agent_tag.setVisibility(View.GONE);
      recycler_view_batch.setVisibility(View.VISIBLE);
      ll_contrainer.setVisibility(View.GONE);

      batch = getIntent().getStringExtra("batch");

      presenter.getBatchList();
    }
  }

  private void init() {

    product_type = getIntent().getStringExtra("product_type");
    // Falls back to "0" below when the extra is missing.
    owner_id = getIntent().getStringExtra("ownerId");
    if (TextUtils.isEmpty(product_type)) {
      product_type = "0";
    }
    if (TextUtils.isEmpty(owner_id)) {
      owner_id = "0";
    }
    presenter = new SellSummaryBatchSelect_Presenter(this);

    // Each tab tap repeats the styling from onCreate and fetches again. Nothing is cached, so
    // tapping a tab twice sends two requests.
    tv_self.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        tv_self.setTextColor(getResources().getColor(R.color.color_orange_fe6e00));
        tv_agent.setTextColor(getResources().getColor(R.color.color_text_dark));
        view_self_tag.setVisibility(View.VISIBLE);
        view_agent_tag.setVisibility(View.GONE);
        recycler_view_batch.setVisibility(View.VISIBLE);
        ll_contrainer.setVisibility(View.GONE);

        presenter.getBatchList();
      }
    });

    tv_agent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        tv_self.setTextColor(getResources().getColor(R.color.color_text_dark));
        tv_agent.setTextColor(getResources().getColor(R.color.color_orange_fe6e00));
        view_self_tag.setVisibility(View.GONE);
        view_agent_tag.setVisibility(View.VISIBLE);
        recycler_view_batch.setVisibility(View.GONE);
        ll_contrainer.setVisibility(View.VISIBLE);

        presenter.getOwnerList();
        // Uses the last owner tapped, even after switching away from this tab and back.
        presenter.getContainerList(owner_id);
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }

  @Override protected CharSequence getToolbarTitle() {
    return "选择批次";
  }

  public void showBatchListDialog(final List<BatchInfo> list) {
    // Each call builds a new layout manager and adapter, replacing whatever the grid showed
    // before.
    recycler_view_batch.setLayoutManager(new GridLayoutManager(this, 2));
    BatchFilterAdapter_New bfan = new BatchFilterAdapter_New(list);
    bfan.setBatch(batch);
    recycler_view_batch.setAdapter(bfan);
    bfan.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        intent.putExtra("product_type", "0");
        // Returns the batch number of the tapped cell. Cell 0 is the blank BatchInfo that the
        // presenter always adds first.
        intent.putExtra("batch", list.get(position).getBatchNumber());
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
  }

  public void showContainerListDialog(final List<Container> list) {
    recycler_view_container.setLayoutManager(new LinearLayoutManager(this));
    ContainerFilterAdapter_New cfan = new ContainerFilterAdapter_New(list);
    cfan.setContainer(container);
    recycler_view_container.setAdapter(cfan);
    cfan.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        intent.putExtra("product_type", "1");
        // The container number is returned under the same "batch" key as a batch pick, and
        // "product_type" "1" tells the two apart.
        intent.putExtra("batch", list.get(position).getContainer_no());
        intent.putExtra("agentSellId", list.get(position).getAgent_sell_id());
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
  }


  public void showOwnerListDialog(final List<OwnerInfo> list) {
    recycler_view_owner.setLayoutManager(new LinearLayoutManager(this));
    final OwnerFilterAdapter_New adapter = new OwnerFilterAdapter_New(list);
    adapter.setOwnerInfo(owner_id);
    recycler_view_owner.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
        // Moves the highlight to the tapped owner and asks for that owner's containers.
        // showContainerListDialog replaces the container list when the response arrives.
        owner_id = list.get(position).getOwnerId();
        adapter.setOwnerInfo(owner_id);
        adapter.notifyDataSetChanged();

        presenter.getContainerList(owner_id);
      }
    });
  }
}
