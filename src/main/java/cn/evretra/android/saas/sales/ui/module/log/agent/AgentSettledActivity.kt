/*
 * Shows a settlement form for one agent sales record and submits it. `start` passes an id, a
 * detail entity and an optional settle key through the intent, and `initView` reads them back to
 * fill the labels. Two text watchers recompute the settle amount whenever the adjustment or the
 * commission changes. The confirm button checks that a settled state is chosen, then asks for
 * confirmation before `setAgentSettled` posts the form. On success it sets RESULT_OK, opens the
 * detail screen with the returned settle id and closes.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetBody
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetReusltEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_agent_settled.*

class AgentSettledActivity : ToolbarActivity() {

    companion object {

        /**
         * Starts the screen for a result with request code 4377. In the shown code, RESULT_OK is
         * set only after a successful submit, so the caller can use it to refresh.
         */
        fun start(
            context: Activity,
            agentSellId: String?,
            detailEntity: AgentSettledDetailEntity?,
            settleKey: String? = null
        ) {
            val intent = Intent(context, AgentSettledActivity::class.java)
            // These extra keys must match the ones read in `initView` and in `setAgentSettled`.
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("DETAIL", detailEntity)
            intent.putExtra("settleKey", settleKey)
            context.startActivityForResult(intent, 4377)
        }

    }

    // Both fields are filled from the intent in `initView`. The entity may be null, which is why
    // later reads are null-safe and fall back to "0".
    private var agentSellId: String? = null
    private var agentLogDetails: AgentSettledDetailEntity? = null
    override fun getToolbarTitle(): CharSequence {
        return "结算"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled)
        initView()
    }

    private fun initView() {
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        agentLogDetails = intent.getSerializableExtra("DETAIL") as AgentSettledDetailEntity?

        et_remark.filters = arrayOf(
            InputFilter.LengthFilter(100)
            , EmojiInputFilter()
        )
        tv_name.text = "${agentLogDetails?.owner_name}  ${agentLogDetails?.container_no ?: ""}"

        tv_product_amount.text = agentLogDetails?.product_settle_amount ?: "0"

        et_agent_commission.setText(agentLogDetails?.total_owner_commission ?: "0")
        // The commission stays editable only when the compute type is exactly "1". Any other
        // value, including a missing entity, disables the field so the preset total is submitted.
        if (agentLogDetails?.owner_commission_compute_type != "1") {
            et_agent_commission.isEnabled = false
        } else {
            et_agent_commission.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4)
        }

        tv_other_amount.text = agentLogDetails?.total_other_amount ?: "0"
        // The adjustment input goes through FloorValueFilter, set up with 2 digits.
        val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        et_adjust_amount.filters = filters
        // The first settle amount shown is the server's total, not a computed one. It is only
        // recalculated after one of the two fields is edited.
        tv_settle_amount.text = agentLogDetails?.total_settle_amount ?: "0"

        // Settle amount = product amount - (adjustment + commission + other amounts)
        et_adjust_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Settle is product minus (adjustment + commission + other). For example, product
            // 1000, adjustment 50, commission 100 and other 30 give 1000 - 180 = 820.
            override fun afterTextChanged(s: Editable?) {
                val add = NumberUtils.add(
                    NumberUtils.toString(s),
                    NumberUtils.toString(et_agent_commission),
                    NumberUtils.toString(agentLogDetails?.total_other_amount)
                )
                tv_settle_amount.text =
                    NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(agentLogDetails?.product_settle_amount), add))
            }
        })
        et_agent_commission.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This mirrors the adjustment watcher. It reads the commission from `s` and the
            // adjustment from its field, so both watchers give the same total.
            override fun afterTextChanged(s: Editable?) {
                val add = NumberUtils.add(
                    NumberUtils.toString(s),
                    NumberUtils.toString(et_adjust_amount),
                    NumberUtils.toString(agentLogDetails?.total_other_amount)
                )
                tv_settle_amount.text =
                    NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(agentLogDetails?.product_settle_amount), add))
            }
        })

        // The default settle date is the value saved under "sp_tdate".
        tv_date_settle.text = SpUtils.getString("sp_tdate")

        tv_date_settle.setOnClickListener {
            val onDateSetListener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date_settle.text = date
                }
            }
            // The current label text is passed to the picker as its initial date. The chosen date
            // replaces the label text.
            DatePickerDialogUtils.show(this, onDateSetListener, tv_date_settle.text.toString())
        }
        tv_confirm.setOnClickListener {
            // A checked id of -1 means no radio button is selected. Submitting is blocked until
            // the user picks a state.
            if (rg_state.checkedRadioButtonId == -1) {
                ToastUtils.show("请选择是否结清!")
                return@setOnClickListener
            }
            CommonConfirmDialog2.Builder(this)
                .content("是否确定结算?")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive {
                    // The request is sent only when the user taps the positive button.
                    setAgentSettled()
                }
                .show()
        }
    }

    private fun setAgentSettled() {
        val body = AgentSettledSetBody()
        body.agent_sell_id = agentSellId
        body.received_reduce = et_adjust_amount.text.toString()
        // `rb_none` maps to "0", and any other checked button maps to "1".
        body.all_settled = if (rg_state.checkedRadioButtonId == R.id.rb_none) "0" else "1"
        body.note = et_remark.text.toString()
        body.container_owner_commission = et_agent_commission.text.toString()
        body.tdate = tv_date_settle.text.toString()
        // This is null when `start` was called without a settle key.
        body.settle_key = intent.getStringExtra("settleKey")
        LogService
            .setAgentSettled(body)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AgentSettledSetReusltEntity>() {
                // Gives HttpObserver this activity as the context for its progress dialog.
                override fun showProgressDialog(): Context = this@AgentSettledActivity

                override fun onSucceed(t: AgentSettledSetReusltEntity?) {
                    // The result is set before `finish` so the caller receives RESULT_OK. The
                    // returned settle id is then passed on to the detail screen.
                    setResult(Activity.RESULT_OK)
                    AgentSettledDetailActivity.start(this@AgentSettledActivity, agentSellId, t?.settle_id, null, null)
                    finish()
                }

            })
    }


}
