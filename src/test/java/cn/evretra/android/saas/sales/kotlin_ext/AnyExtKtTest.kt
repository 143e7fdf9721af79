package cn.evretra.android.saas.sales.kotlin_ext

import org.junit.Assert.assertEquals
import org.junit.Test

class AnyExtKtTest {

    /** A cast that holds runs its block and not error { }; a cast that fails runs only error { }. */
    @Test
    fun errorRunsOnlyWhenTheCastFails() {
        val seen = mutableListOf<String>()
        ("梨" as Any).cast<String> { seen.add("text $this") }.error { seen.add("error 1") }
        (3 as Any).cast<String> { seen.add("text $this") }.error { seen.add("error 2") }
        assertEquals(listOf("text 梨", "error 2"), seen)
    }
}
