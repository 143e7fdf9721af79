package cn.evretra.android.saas.sales.kotlin_ext

class CastError {
    /**
     * Runs the block every time, whether or not the cast in cast() succeeded.
     */
    inline fun error(block: () -> Unit) {
        block()
    }
}
