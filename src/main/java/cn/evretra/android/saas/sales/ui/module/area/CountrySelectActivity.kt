/*
 * Shows a searchable pull-to-refresh list of countries and returns the tapped one to the calling
 * activity. `start` launches it for a result and passes the currently selected country id, which
 * `onCreateAdapter` hands to `CountrySelectAdapter`. Each edit of the search box reruns `onLoad`,
 * which queries `AreaService` with the current text and passes the result to `onLoadSuccess`. A
 * tap puts that row's entity in the "data" extra, sets `RESULT_OK` and closes.
 */
package cn.evretra.android.saas.sales.ui.module.area

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CountryEntity
import cn.evretra.android.saas.sales.service.AreaService
import cn.evretra.android.saas.sales.ui.widget.CountrySelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*

class CountrySelectActivity : ListActivity<CountrySelectAdapter, CountryEntity>() {

    companion object {
        /**
         * `selectId` may be null; the caller matches the result by the request code given here.
         */
        fun start(activity: Activity, selectId: String?) {
            val intent = Intent(activity, CountrySelectActivity::class.java)
            intent.putExtra("selectId", selectId)
            activity.startActivityForResult(intent, 0x1176)
        }
    }

    override fun onCreateAdapter(): CountrySelectAdapter {
        // Read from the launch intent when the adapter is built, so the adapter can tell which
        // country is already selected.
        val selectId = intent.getStringExtra("selectId")

        return CountrySelectAdapter(list, selectId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择国别")

        et_search.hint = "搜索国家名称"

        // `skipInitialValue` stops the current text from firing a load at subscription, and
        // `LATEST` keeps only the newest pending change.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { onLoad(false) }
    }

    // The whole filtered list is fetched every time, whatever `isLoadMore` is.
    override fun onLoad(isLoadMore: Boolean) {
        AreaService
                .getCountryList(et_search.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<CountryEntity>>() {
                    override fun onSucceed(t: List<CountryEntity>?) {
                        onLoadSuccess(t)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val intent = Intent()
        // `position` indexes the same `list` the adapter was built on, so it names the tapped row.
        intent.putExtra("data", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateContentResId(): Int = R.layout.layout_search_pull_to_refresh

}
