/*
 * Lets the user pick a top-level product category from a searchable list. The pick is either
 * handed back to the caller or, when type is 1, saved straight onto the products named in the
 * launch intent. The type read in onInit decides three things: whether an all row with a null id
 * is added first, whether a click returns a result or calls saveProductCat, and which title is
 * shown. Typing in the search box stores the keyword and reloads the list.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.entity.ProductCategoryAddParams
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.ui.widget.ProductCategorySelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer

class ProductCategorySelectActivity : ListActivity<ProductCategorySelectAdapter, ProductCategory>() {

    /**
     * Read from the "object_id" extra. When type is 1 it is sent as the ids to update; otherwise
     * it is handed to the adapter.
     */
    private var catId: String? = null
    /**
     * Defaults to 0. A value of 1 saves the pick on click, and any other value returns it.
     * Example: type 2 shows the selection title, adds the all row and returns the pick as a
     * result.
     */
    private var type = 0

    private var keyword: String? = null

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateAdapter(): ProductCategorySelectAdapter {
        return ProductCategorySelectAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        catId = intent.getStringExtra("object_id")

        setToolbarTitle(if (type != 0) "选择商品分类" else "商品分类")
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索分类名称"

        if (type != 1) {
            adapter.catId = catId
        }

        // skipInitialValue stops the text already in the box from triggering a load when the
        // subscription starts. LATEST keeps only the newest text if emissions back up.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search)).skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(text: CharSequence) {
                        keyword = text.toString()

                        onLoad(false)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Always asks for the top level. isLoadMore is ignored, so every load replaces the whole
        // list.
        val parentCatId = "0"
        // Snapshot of the keyword at request time. onSucceed compares it with the current keyword,
        // so a slower reply to an older search cannot overwrite newer results.
        val requestKeyword = keyword
        StoreService.getCategoryList(parentCatId, keyword).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductCategory>>() {
                    override fun onSucceed(t: ListData<ProductCategory>?) {
                        if (t != null && requestKeyword == keyword) {
                            if (type != 1) {
                                // Added after the server list arrives, so the all row always comes
                                // first. Picking it returns a null catId.
                                t.list.add(0, ProductCategory(null, "全部"))
                            }
                            onLoadSuccess(t.list)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val model = adapter?.getItem(position) as ProductCategory
        if (type == 1) {
            // In this mode the pick is not returned. saveProductCat closes the screen only when
            // the save succeeds, and nothing here closes it on failure.
            saveProductCat(model.catId)
        } else {
            val intent = Intent()
            intent.putExtra("catId", model.catId)
            intent.putExtra("catName", model.name)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_product_category_select
    }

    private fun saveProductCat(cat_id: String?) {
        val params = ProductCategoryAddParams()
        // The launch id goes in as the product ids, and the clicked category becomes their new
        // category.
        params.ids = this.catId
        params.cat_id = cat_id
        StoreService.saveProductCat(params).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("修改分类成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    companion object {

        /**
         * Callers get the outcome in onActivityResult under request code 4134. If catId is left
         * null, no usable object_id is sent.
         */
        fun start(activity: Activity, type: Int, catId: String? = null) {
            val intent = Intent(activity, ProductCategorySelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("object_id", catId)
            activity.startActivityForResult(intent, 4134)
        }
    }
}
