package com.pingan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pingan.base.ZNApplication;
import com.pingan.base.util.ContextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContextManagerTest {

    @Test
    public void trackedActivitiesGiveTheTopLivePage() {
        assertNull(ContextManager.getActivityContext(ZNApplication.getZNContext()));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ContextManager.isTopActivity(second.get()));
        assertFalse(ContextManager.isTopActivity(first.get()));
        // the application context stands for the top page
        assertSame(second.get(), ContextManager.getActivityContext(ZNApplication.getAppInstance()));

        second.pause();
        first.resume();
        assertTrue(ContextManager.isTopActivity(first.get()));

        first.get().finish();
        assertFalse(ContextManager.isValidActivity(first.get()));
        assertSame(second.get(), ContextManager.getActivityContext(null));

        first.pause().stop().destroy();
        assertEquals(1, ZNApplication.activities.size());
    }
}
