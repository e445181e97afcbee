/*
 * Lets the user bind each on-screen game control (four round keys, two wide keys and a four-way
 * pad) to a keyboard key, storing each binding as a string in ConfigStore. onCreate makes the
 * window fullscreen, reads the display width and maps the application's OS name to platformIndex,
 * then initViews places every button with absolute coordinates scaled from a 1920-pixel-wide
 * design and registers this activity as the click listener. onClick works in two steps: tapping a
 * game control selects it, marks it and marks the keyboard key it is already bound to, and a later
 * tap on a keyboard key saves that key's token for the selected control. A first-run notice covers
 * the screen until it is tapped, and Back closes the activity with a slide animation.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;

public class GameKeys extends Activity implements View.OnClickListener {

    private Context activityContext;
    /**
     * Platform chosen in onCreate: 0 for "windows", 1 for "mac", 2 for "linux"; it stays 0 when
     * the OS name is null or matches none of these.
     */
    private int platformIndex = 0;
    /**
     * The game control most recently tapped; null until the first such tap, and while it is null,
     * taps on keyboard keys do nothing. It is never cleared, so later keyboard taps keep rebinding
     * the same control until another control is chosen.
     */
    private Button selectedKey = null;

    /**
     * Basis for every size and position in the layout, vertical ones included, each computed as
     * screenWidth * n / 1920, so the design keeps its proportions whatever the screen height;
     * screenHeight is only logged.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Keyboard keys that can be chosen as binding targets; buttonForKey maps a saved token back to
     * one of these fields.
     */
    private Button keyA;
    private Button keyB;
    private Button keyC;
    private Button keyD;
    private Button keyE;
    private Button keyF;
    private Button keyG;
    private Button keyH;
    private Button keyI;
    private Button keyJ;
    private Button keyK;
    private Button keyL;
    private Button keyM;
    private Button keyN;
    private Button keyO;
    private Button keyP;
    private Button keyQ;
    private Button keyR;
    private Button keyS;
    private Button keyT;
    private Button keyU;
    private Button keyV;
    private Button keyW;
    private Button keyX;
    private Button keyY;
    private Button keyZ;
    private Button escKey;
    private Button shiftKey;
    private Button enterKey;
    private Button ctrlKey;
    private Button altKey;
    /**
     * Game controls whose bindings are edited; each reads and writes its own ConfigStore key in
     * onClick (game_cus1..4, game_big1..2, cus_up, cus_down, cus_left, cus_right).
     */
    private Button customKey1;
    private Button customKey2;
    private Button customKey3;
    private Button customKey4;
    private Button bigKey1;
    private Button bigKey2;
    private Button customUpKey;
    private Button customDownKey;
    private Button customLeftKey;
    private Button customRightKey;

    private Button spaceKey;
    private Button upKey;
    private Button leftKey;
    private Button rightKey;
    private Button downKey;

    private ImageView divideImage;

    /**
     * The first marker sits on the selected game control and the second on the keyboard key bound
     * to it; neither gets a click listener.
     */
    private Button firstSelectedMarker;
    private Button secondSelectedMarker;

    /**
     * First-run notice and its full-screen background; either one dismisses both when tapped.
     */
    private Button showNoticeButton;
    private Button showNoticeBgButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // requestWindowFeature has to run before setContentView, otherwise Android throws, so the
        // window setup precedes the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The width must be known before initViews runs, because every layout parameter computed
        // there scales from it.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        setContentView(R.layout.activity_gamekeys);
        Log.i("full mouse", "with = " + screenWidth + " " + screenHeight);

        // The cast requires the application class to be rmapplication. An unknown or null OS name
        // leaves platformIndex at its default of 0.
        rmapplication globalApp = (rmapplication) getApplication();
        String osName = globalApp.getOsName();
        if (osName != null) {
            if (osName.equals("windows"))
                platformIndex = 0;
            else if (osName.equals("mac"))
                platformIndex = 1;
            else if (osName.equals("linux"))
                platformIndex = 2;
        }
        // initViews needs both the inflated content view and screenWidth, so it is called last.
        initViews();
    }

    public void initViews() {
        /*
         * All keys
		 */
        keyA = (Button) findViewById(R.id.bt_a);
        // Each lookup relies on activity_gamekeys holding a Button with this id; if an id is
        // missing, the field stays null and the setLayoutParams or setOnClickListener calls below
        // throw.
        keyB = (Button) findViewById(R.id.bt_b);
        keyC = (Button) findViewById(R.id.bt_c);
        keyD = (Button) findViewById(R.id.bt_d);
        keyE = (Button) findViewById(R.id.bt_e);
        keyF = (Button) findViewById(R.id.bt_f);
        keyG = (Button) findViewById(R.id.bt_g);
        keyH = (Button) findViewById(R.id.bt_h);
        keyI = (Button) findViewById(R.id.bt_i);
        keyJ = (Button) findViewById(R.id.bt_j);
        keyK = (Button) findViewById(R.id.bt_k);
        keyL = (Button) findViewById(R.id.bt_l);
        keyM = (Button) findViewById(R.id.bt_m);
        keyN = (Button) findViewById(R.id.bt_n);
        keyO = (Button) findViewById(R.id.bt_o);
        keyP = (Button) findViewById(R.id.bt_p);
        keyQ = (Button) findViewById(R.id.bt_q);
        keyR = (Button) findViewById(R.id.bt_r);
        keyS = (Button) findViewById(R.id.bt_s);
        keyT = (Button) findViewById(R.id.bt_t);
        keyU = (Button) findViewById(R.id.bt_u);
        keyV = (Button) findViewById(R.id.bt_v);
        keyW = (Button) findViewById(R.id.bt_w);
        keyX = (Button) findViewById(R.id.bt_x);
        keyY = (Button) findViewById(R.id.bt_y);
        keyZ = (Button) findViewById(R.id.bt_z);
        escKey = (Button) findViewById(R.id.bt_esc);
        shiftKey = (Button) findViewById(R.id.bt_shift);
        ctrlKey = (Button) findViewById(R.id.bt_ctrl);
        altKey = (Button) findViewById(R.id.bt_alt);
        enterKey = (Button) findViewById(R.id.bt_enter);
        customKey1 = (Button) findViewById(R.id.bt_cus1);
        customKey2 = (Button) findViewById(R.id.bt_cus2);
        customKey3 = (Button) findViewById(R.id.bt_cus3);
        customKey4 = (Button) findViewById(R.id.bt_cus4);
        bigKey1 = (Button) findViewById(R.id.bt_big1);
        bigKey2 = (Button) findViewById(R.id.bt_big2);
        customUpKey = (Button) findViewById(R.id.bt_cus_up);
        customDownKey = (Button) findViewById(R.id.bt_cus_down);
        customLeftKey = (Button) findViewById(R.id.bt_cus_left);
        customRightKey = (Button) findViewById(R.id.bt_cus_right);
        spaceKey = (Button) findViewById(R.id.bt_space);
        upKey = (Button) findViewById(R.id.bt_up);
        leftKey = (Button) findViewById(R.id.bt_left);
        rightKey = (Button) findViewById(R.id.bt_right);
        downKey = (Button) findViewById(R.id.bt_down);

        divideImage = (ImageView) findViewById(R.id.iv_divide);

        firstSelectedMarker = (Button) findViewById(R.id.iv_first_selected);
        secondSelectedMarker = (Button) findViewById(R.id.iv_second_selected);
        showNoticeButton = (Button) findViewById(R.id.bt_show_notice);
        showNoticeBgButton = (Button) findViewById(R.id.bt_show_notice_bg);

        // The notice views are the only ones wired before layout; onClick tests for them first, so
        // a tap on either hides the notice.
        showNoticeButton.setOnClickListener(this);
        showNoticeBgButton.setOnClickListener(this);

        // AbsoluteLayout.LayoutParams takes width, height, x, y. The multiplication happens before
        // the integer division so precision is kept; the result is truncated. Example at width
        // 1280: the up key is 134*1280/1920 = 89 wide, 125 tall, at x 168 and y 26.
        customUpKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 134 / 1920, screenWidth * 188 / 1920, screenWidth * 253
                / 1920, screenWidth * 40 / 1920));
        // The left and right pad keys use a 188x134 shape, while up and down use 134x188, so the
        // four together form a cross.
        customLeftKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 188 / 1920, screenWidth * 134 / 1920, screenWidth * 120
                / 1920, screenWidth * 170 / 1920));
        customRightKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 188 / 1920, screenWidth * 134 / 1920, screenWidth * 340
                / 1920, screenWidth * 167 / 1920));

        customDownKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 134 / 1920, screenWidth * 188 / 1920, screenWidth * 260
                / 1920, screenWidth * 240 / 1920));

        // The pad keys are wired here; every other key gets its listener at the end of initViews.
        customUpKey.setOnClickListener(this);
        customDownKey.setOnClickListener(this);
        customLeftKey.setOnClickListener(this);
        customRightKey.setOnClickListener(this);

        // The four round keys are 140 units square, arranged as a diamond: one column at x 260
        // holds the top (y 478) and bottom (y 734), with the side keys at x 122 and x 378, both at
        // y 594.
        customKey1.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 140 / 1920, screenWidth * 140 / 1920, screenWidth * 260
                / 1920, screenWidth * 478 / 1920));
        customKey2.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 140 / 1920, screenWidth * 140 / 1920, screenWidth * 122
                / 1920, screenWidth * 594 / 1920));
        customKey3.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 140 / 1920, screenWidth * 140 / 1920, screenWidth
                * 378 / 1920, screenWidth * 594 / 1920));
        customKey4.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 140 / 1920, screenWidth * 140 / 1920, screenWidth * 260
                / 1920, screenWidth * 734 / 1920));

        // The two wide keys sit side by side below the diamond, at y 914.
        bigKey1.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 160 / 1920, screenWidth * 84 / 1920, screenWidth * 116
                / 1920, screenWidth * 914 / 1920));
        bigKey2.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 160 / 1920, screenWidth * 84 / 1920, screenWidth * 364
                / 1920, screenWidth * 914 / 1920));

        // A 2-unit-wide, full-height divider at x 640 separates the game controls on the left from
        // the keyboard, which starts at x 720.
        divideImage.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 2 / 1920, LayoutParams.MATCH_PARENT, screenWidth * 640 / 1920, 0));

        /**
         * First line
         */
        keyA.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth * 720
                / 1920, screenWidth * 110 / 1920));

        // Letter keys form a grid of 110x124 keys with columns 140 units apart (720, 860, … 1700)
        // and rows 174 apart (y 110, 284, 458, 632); at width 1920, key H spans x 1700 to 1810.
        keyB.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth * 860
                / 1920, screenWidth * 110 / 1920));

        keyC.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1000 / 1920, screenWidth * 110 / 1920));

        keyD.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1140 / 1920, screenWidth * 110 / 1920));

        keyE.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1280 / 1920, screenWidth * 110 / 1920));

        keyF.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1420 / 1920, screenWidth * 110 / 1920));

        keyG.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1560 / 1920, screenWidth * 110 / 1920));

        keyH.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1700 / 1920, screenWidth * 110 / 1920));

        /**
         * Second line
         */
        keyI.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth * 720
                / 1920, screenWidth * 284 / 1920));

        keyJ.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth * 860
                / 1920, screenWidth * 284 / 1920));

        keyK.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1000 / 1920, screenWidth * 284 / 1920));

        keyL.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1140 / 1920, screenWidth * 284 / 1920));

        keyM.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1280 / 1920, screenWidth * 284 / 1920));

        keyN.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1420 / 1920, screenWidth * 284 / 1920));

        keyO.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1560 / 1920, screenWidth * 284 / 1920));

        keyP.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1700 / 1920, screenWidth * 284 / 1920));

        /**
         * third line
         */
        keyQ.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth * 720
                / 1920, screenWidth * 458 / 1920));

        keyR.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth * 860
                / 1920, screenWidth * 458 / 1920));

        keyS.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1000 / 1920, screenWidth * 458 / 1920));

        keyT.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1140 / 1920, screenWidth * 458 / 1920));

        keyU.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1280 / 1920, screenWidth * 458 / 1920));

        keyV.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1420 / 1920, screenWidth * 458 / 1920));

        keyW.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1560 / 1920, screenWidth * 458 / 1920));

        keyX.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1700 / 1920, screenWidth * 458 / 1920));

        /**
         * fourth line
         */
        keyY.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth * 720
                / 1920, screenWidth * 632 / 1920));

        keyZ.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 110 / 1920, screenWidth * 124 / 1920, screenWidth * 860
                / 1920, screenWidth * 632 / 1920));

        // The fourth row mixes Y and Z with the wider esc, space, up and enter keys; up at x 1453
        // sits above down at x 1454 in the fifth row, forming the arrow cluster.
        escKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 150 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1000 / 1920, screenWidth * 632 / 1920));

        spaceKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 243 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1180 / 1920, screenWidth * 632 / 1920));

        upKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 164 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1453 / 1920, screenWidth * 632 / 1920));

        enterKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 164 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1647 / 1920, screenWidth * 632 / 1920));

		/*
         * fifth line
		 */
        shiftKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 150 / 1920, screenWidth * 124 / 1920, screenWidth * 720
                / 1920, screenWidth * 805 / 1920));

        // The fifth row, at y 805, holds the modifiers and the left, down and right arrows.
        altKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 150 / 1920, screenWidth * 124 / 1920, screenWidth * 900
                / 1920, screenWidth * 805 / 1920));

        ctrlKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 150 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1080 / 1920, screenWidth * 805 / 1920));

        leftKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 164 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1260 / 1920, screenWidth * 805 / 1920));

        downKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 164 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1454 / 1920, screenWidth * 805 / 1920));

        rightKey.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth * 164 / 1920, screenWidth * 124 / 1920, screenWidth
                * 1648 / 1920, screenWidth * 805 / 1920));

        // The flag defaults to true, so the notice appears on every launch until onClick stores
        // false.
        boolean isFirstIn = ConfigStore
                .getInstance(GameKeys.this).getBoolean(
                        "gamekeyfirst", true);
        if (isFirstIn) {
            showNoticeButton.setVisibility(View.VISIBLE);
            showNoticeBgButton.setVisibility(View.VISIBLE);
            // The background fills the whole layout from 0,0, and the notice is 724x544 units at
            // (340, 167).
            showNoticeBgButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
            showNoticeButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    screenWidth * 724 / 1920, screenWidth * 544 / 1920, screenWidth
                    * 340 / 1920, screenWidth * 167 / 1920));
            // The background is brought to front before the notice, so the notice ends up topmost,
            // and the full-screen background receives any tap outside the notice, which dismisses
            // both.
            showNoticeBgButton.bringToFront();
            showNoticeButton.bringToFront();
        }

        // Every keyboard key and game control reports to onClick; the markers are left out, so
        // onClick never receives them.
        keyA.setOnClickListener(this);
        keyB.setOnClickListener(this);
        keyC.setOnClickListener(this);
        keyD.setOnClickListener(this);
        keyE.setOnClickListener(this);
        keyF.setOnClickListener(this);
        keyG.setOnClickListener(this);
        keyH.setOnClickListener(this);
        keyI.setOnClickListener(this);
        keyJ.setOnClickListener(this);
        keyK.setOnClickListener(this);
        keyL.setOnClickListener(this);
        keyM.setOnClickListener(this);
        keyN.setOnClickListener(this);
        keyO.setOnClickListener(this);
        keyP.setOnClickListener(this);
        keyQ.setOnClickListener(this);
        keyR.setOnClickListener(this);
        keyS.setOnClickListener(this);
        keyT.setOnClickListener(this);
        keyU.setOnClickListener(this);
        keyV.setOnClickListener(this);
        keyW.setOnClickListener(this);
        keyX.setOnClickListener(this);
        keyY.setOnClickListener(this);
        keyZ.setOnClickListener(this);
        escKey.setOnClickListener(this);
        shiftKey.setOnClickListener(this);
        ctrlKey.setOnClickListener(this);
        altKey.setOnClickListener(this);
        enterKey.setOnClickListener(this);
        customKey1.setOnClickListener(this);
        customKey2.setOnClickListener(this);
        customKey3.setOnClickListener(this);
        customKey4.setOnClickListener(this);
        bigKey1.setOnClickListener(this);
        bigKey2.setOnClickListener(this);
        spaceKey.setOnClickListener(this);
        upKey.setOnClickListener(this);
        leftKey.setOnClickListener(this);
        rightKey.setOnClickListener(this);
        downKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tapped view's current pixel position and size, taken after layout, are used to place
        // a marker on it.
        int viewX = (int) view.getX();
        int viewY = (int) view.getY();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        if (view == showNoticeButton || view == showNoticeBgButton) {
            // Both notice views are hidden whichever one was tapped, and the stored flag keeps the
            // notice from appearing on later launches.
            showNoticeButton.setVisibility(View.INVISIBLE);
            showNoticeBgButton.setVisibility(View.INVISIBLE);
            ConfigStore.getInstance(GameKeys.this).putBoolean("gamekeyfirst", false);
        } else if (view == customKey1 || view == customKey2
                || view == customKey3 || view == customKey4 || view == bigKey1
                || view == bigKey2 || view == customUpKey || view == customDownKey
                || view == customLeftKey || view == customRightKey) {
            // Tapping a different game control before any keyboard key simply replaces the
            // selection, and nothing is saved.
            selectedKey = (Button) view;

            firstSelectedMarker.setVisibility(View.VISIBLE);
            // The marker's corner depends on the control's shape. The insets of 30, 25 and 15 are
            // raw pixels, while the marker size scales. Example at width 1280: customKey1 is at x
            // 173 and is 93 wide, so the 16-pixel marker goes to x 173 + 93 - 30 = 236 and y 318 +
            // 30 = 348.
            if (view == customKey1 || view == customKey2 || view == customKey3
                    || view == customKey4) {
                firstSelectedMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        screenWidth * 25 / 1920, screenWidth * 25 / 1920,
                        viewX + viewWidth - 30, viewY + 30));
            } else if (view == customLeftKey) {
                firstSelectedMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        screenWidth * 25 / 1920, screenWidth * 25 / 1920,
                        viewX + 15, viewY + 15));
            } else if (view == customDownKey) {
                firstSelectedMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        screenWidth * 25 / 1920, screenWidth * 25 / 1920,
                        viewX + viewWidth - 25, viewY
                        + viewHeight - 25));
            } else {
                // The up key, the right key and both wide keys take the marker near their
                // top-right corner, 25 pixels in from the right edge and 15 scaled units down.
                firstSelectedMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        screenWidth * 25 / 1920, screenWidth * 25 / 1920,
                        viewX + viewWidth - 25, viewY
                        + screenWidth * 15 / 1920));
            }

            firstSelectedMarker.bringToFront();

            // Round and wide controls default to an empty string, which buttonForKey maps to null,
            // so no second marker is shown until a binding is saved. Pad keys default to the arrow
            // tokens, so before any save each pad key already shows its matching arrow key as
            // paired.
            String binding = "";
            if (customKey1 == view) {
                binding = ConfigStore
                        .getInstance(GameKeys.this).getString(
                                "game_cus1", "");
            } else if (customKey2 == view) {
                binding = ConfigStore
                        .getInstance(GameKeys.this).getString(
                                "game_cus2", "");
            } else if (customKey3 == view) {
                binding = ConfigStore
                        .getInstance(GameKeys.this).getString(
                                "game_cus3", "");
            } else if (customKey4 == view) {
                binding = ConfigStore
                        .getInstance(GameKeys.this).getString(
                                "game_cus4", "");
            } else if (customUpKey == view) {
                binding = ConfigStore.getInstance(GameKeys.this).getString(
                        "cus_up", "^");
            } else if (customLeftKey == view) {
                binding = ConfigStore.getInstance(GameKeys.this).getString(
                        "cus_left", "<");
            } else if (customRightKey == view) {
                binding = ConfigStore.getInstance(GameKeys.this).getString(
                        "cus_right", ">");
            } else if (customDownKey == view) {
                binding = ConfigStore.getInstance(GameKeys.this).getString(
                        "cus_down", "v.");
            } else if (bigKey1 == view) {
                binding = ConfigStore
                        .getInstance(GameKeys.this).getString(
                                "game_big1", "");
            } else if (bigKey2 == view) {
                binding = ConfigStore
                        .getInstance(GameKeys.this).getString(
                                "game_big2", "");
            }
            Log.i("get paired value", binding);
            // The stored string is turned back into a keyboard button, so only tokens that
            // buttonForKey recognises get a visible pairing.
            Button pairedKey = buttonForKey(binding);
            if (pairedKey != null) {
                int pairedXPosition = (int) pairedKey.getX();
                int pairedYPosition = (int) pairedKey.getY();
                int pairedMeasuredWidth = pairedKey.getWidth();
                secondSelectedMarker.setVisibility(View.VISIBLE);
                // The paired key is marked at the same offset a keyboard tap uses, so the second
                // marker lands in one place on a key, whether it was just chosen or read back from
                // storage.
                secondSelectedMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        screenWidth * 25 / 1920, screenWidth * 25 / 1920,
                        pairedXPosition + pairedMeasuredWidth - 25,
                        pairedYPosition + screenWidth * 15 / 1920));
                secondSelectedMarker.bringToFront();
            } else {
                // When the binding is unknown, the marker is hidden rather than left on a previous
                // control's key.
                secondSelectedMarker.setVisibility(View.INVISIBLE);
            }
        } else {
            // Every view reaching this branch is a registered Button, so the cast holds.
            Button clickedBtnRef = (Button) view;
            if (selectedKey != null) {
                // The second marker moves to the tapped key before the binding is saved, giving
                // feedback on the choice; the first marker stays on the selected control.
                secondSelectedMarker.setVisibility(View.VISIBLE);
                secondSelectedMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        screenWidth * 25 / 1920, screenWidth * 25 / 1920,
                        viewX + viewWidth - 25, viewY
                        + screenWidth * 15 / 1920));
                secondSelectedMarker.bringToFront();

                // The label text becomes the stored token. buttonForKey compares with
                // case-sensitive equals, so a key shows as paired later only if its label is
                // exactly a token it knows, such as "a" or "space".
                String btnTextStr = clickedBtnRef.getText().toString();
                // The arrow keys store fixed tokens instead of their label; these are the same
                // tokens buttonForKey maps back to the arrow buttons and the defaults used for the
                // pad controls.
                if (clickedBtnRef == upKey) {
                    btnTextStr = "^";
                } else if (clickedBtnRef == leftKey) {
                    btnTextStr = "<";
                } else if (clickedBtnRef == rightKey) {
                    btnTextStr = ">";
                } else if (clickedBtnRef == downKey) {
                    btnTextStr = "v.";
                }

                // Each branch writes to the same key that the read chain above uses for that
                // control, so the two chains must keep identical key strings, or a saved binding
                // would not be found when the control is selected again.
                if (selectedKey == customKey1) {
                    ConfigStore.getInstance(GameKeys.this)
                            .putString("game_cus1", btnTextStr);
                } else if (selectedKey == customKey2) {
                    ConfigStore.getInstance(GameKeys.this)
                            .putString("game_cus2", btnTextStr);
                } else if (selectedKey == customKey3) {
                    ConfigStore.getInstance(GameKeys.this)
                            .putString("game_cus3", btnTextStr);
                } else if (selectedKey == customKey4) {
                    ConfigStore.getInstance(GameKeys.this)
                            .putString("game_cus4", btnTextStr);
                } else if (selectedKey == bigKey1) {
                    ConfigStore.getInstance(GameKeys.this)
                            .putString("game_big1", btnTextStr);
                } else if (selectedKey == bigKey2) {
                    ConfigStore.getInstance(GameKeys.this)
                            .putString("game_big2", btnTextStr);
                } else if (selectedKey == customUpKey) {
                    ConfigStore.getInstance(GameKeys.this)
                            .putString("cus_up", btnTextStr);
                } else if (selectedKey == customLeftKey) {
                    ConfigStore.getInstance(GameKeys.this).putString(
                            "cus_left", btnTextStr);
                } else if (selectedKey == customRightKey) {
                    ConfigStore.getInstance(GameKeys.this).putString(
                            "cus_right", btnTextStr);
                } else if (selectedKey == customDownKey) {
                    ConfigStore.getInstance(GameKeys.this).putString(
                            "cus_down", btnTextStr);
                }
            }
        }

    }

    /**
     * Checks the token against fixed strings with case-sensitive equals and returns the first
     * match, or null when none matches. An empty token, and any token with different letter case,
     * gives null, which onClick treats as unbound. "v." names the down arrow, while "v" names the
     * V key, so the two never collide.
     */
    private Button buttonForKey(String stringKey) {
        if (stringKey.equals("a")) {
            return keyA;
        } else if (stringKey.equals("b")) {
            return keyB;
        } else if (stringKey.equals("c")) {
            return keyC;
        } else if (stringKey.equals("d")) {
            return keyD;
        } else if (stringKey.equals("e")) {
            return keyE;
        } else if (stringKey.equals("f")) {
            return keyF;
        } else if (stringKey.equals("g")) {
            return keyG;
        } else if (stringKey.equals("h")) {
            return keyH;
        } else if (stringKey.equals("i")) {
            return keyI;
        } else if (stringKey.equals("j")) {
            return keyJ;
        } else if (stringKey.equals("k")) {
            return keyK;
        } else if (stringKey.equals("l")) {
            return keyL;
        } else if (stringKey.equals("m")) {
            return keyM;
        } else if (stringKey.equals("n")) {
            return keyN;
        } else if (stringKey.equals("o")) {
            return keyO;
        } else if (stringKey.equals("p")) {
            return keyP;
        } else if (stringKey.equals("q")) {
            return keyQ;
        } else if (stringKey.equals("r")) {
            return keyR;
        } else if (stringKey.equals("s")) {
            return keyS;
        } else if (stringKey.equals("t")) {
            return keyT;
        } else if (stringKey.equals("u")) {
            return keyU;
        } else if (stringKey.equals("v")) {
            return keyV;
        } else if (stringKey.equals("w")) {
            return keyW;
        } else if (stringKey.equals("x")) {
            return keyX;
        } else if (stringKey.equals("y")) {
            return keyY;
        } else if (stringKey.equals("z")) {
            return keyZ;
        } else if (stringKey.equals("esc")) {
            return escKey;
        } else if (stringKey.equals("space")) {
            return spaceKey;
        } else if (stringKey.equals("^")) {
            return upKey;
        } else if (stringKey.equals("enter")) {
            return enterKey;
        } else if (stringKey.equals("shift")) {
            return shiftKey;
        } else if (stringKey.equals("alt")) {
            return altKey;
        } else if (stringKey.equals("ctrl")) {
            return ctrlKey;
        } else if (stringKey.equals("<")) {
            return leftKey;
        } else if (stringKey.equals("v.")) {
            return downKey;
        } else if (stringKey.equals(">")) {
            return rightKey;
        } else {
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back closes this activity and consumes the event. overridePendingTransition is called
        // right after finish so that the slide-right animation replaces the default exit
        // transition, and every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameKeys.this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
