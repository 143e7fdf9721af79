@file:JvmName("Numbers")

package cn.evretra.android.common.util

/** [NumberUtils.toDouble] as an extension: `"1.5".toDouble()` is 1.5, null and junk 0.0. */
fun Any?.toDouble(): Double = NumberUtils.toDouble(this)

/** [NumberUtils.toStringDecimal] as an extension: `12.50.toStringDecimal()` is "12.5". */
fun Any?.toStringDecimal(): String = NumberUtils.toStringDecimal(this)

/** a less b, in decimal arithmetic. */
fun sub(a: Any?, b: Any?): Double = NumberUtils.sub(a, b)
