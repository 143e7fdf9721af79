/*
 * Edits, or only shows, a relay product's description and picture list. start sends the
 * description, a copy of the images as "uploadImageList" and the isEdit flag for request 4392.
 * photos always ends with one blank entry that the adapter draws as the add cell. Passed-in images
 * go ahead of that entry, each upload is inserted just before it, and confirm returns the list
 * without it. When isEdit is false, the text field is disabled, the adapter is told not to edit
 * and confirm is hidden, so no result is set.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.ui.widget.SolitaireGraphicPhotoEditAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.io.File

/**
 * 接龙商品图文详情: the relay product's description and pictures (the grid's last cell adds one);
 * they go back in "description" and "uploadImageList" (request 4392). Read-only when not editable.
 */
class SolitaireGraphicDescriptionActivity : ToolbarActivity() {

    // The adapter shows its last entry as the "add" cell.
    private val photos = arrayListOf(ProductImageEntity())
    private val adapter = SolitaireGraphicPhotoEditAdapter(photos)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_graphic_description)
        setToolbarTitle("图文详情")
        // With no "isEdit" extra the screen is editable.
        val editable = intent.getBooleanExtra("isEdit", true)
        (intent.getSerializableExtra("uploadImageList") as ArrayList<ProductImageEntity>?)?.let { photos.addAll(0, it) }
        val etDescription = findViewById<EditText>(R.id.et_description)
        etDescription.setText(intent.getStringExtra("description"))
        etDescription.isEnabled = editable
        adapter.isCanEdit = editable
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(this@SolitaireGraphicDescriptionActivity, 3)
            adapter = this@SolitaireGraphicDescriptionActivity.adapter
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.yalantis.ucrop.R.id.iv_delete) {
                photos.removeAt(position)
                adapter.notifyDataSetChanged()
            } else {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1).forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
        findViewById<TextView>(R.id.tv_confirm).apply {
            visibility = if (editable) View.VISIBLE else View.GONE
            setOnClickListener {
                val data = Intent()
                data.putExtra("description", etDescription.text.toString())
                // dropLast(1) drops the trailing blank entry, so [a, b, blank] returns [a, b]. The
                // copy into an ArrayList lets it go into the Intent as a Serializable.
                data.putExtra("uploadImageList", ArrayList(photos.dropLast(1)))
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != Activity.RESULT_OK) return
        // Only the first picked item is used, and an empty result does nothing.
        val media = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        // Uploads from here rather than through a presenter; bindUntilDestroy ties the request to
        // this activity's lifetime. The compressed path is used when present.
        UploadService.image(File(media.compressPath ?: media.path), "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        // Inserting at size - 1 keeps the blank add entry last. A null map gives
                        // an entity whose url and filename are both null.
                        photos.add(photos.size - 1, ProductImageEntity().apply { image_url = t?.get("url"); image = t?.get("filename") })
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    companion object {
        fun start(activity: Activity, description: String?, images: MutableList<ProductImageEntity>?, isEdit: Boolean) {
            val intent = Intent(activity, SolitaireGraphicDescriptionActivity::class.java)
            intent.putExtra("description", description)
            // A null list is sent as null, which onCreate skips.
            intent.putExtra("uploadImageList", images?.let { ArrayList(it) })
            intent.putExtra("isEdit", isEdit)
            activity.startActivityForResult(intent, 4392)
        }
    }
}
