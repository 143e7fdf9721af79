/*
 * Shows a full-screen dialog with one month laid out as a seven-column grid of days, and passes a
 * single picked day to listener as a yyyy-MM-dd string before closing. initView parses the
 * starting date and the optional bounds, wires the close, paging and outside-tap handlers, then
 * fills the grid. initDate rebuilds the shared day list from the month cursor cal, and each
 * rebuild needs a following notifyDataSetChanged for the adapter to redraw. Padding cells carry
 * year 0, and days outside minDate or maxDate are marked unselectable, so taps on either kind are
 * ignored.
 */
package cn.evretra.android.saas.sales.util.dateSelect

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.DateBean
import cn.evretra.android.saas.sales.ui.widget.DateAdapter3

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * @desc 仅选择日期
 */
class DateSelectDialog3(context: Activity,
                        var selectDate: String?,
                        var maxDate: String? = null,
                        var minDate: String? = null) : Dialog(context, R.style.CommonDialog2) {
    var activity = context
    var listener: ((String) -> Unit)? = null
    /**
     * The adapter holds this same list object, so initDate clears and refills it in place rather
     * than replacing it.
     */
    private var mMonthDayList: java.util.ArrayList<DateBean> = arrayListOf() //月数据
    /**
     * Null when no bound was given, and a null bound leaves every day on that side selectable.
     */
    private var maxCal: Calendar? = null
    private var minCal: Calendar? = null
    private lateinit var dateAdapter: DateAdapter3
    private var tvCurrentMonth: TextView? = null
    /**
     * The day shown as selected, which is today when selectDate is null or empty.
     */
    private lateinit var selectCal: Calendar
    private lateinit var cal: Calendar

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_date_select3, null)
        initView(view)
    }


    private fun initDate() {
        mMonthDayList.clear()
        // The cursor may stand on any day, such as the starting date or the last day left by an
        // earlier rebuild, so it is reset to the first before its weekday is read.
        cal.set(Calendar.DAY_OF_MONTH, 1)

        // leading blank cells so the first day lands in its weekday column (week starts on Monday)
        val monthStartDay = cal.get(Calendar.DAY_OF_WEEK)
        // Calendar numbers Sunday as 1 and Monday as 2, so this counts days since Monday: a month
        // starting on Wednesday (4) gets (4+5)%7 = 2 blanks, and one starting on Sunday (1) gets
        // 6.
        val totalDay = (monthStartDay + 7 - 2) % 7
        for (i in 0 until totalDay) {
            val bean = DateBean()
            bean.year = 0
            mMonthDayList.add(bean)
        }

        val days = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (i in 0 until days) {
            val bean = DateBean()
            bean.year = cal.get(Calendar.YEAR)
            bean.month = cal.get(Calendar.MONTH) + 1
            // The cursor is moved to this day before the bound checks, so each day is compared on
            // its own date, and the loop leaves the cursor on the month's last day.
            cal.set(Calendar.DAY_OF_MONTH, i + 1)
            // A day equal to a bound is neither after maxCal nor before minCal, so both ends of
            // the range stay selectable.
            val more = maxCal?.let { if (it < cal) 1 else 0 } ?: 0
            val less = minCal?.let { if (it > cal) 1 else 0 } ?: 0
            bean.canSelect = more == 0 && less == 0
            bean.day = i + 1
            mMonthDayList.add(bean)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun initView(rootView: View) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        selectCal = Calendar.getInstance()
        if (!selectDate.isNullOrEmpty()) {
            selectCal.time = sdf.parse(selectDate)
        }
        cal = Calendar.getInstance()
        // This is a separate copy used as the month cursor. Paging with the arrows leaves
        // selectCal and the highlighted day unchanged. It stands at midnight, as the parsed
        // bounds do, so each day is compared with them by its date alone.
        cal.time = sdf.parse(sdf.format(selectCal.time))
        rootView.findViewById<View>(R.id.img_close).setOnClickListener { this.dismiss() }
        val llContainer = rootView.findViewById<ViewGroup>(com.iyuhu.trade.erp.R.id.ll_container)
        val llDialogContainer = rootView.findViewById<ViewGroup>(R.id.ll_dialog_container)

        tvCurrentMonth = rootView.findViewById(R.id.tv_current_month)

        val rvWeek = rootView.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)
        rvWeek.layoutManager = GridLayoutManager(activity, 7)
        dateAdapter = DateAdapter3(mMonthDayList)
        dateAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.iyuhu.trade.erp.R.id.tv_date -> {
                    // Year 0 marks a leading blank cell.
                    if (mMonthDayList[position].year == 0) {
                        return@setOnItemChildClickListener
                    }
                    if (!mMonthDayList[position].canSelect) {
                        return@setOnItemChildClickListener
                    }
                    // Starts from the current time and overwrites year, month and day, and only
                    // the date part reaches the formatted result.
                    val cal = Calendar.getInstance()
                    cal.set(Calendar.YEAR, mMonthDayList[position].year)
                    cal.set(Calendar.MONTH, mMonthDayList[position].month - 1)
                    cal.set(Calendar.DATE, mMonthDayList[position].day)
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    listener?.invoke(sdf.format(cal.time))
                    this.dismiss()
                }
            }
        }
        rvWeek.adapter = dateAdapter

        tvCurrentMonth?.text = "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月"
        // The highlight comes from selectCal, not the cursor, so it stays on the starting date
        // while the user pages through months.
        val selectDay = DateBean()
        selectDay.year = selectCal.get(Calendar.YEAR)
        selectDay.month = selectCal.get(Calendar.MONTH) + 1
        selectDay.day = selectCal.get(Calendar.DAY_OF_MONTH)
        dateAdapter.selectDay = selectDay

        // The bounds must be parsed before the first initDate call below, or the first month would
        // be built with every day selectable.
        if (!maxDate.isNullOrEmpty()) {
            maxCal = Calendar.getInstance()
            maxCal?.time = sdf.parse(maxDate)
        }
        if (!minDate.isNullOrEmpty()) {
            minCal = Calendar.getInstance()
            minCal?.time = sdf.parse(minDate)
        }

        rootView.findViewById<View>(R.id.view_pre).setOnClickListener {
            cal.add(Calendar.MONTH, -1)
            initDate()
            dateAdapter.notifyDataSetChanged()
            tvCurrentMonth?.text = "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月"
        }
        rootView.findViewById<View>(R.id.view_next).setOnClickListener {
            cal.add(Calendar.MONTH, 1)
            initDate()
            dateAdapter.notifyDataSetChanged()
            tvCurrentMonth?.text = "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月"
        }

        //初始化月份数据
        initDate()
        dateAdapter.notifyDataSetChanged()

        // An ACTION_DOWN outside the dialog panel's bounds closes the dialog, and returning true
        // consumes every touch the container receives, inside or outside.
        llContainer.setOnTouchListener { v, event ->
            val y = event.y.toInt()
            val x = event.x.toInt()
            val top = llDialogContainer.top
            val bottom = llDialogContainer.bottom
            val left = llDialogContainer.left
            val right = llDialogContainer.right
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (y < top || y > bottom || x < left || x > right) {
                    this.dismiss()
                }
            }
            return@setOnTouchListener true
        }
        setContentView(rootView)
    }

    /**
     * The window is stretched to fill the screen with no decor padding, so the outer container and
     * its outside-tap check cover the whole area around the panel.
     */
    override fun show() {
        super.show()
        val window = window
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    }
}
