/*
 * Shows one customer's details and actions. onInit reads the Customer passed in the "customer"
 * extra, wires the click listeners and builds the toolbar. onLoad fetches the full CustomerDetail
 * by customId and stores it in detail, then updateView fills every field. The listeners read
 * detail, so before a load succeeds the message, dial and share buttons do nothing. updateView
 * writes tvTitle, which initToolbarView assigns at the end of onInit, so the toolbar must exist
 * before a detail result arrives.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDetail
import cn.evretra.android.saas.sales.entity.GetCertAddressParams
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.recharges.CertAddressBean
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.SignService
import cn.evretra.android.saas.sales.ui.module.WebViewActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerAccountDetailActivity
import cn.evretra.android.saas.sales.ui.module.voucher_center.VoucherCenterActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonBottomSelectDialog
import cn.evretra.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.ShareUtil

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_customer_detail.*

import java.io.Serializable

/**
 * Detail screen that loads a customer record on demand and offers real-name verification, contact,
 * sharing and image preview for it.
 */
class CustomerDetailActivity : ProgressActivity() {

    /**
     * The record handed over by start; only its customId is used, for loading and for the "more
     * details" button.
     */
    private var customer: Customer? = null
    /**
     * Null until onLoad succeeds, then replaced by each new result; every click listener reads the
     * latest value.
     */
    internal var detail: CustomerDetail? = null
    /**
     * Read-only image grid adapter that holds uploadImageList itself, so updateView refills that
     * same list instead of assigning a new one.
     */
    var uploadImageAdapter: UploadImageBigAdapter? = null
    var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()

    /**
     * Assigned in initToolbarView and written in updateView.
     */
    private lateinit var tvTitle: TextView

