/*
 * A dialog that collects a name and a content string. The constructor inflates dialog_add_item and
 * binds its two inputs and two buttons. onCreate then installs that view, sizes the window and
 * wires the buttons. Cancel goes through DismissClickListener and only closes the dialog. OK goes
 * through ConfirmClickListener, which reads both inputs, hands them to the listener from
 * setConfirmListener and then closes the dialog.
 */
package com.melverix.wifimouse.HD.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.DisplayUtils;

public class AddItemDialog extends Dialog {
	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private Button okButton, cancelButton;
	
	/**
	 * Package-private so ConfirmClickListener can read it at click time, so it may be set before
	 * or after show; when it is null, OK only closes the dialog.
	 */
	ConfirmListener confirmListener;
	
	EditText nameInput, contentInput;
	
	public AddItemDialog(Context context) {
		this(context, R.style.dialog);
	}

	public AddItemDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// Inflated with no parent so that setContentView in onCreate can attach it; binding here
		// means the buttons exist before onCreate wires them.
		contentView = inflater.inflate(R.layout.dialog_add_item, null, false);
		bindViews(contentView); 
	}

	private void bindViews(View contentView) {
		contentInput = (EditText) contentView.findViewById(R.id.edt_dialog_input);
		nameInput = (EditText) contentView.findViewById(R.id.edt_dialog_input_name);
		cancelButton = (Button) contentView.findViewById(R.id.btn_dialog_cancel);
		okButton = (Button) contentView.findViewById(R.id.btn_dialog_ok);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams windAttrs = dialogWindow.getAttributes();
		// The window size is set after setContentView, from DisplayUtils.dpToPx of 300 by 170.
		windAttrs.width = DisplayUtils.dpToPx(context, 300.0F);
		windAttrs.height = DisplayUtils.dpToPx(context, 170.0F);
		dialogWindow.setAttributes(windAttrs);
		
		cancelButton.setOnClickListener(new DismissClickListener(this));
		okButton.setOnClickListener(new ConfirmClickListener(this));
	}

	public void setConfirmListener(ConfirmListener listener) {
		this.confirmListener = listener;
	}

	public interface ConfirmListener {
		void onConfirm(String name, String content);
	}

}
