package cn.evretra.android.saas.sales.entity

import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable

/** An uploaded picture; as a LocalMedia (path) it can be previewed with the picture picker. */
class UploadImageEntity : LocalMedia(), Serializable {
    var url: String? = null
    var filename: String? = null
    var localPath: String? = null
}
