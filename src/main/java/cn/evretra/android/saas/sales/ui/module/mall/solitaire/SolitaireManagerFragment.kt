/*
 * Shows a paged list of entries for one status value, loaded from StoreService.getStoreRelayList
 * with the current keyword and date filter. newInstance stores the status and the filter in the
 * arguments, onInit reads them back, and reLoad lets the host swap in a new keyword and filter and
 * refetch if it asks to. A successful response reaches onLoadSuccess only if the keyword has not
 * changed since the request was sent. On the first page, the total count also goes into the host's
 * tab title. Item taps open detail, edit, copy or delete flows, and each of these that succeeds
 * refetches from the first page.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.ListFragment
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.SolitaireManagerEntity
import cn.evretra.android.saas.sales.entity.SolitaireManagerFilterEntity
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.SolitaireManagerAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpanUtil

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

class SolitaireManagerFragment : ListFragment<SolitaireManagerAdapter, SolitaireManagerEntity>() {

    /**
     * A null status is sent to the request as it is and gives the default label in getTitle.
     */
    private var status: String? = null
    private var keyWord: String? = null
    /**
     * Replaced from the arguments in onInit and by every reLoad call.
     */
    private var searchEntity = SolitaireManagerFilterEntity()

    override fun onCreateAdapter() = SolitaireManagerAdapter(list)

    override fun onCreateContentResId() = R.layout.fragment_solitaire_manager

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        status = arguments?.getString("status")
        searchEntity = arguments?.getSerializable("search") as SolitaireManagerFilterEntity
    }

    override fun isOpenResumeLoad() = false

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Captured when the request is sent so onSucceed can drop stale results: a request sent
        // with "a", followed by reLoad("ab"), returns while keyWord is "ab", so that response is
        // ignored.
        val requestKeyWord = keyWord

        // The page size is fixed at 20, and start comes from listData depending on whether this is
        // a load-more.
        StoreService.getStoreRelayList(start, 20, status, keyWord, searchEntity.beginDate, searchEntity.endDate)
                .compose(ResponseTransformer.transform())
                .flatMap { it.setStart(start); Flowable.just(it) }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SolitaireManagerEntity>>() {

                    override fun onSucceed(t: ListData<SolitaireManagerEntity>?) {
                        if (t != null && requestKeyWord == keyWord) {

                            // The tab title changes only for a first-page load, only when the host
                            // is SolitaireManagerActivity, and only when the pager is absent or
                            // not on index 0.
                            if (start == 0 && activity is SolitaireManagerActivity && null != activity && (null == activity?.findViewById<ViewPager>(R.id.view_pager) || activity?.findViewById<ViewPager>(R.id.view_pager)?.currentItem != 0)) {
                                // For example, status "1" with totalCount 12 writes that status's
                                // label followed by "(12)" into the tab at the pager's current
                                // index.
                                activity?.findViewById<SlidingTabLayout2>(R.id.tab_layout)?.getTitleView(activity?.findViewById<ViewPager>(R.id.view_pager)?.currentItem!!)!!.text = this@SolitaireManagerFragment.getTitle() + "(" + t.totalCount + ")"
                                // Passes the same tab title view, the color_ed color and "(" as
                                // the marker to SpanUtil.
                                SpanUtil.setTextColorSpan(activity?.findViewById<SlidingTabLayout2>(R.id.tab_layout)?.getTitleView(activity?.findViewById<ViewPager>(R.id.view_pager)?.currentItem!!), ContextCompat.getColor(context!!, R.color.color_ed), "(")
                            }

                            onLoadSuccess(t)
                        }
                    }
                })
    }

    fun reLoad(keyWord: String?, searchEntity: SolitaireManagerFilterEntity, isLoad: Boolean) {
        this.keyWord = keyWord
        this.searchEntity = searchEntity

        // With isLoad false, the new keyword and filter are only stored and are used by the next
        // onLoad.
        if (isLoad) {
            onLoad(false)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemChildClick(adapter, view, position)

        val entity = adapter?.getItem(position) as SolitaireManagerEntity?

        when (view?.id) {
            R.id.tv_detail -> {
                val intent = Intent(activity!!, SolitaireGoodDetailActivity::class.java)
                intent.putExtra("object_id", entity?.relay_id)
                startActivity(intent)
            }
            com.iyuhu.trade.erp.R.id.tv_edit -> {
                val intent = Intent(activity!!, SolitaireCreateActivity::class.java)
                intent.putExtra("object_id", entity?.relay_id)
                // The edit screen gets isEndOrder true only when the entry's status is "3".
                intent.putExtra("isEndOrder", entity?.status == "3")
                startActivityForResult(intent, 4408)
            }
            com.iyuhu.trade.erp.R.id.tv_delete -> {
                showDeleteDialog(entity?.relay_id)
            }
            com.iyuhu.trade.erp.R.id.tv_share -> {
                getStoreCompanyInfo(entity?.title ?: "", entity?.relay_id)
            }
            com.iyuhu.trade.erp.R.id.tv_copy -> {
                val intent = Intent(activity!!, SolitaireCreateActivity::class.java)
                intent.putExtra("object_id", entity?.relay_id)
                intent.putExtra("isEndOrder", false)
                // Copy reuses the create screen with isCopyOrder true, and isEndOrder is always
                // false whatever the entry's status.
                intent.putExtra("isCopyOrder", true)
                startActivityForResult(intent, 4408)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        val entity = adapter?.getItem(position) as SolitaireManagerEntity?

        val intent = Intent(activity!!, SolitaireDetailActivity::class.java)
        intent.putExtra("object_id", entity?.relay_id)
        startActivityForResult(intent, 4409)
    }

    /**
     * Maps the status codes "0" to "3" to fixed labels; null or any other value gives the default
     * label used for the all-entries tab.
     */
    private fun getTitle() = when (status) {
        "0" -> "未开始"
        "1" -> "进行中"
        "2" -> "已暂停"
        "3" -> "已结束"
        else -> "全部"
    }

    private fun showDeleteDialog(relayId: String?) {
        MaterialDialog.Builder(activity!!)
                .title("温馨提示")
                .content("确定删除这条接龙吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The delete only runs after the user taps the positive button; the
                        // negative callback does nothing.
                        delete(relayId)
                    }
                })
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                    }
                })
                .show()
    }

    private fun delete(relayId: String?) {
        // Deletion is sent as changeStatus with "0". On success a toast is shown and the list is
        // refetched from the first page.
        StoreService.changeStatus("0", relayId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("删除成功")
                        onLoad(false)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results from create, edit and copy (4408) and from detail (4409) refetch from the first
        // page on RESULT_OK. Other codes and cancelled results change nothing.
        if ((requestCode == 4409 || requestCode == 4408) && resultCode == Activity.RESULT_OK) {
            onLoad(false)
        }
    }

    private fun getStoreCompanyInfo(title: String, relayId: String?) {
    }

    companion object {

        fun newInstance(status: String?, search: SolitaireManagerFilterEntity): SolitaireManagerFragment {
            val args = Bundle()

            val fragment = SolitaireManagerFragment()
            // The status is stored with putSerializable and read in onInit with getString, which
            // works because the value is a String.
            args.putSerializable("status", status)
            args.putSerializable("search", search)
            fragment.arguments = args
            return fragment
        }
    }
}
