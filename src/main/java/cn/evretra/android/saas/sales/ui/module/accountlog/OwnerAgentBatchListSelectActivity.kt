/*
 * Shows two lists: all owners, loaded once, and the batches of the currently chosen owner. Picking
 * an owner highlights it and reloads the batches for that owner, the global warehouse and the shop
 * saved in preferences. Picking a batch returns the owner and that batch, then finishes. An owner
 * passed in through start loads its batches straight away, and the passed agentSellId goes to the
 * batch adapter.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.accountlog.ContainerNo
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.ui.view.pop.OwnerFilterAdapter_New
import cn.evretra.android.saas.sales.ui.widget.AgentBatchSelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

/**
 * Picks a goods owner, then one of that owner's consignment batches (containers), for the
 * income/expense form. Returns ownerId, ownerName, agentSellId and containerNo.
 */
class OwnerAgentBatchListSelectActivity : ToolbarActivity() {

    /**
     * The adapters hold these lists by reference, so they are cleared and refilled in place and
     * then notifyDataSetChanged is called.
     */
    private val owners = ArrayList<OwnerInfo>()
    private val batches = ArrayList<ContainerNo>()
    private val ownerAdapter by lazy { OwnerFilterAdapter_New(owners) }
    private val batchAdapter by lazy { AgentBatchSelectAdapter(batches) }
    /**
     * The owner chosen so far. It starts from the caller's extras, is replaced on each owner
     * click, and is returned together with the picked batch.
     */
    private var ownerId: String? = null
    private var ownerName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_agent_batch_list_select)
        setToolbarTitle("选择货主批次")
        ownerId = intent.getStringExtra("ownerId")
        ownerName = intent.getStringExtra("ownerName")
        // The batch adapter receives the caller's current agentSellId.
        batchAdapter.agentSellId = intent.getStringExtra("agentSellId")

        val rcyOwner = findViewById<RecyclerView>(R.id.recycler_view_owner)
        rcyOwner.layoutManager = LinearLayoutManager(this)
        // Tells the owner adapter which ownerId is current before it first binds.
        ownerAdapter.setOwnerInfo(ownerId)
        rcyOwner.adapter = ownerAdapter
        // Changing the owner re-fetches batches; the previous owner's batches stay listed until
        // the response replaces them.
        ownerAdapter.setOnItemClickListener { _, _, position ->
            ownerId = owners[position].ownerId
            ownerName = owners[position].name
            ownerAdapter.setOwnerInfo(ownerId)
            ownerAdapter.notifyDataSetChanged()
            getBatchList()
        }

        val rcyBatch = findViewById<RecyclerView>(R.id.recycler_view_container)
        rcyBatch.layoutManager = LinearLayoutManager(this)
        rcyBatch.adapter = batchAdapter
        // Returns the batch's agent_sell_id and container_no under the same keys that start puts
        // in, beside the chosen owner.
        batchAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("ownerId", ownerId)
            intent.putExtra("ownerName", ownerName)
            intent.putExtra("agentSellId", batches[position].agent_sell_id)
            intent.putExtra("containerNo", batches[position].container_no)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Asks for all owners in one request, using 0 and Int.MAX_VALUE as the paging arguments;
        // bindUntilDestroy drops the result if the screen is gone first.
        AccountLogService.getOwnerList(0, Int.MAX_VALUE)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {
                    override fun onSucceed(t: ListData<OwnerInfo>?) {
                        owners.clear()
                        // A null body or list leaves the owner list empty.
                        t?.list?.let { owners.addAll(it) }
                        ownerAdapter.notifyDataSetChanged()
                    }
                })
        // With no owner passed in, the batch list stays empty until one is picked.
        if (ownerId != null) getBatchList()
    }

    private fun getBatchList() {
        // Batches are scoped to the global warehouse from SpEntityUtil, the current ownerId and
        // the shop id saved under sp_shop_id.
        AccountLogService.getContainerList(0, Int.MAX_VALUE, SpEntityUtil.getGlobalWarehouse().warehouseId,
                ownerId, SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ContainerNo>>() {
                    override fun onSucceed(t: List<ContainerNo>?) {
                        batches.clear()
                        // A null result leaves the batch list empty.
                        t?.let { batches.addAll(it) }
                        batchAdapter.notifyDataSetChanged()
                    }
                })
    }

    companion object {
        /**
         * Any argument may be null. The result reaches the caller's onActivityResult under 4423,
         * with the four extras set by a batch click.
         */
        fun start(activity: Activity, ownerId: String?, ownerName: String?, agentSellId: String?, containerNo: String?) {
            val intent = Intent(activity, OwnerAgentBatchListSelectActivity::class.java)
            intent.putExtra("ownerId", ownerId)
            intent.putExtra("ownerName", ownerName)
            intent.putExtra("agentSellId", agentSellId)
            intent.putExtra("containerNo", containerNo)
            activity.startActivityForResult(intent, 4423)
        }
    }
}
