/*
 * Shows a filter form for the complaint list, seeded from the ComplainSearchEntity passed in by
 * start and sent back to the caller as the activity result. Every control reads or writes the
 * shared search field: text boxes are copied into it only when search is tapped, the date dialogs
 * write both dates at once, and the supplier, employee, batch and goods pickers are opened for a
 * result that onActivityResult stores. updateView pushes the whole entity into the views, on open
 * and after clear, while picker results update only their own label.
 */
package cn.evretra.android.saas.sales.ui.module.complain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ComplainSearchEntity
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ProductSummary
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.module.report.sale.GoodListActivity
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.blankj.utilcode.util.KeyboardUtils

class ComplainListFilterActivity : ToolbarActivity()
{
    companion object
    {
        // The context must be an Activity, since the cast throws otherwise; the caller gets the
        // edited entity back in its onActivityResult under the same extra key.
        fun start(context: Context, search: ComplainSearchEntity)
        {
            val intent = Intent(context, ComplainListFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            // request code for the filter result
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }

    /**
     * Starts empty, but initView replaces it with the entity from the intent before any listener
     * can run.
     */
    private var search = ComplainSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain_list_filter)
        initView()
    }

    private fun initView()
    {
        setToolbarTitle("筛选")

        // The intent must carry this extra, because a missing one fails the cast and stops the
        // screen from opening.
        search = intent.getSerializableExtra("intent_search_entity") as ComplainSearchEntity
        // Returning true consumes the keyboard action, so the IME button only hides the keyboard;
        // the typed text is read later, when search is tapped.
        findViewById<EditText>(R.id.etv_order_no).setOnEditorActionListener(object : TextView.OnEditorActionListener
        {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean
            {
                KeyboardUtils.hideSoftInput(this@ComplainListFilterActivity)
                return true
            }

        })

        findViewById<EditText>(R.id.etv_buy_order_no).setOnEditorActionListener(object : TextView.OnEditorActionListener
        {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean
            {
                KeyboardUtils.hideSoftInput(this@ComplainListFilterActivity)
                return true
            }

        })

        findViewById<LinearLayout>(R.id.vg_supplier).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                SupplierSelectActivity.start(this@ComplainListFilterActivity)
            }

        })

        findViewById<LinearLayout>(R.id.vg_create_user).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Passes the current complainUserId into the employee list; the chosen employee
                // comes back under request code 4120.
                EmployeeListActivity.start(this@ComplainListFilterActivity, search.complainUserId)
            }

        })

        findViewById<LinearLayout>(R.id.vg_batch_number).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                BatchInfoActivity.start(this@ComplainListFilterActivity)
            }

        })

        findViewById<LinearLayout>(R.id.vg_good).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // The goods list is opened with the warehouse id stored under the global
                // preference key.
                GoodListActivity.start(this@ComplainListFilterActivity, SpUtils.getString("sp_global_warehouse_id"))
            }

        })

        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Both current labels are passed in, so an empty label means that date has not
                // been chosen yet.
                val dateSelectUtils = DateSelectUtils(this@ComplainListFilterActivity)
                dateSelectUtils.showDateDialog(findViewById<TextView>(R.id.tv_begin_date).text.toString()
                        , findViewById<TextView>(R.id.tv_end_date).text.toString(),object : DateSelectUtils.Listener
                {
                    // Both dates come back together and overwrite the labels and the search entity
                    // at once, keeping them in step.
                    override fun onConfirm(startDate: String, endDate: String)
                    {
                        findViewById<TextView>(R.id.tv_begin_date).text = startDate
                        findViewById<TextView>(R.id.tv_end_date).text = endDate

                        search.beginDate = startDate
                        search.endDate = endDate
                    }

                })
            }

        })

        // Identical to the begin-date handler except for the last argument to showDateDialog.
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                val dateSelectUtils = DateSelectUtils(this@ComplainListFilterActivity)
                // the last argument opens the dialog on the end date
                dateSelectUtils.showDateDialog(findViewById<TextView>(R.id.tv_begin_date).text.toString()
                        , findViewById<TextView>(R.id.tv_end_date).text.toString(),object : DateSelectUtils.Listener
                {
                    override fun onConfirm(startDate: String, endDate: String)
                    {
                        findViewById<TextView>(R.id.tv_begin_date).text = startDate
                        findViewById<TextView>(R.id.tv_end_date).text = endDate

                        search.beginDate = startDate
                        search.endDate = endDate
                    }

                },1)
            }

        })

        findViewById<Button>(R.id.btn_clear).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Discards every chosen value, including ids, and refreshes the form; nothing is
                // returned until search is tapped.
                search = ComplainSearchEntity()
                updateView()
            }

        })

        findViewById<Button>(R.id.btn_search).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // The order number boxes are not synced while typing, so they are copied into the
                // entity here, just before it is returned.
                search.orderNo = findViewById<EditText>(R.id.etv_order_no).text.toString()
                search.buyOrderNo = findViewById<EditText>(R.id.etv_buy_order_no).text.toString()

                val intent = Intent()
                intent.putExtra("intent_search_entity", search)
                // RESULT_OK with the same extra key that start used, so the caller can read the
                // entity back the same way it sent it.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })

        updateView()
    }

    /**
     * Overwrites every field from the entity, so after clear the text boxes lose anything typed
     * but not yet searched.
     */
    private fun updateView()
    {
        findViewById<EditText>(R.id.etv_order_no).setText(search.orderNo)
        findViewById<EditText>(R.id.etv_buy_order_no).setText(search.buyOrderNo)
        findViewById<TextView>(R.id.tv_create_user_name).text = search.complainUserName
        findViewById<TextView>(R.id.tv_supplier).text = search.supplierName
        findViewById<TextView>(R.id.tv_batch_number).text = search.batchNumberName
        findViewById<TextView>(R.id.tv_good).text = search.product_name
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Branches only on request code and a non-null data intent; the result code is not
        // examined, so a cancelled picker that returns no data changes nothing.
        super.onActivityResult(requestCode, resultCode, data)
        // request codes: 4131 supplier, 4120 employee, 4129 batch, 4116 goods
        if (requestCode == 4131 && data != null)
        {
            // Each picker returns its object under its own extra key, and the cast assumes that
            // type; the id is kept for the search and the name only for display.
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search.supplierId = supplier.supplierId
            search.supplierName = supplier.name
            findViewById<TextView>(R.id.tv_supplier).text = search.supplierName
        }
        else if (requestCode == 4120 && data != null)
        {
            val employee = data.getSerializableExtra("employee") as Employee
            search.complainUserId = employee.userId
            search.complainUserName = employee.name
            findViewById<TextView>(R.id.tv_create_user_name).text = search.complainUserName
        }
        else if (requestCode == 4129 && data != null)
        {
            val batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
            // The batch's batchNumber, not a separate id field, is what goes into batchNumberId.
            search.batchNumberId = batchInfo.batchNumber
            search.batchNumberName = batchInfo.name
            findViewById<TextView>(R.id.tv_batch_number).text = search.batchNumberName
        }
        else if (requestCode == 4116 && data != null)
        {
            // The goods list returns a ProductSummary under the salesOrderItem key; its productId
            // and name fill the product fields.
            val summary = data.getSerializableExtra("salesOrderItem") as ProductSummary
            search.product_id = summary.productId
            search.product_name = summary.name
            findViewById<TextView>(R.id.tv_good).text = search.product_name
        }
    }
}
