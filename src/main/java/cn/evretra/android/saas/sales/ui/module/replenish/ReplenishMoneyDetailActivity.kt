/*
 * Shows one replenishment payment order read-only and lets the user revoke it while it is in state
 * "0". The id comes from the launch intent. getDetail fetches the order into mDetail, and
 * refreshUi then fills the fields, the goods list and the bottom bar from it. Revoking calls the
 * service, fetches the detail again and sets RESULT_OK for the screen that opened this one.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ReplenishMoneyItem
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.module.complain.ComplainDetailActivity
import cn.evretra.android.saas.sales.ui.widget.ReplenishMoneyGoodItemAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.afollestad.materialdialogs.MaterialDialog

class ReplenishMoneyDetailActivity : ToolbarActivity() {

    companion object {
        /**
         * The context is cast to Activity so that the caller receives a result under request code
         * 4387 when a revoke succeeds.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, ReplenishMoneyDetailActivity::class.java)
            intent.putExtra("compensation_id", id)
            (context as Activity).startActivityForResult(
                intent,
                4387
            )
        }
    }

    private var compensation_id: String? = null
    private var mDetail: ReplenishMoneyItem? = null

    private val goodsList = ArrayList<GoodsItem>()
    /**
     * The adapter holds this same list object, so refreshUi must clear and refill it in place
     * rather than assign a new list.
     */
    private val mGoodAdapter = ReplenishMoneyGoodItemAdapter(goodsList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_money_detail)

        setToolbarTitle("补款单详情")

        compensation_id = intent.getStringExtra("compensation_id")

        // These four fields are display-only on this screen, so each one loses its arrow, its
        // enabled state and its hint.
        setEnable(false, findViewById<TextView>(R.id.tv_supplier))

        setEnable(false, findViewById<TextView>(R.id.tv_account_name))

        setEnable(false, findViewById<TextView>(R.id.tv_date))

        setEnable(false, findViewById<TextView>(R.id.tv_create_user_name))

        findViewById<TextView>(R.id.tv_product_add).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rv_goods).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods)
            .adapter = mGoodAdapter
            // A tap does nothing until the detail has loaded, or when the order has no
            // complain_id.
            findViewById<TextView>(R.id.tv_complain_order_no)?.setOnClickListener {
                    mDetail?.let {
                it.complain_id?.let { it1 -> ComplainDetailActivity.start(this,it1) }
            } }

        getDetail()
    }

    /**
     * Puts an arrow drawable at the right edge when the view is editable and removes all compound
     * drawables when it is not. A disabled field also gets an empty hint, so an empty value shows
     * blank instead of the placeholder.
     */
    private fun setEnable(enableEdit: Boolean, textView: TextView) {
        textView
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (enableEdit)
                    resources.getDrawable(R.mipmap.icon_arrow_right_18)
                else
                    null,
                null
            )

        textView.isEnabled = enableEdit

        if (!enableEdit)
            textView.hint = ""

    }

    private fun getDetail() {
        // The request is tied to the activity's lifetime through bindUntilDestroy. Only a
        // successful response stores the detail and redraws the screen.
        ReplenishService.getReplenishMoneyDetail(compensation_id).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(
                object : HttpObserver<ReplenishMoneyItem>() {

                    override fun onSucceed(t: ReplenishMoneyItem) {
                        mDetail = t
                        refreshUi()
                    }

                })
    }

    private fun refreshUi() {

        // Does nothing until a detail has been fetched. For states other than "0" and "7" the
        // state image is left as it was.
        mDetail?.let { detail ->

            when (detail.state) {
                "0" -> findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.ic_sales_status)
                "7" -> findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.ic_revoke_status)
            }
            findViewById<TextView>(R.id.tv_state).text = detail.state_name
            findViewById<TextView>(R.id.tv_order_no).text = "单号: ${detail.order_no}"

            findViewById<TextView>(R.id.tv_supplier).text = detail.supplier_name
            findViewById<EditText>(R.id.etv_receive_amount).setText(detail.receive_amount)
            findViewById<TextView>(R.id.tv_account_name).text = detail.account_name
            findViewById<TextView>(R.id.tv_date).text = detail.tdate
            findViewById<TextView>(R.id.tv_create_user_name).text = detail.user_name
            findViewById<EditText>(R.id.et_note).setText(detail.note)

            // Replaces the shared list's contents. If products is null the list is left empty,
            // which also hides the total row.
            goodsList.clear()
            detail.products?.let { goodsList.addAll(it) }
            mGoodAdapter.notifyDataSetChanged()

            refreshTotalAmountUi()

            // Only state "0" shows the bottom bar and attaches the revoke handler. The handler
            // asks for confirmation first and calls revoke only on the positive button.
            if (detail.state == "0") {
                findViewById<RelativeLayout>(R.id.view_bottom).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_revoke).setOnClickListener {

                    MaterialDialog.Builder(this)
                        .title("提醒")
                        .content("请确认是否撤销单据？")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive { dialog, which ->
                            revoke()
                        }
                        .show()

                }
            } else {
                findViewById<RelativeLayout>(R.id.view_bottom).visibility = View.GONE
            }
            if (detail.complain_order_no.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_complain_order_no).text = ""
            }else{
                findViewById<TextView>(R.id.tv_complain_order_no).text = detail.complain_order_no
            }

        }

    }

    /**
     * On success it fetches the detail again, so the new state hides the bottom bar, and marks the
     * result RESULT_OK for the caller of start.
     */
    fun revoke() {
        ReplenishService.replenishMoneyRevoke(compensation_id).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                    getDetail()
                    setResult(Activity.RESULT_OK)

                }

            })
    }

    /**
     * The total row is hidden when there are no goods. Otherwise total_amount is shown after a
     * yuan sign, for example "30.00" becomes "¥30.00".
     */
    private fun refreshTotalAmountUi() {
        if (goodsList.size == 0) {
            findViewById<LinearLayout>(R.id.ll_total_amount).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_total_amount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_total_amount).text = "¥${mDetail?.total_amount}"
        }
    }


}
