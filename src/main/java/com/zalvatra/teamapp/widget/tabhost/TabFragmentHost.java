/*
 * Hosts one Fragment per tab in a single container, giving the tabs empty content views. On each
 * tab change, one transaction hides the other tabs' fragments and shows the selected one, creating
 * it the first time, so switching keeps fragment state. setup must run before addTab, since addTab
 * needs the fragment manager and context that setup stores. The caller's tab listener is kept
 * aside and called after the switch.
 */
package com.zalvatra.teamapp.widget.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are support Fragments in one container. A tab's fragment is created the
 * first time it is shown and afterwards only hidden and shown, so its view and data stay.
 */
public class TabFragmentHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;

    private static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds the tab widget and content of this host; listener may be null. */
    public void setup(Context context, FragmentManager manager, int containerId, OnTabChangeListener listener) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        mOnTabChangeListener = listener;
        // The host itself stays TabHost's listener; the overridden setter below only swaps the
        // caller's listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // Picks up a fragment the manager already holds under this tag, e.g. one restored after
        // recreation, so it is shown rather than added twice.
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        // Listed before TabHost.addTab, which makes the first tab current and so calls
        // onTabChanged for it.
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        showTab(tabId);
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private void showTab(String tabId) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Every tab is visited, so a tag that matches no tab hides them all.
        for (TabInfo tab : mTabs) {
            if (!tab.tag.equals(tabId)) {
                if (tab.fragment != null) {
                    ft.hide(tab.fragment);
                }
            } else if (tab.fragment == null) {
                tab.fragment = Fragment.instantiate(mContext, tab.clss.getName(), tab.args);
                ft.add(mContainerId, tab.fragment, tab.tag);
            } else {
                ft.show(tab.fragment);
            }
        }
        ft.commit();
    }
}
