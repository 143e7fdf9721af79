/*
 * Pairs a nullable id with styled Spanned count text; both default to null.
 */
package cn.evretra.android.saas.sales.entity

import android.text.Spanned

data class AgentSettleSettingBoxEntity (
        var id :String? = null,
        var count : Spanned? = null
)
