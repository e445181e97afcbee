/*
 * Setup guide screen. onCreate inflates five step pages into a ViewPager through the inner
 * SetupPagerAdapter and builds a row of dot indicators, one per page. SetupPageChangeListener
 * repaints the dots when the page changes and reads both focusIcons and adapter, so both exist
 * before it is attached. Only the last page has its buttons wired: one opens the FAQ and one
 * finishes setup. The back key closes the screen with a slide-right transition.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.DisplayUtils;

import java.util.ArrayList;

public class SetupActivity extends Activity {

	private ViewPager pager;
	private LinearLayout pageNumLayout;
	Context context;
	private LayoutInflater layoutInflater;
	/**
	 * One dot per page, indexed the same way as pages; the dot whose index equals the selected
	 * position gets the selected image.
	 */
	ImageView[] focusIcons;
	SetupPagerAdapter adapter;


	/**
	 * Page views are built once and reused. The adapter adds and removes these same instances
	 * instead of inflating new ones, so adding a step means adding a page here.
	 */
	private ArrayList<View> pages = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		context = this;
		pager = (ViewPager) findViewById(R.id.viewPager);
		layoutInflater = getLayoutInflater();

		// Inflated without a parent because the ViewPager attaches each page itself in
		// instantiateItem.
		pages.add(layoutInflater.inflate(R.layout.setup_step1, null));
		pages.add(layoutInflater.inflate(R.layout.setup_step2, null));
		pages.add(layoutInflater.inflate(R.layout.setup_step3, null));
		pages.add(layoutInflater.inflate(R.layout.setup_step4, null));
		pages.add(layoutInflater.inflate(R.layout.setup_step5, null));

		adapter = new SetupPagerAdapter();
		pager.setAdapter(adapter);

		pageNumLayout = (LinearLayout) findViewById(R.id.ll_pager_num);
		focusIcons = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			ImageView imageView = new ImageView(this);
			// r is the dot size in pixels from DisplayUtils.dipToPx(this, 10), cast to int. The
			// margins below are r / 4 with integer division, so r = 20 gives 5 px on each side.
			int r = (int) DisplayUtils.dipToPx(this, 10);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(r, r));
			focusIcons[i] = imageView;
			// The pager opens on page 0, so that dot starts in the selected image.
			if (i == 0) {
				focusIcons[i].setBackgroundResource(R.mipmap.ic_setup_focus_sel);
			}else {
				focusIcons[i].setBackgroundResource(R.mipmap.ic_setup_focus);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(r, r));
			params.leftMargin = r / 4;
			params.rightMargin = r / 4;
			pageNumLayout.addView(imageView, params);
			adapter.notifyDataSetChanged();
		}
		// Attached last, after focusIcons and adapter are set, because the listener reads both.
		pager.setOnPageChangeListener(new SetupPageChangeListener(this));

	}

	class SetupPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj){
			// instantiateItem returns the page view itself as the key object, so a plain identity
			// check matches a page to its key.
			return v == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			// Only the final step page has the guide and exit buttons. Because page views are
			// reused, the listeners are set again each time that page is instantiated, replacing
			// the earlier ones.
			if (position == pages.size() - 1) {
				pages.get(position).findViewById(R.id.bt_check_guide).setOnClickListener(new SetupFaqClickListener(this));

				pages.get(position).findViewById(R.id.bt_setup_exit).setOnClickListener(new SetupFinishClickListener(this));
			}
			return pages.get(position);
		}

		// Lets the page button listeners reach the enclosing activity
		SetupActivity getSetupActivity() {
			return SetupActivity.this;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that closing uses the slide-right animation and the event does
		// not reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SetupActivity.this.finish();
			SetupActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

}
