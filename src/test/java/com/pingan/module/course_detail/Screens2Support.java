package com.pingan.module.course_detail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;

import org.robolectric.Robolectric;

/** Opens a page the way the app does: PushFragmentToDetails from a host, then the started DetailActivity. */
public final class Screens2Support {
    private Screens2Support() {
    }

    public static DetailActivity push(Fragment fragment) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.PushFragmentToDetails(fragment);
        return started(host);
    }

    /** The DetailActivity a page started, brought up. */
    public static DetailActivity started(BaseActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }
}
