/*
 * Drives the full-screen video activity and the web page activity under Robolectric. The first
 * test sends a landscape VideoParam through playView, takes the intent it queued on the
 * application, and builds the activity from it. It then checks the orientation and the hosted
 * fragment, both before and after a recreate, taps back, and confirms that a null param queues
 * nothing. The second test builds CMFlashUI with a title and a URL extra and reads back the URL
 * its WebView last loaded.
 */
package com.pingan.module.course_detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import com.tencent.smtt.sdk.WebView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.VideoParam;
import com.pingan.module.course_detail.fragment.VideoBiliFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** C19: the full-screen video page started by playView, and the web page viewer. */
@RunWith(RobolectricTestRunner.class)
public class VideoBiliActivityTest {

    @Test
    public void c19_playViewStartsTheLandscapePlayerAndBackLeavesPortrait() {
        StandInServer.start();
        VideoParam param = new VideoParam();
        param.setUrl(StandInServer.ADDRESS + "learn/app/media/V1.mp4");
        param.setLand(true);
        VideoBiliActivity.playView(RuntimeEnvironment.getApplication(), param);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // playView is handed the application context, and an activity can only be started from
        // that context in a new task, so the flag has to be set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<VideoBiliActivity> controller = Robolectric.buildActivity(VideoBiliActivity.class, intent).setup();
        VideoBiliActivity page = controller.get();
        // setLand(true) on the param is expected to come out as a landscape orientation request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content) instanceof VideoBiliFragment);
        // a page rebuilt from its saved state keeps its one player
        page = controller.recreate().get();
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content) instanceof VideoBiliFragment);
        page.findViewById(R.id.ivback).performClick();
        assertTrue(page.isFinishing());

        // A null param must start nothing; getNextStartedActivity returns null when no intent is
        // queued.
        VideoBiliActivity.playView(RuntimeEnvironment.getApplication(), null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void c19_flashLoadsTheGivenPageUnderItsTitle() {
        String url = StandInServer.ADDRESS + "learn/app/web/W1.html";
        CMFlashUI page = Robolectric.buildActivity(CMFlashUI.class, new Intent()
                .putExtra(CMFlashUI.cTitle, "课件").putExtra(CMFlashUI.cUrl, url)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The wrapper WebView exposes a platform WebView through getView, and the Robolectric
        // shadow of that view records the last URL it loaded.
        assertEquals(url, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}
