/*
 * Shows the company and user profile in read-only text views. The layout and toolbar title come
 * from the overridden getters. onLoad fetches the profile, and updateView copies seven of its
 * fields into the views.
 */
package cn.evretra.android.saas.sales.ui.module.my

import android.os.Bundle
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.UserInfo
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : ProgressActivity() {
    override fun getContentResId(): Int {
        return R.layout.activity_user_info
    }

    override fun getToolbarTitle(): CharSequence {
        return "公司信息"
    }

    // No setup is needed here; every view is filled once the profile arrives.
    override fun onInit(savedInstanceState: Bundle?) {

    }

    override fun onLoad() {
        UserService.loadUserInfo()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    // Hands this activity to the observer as the page view for this request.
                    override fun showPageView(): IPageView {
                        return this@UserInfoActivity
                    }

                    override fun onSucceed(t: UserInfo?) {
                        // Expects a non-null body: t!! throws if the response carries no user.
                        updateView(t!!)
                    }
                })
    }

    private fun updateView(user: UserInfo) {
        tv_company.setTextWithEmpty(user.companyName)
        tv_company_tel.setTextWithEmpty(user.companyTel)
        tv_company_address.setTextWithEmpty(user.companyAddress)
        tv_username.setTextWithEmpty(user.name)
        tv_user_tel.setTextWithEmpty(user.phone)
        tv_shop_name.setTextWithEmpty(user.shopName)
        tv_user_role.setTextWithEmpty(user.roleName)
    }
}
