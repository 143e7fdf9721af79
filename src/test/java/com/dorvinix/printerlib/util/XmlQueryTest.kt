package com.dorvinix.printerlib.util

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class XmlQueryTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** A file that is not there is reported as not loaded (0). */
    @Test
    fun aMissingFileIsNotLoaded() {
        assertEquals(0, XmlQuery().loadFile(File(folder.root, "printer.xml").path))
    }
}
