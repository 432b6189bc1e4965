// Stand-in for xUtils' BitmapUtils: the real library is not served by any registry.
// display() loads the image the same way SmartImageView does.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.loopj.android.image.SmartImageView;

public class BitmapUtils {

    /** The context is not needed: nothing is cached. */
    public BitmapUtils(Context context) {
    }

    /** Loads the image at url off the main thread and shows it in view; see SmartImageView.loadInto. */
    public void display(ImageView view, String url) {
        SmartImageView.loadInto(view, url);
    }
}
