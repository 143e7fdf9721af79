/*
 * Edits a list of spend-and-discount tiers behind an on/off switch and returns them to the caller.
 * start passes in the current tiers, the switch state and the edit flag under request code 4407,
 * and initView reads them and wires the switch, the list and the add row. Each change to the
 * switch or the row count re-runs setAddStatus. Saving validates through checkData, then finishes
 * with RESULT_OK and puts the adapter's list and the switch state back under the same extra keys.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireDiscountSettingEntity
import cn.evretra.android.saas.sales.ui.widget.SolitaireDiscountSettingAdapter

class SolitaireDiscountSettingActivity : ToolbarActivity() {
    private var isCanEdit = false
    private val solitaireDiscountSettingAdapter by lazy { SolitaireDiscountSettingAdapter(null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_discount_setting)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "优惠设置"

        // Defaults to editable when the extra is absent. When false, the save button is gone, the
        // add row stays hidden and the switch is disabled.
        isCanEdit = intent.getBooleanExtra("isCanEdit", true)
        findViewById<TextView>(R.id.tv_save).visibility = if (isCanEdit) View.VISIBLE else View.GONE

        findViewById<Switch>(R.id.sv_discount_setting).setOnCheckedChangeListener { _, isCheck ->
            findViewById<RecyclerView>(R.id.rcy_discount).visibility = if (isCheck) View.VISIBLE else View.GONE
            setAddStatus()
        }
        findViewById<RecyclerView>(R.id.rcy_discount).layoutManager = LinearLayoutManager(this)
        solitaireDiscountSettingAdapter.isCanEdit = isCanEdit
        findViewById<RecyclerView>(R.id.rcy_discount).adapter = solitaireDiscountSettingAdapter
        findViewById<RecyclerView>(R.id.rcy_discount).isNestedScrollingEnabled = false

        // setAddStatus runs for every child click, not only delete, so the add row reappears once
        // the count drops back to four or fewer.
        solitaireDiscountSettingAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                solitaireDiscountSettingAdapter.remove(position)
                solitaireDiscountSettingAdapter.notifyDataSetChanged()
            }
            setAddStatus()
        }

        findViewById<RelativeLayout>(R.id.rl_add).setOnClickListener {
            // New tiers start as blank entities. checkData is what stops them being saved empty
            // while the switch is on.
            solitaireDiscountSettingAdapter.addData(SolitaireDiscountSettingEntity())
            solitaireDiscountSettingAdapter.notifyDataSetChanged()
            setAddStatus()
        }

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            if (checkData()) {
                val intent = Intent()
                val discount = solitaireDiscountSettingAdapter.getData()
                intent.putExtra("discountList", discount as ArrayList<SolitaireDiscountSettingEntity>)
                intent.putExtra("isOpen", findViewById<Switch>(R.id.sv_discount_setting).isChecked)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // This is set after the listener is attached. Turning the switch on from its default fires
        // the listener and shows the list and updates the add row. setAddStatus at the end then applies the
        // row limit and edit flag.
        val isOpen = intent.getBooleanExtra("isOpen", true)
        findViewById<Switch>(R.id.sv_discount_setting).isChecked = isOpen
        findViewById<Switch>(R.id.sv_discount_setting).isEnabled = isCanEdit


        // Set directly because the listener fires only when the checked state changes. If isOpen
        // leaves the switch as it was, the listener would not update the list's visibility.
        findViewById<RecyclerView>(R.id.rcy_discount).visibility = if (findViewById<Switch>(R.id.sv_discount_setting).isChecked) View.VISIBLE else View.GONE
        val discountSetting = intent.getSerializableExtra("discountList") as ArrayList<SolitaireDiscountSettingEntity>?
        if (discountSetting.isNullOrEmpty()) {
            solitaireDiscountSettingAdapter.addData(SolitaireDiscountSettingEntity())
        } else {
            solitaireDiscountSettingAdapter.setNewData(discountSetting)
        }
        setAddStatus()
    }

    private fun checkData(): Boolean {
        // Rows are validated only while the switch is on. With it off, blank rows pass and are
        // still returned in discountList.
        if (findViewById<Switch>(R.id.sv_discount_setting).isChecked) {
            for (data: SolitaireDiscountSettingEntity in solitaireDiscountSettingAdapter.getData()) {
                // Stops at the first row missing either value, checking amount before
                // discount_amount, so only one toast shows.
                if (TextUtils.isEmpty(data.amount)) {
                    ToastUtils.showShort("满减值不能为空")
                    return false
                }
                if (TextUtils.isEmpty(data.discount_amount)) {
                    ToastUtils.showShort("优惠值不能为空")
                    return false
                }
            }
        }

        return true
    }

    private fun setAddStatus() {
        if (findViewById<Switch>(R.id.sv_discount_setting).isChecked
                && solitaireDiscountSettingAdapter.data.size <= 4 && isCanEdit) {
            findViewById<RelativeLayout>(R.id.rl_add).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_add).visibility = View.GONE
        }
    }

    companion object {
        fun start(activity: Activity, isOpen: Boolean, discountList: ArrayList<SolitaireDiscountSettingEntity>?, isCanEdit: Boolean) {
            val intent = Intent(activity, SolitaireDiscountSettingActivity::class.java)
            intent.putExtra("discountList", discountList)
            intent.putExtra("isOpen", isOpen)
            intent.putExtra("isCanEdit", isCanEdit)

            // The result comes back to the caller's onActivityResult with 4407 as the request
            // code.
            activity.startActivityForResult(intent, 4407)
        }
    }
}
