/*
 * Edits an AllotOrderSearch filter and hands it back to the screen that opened it. The search
 * arrives as an intent extra and is read in initView, which wires each row to a picker screen or
 * dialog. Each picker replies through onActivityResult, keyed by request code, which writes the
 * chosen id and name into the shared search object and refreshes only that row's text. updateView
 * repaints every row from the search; the search button returns the edited object with RESULT_OK,
 * and the clear button swaps in a fresh AllotOrderSearch.
 */
package cn.evretra.android.saas.sales.ui.module.report.allot

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderSearch
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.module.summary.SellSummaryBatchSelectActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

class AllotReportFilterActivity : ToolbarActivity() {


    companion object {
        /**
         * The caller must handle request code 4168 in its own onActivityResult and read the edited
         * search back from the same "intent_search_entity" extra that is sent here.
         */
        fun start(activity: Activity, search: AllotOrderSearch) {
            val intent = Intent(activity, AllotReportFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            activity.startActivityForResult(intent, 4168)
        }
    }

    /**
     * Assigned in initView before any listener or updateView reads it, and replaced wholesale by
     * the clear button; the listeners read the property each time they run, so they always see the
     * current object.
     */
    lateinit var search: AllotOrderSearch
    /**
     * Starts as "0" and is overwritten by the batch picker's "product_type" result; it is passed
     * back into SellSummaryBatchSelectActivity.start so the picker reopens with the last chosen
     * type.
     */
    private var batchType = "0"
    /**
     * batchNumber and agentSellId hold the latest batch picker extras; batchType decides which of
     * them becomes search.batch_number.
     */
    private var batchNumber: String? = null
    private var agentSellId: String? = null


    override fun onCreateToolbarTitle(): CharSequence {
        return "筛选"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allot_report_filter)

        initView()
    }


    private fun initView() {

        // The cast fails with an exception if the extra is absent or null; start always supplies
        // it.
        search = intent.getSerializableExtra("intent_search_entity") as AllotOrderSearch

        findViewById<LinearLayout>(R.id.ll_warehouse_out).setOnClickListener {
            // Request code 4137 is matched in onActivityResult and fills the out-warehouse id and
            // name.
            WarehouseListActivity.startForStock(this, 4137, search.outWarehouseId)
        }
        findViewById<LinearLayout>(R.id.ll_warehouse_in).setOnClickListener {
            // Built by hand with the isAll and isStock flags; request code 4144 fills the
            // in-warehouse fields.
            val intent = Intent(this, WarehouseListActivity::class.java)
            intent.putExtra("isAll", true)
            intent.putExtra("isStock", true)
            startActivityForResult(intent, 4144)
        }
        findViewById<LinearLayout>(R.id.ll_supplier).setOnClickListener {
            SupplierSelectActivity.startForAll(this)
        }
        findViewById<LinearLayout>(R.id.ll_owner).setOnClickListener {
            OwnerSelectActivity.startForAll(this)
        }
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            showTypeSelectDialog()
        }
        findViewById<LinearLayout>(R.id.ll_batch_number).setOnClickListener {
            SellSummaryBatchSelectActivity.start(this, batchType, null, null)
        }


