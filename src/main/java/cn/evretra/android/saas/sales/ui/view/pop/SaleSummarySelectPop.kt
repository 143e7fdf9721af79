/*
 * Shows a full-screen popup menu for switching between five sales report screens, with the current
 * one picked by selectIndex. The constructor inflates the layout, highlights the entry matching
 * selectIndex and wires each entry's listener, then sets up the popup window. Tapping another
 * entry dismisses the popup, starts that report's activity and finishes the host activity. Tapping
 * the current entry only dismisses it. Callers should call setSearchEntity before the detail entry
 * is tapped, and then call show with an anchor view.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity
import cn.evretra.android.saas.sales.ui.module.report.sale.BatchReportActivity
import cn.evretra.android.saas.sales.ui.module.report.sale.CustomReportActivity
import cn.evretra.android.saas.sales.ui.module.report.sale.GoodReportActivity
import cn.evretra.android.saas.sales.ui.module.report.sale.SaleSummaryProductDetailActivity
import cn.evretra.android.saas.sales.ui.module.report.sale.StaffReportActivity

/**
 * 销售报表筛选
 */
class SaleSummarySelectPop(var context: Activity, var selectIndex: Int = 0) : PopupWindow() {

    /**
     * Set only in initView, so it must run before setPopup reads it as the content view.
     */
    private lateinit var mRootView: View

    /**
     * Stays null until setSearchEntity is called. The detail listener reads it when tapped, so
     * setting it after construction still takes effect.
     */
    private var searchEntity: SaleSummaryProductSearchEntity? = null

    /**
     * The order matters: setPopup reads mRootView, so calling it first would throw
     * UninitializedPropertyAccessException.
     */
    init {
        initView()
        setPopup()
    }

    private fun initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_good_report_switch, null)
        var navi_layout: View
        var navi_layout2: View
        var navi_layout3: View
        var navi_layout4: View
        var navi_layout5: View
        // A tap on the container area outside the menu entries closes the popup.
        mRootView.findViewById<View>(R.id.view_container).setOnClickListener { dismiss() }

        navi_layout = mRootView.findViewById(R.id.rl_good)
        navi_layout2 = mRootView.findViewById(R.id.rl_staff)
        navi_layout3 = mRootView.findViewById(R.id.rl_custom)
        navi_layout4 = mRootView.findViewById(com.iyuhu.trade.erp.R.id.rl_batch)
        navi_layout5 = mRootView.findViewById(R.id.rl_detail)
        // Indexes 0 to 4 map to good, staff, custom, batch and detail. Any other value, such as 7,
        // highlights nothing, and then every entry navigates.
        when (selectIndex) {
            0 ->
                //高亮当前项
                navi_layout.setBackgroundColor(context.getResources().getColor(R.color.color_f3f4f6))
            1 ->
                //高亮当前项
                navi_layout2.setBackgroundColor(context.getResources().getColor(R.color.color_f3f4f6))
            2 ->
                //高亮当前项
                navi_layout3.setBackgroundColor(context.getResources().getColor(R.color.color_f3f4f6))
            3 ->
                //高亮当前项
                navi_layout4.setBackgroundColor(context.getResources().getColor(R.color.color_f3f4f6))
            4 ->
                //高亮当前项
                navi_layout5.setBackgroundColor(context.getResources().getColor(R.color.color_f3f4f6))
        }


        // Each listener dismisses first. Unless its entry is the current one, it starts the target
        // and finishes the host, so report screens replace each other instead of stacking.
        navi_layout.setOnClickListener {
            dismiss()
            if (selectIndex != 0) {
                val intent = Intent(context, GoodReportActivity::class.java)
                context.startActivity(intent)
                context.finish()
            }
        }

        navi_layout2.setOnClickListener {
            dismiss()
            if (selectIndex == 1) {

            } else {
                val intent = Intent(context, StaffReportActivity::class.java)
                context.startActivity(intent)
                context.finish()
            }
        }
        navi_layout3.setOnClickListener {
            dismiss()
            if (selectIndex == 2) {
                return@setOnClickListener
            }
            val intent = Intent(context, CustomReportActivity::class.java)
            context.startActivity(intent)
            context.finish()
        }

        navi_layout4.setOnClickListener {
            dismiss()
            if (selectIndex == 3) {
                return@setOnClickListener
            }
            val intent = Intent(context, BatchReportActivity::class.java)
            context.startActivity(intent)
            context.finish()
        }

        navi_layout5.setOnClickListener {
            dismiss()
            if (selectIndex == 4) {
                return@setOnClickListener
            }
            // Passes searchEntity as it stands, which may still be null.
            SaleSummaryProductDetailActivity.startActivity(context,searchEntity)
            context.finish()
        }

    }

    /**
     * 设置Popwindow
     */
    private fun setPopup() {
        contentView = mRootView
        // Fills the window so the dimmed background covers the screen. On API 24 and above, show
        // replaces this height.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT)
        setHeight(ViewGroup.LayoutParams.FILL_PARENT)
        // Being focusable sends back presses and outside touches to the popup.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(context.getResources().getColor(R.color.color_dialog_backgroud)))//框的颜色
    }

    fun setSearchEntity(searchEntity: SaleSummaryProductSearchEntity) {
        this.searchEntity = searchEntity
    }

    fun show(anchor: View) {
        // On API 24 and above, a full-height popup shown as a drop-down is not limited to the
        // space under the anchor. Here the height is set explicitly instead. For example, with a
        // display frame 1920 high and the anchor ending at 300, the height is 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val visibleFrame = Rect()
            // Fills visibleFrame in screen coordinates, so its bottom is the anchor's lower edge.
            anchor.getGlobalVisibleRect(visibleFrame)
            // The anchor must sit in an Activity context, or this cast throws ClassCastException.
            val root = anchor.context as Activity
            val display = Rect()
            root.window.decorView.getWindowVisibleDisplayFrame(display)
            height = display.bottom - visibleFrame.bottom
            showAsDropDown(anchor, 0, 0)
        } else {
            // Below API 24 the height stays at full screen.
            showAsDropDown(anchor, 0, 0)
        }
    }
}
