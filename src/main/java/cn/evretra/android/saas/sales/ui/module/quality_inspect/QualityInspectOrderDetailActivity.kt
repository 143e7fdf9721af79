/*
 * Shows one inspection order, lets the user set each good's grade, result and description through
 * picker screens, and saves, revokes, deletes or shares it through the presenter. onCreate wires
 * the list and buttons, then calls onLoad, which subclasses replace; the public return methods and
 * showShareDialog take results back into the screen. goods is shared with the adapter and refilled
 * in place. position records the row whose picker is open, so onActivityResult knows which good to
 * update.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import cn.evretra.android.saas.sales.entity.QualityDescriptionEntity
import cn.evretra.android.saas.sales.entity.QualityInspectGoodEntity
import cn.evretra.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.evretra.android.saas.sales.entity.QualityInspectionCreateParams
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.ui.widget.QualityInspectGoodAdapter
import cn.evretra.android.saas.sales.util.WXUtils

/**
 * 验货单详情: the inspected goods of one inspection order with revoke, delete and share; state "1"
 * (created) can still be edited and saved. The pickers write the grade, result and description
 * back into the tapped row.
 */
open class QualityInspectOrderDetailActivity : ToolbarActivity() {

    val presenter by lazy { QualityInspectOrderDetailPresenter(this) }
    protected val goods = ArrayList<QualityInspectGoodEntity>()
    protected val adapter = QualityInspectGoodAdapter(goods)
    protected var detail = QualityInspectOrderDetailEntity()
    /**
     * Index of the row last tapped; -1 until a tap, and results are ignored while it is outside
     * goods.
     */
    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_inspect_order)
        setToolbarTitle("验货单")
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@QualityInspectOrderDetailActivity)
            adapter = this@QualityInspectOrderDetailActivity.adapter
        }
        // Every child tap records the row first; the grade, result and description pickers report
        // back in onActivityResult, matched by request code.
        adapter.setOnItemChildClickListener { _, view, i ->
            position = i
            val good = goods[i]
            when (view.id) {
                R.id.ll_arrival_rating -> ArrivalRatingActivity.start(this, good.quality_testing_category_id, good.cat_id, good.grade_id)
                R.id.ll_acceptance_result -> AcceptanceResultActivity.start(this, good.check_state)
                // The description picker gets a copy of the current list, or null when the good
                // has none.
                R.id.ll_description -> QualityDescriptionActivity.start(this, good.quality_testing_category_id, good.cat_id, good.quality?.let { ArrayList(it) })
                R.id.iv_delete -> {
                    // Removal only changes the local list; it reaches the server as part of
                    // category on the next save.
                    goods.removeAt(i)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<View>(R.id.tv_save).setOnClickListener { save() }
        findViewById<View>(R.id.tv_revoke).setOnClickListener { presenter.revokeQualityTestingOrder(detail.quality_testing_id) }
        findViewById<View>(R.id.tv_delete).setOnClickListener { presenter.deleteQualityTestingOrder(detail.quality_testing_id) }
        findViewById<View>(R.id.tv_share).setOnClickListener { presenter.shareQualityTestingOrder(detail.quality_testing_id) }
        onLoad()
    }

    protected open fun onLoad() {
        // The id extra is passed on as is, with null as the second argument.
        presenter.getQualityTestingDetail(intent.getStringExtra("id"), null)
    }

    /** Shows an order; only a created one ("1") stays editable. */
    fun returnQualityTestingOrderDetail(t: QualityInspectOrderDetailEntity?) {
        detail = t ?: return
        // A detail without a quality_testing_id is unsaved and always editable; a saved one only
        // in state "1". For example, an empty id is editable, while id "9" in state "2" is
        // read-only.
        val editable = detail.quality_testing_id.isNullOrEmpty() || detail.state == "1"
        // Unsaved details fall back to the origin order's number here and its date below.
        findViewById<TextView>(R.id.tv_order_no).text = detail.order_no ?: detail.origin_order_no
        findViewById<TextView>(R.id.tv_supplier).text = detail.supplier_name
        findViewById<TextView>(R.id.tv_tdate).text = detail.tdate ?: detail.parent_tdate
        findViewById<EditText>(R.id.et_note).setText(detail.note)
        findViewById<View>(R.id.tv_save).visibility = if (editable) View.VISIBLE else View.GONE
        // Revoke, delete and share show only once the order has an id, since each acts on
        // quality_testing_id.
        val saved = if (detail.quality_testing_id.isNullOrEmpty()) View.GONE else View.VISIBLE
        listOf(R.id.tv_revoke, R.id.tv_delete, R.id.tv_share).forEach { findViewById<View>(it).visibility = saved }
        adapter.isEdit = editable
        // Refilled in place because the adapter holds goods; a null category leaves the list
        // empty.
        goods.clear()
        detail.category?.let { goods.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    private fun save() {
        val params = QualityInspectionCreateParams()
        params.quality_testing_id = detail.quality_testing_id
        params.order_id = detail.order_id
        params.order_type = detail.order_type
        params.tdate = detail.tdate ?: detail.parent_tdate
        params.user_id = detail.user_id
        // Every save sends state "2" whatever the current state, with the goods as edited on
        // screen and the note read from the field.
        params.state = "2"
        params.category = goods
        params.testing_inspection = detail.testing_inspection
        // Copied into a new list; a null images stays null.
        params.images = detail.images?.toMutableList()
        params.note = findViewById<EditText>(R.id.et_note).text.toString()
        presenter.saveQualityTesting(params)
    }

    fun returnSaveOrderResult() {
        // RESULT_OK lets the opener see that the order was saved.
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun returnUploadImageResult(position: Int, map: Map<String, String>) {
        val images = detail.images?.toMutableList() ?: ArrayList()
        // The uploaded url fills both image_url and image; a map without "url" adds an entry with
        // null fields.
        images.add(ProductImageEntity().apply { image_url = map["url"]; image = map["url"] })
        detail.images = images
    }

    fun showShareDialog(order: ShareOwedOrder) {
        WXUtils.wxMiniShare(this, order.title, detail.quality_testing_id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are dropped unless OK, carrying data, and for a row still in the list.
        if (resultCode != Activity.RESULT_OK || data == null || position !in goods.indices) return
        val good = goods[position]
        when (requestCode) {
            // Each code updates one id and text pair of the tapped good: 4417 the grade, 4418 the
            // check result, 4419 the description.
            4417 -> {
                good.grade_id = data.getStringExtra("gradeId")
                good.grade_text = data.getStringExtra("gradeName")
            }
            4418 -> {
                good.check_state = data.getStringExtra("checkId")
                good.check_state_text = data.getStringExtra("checkName")
            }
            4419 -> {
                val list = data.getSerializableExtra("qualityDescriptionList") as ArrayList<QualityDescriptionEntity.QualityEntity>?
                good.quality = list
                // Each entry shows its note_name, else its name, else nothing, joined by single
                // spaces; a null list leaves quality_text null.
                good.quality_text = list?.joinToString(" ") { (it.note_name ?: it.name ?: "") }
            }
        }
        // Only the tapped row is redrawn.
        adapter.notifyItemChanged(position)
    }

    companion object {
        fun start(activity: Activity, id: String?) {
            val intent = Intent(activity, QualityInspectOrderDetailActivity::class.java)
            intent.putExtra("id", id)
            // The create screen starts with the same code 4421, so a caller can handle both
            // results alike.
            activity.startActivityForResult(intent, 4421)
        }
    }
}
