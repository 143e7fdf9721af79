package cn.evretra.android.saas.sales.entity

import com.luck.picture.lib.entity.LocalMedia

/** An order photo: a LocalMedia (path) so the picture previewer can show it, plus its uploaded url and file name. */
class UploadImageEntity : LocalMedia() {
    var url: String? = null
    var filename: String? = null
    var localPath: String? = null
}
