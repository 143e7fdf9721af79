/*
 * Shows one stock adjustment record read-only and lets the user revoke it. onInit reads the record
 * id and type name from the launching intent, and the type name picks which detail endpoint to
 * call. Each success handler copies that endpoint's key into id and stamps adjustName before
 * passing the record to updateView. updateView locks the inherited adjustment form and binds a
 * revoke button, whose handler picks the revoke endpoint from that same adjustName. mSubmitFlag is
 * shared by both revoke paths, so only one revoke request runs at a time.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustDetail
import cn.evretra.android.saas.sales.entity.AgentAdjustProduct
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.UnitUtils

class AgentAdjustDetailActivity : AgentAdjustActivity() {

    /**
     * Set when a revoke request starts and cleared only on failure; on success the screen
     * finishes, so the flag is not reset there.
     */
    private var mSubmitFlag = false

    private var id = ""

    private var typeName = ""

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // Both extras are required here; start always supplies them.
        id = intent.getStringExtra("id")!!
        typeName = intent.getStringExtra("typeName")!!
        // Any typeName other than these two literals loads nothing, and the form stays as the
        // parent set it up.
        if (typeName == "代卖补货") {
            requestAgentInDetail(id)
        } else if (typeName == "货主拉走") {
            requestAgentOutDetail(id)
        }
    }

    companion object {
        /**
         * The product extra is sent along with id and typeName, but this class reads only the
         * latter two itself.
         */
        fun start(activity: Activity, product: AgentAdjustProduct, id: String, typeName: String) {
            val intent = Intent(activity, AgentAdjustDetailActivity::class.java)
            intent.putExtra("product", product)
            intent.putExtra("id", id)
            intent.putExtra("typeName", typeName)
            activity.startActivity(intent)
        }
    }

    private fun requestAgentInDetail(id: String) {
        AgentService.getAdjustInDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AdjustDetail>() {
                    override fun onSucceed(t: AdjustDetail?) {
                        // The in-detail response carries its key in rid; copying it into id lets
                        // the revoke button use one field for both types.
                        t!!.id = t.rid
                        // This name must match the literal checked in the revoke click handler, or
                        // the button does nothing.
                        t.adjustName = "代卖补货"
                        updateView(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    private fun requestAgentOutDetail(id: String) {
        AgentService.getAdjustOutDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AdjustDetail>() {
                    override fun onSucceed(t: AdjustDetail?) {
                        // For the out-detail response the key is otherId instead.
                        t!!.id = t.otherId
                        t.adjustName = "货主拉走"
                        updateView(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    /**
     * Turns the editable adjustment form into a read-only view: the type selector is disabled and
     * its arrow hidden, and the quantity and weight fields cannot take focus.
     */
    private fun updateView(detail: AdjustDetail?) {
        val vgType = findViewById<LinearLayout>(R.id.vg_adjust_type)
        vgType.isEnabled = false
        val tvType = findViewById<TextView>(R.id.tv_adjust_type)
        tvType.text = detail?.adjustName
        val ivTypeArrow = findViewById<ImageView>(R.id.iv_adjust_type_arrow)
        ivTypeArrow.visibility = View.GONE

        findViewById<EditText>(R.id.et_quantity).isFocusable = false
        findViewById<EditText>(R.id.et_quantity).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.et_weight).isFocusable = false
        findViewById<EditText>(R.id.et_weight).isFocusableInTouchMode = false

        // Only the first product of the record is shown; quantity is formatted through
        // NumberUtils.toString with 0 as its second argument, and weight is shown with its unit.
        findViewById<EditText>(R.id.et_quantity).setText(NumberUtils.toString(detail?.products!![0].packageValue, 0))
        findViewById<EditText>(R.id.et_weight).setText(UnitUtils.getWeightWithUnit(detail?.products!![0].weight))

        findViewById<EditText>(R.id.et_remark).isEnabled = false
        // Clearing the hint keeps a record without a note from showing the input prompt.
        findViewById<EditText>(R.id.et_remark).hint = ""
        if (TextUtils.isEmpty(detail.note)) {
            findViewById<EditText>(R.id.et_remark).setText("")
        } else {
            findViewById<EditText>(R.id.et_remark).setText(detail.note)
        }

        findViewById<Button>(R.id.btn).text = "撤销"
        // The listener captures detail, so it revokes exactly the record bound here; a null id
        // falls back to an empty string.
        findViewById<Button>(R.id.btn).setOnClickListener {
            if (detail?.adjustName == "代卖补货") {
                requestRevokeAdjustIn(detail?.id ?: "")
            } else if (detail?.adjustName == "货主拉走") {
                requestRevokeAdjustOut(detail?.id ?: "")
            }
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "其他出入库明细"
    }

    /**
     * Returning true without inflating anything adds no menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    private fun requestRevokeAdjustIn(id: String) {
        // Ignores taps while a revoke is pending.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        AgentService.revokeAdjustIn(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Closes the screen once the revoke is accepted.
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    // Re-arms the button so the user can try again.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

    private fun requestRevokeAdjustOut(id: String) {
        // Same guard and flag as requestRevokeAdjustIn, so a pending revoke of either type blocks
        // both.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        AgentService.revokeAdjustOut(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

}
