/*
 * An Android filter screen for agent history orders that receives an AgentHistorySearch in its
 * intent, lets the user change it and hands it back as the activity result. Warehouse, container
 * and owner are picked in other activities whose results arrive in onActivityResult, which writes
 * each chosen id and name into the shared search object. Dates come from a dialog. After each
 * change, updateView redraws every field from that object. The settlement checkboxes are folded
 * into a comma-separated code string only when Search is pressed.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentHistorySearch
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.WarehouseService
import cn.evretra.android.saas.sales.ui.module.common.ContainerListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import kotlinx.android.synthetic.main.activity_filter_agent_history_order.*

class FilterHistoryOrderActivity : ToolbarActivity() {

  // Replaced in onCreate by the instance passed in the intent, and by a fresh instance when Clear
  // is pressed.
  private var search = AgentHistorySearch()

  override fun getToolbarTitle(): CharSequence? {
    return "搜索"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_filter_agent_history_order)
    // The cast throws if the extra is missing or of another type, so the screen must be opened
    // through start.
    search = intent.getSerializableExtra("intent_search_entity") as AgentHistorySearch

    ll_warehouse.setOnClickListener {
      WarehouseListActivity.startFilterWarehouse(this, warehouseId = search.warehouseId)
    }

    ll_container.setOnClickListener {
      // The container list is given the currently selected warehouse id.
      ContainerListActivity.start(this, search.warehouseId)
    }

    ll_owner.setOnClickListener {
      OwnerSelectActivity.start(this)
    }

    ll_begin_date.setOnClickListener {
      // 日期选择
      val dateUtils = DateSelectUtils(this)
      // Both date rows open the same dialog seeded with both current labels, and either
      // confirmation overwrites both begin and end dates.
      dateUtils.showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
        override fun onConfirm(startDate: String, endDate: String) {
          search.beginDate = startDate
          search.endDate = endDate
          tv_begin_date.text = startDate
          tv_end_date.text = endDate
          updateView()
        }
      })
    }
    ll_end_date.setOnClickListener {
      // 日期选择
      val dateUtils = DateSelectUtils(this)
      // Identical to the begin-date handler except for the trailing argument 1 passed to the
      // dialog.
      dateUtils.showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
        override fun onConfirm(startDate: String, endDate: String) {
          search.beginDate = startDate
          search.endDate = endDate
          tv_begin_date.text = startDate
          tv_end_date.text = endDate
          updateView()
        }
      }, 1)
    }

    btn_clear.setOnClickListener {
      // Clearing only resets the local object and view; nothing is returned to the caller until
      // Search is pressed.
      search = AgentHistorySearch()
      updateView()
    }

    btn_search.setOnClickListener {
      // Codes are appended in the fixed order 0, 2, 1 with commas between them. For example,
      // checking the first and third boxes gives "0,1".
      val settleBuilder = StringBuilder()
      if (cb_no_settle.isChecked) {
        settleBuilder.append("0")
      }

      if (cb_part_settle.isChecked) {
        if (settleBuilder.isNotEmpty()) {
          settleBuilder.append(",")
        }
        settleBuilder.append("2")
      }

      if (cb_settled.isChecked) {
        if (settleBuilder.isNotEmpty()) {
          settleBuilder.append(",")
        }
        settleBuilder.append("1")
      }

      // With no box checked, the field is set to null rather than to an empty string.
      if (settleBuilder.isNotEmpty()) {
        search.is_settled = settleBuilder.toString()
      } else {
        search.is_settled = null
      }

      val resultOk = Intent()
      resultOk.putExtra("intent_search_entity", search)
      setResult(Activity.RESULT_OK, resultOk)
      finish()
    }

    updateView()
  }

  private fun updateView() {
    tv_warehouse.text = search.warehouseName
    tv_container.text = search.containerName
    tv_owner.text = search.ownerName

    // Each checkbox is set by a substring test on the stored codes, so "0,2" checks the first two
    // boxes and leaves the third unchecked.
    cb_no_settle.isChecked = (search.is_settled ?: "").contains("0")
    cb_part_settle.isChecked = (search.is_settled ?: "").contains("2")
    cb_settled.isChecked = (search.is_settled ?: "").contains("1")

    tv_begin_date.text = search.beginDate
    tv_end_date.text = search.endDate
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Every branch requires non-null data, so a picker closed without data leaves the filter
    // unchanged, though the view is still redrawn.
    if (requestCode == 4097 && data != null) {
      val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
      search.warehouseId = warehouse.warehouseId
      search.warehouseName = warehouse.name
    } else if (requestCode == Constant.REQUEST_CODE_CONTAINER && data != null) {
      val container = data.getSerializableExtra("container") as Container
      // The container id is taken from container_no.
      search.containerId = container.container_no
      search.containerName = container.name
    } else if (requestCode == 4132 && data != null) {
      val owner = data.getSerializableExtra("owner") as Owner
      search.ownerId = owner.ownerId
      search.ownerName = owner.name
    }
    updateView()
  }

  // Fetches warehouses for the shop id stored in preferences. If the current warehouseId is not in
  // a non-empty result, it selects the first entry and updates only the warehouse label.
  private fun getWarehouseList() {
    WarehouseService.list(0,20,0,SpUtils.getString("sp_shop_id"),"1")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :HttpObserver<ListData<Warehouse>>(){
              override fun onSucceed(t: ListData<Warehouse>?) {
                var isContains = false
                t?.list?.forEach {
                  if(search.warehouseId == it.warehouseId){
                    isContains = true
                  }
                }
                if (!isContains && t?.list?.size ?: 0 > 0)  {
                  search.warehouseId = t?.list!!.get(0).warehouseId
                  search.warehouseName = t?.list!!.get(0).name
                  tv_warehouse.text = search.warehouseName
                }
              }
            })
  }

  companion object {
    /**
     * Opens the screen for a result with request code 4168, and the caller gets the edited search
     * back under the same extra key.
     */
    fun start(activity: Activity, search: AgentHistorySearch) {
      val intent = Intent(activity, FilterHistoryOrderActivity::class.java)
      intent.putExtra("intent_search_entity", search)
      activity.startActivityForResult(intent, 4168)
    }
  }
}
