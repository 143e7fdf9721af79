/*
 * Shows a summary of one supplier and opens related screens. onInit reads the supplierId extra,
 * builds the toolbar (which assigns tvTitle) and wires the click rows. onLoad fetches the supplier
 * detail, caches it in detail and calls updateView to fill the fields. onActivityResult reloads or
 * finishes after child screens report back, and sets this screen's own result to OK so its caller
 * can refresh.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierDetail
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.SupplierService
import cn.evretra.android.saas.sales.ui.module.log.supplier.SupplierLogDetailNewActivity
import cn.evretra.android.saas.sales.util.HttpObserver

class SupplierCoverActivity: ProgressActivity() {

    lateinit var tvTitle: TextView
    /**
     * Null until the first load succeeds; the click listeners read it at click time, so a click
     * before then passes null values onward.
     */
    private var detail:SupplierDetail?=null
    private var supplierId: String?=null

    override fun getContentResId(): Int {
        return R.layout.activity_supplier_cover
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Null when the extra is absent; it is passed to getDetail unchanged.
        supplierId = intent.getStringExtra("supplierId")
        initToolbar()
        findViewById<LinearLayout>(R.id.ll_init).setOnClickListener {
            SupplierInitActivity.start(this,detail,false)
        }

        findViewById<LinearLayout>(R.id.vg_customer_owed).setOnClickListener {
            // The last argument is true only when isShopInitAmount is exactly "1"; a null detail
            // gives false.
            SupplierLogDetailNewActivity.start(this,
                    detail?.supplierId,
                    detail?.name,
                    SpUtils.getString("sp_shop_id"),
                    SpUtils.getString("sp_shop_name"),
                    detail?.isShopInitAmount == "1"
            )
        }
    }
    override fun onLoad() {
        // Called again after child screens return, so each reload replaces detail and rewrites
        // every field shown.
        SupplierService.getDetail(supplierId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<SupplierDetail>(){
                    override fun onSucceed(t: SupplierDetail) {
                        detail=t
                        updateView()
                    }
                    override fun showProgressDialog(): Context = this@SupplierCoverActivity
                })
    }

    /**
     * Reads tvTitle, which initToolbar assigns, so calling this before initToolbar throws
     * UninitializedPropertyAccessException.
     */
    private fun updateView(){
        // Set directly rather than through setTextWithEmpty, so a null name leaves the title
        // blank.
        tvTitle.text=detail?.name
        findViewById<TextView>(R.id.tv_no).setTextWithEmpty(detail?.supplierNo)
        findViewById<TextView>(R.id.tv_tel).setTextWithEmpty(detail?.phone)
        findViewById<TextView>(R.id.et_employee).setTextWithEmpty(detail?.chargeMan)
        findViewById<TextView>(R.id.tv_supplier_type).setTextWithEmpty(detail?.cateName)
        findViewById<TextView>(R.id.tv_init_amount).run{
            text= NumberUtils.toString(detail?.initAmount, 2)
        }
        findViewById<TextView>(R.id.tv_owed_amount).run{
            text= NumberUtils.toString(detail?.amountTopay, 2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 4449 reloads whatever the result code, while 4183 needs RESULT_OK; in both cases
        // this screen reports RESULT_OK to its own caller.
        if (requestCode == 4449){
            setResult(Activity.RESULT_OK)
            onLoad()
        }else if (requestCode == 4183 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            // An "actions" extra of "delete" closes the screen instead of reloading; any other
            // value, or no data, reloads.
            if (data?.getStringExtra("actions") == "delete"){
                finish()
            }else{
                onLoad()
            }
        }
    }


    private fun initToolbar() {
        // Inflated with a null parent and then handed to setToolbarContainer; tvTitle is captured
        // here for later use by updateView.
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null).apply {
            findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener {
                finish()
            }
            tvTitle = findViewById(com.iyuhu.trade.erp.R.id.tv_title)

            val tvMore = findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_more)
            tvMore.text="更多详情"
            // Uses the id from the intent rather than detail, so this works even before the first
            // load finishes.
            tvMore.setOnClickListener {

                        SupplierDetailActivity.start(this@SupplierCoverActivity,supplierId)
            }

            // The shared toolbar layout has a save button, which is hidden here because this
            // screen saves nothing.
            findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_save).apply {
                visibility = View.GONE
            }
        }
        setToolbarContainer(toolbar)
    }

    companion object {
        /**
         * Starts for a result with request code 4183; this screen sets RESULT_OK whenever a child
         * result makes it reload or close.
         */
        fun start(context: Activity, supplierId: String?){
            Intent(context, SupplierCoverActivity::class.java).run {
                putExtra("supplierId", supplierId)
                context.startActivityForResult(this, 4183)
            }
        }
    }
}
