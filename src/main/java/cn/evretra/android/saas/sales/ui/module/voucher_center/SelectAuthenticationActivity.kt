/*
 * Requests a certification address and opens it outside the app. onCreate fills a shared params
 * object once with a fixed auth_type, a fixed user_type and the redirect URL from the intent. Each
 * card tap only overwrites cert_type and then sends the request. The request goes through
 * ResponseTransformer and is bound to the activity's destruction. On success the returned shortUrl
 * is opened with an ACTION_VIEW intent and this screen finishes.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GetCertAddressParams
import cn.evretra.android.saas.sales.entity.recharges.CertAddressBean
import cn.evretra.android.saas.sales.service.SignService
import cn.evretra.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_select_authentication.*

class SelectAuthenticationActivity: ToolbarActivity() {
    // Only picks the toolbar title; any value other than 0 gives the edit title.
    private var authType = 0 //0激活认证 1主动修改认证
    private var params = GetCertAddressParams()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_authentication)
        params.auth_type = "2"
        params.redirect_url = intent.getStringExtra("intent_object_data")
        authType = intent.getIntExtra("auth_type", 0)
        params.user_type = "1"
        cv_person.setOnClickListener {
            params.cert_type = "2"
            getCertAddress()
        }
        cv_company.setOnClickListener {
            params.cert_type = "1"
            getCertAddress()
        }

        if (authType == 0) {
            setToolbarTitle("选择认证方式")
        } else {
            setToolbarTitle("修改认证方式")
        }
    }

    private fun getCertAddress() {
        SignService.getCertAddress(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CertAddressBean?>() {
                    override fun onSucceed(t: CertAddressBean?) {
                        // A null bean or shortUrl does nothing, which leaves this screen open for
                        // another tap.
                        t?.shortUrl?.let { openUrl(it) }
                    }
                })
    }

    private fun openUrl(url: String) {
        val intent = Intent()
        val uri = Uri.parse(url)
        intent.action = "android.intent.action.VIEW"
        intent.data = uri
        startActivity(intent)
        finish()
    }
}
