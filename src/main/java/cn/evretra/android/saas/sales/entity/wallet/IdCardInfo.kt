/*
 * Declares IdCardInfo with no fields, so it carries no data of its own.
 */
package cn.evretra.android.saas.sales.entity.wallet

import java.io.Serializable

class IdCardInfo : Serializable
