/*
 * Shows one relay product without editing. start passes the SolitaireManagerEntity.ProductList as
 * the "product" extra with a plain startActivity. onCreate fills the name, price, description and
 * a three-column picture grid from it, and nothing is returned.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import cn.evretra.android.saas.sales.entity.SolitaireManagerEntity
import cn.evretra.android.saas.sales.ui.widget.ProductPhotoEditAdapter

/**
 * 接龙商品详情: a relay product's name, price, description and pictures, read only.
 */
class GoodDetailActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relay_good_detail)
        setToolbarTitle("商品详情")
        val product = intent.getSerializableExtra("product") as SolitaireManagerEntity.ProductList
        // Falls back to the store product's name when the relay name is null.
        findViewById<TextView>(R.id.tv_name).text = product.relay_product_name ?: product.store_product_name
        // The price gets a ¥ prefix and is formatted by NumberUtils.toStringDecimal.
        findViewById<TextView>(R.id.tv_price).text = "¥${NumberUtils.toStringDecimal(product.price)}"
        findViewById<TextView>(R.id.tv_description).text = product.descript
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(this@GoodDetailActivity, 3)
            // Each image URL string becomes a ProductImageEntity with only image_url set. With no
            // product_image list, the adapter receives null.
            adapter = ProductPhotoEditAdapter(product.product_image?.map { ProductImageEntity().apply { image_url = it } }?.toMutableList())
        }
    }

    companion object {
        fun start(activity: Activity, product: SolitaireManagerEntity.ProductList) {
            val intent = Intent(activity, GoodDetailActivity::class.java)
            intent.putExtra("product", product)
            activity.startActivity(intent)
        }
    }
}
