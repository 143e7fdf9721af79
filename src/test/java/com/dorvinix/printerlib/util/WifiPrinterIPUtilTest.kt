package com.dorvinix.printerlib.util

import com.dorvinix.printerlib.DeviceInfo

import java.net.DatagramSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WifiPrinterIPUtilTest {

    private val util = WifiPrinterIPUtil.getInstance()

    private class Finish : WifiPrinterIPUtil.RefleshHandler {
        val done = CountDownLatch(1)
        override fun deviceFound(dev: DeviceInfo) {}
        override fun searchFinish() = done.countDown()
    }

    @After
    fun stopSearch() {
        util.stop()
        Thread.sleep(500) // a stopped receiver frees the port once it leaves its receive
    }

    /** A search that runs to its timeout tells its caller it has finished. */
    @Test
    fun theCallerLearnsWhenTheSearchTimesOut() {
        val finish = Finish()
        util.search(1, finish)
        assertTrue(finish.done.await(5, TimeUnit.SECONDS))
    }

    /** After stop, the earlier search's timeout no longer ends a new search before its own. */
    @Test
    fun aStoppedSearchsTimeoutLeavesTheNextSearchRunning() {
        util.search(1, Finish())
        util.stop()
        Thread.sleep(500) // as after each case: the port is free again
        util.search(5, Finish())
        Thread.sleep(1800)
        assertNotNull(util.socket)
    }

    /** When the local port is taken, the search ends at once instead of running without a socket. */
    @Test
    fun aBusyPortEndsTheSearchAtOnce() {
        DatagramSocket(5040).use {
            val finish = Finish()
            util.search(30, finish)
            assertTrue(finish.done.await(3, TimeUnit.SECONDS))
        }
    }
}
