// Stand-in for MobSDK's MobApplication: the real SDK is not served by any registry.
// The real one sets up the share SDK; here there is nothing to set up, so it is a plain Application.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
