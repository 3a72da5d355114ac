/*
 * Tests the hooks a host app installs: an H5 proxy that answers auth-code and share requests from
 * a ZNH5WebView page, a report proxy that receives media progress, and the media log sink. The
 * first test follows a call from the JavaScript binder to a proxy method, then to the proxy's
 * response, then to the script the page last evaluated. Those results reach the page only after
 * the main looper idles. The log test changes static logging state and, in finally, resets it to
 * logging open with no impl.
 */
package com.pingan.zhiniao.media.znplayer.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.log.ParseIjkCode;
import com.pingan.zhiniao.media.znplayer.log.ZNLogImpl;
import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;
import com.pingan.zhiniao.media.znplayer.webview.ZNH5WebView;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.H5PluginJSBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostHooksTest {

    @Test
    public void p11_h5ProxyAnswersAuthAndShareAndReportProxyGetsProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiNiaoCourseManager manager = ZhiNiaoCourseManager.getInsatance();
        manager.init(activity, 1);
        final List<ISZShare> shares = new ArrayList<>();
        ZNH5Proxy proxy = new ZNH5Proxy() {
            @Override
            public void requestCode(String userId, String token) {
                // The proxy answers synchronously inside requestCode, yet the page still hears
                // onCode only after the looper idles.
                responseCode("code-" + userId + "-" + token);
            }

            @Override
            public void share(ISZShare iszShare) {
                shares.add(iszShare);
            }
        };
        manager.setH5Proxy(proxy);
        ZNH5WebView page = new ZNH5WebView(activity);
        activity.setContentView(page);
        H5PluginJSBinder binder = (H5PluginJSBinder) shadowOf(page).getJavascriptInterface("android");

        // userAuth passes the user and token to requestCode and keeps onCode as the callback for
        // the answer.
        binder.userAuth("u1", "t1", "onCode");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onCode('code-u1-t1')", shadowOf(page).getLastEvaluatedJavascript());

        // share turns the JSON into an ISZShare handed to the proxy, and the callback name it
        // carries is used later by onShareResult.
        binder.share("{\"title\":\"好课推荐\",\"url\":\"http://127.0.0.1:18765/h5/c1\",\"callback\":\"onShared\"}");
        assertEquals("好课推荐", shares.get(0).getTitle());
        // onShareResult(true) reaches the page as onShared('1').
        shares.get(0).onShareResult(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onShared('1')", shadowOf(page).getLastEvaluatedJavascript());

        binder.finish();
        assertTrue(activity.isFinishing());
        // After release, a late responseCode is dropped: the last script is still onShared('1').
        proxy.release();
        proxy.responseCode("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onShared('1')", shadowOf(page).getLastEvaluatedJavascript());

        final List<String> reports = new ArrayList<>();
        ZNReportProxy reportProxy = new ZNReportProxy() {
            @Override
            public void onMeidaReport(int type, ZNReport report) {
                reports.add(type + ":" + report.pageNo + ":" + report.progressTime);
            }
        };
        manager.setZNReport(reportProxy);
        // With no report course set, a report is dropped and the list stays empty.
        manager.setZNMediaReport(0, 100);
        assertTrue(reports.isEmpty());
        manager.setReportCourse(new ZNCourse());
        reportProxy.setPageNo(3);
        // Type, page number and progress join as 4:3:4200, so MEDIA_SEEK_END is 4 and the page
        // number comes from setPageNo on the proxy.
        manager.setZNMediaReport(ZNReportProxy.MEDIA_SEEK_END, 4200);
        assertEquals("4:3:4200", reports.get(0));
    }

    @Test
    public void mediaLogGoesToInstalledImplUnlessClosed() {
        final List<String> lines = new ArrayList<>();
        ZNMediaLog.setLogImpl(new ZNLogImpl() {
            public void e(String tag, String msg) { lines.add("e " + tag + " " + msg); }
            public void w(String tag, String msg) { lines.add("w " + msg); }
            public void d(String tag, String msg) { lines.add("d " + msg); }
            public void i(String tag, String msg) { lines.add("i " + msg); }
            public void v(String tag, String msg) { lines.add("v " + msg); }
            public void printStacktrace(String tag, Throwable t) { lines.add("t " + t.getMessage()); }
        });
        try {
            // While logging is open, e records one line tagged ZN_MEDIA_PALYER, and d(null) adds
            // nothing.
            ZNMediaLog.open(true);
            ZNMediaLog.e(ParseIjkCode.parse(-10000));
            ZNMediaLog.d(null);
            // With logging closed, w is dropped entirely, so only one line remains.
            ZNMediaLog.open(false);
            ZNMediaLog.w(ParseIjkCode.parse(-5));
            assertEquals(1, lines.size());
            assertEquals("e ZN_MEDIA_PALYER 资源连接中断，或者不支持该格式", lines.get(0));
            // -5 parses to a generic text built from the number, unlike -10000, which has a
            // message of its own.
            assertEquals("错误代码:-5", ParseIjkCode.parse(-5));
        } finally {
            ZNMediaLog.open(true);
            ZNMediaLog.setLogImpl(null);
        }
    }
}
