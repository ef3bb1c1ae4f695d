package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's helper: only the members this project calls. */
public class Cocos2dxHelper {
	private static Activity sActivity;

	public interface Cocos2dxHelperListener {
		void runOnGLThread(Runnable runnable);
	}

	public static void init(Activity activity) {
		sActivity = activity;
	}

	/** The engine's writable folder: the app's internal files folder. */
	public static String getWritablePath() {
		return sActivity.getFilesDir().getAbsolutePath();
	}
}
