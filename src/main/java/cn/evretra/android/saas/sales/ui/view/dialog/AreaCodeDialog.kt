/*
 * Bottom dialog for picking a phone area code. Each call to show builds one flat list of typed
 * entries. Type 0 entries are section headers. Type 1 entries are four fixed regions placed under
 * a fixed first header. Type 2 entries are parsed from the area_code.json asset, each group led by
 * a header named by its first letter. A two-column grid displays the list, and tapping a
 * non-header entry reports it through Listener and closes the dialog. Scrolling updates the
 * IndexBar's highlighted letter, and pressing a letter scrolls the list to that letter's header.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import cn.evretra.android.saas.sales.util.ConvertUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaCode
import cn.evretra.android.saas.sales.ui.widget.AreaCodeAdapter
import cn.evretra.android.saas.sales.util.IndexBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AreaCodeDialog(context: Context) : AlertDialog(context, R.style.BottomDialog) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private var mListener: Listener? = null
    fun setListener(l: Listener) {
        mListener = l
    }

    /**
     * The view is inflated, the asset reread and the list rebuilt after super.show(), so every
     * call to show repeats all of this and then replaces the content view.
     */
    override fun show() {
        super.show()
        val view = layoutInflater.inflate(R.layout.dialog_area_code_list, null)
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }
        val rv = view.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)
        val bar = view.findViewById<IndexBar>(com.iyuhu.trade.erp.R.id.index_bar)
        val items = mutableListOf<AreaCode>()
        val inputJSON = ConvertUtils.toString(context.assets.open("area_code.json"))
        AreaCode().let {
            it.type = 0
            it.name = "常用区号"
            items.add(it)
        }
        AreaCode().let {
            it.type = 1
            it.tel = "86"
            it.name = "中国大陆"
            items.add(it)
        }
        AreaCode().let {
            it.type = 1
            it.tel = "852"
            it.name = "中国香港"
            items.add(it)
        }
        AreaCode().let {
            it.type = 1
            it.tel = "853"
            it.name = "中国澳门"
            items.add(it)
        }
        AreaCode().let {
            it.type = 1
            it.tel = "886"
            it.name = "中国台湾"
            items.add(it)
        }
        val list: List<AreaCode> = Gson().fromJson<List<AreaCode>>(
            inputJSON, object
                : TypeToken<List<AreaCode>>() {
            }.type
        )
        // Remembers the last header letter, so a header is added only when the first letter
        // differs from the previous entry's. For shorts starting A, A, B, A this gives headers A,
        // B, A. Entries with an empty short get no header and sit under the previous one.
        var oldWord: String? = null
        list.forEach {
            val word = if (it.short.isNullOrEmpty()) {
                ""
            } else {
                it.short!!.substring(0, 1)
            }
            // Insert a section header whenever the first letter changes
            if (word.isNotEmpty()) {
                if (word != oldWord) {
                    oldWord = word
                    AreaCode().let {
                        it.type = 0
                        it.name = word
                        items.add(it)
                    }
                }
            }
            // Every parsed entry is marked type 2, whatever type the JSON held, so the click, span
            // and scroll code treats it as a listed code.
            it.type = 2
            items.add(it)
        }
        val layoutManager = GridLayoutManager(context, 2)
        rv.layoutManager = layoutManager
        val adapter = AreaCodeAdapter(items)
        rv.adapter = adapter
        // Headers (type 0) ignore taps. Type 1 and 2 entries are passed to the listener and then
        // the dialog closes.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter1, view, position ->
            if (items[position].type != 0) {
                mListener?.onSelect(items[position])
                dismiss()
            }
        }
        // With two columns, type 1 entries take one span each, so the four fixed regions form two
        // rows of two. Headers and type 2 entries take both spans and fill a row.
        adapter.setSpanSizeLookup { gridLayoutManager, position ->
            if (items[position].type == 1) {
                1
            } else {
                2
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // The letter comes from the first visible item. A header gives its name only if that
            // name is one character, so the fixed first header gives null. A type 2 entry gives
            // the first character of its short, and a type 1 entry gives null.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val x = layoutManager.findFirstVisibleItemPosition()
                if (x >= 0 && items.size > x) {
                    var name: String? = null
                    if (items[x].type == 0) {
                        if (items[x].name?.length == 1) {
                            name = items[x].name
                        }
                    } else if (items[x].type == 2) {
                        name = items[x].short?.take(1)
                    }
                    val bar = (findViewById<IndexBar>(R.id.index_bar))
                    bar?.currentWord = name

                }
            }
        })
        bar.setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
            override fun onIndexPressed(index: Int, text: String?) {
                // This local index shadows the parameter and starts at 0. The last header whose
                // name equals text wins, and if no header matches, the list scrolls to the top.
                var index = 0
                items.forEachIndexed { i, areaCode ->
                    if (areaCode.type == 0 && areaCode.name == text) {
                        index = i
                    }
                }
                // SNAP_TO_START lands the found header at the top of the list instead of just
                // bringing it into view.
                val myScroller = object : LinearSmoothScroller(context) {
                    override fun getVerticalSnapPreference(): Int {
                        return SNAP_TO_START
                    }
                }
                myScroller.targetPosition = index
                (rv.layoutManager as GridLayoutManager).startSmoothScroll(myScroller)
            }

            override fun onMotionEventEnd() {
            }

        })
        setContentView(view)
        // The window sits at the bottom, fills the width and gets a transparent background, so
        // only the inflated layout's own drawing shows.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    /**
     * Receives the tapped entry, which is always of type 1 or type 2.
     */
    interface Listener {
        fun onSelect(areaCode: AreaCode)
    }
}
