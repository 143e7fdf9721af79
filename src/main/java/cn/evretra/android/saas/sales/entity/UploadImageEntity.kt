package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class UploadImageEntity : Serializable {
    var url: String? = null
    var filename: String? = null
    var localPath: String? = null
    var path: String? = null
}
