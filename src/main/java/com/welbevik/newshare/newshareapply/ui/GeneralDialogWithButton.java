/*
 * Wraps the dialog_note_cide layout in a dialog whose title, body text and two buttons are filled
 * in after construction. Both constructors set the layout first, so every setter can find its view
 * by id. The left and right buttons become visible only when showLeftButton or showRightButton is
 * called. The cancel view gets its click handler from dissmissDialog, or is removed by invisible.
 */
package com.welbevik.newshare.newshareapply.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.R;

/**
 * 带有两个button的对话框
 * 
 * 
 */
public class GeneralDialogWithButton extends PublicDialog {

	public GeneralDialogWithButton(Context context) {
		super(context);
		SetContentView(R.layout.dialog_note_cide);
	}

	public GeneralDialogWithButton(Context context, int theme) {
		super(context, theme);
		SetContentView(R.layout.dialog_note_cide);
	}

	public void setContent(int resid) {
		TextView v = findViewById(R.id.tv_dialog_content);
		v.setText(resid);
	}
	
	@Override
	public void setTitle(CharSequence text) {
		 TextView v = findViewById(R.id.tv_title);
			v.setText(text);
	}

	public void setContent(CharSequence text) {
		TextView v = findViewById(R.id.tv_dialog_content);
		v.setText(text);
	}

	public void showLeftButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		// The left button is the bt_giveup view; the right one, below, is bt_affirm.
		TextView button = findViewById(R.id.bt_giveup);
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(listener);
	}

	public void showRightButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		TextView button = findViewById(R.id.bt_affirm);
		 button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(listener);
	}
	public void dissmissDialog(android.view.View.OnClickListener listener){
		TextView v = findViewById(R.id.tv_cancle_dialog);
		v.setOnClickListener(listener);
	}
	public void invisible(){
		TextView v = findViewById(R.id.tv_cancle_dialog);
		// GONE also frees the view's space in the layout, unlike INVISIBLE.
		v.setVisibility(View.GONE);
	}

}
