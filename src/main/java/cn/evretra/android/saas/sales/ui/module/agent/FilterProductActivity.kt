/*
 * Edits an AgentProductSearch filter passed in by the caller and hands it back as the activity
 * result. onCreate reads the filter from the "search" extra, fills the form with updateView, and
 * wires each row to a picker. Owners come from a StockService call scoped to the chosen warehouse,
 * while goods and warehouses come from other screens whose results arrive in onActivityResult.
 * Every picker writes straight into the shared search object. The search button returns that
 * object under the same "search" key the caller used, and clear swaps in a blank one.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.AgentProductSearch
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_filter_agent_product.*

class FilterProductActivity : ToolbarActivity() {

    companion object {
        /**
         * Casts context to Activity and uses request code 0, so the caller must be an Activity,
         * and it receives the edited filter in its own onActivityResult.
         */
        fun start(context: Context, search: AgentProductSearch) {
            val intent = Intent(context, FilterProductActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

    // Working copy of the filter. It is replaced wholesale by the extra in onCreate and by a fresh
    // instance on clear, so handlers read the property each time rather than keeping the old
    // object.
    var search: AgentProductSearch = AgentProductSearch()

    override fun getToolbarTitle() = "搜索"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_agent_product)

        // The extra is cast without a null check, so callers must supply a "search" extra, as
        // start does.
        search = intent.getSerializableExtra("search") as AgentProductSearch
        // Runs before the et_no watcher is attached below, so filling the number field here does
        // not write back into search.no.
        updateView()

        vg_owner.setOnClickListener {
            goToOwnerList()
        }

        vg_goods.setOnClickListener {
            GoodsListSelectActivity.start(this)
        }

        ll_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, null, search.warehouseId)
        }

        // The dialog is seeded with the dates the two text views currently show, and confirming
        // sets both dates at once, in the views and in search.
        vg_begin_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val dateSelectUtils = DateSelectUtils(this@FilterProductActivity)
                val currentStartDate = tv_begin_date.text.toString()
                val currentEndDate = tv_end_date.text.toString()

                dateSelectUtils.showDateDialog(currentStartDate, currentEndDate, object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {

                        tv_begin_date.text = startDate
                        tv_end_date.text = endDate

                        search.beginDate = startDate
                        search.endDate = endDate
                    }

                })
            }

        })

        // Same as the begin-date handler apart from the extra argument 1 to showDateDialog;
        // confirming still sets both the begin and end dates.
        vg_end_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val dateSelectUtils = DateSelectUtils(this@FilterProductActivity)
                val currentStartDate = tv_begin_date.text.toString()
                val currentEndDate = tv_end_date.text.toString()

                dateSelectUtils.showDateDialog(currentStartDate, currentEndDate, object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {

                        tv_begin_date.text = startDate
                        tv_end_date.text = endDate

                        search.beginDate = startDate
                        search.endDate = endDate
                    }

                }, 1)
            }

        })


        // Keeps search.no in step with typing. It also fires when updateView later calls setText,
        // for example after clear or after a picker result.
        et_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search.no = s.toString()
            }
        })

        btn_clear.setOnClickListener {
            // The fresh filter drops every field, including warehouse and owner, and updateView
            // then rewrites all rows from it.
            search = AgentProductSearch()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // Pushes every field of search into its view. It is called on start, on clear and after each
    // picker result, so it is the one place that repaints the whole form.
    private fun updateView() {
        tv_owner.text = search.ownerName
        tv_goods.text = search.productName
        tv_warehouse.text = search.warehouseName

        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
        et_no.setText(search.no)
    }


    private fun goToOwnerList() {
        // Owners are listed per warehouse; when no warehouse has been chosen, an empty string is
        // passed as the id.
        StockService.ownerStat(search.warehouseId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: List<OwnerInfo>?) {
                        // Entries with an empty owner id are dropped. If none remain, a toast is
                        // shown and no dialog opens.
                        val list = t!!.filter { it.ownerId != "" }
                        if (list.isEmpty()) {
                            ToastUtils.show("暂无货主列表")
                            return
                        }
                        showOwnerListDialog(list)
                    }
                })
    }

    private fun showOwnerListDialog(list: List<OwnerInfo>) {
        MaterialDialog.Builder(this)
                .title("货主列表")
                .items(list)
                .itemsCallback { _, _, i, _ ->
                    val info = list[i]
                    // The callback index i points into the same list given to items, so it selects
                    // the tapped OwnerInfo; only the owner row is repainted here.
                    search.ownerId = info.ownerId
                    search.ownerName = info.name
                    tv_owner.text = info.name
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4116 is the request code GoodsListSelectActivity.start uses, and its result carries the
        // chosen product under "agentProduct".
        if (requestCode == 4116) {
            // resultCode is not checked; a null data Intent leaves the filter unchanged.
            if (data != null) {
                val product = data.getSerializableExtra("agentProduct") as AgentProduct
                search.productId = product.product_id
                search.productName = product.name
            }
        } else if (requestCode == 4097) {
            if (data != null) {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse

                // Owners belong to a warehouse, so choosing a different warehouse clears the
                // owner, while choosing the same warehouse again keeps it.
                if (search.warehouseId != warehouse.warehouseId) {
                    search.warehouseName = warehouse.name
                    search.warehouseId = warehouse.warehouseId
                    search.ownerId = null
                    search.ownerName = null
                }
            }
        }

        // Runs for every request code, repainting the form even when nothing changed.
        updateView()
    }


}
