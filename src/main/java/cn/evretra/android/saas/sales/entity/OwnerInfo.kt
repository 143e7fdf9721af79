/*
 * An owner id and name, both given as optional constructor values.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class OwnerInfo(var ownerId: String? = null, var name: String? = null) : Serializable
