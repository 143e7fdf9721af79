package cn.evretra.android.saas.sales.util.pritf

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PrintUtilsTest {

    /** The dotted line and a centred heading come back as the lines to print. */
    @Test
    fun theDottedLineAndACentredHeadingAreTheLinesToPrint() {
        assertEquals("-".repeat(32) + "\n", PrintUtils_2().appendDottedLine())
        assertTrue(PrintUtils_2().appendCenter("结算信息").contains("结算信息"))
        assertTrue(PrintUtils().appendCenter("结算信息").contains("结算信息"))
    }
}
