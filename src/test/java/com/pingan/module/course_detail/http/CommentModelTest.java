package com.pingan.module.course_detail.http;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.entity.CommentItem;
import com.pingan.module.course_detail.entity.CommentListReceivePacket;
import com.pingan.module.course_detail.entity.MoreSubReceivePacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentModelTest {

    /** Collects what one request answers. */
    static class Result implements BaseHttpController.HttpListener {
        BaseReceivePacket packet;
        Integer error;

        @Override
        public void onHttpFinish(BaseReceivePacket packet) {
            this.packet = packet;
        }

        @Override
        public void onHttpError(int type, Response response) {
            error = type;
        }

        Result await() throws Exception {
            Await.until(() -> packet != null || error != null);
            return this;
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID", "U1001", "张三", "E1", "", false));
    }

    private static CommentListReceivePacket list(String courseId) throws Exception {
        Result r = new Result();
        CommentModel.sendCommentListRequest(r, courseId, 1);
        return (CommentListReceivePacket) r.await().packet;
    }

    private static CommentItem find(CommentListReceivePacket list, String content) {
        for (CommentItem item : list.getCommentArr()) {
            if (content.equals(item.getCommentContent())) return item;
        }
        return null;
    }

    @Test
    public void aPublishedCommentIsListedFirstAndADuplicateIsRefused() throws Exception {
        String text = "倾听这一讲对我帮助很大 " + System.nanoTime();
        Result published = new Result();
        CommentModel.sendPublishRequest("C1001", text, published);
        assertNotNull(published.await().packet);

        CommentListReceivePacket list = list("C1001");
        assertEquals(text, list.getCommentArr().get(0).getCommentContent());
        assertEquals("U1001", list.getCommentArr().get(0).getCommentBy());

        Result again = new Result();
        CommentModel.sendPublishRequest("C1001", text, again);
        assertEquals(Integer.valueOf(-21), again.await().error);
        assertEquals(list.getTotalCount(), list("C1001").getTotalCount());
    }

    @Test
    public void aReplyIsListedUnderItsCommentAndMoreRepliesComeInPages() throws Exception {
        CommentItem head = find(list("C1001"), "讲得很实用，倾听那一讲印象最深。");
        int before = Integer.parseInt(head.getSubCommentCount());
        assertTrue(head.isHasMore());

        String text = "我也这么觉得 " + System.nanoTime();
        Result replied = new Result();
        CommentModel.sendPublishRequest("C1001", head.getCommentId(), head.getCommentBy(), head.getCommentByName(), text, replied);
        assertNotNull(replied.await().packet);

        head = find(list("C1001"), "讲得很实用，倾听那一讲印象最深。");
        assertEquals(before + 1, Integer.parseInt(head.getSubCommentCount()));
        assertEquals(text, head.getSubCommArr().get(0).getSubcommentContent());

        Result more = new Result();
        CommentModel.sendMoreComment(more, String.valueOf(head.getCurPage()), head.getCommentId());
        MoreSubReceivePacket page = (MoreSubReceivePacket) more.await().packet;
        assertEquals(before + 1 - head.getSubCommArr().size(), page.getSubCommArr().size());
        assertEquals(0, page.getHasMore());
    }

    @Test
    public void aCommentIsLikedOncePerUser() throws Exception {
        CommentItem item = find(list("C1002"), "通勤路上听正合适。");
        int votes = Integer.parseInt(item.getCommentVoteNumber());

        Result like = new Result();
        CommentModel.sendCommentLikeRequest(item.getCommentId(), like);
        assertNotNull(like.await().packet);
        Result twice = new Result();
        CommentModel.sendCommentLikeRequest(item.getCommentId(), twice);
        twice.await();

        item = find(list("C1002"), "通勤路上听正合适。");
        assertEquals(votes + 1, Integer.parseInt(item.getCommentVoteNumber()));
        assertTrue(item.isMyLike());
    }
}
