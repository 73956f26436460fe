/*
 * Checks under Robolectric that UnionActivityUtils tracks the activity in front: the second
 * activity wins over a paused first one, the first one comes back once it resumes, and the result
 * is null once every activity is destroyed.
 */
package com.lannevel.union.sdk.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.lannevel.union.sdk.AdUnionTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnionActivityUtilsTest {

    @Test
    public void theCurrentActivityFollowsTheHostsActivities() {
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, so the pause leaves the first activity alive but
        // out of front when the second one resumes.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup().pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), UnionActivityUtils.getInstance().getCurrentActivity());

        second.pause().stop().destroy();
        first.resume();
        assertSame(first.get(), UnionActivityUtils.getInstance().getCurrentActivity());
        first.pause().stop().destroy();
        // With both activities destroyed, none is left to report.
        assertNull(UnionActivityUtils.getInstance().getCurrentActivity());
    }
}
