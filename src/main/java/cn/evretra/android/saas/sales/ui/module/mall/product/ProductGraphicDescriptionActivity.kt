/*
 * Edits a product's description text: start sends the current text in the "description" extra and
 * opens this screen for a result with request code 4392, onCreate puts that text in the field, and
 * confirm sends the edited text back under the same key with RESULT_OK before closing.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R

/**
 * 图文描述: the product's description text; it goes back in "description" (request 4392).
 */
class ProductGraphicDescriptionActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_graphic_description)
        setToolbarTitle("图文描述")
        val etDescription = findViewById<EditText>(R.id.et_description)
        etDescription.setText(intent.getStringExtra("description"))
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Only confirm sets a result, so leaving any other way gives the caller
            // RESULT_CANCELED and its old description stays.
            setResult(Activity.RESULT_OK, Intent().putExtra("description", etDescription.text.toString()))
            finish()
        }
    }

    companion object {
        fun start(activity: Activity, description: String?) {
            val intent = Intent(activity, ProductGraphicDescriptionActivity::class.java)
            intent.putExtra("description", description)
            activity.startActivityForResult(intent, 4392)
        }
    }
}
