package cn.evretra.android.saas.sales.kotlin_ext

import android.widget.TextView
import java.util.HashMap

/**
 * The block runs only when the receiver is non-null and an instance of T; for a null receiver or
 * any other type the returned CastError's error block runs instead.
 */
inline fun <reified T : Any> Any?.cast(block: T.() -> Unit): CastError {
    this?.run { this as? T }?.run(block)
    return CastError(this !is T)
}


@Throws(IllegalAccessException::class)
fun Any?.toMap(): Map<String, String>? {
    val map: MutableMap<String, String> = HashMap()
    // A null receiver yields null rather than an empty map; only fields declared on the runtime
    // class are read, not inherited ones.
    val declaredFields = this?.javaClass?.declaredFields ?: return null
    for (field in declaredFields) {
        field.isAccessible = true
        val name: String = field.name
        val o = field.get(this)
        // Fields holding null are left out, so a missing key means null, not an empty string.
        if (o != null) {
            map[name] = o.toString()
        }
    }
    return map
}


fun TextView.setTextWithEmpty(text: CharSequence?) {
    // Both null and "" show a dash placeholder instead of blank text.
    if (text.isNullOrEmpty()) {
        setText("-")
    } else {
        setText(text)
    }
}
