/*
 * Shows the store's products as a paged, pull-to-refresh list. The list is filtered by a search
 * keyword, by a listing state from the radio group, and by options chosen on a separate filter
 * screen. Each filter lives in its own field; changing any of them calls refresh, and onLoad reads
 * them all into one getStoreProductList request of 20 rows. The filter screen sends back a new
 * MallProductManageSearchEntity through onActivityResult, which replaces searchEntity and
 * refreshes. Tapping a row opens the edit screen, and tapping its picture opens a full-screen
 * preview.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import cn.evretra.android.saas.sales.entity.MallProductManageSearchEntity
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.ui.widget.MallProductManageAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer

class ProductManageActivity : PullToRefreshActivity<MallProductManageAdapter, MallProductManageEntity>() {

    /**
     * Holds the latest search text. onSucceed reads it again to discard replies that belong to an
     * older keyword.
     */
    private var keyword: String? = null
    /**
     * Null means all products; "1" and "0" come from the other two radio buttons. It is sent as
     * the state filter.
     */
    private var state: String? = null

    /**
     * Passed to the filter screen when it opens. It is replaced as a whole by the entity that
     * screen returns.
     */
    private var searchEntity = MallProductManageSearchEntity()

    override fun onCreateToolbarTitle(): CharSequence {
        return "商品管理"
    }

    override fun onCreateAdapter(): MallProductManageAdapter {
        return MallProductManageAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ProductManageFilterActivity.start(this@ProductManageActivity, searchEntity)
            }
        })

        findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品关键词"
        // skipInitialValue avoids a refresh when the subscription starts. Each later edit stores
        // the keyword and then calls refresh.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search)).skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(text: CharSequence) {
                        keyword = text.toString()

                        refresh()
                    }
                })

        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, i: Int) {
                // Every path ends in refresh, so switching tabs reloads with the new state. An
                // unmatched id leaves state as it was but still refreshes.
                when (i) {
                    com.iyuhu.trade.erp.R.id.rb_all -> {
                        state = null
                    }
                    R.id.rb_up -> {
                        state = "1"
                    }
                    R.id.rb_down -> {
                        state = "0"
                    }
                }

                refresh()
            }
        })

        findViewById<RelativeLayout>(R.id.rl_batch).setOnClickListener {
            ProductBatchOperationActivity.start(this)
        }

    }

    override fun onLoad(isLoadMore: Boolean) {
        // Takes the page start that listData gives for this kind of load. The same value is
        // written back onto the response before it is handed on.
        val page = listData.getPageStart(isLoadMore)
        val requestKeyword = keyword
        StoreService.getStoreProductList(page, 20, keyword,
                searchEntity.category_id, searchEntity.attributes_id, state, null, null, searchEntity.`is_only_show_empty`)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MallProductManageEntity>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<MallProductManageEntity>?) {
                        // Example: typing "ab" and then "abc" sends two requests. If the "ab"
                        // reply arrives last, keyword is already "abc", so that reply is dropped.
                        if (t != null && requestKeyword == keyword) {
                            // Replaces the start the server returned with the page that was
                            // requested, so paging follows this request.
                            t.start = page
                            onLoadSuccess(t)
                            // Updates the total label only for replies that are kept, so it always
                            // matches the list on screen.
                            findViewById<TextView>(R.id.tv_total_number).text = "共" + t.totalCount + "个商品"
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Nullable cast: a missing item still opens the edit screen, with all four ids null.
        val entity = adapter?.getItem(position) as MallProductManageEntity?
        ProductEditActivity.start(this, entity?.product_id, entity?.store_product_id, entity?.owner_id, entity?.product_type)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val integer = view?.id
        // Only the picture view reacts; clicks on other child views are ignored.
        if (integer == com.iyuhu.trade.erp.R.id.iv_pic) {
            // Builds a one-item list from the row's image URL, so the preview opens at index 0 on
            // just that picture.
            val selectList = java.util.ArrayList<LocalMedia>()
            val media = LocalMedia()
            media.path = list.get(position).product_image_url
            selectList.add(media)
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .openExternalPreview(0, selectList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the filter screen arrive under this code. A cancelled result or a missing
        // intent keeps the current filters.
        if (requestCode == 4168) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Replaces every filter field in the entity at once. keyword and state keep
                    // their values because they are stored in separate fields.
                    searchEntity = data.getSerializableExtra("intent_search_entity") as MallProductManageSearchEntity
                    refresh()
                }
            }
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_product_manage
    }
}
