/*
 * Shows a two-column grid of share posts loaded in a single request, with the shop name from the
 * launching intent shown above it. onLoad ignores isLoadMore and hands the whole returned list to
 * onLoadSuccess. Tapping a cell loads that post's url into img_post and calls showShareDialog with
 * the position. getBitmap renders view_post_preview at its current size into a white-backed
 * bitmap.
 */
package cn.evretra.android.saas.sales.ui.module.finance

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomSharePost
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.CustomSharePostAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class SharePostListActivity : ListActivity<CustomSharePostAdapter, CustomSharePost>() {

    override fun onCreateAdapter() = CustomSharePostAdapter(list)

    /**
     * Lays the posts out as two cells per row.
     */
    override fun onCreateLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(this, 2)

    override fun onCreateContentResId() = R.layout.activity_share_post_list

    private var shopId: String? = null
    private var shopName: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("催账")
        // Either extra may be null. A null shopName leaves the label empty.
        shopId = intent.getStringExtra("shopId")
        shopName = intent.getStringExtra("shopName")
        val tv_shop_name: TextView = findViewById(R.id.tv_shop_name)
        tv_shop_name.text = shopName
    }

    override fun onLoad(isLoadMore: Boolean) {
        // No offset or page size is sent, so every call asks for the same full list.
        FinanceService.getCustomSharePostList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CustomSharePost>>() {

                    override fun onSucceed(t: ListData<CustomSharePost>?) {
                        // A null response or a null list is dropped without notice, and the grid
                        // keeps what it had.
                        if (t != null) {
                            val list = t.list
                            if (list != null) {
                                onLoadSuccess(list)
                            }
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        // The item comes from the adapter rather than list. If adapter is null, getItem yields
        // null and this non-null cast throws.
        val item: CustomSharePost = adapter?.getItem(position) as CustomSharePost
        val img_post: ImageView = findViewById(R.id.img_post)
        ImageLoader.getInstance().load(item.url).into(img_post)
        showShareDialog(position)
    }

    private fun getBitmap(): Bitmap {
        val view: RelativeLayout = findViewById(R.id.view_post_preview)
        // The bitmap takes the view's laid-out width and height. createBitmap throws if either is
        // zero, so the view must already be measured.
        val bitmap: Bitmap = Bitmap.createBitmap(view.width, findViewById<RelativeLayout>(R.id.view_post_preview).height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // RGB_565 has no alpha channel, so the canvas is filled white before the view draws over
        // it.
        canvas.drawColor(Color.WHITE)
        findViewById<RelativeLayout>(R.id.view_post_preview).draw(canvas)
        return bitmap
    }

    private fun showShareDialog(position: Int) {
    }
}
