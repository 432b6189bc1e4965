/*
 * Dialog with no title bar. The feature is requested in each constructor because it must be set
 * before any content view is added; SetContentView simply forwards to setContentView.
 */
package com.welbevik.newshare.newshareapply.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题栏的对话框基类
 */
public class PublicDialog extends Dialog {

    public PublicDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public PublicDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void SetContentView(int layoutResID) {
        setContentView(layoutResID);
    }
}
