/*
 * Handles a click on one SlidingTabLayout tab: it selects the tab through setCurrentTab and then
 * reports its index to the layout's TabClickListener. Because selection comes first, the listener
 * runs after the tab state and scroll are updated.
 */
package com.melverix.wifimouse.HD.widget;

import android.view.View;

class TabClickHandler implements View.OnClickListener {
	final SlidingTabLayout layout;
	final SlidingTabLayout.Tab tab;

	TabClickHandler(final SlidingTabLayout layout, final SlidingTabLayout.Tab tab) {
		this.layout = layout;
		this.tab = tab;
	}

	public void onClick(final View view) {
		this.layout.setCurrentTab(this.tab.getTabIndex());
		this.layout.tabClickListener.onTabClick(this.tab.getTabIndex());
	}
}
