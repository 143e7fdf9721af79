/*
 * Edits a copy of an AgentAdjustHistorySearch passed in by the caller and hands the edited object
 * back as the activity result. Owner and goods come from child pickers whose results land in
 * onActivityResult, the date range comes from a dialog, and the order number is typed. Each input
 * handler writes into search, and updateView copies search back onto the views. The caller must
 * supply the "search" extra, because onCreate casts it with no null check.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentAdjustHistorySearch
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_filter_agent_sell_adjust.*

class FilterActivity : ToolbarActivity() {
    // Replaced in onCreate by the caller's object; a fresh default is used again only after a
    // clear.
    private var search: AgentAdjustHistorySearch = AgentAdjustHistorySearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_agent_sell_adjust)
        search = intent.getSerializableExtra("search") as AgentAdjustHistorySearch
        // This runs before any text watcher is added, so filling the views here does not write
        // back into search. Later updateView calls, from clear and from picker results, do pass
        // through the watchers.
        updateView()
        vg_owner.setOnClickListener {
            OwnerSelectActivity.start(this)
        }
        // Emptying the owner text also drops the stored owner id and name, so the old owner is not
        // kept in the search.
        tv_owner.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.ownerId = null
                    search.ownerName = null
                }
            }
        })
        vg_goods.setOnClickListener {
            // Goods are listed per owner, so an owner must be picked before the goods list opens;
            // otherwise a toast asks for one.
            if (StringUtils.isBlank(search.ownerId)) {
                ToastUtils.show("请选择货主")
                return@setOnClickListener
            }
            val warehouse = SpEntityUtil.getGlobalWarehouse()
            // A missing warehouse or owner id is passed on as an empty string.
            GoodsListActivity.start(this, warehouse?.warehouseId ?: "", search.ownerId ?: "")
        }
        // Both date rows open the same range dialog, seeded with the two dates currently shown,
        // and confirming always sets both ends together.
        vg_begin_date.setOnClickListener {
            val dateSelectUtils = DateSelectUtils(this)
            dateSelectUtils.showDateDialog(tv_begin_date.text.toString(),
                    tv_end_date.text.toString(),
                    object : DateSelectUtils.Listener {
                        override fun onConfirm(startDate: String, endDate: String) {
                            search.beginDate = startDate
                            search.endDate = endDate
                            tv_begin_date.text = startDate
                            tv_end_date.text = endDate
                        }
                    })
        }
        vg_end_date.setOnClickListener {
            val dateSelectUtils = DateSelectUtils(this)
            // Same as the begin-date dialog except for the extra trailing argument 1.
            dateSelectUtils.showDateDialog(tv_begin_date.text.toString(),
                    tv_end_date.text.toString(),
                    object : DateSelectUtils.Listener {
                        override fun onConfirm(startDate: String, endDate: String) {
                            search.beginDate = startDate
                            search.endDate = endDate
                            tv_begin_date.text = startDate
                            tv_end_date.text = endDate
                        }
                    }, 1)
        }
        et_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Stores the current text on each reported change, so the order number follows the
                // field.
                search.order_no = s.toString()
            }
        })
        btn_clear.setOnClickListener {
            // Starts over with a new search object instead of clearing fields one by one;
            // updateView then blanks every view.
            search = AgentAdjustHistorySearch()
            updateView()
        }
        btn_search.setOnClickListener {
            val intent = Intent()
            // Returns the edited search under the same key it arrived with.
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateView() {
        tv_owner.setText(search.ownerName)
        tv_goods.text = search.productName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
        et_no.setText(search.order_no)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 4116 is the one GoodsListActivity.start uses; 4132 is handled as an owner
        // pick. A branch runs only when a data intent is present.
        if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            search.ownerId = owner.ownerId
            search.ownerName = owner.name
        } else if (requestCode == 4116 && data != null) {
            val product = data.getSerializableExtra("stock") as Stock
            search.productId = product.productId
            search.productName = product.name
        }
        // Runs even when no known result came back, so the views are redrawn from search either
        // way.
        updateView()
    }

    override fun getToolbarTitle(): CharSequence = "搜索"

    companion object {
        fun start(activity: Activity, search: AgentAdjustHistorySearch) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("search", search)
            // The edited search comes back to the caller under request code 0.
            activity.startActivityForResult(intent, 0)
        }
    }
}