        findViewById<LinearLayout>(R.id.ll_board_number).apply {
            // Only the row's visibility follows the board setting; the click listener below is
            // attached either way.
            visibility = if (SystemSettingsUtils.isOpenBoard()) View.VISIBLE else View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_board_number).setOnClickListener {
            //根据批次类型和id  来 选择板数
            BoardSelectActivity.startForAll(this, search.batch_number, search.batch_number, search.outWarehouseName, null, search.board_id, search.board_number, true)
        }
        findViewById<LinearLayout>(R.id.ll_create_user).setOnClickListener {
            // Passes the shop id stored under "sp_shop_id" together with the currently selected
            // creator id.
            EmployeeListActivity.startForAll(this, SpUtils.getString("sp_shop_id"), search.create_user_id)
        }
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener(View.OnClickListener {

            val dateSelectUtils = DateSelectUtils(this)
            // Both date rows open the same range dialog, seeded from the text currently shown in
            // both date views. On confirm, beginDate and startDate receive the same value and
            // updateView later shows startDate, not beginDate.
            dateSelectUtils.showDateDialog(findViewById<TextView>(R.id.tv_begin_date).text.toString(), findViewById<TextView>(R.id.tv_end_date).text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    findViewById<TextView>(R.id.tv_begin_date).text = startDate
                    findViewById<TextView>(R.id.tv_end_date).text = endDate
                    search.beginDate = startDate ?: ""
                    search.startDate = startDate
                    search.endDate = endDate
                }
            })

        })

        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener(View.OnClickListener {

            val dateSelectUtils = DateSelectUtils(this)
            // Identical to the begin-date handler except for the trailing argument 1 passed to
            // showDateDialog.
            dateSelectUtils.showDateDialog(findViewById<TextView>(R.id.tv_begin_date).text.toString(), findViewById<TextView>(R.id.tv_end_date).text.toString(),  object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    findViewById<TextView>(R.id.tv_begin_date).text = startDate
                    findViewById<TextView>(R.id.tv_end_date).text = endDate
                    search.beginDate = startDate ?: ""
                    search.startDate = startDate
                    search.endDate = endDate
                }
            }, 1)

        })
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // Only the search is reset; batchType, batchNumber and agentSellId keep their values,
            // so the batch picker still opens with the previously chosen type.
            search = AllotOrderSearch()
            updateView()
        }
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            // Returns the edited search under the same key it arrived with, so the caller reads
            // both directions the same way.
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    /**
     * Used at startup and after clear; onActivityResult and the dialogs update single views
     * directly instead of calling this.
     */
    private fun updateView() {

        findViewById<TextView>(R.id.tv_warehouse_out).text = search.outWarehouseName
        findViewById<TextView>(R.id.tv_warehouse_in).text = search.inWarehouseName
        findViewById<TextView>(R.id.tv_supplier_name).text = search.supplier_name
        findViewById<TextView>(R.id.tv_owner_name).text = search.owner_name
        findViewById<TextView>(R.id.tv_type).text = search.type_name
        findViewById<TextView>(R.id.tv_batch_number).text = search.batch_number_name
        findViewById<TextView>(R.id.tv_board_num).text = search.board_number
        findViewById<TextView>(R.id.tv_create_user_name).text = search.create_user_name
        findViewById<TextView>(R.id.tv_begin_date).text = search.startDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
    }

    private fun showTypeSelectDialog() {


        // Item positions are 0 全部, 1 自营非批 and 2 自营批; the callback below maps these positions to
        // type ids.
        val select = CommonSelectDialog.Builder(this)
                .title("类型")
                .items("全部", "自营非批", "自营批")

        // The dialog opens on search.typeIndex. Picking position 2 stores typeIndex 2, type_name
        // "自营批" and type_id "2", while picking 0 stores type_id null.
        select.itemsCallbackSingleChoice(search.typeIndex) { dialog, itemView, which, text ->
            search.typeIndex = which
            search.type_name = text.toString()

            when (which) {
                1 //自营非批
                -> {
                    search.type_id = "1"
                }
                2 //自营批
                -> {
                    search.type_id = "2"
                }
                else -> {
                    search.type_id = null
                }
            }



            // Only the type row is refreshed, not the whole screen.
            findViewById<TextView>(R.id.tv_type).text = text
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns without a result, so the search keeps its previous values.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            4137 -> {
                data?.let {
                    // The warehouse extra must be present; otherwise the cast to the non-null
                    // Warehouse type throws.
                    val warehouse: Warehouse = it.getSerializableExtra("intent_warehouse") as Warehouse
                    search.let {
                        it.outWarehouseId = warehouse.warehouseId
                        it.outWarehouseName = warehouse.name
                        findViewById<TextView>(R.id.tv_warehouse_out).text = it.outWarehouseName
                    }
                }
            }
            4144 -> {
                data?.let {
                    val warehouse: Warehouse = it.getSerializableExtra("intent_warehouse") as Warehouse
                    search.let {
                        it.inWarehouseId = warehouse.warehouseId
                        it.inWarehouseName = warehouse.name
                        findViewById<TextView>(R.id.tv_warehouse_in).text = it.inWarehouseName
                    }
                }
            }
            4131 -> {
                data?.let {
                    val supplier: Supplier = it.getSerializableExtra("supplier") as Supplier
                    search.let {
                        it.supplier_id = supplier.supplierId
                        it.supplier_name = supplier.name
                        findViewById<TextView>(R.id.tv_supplier_name).text = it.supplier_name
                    }
                }
            }
            4132 -> {
                data?.let {
                    val owner: Owner = it.getSerializableExtra("owner") as Owner
                    search.let {
                        it.owner_id = owner.ownerId
                        it.owner_name = owner.name
                        findViewById<TextView>(R.id.tv_owner_name).text = it.owner_name
                    }
                }
            }
            4129 -> {
                data?.let {
                    // The batch picker must send "product_type"; a missing value makes the !!
                    // throw.
                    batchType = it.getStringExtra("product_type")!!
                    batchNumber = it.getStringExtra("batch")
                    agentSellId = it.getStringExtra("agentSellId")
                    when {
                        // A null or empty batch means all batches: the id becomes null and the
                        // label becomes "全部".
                        batchNumber.isNullOrEmpty() -> {
                            search.let {
                                it.batch_number = null
                                it.batch_number_name = "全部"
                            }
                        }
                        else -> {
                            search.let {
                                // With batchType "0", batch "A" and agentSellId "X", batch_number
                                // is "A". With any other type, batch_number is "X" while the label
                                // stays "A".
                                it.batch_number = when (batchType) {
                                    "0" -> {
                                        batchNumber
                                    }
                                    else -> {
                                        agentSellId
                                    }

                                }
                                it.batch_number_name = batchNumber
                            }
                        }
                    }
                    findViewById<TextView>(R.id.tv_batch_number).text = search.batch_number_name
                }
            }


            4356 -> {
                data?.let {
                    // Either extra may be null, and a null value is stored as is, which clears
                    // that board field in the search.
                    val boardId: String? = it.getStringExtra("BoardId")
                    val boardNumber: String? = it.getStringExtra("BoardNumber")
                    search.let {
                        it.board_id = boardId
                        it.board_number = boardNumber
                        findViewById<TextView>(R.id.tv_board_num).text = it.board_number
                    }
                }
            }

            4120 -> {
                data?.let {
                    // The employee's userId and name become the creator filter shown in the
                    // create-user row.
                    val emp = it.getSerializableExtra("employee") as Employee
                    search.let {
                        it.create_user_id = emp.userId
                        it.create_user_name = emp.name
                        findViewById<TextView>(R.id.tv_create_user_name).text = it.create_user_name
                    }
                }
            }
        }
    }
}
