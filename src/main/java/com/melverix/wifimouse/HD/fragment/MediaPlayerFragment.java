/*
 * Remote media-control screen: buttons send play, skip, volume, mute, maximize and close commands
 * as text through a RemoteInputSender on the application's socket, and a touchpad area forwards
 * touches through a TouchpadListener. A row of CombineButtons picks which player the Mac commands
 * target, and that choice is persisted. EventBus Label events become MediaHandler codes, so remote
 * notices can trigger the same button clicks or a reconfiguration. Commands are gated by the
 * unlocked flag: until onResume or a purchase sets it, every click starts a Play billing purchase
 * through the service bound in onCreate.
 */
package com.melverix.wifimouse.HD.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.DisplayUtils;
import com.melverix.wifimouse.HD.util.FeatureFlags;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.RemoteInputSender;
import com.melverix.wifimouse.HD.util.TouchpadListener;
import com.melverix.wifimouse.HD.widget.CombineButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.OutputStream;

public class MediaPlayerFragment extends Fragment implements android.view.View.OnClickListener {
    /**
     * configurePlatform also sets 2 for linux. Only the value 1 switches play, previous and next
     * to player-specific commands.
     */
    private int platform = 0; // 0:windows; 1:mac
    RemoteInputSender commandSender;
    Button gestureButton;
    GestureOverlayView gestureOverlay;
    ImageView nextButton;
    ImageView playButton;
    ImageView prevButton;
    ImageView maxButton;
    ImageView closeButton;
    ImageView muteButton;
    /**
     * Set and cleared by BillingConnection; purchase calls it directly.
     */
    IInAppBillingService billingService;
    ServiceConnection billingConnection = new BillingConnection(this);
    private ImageView minButton;
    private ImageView volumeUpButton;
    private View touchpadView;
    private TouchpadListener touchHandler;
    private Handler eventHandler;
    private CombineButton quickTimeButton;
    private CombineButton vlcButton;
    private CombineButton spotifyButton;
    private CombineButton mPlayerButton;
    private CombineButton windowsMediaButton;
    private CombineButton iTunesButton;
    /**
     * The four pointer indicator views, filled in onViewCreated and handed to each new
     * TouchpadListener.
     */
    private ImageView[] circleViews = new ImageView[4];
    /**
     * One shared listener for all six player buttons; it saves the checked player's name.
     */
    private CombineButton.ItemListener playerListener = new PlayerSelectListener(this);

    /**
     * While false, onClick buys instead of sending commands. onResume recomputes it, and purchase
     * sets it when the item is already owned.
     */
    boolean unlocked = false;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Registration lets onEventMainThread receive Label events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Binds to the Play Store billing service; the connection result lands in
        // BillingConnection.
        Intent localIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        localIntent.setPackage("com.android.vending");
        getActivity().bindService(localIntent, this.billingConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinds only while a connection is held, since billingService is non-null only between
        // connect and disconnect.
        if (this.billingService != null) {
            getActivity().unbindService(this.billingConnection);
        }
    }

    public void initHandler() {
        // Called from onViewCreated; onEventMainThread posts to this handler.
        this.eventHandler = new MediaHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onViewCreated has set touchpadView, which configurePlatform
        // needs.
        configurePlatform();
    }

    /**
     * Rebuilds the command sender and the touch handler from the current OS name and socket. It
     * runs from onStart and again when a "connected" event arrives, so a new connection's socket
     * is picked up.
     */
    public void configurePlatform() {
        rmapplication app = (rmapplication) getActivity().getApplication();
        // A null or unrecognised OS name leaves platform as it was, which is 0 at first.
        if (app.getOsName() != null) {
            if (app.getOsName().equals("windows")) {
                this.platform = 0;
            } else if (app.getOsName().equals("mac")) {
                this.platform = 1;
            } else if (app.getOsName().equals("linux")) {
                this.platform = 2;
            }
        }
        commandSender = new RemoteInputSender(getActivity(), platform);
        // If there is no socket or its stream can't be opened, the exception is swallowed and the
        // sender gets no stream here.
        try {
            OutputStream socketOutputStream = app.getSocket().getOutputStream();
            commandSender.setOutputStream(socketOutputStream);
        } catch (Exception e) {
        }

        // The full display size is passed on so the touch handler can scale movements.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        // A fresh listener replaces any earlier one on the touchpad view.
        touchHandler = new TouchpadListener(platform);
        touchHandler.setPointerViews(circleViews);
        touchHandler.setSize(width, height);
        touchHandler.setControl(commandSender);
        this.touchpadView.setOnTouchListener(touchHandler);
    }

