/*
 * Checks that the app starts under Robolectric as it does on a device. It expects the Application
 * subclass with its static font and image manager, then the launcher activity with four action-bar
 * tabs, the ad view, and the first stored tab's fragment in the container.
 */
package com.ixvavia.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvavia.express.activity.FeedHolder;
import com.ixvavia.express.activity.NewsFeedActivity;
import com.ixvavia.express.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        AppHost.startRelay();
    }

    @Test
    public void applicationAndLauncherStartWithFourTabs() throws Exception {
        // Robolectric creates the application class named in the manifest, and the checks below
        // expect its start-up to have set the static font and image manager.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertNotNull(Application.font);
        assertNotNull(Application.getImageManager());

        final NewsFeedActivity activity = Robolectric.setupActivity(NewsFeedActivity.class);
        // Four tabs exist straight after setup, before any feed read has to finish.
        assertEquals(4, activity.getSupportActionBar().getTabCount());
        assertNotNull(activity.findViewById(R.id.adView));
        // The first stored tab's tag is its fragment object itself, and that fragment is the one
        // placed in tableContainer.
        assertEquals(FeedHolder.getInstance().getTabs().get(0).getTag(),
                activity.getSupportFragmentManager().findFragmentById(R.id.tableContainer));
    }
}
