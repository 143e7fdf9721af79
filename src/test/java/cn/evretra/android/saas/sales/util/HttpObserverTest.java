/*
 * Drives the login call through the app's HTTP stack against a locally started backend and checks
 * what HttpObserver hands to its hooks. setUp stores the backend's base URL, sets the app's
 * BASE_URL to null and stores an auth token that requests must carry. Each test subscribes a Probe
 * to the transformed call and waits for its onFinish before asserting. A Probe records each hook's
 * argument and can switch off the toast.
 */
package cn.evretra.android.saas.sales.util;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendStandIn;
import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.entity.UserInfo;
import cn.evretra.android.saas.sales.service.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service call as the screens make it: HttpUtils' Retrofit against the backend stand-in, the
 * envelope unwrapped by ResponseTransformer, the result or the server's error in HttpObserver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SaasSalesApp.class)
public class HttpObserverTest {

    /**
     * Started afresh for each test in setUp and stopped in tearDown, so requests recorded in one
     * test do not carry into the next.
     */
    private BackendStandIn backend;

    /** Records what the observer was handed. */
    private static class Probe extends HttpObserver<UserInfo> {
        UserInfo user;
        Integer apiCode;
        String apiMsg;
        String failedMsg;
        boolean finished;
        /**
         * True by default, so a server error is toasted unless a test turns this off.
         */
        boolean toast = true;

        @Override
        protected void onSucceed(UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        protected void onApiException(android.content.Context context, Integer code, String errMsg, UserInfo t) {
            // Calling super keeps the observer's own handling, which the second test shows
            // includes the toast governed by showToast, before the code and message are kept.
            super.onApiException(context, code, errMsg, t);
            apiCode = code;
            apiMsg = errMsg;
        }

        @Override
        protected void onFailed(Throwable e, String errMsg) {
            failedMsg = errMsg;
        }

        @Override
        protected void onFinish() {
            finished = true;
        }

        @Override
        protected boolean showToast() {
            return toast;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start();
        SpUtils.put("sp_base_url", backend.baseUrl());
        SaasSalesApp.setBASE_URL(null);
        SpUtils.put(Constant.SP_AUTH, "token-7");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Alternates draining the main looper with 10 ms sleeps for up to 500 rounds, so work the call
     * posts to the main thread can run; it fails if onFinish has still not run by then.
     */
    private void await(Probe probe) throws InterruptedException {
        for (int i = 0; i < 500 && !probe.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("request did not finish", probe.finished);
    }

    @Test
    public void signInReachesTheServerWithTheTokenAndHandsOnTheUser() throws Exception {
        Probe probe = new Probe();
        UserService.INSTANCE.login("13800000001", "secret", "0", null)
                .compose(ResponseTransformer.<UserInfo>transform())
                .subscribe(probe);
        await(probe);

        assertNotNull(probe.user);
        assertNull(probe.failedMsg);
        BackendStandIn.Recorded request = backend.lastRequest("erp-admin/counterAuth/login");
        assertEquals("13800000001", request.param("account"));
        // The header set in setUp must reach the server on the login request; Client-Version only
        // has to be present.
        assertEquals("token-7", header(request.headers, "Auth"));
        assertNotNull(header(request.headers, "Client-Version"));
    }

    @Test
    public void aServerErrorReachesOnApiExceptionAndIsToastedUnlessTurnedOff() throws Exception {
        Probe probe = new Probe();
        // An empty password makes the backend answer code 1 with a message; the same message
        // reaches onApiException, onFailed and, with the toast on, the latest toast.
        UserService.INSTANCE.login("13800000001", "", "0", null)
                .compose(ResponseTransformer.<UserInfo>transform())
                .subscribe(probe);
        await(probe);

        assertEquals(Integer.valueOf(1), probe.apiCode);
        assertEquals("请输入手机号和密码", probe.apiMsg);
        assertEquals("请输入手机号和密码", probe.failedMsg);
        assertNull(probe.user);
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

        // Resetting first means a null latest toast afterwards proves the quiet probe showed
        // nothing.
        ShadowToast.reset();
        Probe quiet = new Probe();
        quiet.toast = false;
        UserService.INSTANCE.login("", "x", "0", null)
                .compose(ResponseTransformer.<UserInfo>transform())
                .subscribe(quiet);
        await(quiet);
        assertEquals(Integer.valueOf(1), quiet.apiCode);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * HTTP header names are case-insensitive, so the lookup ignores case; it returns null when no
     * header matches.
     */
    private static String header(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }
}
