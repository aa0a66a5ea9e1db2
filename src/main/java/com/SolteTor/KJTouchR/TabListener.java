/*
 * Ties one action bar tab to one fragment of class T under a fixed tag. The constructor picks up a
 * fragment the system restored. Selecting and unselecting the tab then add, attach or detach that
 * one instance in the transaction the action bar passes in, so the fragment keeps its state
 * between visits.
 */
package com.SolteTor.KJTouchR;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows one tab's fragment: created and added under its tag on the first select, unless the system
 * restored it, attached again on later selects, detached when another tab is selected.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {
	private Fragment mFragment;
	private final Activity mActivity;
	private final String mTag;
	private final Class<T> mClass;

	public TabListener(Activity activity, String tag, Class<T> clz) {
		mActivity = activity;
		mTag = tag;
		mClass = clz;
		// After the system recreates the activity, its fragment is already back under the tag.
		mFragment = activity.getFragmentManager().findFragmentByTag(tag);
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mFragment == null) {
			// Fragment.instantiate builds T through its public no-argument constructor, so T must
			// have one.
			mFragment = Fragment.instantiate(mActivity, mClass.getName());
			ft.add(android.R.id.content, mFragment, mTag);
		} else {
			// The detached fragment is still held by the fragment manager, so it is attached again
			// rather than added a second time.
			ft.attach(mFragment);
		}
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mFragment != null)
			ft.detach(mFragment);
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
