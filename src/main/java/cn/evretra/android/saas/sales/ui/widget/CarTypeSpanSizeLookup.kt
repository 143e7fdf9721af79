/*
 * Gives each car type cell a grid span width based on its name length, reading the name from the
 * adapter's data at the requested position.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.GridLayoutManager

class CarTypeSpanSizeLookup : GridLayoutManager.SpanSizeLookup {
    private val carTypeSelectAdapter: CarTypeSelectAdapter

    constructor(carTypeSelectAdapter: CarTypeSelectAdapter) : super() {
        this.carTypeSelectAdapter = carTypeSelectAdapter
    }

    // Longer car type names take a wider cell
    override fun getSpanSize(position: Int): Int {
        carTypeSelectAdapter.data[position]?.run {
            // A name of five or more characters takes 4 spans, and a null name counts as length 0
            // and takes 3.
            return if ((name?.length ?: 0) >= 5) {
                4
            } else {
                3
            }
        }
        // A null item also takes 3 spans.
        return 3
    }
}
