/*
 * On every tab switch, invalidates the activity's options menu so it is prepared again for the
 * newly selected tab.
 */
package com.jallelin.base;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final MainTabActivity activity;

    TabChangeListener(MainTabActivity mainTabActivity) {
        activity = mainTabActivity;
    }

    public void onTabChanged(String tabId) {
        activity.invalidateOptionsMenu();
    }
}
