/*
 * Records each tab's fragment class and arguments as tabs are added. On every tab change after
 * attachment, one transaction shows the selected tab's fragment, creating it on first use, and
 * hides every other tab fragment that exists. setup must be called first, because onTabChanged
 * uses the manager and container id saved there.
 */
package com.brarilio.loupanwang.app.customviews;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * FragmentTabHost that hides and shows the tab fragments instead of detaching them, so each keeps
 * its view (and gets onHiddenChanged). A fragment's tag is its tab's tag. The first tab is added
 * by FragmentTabHost itself when the host is attached to the window.
 */
public class MyFragmentTabHost extends FragmentTabHost {
    private FragmentManager mManager;
    private int mContainerId;
    /**
     * Both maps are keyed by tab tag, so adding a tab with a repeated tag replaces the earlier
     * class and arguments.
     */
    private HashMap<String, Class<?>> mClasses = new HashMap<String, Class<?>>();
    private HashMap<String, Bundle> mArgs = new HashMap<String, Bundle>();

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        // Saved for onTabChanged, which builds its own transactions on this manager.
        mManager = manager;
        mContainerId = containerId;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        mClasses.put(tabSpec.getTag(), clss);
        mArgs.put(tabSpec.getTag(), args);
        super.addTab(tabSpec, clss, args);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before attachment FragmentTabHost adds the current tab's fragment itself.
        if (getWindowToken() == null)
            return;
        FragmentTransaction ft = mManager.beginTransaction();
        // The order of the HashMap does not matter, because each tag gets its own operation in the
        // one transaction.
        for (String tag : mClasses.keySet()) {
            Fragment fragment = mManager.findFragmentByTag(tag);
            if (tag.equals(tabId)) {
                // On first use the fragment is created from the stored class and arguments and
                // tagged with the tab tag, so findFragmentByTag finds it later. Otherwise attach
                // brings back a detached fragment and show undoes an earlier hide.
                if (fragment == null)
                    ft.add(mContainerId, Fragment.instantiate(getContext(), mClasses.get(tag).getName(), mArgs.get(tag)), tag);
                else
                    ft.attach(fragment).show(fragment);
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // commit queues the transaction to run later on the main thread rather than at once.
        ft.commit();
    }
}
