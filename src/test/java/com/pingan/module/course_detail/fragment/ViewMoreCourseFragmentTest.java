package com.pingan.module.course_detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.base.activity.DetailActivity;
import com.pingan.base.util.Global;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.Screens2Support;
import com.pingan.jar.utils.common.LoginBusiness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** C9: more courses by search, else the charts; a row opens the course. */
@RunWith(RobolectricTestRunner.class)
public class ViewMoreCourseFragmentTest {

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
    }

    private ListView open(String keyword) throws Exception {
        DetailActivity page = Screens2Support.push(ViewMoreCourseFragment.newInstance(keyword));
        final ListView list = (ListView) page.findViewById(R.id.lv_mylearnedcourse);
        Await.until(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    @Test
    public void c9_searchHitsElseChartsAndARowOpensTheCourse() throws Exception {
        ListView list = open("沟通");
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_course_name)).getText().toString().contains("沟通"));

        list.performItemClick(row, 1, 1);
        assertTrue(Global.getInstance().mDetailFragment instanceof PaCourseInfoFragment);

        ListView charts = open("无此关键字");
        assertTrue(charts.getAdapter().getCount() - charts.getHeaderViewsCount() - charts.getFooterViewsCount() >= 5);
    }
}
