/*
 * Describes one item of print content: fixed text style values, plus content and position set
 * through one of two constructors.
 */
package cn.evretra.android.saas.sales.entity

class PrintItem {
    val bold: String = "0"
    val contenttype: String = "txt"
    private var content = ""
    val height: String = "-1"
    val italic: String = "0"
    val offset: String = "0"
    private var position: String? = "left"

    /**
     * 字体大小
     */
    var size: String = "2"
        get() = "2"
        private set

    constructor(content: String, position: String) {
        this.content = content
        this.position = position
    }

    constructor(content: String, position: String, size: String) {
        this.content = content
        this.position = position
        this.size = size
    }
}
