package com.ixvavia.express.activity;

import static com.ixvavia.express.AppHost.clickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixvavia.express.AppHost;
import com.ixvavia.express.AppTestRunner;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.util.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MenuTest {

    private NewsFeedActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        AppHost.startRelay();
        main = AppHost.launch();
    }

    @Test
    public void rateUsOpensTheStorePage() {
        clickMenu(main, NewsFeedActivity.RATE_US_MENU_ITEM);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.ixvavia.express.lite", intent.getDataString());
    }

    @Test
    public void helpShowsTheShortcutsInTheHintsWords() {
        clickMenu(main, NewsFeedActivity.HELP_MENU_ITEM);
        Intent intent = shadowOf(main).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        String text = ((TextView) help.findViewById(R.id.helpText)).getText().toString();
        assertTrue(text.contains(CustomDialog.SWIPE_MESSAGE));
        assertTrue(text.contains(CustomDialog.TAB_SWIPE_MESSAGE.substring(10)));
        assertTrue(text.contains(CustomDialog.TAB_RESELECTION_MESSAGE.substring(10)));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void settingsChangesReachTheRows() throws Exception {
        clickMenu(main, NewsFeedActivity.SETTINGS_MENU_ITEM);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListPreference fontSize = (ListPreference) settings.findPreference("prefFontSize");
        CheckBoxPreference images = (CheckBoxPreference) settings.findPreference("prefDownloadImages");
        assertEquals("19", fontSize.getValue());
        assertTrue(images.isChecked());

        fontSize.setValue("23");
        images.setChecked(false);
        View row = AppHost.shownTab(main).getListAdapter().getView(0, null, null);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23, main.getResources().getDisplayMetrics());
        assertEquals(size, ((TextView) row.findViewById(R.id.feedItemTextView)).getTextSize(), 0.01);
        assertEquals(View.GONE, row.findViewById(R.id.feedItemThumbnail).getVisibility());
    }
}
