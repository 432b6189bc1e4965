package com.welbevik.newshare.newshareapply.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.R;

public class ProgressBar extends Dialog {
	/**
	 * One static field is shared by every caller, so each showprogress call replaces the previous
	 * dialog, and cancel1 dismisses only the most recent one.
	 */
	private static  Dialog mLoadingProgress;

	public ProgressBar(Context context) {
		super(context);
	}

	public ProgressBar(Context context, int theme) {
		super(context, theme);
	}

	public static void showprogress(Context context, CharSequence message,
			final boolean iscanCancel) {

		// A new Dialog is created on every call; an earlier one that is still showing is dismissed
		// first, so cancel1 can always close what is shown.
		if (mLoadingProgress != null) {
			mLoadingProgress.dismiss();
		}
		mLoadingProgress = new Dialog(context,
				R.style.progress_dialog);
		mLoadingProgress.setContentView(R.layout.progress_dialog);
		mLoadingProgress.setCancelable(true);
		mLoadingProgress.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		TextView msg = mLoadingProgress
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(message);
		mLoadingProgress.show();

		mLoadingProgress.setCanceledOnTouchOutside(false);
		// This overrides the setCancelable(true) above, so iscanCancel decides in the end whether
		// the back key can close the dialog.
		mLoadingProgress.setCancelable(iscanCancel);
		mLoadingProgress.show();
	}
	  //取消Progress
    public void cancel1(){
    	// This throws if showprogress has never been called, because the field is still null.
    	mLoadingProgress.dismiss();
    }
}
