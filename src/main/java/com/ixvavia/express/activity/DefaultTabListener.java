/*
 * Ties one action bar tab to one list fragment. The fragment is created on first selection, given
 * its feed tag and placed in the table container; after that it is detached and reattached as the
 * tab loses and regains focus. Leaving a tab for the first time schedules a one-time swipe hint,
 * and reselecting a tab scrolls its list back to the top. The fragment class must be a
 * BaseListFragment, because it is cast to one.
 */
package com.ixvavia.express.activity;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.util.CustomDialog;
import com.ixvavia.express.util.UserPreferences;

/**
 * A TabListener that uses a BaseListFragment to create its content.
 *
 */
public class DefaultTabListener<T extends Fragment> implements ActionBar.TabListener {


	private static final String TAG = DefaultTabListener.class.getName();
	private final Activity activity;
    private final String tag;
	private final Class<? extends Fragment> listFragmentClass;
	private Fragment listFragment;

	public DefaultTabListener(Activity activity, String tag, Class<? extends Fragment> listFragmentClass) {
		this.activity = activity;
        this.tag = tag;
		this.listFragmentClass = listFragmentClass;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (listFragment == null) {
			// The fragment is also stored as the tab's tag so that onTabUnselected can find it and
			// detach it.
			listFragment = Fragment.instantiate(activity, listFragmentClass.getName());
            tab.setTag(listFragment);
            ((BaseListFragment) listFragment).setTag(tag);
			// The feed tag also serves as the fragment tag. setTag is called before the
			// transaction runs, so the fragment's view reads the right feed.
			ft.replace(R.id.tableContainer, listFragment, tag);
		} else {
			ft.attach(listFragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tag is null before the tab has ever been selected, and then nothing is detached.
        if (tab.getTag() != null) {
            ft.detach((Fragment) tab.getTag());
        }

        // The swipe hint appears 500 ms after leaving a tab. The flag is written at once, so a
        // second switch within those 500 ms posts no second hint.
        if (!UserPreferences.isTabSwipeMessageShown(activity)) {
            UserPreferences.setTabSwipeMessageShown(activity);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CustomDialog(activity).showDialog(CustomDialog.DIALOG_TAB_SWIPE);
                }
            }, 500);
        }
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Any failure, such as a list view that has not been created yet, is ignored so that
        // reselecting a tab does not crash.
        try {
            if (listFragment != null) {
                BaseListFragment fragment = (BaseListFragment) listFragment;
                fragment.getListView().setSelectionAfterHeaderView();
            }
        } catch (Exception e) {
            // do nothing
        }
	}
}
