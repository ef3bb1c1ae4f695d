package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the engine's JavaScript bridge: no script engine runs here, so it logs each call. */
public class Cocos2dxJavascriptJavaBridge {
	public static final String TAG = "evalString";

	public static int evalString(String value) {
		Log.i(TAG, value);
		return 1;
	}
}
