/*
 * Walks the CMGlobal singleton through its alert and wait dialogs, its network classification, its
 * temp directory, and pushing a fragment into DetailActivity, all on a Robolectric application.
 * Dialogs are fetched with ShadowDialog.getLatestDialog and clicked by view id. Listener calls are
 * appended to events so their order can be checked. network replaces the ConnectivityManager's
 * active NetworkInfo, so each CurrentType call sees a chosen transport, subtype and APN.
 */
package com.pingan.course.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.pingan.base.activity.BaseFragment;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.util.Global;
import com.pingan.course.common.wunding.CMGlobal;
import com.pingan.xueyuan.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMGlobalTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Makes a connected NetworkInfo of the given type and subtype, sets apn as its extra info, and
     * installs it as the active network.
     */
    private void network(int type, int subtype, String apn) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void b14_alertsWaitsNetworkTypeAndDetailPush() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CMGlobal global = CMGlobal.getInstance();

        // the application context stands for the top page
        global.AlertShow(RuntimeEnvironment.getApplication(), "课程已下架", new CMGlobal.AlertClickListener() {
            @Override
            public void click() {
                events.add("ok");
            }
        }, "确定", null, null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("课程已下架", ((TextView) alert.findViewById(R.id.textMsg)).getText().toString());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.oneLayout).getVisibility());
        // botButton is the button of the one-button layout; clicking it must run click() and close
        // the alert.
        alert.findViewById(R.id.botButton).performClick();
        assertEquals("[ok]", events.toString());
        assertFalse(alert.isShowing());

        // Wait is given a string resource id here and a plain string in the second test.
        global.Wait(activity, R.string.OK, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                events.add("cancel");
            }
        });
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        global.setText("加载中");
        assertEquals("加载中", ((TextView) wait.findViewById(R.id.textMsg)).getText().toString());
        // CancelWait is expected to trigger the OnCancelListener; idling the main looper lets the
        // dismissal and callback run before the checks.
        global.CancelWait();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        assertEquals("[ok, cancel]", events.toString());

        // Expected codes: Wi-Fi gives 3, mobile with the cmwap APN gives 1 even on LTE, cmnet on
        // EDGE gives 2, and cmnet on LTE gives 4.
        network(ConnectivityManager.TYPE_WIFI, 0, null);
        assertEquals(3, global.CurrentType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "cmwap");
        assertEquals(1, global.CurrentType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "cmnet");
        assertEquals(2, global.CurrentType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "cmnet");
        assertEquals(4, global.CurrentType());

        assertTrue(new File(global.GetTempDir()).isDirectory());

        // The fragment itself is expected in Global.mDetailFragment, while the intent carries only
        // its hashCode under "hash"; NEW_TASK is required because the start comes from the
        // application context.
        BaseFragment page = new BaseFragment();
        global.PushFragmentToDetails(page, RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page.hashCode(), started.getIntExtra("hash", 0));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertSame(page, Global.getInstance().mDetailFragment);
    }

    @Test
    public void waitWithoutAnyActivityShowsNothing() {
        // Clearing the stored activity leaves Wait with only the application context, and the test
        // expects no dialog at all.
        CMGlobal.getInstance().setActivity(null);
        CMGlobal.getInstance().Wait(RuntimeEnvironment.getApplication(), "请稍候", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
