/*
 * Classifies the is_fixed code "0" to "3" as one of four product kinds. A null or unknown code
 * makes every check false. An agent sell id counts as an agent order only when it is non-empty and
 * not "0".
 */
package cn.evretra.android.saas.sales.util

import android.text.TextUtils

object TransformUtil {

    /**
     * 是否为不定量
     */
    fun isCalibration(is_fixed: String?): Boolean = is_fixed == "0"
    /**
     * 是否为定量
     */
    fun isFixed(is_fixed: String?): Boolean = is_fixed == "1"
    /**
     * 是否为散装
     */
    fun isBulk(is_fixed: String?): Boolean = is_fixed == "2"

    /**
     * 是否为多单位定量
     */
    fun isFixedMultiUnit(is_fixed: String?): Boolean = is_fixed == "3"

    /** 是否为代销单 */
    fun isAgent(agent_sell_id: String?): Boolean = !TextUtils.isEmpty(agent_sell_id) && !TextUtils.equals(agent_sell_id, "0")
}
