/*
 * Tests SupplierDetailActivity against a local backend started for each test. A new supplier is
 * saved with its name, bill cycle and shop-opening flag. An existing supplier's opening amounts,
 * set on SupplierInitActivity, are saved as initAmount. A blank or over-long name is refused with
 * a toast before any save is sent. setUp stores the backend's URL and sets BASE_URL to null, and
 * tearDown stops the backend after every test. Because saving and loading finish asynchronously,
 * the tests alternate idling the main looper with short sleeps until the screen finishes or the
 * data shows.
 */
package cn.evretra.android.saas.sales.ui.module.supplier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.util.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A supplier is added on SupplierDetailActivity and saved to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SaasSalesApp.class)
public class SupplierDetailActivityTest {

    /**
     * The requests this backend records are what the assertions read, and each test gets a fresh
     * one.
     */
    private BackendStandIn backend;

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

    private SupplierDetailActivity open() {
        // No id extra is put in, so the screen opens to add a new supplier; setup() takes it
        // through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplierDetailActivity.class);
        return Robolectric.buildActivity(SupplierDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aNewSupplierIsSavedWithItsNameAndShopOpeningMode() throws Exception {
        SupplierDetailActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_name)).setText("Acme Fruit");
        ((EditText) activity.findViewById(R.id.et_cycle)).setText("30");
        activity.findViewById(R.id.tv_save).performClick();
        // At most 500 rounds of 10 ms, about five seconds: idling runs posted main-thread work,
        // and the sleep gives the save answer time to arrive.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        BackendStandIn.Recorded request = backend.lastRequest("erp-admin/supplier/save");
        // SpaceInputFilter keeps spaces out of the name.
        assertEquals("AcmeFruit", request.param("name"));
        // The typed cycle is sent as billCycleVal, and a new supplier is sent with
        // isShopInitAmount "1" although nothing about shops was touched.
        assertEquals("30", request.param("billCycleVal"));
        assertEquals("1", request.param("isShopInitAmount"));
        // A successful save closes the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void shopOpeningAmountsAreSavedWithTheirTotal() throws Exception {
        // An existing supplier with shop-opening mode on and one shop at 0; opening it by id loads
        // these fields into the screen.
        backend.preload("{\"erp-admin/supplier\": [{\"supplierId\": \"6801\", \"name\": \"青山果园\", \"isShopInitAmount\": \"1\","
                + " \"initAmount\": \"0\", \"initData\": [{\"shopId\": \"1\", \"name\": \"总店\", \"initAmount\": 0}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplierDetailActivity.class).putExtra("id", "6801");
        SupplierDetailActivity activity = Robolectric.buildActivity(SupplierDetailActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        // Waits until the loaded name fills the field, so the clicks below act on the loaded
        // supplier.
        for (int i = 0; i < 500 && !"青山果园".equals(name.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        activity.findViewById(R.id.ll_init).performClick();
        // The opening-amount row starts SupplierInitActivity for a result, and the test builds
        // that activity from the started intent.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        SupplierInitActivity init = Robolectric.buildActivity(SupplierInitActivity.class, started).setup().get();
        RecyclerView shops = init.findViewById(R.id.rv_shop);
        // A RecyclerView creates no row views until it is measured and laid out, so without this
        // getChildAt(0) would be null.
        shops.measure(0, 0);
        shops.layout(0, 0, 1000, 20000);
        ((EditText) shops.getChildAt(0).findViewById(R.id.et_amount)).setText("10.5");
        init.findViewById(R.id.btn_save).performClick();
        // Hands the init screen's result back to the detail screen as an OK result, as returning
        // from it would.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(init).getResultIntent());
        activity.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // With one shop at 10.5, the total sent as initAmount is 10.5.
        assertEquals("10.5", backend.lastRequest("erp-admin/supplier/save").param("initAmount"));
    }

    @Test
    public void aBlankOrTooLongNameIsRefusedBeforeAnyRequest() {
        SupplierDetailActivity activity = open();
        activity.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty name is refused first.
        assertEquals("请输入供应商姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_name)).setText("abcdefghijklmnopqrstuvwxyz");
        // The 26-letter name is one over the 25-character limit named in the toast.
        activity.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("供应商名称不能超过25位", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the backend, since no save request was recorded.
        assertNull(backend.lastRequest("erp-admin/supplier/save"));
    }
}
