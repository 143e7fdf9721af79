/*
 * Lets the user choose a quality description for each quality item of one inspection category and
 * returns the edited list to the caller. start opens the screen for a result, passing the category
 * ids and any earlier choices. onCreate attaches the list and then fetches the items from
 * BuyService. When the fetch succeeds, earlier choices are copied onto the fetched items with the
 * same quality_id before the adapter shows them. Tapping a type "1" row stores its position in
 * initPosition and opens AcceptanceResultActivity; a result under 4418 writes the chosen id and
 * name into that row, and confirm sends the adapter's list back with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityDescriptionEntity
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.ui.widget.QualityDescriptionAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_quality_description.*

/**
 * 质检品质详情页面
 */
class QualityDescriptionActivity : ToolbarActivity() {

    companion object {
        /**
         * The extra keys here are the same ones getQualityByTestingCategoryId reads back. Because
         * the screen starts under request code 4419, the caller must handle that code in its own
         * onActivityResult to receive the list.
         */
        fun start(context: Activity, quality_testing_category_id: String?, cat_id: String?, qualityDescriptionList: ArrayList<QualityDescriptionEntity.QualityEntity>?) {
            val intent = Intent(context, QualityDescriptionActivity::class.java)
            intent.putExtra("quality_testing_category_id", quality_testing_category_id)
            intent.putExtra("catId", cat_id)
            intent.putExtra("qualityDescriptionList", qualityDescriptionList)
            context.startActivityForResult(intent, 4419)
        }
    }

    // Starts with an empty list, so rows appear only once setNewData runs in the request callback.
    private val qualityDescriptionAdapter by lazy {
        QualityDescriptionAdapter(ArrayList())
    }

    // Holds the row of the last tapped type "1" item and stays -1 until a row is tapped;
    // onActivityResult uses it to decide which row receives the returned choice.
    private var initPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_description)
        // The adapter is attached before the request starts, so the callback can fill it directly.
        initView()
        getQualityByTestingCategoryId()
    }

    private fun initView() {
        setToolbarTitle("品质描述")

        rcy_desc.layoutManager = LinearLayoutManager(this)
        rcy_desc.isNestedScrollingEnabled = false
        rcy_desc.adapter = qualityDescriptionAdapter

        qualityDescriptionAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as QualityDescriptionEntity.QualityEntity
            // Only type "1" rows react to taps; rows of any other type do nothing.
            when (item.type) {
                "1" -> {
                    initPosition = position
                    // Sends the item's child options and its current note to the picker.
                    AcceptanceResultActivity.start(this, item.child as ArrayList<QualityDescriptionEntity.QualityEntity.QualityChildEntity>?,
                            item.note)
                }
            }
        }
        tv_confirm.setOnClickListener {
            // Confirm is refused while the list is empty, which includes the time before the
            // request has returned.
            if (qualityDescriptionAdapter.data.isNullOrEmpty()) {
                ToastUtils.show("品质描述为空")
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("qualityDescriptionList", qualityDescriptionAdapter.data as ArrayList<QualityDescriptionEntity.QualityEntity>)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun getQualityByTestingCategoryId() {
        BuyService.getQualityByTestingCategoryId(intent.getStringExtra("quality_testing_category_id"), intent.getStringExtra("catId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<QualityDescriptionEntity>() {
                    override fun onSucceed(t: QualityDescriptionEntity?) {
                        t?.let {
                            // These are the earlier choices passed to start; when the caller
                            // passed null, the loop below skips them and the fetched items keep
                            // their own values.
                            val serializableExtra = intent.getSerializableExtra("qualityDescriptionList") as ArrayList<QualityDescriptionEntity.QualityEntity>?
                            tv_category_name.text = "质检商品：${t.category_name}"
                            //数据回显
                            t.quality?.forEach { item ->
                                serializableExtra?.forEach { serializableItem ->
                                    if (item.quality_id == serializableItem.quality_id) {
                                        // For type "1" items the note holds one child's
                                        // quality_id, so the display name is looked up among the
                                        // fetched children. For example, a note of "7" takes the
                                        // name of the child whose quality_id is "7".
                                        if (serializableItem.type == "1") {
                                            item.child?.forEach { child ->
                                                if (child.quality_id == serializableItem.note) {
                                                    serializableItem.note_name = child.name
                                                }
                                            }
                                        }
                                        // The fetched item takes the earlier note and name,
                                        // replacing whatever the server returned for it.
                                        item.note = serializableItem.note
                                        item.note_name = serializableItem.note_name
                                    }
                                }
                            }
                            qualityDescriptionAdapter.setNewData(it.quality)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                4418 -> {
                    val checkId = data.getStringExtra("checkId")
                    val checkName = data.getStringExtra("checkName")
                    // The returned checkId and checkName go into note and note_name on the row
                    // recorded in initPosition, and only that row is redrawn.
                    qualityDescriptionAdapter.getItem(initPosition)?.note = checkId
                    qualityDescriptionAdapter.getItem(initPosition)?.note_name = checkName
                    qualityDescriptionAdapter.notifyItemChanged(initPosition)
                }
            }
        }
    }
}
