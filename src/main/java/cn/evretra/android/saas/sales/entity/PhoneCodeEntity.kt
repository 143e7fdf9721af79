/*
 * Response shape: ret code, message, and data holding seqId and batchId.
 */
package cn.evretra.android.saas.sales.entity

class PhoneCodeEntity {
    var data: Data? = null
    var ret: Int? = null
    var msg: String? = null

    class Data {
        var seqId: String? = null
        var batchId: String? = null
    }
}
