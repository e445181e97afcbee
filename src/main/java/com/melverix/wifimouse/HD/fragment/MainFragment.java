/*
 * Hosts the app's seven pages in a pager with an icon tab bar, and bridges two event sources into
 * them. EventBus connection labels become StatusHandler messages. Data items posted by a paired
 * watch under "/wearevent" become media or presentation labels for the page on screen, or power
 * commands written straight to the desktop socket. onCreate starts checkService and connects the
 * Wearable client, onConnected adds the data listener, and onDestroy undoes all three.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.checkService;
import com.melverix.wifimouse.HD.widget.BaseViewPager;
import com.melverix.wifimouse.HD.widget.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 主Fragment
 * main Fragment
 */
public class MainFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener {
    BaseViewPager viewPager;
    SlidingTabLayout tabLayout;
    ImageView settingsIcon;
    private Handler handler;
    private MainPagerAdapter pagerAdapter;
    /**
     * One icon per page, in the same order as the pages added in onViewCreated; both arrays must
     * keep that length and order. The first page uses the same icon whether selected or not.
     */
    private int[] tabIconsNormal = {
            R.mipmap.ic_tab_connect_nor,
            R.mipmap.ic_tab_touchpad_nor,
            R.mipmap.ic_phone_keyboard,
            R.mipmap.ic_tab_mediaplayer_nor,
            R.mipmap.ic_tab_presentation_nor,
            R.mipmap.ic_tab_web_nor,
            R.mipmap.ic_tab_application_nor
    };
    private int[] tabIconsSelected = {
            R.mipmap.ic_tab_connect_nor,
            R.mipmap.ic_tab_touchpad_sel,
            R.mipmap.ic_phone_keyboard_sel,
            R.mipmap.ic_tab_mediaplayer_sel,
            R.mipmap.ic_tab_presentation_sel,
            R.mipmap.ic_tab_web_sel,
            R.mipmap.ic_tab_application_sel};

