/*
 * Slide-show remote screen whose prev, play, next, close and stop buttons send commands through a
 * RemoteInputSender, placed above a touchpad wired as in setupTouchpad. On mac (platform 1), each
 * button sends a "wppt" text command that ends with the PowerPoint/Keynote mode from getPptMode.
 * On other platforms, each button calls the sender's matching method. Labels posted on EventBus
 * become PresentationHandler messages that click the same buttons, so remote events and taps share
 * one path. The chosen presentation app is saved by PptTypeListener and restored in onViewCreated.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.DisplayUtils;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.RemoteInputSender;
import com.melverix.wifimouse.HD.util.TouchpadListener;
import com.melverix.wifimouse.HD.widget.CombineButton;

import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PresentationFragment extends Fragment implements SensorEventListener, View.OnClickListener {
    ImageView prevButton;
    ImageView playButton;
    ImageView nextButton;
    ImageView closeButton;
    private ImageView stopButton;

    private CombineButton pptButton;
    private CombineButton keynoteButton;

    /**
     * Four pointer indicator views, filled in onViewCreated and handed to the TouchpadListener in
     * setupTouchpad.
     */
    private ImageView[] circleIcons = new ImageView[4];
    /**
     * 0 for "windows", 1 for "mac" and 2 for "linux"; an unknown or null OS name keeps the
     * previous value, which starts at 0.
     */
    private int platform = 0;

    private View touchpadView;
    private TouchpadListener touchHandler;
    RemoteInputSender commandSender;

    private SensorManager sensorManager;
    private boolean hasGyroscope = false;
    private float sensorX = 0;
    private float sensorY = 0;

    private Handler handler;

    /**
     * A single listener instance serves both CombineButtons, so a check on either button is saved
     * under the same key.
     */
    private CombineButton.ItemListener pptTypeListener = new PptTypeListener(this);

    GestureOverlayView gestureOverlay;
    Button gestureToggleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // hasGyroscope gates both registration in onResume() and unregistration in onStop(), so the two stay
        // paired.
        hasGyroscope = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from onViewCreated on the main thread. PresentationHandler takes that thread's
     * looper, so its messages are handled on the main thread.
     */
    public void initHandler() {
        handler = new PresentationHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered again on every resume at the SENSOR_DELAY_GAME rate, and it
        // is removed in onStop.
        if (hasGyroscope) {
            Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hasGyroscope) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onStart() {
        super.onStart();

        setupTouchpad();
    }

    /**
     * Rebuilds the sender and touch listener from the application's current OS name and socket.
     * Runs from onStart, and again through handler message 1 when a "connected" Label arrives.
     */
    public void setupTouchpad() {
        rmapplication app = (rmapplication)getActivity().getApplication();
        if (app.getOsName() != null) {
            if (app.getOsName().equals("windows")) {
                platform = 0;
            }
            else if (app.getOsName().equals("mac")) {
                platform = 1;
            }
            else if (app.getOsName().equals("linux")) {
                platform = 2;
            }

        }
        commandSender = new RemoteInputSender(getActivity(), platform);
        // If getSocket() or getOutputStream() throws, the exception is swallowed and
        // setOutputStream is skipped.
        try {
            OutputStream os = app.getSocket().getOutputStream();
            commandSender.setOutputStream(os);
        }
        catch (Exception ignored) {
        }

        int reportWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int reportHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        touchHandler = new TouchpadListener(platform);
        touchHandler.setPointerViews(circleIcons);
        touchHandler.setSize(reportWidth, reportHeight);
        touchHandler.setControl(commandSender);
        touchpadView.setOnTouchListener(touchHandler);
    }

    @Subscribe
    public void onEventMainThread(Label l) {
        if (l.getText().equals("connected")) {
            handler.sendEmptyMessage(1);
        }
        else if (l.getText().equals("ppt start")) {
            handler.sendEmptyMessage(2);
        }
        else if (l.getText().equals("ppt prev")) {
            handler.sendEmptyMessage(3);
        }
        else if (l.getText().equals("ppt next")) {
            handler.sendEmptyMessage(4);
        }
        else if (l.getText().equals("ppt close")) {
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presentation, container, false);
    }

    /**
     * Returns 1 only when Keynote is unchecked and PowerPoint is checked, and 0 otherwise. With
     * Keynote checked, the result is 0 whatever PowerPoint shows, so next sends "wppt next 0".
     */
    int getPptMode() {
        int data = 0;
        if (!keynoteButton.isChecked()) {
            if (pptButton.isChecked()) {
                data |= 1;
            }
        }
        return data;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prevButton = (ImageView) view.findViewById(R.id.bt_prev);
        playButton = (ImageView) view.findViewById(R.id.bt_play);
        nextButton = (ImageView) view.findViewById(R.id.bt_next);
        closeButton = (ImageView) view.findViewById(R.id.bt_close);
        stopButton = (ImageView) view.findViewById(R.id.bt_stop);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        circleIcons[0] = (ImageView) view.findViewById(R.id.iv_circle0);
        circleIcons[1] = (ImageView) view.findViewById(R.id.iv_circle1);
        circleIcons[2] = (ImageView) view.findViewById(R.id.iv_circle2);
        circleIcons[3] = (ImageView) view.findViewById(R.id.iv_circle3);

        touchpadView = view.findViewById(R.id.mac_touchpad_view);

        initHandler();

        pptButton = (CombineButton) view.findViewById(R.id.bt_ppt);
        keynoteButton = (CombineButton) view.findViewById(R.id.bt_keynote);

        pptButton.setCombineBtnClickListener(pptTypeListener);
        keynoteButton.setCombineBtnClickListener(pptTypeListener);

        // Defaults to "PowerPoint" when nothing is stored. Any value other than "Keynote" also
        // checks the PowerPoint button.
        String defaultPpt = ConfigStore.getInstance(getActivity()).getString("defaultppt", "PowerPoint");
        if (defaultPpt.equals("Keynote")) {
            keynoteButton.setCombineBtnChecked(true);
        }
        else if (defaultPpt.equals("PowerPoint")) {
            pptButton.setCombineBtnChecked(true);
        }
        else {
            pptButton.setCombineBtnChecked(true);
        }

        gestureOverlay = (GestureOverlayView) view.findViewById(R.id.gesture_overlay_view_test);
        gestureToggleButton = (Button) view.findViewById(R.id.bt_show_gesture);
        gestureToggleButton.setOnClickListener(new PresentationGestureToggleListener(this));
        gestureOverlay.addOnGesturePerformedListener(new PresentationGesturePerformedListener(this));

        // Handle screen size
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        // Uses the same 1080-pixel scaling as AppGridFragment. At a width of 1440, the button is
        // 160 square at x 1227, y 40, because 1440*160/1080 truncates to 213.
        int toggleWidth = screenWidth * 120 / 1080;
        int toggleMarginRight = screenWidth * 160 / 1080;
        int toggleMarginTop = screenWidth * 30 / 1080;
        AbsoluteLayout.LayoutParams toggleLp = new AbsoluteLayout.LayoutParams(toggleWidth, toggleWidth
                , screenWidth - toggleMarginRight, toggleMarginTop);
        gestureToggleButton.setLayoutParams(toggleLp);
    }

    @Override
    public void onClick(View v) {
        // On mac, each button sends a text command with the mode appended. Elsewhere, sender
        // methods are used, where true selects previous or play and false selects next or stop.
        switch (v.getId()) {
            case R.id.bt_prev:

                if (platform == 1) {
                    int data = getPptMode();
                    commandSender.sendText("wppt prev " + data);
                }
                else {
                    commandSender.pptPageTurn(true);
                }

                break;

            case R.id.bt_play:

                if (platform == 1) {
                    int data = getPptMode();
                    commandSender.sendText("wppt play " + data);
                }
                else {
                    commandSender.pptPlayStop(true);
                }

                break;

            case R.id.bt_next:

                if (platform == 1) {
                    int data = getPptMode();
                    commandSender.sendText("wppt next " + data);
                }
                else {
                    commandSender.pptPageTurn(false);
                }

                break;

            case R.id.bt_close:

                if (platform == 1) {
                    int data = getPptMode();
                    commandSender.sendText("wppt close " + data);
                }
                else {
                    commandSender.closeWindow();
                }

                break;

            case R.id.bt_stop:

                if (platform == 1) {
                    int data = getPptMode();
                    commandSender.sendText("wppt stop " + data);
                }
                else {
                    commandSender.pptPlayStop(false);
                }

                break;

        }
    }
}
