/*
 * Shows one tab of split orders as a pull-to-refresh list, with a server-side state filter chosen
 * by the title passed to newInstance. The base class calls onLoad for the first load, for refresh
 * and for load-more. onLoad combines the search and word fields with the stored shop id and hands
 * the returned page to onLoadSuccess. A host changes the filters through reLoad, and tapping a row
 * opens SplitDetailActivity for that order's assembleId.
 */
package cn.evretra.android.saas.sales.ui.module.split

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.split.SplitOrder
import cn.evretra.android.saas.sales.entity.split.SplitSearch
import cn.evretra.android.saas.sales.service.SplitService
import cn.evretra.android.saas.sales.ui.widget.split.SplitOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class SplitListFragment : PullToRefreshFragment<SplitOrderAdapter, SplitOrder>() {

  companion object {
    fun newInstance(title: String): SplitListFragment {
      val fragment = SplitListFragment()
      val args = Bundle()
      args.putString("title", title)
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Every onLoad call reads these filters, and reLoad replaces them, so a later refresh or
   * load-more uses the newest values.
   */
  var search = SplitSearch()
  var word: String? = null

  override fun getContentResId(): Int {
    return R.layout.layout_pull_to_refresh
  }

  override fun onCreateAdapter(): SplitOrderAdapter {
    return SplitOrderAdapter(list)
  }

  override fun onInit(view: View?, savedInstanceState: Bundle?) {

  }

  override fun onLoad(isLoadMore: Boolean) {
    val start = listData.getPageStart(isLoadMore)
    SplitService.getList(start, 20, getState(), 2, search.no, search.employeeId, search.beginDate, search.endDate, word, SpUtils.getString("sp_shop_id"))
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<ListData<SplitOrder>>() {
          override fun onSucceed(t: ListData<SplitOrder>?) {
            // The start offset is written onto the response before onLoadSuccess, which ties the
            // returned page back to the offset that requested it.
            t!!.start = start
            onLoadSuccess(t)
          }

          override fun showPageView(): IPageView {
            return pageView
          }

        })
  }

  fun reLoad(search: SplitSearch, word: String?, isManualRefresh: Boolean) {
    this.search = search
    this.word = word
    // Without a manual refresh the new filters are only stored, and they take effect on the next
    // load the base class triggers.
    if (isManualRefresh) {
      onLoad(false)
    }
  }

  /**
   * Any title other than the two that map to a code sends a null state, which includes the first
   * listed title.
   */
  private fun getState(): String? {
    val title = arguments?.getString("title")
    return when(title) {
      "全部" -> {
        null
      }
      "已完成" -> {
        "0"
      }
      "撤销" -> {
        "7"
      }
      else -> {
        null
      }
    }
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    super.onItemClick(adapter, view, position)

    // An order with no assembleId opens the detail screen with an empty id.
    activity?.let { SplitDetailActivity.start(it, list[position].assembleId?:"") }
  }
}
