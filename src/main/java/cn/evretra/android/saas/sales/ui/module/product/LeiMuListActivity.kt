/*
 * Hosts a category picker on a pull-to-refresh list. It is launched for a result with a parent id,
 * an optional preselected LeiMu and an index, and the adapter highlights one id derived from the
 * selection and the index. Typing in the search box calls onLoad(false) after a pause. Any result
 * that comes back under the same request code, from a screen this one started, is passed straight
 * back to this screen's caller.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.entity.LeiMu
import cn.evretra.android.saas.sales.ui.widget.LeimuAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

/**
 * 选择类目
 */
class LeiMuListActivity : PullToRefreshActivity<LeimuAdapter, LeiMu>() {

    companion object {
        /**
         * Stores the extras under "parentId", "select" and "index", which onCreateAdapter reads
         * back. It starts the screen with Constant.REQUEST_CODE_LEI_MU_LIST, the same code that
         * onActivityResult matches.
         */
        fun start(activity: Activity, parentId: String, select: LeiMu? = null, index: Int = 0) {
            val intent = Intent(activity, LeiMuListActivity::class.java)
            intent.putExtra("parentId", parentId)
            intent.putExtra("select", select)
            intent.putExtra("index", index)
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_LEI_MU_LIST)
        }
    }

    private var mIndex = 0

    private var mSelect: LeiMu? = null

    override fun onCreateAdapter(): LeimuAdapter {
        mIndex = intent.getIntExtra("index", 0)
        mSelect = intent.getSerializableExtra("select") as LeiMu?
        val selectId: String? = if (mIndex == 0) {
            // With index 0 the adapter highlights the selection's parentCategoryId. With any other
            // index it highlights the selection's own categoryId. With no selection the id is
            // null, so no row is highlighted.
            mSelect?.parentCategoryId
        } else {
            mSelect?.categoryId
        }
        return LeimuAdapter(list, selectId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(ViewId.et_search).hint = "请输入类目"
        // skipInitialValue keeps the screen from reloading just because it opened. The debounce
        // waits Constant.TEXT_CHANGE_TIME_SPAN ms after the last keystroke, so a burst of typing
        // causes one reload.
        RxTextView.textChanges(findViewById<ClearEditText>(ViewId.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    onLoad(false)
                }
    }

    override fun getContentResId(): Int = R.layout.layout_search_pull_to_refresh

    override fun getToolbarTitle(): CharSequence = "选择商品类目"

    override fun onLoad(isLoadMore: Boolean) {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val leiMu = list[position]
        itemClick(leiMu)
    }

    private fun itemClick(leiMu: LeiMu) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked. Any child result with non-null data is returned as
        // RESULT_OK, and this screen closes.
        if (requestCode == Constant.REQUEST_CODE_LEI_MU_LIST && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

}
