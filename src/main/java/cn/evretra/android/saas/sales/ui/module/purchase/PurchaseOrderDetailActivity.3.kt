package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.StatusBarUtils

class PurchaseOrderDetailActivity : ProgressActivity() {

    lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
    var purchaseId: String? = null

    private var isModify: Boolean = false


    /**
     * 底部操作按钮宽度匹配
     */
    private fun calOperatorButtonWidth() {
        var margin = DensityUtil.dip2px(this, 12f)
        // Three buttons share the screen width, with four 12dp gaps around and between them. On a
        // 1080px screen at 3x density, (1080 - 36*4) / 3 = 312px each.
        val width = (DensityUtil.getWidth() - margin * 4) / 3
        // Each view's LayoutParams is cast to LinearLayout.LayoutParams, so these views must sit
        // directly inside a LinearLayout or the cast throws.
        var params: LinearLayout.LayoutParams = findViewById<LinearLayout>(R.id.ll_floor).layoutParams as LinearLayout.LayoutParams
        params.width = width
        findViewById<LinearLayout>(R.id.ll_floor).layoutParams = params

        params = findViewById<LinearLayout>(R.id.ll_account).layoutParams as LinearLayout.LayoutParams
        params.width = width
        findViewById<LinearLayout>(R.id.ll_account).layoutParams = params

        // btn_operate is cast the same way, so it also needs a LinearLayout parent.
        params = findViewById<RoundTextView>(R.id.btn_operate).layoutParams as LinearLayout.LayoutParams
        params.width = width
        findViewById<RoundTextView>(R.id.btn_operate).layoutParams = params
    }


    override fun onLoad() {
        // purchaseId may still be null here; the presenter receives it unchanged.
        purchaseOrderDetailPresenter.getPurchaseOrderDetail(purchaseId)
    }

    /**
     * 沉浸式
     */
    private fun initToolBarView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        // In modify mode the title changes, and print and more are hidden.
        findViewById<TextView>(R.id.tv_title).text = if (isModify) "采购改单" else "采购详情"
        findViewById<ImageView>(R.id.img_print).visibility = if (isModify) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.img_more).visibility = if (isModify) View.GONE else View.VISIBLE

        //打印
        findViewById<ImageView>(R.id.img_print).setOnClickListener {
            print()
        }

        //扩展
        findViewById<ImageView>(R.id.img_more).setOnClickListener {
            showShareExtensionPop()
        }



        //动态设置状态栏高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Both status spacers are sized to the real status-bar height so the content starts below
        // the bar. Their parents must be LinearLayouts for the cast to hold.
        var layoutParams: LinearLayout.LayoutParams = findViewById<View>(R.id.view_status1).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = statusBarHeight
        findViewById<View>(R.id.view_status1).layoutParams = layoutParams
        layoutParams = findViewById<View>(R.id.view_status2).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = statusBarHeight
        findViewById<View>(R.id.view_status2).layoutParams = layoutParams

        //监听滚动，动态变换toolbar样式
        findViewById<NestedScrollView>(R.id.nsv_view).setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            when {
                // Fading band: scrollY runs from 1 to mMaxScrollHeight, and the header's alpha is
                // scrollY / mMaxScrollHeight. With mMaxScrollHeight = 200, scrollY = 50 gives
                // alpha 0.25. The header turns white with dark status-bar text and dark icons at
                // once, so only the alpha changes gradually.
                scrollY > 0 && scrollY <= mMaxScrollHeight -> {
                    mCurrentState = BaseActivity.State.SCROLLING
                    val fraction = scrollY * 1.0f / mMaxScrollHeight
                    findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                    StatusBarUtils.setStatusBarTextColor(this as Activity, true)
                    findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                    findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_black_48)
                    findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_black_48)
                    findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_black_48)
                    findViewById<LinearLayout>(R.id.view_head).alpha = fraction
                }
                // At the top, the header goes back to a transparent background with white icons
                // and light status-bar text. Alpha is reset to 1 because the transparent colour,
                // not the alpha, now hides the background.
                scrollY == 0 -> {
                    mCurrentState = BaseActivity.State.EXPANDED
                    StatusBarUtils.setStatusBarTextColor(this as Activity, false)
                    findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_white_48)
                    findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_white_48)
                    findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_white_48)
                    findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.white))
                    findViewById<LinearLayout>(R.id.view_head).alpha = 1f
                    findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.TRANSPARENT)
                }
                else -> {
                    // Past the band, the dark style is applied only on the first event after
                    // leaving another state, so repeated scroll events don't keep reloading
                    // images.
                    if (mCurrentState != BaseActivity.State.COLLAPSED) {
                        findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                        StatusBarUtils.setStatusBarTextColor(this as Activity, true)
                        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                        findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_black_48)
                        findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_black_48)
                        findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_black_48)
                        findViewById<LinearLayout>(R.id.view_head).alpha = 1f
                    }
                    mCurrentState = BaseActivity.State.COLLAPSED
                }
            }
        }
    }

}
