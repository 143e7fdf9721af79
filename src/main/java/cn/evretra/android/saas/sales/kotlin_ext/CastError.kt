package cn.evretra.android.saas.sales.kotlin_ext

class CastError(val failed: Boolean = false) {
    /**
     * Runs the block only when the cast in cast() failed.
     */
    inline fun error(block: () -> Unit) {
        if (failed) block()
    }
}
