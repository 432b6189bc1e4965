/*
 * SmartImageView whose drawing is clipped to a rounded rectangle the size of the view.
 */
package com.welbevik.newshare.newshareapply.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * 圆角的网络图片
 */
public class RoundCornerImageView extends SmartImageView {
    private Path path = new Path();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8 dp converted to pixels, so on a screen with density 2.0 the corners are
        // 16 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        path.reset();
        // Rebuilt on each draw from the current size, so the clip follows layout changes.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
