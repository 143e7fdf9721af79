/*
 * Builds the account screen. onInit moves the toolbar below the status bar, registers with
 * EventBus, and gives each row a click listener that opens a settings, printer, profile, about,
 * protocol or online-pay screen. Each onResume re-reads the stored user name, phone and avatar
 * through SpUtils and writes them into the header. Balance and PersonalApply events arrive on the
 * main thread, and both are passed to getWalletInfo. The EventBus registration made in onInit is
 * released in onDestroy.
 */
package cn.evretra.android.saas.sales.ui.module.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.Balance
import cn.evretra.android.saas.sales.entity.wallet.PersonalApply
import cn.evretra.android.saas.sales.entity.wallet.TodayTrading
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingsActivity
import cn.evretra.android.saas.sales.ui.module.settings.SettingPurchaseActivity
import cn.evretra.android.saas.sales.ui.module.settings.SettingSaleActivity
import cn.evretra.android.saas.sales.ui.module.settings.SettingShareActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.StatusBarUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyActivity : ProgressActivity(), View.OnClickListener {

    private var mTodayTrading: TodayTrading? = null
    private var mCanClickWallet = true
    private var mSeeFlag: Boolean = true

    /**
     * Each findViewById here assumes activity_my holds that id; a missing view comes back null and
     * the following setOnClickListener throws.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // 设置状态栏高度
        var ll_tool = findViewById<RelativeLayout>(R.id.ll_tool)
        // The cast only works while ll_tool's parent is a LinearLayout. A top margin equal to the
        // status bar height keeps the toolbar from sitting under the status bar.
        var layoutParams2 = ll_tool.layoutParams as LinearLayout.LayoutParams
        layoutParams2.topMargin = StatusBarUtils.getStatusBarHeight(this)
        ll_tool.layoutParams = layoutParams2
        // EventBus throws if the same instance registers twice, so this call must stay paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this)

        val mImgSetting = findViewById<ImageView>(R.id.img_setting)
        mImgSetting.setOnClickListener {
            val intent = Intent(this@MyActivity, SettingActivity::class.java)
            startActivity(intent)
        }

        val openOnlinePay = findViewById<LinearLayout>(R.id.stv_open_online_pay)
        openOnlinePay.setOnClickListener {
            // Opens the online-pay application flow with the app theme, the intro URL from
            // Constant, the request headers from HttpUtils.getHeadParams() and the fixed title
            // passed last.
            ScanPayApplyActivity.start(
                this,
                R.style.AppTheme,
                Constant.ONLINE_PAY_APPLY_INTRODUCE_URL,
                HttpUtils.getHeadParams(), "扫码收银"
            )
        }
        val userInfo = findViewById<LinearLayout>(R.id.stv_userInfo)
        userInfo.setOnClickListener { startActivity(Intent(this, UserInfoActivity::class.java)) }

        findViewById<LinearLayout>(R.id.view_sale_setting).setOnClickListener {
            startActivity(Intent(this@MyActivity, SettingSaleActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.view_purchase_setting).setOnClickListener {
            startActivity(Intent(this@MyActivity, SettingPurchaseActivity::class.java))
        }

        val viewShareSetting = findViewById<LinearLayout>(R.id.view_share_setting)
        viewShareSetting.setOnClickListener {
            val intent = Intent(this@MyActivity, SettingShareActivity::class.java)
            startActivity(intent)
        }

        // The two print rows open different classes whose names differ by one letter:
        // stv_print_settings opens PrintfSettingsActivity and stv_print_connect opens
        // PrintfSettingActivity.
        val statementSettings = findViewById<LinearLayout>(R.id.stv_print_settings)
        statementSettings.setOnClickListener {
            val intent = Intent(this@MyActivity, PrintfSettingsActivity::class.java)
            startActivity(intent)
        }


        findViewById<LinearLayout>(R.id.stv_print_connect).setOnClickListener {
            val intent = Intent(this@MyActivity, PrintfSettingActivity::class.java)
            startActivity(intent)
        }

        val about = findViewById<LinearLayout>(R.id.about)
        about.setOnClickListener {
            startActivity(Intent(this@MyActivity, AboutActivity::class.java))
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val protocaStv = findViewById<LinearLayout>(R.id.tv_protocal)
        protocaStv.setOnClickListener {
            ProtocalActivity.start(this)
        }

    }

    override fun onCreateContentResId(): Int = R.layout.activity_my

    override fun onLoad() {
    }

    private fun setUserData() {
        var userName = SpUtils.getString("sp_user_name")
        findViewById<TextView>(R.id.userName)?.text = userName
        var phone = SpUtils.getString("sp_phone")
        // A missing or empty phone hides the row rather than showing blank text.
        if (phone.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_phone).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
            // Only 11-character numbers are masked, keeping the first three and last four
            // characters, so "12345678901" becomes "123****8901". Other lengths leave the
            // TextView's text unchanged.
            if (phone.length == 11) {
                findViewById<TextView>(R.id.tv_phone).text = "${phone.substring(0,3)}****${phone.substring(7,11)}"
            }

        }

        // If the stored avatar URL fails to load, the default avatar icon is shown instead.
        ImageLoader.getInstance().load(SpUtils.getString("sp_company_face"))
            .errorId(R.mipmap.icon_avatar_default).into(findViewById<CircleImageView>(R.id.iv_user_header))
    }

    override fun onResume() {
        super.onResume()
        setUserData()
    }

    override fun onDestroy() {
        // Unregistering before super stops the subscriber methods from receiving events during
        // teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Only rl_user is handled; a click from any other view that reaches this listener does
            // nothing.
            R.id.rl_user -> startActivity(Intent(this, UserInfoActivity::class.java))
        }
    }

    /**
     * MAIN mode runs the handler on the UI thread whichever thread posted the event. The event's
     * contents are ignored; only its arrival triggers getWalletInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Balance) {
        getWalletInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PersonalApply) {
        getWalletInfo()
    }


    fun getWalletInfo() {

    }


}
