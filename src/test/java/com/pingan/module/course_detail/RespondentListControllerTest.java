/*
 * Fetches page 1 of comments for C1001 and picks the one with a known text whose replies have
 * further pages. It hands that comment to RespondentListController together with a stub outer
 * adapter. The stub counts notifyDataSetChanged calls in notified, which is how the test knows the
 * next page of replies has arrived. Tapping the more row loads page 2 into the comment item, and
 * the controller is then refilled from that same item. Each reply row is a text view under the
 * stub container, showing the replier's name, a full-width colon and the reply.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.controller.RespondentListController;
import com.pingan.module.course_detail.entity.CommentItem;
import com.pingan.module.course_detail.entity.CommentListReceivePacket;
import com.pingan.module.course_detail.http.CommentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** C5 replies under a comment: the "more" row pages through the stand-in's replies. */
@RunWith(RobolectricTestRunner.class)
public class RespondentListControllerTest {
    /**
     * Counts the outer adapter's refreshes. It rises once when the more row's request completes.
     */
    private int notified;

    @Test
    public void moreRepliesRowLoadsTheNextPageAndHidesWhenAllAreIn() throws Exception {
        StandInServer.start();
        ScreensTestSupport.login();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<CommentItem> comments = new ArrayList<>();
        // The error callback is empty, so a failed request shows up only as the idleUntil timeout.
        CommentModel.sendCommentListRequest(new BaseHttpController.HttpListener() {
            @Override
            public void onHttpFinish(BaseReceivePacket packet) {
                comments.addAll(((CommentListReceivePacket) packet).getCommentArr());
            }

            @Override
            public void onHttpError(int type, Response response) {
            }
        }, "C1001", 1);
        ScreensTestSupport.idleUntil(() -> !comments.isEmpty());
        CommentItem found = null;
        for (CommentItem c : comments) {
            if ("讲得很实用，倾听那一讲印象最深。".equals(c.getCommentContent())) found = c;
        }
        // A final copy lets the anonymous adapter below read it. If no comment matched, item is
        // null and the next line throws.
        final CommentItem item = found;
        assertTrue(item.isHasMore());
        // Only notifyDataSetChanged is used; the other methods return empty values because nothing
        // draws this adapter.
        BaseAdapter outer = new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public void notifyDataSetChanged() {
                notified++;
            }
        };
        RespondentListController controller = new RespondentListController(activity, item, outer);
        // The first fill shows three replies, with the more row visible while isHasMore holds.
        controller.setDataAndNotifyDataChange(item.getSubCommArr());
        ViewGroup rows = (ViewGroup) controller.getView().findViewById(R.id.stub);
        assertEquals(3, rows.getChildCount());
        assertEquals(item.getSubCommArr().get(0).getSubcommentByName() + "：" + item.getSubCommArr().get(0).getSubcommentContent(),
                ((TextView) rows.getChildAt(0)).getText().toString());
        View more = controller.getView().findViewById(R.id.linearLayout_more);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // The reply request grows the item's reply list and page number, then notifies the outer
        // adapter once.
        ScreensTestSupport.idleUntil(() -> notified == 1);
        assertEquals(2, item.getCurPage());
        // The controller is refilled from the item's longer reply list, as an outer adapter's
        // redraw would do.
        controller.setDataAndNotifyDataChange(item.getSubCommArr());
        // every reply is in (the seed's five and any other test added), so the row goes
        assertEquals(Integer.parseInt(item.getSubCommentCount()), rows.getChildCount());
        assertEquals(View.GONE, more.getVisibility());
    }
}
