/*
 * Holds one state for a list of customer ids that starts empty.
 */
package cn.evretra.android.saas.sales.entity

import java.util.ArrayList

class CustomSettingSetParams {
    var custom_ids = ArrayList<String>()
    var state:String? = null
}
