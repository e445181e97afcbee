/*
 * Shows the general settings screen and keeps its controls in step with ConfigStore. onCreate
 * loads two seek bar values (default 60) and four booleans (default false) into the widgets. A
 * click on any of the four rows flips the check box in that row and writes the new value back
 * under the same key. Both seek bars report to one shared GeneralSeekBarListener, and the back
 * image and the hardware back key each close the screen.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;

// General settings screen for mouse speed, scroll speed, left-hand, etc.
public class GeneralActivity extends Activity
    implements View.OnClickListener {
	private ImageView backButton;
	
	private CheckBox automouseCheck, lefthandCheck, scrollDirectionCheck, connectionCheck;
	private View showTouchpadRow, lefthandRow, scrollDirectionRow, connectionDetectRow;
	
	SeekBar mouseSeekBar;
	SeekBar scrollSeekBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_general);
				
		backButton = (ImageView)findViewById(R.id.iv_general_back);
		
		mouseSeekBar = (SeekBar)findViewById(R.id.sb_mouse);
		scrollSeekBar = (SeekBar)findViewById(R.id.sb_scroll);
		
		automouseCheck = (CheckBox)findViewById(R.id.cb_general_after);
		lefthandCheck = (CheckBox)findViewById(R.id.cb_general_lefthanded);
		scrollDirectionCheck = (CheckBox)findViewById(R.id.cb_general_scrolldirection);
		connectionCheck = (CheckBox)findViewById(R.id.cb_general_connection);
		
		showTouchpadRow = findViewById(R.id.rl_showtouchpad);
		lefthandRow = findViewById(R.id.rl_lefthanded);
		scrollDirectionRow = findViewById(R.id.rl_scrolldirection);
		connectionDetectRow = findViewById(R.id.rl_connectiondetect);

		// The whole row is the click target; onClick tells the rows apart by reference and flips
		// the check box inside the clicked row.
		showTouchpadRow.setOnClickListener(this);
		lefthandRow.setOnClickListener(this);
		scrollDirectionRow.setOnClickListener(this);
		connectionDetectRow.setOnClickListener(this);
		
		backButton.setOnClickListener(new GeneralBackClickListener(this));
		
		// These keys and defaults must match the ones used wherever the settings are read; on a
		// first launch both bars show 60.
		mouseSeekBar.setProgress(ConfigStore.getInstance(this).getInt("progress", 60));
		scrollSeekBar.setProgress(ConfigStore.getInstance(this).getInt("scroll", 60));
		
		scrollDirectionCheck.setChecked(ConfigStore.getInstance(this).getBoolean("scrolldirection", false));
		lefthandCheck.setChecked(ConfigStore.getInstance(this).getBoolean("lefthand", false));
		automouseCheck.setChecked(ConfigStore.getInstance(this).getBoolean("automouse", false));
		
		connectionCheck.setChecked(ConfigStore.getInstance(this).getBoolean("detect", false));
		
		// The listeners are attached only after the saved progress is restored, so the setProgress
		// calls above do not reach seekBarListener.
		mouseSeekBar.setOnSeekBarChangeListener(seekBarListener);
		scrollSeekBar.setOnSeekBarChangeListener(seekBarListener);
	}
	
	/**
	 * One listener instance serves both seek bars; it is built when the activity object is
	 * constructed, before onCreate runs.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new GeneralSeekBarListener(this);
	
	@Override
	public void onClick(View v) {
		// Each branch reads the current check state, inverts it, shows it and stores it, so a box
		// that was unchecked becomes true in both the view and ConfigStore. A view that matches no
		// row is ignored.
		if(v == showTouchpadRow) {
			boolean auto = !automouseCheck.isChecked();
			automouseCheck.setChecked(auto);
			ConfigStore.getInstance(this).putBoolean("automouse", auto);
		} else if(v == lefthandRow) {
			boolean lefthand = !lefthandCheck.isChecked();
			lefthandCheck.setChecked(lefthand);
			ConfigStore.getInstance(this).putBoolean("lefthand", lefthand);
		} else if(v == scrollDirectionRow) {
			boolean scrolldirection = !scrollDirectionCheck.isChecked();
			scrollDirectionCheck.setChecked(scrolldirection);
			ConfigStore.getInstance(this).putBoolean("scrolldirection", scrolldirection);
		} else if(v == connectionDetectRow) {
			boolean detect = !connectionCheck.isChecked();
			connectionCheck.setChecked(detect);
			ConfigStore.getInstance(this).putBoolean("detect", detect);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the screen closes with the right-push animation instead of the
		// default transition.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
