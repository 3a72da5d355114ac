package com.pingan.module.course_detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.Screens2Support;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.CourseListReceivePacket;
import com.pingan.module.course_detail.listener.SupportList;
import com.pingan.module.course_detail.other.http.HttpModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** C10: the paged list template fed by a small subclass (its only kind of caller). */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    public static class Page extends CourseListReceivePacket implements SupportList<CourseItem> {
        @Override
        public List<CourseItem> getList() {
            return getCourseArr() == null ? new ArrayList<CourseItem>() : getCourseArr();
        }
    }

    public static class CourseListFragment extends BaseListFragment<CourseItem> {
        String path;
        final List<Integer> pages = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        ArrayAdapter<String> adapter;
        int answers;

        @Override
        public void onHttpFinish(com.pingan.common.core.bean.BaseReceivePacket p) {
            answers++;
            super.onHttpFinish(p);
        }

        @Override
        public BaseAdapter getAdapter() {
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
            return adapter;
        }

        @Override
        public void dataToAdapter(List<CourseItem> list) {
            names.clear();
            for (CourseItem c : list) names.add(c.getCourseName());
        }

        @Override
        public void onLoad(int page, boolean beloadmore) {
            pages.add(page);
            HttpRequestParam param = new HttpRequestParam();
            param.setUrl(HttpModel.getServerHost() + path);
            param.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
            param.addBodyParameter("curPage", String.valueOf(page));
            param.addBodyParameter("numPerPage", "15");
            param.setMethod(0);
            new HttpRequest(this, param, Page.class).run();
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
    }

    private CourseListFragment open(String path) {
        CourseListFragment f = new CourseListFragment();
        f.path = path;
        Screens2Support.push(f);
        return f;
    }

    @Test
    public void c10_firstPageThenLoadMoreEndsTheList() throws Exception {
        final CourseListFragment f = open("/learn/app/clientapi/course/courselist.do");
        Await.until(() -> !f.trainingCourses.isEmpty() && f.answers == f.pages.size());
        int first = f.trainingCourses.size();
        assertEquals(first, f.adapter.getCount());
        assertFalse("a short page means no more", f.hasMore());
        assertEquals(View.GONE, f.browser_nullp.getVisibility());

        final int asked = f.pages.size();
        f.onLoadMore();
        Await.until(() -> f.answers == asked + 1);
        assertEquals(Integer.valueOf(2), f.pages.get(asked));
        assertEquals(first, f.trainingCourses.size());
    }

    @Test
    public void emptyFirstPageShowsTheEmptyView() throws Exception {
        final CourseListFragment f = open("/learn/app/clientapi/course/favoritelist.do");
        Await.until(() -> f.browser_nullp.getVisibility() == View.VISIBLE);
        assertTrue(f.trainingCourses.isEmpty());
    }
}
