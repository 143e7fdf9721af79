/*
 * Edits or shows a supplier's opening balance, which comes in under "supplierDetail" and goes back
 * under the same key. The isShopInitAmount flag picks between a single amount, date and note and a
 * per-shop list in an adapter. With "editable" false the fields are disabled and the save button
 * is hidden, so no result is set. Save writes the shown form back into the same detail object and
 * returns it with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ShopInitAmount
import cn.evretra.android.saas.sales.entity.SupplierDetail
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.widget.ShopInitAmountAdapter
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import kotlinx.android.synthetic.main.activity_supplier_init.*

/**
 * Opening balance (期初) of a supplier: one amount, date and note, or, when isShopInitAmount is "1",
 * one row per shop (its initData). The edited detail goes back under "supplierDetail".
 */
class SupplierInitActivity : ToolbarActivity() {

    // Set at the start of onCreate; a missing or wrong-typed extra gives an empty SupplierDetail
    // instead of failing.
    private lateinit var detail: SupplierDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_init)
        setToolbarTitle("期初")
        detail = intent.getSerializableExtra("supplierDetail") as? SupplierDetail ?: SupplierDetail()
        val editable = intent.getBooleanExtra("editable", false)

        // Only the exact string "1" picks per-shop mode, and a null flag gives the single-amount
        // form.
        val byShop = detail.isShopInitAmount == "1"
        ll_total.visibility = if (byShop) View.GONE else View.VISIBLE
        rv_shop.visibility = if (byShop) View.VISIBLE else View.GONE
        rv_shop.layoutManager = LinearLayoutManager(this)
        // The adapter works on a mutable copy of initData, or on an empty list when initData is
        // null; save writes that list back.
        rv_shop.adapter = ShopInitAmountAdapter(detail.initData?.toMutableList() ?: ArrayList<ShopInitAmount>())
        et_amount.setText(detail.initAmount)
        tv_date.text = detail.tdate
        et_note.setText(detail.initNote)
        tv_date.setOnClickListener {
            // Opens the picker at the date shown, and the picked date only changes the label until
            // save.
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }
        // These three controls are the single-amount form's fields.
        et_amount.isEnabled = editable
        et_note.isEnabled = editable
        tv_date.isEnabled = editable
        btn_save.visibility = if (editable) View.VISIBLE else View.GONE
        btn_save.setOnClickListener {
            // In per-shop mode only initData changes, and amount, date and note keep their
            // incoming values.
            if (byShop) {
                @Suppress("UNCHECKED_CAST")
                detail.initData = (rv_shop.adapter as ShopInitAmountAdapter).data
            } else {
                // The typed text is parsed as a double and written back as a NumberUtils decimal
                // string, so the stored amount is normalised rather than the raw input.
                detail.initAmount = NumberUtils.toStringDecimal(NumberUtils.toDouble(et_amount.text.toString()))
                detail.tdate = tv_date.text.toString()
                detail.initNote = et_note.text.toString()
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("supplierDetail", detail))
            finish()
        }
    }

    companion object {
        /** The result comes back under request code 4449 when editable is true. */
        fun start(context: Activity, detail: SupplierDetail?, editable: Boolean) {
            val intent = Intent(context, SupplierInitActivity::class.java)
            intent.putExtra("supplierDetail", detail)
            intent.putExtra("editable", editable)
            context.startActivityForResult(intent, 4449)
        }
    }
}