    /**
     * Built at field initialisation with this fragment as owner, and attached to the tabs in
     * onViewCreated.
     */
    private SlidingTabLayout.TabClickListener tabClickListener = new TabChangeListener(this);

    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is made before registering, so no label can arrive before it exists.
        initHandler();
        EventBus.getDefault().register(this);
        // checkService is started here and stopped again in onDestroy().
        Intent i = new Intent(getActivity(), checkService.class);
        getActivity().startService(i);
        // Only the Wearable API is requested. The data listener is added later, in onConnected,
        // once the client is connected.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        googleApiClient.connect();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so the icon follows the stored "unreadmessage" flag.
        // settingsIcon is found in onViewCreated, which runs before onResume.
        boolean unread = ConfigStore.getInstance(getActivity()).getBoolean("unreadmessage", false);
        Log.i("mainfragment", "onresume" + unread);
        if (unread) {
            settingsIcon.setImageResource(R.mipmap.ic_tab_setting_message);
        } else {
            settingsIcon.setImageResource(R.mipmap.ic_tab_setting);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initHandler() {
        handler = new StatusHandler(this);
    }

    @Subscribe
    public void onEventMainThread(Label label) {
        // Maps labels to StatusHandler codes: "connected" to 1, "disconnect" and "connectfailed"
        // both to 10, and "newmessage" to 20. Any other label is ignored.
        if (label.getText().equals("connected")) {
            handler.sendEmptyMessage(1);
        } else if (label.getText().equals("disconnect")) {
            handler.sendEmptyMessage(10);
        } else if (label.getText().equals("connectfailed")) {
            handler.sendEmptyMessage(10);
        } else if (label.getText().equals("newmessage")) {
            handler.sendEmptyMessage(20);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: stops checkService, unregisters from EventBus, removes the data
        // listener and disconnects the client.
        super.onDestroy();
        Intent i = new Intent(getActivity(), checkService.class);
        getActivity().stopService(i);
        EventBus.getDefault().unregister(this);

        Wearable.DataApi.removeListener(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Serves a fixed list of fragment instances. getItem returns the same instance each time for a
     * given position, and the page count is the list's size.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (BaseViewPager) view.findViewById(R.id.viewpager);
        viewPager.setCanScroll(false);
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new MainPagerAdapter(fm);
        // Insertion order fixes the page indexes: 0 ScanDevice, 1 MacTouchpad, 2 Keyboard, 3
        // MediaPlayer, 4 Presentation, 5 Web, 6 AppGrid. onDataChanged depends on indexes 3 and 4,
        // and the tab icon arrays depend on the whole order.
        pagerAdapter.addFragment(new ScanDeviceFragment());
        pagerAdapter.addFragment(new MacTouchpadFragment());
        pagerAdapter.addFragment(new KeyboardFragment());
        pagerAdapter.addFragment(new MediaPlayerFragment());
        pagerAdapter.addFragment(new PresentationFragment());
        pagerAdapter.addFragment(new WebFragment());
        pagerAdapter.addFragment(new AppGridFragment());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 7 with seven pages keeps every page's fragment from being torn down when it
        // leaves the screen, so their EventBus registrations stay in place.
        viewPager.setOffscreenPageLimit(7);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.addTabs(tabIconsNormal, tabIconsSelected);
        Drawable bg = getResources().getDrawable(R.mipmap.ic_tab_connect_error_bg);
        // Only the first tab, the connect tab, gets this background.
        tabLayout.setTabBackground(0, bg);
        tabLayout.setTabClickListener(tabClickListener);
        tabLayout.setSelectedIndicatorColors(Color.TRANSPARENT);
        tabLayout.setDividerColors(Color.parseColor("#374352"));


        // Starts on the first tab, which matches the scan page at pager index 0.
        tabLayout.setCurrentTab(0);

        settingsIcon = (ImageView) view.findViewById(R.id.iv_tab_settings);
        Log.i("mainfragment", "oncreate view");
        settingsIcon.setOnClickListener(new SettingsClickListener(this));
    }


    @Override
    public void onConnected(Bundle bundle) {
        Log.i("phone wear onconnected", "ok");
        // Registering here rather than in onCreate waits until the client is connected.
        Wearable.DataApi.addListener(googleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

        // Only changed items at path "/wearevent" are handled; deletions and other paths are
        // skipped. The "wnotify" string is matched by prefix, in order, so "playing" also counts
        // as play.
        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                if (item.getUri().getPath().compareTo("/wearevent") != 0) {
                    continue;
                } else {
                    String wnotify = DataMapItem.fromDataItem(item).getDataMap().getString("wnotify");
                    Log.i("phone wear r data", "" + wnotify);
                    // play, prev, next and close go to the player on page 3 or the presentation on
                    // page 4; mute and max go only to page 3. On any other page they are dropped.
                    if (wnotify.startsWith("play")) {
                        if (viewPager.getCurrentItem() == 3) {
                            EventBus.getDefault().post(new Label("player play"));
                        } else if (viewPager.getCurrentItem() == 4) {
                            EventBus.getDefault().post(new Label("ppt start"));
                        }
                    } else if (wnotify.startsWith("prev")) {
                        if (viewPager.getCurrentItem() == 3) {
                            EventBus.getDefault().post(new Label("player prev"));
                        } else if (viewPager.getCurrentItem() == 4) {
                            EventBus.getDefault().post(new Label("ppt prev"));
                        }
                    } else if (wnotify.startsWith("next")) {
                        if (viewPager.getCurrentItem() == 3) {
                            EventBus.getDefault().post(new Label("player next"));
                        } else if (viewPager.getCurrentItem() == 4) {
                            EventBus.getDefault().post(new Label("ppt next"));
                        }
                    } else if (wnotify.startsWith("mute")) {
                        if (viewPager.getCurrentItem() == 3) {
                            EventBus.getDefault().post(new Label("player mute"));
                        }
                    } else if (wnotify.startsWith("max")) {
                        if (viewPager.getCurrentItem() == 3) {
                            EventBus.getDefault().post(new Label("player max"));
                        }
                    } else if (wnotify.startsWith("close")) {
                        if (viewPager.getCurrentItem() == 3) {
                            EventBus.getDefault().post(new Label("player close"));
                        } else if (viewPager.getCurrentItem() == 4) {
                            EventBus.getDefault().post(new Label("ppt close"));
                        }
                    } else if (wnotify.startsWith("logout")) {
                        // Power commands ignore the current page. Each writes the bare word, as
                        // bytes in the platform's default charset, to the shared socket and then
                        // flushes. A failure ends the loop, so later events in the same buffer are
                        // not handled.
                        rmapplication globalApplication = (rmapplication) getActivity().getApplication();
                        try {
                            OutputStream output = globalApplication.getSocket().getOutputStream();
                            output.write("logout".getBytes());
                            output.flush();
                        } catch (Exception e) {
                            // stop handling the remaining events once sending fails
                            break;
                        }
                    } else if (wnotify.startsWith("restart")) {
                        rmapplication globalApplication = (rmapplication) getActivity().getApplication();
                        try {
                            OutputStream output = globalApplication.getSocket().getOutputStream();
                            output.write("restart".getBytes());
                            output.flush();
                        } catch (Exception e) {
                            break;
                        }
                    } else if (wnotify.startsWith("sleep")) {
                        rmapplication globalApplication = (rmapplication) getActivity().getApplication();
                        try {
                            OutputStream output = globalApplication.getSocket().getOutputStream();
                            output.write("sleep".getBytes());
                            output.flush();
                        } catch (Exception e) {
                            break;
                        }
                    } else if (wnotify.startsWith("shutdown")) {
                        rmapplication globalApplication = (rmapplication) getActivity().getApplication();
                        try {
                            OutputStream output = globalApplication.getSocket().getOutputStream();
                            output.write("shutdown".getBytes());
                            output.flush();
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
            }
        }

    }
}
