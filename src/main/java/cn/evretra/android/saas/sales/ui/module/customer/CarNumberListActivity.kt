/*
 * Edits a list of plate numbers. The starting list comes from "datas", and new numbers are typed
 * with the vehicle keyboard and appended. Rows are removed through a child view, and confirm
 * returns the whole list under "datas" with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.widget.CarNumberAdapter
import cn.evretra.android.saas.sales.util.keyboard.vehicle.VehicleKeyboardHelper

import kotlinx.android.synthetic.main.activity_car_number_list.*

import java.io.Serializable

/**
 * A customer's plate numbers: the list given under "datas" is added to or trimmed, and goes back
 * under "datas" on confirm.
 */
class CarNumberListActivity : ToolbarActivity() {

    private val list = ArrayList<String>()

    override fun getToolbarTitle(): CharSequence = "车牌号"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_number_list)
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("datas") as List<String>?)?.let { list.addAll(it) }
        val adapter = CarNumberAdapter(list)
        // Any child click on a row removes that row.
        adapter.setOnItemChildClickListener { _, _, position ->
            list.removeAt(position)
            adapter.notifyDataSetChanged()
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        VehicleKeyboardHelper.bind(et_car_number)
        tv_add.setOnClickListener {
            // Input is trimmed before the checks. An empty number or an exact duplicate is refused
            // with a toast, and only an accepted number clears the box.
            val number = et_car_number.text.toString().trim()
            when {
                number.isEmpty() -> ToastUtils.show("请输入车牌号")
                list.contains(number) -> ToastUtils.show("车牌号已存在")
                else -> {
                    list.add(number)
                    et_car_number.setText("")
                    adapter.notifyDataSetChanged()
                }
            }
        }
        tv_confirm.setOnClickListener {
            // The cast makes the call use the Serializable overload of putExtra for the ArrayList.
            setResult(Activity.RESULT_OK, Intent().putExtra("datas", list as Serializable))
            finish()
        }
    }
}
