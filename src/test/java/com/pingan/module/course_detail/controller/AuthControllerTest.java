/*
 * Checks AuthController, the singleton that holds the signed-in user's feature switches, against
 * StandInServer. setUp signs in a user and clears both the in-memory switches and the saved copy,
 * so each test starts with none. The tests cover three cases: a full request that fills and
 * persists the switches, a request sent with an empty session field that must leave them off, and
 * the payment switch, which depends on the signed-in user as well as on the bean.
 */
package com.pingan.module.course_detail.controller;

import android.content.SharedPreferences;

import com.pingan.jar.utils.PreferenceUtils;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.entity.AuthBean;
import com.pingan.module.course_detail.entity.AuthCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthControllerTest {

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID1", "U1001", "张三", "E1001", "", false));
        AuthController.getInstance().setData(null, false);
        AuthController.getInstance().saveAuthBean(null);
    }

    @Test
    public void c11_requestAuthTakesTheSwitchesFromTheStandInAndSavesThem() throws Exception {
        final AuthController auth = AuthController.getInstance();
        auth.requestAuth();
        // isStdMapEnable turning on is the sign that the answer has been applied, so the other
        // switches are read only after it.
        Await.until(() -> auth.isStdMapEnable());

        assertTrue(auth.isCourseSuperviseEnable());
        assertTrue(auth.istudySignEnable());
        assertFalse(auth.isRealNameVerifyEnable());
        assertFalse(auth.isPaymentEnable());
        assertTrue(AuthController.isAuthOpen(AuthCode.OP_UPLOAD_SUPERVISE_IMG));
        assertFalse(AuthController.isAuthOpen(AuthCode.OP_SUPERVISION_AI_PLAYBACK_APP));

        SharedPreferences sp = PreferenceUtils.getSharedPreferences(AuthController.SP_FILE_NAME);
        // The saved record holds the answer's fields, so a switch shows up as its field name
        // followed by its value.
        assertTrue(sp.getString(AuthController.SP_KEY_AUTH, "").contains("\"courseSuperviseFunction\":1"));

        // a fresh start: nothing in memory, the saved switches are read back
        auth.setData(null, false);
        // The test expects the first query after the reset to see nothing, and isImEnable to read
        // the saved record back, so the queries after it see its switches.
        assertFalse(auth.isCourseSuperviseEnable());
        assertTrue(auth.isImEnable());
        assertTrue(auth.isCourseSuperviseEnable());
        assertTrue(AuthController.isAuthOpen(AuthCode.OP_COURSE_CONSTRAINT_GRADE_APP));
    }

    @Test
    public void c11_switchesAskedWithoutASessionAreRefused() throws Exception {
        StandInServer server = StandInServer.start();
        // Same user, but with an empty first login field, which this test treats as having no
        // session.
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("", "U1001", "张三", "E1001", "", false));
        int requests = server.log.size();
        AuthController.getInstance().requestAuth();
        // The growing log proves the request reached the server; the extra 500 ms gives a late
        // answer time to arrive before the switch is checked.
        Await.until(() -> server.log.size() > requests);
        long end = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > end);
        assertFalse(AuthController.getInstance().isStdMapEnable());
    }

    @Test
    public void aNaturalPersonAlwaysHasPayment() {
        AuthBean bean = new com.google.gson.Gson().fromJson("{\"tob_payment_function\":0}", AuthBean.class);
        AuthController.getInstance().setData(bean, false);
        assertFalse(AuthController.getInstance().isPaymentEnable());

        // A login with an empty fourth field makes payment read as on, whatever the bean says, and
        // also when no bean is set at all.
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID2", "U3001", "路人", "", "", false));
        AuthController.getInstance().setData(bean, false);
        assertTrue(AuthController.getInstance().isPaymentEnable());
        AuthController.getInstance().setData(null, false);
        assertTrue(AuthController.getInstance().isPaymentEnable());
        assertEquals(false, AuthController.getInstance().isStdMapEnable());
    }
}
