package cn.evretra.android.saas.sales.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.view.InflateException

import cn.evretra.android.saas.sales.StartTestHelper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Opens every activity the manifest declares, signed in and with no extras, and fails on what the
 * resources owe it: a missing resource, a layout that does not inflate, or a view of another type
 * than the code casts it to, or missing. Other failures (a screen that needs its extras) are not counted.
 */
@RunWith(RobolectricTestRunner::class)
class EveryScreenOpensTest {

    @Test
    fun everyDeclaredScreenInflatesItsResources() {
        StartTestHelper.signedIn("sp_tdate" to "2026-01-01", "sp_open_id" to "1")
        val context = StartTestHelper.context()
        val activities = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities
        val faults = activities.mapNotNull { info ->
            try {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(info.name) as Class<Activity>
                Robolectric.buildActivity(type, Intent(context, type)).setup()
                null
            } catch (t: Throwable) {
                resourceFault(t)?.let { "${info.name}: $it" }
            }
        }
        assertEquals(faults.joinToString("\n"), 0, faults.size)
    }

    private fun resourceFault(thrown: Throwable): String? {
        var t: Throwable? = thrown
        while (t != null) {
            if (t is Resources.NotFoundException || t is InflateException
                    || (t is ClassCastException && t.message.orEmpty().contains("android."))
                    || t.message.orEmpty().startsWith("null cannot be cast to non-null type android.")
                    || (t is NullPointerException && t.message.orEmpty().contains("findCachedViewById(int)\" is null"))) {
                return t.toString()
            }
            t = t.cause
        }
        return null
    }
}
