/*
 * Shows a touchpad with a text field and soft keyboard for typing on a remote computer. On start,
 * it builds a RemoteInputSender for the remote platform, attaches the connection socket's output
 * stream, and hooks a TouchpadListener with four pointer images to the touchpad view. EventBus
 * Label events become messages for a KeyboardHandler: "connected" rebuilds the sender and
 * touchpad, while "showkeyboard" and "hidekeyboard" show or hide the soft keyboard. The handler
 * and views are set in onViewCreated, which runs before onStart, so the touchpad can be wired
 * there.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.DisplayUtils;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.RemoteInputSender;
import com.melverix.wifimouse.HD.util.TouchpadListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.OutputStream;

public class KeyboardFragment extends android.support.v4.app.Fragment {
    private Button fullKeyboardButton;

    String lastText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy. The Label subscriber relies on handler, which is
        // only set once onViewCreated has run.
        EventBus.getDefault().register(this);
        inputMethodManager = (InputMethodManager)getActivity().getApplication().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from onViewCreated; the handler receives the message codes posted by
     * onEventMainThread.
     */
    public void createHandler() {
        handler = new KeyboardHandler(this);
    }

    TouchpadListener touchListener;
    RemoteInputSender commandSender;
    private View touchpadView;
    private Handler handler;
    private EditText inputField;
    private Button popupButton;
    private InputMethodManager inputMethodManager;

    public void showKeyboard() {
        // Flag 0 asks for the keyboard without forcing it; onViewCreated must already have set the
        // input field.
        inputMethodManager.showSoftInput(inputField, 0);
    }

    public void hideKeyboard()  {
        inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    @Subscribe
    public void onEventMainThread(Label label) {
        if (label.getText().equals("connected")) {
            handler.sendEmptyMessage(1);
        } else if (label.getText().equals("showkeyboard")) {
            handler.sendEmptyMessage(2);
        } else if (label.getText().equals("hidekeyboard")) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so the sender picks up whatever socket exists at
        // that moment.
        setupTouchpad();
    }

    /**
     * Rebuilds both the command sender and the touch listener from scratch. It is called on start
     * and again when a "connected" label arrives.
     */
    public void setupTouchpad() {
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // 0 = windows, 1 = mac, 2 = linux
        int platform = 0;

        rmapplication globalApplication
                = (rmapplication) getActivity().getApplication();
        // A null or unrecognised OS name leaves the platform at 0.
        if(globalApplication.getOsName() != null)
        {
            if(globalApplication.getOsName().equals("windows"))
            {
                platform = 0;
            } else if (globalApplication.getOsName().equals("mac")) {
                platform = 1;
            } else if (globalApplication.getOsName().equals("linux")) {
                platform = 2;
            }
        }

        // If the socket is missing or its stream cannot be read, the exception is swallowed and
        // the sender keeps no output stream.
        commandSender = new RemoteInputSender(getActivity(), platform);
        try{
            OutputStream outputStream = globalApplication.getSocket().getOutputStream();
            commandSender.setOutputStream(outputStream);
        } catch (Exception ex) {

        }

        // The touch listener sends through the same sender and draws touches on the four pointer
        // images, scaled against the full display size.
        touchListener = new TouchpadListener(platform);
        touchListener.setPointerViews(circleViews);
        touchListener.setSize(width, height);
        touchListener.setControl(commandSender);
        touchpadView.setOnTouchListener(touchListener);
    }

    /**
     * Filled in onViewCreated from iv_circle0 through iv_circle3 and handed to the touch listener.
     */
    private ImageView[] circleViews = new ImageView[4];



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_keyboard, container, false);
    }

    /**
     * Returns the count of leading characters the two strings share, scanning up to text2's
     * length. Example: "hello" and "help" give 3; "help" and "hel" give 3 because text2 runs out.
     * text1 must be at least as long as text2 unless they differ earlier, or charAt throws.
     */
    int commonPrefixLength(String text1, String text2) {
        int length = text2.length();
        for (int i = 0; i < length; i++) {
            if (text1.charAt(i) != text2.charAt(i))
            {
                return i;
            }
        }
        return length;
    }

    /**
     * Created with the fragment and attached to the input field in onViewCreated.
     */
    final TextWatcher textWatcher = new InputTextWatcher(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        circleViews[0] = (ImageView) view.findViewById(R.id.iv_circle0);
        circleViews[1] = (ImageView) view.findViewById(R.id.iv_circle1);
        circleViews[2] = (ImageView) view.findViewById(R.id.iv_circle2);
        circleViews[3] = (ImageView) view.findViewById(R.id.iv_circle3);

        touchpadView = view.findViewById(R.id.mac_touchpad_view);
        // The handler must exist before any Label event is posted to it.
        createHandler();

        inputField = (EditText) view.findViewById(R.id.et_input);

        inputField.setOnKeyListener(new KeyEventListener(this));

        inputField.addTextChangedListener(textWatcher);

        gestureOverlay = (GestureOverlayView) view.findViewById(R.id.gesture_overlay_view_test);
        gestureButton = (Button) view.findViewById(R.id.bt_show_gesture);
        fullKeyboardButton = (Button) view.findViewById(R.id.bt_show_fullkeyboard);
        gestureButton.setOnClickListener(new KeyboardGestureToggleListener(this));
        gestureOverlay.addOnGesturePerformedListener(new KeyboardGesturePerformedListener(this));
        fullKeyboardButton.setOnClickListener(new RussianActivityListener(this));


        // Button geometry is scaled from a 1080-pixel-wide design. With width 1080, the gesture
        // button is 120 by 120 at x 920, y 30, and the full-keyboard button sits at x 760. At
        // width 720, both become 80 by 80 at y 20, with x 614 and 507. Multiplying before dividing
        // keeps integer truncation to one step.
        int width = DisplayUtils.getScreenWidth(getActivity());
        gestureButton.setLayoutParams(new AbsoluteLayout.LayoutParams(120*width/1080, 120*width/1080, width - 160*width/1080, 30*width/1080));
        fullKeyboardButton.setLayoutParams(new AbsoluteLayout.LayoutParams(120*width/1080, 120*width/1080, width - 320*width/1080, 30*width/1080));


        popupButton = (Button) view.findViewById(R.id.bt_popup);
        popupButton.setOnClickListener(new ShowKeyboardListener(this));

    }

    Button gestureButton;
    GestureOverlayView gestureOverlay;

}
