/*
 * Edits a product's picture list. start sends the current list as "photoList" for request 4371,
 * and onCreate copies it into photos, which backs the three-column grid. The add button passes the
 * list to ProductEditPresenter.judgePermission. When a PictureSelector result arrives,
 * onActivityResult stores the chosen paths in selectImage and uploads the first. Each
 * returnUploadImageResult appends that image and starts the next index, so uploads run one at a
 * time in pick order. Tapping a picture removes it, and confirm returns photos under "photoList".
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import cn.evretra.android.saas.sales.ui.widget.ProductPhotoEditAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

/**
 * 商品图片: the product's pictures; new ones are picked and uploaded one after another, a tapped
 * one is removed, and the list goes back in "photoList" (request 4371).
 */
class ProductPhotoActivity : ToolbarActivity() {

    private val presenter by lazy { ProductEditPresenter(this) }
    private val photos = ArrayList<ProductImageEntity>()
    private val adapter = ProductPhotoEditAdapter(photos)
    /**
     * Paths of the latest pick, in pick order; the position passed to returnUploadImageResult
     * indexes this list.
     */
    private var selectImage = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_photo)
        setToolbarTitle("商品图片")
        (intent.getSerializableExtra("photoList") as ArrayList<ProductImageEntity>?)?.let { photos.addAll(it) }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(this@ProductPhotoActivity, 3)
            adapter = this@ProductPhotoActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            photos.removeAt(position)
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener { presenter.judgePermission(photos) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("photoList", photos))
            finish()
        }
    }

    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        photos.add(ProductImageEntity().apply {
            image_url = t["url"]
            // A missing filename becomes an empty string, while a missing url stays null.
            image = t["filename"] ?: ""
        })
        adapter.notifyDataSetChanged()
        // Example: with three paths, the result for index 0 starts index 1 because 3 > 1; after
        // index 2, 3 > 3 fails and the chain stops.
        if (selectImage.size > position + 1) presenter.uploadImageData(position + 1, selectImage[position + 1])
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // A compressed copy is used when the picker made one. A new pick replaces the earlier
            // selection, so later indexes refer to this list.
            selectImage = ArrayList(PictureSelector.obtainMultipleResult(data).map { it.compressPath ?: it.path })
            if (selectImage.isNotEmpty()) presenter.uploadImageData(0, selectImage[0])
        }
    }

    companion object {
        fun start(activity: Activity, photoList: ArrayList<ProductImageEntity>) {
            val intent = Intent(activity, ProductPhotoActivity::class.java)
            intent.putExtra("photoList", photoList)
            activity.startActivityForResult(intent, 4371)
        }
    }
}
