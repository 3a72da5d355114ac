/*
 * Opens the score dialog for course C1001 and walks it from an empty rating to a submitted one.
 * With no stars, commit only raises a toast. Four stars change the prompt, and typing a tag
 * updates the counter. Committing then sends the rating, and the listener receives the reply
 * packet. The listener turns each result into a "rating/goldnum" string, or "error type", so one
 * assertion checks what came back.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.view.CourseScoreDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** C20: the older score dialog rates whole stars through courseRating.do. */
@RunWith(RobolectricTestRunner.class)
public class CourseScoreDialogTest {

    @Test
    public void c20_scoreDialogSendsWholeStarsAndHandsBackTheGold() throws Exception {
        StandInServer.start();
        ScreensTestSupport.login();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        CourseScoreDialog dialog = new CourseScoreDialog(activity, "C1001", true, 0, new BaseHttpController.HttpListener() {
            @Override
            public void onHttpFinish(BaseReceivePacket packet) {
                CourseScoreDialog.ScoreReceivePacket score = (CourseScoreDialog.ScoreReceivePacket) packet;
                results.add(score.getRating() + "/" + score.getGoldnum());
            }

            @Override
            public void onHttpError(int type, Response response) {
                results.add("error " + type);
            }
        });
        dialog.show();
        TextView prompt = (TextView) dialog.findViewById(R.id.textview_numstar);
        assertEquals(activity.getString(R.string.course_score_prompt_1), prompt.getText().toString());
        assertEquals(activity.getString(R.string.csd_commit_score), ((TextView) dialog.findViewById(R.id.textview_right)).getText().toString());

        // No star is set yet, so the toast appears and no request is made; results stays empty.
        dialog.findViewById(R.id.textview_right).performClick();
        assertEquals(activity.getString(R.string.csd_commit_with_star), ShadowToast.getTextOfLatestToast());

        ((RatingBar) dialog.findViewById(R.id.ratingBar_score)).setRating(4);
        assertEquals(activity.getString(R.string.course_score_prompt_5), prompt.getText().toString());
        ((TextView) dialog.findViewById(R.id.edttag)).setText("实用");
        // The counter shows the typed tag's length, two characters, against 60.
        assertEquals("2/60", ((TextView) dialog.findViewById(R.id.tvnums)).getText().toString());
        dialog.findViewById(R.id.textview_right).performClick();
        // The reply comes back through the main looper, so idleUntil keeps idling it while polling
        // for a result.
        ScreensTestSupport.idleUntil(() -> !results.isEmpty());
        // The rating sent is 4 whole stars, and the reply's gold amount is 10.
        assertEquals("[4/10]", results.toString());
    }
}
