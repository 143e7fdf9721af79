/*
 * Shows a full-screen dialog where the user picks a start date and an end date with one shared
 * wheel picker. mCustomerDateIndex records which of the two date labels is active. Tapping a label
 * makes it active and loads its text into the wheel, and each wheel change writes the wheel's date
 * back into the active label as yyyy-MM-dd. The wheel is built once in initWheelTime, with an end
 * bound of the current moment, before any setDate call, since setDate and setTime use the lateinit
 * wheelTime. Confirm reads both labels, refuses a start later than the end, and passes the two
 * strings to the listener.
 */
package cn.evretra.android.saas.sales.util.dateSelect

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.DateUtil
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.ISelectTimeCallback
import com.bigkoo.pickerview.view.WheelTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

//选择开始和结束日期的对话框
class DateRangeSelectDialog(context: Activity, mStartDate: String?, mEndDate: String?,listener: DateSelectUtils.Listener?, customerFormStartDateSelectIndex: Int=0
):
Dialog(context,R.style.CommonDialog2){

    private lateinit var mRootView: View
    var contextActivity=context
    /**
     * Holds the wheel's style, its range and the date that setTime shows; setDate and setRangDate
     * both write that date.
     */
    private val mPickerOptions: PickerOptions
    lateinit var mDateConfirmView:View
    lateinit var mDateCancelView:View
    lateinit var mTvStart:RoundTextView
    lateinit var mTvEnd:RoundTextView
    lateinit var mTimePickerView:LinearLayout
    /**
     * Never reassigned in this class, so confirm always dismisses after a range that passes the
     * check.
     */
    private var mDismissFlag = true
    lateinit var wheelTime:WheelTime
    /**
     * Kept as yyyy-MM-dd text; confirm reads the labels, not these fields.
     */
    private var mStartDate=""
    private var mEndDate=""
    /**
     * 0 means the start label is active, and any other value means the end label; the click
     * handlers use 1 for the end.
     */
    private var mCustomerDateIndex=0
    private var mListener:DateSelectUtils.Listener?=null
    init {
     mPickerOptions= PickerOptions(2)
        mRootView= LayoutInflater.from(contextActivity).inflate(R.layout.dialog_date_select,null)
        // Here mStartDate is the constructor parameter, which shadows the property; a null or
        // empty value falls back to DateUtils.getToday().
        this.mStartDate= if(mStartDate.isNullOrEmpty()) DateUtils.getToday() else mStartDate
        this.mEndDate= if(mEndDate.isNullOrEmpty()) DateUtils.getToday() else mEndDate
        mCustomerDateIndex=customerFormStartDateSelectIndex
        mListener=listener
        // Runs last in init, after the dates and index are stored, because initView reads them to
        // choose and highlight the active label.
        initView(mRootView)
    }

    private fun initView(rootView: View) {
        mDateConfirmView=rootView.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm)
        mDateCancelView=rootView.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel)
        mTvStart=rootView.findViewById(com.iyuhu.trade.erp.R.id.tv_start_date)
        mTvEnd=rootView.findViewById(com.iyuhu.trade.erp.R.id.tv_end_date)
        mTimePickerView=rootView.findViewById(R.id.timepicker)
        // Builds the wheel before setDate below, which needs wheelTime; setRangDate first puts the
        // wheel on the current date, then setDate moves it.
        initWheelTime(mTimePickerView)
        // Index 0 opens on the start date with the start label highlighted; any other index opens
        // on the end date.
        if(mCustomerDateIndex==0) {
            val date=DateUtil.str2Calendar(mStartDate)
            setDate(date)
            mTvStart.setRvBackgroundColor(Color.WHITE,contextActivity.resources.getColor(R.color.colorAccent))
            mTvEnd.setRvBackgroundColor(contextActivity.resources.getColor(R.color.color_f3f4f6),contextActivity.resources.getColor(R.color.color_f3f4f6))
        }
        else {
            val date=DateUtil.str2Calendar(mEndDate)
            setDate(date)
            mTvEnd.setRvBackgroundColor(Color.WHITE,contextActivity.resources.getColor(R.color.colorAccent))
            mTvStart.setRvBackgroundColor(contextActivity.resources.getColor(R.color.color_f3f4f6),contextActivity.resources.getColor(R.color.color_f3f4f6))
        }
        mTvStart.setText(mStartDate)
        mTvEnd.setText(mEndDate)
        // Switches to the start label only when it isn't already active, and reloads the wheel
        // from the label text so later wheel moves edit the start date.
        mTvStart.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               if(mCustomerDateIndex!=0){
                   mCustomerDateIndex=0
                   mTvStart.setRvBackgroundColor(Color.WHITE,contextActivity.resources.getColor(R.color.colorAccent))
                   mTvEnd.setRvBackgroundColor(contextActivity.resources.getColor(R.color.color_f3f4f6),contextActivity.resources.getColor(R.color.color_f3f4f6))
                   val date=DateUtil.str2Calendar(mTvStart.text.toString())
                   setDate(date)
               }

            }
        })
        // Mirrors the start handler for the end label, setting the index to 1.
        mTvEnd.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mCustomerDateIndex!=1){
                    mCustomerDateIndex=1
                    mTvEnd.setRvBackgroundColor(Color.WHITE,contextActivity.resources.getColor(R.color.colorAccent))
                    mTvStart.setRvBackgroundColor(contextActivity.resources.getColor(R.color.color_f3f4f6),contextActivity.resources.getColor(R.color.color_f3f4f6))
                    val date=DateUtil.str2Calendar(mTvEnd.text.toString())
                    setDate(date)
                }

            }
        })
        // Both labels are parsed as yyyy-MM-dd into milliseconds and compared. A start with more
        // milliseconds than the end shows a toast and keeps the dialog open without calling the
        // listener, while equal dates pass.
        mDateConfirmView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val mStartTime=mTvStart.text.toString()
                val mEndTime=mTvEnd.text.toString()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val mStartTimeLong = sdf.parse(mStartTime).time
                val mEndTimeLong = sdf.parse(mEndTime).time
                if (mStartTimeLong > mEndTimeLong) {
                    ToastUtils.show("开始时间不能大于结束时间")
                    return
                }
                // The listener gets the label strings unchanged; with a null listener the callback
                // is skipped but the dialog still dismisses.
                mListener?.onConfirm(mStartTime,mEndTime)

                if (mDismissFlag) {
                    dismiss()
                }
            }
        })
        mDateCancelView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@DateRangeSelectDialog.dismiss()
            }
        })
        setContentView(rootView)
    }

    /**
     * Styles the wheel and sets its bounds: no start date and an end date of the moment the dialog
     * is built.
     */
    private fun initWheelTime(timepickerView: LinearLayout) {
        val instance: Calendar = Calendar.getInstance()
        instance.time= Date()
        mPickerOptions.textColorCenter=Color.parseColor("#111928")
        mPickerOptions.textColorOut=Color.parseColor("#111928")
        mPickerOptions.textSizeContent=18
        mPickerOptions.lineSpacingMultiplier=2.0f
        mPickerOptions.dividerColor=contextActivity.resources.getColor(R.color.color_line_divider)
        mPickerOptions.startDate=null
        mPickerOptions.endDate=instance
        wheelTime= WheelTime(timepickerView, mPickerOptions.type,mPickerOptions.textGravity,mPickerOptions.textSizeContent)

        wheelTime.setSelectChangeCallback(object : ISelectTimeCallback {
            override fun onTimeSelectChanged() {
                // The wheel reports its time as a string in WheelTime.dateFormat; it is parsed and
                // reformatted to yyyy-MM-dd so the labels keep the format that confirm parses.
                val currentDate: Date = WheelTime.dateFormat.parse(wheelTime.time)
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val currentTime = sdf.format(currentDate)
                if (mCustomerDateIndex == 0) {
                    mTvStart.text=currentTime
                } else mTvEnd.text=currentTime
            }
        })
        // Applies a year range only when both years are non-zero and the start year is not after
        // the end year.
        if (mPickerOptions.startYear != 0 && mPickerOptions.endYear != 0
            && mPickerOptions.startYear <= mPickerOptions.endYear
        ) setRange()

        // setRangDate also copies endDate into the options date, so this setTime puts the wheel on
        // the current date until setDate replaces it.
        setRangDate()
        setTime()
        wheelTime.setLabels(mPickerOptions.label_year, mPickerOptions.label_month,
            mPickerOptions.label_day, mPickerOptions.label_hours, mPickerOptions.label_minutes,
            mPickerOptions.label_seconds
        )
        wheelTime.setTextXOffset(mPickerOptions.x_offset_year, mPickerOptions.x_offset_month,
            mPickerOptions.x_offset_day, mPickerOptions.x_offset_hours,
            mPickerOptions.x_offset_minutes, mPickerOptions.x_offset_seconds
        )

        wheelTime.setItemsVisible(mPickerOptions.itemsVisibleCount)
        wheelTime.setAlphaGradient(mPickerOptions.isAlphaGradient)
        wheelTime.setCyclic(mPickerOptions.cyclic)
        wheelTime.setDividerColor(mPickerOptions.dividerColor)
        wheelTime.setDividerType(mPickerOptions.dividerType)
        wheelTime.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier)
        wheelTime.setTextColorOut(mPickerOptions.textColorOut)
        wheelTime.setTextColorCenter(mPickerOptions.textColorCenter)
        wheelTime.isCenterLabel(mPickerOptions.isCenterLabel)
    }
    /**
     * Replaces the options date and redraws the wheel; initView and the label click handlers use
     * it to jump the wheel to a label's date.
     */
    private fun setDate(date: Calendar) {
        mPickerOptions.date=date
        setTime()
    }

    private fun setRange() {
        wheelTime.setStartYear(mPickerOptions.startYear)
        wheelTime.setEndYear(mPickerOptions.endYear)
    }
    private fun setRangDate() {
        wheelTime.setRangDate(mPickerOptions.startDate,mPickerOptions.endDate)
        mPickerOptions.date=mPickerOptions.endDate
    }
    /**
     * Takes year, month, day and time of day from the options date, or from the clock when that
     * date is null, and hands them to the wheel; Calendar.MONTH is zero-based and is passed
     * unchanged.
     */
    private fun setTime() {

        var year: Int
        var month: Int
        var day: Int
        var hours: Int
        var minute: Int
        var seconds: Int

        val instance: Calendar = Calendar.getInstance()

        if (mPickerOptions.date == null) {
            instance.timeInMillis = System.currentTimeMillis()
            year = instance.get(Calendar.YEAR)
            month = instance.get(Calendar.MONTH)
            day = instance.get(Calendar.DAY_OF_MONTH)
            hours = instance.get(Calendar.HOUR_OF_DAY)
            minute = instance.get(Calendar.MINUTE)
            seconds = instance.get(Calendar.SECOND)
        } else {
            year = mPickerOptions.date.get(Calendar.YEAR)
            month = mPickerOptions.date.get(Calendar.MONTH)
            day = mPickerOptions.date.get(Calendar.DAY_OF_MONTH)
            hours = mPickerOptions.date.get(Calendar.HOUR_OF_DAY)
            minute = mPickerOptions.date.get(Calendar.MINUTE)
            seconds = mPickerOptions.date.get(Calendar.SECOND)
        }
        wheelTime.setPicker(year, month, day, hours, minute, seconds)
    }
    /**
     * Runs after super.show(). When the window is not null, it clears the decor padding and sets
     * MATCH_PARENT for width and height so the dialog covers the screen; a null window is skipped.
     */
    override fun show() {
        super.show()
        val window: Window? = window
        if (window != null) {
            val decorView: View = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            val lp: WindowManager.LayoutParams = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
    }
}
