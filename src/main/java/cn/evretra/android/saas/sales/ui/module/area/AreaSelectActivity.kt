package cn.evretra.android.saas.sales.ui.module.area

import android.content.Intent
import android.os.Bundle
import android.widget.ListView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.event.AreaEvent
import cn.evretra.android.saas.sales.ui.widget.area.AreaFirstAdapter
import cn.evretra.android.saas.sales.ui.widget.area.AreaSecondAdapter
import cn.evretra.android.saas.sales.ui.widget.area.AreaThirdAdapter
import cn.evretra.android.saas.sales.util.ConvertUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 选择地区, one level per screen: the provinces of assets/area.json, or the cities
 * ("AREAS_SECOND") or districts ("AREAS_THIRD") handed in. A leaf ends every level with result
 * 0x1107 carrying "AREA_ID" and "AREA_NAME", the names of the levels joined.
 */
class AreaSelectActivity : ToolbarActivity() {

    private var areaName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_select)
        setToolbarTitle("选择地区")
        val listView = findViewById<ListView>(R.id.lv_area)
        when {
            intent.hasExtra("AREAS_THIRD") -> listView.adapter = AreaThirdAdapter(this).apply {
                addAll(intent.getSerializableExtra("AREAS_THIRD") as List<AreaEvent.AreaThird>)
            }
            intent.hasExtra("AREAS_SECOND") -> listView.adapter = AreaSecondAdapter(this).apply {
                addAll(intent.getSerializableExtra("AREAS_SECOND") as List<AreaEvent.AreaSecond>)
            }
            else -> listView.adapter = AreaFirstAdapter(this).apply {
                val json = ConvertUtils.toString(assets.open("area.json"))
                addAll(Gson().fromJson<List<AreaEvent.Area>>(json, object : TypeToken<List<AreaEvent.Area>>() {}.type))
            }
        }
    }

    /** The name of the level just tapped, put before the names the next level returns. */
    fun setAreaName(name: String?) {
        areaName = name ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x1108 && resultCode == 0x1107 && data != null) {
            data.putExtra("AREA_NAME", areaName + data.getStringExtra("AREA_NAME"))
            setResult(0x1107, data)
            finish()
        }
    }
}
