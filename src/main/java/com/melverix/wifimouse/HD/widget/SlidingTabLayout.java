/*
 * A horizontally scrolling row of icon tabs. addTabs decodes a normal and a selected bitmap for
 * each entry and wraps them in a Tab. Each Tab gets a TabClickHandler and is added both to the
 * tabs list and to the TabStrip child. A click calls setCurrentTab, which moves the selected flag,
 * scrolls to the chosen tab and calls tabStrip.moveIndicator; the handler then notifies the
 * TabClickListener. onMeasure records the width, so each Tab can size itself to a quarter of it.
 */
package com.melverix.wifimouse.HD.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.melverix.wifimouse.HD.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {
	private Context context;
	private TabStrip tabStrip;
	private List<Tab> tabs;
	/**
	 * Stays -1 until the first selection, so selectTab unmarks a previous tab only when this is
	 * non-negative.
	 */
	private int selectedIndex;
	/**
	 * Filled in step by addTabs; each tab holds the same bitmaps.
	 */
	private List<Bitmap> normalIcons, selectedIcons;		
	private int viewWidth;
	/**
	 * Index threshold in selectTab: with the default 4, selecting index 3 or higher always
	 * scrolls.
	 */
	private int fixedTabCount;
	
	/**
	 * Package-private so TabClickHandler can call it on each click.
	 */
	TabClickListener tabClickListener;
	
	public interface TabClickListener {
		void onTabClick(int position);
	}

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tabs = new ArrayList<Tab>();
		selectedIndex = -1;
		fixedTabCount = 4;
		this.context = context;
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least the scroll view's width.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		// The strip is the single child a HorizontalScrollView allows, and every tab goes into it.
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		normalIcons = new ArrayList<Bitmap>();
		selectedIcons = new ArrayList<Bitmap>();
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}
	
	public void setShowFixedTabCount(int count){
		this.fixedTabCount = count;
	}

	public void setTabClickListener(TabClickListener listener) {
		this.tabClickListener = listener;
	}

	public void addTabs(int[] normalRes, int[] selectedRes) {
		// normalRes and selectedRes are paired by index, so selectedRes needs at least as many
		// entries as normalRes.
		for (int i = 0; i < normalRes.length; i++) {
			Tab tab = new Tab(context);
			Bitmap tabIcon = BitmapFactory.decodeResource(context.getResources(), normalRes[i]);
			normalIcons.add(tabIcon);
			Bitmap selectedIcon = BitmapFactory.decodeResource(context.getResources(), selectedRes[i]);
			selectedIcons.add(selectedIcon);
			tab.markSelected(false);
			tab.setNormalIcon(tabIcon);
			tab.setSelectedIcon(selectedIcon);
			// Given as 30 by 30 and converted by Tab through DisplayUtils.dpToPx.
			tab.setIconHeight(30);
			tab.setIconWidth(30);
			addTab(tab);
		}
	}

	public void setTabBackground(int position, Drawable background) {
		// A position past the last tab is ignored.
		if (tabs == null || tabs.size() <= position)
			return;
		Tab tab = tabs.get(position);
		tab.setBackgroundDrawable(background);
	}

	private void addTab(Tab tab) {
		// The index is the list size before the add, so tabs are numbered 0, 1, 2 in the order
		// added, matching their child order in the strip.
		tab.setTabIndex(tabs.size());
		tab.setOnClickListener(new TabClickHandler(this, tab));
		tabs.add(tab);
		tabStrip.addView(tab);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tab.onMeasure reads this to make each tab a quarter of the width, so it is set before
		// super measures the tabs.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * TabClickHandler calls this before the listener, so the listener sees the new tab already
	 * selected.
	 */
	public void setCurrentTab(int position) {
		selectTab(position);
		tabStrip.moveIndicator(position, 0.0F);
	}
	
	/**
	 * Select the tab at the given index.
	 * 
	 * @param index
	 *            - index of the tab to select.
	 */
	private void selectTab(int index) {
		boolean moveLeft = false;
		// Reselecting the current tab does nothing, not even a scroll.
		if(index != selectedIndex){
			if(selectedIndex >= 0){
				tabs.get(selectedIndex).markSelected(false);
				tabs.get(selectedIndex).invalidate();
			}
			final Tab selectedTab = tabs.get(index);
			selectedTab.markSelected(true);
			selectedTab.invalidate();

			final int tabCount = tabStrip.getChildCount();
			if (tabCount == 0 || index < 0 || index >= tabCount)
				return;
			// True when the new index is at or left of the old one; coming from the initial -1,
			// any index gives false.
			moveLeft = index - selectedIndex > 0 ? false : true;
			
			selectedIndex = selectedTab.getTabIndex();
			
			final View selectedChild = tabStrip.getChildAt(index);
			if (selectedChild != null) {
				int left = selectedChild.getLeft();
				// With 120 px tabs, selecting index 5 at left 600 scrolls to 600 - 120 = 480,
				// leaving one tab visible to its left. Below the threshold, the view scrolls only
				// when moving left, either to one tab before the chosen one or to 0.
				if (index >= fixedTabCount - 1) {
					int scrollx = left - selectedTab.getWidth();
					smoothScrollTo(scrollx, 0);
				}else{
					if(moveLeft){
						if(left - selectedTab.getWidth() < 0){
							smoothScrollTo(0, 0);
						}else{
							int scrollx = left - selectedTab.getWidth();
							smoothScrollTo(scrollx, 0);
						}
					}
				}
			}
		}
	}
	/**
	 * An inner, non-static class, so its onMeasure can read the enclosing layout's viewWidth.
	 */
	class Tab extends View {
		private int tabIndex = -1;

		private Context context;

		private boolean selected;

		private Paint paint = null;

		private Bitmap normalIcon, selectedIcon;

		private int width, height;

		private int iconWidth, iconHeight;

		/**
		 * Stored as the result of DisplayUtils.dpToPx, which onDraw uses directly as the icon
		 * rectangle size.
		 */
		public void setIconHeight(int height) {
			this.iconHeight = DisplayUtils.dpToPx(context, height);
		}

		public void setIconWidth(int width) {
			this.iconWidth = DisplayUtils.dpToPx(context, width);
		}

		public void markSelected(boolean selected) {
			this.selected = selected;
		}

		public void setSelectedIcon(Bitmap selectedIcon) {
			this.selectedIcon = selectedIcon;
		}

		public void setNormalIcon(Bitmap normalIcon) {
			this.normalIcon = normalIcon;
		}

		public Tab(Context context) {
			this(context, null);
		}

		public Tab(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
		}

		public int getTabIndex() {
			return tabIndex;
		}

		public void setTabIndex(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		/**
		 * Draws the selected or the normal icon centred in the tab.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			RectF rectF = new RectF();
			// Integer centring: a 120 by 80 tab with a 60 px icon gets left 30 and top 10.
			rectF.top = (height - iconHeight) / 2;
			rectF.left = (width - iconWidth) / 2;
			rectF.right = rectF.left + iconWidth;
			rectF.bottom = rectF.top + iconHeight;
			if (selected) {
				if (selectedIcon != null) {
					canvas.drawBitmap(selectedIcon, null, rectF, null);
				}
			} else {
				if (normalIcon != null) {
					canvas.drawBitmap(normalIcon, null, rectF, null);
				}
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Each tab takes a quarter of the layout width whatever fixedTabCount is, so four tabs
			// fill the view and further tabs extend the scroll range.
			width = viewWidth / 4;
			height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);
		}

	}

	/**
	 * Handed unchanged to TabStrip through setCustomTabColorizer.
	 */
	public interface TabColorizer {
		public int getIndicatorColor(int position);

		public int getDividerColor(int position);
	}

}
