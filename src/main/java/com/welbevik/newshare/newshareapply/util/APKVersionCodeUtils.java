/*
 * Returns the installed package's versionCode from PackageManager, or 0 if the app's own package
 * cannot be found, so callers should treat 0 as unknown.
 */
package com.welbevik.newshare.newshareapply.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取当前apk的版本号
 */
public class APKVersionCodeUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
