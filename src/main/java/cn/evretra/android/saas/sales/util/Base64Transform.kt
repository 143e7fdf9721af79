/*
 * Converts bitmaps to and from Base64 text and shrinks them by JPEG quality, sampling or scaling.
 * In base64ToBitmap, type 1 keeps decoded bitmaps in a lazily built LRU cache keyed by the whole
 * Base64 string, then scales the result to 700 px wide. Any other type decodes directly and runs
 * the result through compressImage. compressScale and compressBitmap are separate helpers, and
 * compressBitmap uses recycle to free the bitmaps it no longer needs.
 */
package cn.evretra.android.saas.sales.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import android.util.LruCache

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference

object Base64Transform {

    /**
     * 内存缓存以大小为限制
     */
    private var mMemoryCache: LruCache<String, Bitmap>? = null
    /**
     * Cache capacity in kilobytes, where zero means it has not been computed yet; with a 256 MB
     * heap limit it becomes 268435456 / 1024 / 8 = 32768 KB.
     */
    private var cacheSize: Int = 0

    /**
     * bitmap转base64字符串
     */
    fun bitmapToBase64(bitmap: Bitmap): String {

        // Stays empty if compression throws an IOException, so callers get an empty string instead
        // of an exception.
        var result = ""
        val baos = ByteArrayOutputStream()
        try {
            // JPEG drops any alpha channel, and the Base64.DEFAULT output below contains line
            // breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()

            val bitmapBytes = baos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing a ByteArrayOutputStream again has no effect, so repeating the close after
            // the try block changes nothing.
            try {
                baos.flush()
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return result
    }

    /**
     * base64字符串转bitmap
     *
     * @param type
     * *            1：以内存缓存图片显示 其他:直接以base64字符串转换成bitmap来显示
     */
    fun base64ToBitmap(type: Int, base64Data: String): Bitmap? {
        var bitmap: Bitmap? = null
        if (type == 1) {
            // 首次使用时按虚拟机最大内存的1/8确定缓存大小
            if (cacheSize == 0) {
                val maxMemory = Runtime.getRuntime().maxMemory()
                cacheSize = (maxMemory / 1024 / 8).toInt()
            }

            // 以内存缓存保存图片
            if (mMemoryCache == null) {
                mMemoryCache = object : LruCache<String, Bitmap>(cacheSize) {
                    override fun sizeOf(key: String?, bitmap: Bitmap?): Int {
                        // Size is counted in KB to match cacheSize's unit; for example, a 1000x800
                        // RGB_565 bitmap is 1600000 bytes, which counts as 1562.
                        return bitmap!!.byteCount / 1024
                    }
                }
            }

            var bais: InputStream? = null
            try {
                // On a hit, an identical string returns the same Bitmap object and skips both
                // decode passes; only the scaling below runs again.
                bitmap = mMemoryCache?.get(base64Data)
                if (bitmap == null) {
                    // 第一次加载，先解码成byte[]
                    val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                    val option = BitmapFactory.Options()
                    option.inJustDecodeBounds = true
                    // This bounds-only pass fills the option's outWidth and outHeight without
                    // allocating pixels.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, option)
                    option.inPreferredConfig = Bitmap.Config.RGB_565
                    // A sample size of 2 halves each side, so a 2000x1500 image decodes to
                    // 1000x750 at the preferred 2 bytes per pixel.
                    option.inSampleSize = 2
                    option.inJustDecodeBounds = false
                    option.inTempStorage = ByteArray(5 * 1024 * 1024)

                    bais = ByteArrayInputStream(bytes)
                    // 再解码成Bitmap
                    val weak = SoftReference(BitmapFactory.decodeStream(bais, null, option))
                    bitmap = weak.get()
                    weak.clear()

                    // LruCache rejects null values, so a failed decode throws here; the catch logs
                    // it, and the method then returns null.
                    mMemoryCache?.put(base64Data, bitmap)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    bais?.close()
                    // Requests a garbage collection after every type-1 call, whether the cache hit
                    // or missed.
                    System.gc()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            // Returns null if decoding failed above.
            if (bitmap == null) {
                return null
            }
            val width = bitmap.width
            val height = bitmap.height
            // The width is always scaled to 700 px and the height by the same factor, keeping the
            // aspect ratio. Example: a 350x500 bitmap becomes 700x1000.
            val newWidth = 700
            // Integer division truncates: a 333x500 bitmap gives 500 * 700 / 333 = 1051.
            val newHeight = height * newWidth / width

            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            // The cache keeps the unscaled decode, so each call builds a new filtered, scaled
            // copy.
            val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)

            return resizedBitmap

        } else {
            val bitmapArray = Base64.decode(base64Data, Base64.DEFAULT)
            // Decodes at full size with the default config, unlike the cached path.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
            // decodeByteArray returns null on bad data, so invalid input returns null here.
            if (bitmap == null) {
                return null
            }
            return compressImage(bitmap)
        }
    }

    /**
     * 压缩图片大小
     */
    fun compressImage(image: Bitmap): Bitmap? {
        var image = image
        val baos = ByteArrayOutputStream()
        // Round-trips through a quality-70 JPEG; the returned bitmap keeps its dimensions, and the
        // input is left for the caller to manage.
        image.compress(Bitmap.CompressFormat.JPEG, 70, baos)// 质量压缩70，把压缩后的数据存放到baos中
        val isBm = ByteArrayInputStream(baos.toByteArray())// 把压缩后的数据baos存放到ByteArrayInputStream中
        image = BitmapFactory.decodeStream(isBm, null, null)

        return image
    }

    /**
     * 图片按比例大小压缩方法（根据Bitmap图片压缩）
     */
    fun compressScale(image: Bitmap): Bitmap? {
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
        if (baos!!.toByteArray().size / 1024 > 1024) {
            baos!!.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 60, baos)// 这里以质量60压缩，把压缩后的数据存放到baos中
        }
        val isBm = ByteArrayInputStream(baos!!.toByteArray())
        val newOpts = BitmapFactory.Options()
        newOpts.inJustDecodeBounds = true
        // A bounds-only decode returns null and only fills newOpts.outWidth and outHeight.
        var bitmap = BitmapFactory.decodeStream(isBm, null, newOpts)
        newOpts.inJustDecodeBounds = false
        val w = newOpts.outWidth
        val h = newOpts.outHeight

// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        val hh = 700f
        val ww = 1120f
        var be = 1
// 如果宽度大的话根据宽度固定大小缩放
        if (w > h && w > ww) {
            be = (newOpts.outWidth / ww).toInt()

        } else if (w < h && h > hh) {
// 如果高度高的话根据高度固定大小缩放
            be = (newOpts.outHeight / hh).toInt()
        }
        if (be <= 0)
            be = 1
        // BitmapFactory rounds sample sizes down to a power of two, so a be of 3 works as 2.
        newOpts.inSampleSize = be
// 设置采样率
        bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, newOpts)
        return bitmap
    }

    fun compressBitmap(bitmap: Bitmap?, maxSize: Double, needRecycle: Boolean): ByteArray? {
        var quality = 100
        var output: ByteArrayOutputStream? = null

        if (bitmap == null) {
            return null
        }

        val w = bitmap.width
        val h = bitmap.height

        // Scales the pixel count toward maxSize, so a bitmap with fewer pixels is enlarged; for
        // example, maxSize 32768 and a 400x300 bitmap give a scale of about 0.5226, which makes it
        // 209x156.
        val scale = Math.sqrt((maxSize / (w * h)))
        val out = Bitmap.createScaledBitmap(bitmap, Math.floor(w * scale).toInt(), Math.floor(h * scale).toInt(), true)
        output = ByteArrayOutputStream()
        out.compress(Bitmap.CompressFormat.JPEG, quality, output)
        val size = output!!.toByteArray().size

        if (size > maxSize) {
            // The first guess scales quality by the overshoot: maxSize 32768 and a 65536-byte
            // result give ceil(50.0) = 50, and the loop then lowers it by 2 per pass until the
            // bytes fit.
            quality = Math.ceil((maxSize / size * 100)).toInt()
            output!!.reset()
            out.compress(Bitmap.CompressFormat.JPEG, quality, output)
            while (output!!.toByteArray().size > maxSize) {
                output!!.reset()
                quality -= 2
                out.compress(Bitmap.CompressFormat.JPEG, quality, output)
            }
        }
        // Recycling happens whether or not the first encoding already fits; out is the source
        // itself when no scaling was needed, and then only needRecycle may recycle it.
        if (out !== bitmap) recycle(out)
        if (needRecycle) {
            recycle(bitmap)
        }

        val b = output!!.toByteArray()
        try {
            output!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return b
    }

    fun recycle(thumbBmp: Bitmap?) {
        // Skips null and already recycled bitmaps, so the same bitmap may be passed more than
        // once.
        if (thumbBmp != null && !thumbBmp.isRecycled) {
            thumbBmp.recycle()
        }
    }
}
