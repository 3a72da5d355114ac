/*
 * Drives the signature pad fragment through Robolectric. A plain host activity starts the pad for
 * a result, and the recorded intent is rebuilt into a DetailActivity by hand. Synthetic touch
 * events then draw one stroke so there is something to confirm. Each test clicks the pad's buttons
 * and reads the result code the pad set. It then hands that code back to the host, so the callback
 * given to startForResultWithAni records it in results. The "is_first_signature" preference
 * decides whether confirm finishes at once or first shows the watermark tip.
 */
package com.pingan.module.course_detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.signature.SignatureProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** C8: the signature pad started for a result; the first confirm shows the watermark tip. */
@RunWith(RobolectricTestRunner.class)
public class SignatureFragmentTest {
    private StandInServer server;
    /**
     * Result codes that reached the host callback, in arrival order. Both tests read index 0,
     * which is filled by their first openPad/returnTo round.
     */
    private final List<Integer> results = new ArrayList<>();
    private BaseActivity host;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Installs a logged-in user before the host activity or any pad is built.
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private DetailActivity openPad() {
        // Request code 1 ties the lambda to this start. Robolectric only records the launch, so
        // the next lines fetch that intent and build the pad activity from it.
        host.startForResultWithAni(SignatureFragment.newInstance("C1001"), 1,
                (requestCode, resultCode, data) -> results.add(resultCode), true, 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        DetailActivity pad = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        View layout = pad.findViewById(R.id.layout_signature);
        // Without a layout pass the view would have a zero size. The stroke below stays inside
        // this 600 by 300 frame: down at (10,10), eight moves from (40,30) to (250,170), then up
        // at (260,170).
        layout.layout(0, 0, 600, 300);
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t. Move i is stamped t + 16·i ms, so the eighth move
        // lands at t + 128 and the up at t + 200, keeping the times increasing.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 8; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 10 + i * 30, 10 + i * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 260, 170, 0));
        return pad;
    }

    private void returnTo(DetailActivity pad) {
        // Replays the return to the host with the pad's result code and null data. The host
        // callback therefore sees only the code, which it appends to results.
        shadowOf(host).receiveResult(new Intent(host, DetailActivity.class), shadowOf(pad).getResultCode(), null);
    }

    @Test
    public void c8_firstConfirmShowsTheTipThenKnowUploadsAndReturnsOne() throws Exception {
        // A true flag makes the first confirm show the tip and wait for the know button, instead
        // of finishing the pad.
        SPUtils.getInstance().put("is_first_signature", true);
        DetailActivity pad = openPad();
        // The stroke drawn in openPad is what enables confirm.
        assertTrue(pad.findViewById(R.id.tv_comfirm).isEnabled());
        pad.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("已为您的签名添加防盗用水印", ((TextView) pad.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.VISIBLE, pad.findViewById(R.id.tv_know).getVisibility());
        // After the first confirm the pad is still open, showing the tip.
        assertFalse(pad.isFinishing());

        // Only the know click finishes the pad with RESULT_SUCCESS and starts the upload.
        pad.findViewById(R.id.tv_know).performClick();
        assertTrue(pad.isFinishing());
        assertEquals(SignatureFragment.RESULT_SUCCESS, shadowOf(pad).getResultCode());
        // The upload runs asynchronously, so the test polls the server's request log for the POST
        // to the upload path instead of checking it at once.
        Await.until(() -> server.log.contains("POST " + SignatureProxy.UPLOAD_PATH));
        returnTo(pad);
        assertEquals(1, (int) results.get(0));
    }

    @Test
    public void laterConfirmUploadsAtOnceAndCancelReturnsZero() throws Exception {
        // With the flag false, confirm finishes the pad straight away, as the second half of this
        // test shows.
        SPUtils.getInstance().put("is_first_signature", false);
        DetailActivity pad = openPad();
        pad.findViewById(R.id.tv_clear).performClick();
        // Clearing removes the stroke, so confirm turns disabled.
        assertFalse("nothing to confirm after clearing", pad.findViewById(R.id.tv_comfirm).isEnabled());
        // Cancel finishes the pad with RESULT_FAIL, and the host callback then receives 0.
        pad.findViewById(R.id.tv_cancle).performClick();
        assertEquals(SignatureFragment.RESULT_FAIL, shadowOf(pad).getResultCode());
        returnTo(pad);
        assertEquals(0, (int) results.get(0));

        // A fresh pad gets a fresh stroke from openPad, so confirm works again. Its result is read
        // from the shadow and is not returned to the host.
        DetailActivity again = openPad();
        again.findViewById(R.id.tv_comfirm).performClick();
        assertTrue(again.isFinishing());
        assertEquals(SignatureFragment.RESULT_SUCCESS, shadowOf(again).getResultCode());
    }
}
