/*
 * A FrameLayout that inflates combine_btn_layout and pairs a function button with a checked mark
 * and a delete icon. A click on the button runs CheckClickListener, which checks it and unchecks
 * sibling CombineButtons. A long click runs DeleteModeLongClickListener, which shows the delete
 * icon and disables the button. A click on the icon reports onDelete, and a long click on it calls
 * hideDeleteButton. The listener classes use the package-private fields directly.
 */
package com.melverix.wifimouse.HD.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;

public class CombineButton extends FrameLayout{
	
	private ImageView checkedIcon;
	/**
	 * Package-private so the listener classes can show, hide and read these views.
	 */
	ImageView deleteIcon;
	Button functionButton;
	
	/**
	 * Set by DeleteModeLongClickListener and cleared by hideDeleteButton.
	 */
	boolean inDeleteMode;
	/**
	 * A one-entry attribute array, so index 0 of the obtained TypedArray is android:text.
	 */
	private static final int TEXT_ATTRS[] = new int[] { android.R.attr.text };
	
	private String text;
	private boolean checked;
	
	ItemListener listener;
	
	public CombineButton(Context context){
		this(context, null);
	}
	
	public CombineButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.combine_btn_layout, this, true);
		
		// The text is read before initViews, which copies it onto the button; the array is
		// recycled only afterwards.
		TypedArray arr = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		text = arr.getString(0);
		
		initViews(contentView);
		
		arr.recycle();
	}
	
	private void initViews(View contentView) {
		functionButton = (Button)contentView.findViewById(R.id.btn_function);
		functionButton.setTextColor(Color.parseColor("#d2d5d8"));
		
		checkedIcon = (ImageView)contentView.findViewById(R.id.iv_function_checked);
		deleteIcon = (ImageView)contentView.findViewById(R.id.iv_function_delete);
		
		functionButton.setOnLongClickListener(new DeleteModeLongClickListener(this));
		functionButton.setText(text);
		functionButton.setOnClickListener(new CheckClickListener(this));
		deleteIcon.setOnLongClickListener(new ResetLongClickListener(this));
		deleteIcon.setOnClickListener(new DeleteClickListener(this));
	}
	
	public void setCombineBtnClickListener(ItemListener listener){
		this.listener = listener;
	}
	
	public void setBtnText(String text){
		functionButton.setText(text);
	}
	
	/**
	 * Changes only this button's icon and flag; unchecking the siblings is done by
	 * CheckClickListener.
	 */
	public void setCombineBtnChecked(boolean checked){
		if(checked){
			checkedIcon.setVisibility(View.VISIBLE);
			this.checked = true;
		}else{
			checkedIcon.setVisibility(View.GONE);
			this.checked = false;
		}
	}
	
	public boolean isChecked(){
		return checked;
	}
	
	public void hideDeleteButton(){
		deleteIcon.setVisibility(View.GONE);
		inDeleteMode = false;
		functionButton.setEnabled(true);
	}
	
	public interface ItemListener{
		/**
		 * Both callbacks get the button's current text, so a label set with setBtnText is what the
		 * listener sees.
		 */
		void onCheck(String funcName);
		
		void onDelete(String funcName);
	}
	
}
