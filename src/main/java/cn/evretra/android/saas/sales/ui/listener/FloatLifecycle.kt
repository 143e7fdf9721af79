/*
 * Counts the app's started activities and toggles two floating views held by the Application. Each
 * start shows the views; only a stop that brings the count to zero hides them. The other lifecycle
 * callbacks do nothing.
 */
package cn.evretra.android.saas.sales.ui.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import cn.evretra.android.saas.sales.SaasSalesApp

/**
 * Shows the app's floating views (SaasSalesApp.content_view and del_view) while one of its
 * screens is started and hides them when the app goes to the background.
 */
class FloatLifecycle : Application.ActivityLifecycleCallbacks {
    /**
     * Going from screen A to B starts B before A stops, so the count goes 1, 2, 1 and the views
     * stay shown throughout.
     */
    private var startedCount = 0

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        setFloatVisibility(activity, View.VISIBLE)
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0) {
            setFloatVisibility(activity, View.GONE)
        }
    }

    private fun setFloatVisibility(activity: Activity, visibility: Int) {
        // Does nothing if the application is not a SaasSalesApp; a null view is skipped.
        val app = activity.application as? SaasSalesApp ?: return
        app.content_view?.visibility = visibility
        app.del_view?.visibility = visibility
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
