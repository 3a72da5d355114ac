package com.pingan.module.course_detail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens a page the way the app does: PushFragmentToDetails from a host, then the started DetailActivity. */
public final class Screens2Support {
    private static final List<ActivityController<DetailActivity>> OPENED = new ArrayList<>();

    private Screens2Support() {
    }

    /** Closes the pages opened, as leaving them does: their supervision, events and players end. */
    public static void closeAll() {
        for (ActivityController<DetailActivity> page : OPENED) {
            page.pause().stop().destroy();
        }
        OPENED.clear();
    }

    public static DetailActivity push(Fragment fragment) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.PushFragmentToDetails(fragment);
        return started(host);
    }

    /** The DetailActivity a page started, brought up. */
    public static DetailActivity started(BaseActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        OPENED.add(page);
        return page.get();
    }
}
