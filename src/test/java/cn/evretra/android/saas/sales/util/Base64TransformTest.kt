package cn.evretra.android.saas.sales.util

import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Base64TransformTest {

    /** A cached (type 1) image is widened to 700 px with its height scaled alike, keeping its shape. */
    @Test
    fun aCachedImageIsScaledTo700PxWideKeepingItsAspectRatio() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(350, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val scaled = Base64Transform.base64ToBitmap(1, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))!!
        assertEquals(listOf(700, 1000), listOf(scaled.width, scaled.height))
    }
}
