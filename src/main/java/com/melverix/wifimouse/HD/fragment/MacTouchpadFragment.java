/*
 * Drives the touchpad page. onViewCreated finds the views and wires click and gesture listeners.
 * Then onStart, and later every "start1" event through TouchpadHandler, calls setupTouchpad, which
 * builds a fresh RemoteInputSender on the shared socket and binds new touch listeners to it.
 * Button clicks, gestures and the multi-window reset task all go through whatever sender
 * setupTouchpad built last. The multi-window shortcut keeps a slide open across repeated taps and
 * relies on a Timer to close it two seconds after the last tap.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.HandwritingActivity;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.DisplayUtils;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.MiddleButtonListener;
import com.melverix.wifimouse.HD.util.RemoteInputSender;
import com.melverix.wifimouse.HD.util.TouchpadListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Touchpad page: pointer area, three mouse buttons, show-desktop and multi-window shortcuts, and a
 * gesture overlay. setupTouchpad binds the listeners that send input when the page starts, and again
 * after each "start1" event.
 */
public class MacTouchpadFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onViewCreated; carries "start1" events from onEventMainThread to setupTouchpad.
     */
    private Handler handler;
    private View touchpadView;
    private TouchpadListener touchListener;
    private Button leftButton;
    private Button middleButton;
    private Button rightButton;
    /**
     * Four pointer images, indexes 0 to 3, handed to each new TouchpadListener.
     */
    private ImageView[] circleViews = new ImageView[4];
    private ImageView showDesktopView;
    private ImageView multiWindowView;
    /**
     * Chosen in setupTouchpad from the application's OS name; it also decides what the
     * show-desktop button sends.
     */
    private int platform = 0;//0 for win, 1 for mac, 2 for linux
    /**
     * Set in onDestroy(). Once it is true, TouchpadHandler no longer calls setupTouchpad.
     */
    boolean destroyed = false;
    /**
     * The pending multi-window reset and its timer; scheduleMultiWindowReset replaces both
     * together.
     */
    private TimerTask resetTask = null;
    private Timer resetTimer = null;
    /**
     * True while a multi-window slide is open. onClick sets it, and MultiWindowResetTask clears it
     * on the timer thread.
     */
    boolean multiWindowActive = false;

    private GestureOverlayView gestureOverlay;
    private Button showGestureButton;
    private Button handwritingHelpButton;
    /**
     * Replaced on every setupTouchpad call. Package access lets the gesture listener and the reset
     * task use the current one.
     */
    RemoteInputSender mouseSender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyed = true;
    }

    public void initHandler() {
        handler = new TouchpadHandler(this);
    }

    @Subscribe
    public void onEventMainThread(Label label) {
        // Other labels are ignored; message 1 is the only code TouchpadHandler acts on.
        if (label.getText().equals("start1")) {
            handler.sendEmptyMessage(1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up settings changed while the page was paused. The null check covers the case
        // where no listener has been built yet.
        if (touchListener != null) {
            touchListener.reloadSettings();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mac_touchpad, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated, so touchpadView and middleButton are already found. The sender
        // is rebuilt each time the page starts.
        setupTouchpad();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setupTouchpad() {
        rmapplication globalApplication = (rmapplication) getActivity().getApplication();
        // Any OS name other than the three known ones, or none at all, is treated as Windows (0).
        platform = 0;
        if (globalApplication.getOsName() != null) {
            if (globalApplication.getOsName().equals("windows")) {
                platform = 0;
            } else if (globalApplication.getOsName().equals("mac")) {
                platform = 1;
            } else if (globalApplication.getOsName().equals("linux")) {
                platform = 2;
            }
        }
        mouseSender = new RemoteInputSender(getActivity(), platform);
        // If the socket or its stream can't be obtained, the exception is dropped and the sender
        // is used without a stream set here.
        try {
            OutputStream output = globalApplication.getSocket().getOutputStream();
            mouseSender.setOutputStream(output);
        } catch (Exception e) {
        }

        // The whole display size, not the touchpad view's size, is given to the touch listener.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // A new listener replaces the earlier one on the view, so repeated setup calls leave only
        // one active.
        touchListener = new TouchpadListener(platform);
        touchListener.setPointerViews(circleViews);
        touchListener.setSize(screenWidth, screenHeight);
        touchListener.setControl(mouseSender);
        touchpadView.setOnTouchListener(touchListener);

        // The middle button uses a touch listener instead of the fragment's click handler, and it
        // gets the same sender.
        MiddleButtonListener midBl = new MiddleButtonListener(platform);
        midBl.setSender(mouseSender);
        middleButton.setOnTouchListener(midBl);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView view0 = (ImageView) view.findViewById(R.id.iv_circle0);
        ImageView view1 = (ImageView) view.findViewById(R.id.iv_circle1);
        ImageView view2 = (ImageView) view.findViewById(R.id.iv_circle2);
        ImageView view3 = (ImageView) view.findViewById(R.id.iv_circle3);
        circleViews[0] = view0;
        circleViews[1] = view1;
        circleViews[2] = view2;
        circleViews[3] = view3;
        touchpadView = view.findViewById(R.id.mac_touchpad_view);
        // The handler must exist before any "start1" event can be turned into a message.
        initHandler();
        showDesktopView = (ImageView) view.findViewById(R.id.iv_mac_show_desktop);
        multiWindowView = (ImageView) view.findViewById(R.id.iv_mac_multi_window);
        leftButton = (Button) view.findViewById(R.id.iv_mouse_left);
        middleButton = (Button) view.findViewById(R.id.iv_mouse_middle);
        rightButton = (Button) view.findViewById(R.id.iv_mouse_right);
        // The middle button is left out here because setupTouchpad gives it its own touch
        // listener.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        showDesktopView.setOnClickListener(this);
        multiWindowView.setOnClickListener(this);

        //gesture widget init
        gestureOverlay = (GestureOverlayView) view.findViewById(R.id.gesture_overlay_view_test);
        showGestureButton = (Button) view.findViewById(R.id.bt_show_gesture);
        handwritingHelpButton = (Button) view.findViewById(R.id.bt_handwriting_help);
        gestureOverlay.addOnGesturePerformedListener(new TouchpadGestureListener(this));

        // Button size and position scale from a 1080-pixel-wide reference, multiplying before
        // dividing to keep integer precision. On a 720-pixel screen, size is 72000/1080 = 66 and
        // top is 39600/1080 = 36. The gesture button's left edge is 720 - 76 = 644, and the help
        // button's is 720 - 150 = 570.
        int phoneScreenWidth = DisplayUtils.getScreenWidth(getActivity());
        showGestureButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
                100 * phoneScreenWidth / 1080,
                100 * phoneScreenWidth / 1080,
                phoneScreenWidth - 115 * phoneScreenWidth / 1080,
                55 * phoneScreenWidth / 1080));
        showGestureButton.setOnClickListener(this);

        handwritingHelpButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
                100 * phoneScreenWidth / 1080,
                100 * phoneScreenWidth / 1080,
                phoneScreenWidth - 225 * phoneScreenWidth / 1080,
                55 * phoneScreenWidth / 1080));
        handwritingHelpButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_show_gesture:
                // The help button is shown only while the gesture overlay is.
                if (gestureOverlay.getVisibility() == View.GONE) {
                    gestureOverlay.setVisibility(View.VISIBLE);
                    showGestureButton.setBackgroundResource(R.mipmap.ic_gesture_sel);

                    handwritingHelpButton.setVisibility(View.VISIBLE);
                } else {
                    gestureOverlay.setVisibility(View.GONE);
                    handwritingHelpButton.setVisibility(View.GONE);
                    showGestureButton.setBackgroundResource(R.mipmap.ic_gesture_nor);
                }
                break;
            case R.id.bt_handwriting_help:
                // overridePendingTransition has to follow startActivity to apply to this
                // transition.
                startActivity(new Intent(getActivity(), HandwritingActivity.class));
                MainActivity.instance.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                break;
            case R.id.iv_mouse_left:
                // With the "lefthand" setting on, the two buttons swap roles: the left button
                // sends a right click and the right button a left click. Each click is a press
                // followed at once by a release.
                boolean isLeftKey = ConfigStore.getInstance(getActivity()).getBoolean("lefthand", false);
                if (isLeftKey) {
                    mouseSender.pressRightButton();
                    mouseSender.releaseRightButton();
                } else {
                    mouseSender.pressLeftButton();
                    mouseSender.releaseLeftButton();
                }
                break;
            case R.id.iv_mouse_right:
                boolean isLeftKeyRight = ConfigStore.getInstance(getActivity()).getBoolean("lefthand", false);
                if (isLeftKeyRight) {
                    mouseSender.pressLeftButton();
                    mouseSender.releaseLeftButton();
                } else {
                    mouseSender.pressRightButton();
                    mouseSender.releaseRightButton();
                }
                break;
            case R.id.iv_mac_show_desktop:
                // Mac (1) gets an F11 press and release; Windows and Linux get a vertical slide
                // instead.
                if (platform == 1) {
                    mouseSender.sendKeyDown("F11");
                    mouseSender.sendKeyUp("F11");
                } else {
                    mouseSender.slideVertical(false);
                }
                break;
            case R.id.iv_mac_multi_window:
                // The first tap opens a slide. Later taps within two seconds only move it one more
                // step, and each tap restarts the countdown.
                if (!multiWindowActive) {
                    multiWindowActive = true;
                    mouseSender.slideBeginEnd(true);
                }
                mouseSender.slideHorizontal(true, 1);
                scheduleMultiWindowReset();
                break;
        }
    }

    /**
     * Keeps a single countdown alive. The old timer is cancelled and purged, and a new Timer is
     * made because a cancelled java.util.Timer accepts no more tasks. The task fires 2000 ms after
     * the latest tap, on the timer's own thread.
     */
    private void scheduleMultiWindowReset() {
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer.purge();
        }
        resetTask = new MultiWindowResetTask(this);
        resetTimer = new Timer();
        resetTimer.schedule(resetTask, 2000);
    }


}
