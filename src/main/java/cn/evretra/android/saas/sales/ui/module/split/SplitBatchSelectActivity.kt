/*
 * Shows a caller-supplied list of SplitBatch items and returns the tapped one. Nothing is fetched
 * remotely: onInit feeds the passed list straight into onLoadSuccess, and onLoad does nothing.
 */
package cn.evretra.android.saas.sales.ui.module.split

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SplitBatch
import cn.evretra.android.saas.sales.ui.widget.SplitBatchAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

class SplitBatchSelectActivity : ListActivity<SplitBatchAdapter, SplitBatch>() {

    override fun onCreateContentResId() : Int{
        return R.layout.layout_recycler_view
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("批次选择")

        // The extra may be absent, so the list is cast as nullable.
        val list = intent.getSerializableExtra("list") as ArrayList<SplitBatch>?
        onLoadSuccess(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
    }

    override fun onCreateAdapter(): SplitBatchAdapter {
        intent.getStringExtra("selectId")
        return SplitBatchAdapter(list)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val intent = Intent()
        // The chosen item goes back under "batch" with RESULT_OK; position indexes the same list
        // the adapter was built on.
        intent.putExtra("batch", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        fun start(activity: Activity, list: ArrayList<SplitBatch>?, selectId: String?){
            val intent = Intent(activity, SplitBatchSelectActivity::class.java)
            intent.putExtra("list", list)
            intent.putExtra("selectId", selectId)
            // The caller's onActivityResult must match this request code to receive the chosen
            // batch.
            activity.startActivityForResult(intent, 0x1157)
        }
    }
}
