/*
 * Starts the talent list activity with its page URL in the WAP extra, then checks that the browser
 * core loaded exactly that URL and that the activity's top view is GONE.
 */
package com.seldalor.home;

import android.content.Intent;
import android.view.View;

import com.seldalor.activity.ApiEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The talent list page that the community tab's top bar opens. */
@RunWith(RobolectricTestRunner.class)
public class DarenListActivityTest {

    @Test
    public void talentListLoadsItsPageWithoutTheTitleBar() {
        // The URL comes from ApiEndpoints on both sides, so the assertion compares against the
        // very string the activity was given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DarenListActivity.class)
                .putExtra("WAP", ApiEndpoints.getDarenUrl());
        DarenListActivity activity = Robolectric.buildActivity(DarenListActivity.class, intent).setup().get();

        assertEquals(ApiEndpoints.getDarenUrl(), shadowOf(activity.browserContainer.getBrowserCore()).getLastLoadedUrl());
        assertEquals(View.GONE, activity.topView.getVisibility());
    }
}
