/*
 * Shows a summary of one cargo owner, fetched by the "ownerId" extra, under a custom toolbar. The
 * toolbar's extra button opens OwnerDetailActivity for editing under request 4450. When that
 * editor returns RESULT_OK, this screen passes RESULT_OK on to its own caller. It then closes if
 * the owner was deleted, or fetches the owner again otherwise.
 */
package cn.evretra.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.owner.OwnerDetail
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.CargoManagerService
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 货主概况: the owner's phone, type and balance; "更多详情" opens the editable detail.
 */
class OwnerCoverActivity : ProgressActivity() {

    /**
     * Must be assigned in onInit before the success callback of onLoad writes the owner's name
     * into it.
     */
    lateinit var tvTitle: TextView
    private var detail: OwnerDetail? = null
    private var ownerId: String? = null

    override fun getContentResId(): Int = R.layout.activity_owner_cover

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("ownerId")
        // Inflated with no parent and handed whole to setToolbarContainer, replacing the standard
        // toolbar.
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null).apply {
            findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener { finish() }
            tvTitle = findViewById(com.iyuhu.trade.erp.R.id.tv_title)
            findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_more).apply {
                text = "更多详情"
                // Uses the same ownerId this screen was opened with; OwnerDetailActivity.start
                // opens it under request 4450.
                setOnClickListener { OwnerDetailActivity.start(this@OwnerCoverActivity, ownerId) }
            }
            // This screen only shows data, so the toolbar's save button is hidden.
            findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_save).visibility = View.GONE
        }
        setToolbarContainer(toolbar)
    }

    override fun onLoad() {
        CargoManagerService.getDetail(ownerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerDetail>() {
                    override fun onSucceed(t: OwnerDetail) {
                        detail = t
                        tvTitle.text = t.name
                        findViewById<TextView>(R.id.tv_tel).setTextWithEmpty(t.phone)
                        findViewById<TextView>(R.id.tv_owner_type).setTextWithEmpty(t.typeName)
                        // amountRemain is formatted through NumberUtils with 2 passed as the digit
                        // count.
                        findViewById<TextView>(R.id.tv_owed_amount).text = NumberUtils.toString(t.amountRemain, 2)
                    }

                    override fun showProgressDialog(): Context = this@OwnerCoverActivity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled edits are ignored. 4450 is the code that
        // OwnerDetailActivity.start uses.
        if (requestCode == 4450 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            // After a delete there is nothing left to show, so the screen closes. After a save the
            // owner is fetched again so the summary matches.
            if (data?.getStringExtra("actions") == "delete") finish() else onLoad()
        }
    }

    companion object {
        /** Opened for result 4404, which makes the owner list reload. */
        fun start(context: Activity, ownerId: String?) {
            Intent(context, OwnerCoverActivity::class.java).run {
                putExtra("ownerId", ownerId)
                context.startActivityForResult(this, 4404)
            }
        }
    }
}