    override fun onInit(savedInstanceState: Bundle?) {
        // The non-null cast requires the extra that start puts.
        customer = intent.getSerializableExtra("customer") as Customer

        ll_init.setOnClickListener {
            CustomerOwedActivity.start(this, detail, false)
        }

        vg_customer_owed.setOnClickListener {
            CustomerAccountDetailActivity.start(this,detail as Customer)
        }

        // Real-name verification needs an 11-digit phone: an empty phone and, for example, a
        // 10-digit one each show a toast and stop before the dialog opens.
        tv_auth.setOnClickListener {
            val phone = detail?.phone
            if (phone.isNullOrEmpty()) { ToastUtils.show("客户未填写手机号")
                return@setOnClickListener }
            // isNullOrEmpty above has already ruled out null, so the assertion holds here.
            if (phone!!.length != 11) { ToastUtils.show("客户手机号格式不正确")
                return@setOnClickListener }
            val dialog = CommonBottomSelectDialog<Any>()
            val adapter = CommonBottomSelectDialog.ItemAdapter()
            dialog.setAdapter(adapter)
            // The items are added after the dialog is shown; position 0 is "send verification SMS"
            // and position 1 is "verify now".
            dialog.show(supportFragmentManager, "commonBottomSelectDialog")
            adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))
            adapter.setOnItemClickListener { adapter, view, position ->
                dialog.dismiss()
                // Both options share these params: the customer id, a deep link back to this
                // customer's details with the id appended, and user_type "2". Only auth_type
                // differs between them.
                var params= GetCertAddressParams()
                params.custom_id=detail?.customId
                params.redirect_url="zhimadiguitai://activity:8800/CustomerDetails?id="+detail?.customId
                params.user_type="2"

                // Option 0 asks for confirmation and then requests with auth_type "1", reporting
                // only that the SMS was sent. Option 1 requests right away with auth_type "2" and
                // opens the returned link.
                when (position) {
                    0 -> {
                        var dialog= ConfirmCommonDialog.newInstance(5, null)
                        dialog?.setRightListener(object : ConfirmCommonDialog.RightListener{
                            override fun onClick() {
                                params.auth_type="1"
                                // transform unwraps the server response, and bindUntilDestroy ends
                                // the subscription when this activity is destroyed, so no callback
                                // runs on a dead screen.
                                SignService.getCertAddress(params)
                                        .compose(ResponseTransformer.transform())
                                        .compose<CertAddressBean>(bindUntilDestroy())
                                        .subscribe(object : HttpObserver<CertAddressBean>() {
                                            override fun onSucceed(t: CertAddressBean?) {
                                                ToastUtils.show("发送短信成功")
                                            }

                                            override fun onFailed(e: Throwable, errMsg: String) {
                                                // Error code 116 offers the package purchase dialog;
                                                // 117 opens the e-signature service page in
                                                // WebViewActivity. Any other code has no extra
                                                // handling here.
                                                when (code) {
                                                    116 -> { showBuyPackageDialog() }
                                                    117 -> {
                                                        WebViewActivity.start(this@CustomerDetailActivity, R.style.AppTheme, Constant.SIGN_INTRODUCE, HttpUtils.getHeadParams(), "电子签名服务")
                                                    }
                                                }
                                            }

                                            override fun showToast(): Boolean {
                                                return true
                                            }
                                        })
                            }
                        })
                        dialog?.show(supportFragmentManager,"send_msg")
                    }
                    1->{
                        params.auth_type="2"
                        // Opens the URL in an external viewer and then finishes this screen, so
                        // the user does not return to this instance afterwards.
                        val openUrl = { url: String ->
                            val intent =  Intent()
                            val uri = Uri.parse(url)
                            intent.action = Intent.ACTION_VIEW// 动作
                            intent.data = uri
                            startActivity(intent)
                            finish()
                        }

                        SignService.getCertAddress(params)
                                .compose(ResponseTransformer.transform())
                                .compose<CertAddressBean>(bindUntilDestroy())
                                .subscribe(object : HttpObserver<CertAddressBean>() {
                                    override fun onSucceed(t: CertAddressBean?) {
                                        // A null body or a missing shortUrl ends quietly, with no
                                        // navigation and no message.
                                        if(t==null) return
                                        val shortUrl = t.shortUrl ?: return
                                        openUrl(shortUrl)
                                    }

                                    // Failure codes are handled as in the SMS branch.
                                    override fun onFailed(e: Throwable, errMsg: String) {
                                        when (code) {
                                            116 -> { showBuyPackageDialog() }
                                            117 -> {
                                                WebViewActivity.start(this@CustomerDetailActivity, R.style.AppTheme, Constant.SIGN_INTRODUCE, HttpUtils.getHeadParams(), "电子签名服务")
                                            }
                                        }
                                    }

                                    override fun showToast(): Boolean {
                                        return true
                                    }
                                })
                    }
                }
            }
        }

        // This button is only visible for certified customers; updateView controls it.
        tv_modify_phone.setOnClickListener {
            CustomerModifyPhoneActivity.start(this, detail as Customer)
        }

        // smsto opens a messaging app addressed to the customer's phone with an empty body.
        view_message.setOnClickListener {
            val customer = detail
            if (customer != null) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + customer.phone))
                intent.putExtra("sms_body", "")
                startActivity(intent)
            }
        }

        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        view_phone.setOnClickListener {
            val customer = detail
            if (customer != null) {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:" + customer.phone)
                intent.data = data
                startActivity(intent)
            }
        }
        view_share.setOnClickListener {
            val customer = detail
            if (customer != null) {
                // The share title is the customer name, a bill label, the owed amount formatted by
                // NumberUtils, and the company name saved under "sp_company_name".
                val title = customer.name + "的账单（欠款¥" + NumberUtils.toStringDecimal(customer.totalOwed) + "）-" + SpUtils.getString("sp_company_name")
                ShareUtil.shareBuyersToOweProgram(this, title, customer.customId)
            }
        }

        // Images are shown in a 3-column grid with editing turned off.
        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        uploadImageAdapter?.isEdit = false
        rcy_voucher_image.layoutManager = GridLayoutManager(this, 3)
        rcy_voucher_image.adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) != null) {
                // The preview holds every image, not just the tapped one, and starts at position.
                // Each URL gets "?s=" plus the stored "sp_auth" value, so "a.jpg" becomes
                // "a.jpg?s=" followed by that value.
                val localMedias = ArrayList<LocalMedia>()
                for (uploadImageEntity in uploadImageList) {
                    val localMedia = LocalMedia()
                    localMedia.setPath(uploadImageEntity.url + "?s=" + SpUtils.getString("sp_auth"))

                    localMedias.add(localMedia)
                }
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(position, localMedias)
            }
        }
        // Must run before any detail result reaches updateView, because it assigns tvTitle.
        initToolbarView()
    }

    /**
     * Shared by both verification failure handlers; confirming opens VoucherCenterActivity.
     */
    internal fun showBuyPackageDialog() {
        var dialog= ConfirmCommonDialog.newInstance(8, null)
        dialog?.setRightListener(object : ConfirmCommonDialog.RightListener{
            override fun onClick() {
                startActivity(Intent(this@CustomerDetailActivity,VoucherCenterActivity::class.java))
            }
        })
        dialog?.show(supportFragmentManager,"BuyPackageDialog")
    }

    /**
     * Fetches by the id passed in. Returning pageView from showPageView lets the observer drive
     * this screen's loading and error page.
     */
    override fun onLoad() {
        CustomerService.getDetail(customer?.customId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDetail>() {
                    override fun onSucceed(data: CustomerDetail?) {
                        // Stored before the view update so the listeners act on the same record
                        // that is displayed.
                        detail = data!!
                        updateView(data)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    private fun updateView(detail: CustomerDetail) {
        tvTitle.text = detail.name

        // A certified customer shows the badge, certificate name and ID, and the phone-change
        // button, and hides the verify action. An uncertified one gets the reverse.
        if(detail.isCerted){
            tv_certed.visibility= View.VISIBLE
            tv_auth.visibility= View.GONE
            view_cert_name.visibility= View.VISIBLE
            view_cert_id.visibility= View.VISIBLE
            tv_cert_name.text=detail.certName
            tv_cert_id.text=detail.certIdCard
            tv_modify_phone.visibility=View.VISIBLE
        }else{
            tv_certed.visibility= View.GONE
            tv_auth.visibility= View.VISIBLE
            view_cert_name.visibility= View.GONE
            view_cert_id.visibility= View.GONE
            tv_modify_phone.visibility=View.GONE
        }

        tv_type.setTextWithEmpty(detail.typeName)
        tv_no.text = detail.customNo
        tv_tel.setTextWithEmpty(detail.phone)

        tv_native.setTextWithEmpty(detail.natives)

        // Joins the names with a full-width comma and none after the last, so A, B, C becomes
        // "A，B，C". An empty list gives "". A null list leaves the previous text.
        if (detail.customSaveList != null) {
            val stringBuilder = StringBuilder()
            val size = detail.customSaveList!!.size
            for (i in 0 until size) {
                if (i != detail.customSaveList!!.size - 1) {
                    stringBuilder.append(detail.customSaveList!![i].name)
                    stringBuilder.append("，")
                } else {
                    stringBuilder.append(detail.customSaveList!![i].name)
                }
            }
            tv_batch_setting_maintainer.text = stringBuilder.toString()
        }
        // Same joining for shop names; null also leaves tv_shops unchanged.
        if (detail.customSaveShopList != null) {
            val stringBuilder = StringBuilder()
            val size = detail.customSaveShopList!!.size
            for (i in 0 until size) {
                if (i != detail.customSaveShopList!!.size - 1) {
                    stringBuilder.append(detail.customSaveShopList!![i].name)
                    stringBuilder.append("，")
                } else {
                    stringBuilder.append(detail.customSaveShopList!![i].name)
                }
            }
            tv_shops.text = stringBuilder.toString()

        }

        // Car numbers are joined with an ASCII comma, so ["X1","X2"] becomes "X1,X2". A null list
        // leaves "", which setTextWithEmpty receives as is.
        var car_number = ""
        if (detail.carNumber != null) {
            for ((index, line) in detail.carNumber!!.withIndex()) {
                if (index < detail.carNumber!!.size - 1) {
                    car_number += line + ","
                } else {
                    car_number += line
                }
            }
        }
        tv_car_number.setTextWithEmpty(car_number)


        tv_cycle.text = detail.billCycleVal
        tv_warn_cycle.text = detail.warningCycleVal
        // isOwed is compared as the string "1". Only then are the credit limit row and its divider
        // shown, with riskAmount at 2 decimals.
        if (detail.isOwed == "1") {
            ll_max_owed.visibility = View.VISIBLE
            line_warn.visibility = View.VISIBLE

            tv_credit_amount.text = NumberUtils.toString(detail.riskAmount, 2)
        } else {
            ll_max_owed.visibility = View.GONE
            line_warn.visibility = View.GONE
        }

        // Both amounts are formatted to 2 decimals whatever the owed flag is.
        tv_init_amount.text = NumberUtils.toString(detail.initAmount, 2)
        tv_owed_amount.text = NumberUtils.toString(detail.totalOwed, 2)

        // With no images the section is hidden, but uploadImageList keeps any entries from an
        // earlier load.
        if (detail.images == null || detail.images!!.isEmpty()) {
            view_images.visibility = View.GONE
        } else {
            view_images.visibility = View.VISIBLE
            // Clearing and refilling the adapter's own list, then notifying, keeps the grid and
            // the preview list in step.
            uploadImageList.clear()
            val uploadImageEntities = ArrayList<UploadImageEntity>()
            if (detail.images != null) {
                for (image in detail.images!!) {
                    val uploadImageEntity = UploadImageEntity()
                    uploadImageEntity.url = image
                    uploadImageEntities.add(uploadImageEntity)
                }
            }
            if (detail.images != null) {
                uploadImageList.addAll(uploadImageEntities)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds a custom toolbar with title, back, a "more details" text button and a hidden save
     * button, and installs it with setToolbarContainer.
     */
    private fun initToolbarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        tvTitle = toolbarView.findViewById(com.iyuhu.trade.erp.R.id.tv_title)
        (toolbarView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back) as ImageView).setOnClickListener({ view -> finish() })

        val tvMore = toolbarView.findViewById<View>(com.iyuhu.trade.erp.R.id.toolbar_more) as TextView
        tvMore.text = "更多详情"

        tvMore.setOnClickListener({
            // Falls back to an empty id when the passed customer has none.
            CustomerUpdateActivity.start(this@CustomerDetailActivity, customer?.customId?:"")
        })
        toolbarView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_save).setVisibility(View.GONE)

        setToolbarContainer(toolbarView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Cancelled or failed child results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // 4096 is the request code that start also uses. An OK result here marks this screen's
            // own result OK so its opener sees a change. If the returned intent carries isDelete
            // true, the screen also closes.
            4096 -> {
                setResult(Activity.RESULT_OK)
                if (intent != null && intent.getBooleanExtra("isDelete", false)) {
                    finish()
                }
            }
        }
    }

    /**
     * Layout inflated by ProgressActivity; the synthetic view references above come from it.
     */
    override fun getContentResId(): Int {
        return R.layout.activity_customer_detail
    }

    companion object {

        /**
         * Launches for a result with code 4096, so the caller's onActivityResult receives the
         * RESULT_OK set in this activity.
         */
        fun start(context: Activity, customer: Customer) {
            val intent = Intent(context, CustomerDetailActivity::class.java)
            intent.putExtra("customer", customer as Serializable)
            context.startActivityForResult(intent, 4096)
        }
    }


}
