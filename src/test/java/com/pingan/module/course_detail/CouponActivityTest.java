/*
 * Drives the coupon picker end to end under Robolectric. setUp starts StandInServer, logs in, puts
 * a course priced 100 in PaCourseInfoFragment's static courseItem and shows a BuyCourseDlg over a
 * bare Activity. openPicker clicks the dialog's coupon row, replays the Intent it started into a
 * real CouponActivity and waits until the static BuyCourseDlg.buyDlg holds four coupons. Each test
 * taps rows through the ListView's adapter, then confirms or backs out and checks what the dialog
 * shows. The static courseItem outlives a test, so tearDown clears it.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.view.BuyCourseDlg;
import com.pingan.module.course_detail.view.CouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** C12: the coupon picker opened from the purchase dialog; the stand-in prices the picked coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    private Activity host;
    private BuyCourseDlg buyDlg;

    @Before
    public void setUp() {
        StandInServer.start();
        ScreensTestSupport.login();
        CourseItem course = new CourseItem();
        course.setPresentPrice(100);
        // The static field is filled before the dialog is built, and it is cleared in tearDown so
        // the next test does not start with this course.
        PaCourseInfoFragment.courseItem = course;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        buyDlg = new BuyCourseDlg(host, 100);
        buyDlg.show();
    }

    @After
    public void tearDown() {
        PaCourseInfoFragment.courseItem = null;
    }

    private ActivityController<CouponActivity> openPicker() throws Exception {
        buyDlg.findViewById(R.id.tv_buy_coupon).performClick();
        // Robolectric records the Intent instead of launching it, so the test checks its target
        // and then starts the picker itself with that same Intent, extras included.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class, intent).setup();
        // Taps made before this point could hit an empty adapter, so the test idles until all four
        // coupons are listed and the picker no longer reports isWaiting.
        ScreensTestSupport.idleUntil(() -> BuyCourseDlg.buyDlg.getCouponList().size() == 4 && !controller.get().isWaiting());
        return controller;
    }

    /** Taps the row of the coupon at index (the list's header comes first). */
    private static void tap(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        // Adding getHeaderViewsCount() turns a coupon index into an adapter position; for example,
        // index 1 with one header becomes position 2. The row is built fresh by getView and
        // clicked, so no layout pass is needed.
        adapter.getView(index + list.getHeaderViewsCount(), null, list).performClick();
    }

    @Test
    public void c12_pickedCouponsArePricedAndTheFinalPriceReachesTheDialog() throws Exception {
        ActivityController<CouponActivity> controller = openPicker();
        CouponActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lstcoupon);
        tap(list, 0);
        tap(list, 1);
        // title_right confirms the picks, and the picker finishes only afterwards, so the test
        // idles until isFinishing before it tears the controller down.
        activity.findViewById(R.id.title_right).performClick();
        ScreensTestSupport.idleUntil(activity::isFinishing);
        controller.pause().stop().destroy();
        // From a price of 100, the two coupons picked above leave a final price of 85, and the
        // coupon row reports 2 selected.
        assertEquals(host.getString(R.string.coupon_final_price, 85),
                ((TextView) buyDlg.findViewById(R.id.tv_buy_final_price)).getText().toString());
        assertEquals(host.getString(R.string.coupon_selected, 2),
                ((TextView) buyDlg.findViewById(R.id.tv_buy_coupon)).getText().toString());
    }

    @Test
    public void oneDiscountCouponAtMostAndLeavingWithoutConfirmDropsThePicks() throws Exception {
        ActivityController<CouponActivity> controller = openPicker();
        CouponActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lstcoupon);
        // Picking coupon 2 grays out coupon 3, and a tap on the grayed row then leaves its bsel
        // false.
        tap(list, 2);
        assertTrue(BuyCourseDlg.buyDlg.getCouponList().get(3).bGray);
        tap(list, 3);
        assertFalse(BuyCourseDlg.buyDlg.getCouponList().get(3).bsel);
        assertTrue(((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.cb_coupon_sel)).isChecked());
        ((RadioButton) activity.findViewById(R.id.rbunsel)).setChecked(true);
        assertFalse(BuyCourseDlg.buyDlg.getCouponList().get(2).bsel);
        tap(list, 0);
        assertFalse(((RadioButton) activity.findViewById(R.id.rbunsel)).isChecked());
        // title_left leaves without confirming, so the pick is dropped and the dialog's coupon row
        // falls back to the coupon_unsel text.
        activity.findViewById(R.id.title_left).performClick();
        controller.pause().stop().destroy();
        assertFalse(BuyCourseDlg.buyDlg.getCouponList().get(0).bsel);
        assertEquals(host.getString(R.string.coupon_unsel),
                ((TextView) buyDlg.findViewById(R.id.tv_buy_coupon)).getText().toString());
    }
}
