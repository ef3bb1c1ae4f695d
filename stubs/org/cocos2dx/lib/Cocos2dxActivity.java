package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the cocos2d-x engine's activity (not served by any registry). It starts no GL view
 * and no scripts; it only gives the engine's helpers their context and runs GL-thread tasks.
 */
public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
	private final Handler glThread = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
	}

	/** Queues the task to run after the current one, in order, as the engine's frame loop would. */
	@Override
	public void runOnGLThread(Runnable runnable) {
		glThread.post(runnable);
	}
}
