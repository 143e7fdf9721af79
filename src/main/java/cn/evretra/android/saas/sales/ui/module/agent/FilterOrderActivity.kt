/*
 * Presents a filter screen for agent orders: it receives an AgentOrderSearch through the "search"
 * extra, lets the user change the document type and the begin and end dates, and hands the edited
 * object back with RESULT_OK. The search field is the state shared by every listener. The type
 * dialog and the date dialogs write into it directly. Setting text on the two date views fires
 * DateTextChange, which copies the text back into search and re-checks the today, week or month
 * radio button. updateView pushes search into the views and must run after any wholesale change of
 * search.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentOrderSearch
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_filter_agent_order.*
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FilterOrderActivity : ToolbarActivity() {
    private var search = AgentOrderSearch()
    private var typeDialogSelectIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_agent_order)

        // Throws if the extra is absent or not an AgentOrderSearch, so the screen should only be
        // opened through start().
        search = intent.getSerializableExtra("search") as AgentOrderSearch

        vg_type.setOnClickListener {
            MaterialDialog.Builder(this)
                .title("单据类型")
                .items(
                    "全部",
                    "代卖入库",
                    "代卖补货",
                    "货主拉走",
                    "代卖销售",
                    "代卖退货",
                    "试吃", "补损"
                )
                .itemsCallbackSingleChoice(
                    typeDialogSelectIndex
                ) { _, _, which, text ->
                    search.typeIndex = which
                    // which is the position in the item list above, so the order of these branches
                    // must match that list; position 0 clears both type fields, meaning no type
                    // filter.
                    when (which) {
                        0 -> {
                            search.typeId = null
                            search.typeName = null
                        }
                        1 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_AGENT_INIT
                            search.typeName = "代卖入库"
                        }
                        2 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_AGENT_IN
                            search.typeName = "代卖补货"
                        }
                        3 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
                            search.typeName = "货主拉走"
                        }
                        4 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL
                            search.typeName = "代卖销售"
                        }
                        5 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_RETURN
                            search.typeName = "代卖退货"
                        }
                        6 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                            search.typeName = "试吃"
                        }
                        7 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                            search.typeName = "补损"
                        }
                    }
                    // updateView also copies typeIndex into typeDialogSelectIndex, so reopening
                    // the dialog preselects the last choice.
                    updateView()
                    // Returning true lets the dialog accept the selection.
                    true
                }
                .show()
        }

        // clearCheck calls this listener with an id of -1, for which findViewById returns null, so
        // that call is skipped.
        rg_date.setOnCheckedChangeListener { group, checkedId ->

            //单选日期
            if (rg_date.findViewById<View>(checkedId) != null) {
                if (rg_date.findViewById<RadioButton>(checkedId).isChecked) {
                    when (checkedId) {
                        R.id.rb_today -> {
                            // Each setText here fires the DateTextChange watchers, which store the
                            // new text in search and re-evaluate which radio button should be
                            // checked.
                            tv_end_date.text = SpUtils.getString("sp_tdate")
                            tv_begin_date.text = SpUtils.getString("sp_tdate")
                        }
                        R.id.rb_week -> {
                            tv_end_date.text = SpUtils.getString("sp_tdate")
                            // The begin date is 7 calendar days before the end date (an end on day
                            // 10 gives day 3), which is exactly the difference the watcher maps
                            // back to rb_week.
                            tv_begin_date.text = getLastDays(tv_end_date.text.toString(), 7)
                        }
                        R.id.rb_month -> {
                            tv_end_date.text = SpUtils.getString("sp_tdate")
                            tv_begin_date.text = getLastDays(tv_end_date.text.toString(), 30)
                        }
                    }
                }
            }
        }

        tv_begin_date.addTextChangedListener(DateTextChange(tv_begin_date))
        tv_end_date.addTextChangedListener(DateTextChange(tv_end_date))

        vg_begin_date.setOnClickListener {
            DateSelectUtils(this).showDateDialog(
                tv_begin_date.text.toString(),
                tv_end_date.text.toString(),
                listener = object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        // Both dialogs hand back the whole range, so both fields are replaced even
                        // when only one date was tapped.
                        search.beginDate = startDate
                        search.endDate = endDate
                        tv_begin_date.text = startDate
                        tv_end_date.text = endDate
                    }

                }
            )
        }

        vg_end_date.setOnClickListener {
            DateSelectUtils(this).showDateDialog(
                tv_begin_date.text.toString(),
                tv_end_date.text.toString(),
                listener = object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        search.beginDate = startDate
                        search.endDate = endDate
                        tv_begin_date.text = startDate
                        tv_end_date.text = endDate
                    }

                }
            )
        }

        btn_clear.setOnClickListener {
            // A fresh default object drops every filter, and updateView then pushes its values
            // into the views.
            search = AgentOrderSearch()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // The caller reads the edited filter from the same "search" key in onActivityResult.
            intent.putExtra("search", search as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    /**
     * Parses end as yyyy-MM-dd, steps back the given number of days through Calendar so month and
     * year boundaries roll over, and formats the result the same way; an end in another format
     * makes parse throw.
     */
    private fun getLastDays(end: String, days: Int): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dateToday = simpleDateFormat.parse(end)
        val cal = Calendar.getInstance()
        cal.time = dateToday
        cal.add(Calendar.DAY_OF_MONTH, -days)
        return simpleDateFormat.format(cal.time)
    }

    /**
     * Setting the date texts fires the watchers, so search.beginDate and endDate are written back
     * with the same values and the radio group is re-synced.
     */
    fun updateView() {
        typeDialogSelectIndex = search.typeIndex
        tv_type.text = search.typeName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    override fun getToolbarTitle(): CharSequence = "搜索"

    companion object {
        /**
         * Launches with request code 0 and a copy of the filter under "search", the key onCreate
         * expects.
         */
        fun start(activity: Activity, search: AgentOrderSearch) {
            val intent = Intent(activity, FilterOrderActivity::class.java)
            intent.putExtra("search", search as Serializable)
            activity.startActivityForResult(intent, 0)
        }
    }

    /**
     * The preset buttons are only highlighted when the end date string equals DateUtils.getToday()
     * exactly.
     */
    private fun isToday(): Boolean {
        return tv_end_date.text.toString() == DateUtils.getToday()
    }


    /**
     * 搜索 结束日期和开始日期 相差多少天
     * return -1 if error
     */
    fun getDaysDiff(beginDate: String, endDate: String): Int {
        // Divides the millisecond difference by one day (86,400,000 ms) with integer division, so
        // partial days are dropped and an end before the begin gives a negative count.
        return try {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val cal = Calendar.getInstance()
            cal.time = simpleDateFormat.parse(beginDate)
            val time1 = cal.timeInMillis
            cal.time = simpleDateFormat.parse(endDate)
            Integer.parseInt(java.lang.String.valueOf((cal.timeInMillis - time1) / 86400000))
        } catch (e: Exception) {
            -1
        }
    }

    private fun getLast7Days(): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -7)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return simpleDateFormat.format(cal.time)
    }

    private fun getLast30Days(): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -30)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return simpleDateFormat.format(cal.time)
    }

    /**
     * view is the TextView this watcher is attached to; its id decides which date field of search
     * receives the text, and a null view updates neither.
     */
    private inner class DateTextChange(private val view: View?) : SimpleTextWatcher() {
        override fun onTextChange(s: CharSequence) {
            // A -1 from getDaysDiff matches none of 0, 7 or 30, so unparseable dates fall through
            // to clearCheck.
            if (getDaysDiff(tv_begin_date.text.toString(), tv_end_date.text.toString()) == 0
                && isToday()
            ) {
                rg_date.check(R.id.rb_today)
            } else if (getDaysDiff(tv_begin_date.text.toString(), tv_end_date.text.toString()) == 7
                && isToday()
            ) {
                rg_date.check(R.id.rb_week)
            } else if (getDaysDiff(tv_begin_date.text.toString(), tv_end_date.text.toString()) == 30
                && isToday()
            ) {
                rg_date.check(R.id.rb_month)
            } else {
                // Any range that matches no preset, or one that does not end today, leaves every
                // radio button unchecked.
                rg_date.clearCheck()
            }
            // The id of the attached view is compared with the tv_begin_date and tv_end_date ids
            // from com.iyuhu.trade.erp.R.
            if (view != null && view.id == com.iyuhu.trade.erp.R.id.tv_begin_date) {
                search.beginDate = tv_begin_date.text.toString()
            } else if (view != null && view.id == com.iyuhu.trade.erp.R.id.tv_end_date) {
                search.endDate = tv_end_date.text.toString()
            }
        }
    }
}
