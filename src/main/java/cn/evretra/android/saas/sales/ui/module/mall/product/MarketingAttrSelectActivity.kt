/*
 * Shows a short fixed list of marketing attributes, optionally led by an "all" row whose id is
 * null, and hands the tapped row's id and name back to the caller as an activity result. start
 * passes the current attribute id and the show-all flag. onInit gives that id to the adapter,
 * onLoad builds the rows locally without any network call, and onItemClick returns "attrId" and
 * "attrName" with RESULT_OK and then closes. Callers receive the result under request code 4390.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MarketingAttrEntity
import cn.evretra.android.saas.sales.ui.widget.MarketingAttrSelectAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class MarketingAttrSelectActivity : ListActivity<MarketingAttrSelectAdapter, MarketingAttrEntity>() {
    override fun onCreateToolbarTitle(): CharSequence = "营销属性"
    override fun onCreateAdapter() = MarketingAttrSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        // The id may be null when the caller passed none, so the adapter gets null as its current
        // attribute.
        val attrId = intent.getStringExtra("object_id")
        adapter.attrId = attrId
    }

    override fun onLoad(isLoadMore: Boolean) {
        val list = ArrayList<MarketingAttrEntity>()
        // The default is true, so the "all" row appears unless the caller explicitly passes false.
        if (intent.getBooleanExtra("isShowALL", true)) {
            val entityAll = MarketingAttrEntity()
            // A null id here means that picking "all" returns a null "attrId" to the caller.
            entityAll.attr_id = null
            entityAll.attr_name = "全部"
            list.add(entityAll)
        }

        val entityHot = MarketingAttrEntity()
        entityHot.attr_id = "1"
        entityHot.attr_name = "热销"
        list.add(entityHot)

        val entityPresell = MarketingAttrEntity()
        entityPresell.attr_id = "2"
        entityPresell.attr_name = "预售"
        list.add(entityPresell)

        onLoadSuccess(list)
    }

    override fun onCreateContentResId(): Int = R.layout.activity_marketing_attr_select

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // The tapped row's entity supplies both extras, so the caller gets id and name as a
        // matching pair.
        val entity = adapter?.getItem(position) as MarketingAttrEntity
        val intent = Intent()
        intent.putExtra("attrId", entity.attr_id)
        intent.putExtra("attrName", entity.attr_name)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        fun start(context: Activity, attrId: String?, isShowALL: Boolean) {
            val intent = Intent(context, MarketingAttrSelectActivity::class.java)
            intent.putExtra("object_id", attrId)
            intent.putExtra("isShowALL", isShowALL)
            context.startActivityForResult(intent, 4390)
        }
    }
}
