package cn.evretra.android.saas.sales

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowPausedLooper

/**
 * Before each test's application is set up: waits for the requests an earlier test left on their way, and drops what
 * their answers posted to the main looper after that test ended, so none runs against the next test's application.
 */
class LateAnswers : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (StartTestHelper.waitForCalls()) ShadowPausedLooper.resetLoopers()
    }
}
