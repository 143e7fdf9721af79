package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/** One piece of a text line; a clickable piece carries the index its click reports (-1 for none). */
class TextViewClickModel(var text: String, var isClick: Boolean, var index: Int) : Serializable
