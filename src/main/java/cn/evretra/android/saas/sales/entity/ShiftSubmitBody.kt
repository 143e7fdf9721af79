/*
 * A serializable type that has no fields of its own.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ShiftSubmitBody : Serializable