    @Subscribe
    public void onEventMainThread(Label label) {
        if (label.getText().equals("connected")) {
            this.eventHandler.sendEmptyMessage(1);

        } else if (label.getText().equals("player play")) {
            this.eventHandler.sendEmptyMessage(11);

        } else if (label.getText().equals("player prev")) {
            this.eventHandler.sendEmptyMessage(12);

        } else if (label.getText().equals("player next")) {
            this.eventHandler.sendEmptyMessage(13);

        } else if (label.getText().equals("player mute")) {
            this.eventHandler.sendEmptyMessage(14);

        } else if (label.getText().equals("player max")) {
            this.eventHandler.sendEmptyMessage(15);

        } else if (label.getText().equals("player close")) {
            this.eventHandler.sendEmptyMessage(16);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mediaplayer, container, false);
    }

    /**
     * Returns the index of the first checked player in fixed order. If none is checked it falls
     * back to 0, the same index as QuickTime. Example: with only Spotify checked it returns 2.
     */
    final int selectedPlayerIndex() {
        int i = 0;
        if (quickTimeButton.isChecked())
            i = 0;
        else if (vlcButton.isChecked())
            i = 1;
        else if (spotifyButton.isChecked())
            i = 2;
        else if (mPlayerButton.isChecked())
            i = 3;
        else if (windowsMediaButton.isChecked())
            i = 4;
        else if (iTunesButton.isChecked())
            i = 5;
        return i;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.prevButton = ((ImageView) view.findViewById(R.id.bt_pre));
        this.playButton = ((ImageView) view.findViewById(R.id.bt_play));
        this.nextButton = ((ImageView) view.findViewById(R.id.bt_next));
        this.maxButton = ((ImageView) view.findViewById(R.id.bt_max));
        this.muteButton = ((ImageView) view.findViewById(R.id.bt_mute));
        this.minButton = ((ImageView) view.findViewById(R.id.bt_min));
        this.volumeUpButton = ((ImageView) view.findViewById(R.id.bt_inc));
        this.closeButton = ((ImageView) view.findViewById(R.id.bt_close));
        this.prevButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.maxButton.setOnClickListener(this);
        this.muteButton.setOnClickListener(this);
        this.minButton.setOnClickListener(this);
        this.volumeUpButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

        this.circleViews[0] = ((ImageView) view.findViewById(R.id.iv_circle0));
        this.circleViews[1] = ((ImageView) view.findViewById(R.id.iv_circle1));
        this.circleViews[2] = ((ImageView) view.findViewById(R.id.iv_circle2));
        this.circleViews[3] = ((ImageView) view.findViewById(R.id.iv_circle3));

        this.touchpadView = view.findViewById(R.id.mac_touchpad_view);
        // The handler is created here, before any player button exists, which is harmless because
        // MediaHandler only clicks the image buttons found above.
        initHandler();

        quickTimeButton = ((CombineButton) view.findViewById(R.id.btn_quicktime));
        vlcButton = ((CombineButton) view.findViewById(R.id.btn_vlc));
        spotifyButton = ((CombineButton) view.findViewById(R.id.btn_spotify));
        mPlayerButton = ((CombineButton) view.findViewById(R.id.btn_mplayer));
        windowsMediaButton = ((CombineButton) view.findViewById(R.id.btn_window));
        iTunesButton = ((CombineButton) view.findViewById(R.id.btn_itunes));

        quickTimeButton.setCombineBtnClickListener(playerListener);
        vlcButton.setCombineBtnClickListener(playerListener);
        spotifyButton.setCombineBtnClickListener(playerListener);
        mPlayerButton.setCombineBtnClickListener(playerListener);
        windowsMediaButton.setCombineBtnClickListener(playerListener);
        iTunesButton.setCombineBtnClickListener(playerListener);

        // Restores the choice saved by PlayerSelectListener. A name matching none of the six
        // leaves every button unchecked, so selectedPlayerIndex then yields 0.
        String defaultPlayer = ConfigStore.getInstance(getActivity()).getString("defaultplayer", "QuickTime");
        if (defaultPlayer.equals("QuickTime")) {
            quickTimeButton.setCombineBtnChecked(true);
        } else if (defaultPlayer.equals("VLC")) {
            vlcButton.setCombineBtnChecked(true);
        } else if (defaultPlayer.equals("Spotify")) {
            spotifyButton.setCombineBtnChecked(true);
        } else if (defaultPlayer.equals("MPlayerX")) {
            mPlayerButton.setCombineBtnChecked(true);
        } else if (defaultPlayer.equals("Windows MP")) {
            windowsMediaButton.setCombineBtnChecked(true);
        } else if (defaultPlayer.equals("Itunes")) {
            iTunesButton.setCombineBtnChecked(true);
        }

        gestureOverlay = ((GestureOverlayView) view.findViewById(R.id.gesture_overlay_view_test));
        gestureButton = ((Button) view.findViewById(R.id.bt_show_gesture));
        gestureButton.setOnClickListener(new GestureToggleListener(this));

        gestureOverlay.addOnGesturePerformedListener(new GesturePerformedListener(this));
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        // Size and position scale from a 1080-pixel-wide reference with integer division. At 1080
        // px the button is 120x120 at x 920, y 30; at 720 px it is 80x80 at x 614 (720 minus 106),
        // y 20.
        gestureButton.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth * 120 / 1080,
                screenWidth * 120 / 1080,
                screenWidth - screenWidth * 160 / 1080, screenWidth * 30 / 1080));

    }

    @Override
    public void onResume() {
        super.onResume();

        FeatureFlags localFeatureFlags = new FeatureFlags(this.getActivity());
        // Recomputed on every resume, so an unlock recorded while the fragment was paused takes
        // effect when it returns.
        if ((localFeatureFlags.isPro()) || (localFeatureFlags.isMediaEnabled()))
            this.unlocked = true;
        else
            this.unlocked = localFeatureFlags.isMediaEnabled();
    }

    /**
     * Asks the billing service (API version 3) for a buy intent for the in-app product
     * "mediacontroller". Response 0 starts the Play purchase flow, whose result returns to the
     * activity under request code 1001. Response 7 means the item is already owned, so the feature
     * is enabled locally without buying.
     */
    final void purchase() {
        try {
            Bundle localBundle = this.billingService.getBuyIntent(3, this.getActivity().getPackageName(), "mediacontroller", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            int responseCode = localBundle.getInt("RESPONSE_CODE");
            Log.i("mediacontroller", "start to buy" + responseCode);
            if (responseCode == 0) {
                PendingIntent localPendingIntent = (PendingIntent) localBundle.getParcelable("BUY_INTENT");
                this.getActivity().startIntentSenderForResult(localPendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            } else if (responseCode == 7) {
                // item already owned
                new FeatureFlags(this.getActivity()).enableMedia();
                // Unlocking at once means the next click sends a command instead of buying again.
                unlocked = true;

            }
        } catch (Exception e) {
            // Any failure is only printed, and unlocked keeps its value.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View paramView) {
        // Locked clicks, including those simulated by MediaHandler, all lead to purchase
        // regardless of which button fired.
        if (!this.unlocked) {
            this.purchase();
        } else {
            // On a Mac, play, previous and next name the selected player index; other platforms
            // send generic "media" commands. Maximize always sends the player form, close uses the
            // sender's closeWindow, and volume and mute send fixed words.
            switch (paramView.getId()) {
                case R.id.bt_pre:
                    if (this.platform == 1) {
                        commandSender.sendText("player prev " + selectedPlayerIndex());
                    } else {
                        commandSender.sendText("media prev");
                    }

                    break;
                case R.id.bt_play:
                    if (this.platform == 1) {
                        commandSender
                                .sendText("player play " + selectedPlayerIndex());

                    } else {
                        commandSender.sendText("media play");
                    }
                    break;
                case R.id.bt_next:
                    if (platform == 1) {
                        commandSender
                                .sendText("player next " + selectedPlayerIndex());

                    } else {
                        commandSender.sendText("media next");
                    }
                    break;
                case R.id.bt_max:
                    commandSender.sendText("player max " + selectedPlayerIndex());
                    break;
                case R.id.bt_close:
                    commandSender.closeWindow();
                    break;
                case R.id.bt_mute:
                    commandSender.sendText("MUTE");

                    break;
                case R.id.bt_min:
                    commandSender.sendText("VOLUMEDN");

                    break;
                case R.id.bt_inc:
                    commandSender.sendText("VOLUMEUP");

                    break;
            }
        }
    }


}
