/*
 * Handles a click on main-screen tab n by posting "start" plus n as a Label event. It then posts
 * scan and keyboard events: scanning stops on every tab but 0, and the keyboard is shown only on
 * tab 2. Tab 6 requests the app list, and tabs 7 and 8 open the game and full-mouse activities.
 * Finally the ViewPager switches to the tab without animation.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Intent;
import android.util.Log;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.FullMouseActivity;
import com.melverix.wifimouse.HD.activity.GameActivity;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.widget.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;

class TabChangeListener implements SlidingTabLayout.TabClickListener {
    final MainFragment owner;

    TabChangeListener(MainFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onTabClick(int tab) {
        // Until the ViewPager exists, a tab click does nothing at all, not even the events.
        if (owner.viewPager != null) {
            EventBus.getDefault().post(new Label("start" + tab));
            if (tab != 0) {
                Log.i("eventbus", "stopscan");
                EventBus.getDefault().post(new Label("stopscan"));
            }
            if (tab == 2) {
                EventBus.getDefault().post(new Label("showkeyboard"));
            } else {
                EventBus.getDefault().post(new Label("hidekeyboard"));
            }
            // Tab 3 skips only the app-list and activity branch; the earlier events and the page
            // switch still happen.
            if (tab != 3)
                if (tab == 6) {
                    EventBus.getDefault().post(new Label("startgetapps"));
                } else {
                    if (tab != 7) {
                        if (tab == 8) {
                            owner.getActivity().startActivity(new Intent(owner.getActivity(), FullMouseActivity.class));
                        }
                    } else {
                        owner.getActivity().startActivity(new Intent(owner.getActivity(), GameActivity.class));
                        // Only the game activity gets the push-left transition; the full-mouse one
                        // uses the default.
                        MainActivity.instance.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }

                }
            // The page switches even for tabs 7 and 8, so the pager sits on that tab when the
            // launched activity closes.
            owner.viewPager.setCurrentItem(tab, false);
        }
    }
}
