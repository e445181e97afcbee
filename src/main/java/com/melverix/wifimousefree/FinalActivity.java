/*
 * Runs a two-page watch remote control whose buttons each send one command string through the
 * Wearable Data API, and logs integer values that arrive on another path. Each page is inflated
 * once in onCreate, kept in mViewList, and handed to the pager by MyPagerAdapter, which wires the
 * buttons when a page is instantiated. Every press writes a data item at "/wearevent" under key
 * "wnotify", holding the command name followed by the shared eventCounter. The Google API client
 * is connected in onResume and disconnected in onPause, and the data listener is added only after
 * a connection succeeds.
 */
package com.melverix.wifimousefree;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own connection callback, connection-failure listener and data listener, so the
 * client built in onCreate and the listener calls all report back to this instance.
 */
public class FinalActivity extends WearableActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener {

    private ViewPager viewPager;
    /**
     * Pages in pager order: index 0 holds the playback controls and index 1 holds the power
     * controls, and the adapter uses the page position directly as the index here.
     */
    private ArrayList<View> mViewList = new ArrayList<>();
    private MyPagerAdapter mPagerAdapter;
    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Suffix shared by every button: it is read and then incremented on each press, so the first
     * press sends, say, "play231" and the next press of any button sends a value ending in 232;
     * the stored string therefore differs on every press.
     */
    private int eventCounter = 231;

    /**
     * Arrow views from the activity layout, not from the pages; the page listener shows or hides
     * them to match the current page.
     */
    private View bt_up;
    private View bt_next;

    private ImageView[] tips;
    private LinearLayout mNumLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_final);

        // Enables Always-on
        setAmbientEnabled();

        // Stored, but not read again in this class.
        mContext = this;
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mLayoutInflater = getLayoutInflater();
        // Inflated with no parent because the adapter attaches each page to the pager itself in
        // instantiateItem.
        mViewList.add(mLayoutInflater.inflate(R.layout.activity_main, null));
        mViewList.add(mLayoutInflater.inflate(R.layout.activity_shutdown, null));
        // Created only after both pages are in the list, so getCount already reports 2 when the
        // adapter is attached.
        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);

        bt_up = findViewById(R.id.bt_up);
        bt_next = findViewById(R.id.bt_next);

        // Built but not connected here; onResume connects it, and onConnected fires once the
        // connection is up.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page has nothing before it, so only the forward arrow shows; the
                // second page shows only the back arrow.
                if (position == 0) {
                    bt_up.setVisibility(View.INVISIBLE);
                    bt_next.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    bt_up.setVisibility(View.VISIBLE);
                    bt_next.setVisibility(View.INVISIBLE);
                }
                // Tells the pager to recheck its pages after every selection.
                mPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Connecting is asynchronous; the data listener is registered later in onConnected, not
        // here.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener before disconnecting keeps add and remove paired across each
        // resume and pause, since every resume that connects adds the listener again.
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i("wear onconnected", "ok");
        // From here on, data changes reach onDataChanged for as long as the activity stays
        // resumed.
        Wearable.DataApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Serves the two views already inflated in onCreate instead of building new ones, so the same
     * view objects are reattached each time a page returns.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        /**
         * Adds the page at child index 0 of the pager, then wires its buttons; setOnClickListener
         * replaces any earlier listener, so wiring the same view again does not stack handlers.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position), 0);
            if (position == 0) {
                View bt_play = mViewList.get(position).findViewById(R.id.bt_play);
                bt_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every press reuses the "/wearevent" path, so it overwrites one data item
                        // rather than creating a new one; setUrgent asks for the item to be sent
                        // without delay instead of being batched.
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "play" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
                View bt_prev = mViewList.get(position).findViewById(R.id.bt_prev);
                bt_prev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "prev" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
                // This local refers to the next-track button inside page 0 and hides the
                // activity's arrow field of the same name; it is unrelated to the arrow the page
                // listener toggles.
                View bt_next = mViewList.get(position).findViewById(R.id.bt_next);
                bt_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "next" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
                View bt_mute = mViewList.get(position).findViewById(R.id.bt_mute);
                bt_mute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "mute" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
                View bt_max = mViewList.get(position).findViewById(R.id.bt_max);
                bt_max.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "max" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
                View bt_close = mViewList.get(position).findViewById(R.id.bt_close);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "close" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
            } else if (position == 1) {
                // The second page sends its power commands in the same format: the command name
                // plus the counter, such as "shutdown240".
                View bt_logout = mViewList.get(position).findViewById(R.id.bt_logout);
                bt_logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "logout" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
                View bt_restart = mViewList.get(position).findViewById(R.id.bt_restart);
                bt_restart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "restart" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
                View bt_sleep = mViewList.get(position).findViewById(R.id.bt_sleep);
                bt_sleep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "sleep" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
                View bt_shutdown = mViewList.get(position).findViewById(R.id.bt_shutdown);
                bt_shutdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wearevent");
                        putDataMapReq.getDataMap().putString("wnotify", "shutdown" + eventCounter++);
                        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                        Wearable.DataApi
                                .putDataItem(mGoogleApiClient, putDataReq.setUrgent());
                    }
                });
            }
            // The page view itself is the key object that isViewFromObject compares against later.
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the very view it added.
            return view == object;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Events are checked one by one; only changed items are read, and deleted items get no
        // handling.
        Iterator<DataEvent> iterator = dataEvents.iterator();
        while (iterator.hasNext()) {
            DataEvent event = iterator.next();
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                // compareTo returning 0 means an exact path match, so only items at "/count" are
                // read.
                if (item.getUri().getPath().compareTo("/count") == 0) {
                    // The same key name is used here as in outgoing commands, but this path stores
                    // an int, so it is read with getInt rather than as a string.
                    int notifyValue = DataMapItem.fromDataItem(item).getDataMap().getInt("wnotify");
                    Log.i("wear received data", "" + notifyValue);
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
            }
        }
    }
}
