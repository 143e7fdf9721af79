/*
 * Declares UploadResult with no fields, so it holds no data.
 */
package cn.evretra.android.saas.sales.entity.wallet

import java.io.Serializable

class UploadResult : Serializable
