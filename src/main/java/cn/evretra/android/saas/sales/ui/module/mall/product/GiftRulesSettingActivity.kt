/*
 * Edits a product's list of gift rules, each a buy count and a give count, and returns it to the
 * caller. start sends the current gift type, no-cap flag, rule list and fixed flag, with request
 * code 4400. The rows live in the adapter's data. A product click records the row in
 * selectPosition, so onActivityResult can write the chosen product into that row. Save runs
 * checkData over every row and returns the list, with gift type "1" or "2" and the no-cap flag "1"
 * or "0".
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import cn.evretra.android.saas.sales.entity.ProductGiveRuleEntity
import cn.evretra.android.saas.sales.ui.widget.GiftRulesSettingAdapter
import kotlinx.android.synthetic.main.activity_gift_rules_setting.*

class GiftRulesSettingActivity : ToolbarActivity() {

    // Created empty; initView fills it from the extras or with one blank rule.
    private val giftRulesSettingAdapter by lazy {
        GiftRulesSettingAdapter(null)
    }
    // The row whose product picker is open, -1 until a row child is clicked; onActivityResult
    // reads it.
    private var selectPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gift_rules_setting)

        initView()

    }

    private fun initView() {
        setToolbarTitle("设置赠送规则")
        val isFix = intent.getStringExtra("isFix")
        rg_gift.setOnCheckedChangeListener { radioGroup, i ->
            if (i == R.id.cb_gift_same) {
                // Only the adapter flag changes, so a full refresh is needed for every row to
                // redraw in same-product or other-product mode.
                giftRulesSettingAdapter.isGiveOther = false

                giftRulesSettingAdapter.notifyDataSetChanged()

            } else if (i == com.iyuhu.trade.erp.R.id.cb_gift_other) {
                giftRulesSettingAdapter.isGiveOther = true
                giftRulesSettingAdapter.notifyDataSetChanged()

            }
        }
        // Flipping the no-cap switch throws away all rows and leaves one blank rule. The add
        // button stays hidden while the switch is on.
        sv_no_capping.setOnCheckedChangeListener { compoundButton, b ->
            rl_add.visibility = if (b) {
                View.GONE
            } else {
                View.VISIBLE
            }
            giftRulesSettingAdapter.data.clear()
            giftRulesSettingAdapter.addData(ProductGiveRuleEntity())
        }

        rcy_gift_rule.layoutManager = LinearLayoutManager(this)
        // The isFix extra is passed to the adapter unchanged.
        giftRulesSettingAdapter.isFixed = isFix

        rcy_gift_rule.adapter = giftRulesSettingAdapter
        rcy_gift_rule.isNestedScrollingEnabled = false
        giftRulesSettingAdapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter?.getItem(i) as ProductGiveRuleEntity
            // Set for any child click, including delete.
            selectPosition = i
            if (view.id == com.iyuhu.trade.erp.R.id.ll_product) {
                // The chosen product comes back through onActivityResult under request code 4116.
                ProductSelectActivity.start(this)

            } else if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                // After removing a row, setAddStatus shows the add button again once there are 4
                // rows or fewer.
                giftRulesSettingAdapter.remove(i)
                setAddStatus()


            }

        }

        rl_add.setOnClickListener {

            giftRulesSettingAdapter.addData(ProductGiveRuleEntity())
            giftRulesSettingAdapter.notifyDataSetChanged()
            setAddStatus()
        }

        tv_save.setOnClickListener {

            if (checkData()) {

                val intent = Intent()
                // The adapter data is cast to ArrayList so it can travel as a Serializable extra.
                intent.putExtra("giveRuleList", giftRulesSettingAdapter.data as ArrayList<ProductGiveRuleEntity>)
                // "2" means the gift is another product; otherwise "1".
                intent.putExtra("giveProductType", if (cb_gift_other.isChecked) "2" else "1")
                intent.putExtra("isNoTop", if (sv_no_capping.isChecked) "1" else "0")
                setResult(Activity.RESULT_OK, intent)

                finish()
            }
        }
        val giveProductType = intent.getStringExtra("giveProductType")
        val isNoTop = intent.getStringExtra("isNoTop")
        // An incoming "1" selects same-product; any other value, null included, selects
        // other-product. Both checks run before the rows are restored, because turning the switch
        // on clears the rows.
        rg_gift.check(if("1" == giveProductType) R.id.cb_gift_same else com.iyuhu.trade.erp.R.id.cb_gift_other)
        // Only "1" turns the switch on. Its listener then empties the list, which is why the saved
        // list is loaded after this line.
        sv_no_capping.isChecked = ("1" == isNoTop)
        // A null or empty list starts with one blank rule; otherwise the passed list replaces the
        // data.
        val arrayList: ArrayList<ProductGiveRuleEntity>? = intent.getSerializableExtra("giveRuleList") as ArrayList<ProductGiveRuleEntity>?
        if (arrayList.isNullOrEmpty()) {
            giftRulesSettingAdapter.addData(ProductGiveRuleEntity())
        } else {
            giftRulesSettingAdapter.setNewData(arrayList)
        }
        setAddStatus()
    }

    private fun setAddStatus() {
        // The add button hides at more than 4 rows. With 4 rows it is still shown, one tap makes
        // 5, and then it hides, so adding stops at 5 rows.
        if (sv_no_capping.isChecked || giftRulesSettingAdapter.data.size > 4) {
            rl_add.visibility = View.GONE
        } else {
            rl_add.visibility = View.VISIBLE
        }
    }

    // The first failing row shows a toast and stops the check. An empty list passes.
    private fun checkData(): Boolean {
        for (item in giftRulesSettingAdapter.data) {
            // A chosen product is required only in other-product mode.
            if (cb_gift_other.isChecked && item.give_store_product_id.isNullOrEmpty()) {
                ToastUtils.showShort("请选择商品")
                return false
            }
            if (TextUtils.isEmpty(item.buy_number)) {
                ToastUtils.showShort("买满数量不能为空")
                return false
            }
            if (TextUtils.isEmpty(item.give_number)) {
                ToastUtils.showShort("赠送数量不能为空")
                return false
            }
        }
        return true;
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked product's name, id and fixed flag are copied into the row at selectPosition,
        // and only that row is redrawn.
        if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            val serializableExtra = data.getSerializableExtra("productItem") as MallProductManageEntity?
            giftRulesSettingAdapter.getItem(selectPosition)?.give_store_product_name = serializableExtra?.store_product_name
            giftRulesSettingAdapter.getItem(selectPosition)?.give_store_product_id = serializableExtra?.store_product_id
            giftRulesSettingAdapter.getItem(selectPosition)?.give_store_product_is_fixed = serializableExtra?.is_fixed
            giftRulesSettingAdapter.notifyItemChanged(selectPosition)
        }
    }


    companion object {

        /**
         * The caller receives the edited rules under request code 4400.
         */
        fun start(activity: Activity, giveProductType: String?, isNoTop: String?, giveRuleList: ArrayList<ProductGiveRuleEntity>?, isFixed: String?) {
            val intent = Intent(activity, GiftRulesSettingActivity::class.java)
            intent.putExtra("giveRuleList", giveRuleList)
            intent.putExtra("giveProductType", giveProductType)
            intent.putExtra("isNoTop", isNoTop)
            intent.putExtra("isFix", isFixed)
            activity.startActivityForResult(intent, 4400)
        }
    }
}
