/*
 * Lets the user pick a begin date and an end date for a filter object that arrives through the
 * intent, then returns the edited object as the activity result. start() launches the screen for a
 * result and puts the filter under "intent_search_entity". initView reads the filter back under
 * the same key, and updateView copies its two dates into the text views. Each date-picker callback
 * writes the chosen date to both the view and the object. Clear swaps in a fresh object, and
 * confirm returns whatever search holds with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireManagerFilterEntity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

class SolitaireManagerFilterActivity : ToolbarActivity() {

    /**
     * Working copy of the filter and the object that confirm returns, so every edit must reach
     * this object and not only the text views.
     */
    var search: SolitaireManagerFilterEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_manager_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")

        // The cast expects the caller to have put a SolitaireManagerFilterEntity under this key,
        // as start() does.
        search = intent.getSerializableExtra("intent_search_entity") as SolitaireManagerFilterEntity

        updateView()

        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
            // The current text of the date view is passed as the picker's starting value, so
            // reopening shows the last chosen date.
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_begin_date).text = date
                    search?.beginDate = date
                }
            }, findViewById<TextView>(R.id.tv_begin_date).text.toString())
        }

        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_end_date).text = date
                    search?.endDate = date
                }
            }, findViewById<TextView>(R.id.tv_end_date).text.toString())
        }

        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            // Replaces the object instead of editing it, so both dates go back to the entity's
            // defaults, and updateView shows those defaults.
            search = SolitaireManagerFilterEntity()

            updateView()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            // Only this button sets a result, so a back press leaves the caller with the default
            // cancelled result and the old filter.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_begin_date).text = search?.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search?.endDate
    }

    companion object {
        fun start(activity: Activity, search: SolitaireManagerFilterEntity) {
            val intent = Intent(activity, SolitaireManagerFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            // The caller gets the edited filter back under the same key with request code 4403.
            activity.startActivityForResult(intent, 4403)
        }
    }
}
