/*
 * An ImageView whose measured height follows the aspect ratio of its background bitmap, which is
 * read once in the constructor, so a layout only needs to fix the width.
 */
package com.melverix.wifimouse.HD.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AutoAdjustHeightImageView extends ImageView{
	private int imageWidth, imageHeight;
	
	public AutoAdjustHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getImageSize();
	}

	/**
	 * Reads only the background present at inflation; setting another background later leaves
	 * imageWidth and imageHeight unchanged.
	 */
	private void getImageSize() {
		Drawable drawable = getBackground();
		if(drawable != null){
			BitmapDrawable bd = (BitmapDrawable)drawable;
			Bitmap bitmap = bd.getBitmap();
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no background bitmap there is no ratio to keep, so the view measures as an ImageView.
		if (imageWidth == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Integer math: a 200x100 bitmap in a 600 px wide spec gives 600 * 100 / 200 = 300 px
		// tall.
		int height = width * imageHeight / imageWidth;
		setMeasuredDimension(width, height);
	}
}
