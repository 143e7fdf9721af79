/*
 * Lets the user pick a return reason from a list loaded from the server and add a description,
 * then hands the choice back to the caller as an activity result. The caller opens it through
 * start with any earlier reason. onCreate requests the list, prefills the description and keeps
 * the earlier reason. showReturnReasonList adds one radio button per reason with the reason object
 * as its tag, then checks a default. Confirming reads the checked button's tag, sets its
 * description and finishes with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.returnx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ReturnReason
import cn.evretra.android.saas.sales.service.SalesReturnOrderService
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_return_reason.*

/**
 * 选择退货原因
 */
class ReturnReasonActivity : ToolbarActivity(), View.OnClickListener {

    // Reason passed in by the caller, null when none was chosen yet; it drives both the prefilled
    // description and which button starts checked.
    private var returnReason: ReturnReason? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_reason)
        setToolbarTitle("退货原因")
        SalesReturnOrderService
                .getReturnReasonList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<ReturnReason>>() {
                    override fun onSucceed(t: ArrayList<ReturnReason>?) {
                        showReturnReasonList(t!!)
                    }
                })
        et_desc.filters = arrayOf<InputFilter>(EmojiInputFilter())
        btn_confirm.setOnClickListener(this)
        returnReason = intent.getSerializableExtra(Constant.INTENT_REASON) as ReturnReason?
        if (returnReason != null) {
            et_desc.setText(returnReason?.desc)
        }
    }

    private fun showReturnReasonList(list: ArrayList<ReturnReason>) {
        // One params object is shared by every button, giving full-width rows 48dp high.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtils.dp2px(48f))
        for (item in list) {
            val rb = LayoutInflater.from(this)
                    .inflate(R.layout.radio_button, null) as RadioButton

            // The button's view id is the reason id, so onClick can find the checked button
            // through checkedRadioButtonId; the tag carries the whole reason back.
            rb.id = item.reasonId.toInt()
            rb.text = item.content
            rb.tag = item
            radio_group.addView(rb, params)
        }
        // 默认选中已选的原因，没有则选中第一个
        if (radio_group.childCount > 0) {
            (radio_group.getChildAt(getDefCheckIndex(list)) as RadioButton).isChecked = true
        }
    }

    // Gives the position of the reason whose reasonId matches the earlier one, else 0. With ids
    // [3, 7, 9] and earlier id 7 the result is 1; with earlier id 5 the loop reaches the last
    // index and returns 0. The caller only uses it when buttons exist.
    private fun getDefCheckIndex(list: ArrayList<ReturnReason>): Int {
        if (returnReason != null) {
            val last = list.lastIndex
            if (last >= 0) {
                for (index in 0..last) {
                    if (list[index].reasonId == returnReason?.reasonId) {
                        return index
                    } else if (index == last) {
                        return 0
                    }
                }
            }
        }
        return 0
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.iyuhu.trade.erp.R.id.btn_confirm -> {
                // If no button is checked or its tag is not a reason, the click does nothing and
                // the screen stays open.
                val reason = (radio_group.findViewById<View>(radio_group.checkedRadioButtonId) as? RadioButton)?.tag as ReturnReason? ?: return
                // The typed description is written onto the tagged object from the loaded list,
                // which is what gets returned.
                reason.desc = et_desc.text.toString()
                val intent = Intent()
                intent.putExtra(Constant.INTENT_REASON, reason)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    companion object {
        /**
         * The context is cast to Activity, so it must be one; the result reaches its
         * onActivityResult under REQUEST_CODE_REUTURN with the reason under INTENT_REASON.
         */
        fun start(context: Context, returnReason: ReturnReason?) {
            val intent = Intent(context, ReturnReasonActivity::class.java)
            intent.putExtra(Constant.INTENT_REASON, returnReason)
            (context as Activity).startActivityForResult(
                    intent, Constant.REQUEST_CODE_REUTURN)
        }
    }
}
