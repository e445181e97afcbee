/*
 * A View that draws one line of text, centred horizontally in its measured width, with an
 * underline beneath it. onMeasure sizes the view from the text bounds or the exact spec and stores
 * the size in textWidth and textHeight. onDraw draws the text against that size and stores the
 * baseline, which drawUnderline reads to place the line. Both measuring and drawing read the text,
 * so it has to be set before the first layout.
 */
package com.melverix.wifimouse.HD.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melverix.wifimouse.HD.util.DisplayUtils;

public class MyTextView extends View{
	
	private Paint paint;
	private Rect textBounds;
	private Paint.FontMetrics fontMetrics; 
	
	private String text;
	/**
	 * Both colors stay 0, which is fully transparent, until set; their setters do not invalidate,
	 * so a new color shows at the next redraw.
	 */
	private int textColor;
	private int underlineColor;
	
	private int textWidth, textHeight;
	
	private float baseline;
	
	private Context context;

	private final int defaultTextSize = 18;
	
	public MyTextView(Context context){
		this(context, null);
	}
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}
	
	public void setText(String text){
		// Trimming means only the visible characters are measured and drawn; invalidate redraws
		// the view but does not measure it again.
		this.text = text.trim();
		invalidate();
	}
	
	public void setTextColor(int textColor){
		this.textColor = textColor;
	}
	
	public void setTextUnderLineColor(int underlineColor){
		this.underlineColor = underlineColor;
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
		paint.setTextSize(DisplayUtils.spToPx(context, defaultTextSize));
		textBounds = new Rect();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawText(canvas);
		drawUnderline(canvas);
	}

	private void drawText(Canvas canvas) {
		paint.setColor(textColor);
		fontMetrics = paint.getFontMetrics();
		// Puts the text's vertical middle at half the height: with textHeight 40, ascent -30 and
		// descent 10, baseline = 20 - 10 + 20 = 30. textHeight / 2 is integer division.
		float baseline = textHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
		float x = textWidth / 2f;
		this.baseline = baseline;
		canvas.drawText(text, x, baseline, paint);
	}
	
	private void drawUnderline(Canvas canvas){
		paint.setColor(underlineColor);
		paint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
		// The underline is as long as the advance width of the trimmed text.
		float w = paint.measureText(text, 0, text.length());
		// The line sits half the descent plus DisplayUtils.dpToPx(1) below the baseline, so it
		// relies on drawText having set baseline and fontMetrics first.
		float startY = baseline + fontMetrics.descent / 2 + DisplayUtils.dpToPx(context, 1);
		float endY = startY;
		float startX = getPaddingLeft();
		float endX = startX + w; 
		canvas.drawLine(startX, startY, endX, endY, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0; 
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// AT_MOST wraps to the text bounds plus padding, EXACTLY adds padding on top of the given
		// size, and UNSPECIFIED leaves 0; height below follows the same three cases.
		switch(widthMode){
		case MeasureSpec.AT_MOST:
			width = getPaddingLeft() + getPaddingRight() + textBounds.width();
			break;
		case MeasureSpec.EXACTLY: 
			width = getPaddingLeft() + getPaddingRight() + widthSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		
		int height = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			height = getPaddingTop() + getPaddingBottom() + textBounds.height();
			break;
		case MeasureSpec.EXACTLY:
			height = getPaddingTop() + getPaddingBottom() + heightSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		// Stored for drawText, which centres against these values rather than getWidth and
		// getHeight.
		textWidth = width;
		textHeight = height;
		setMeasuredDimension(width, height);
	}
}
