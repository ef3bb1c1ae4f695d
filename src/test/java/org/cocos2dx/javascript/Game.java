package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game as Android does and reads what reached the engine's evalString. */
final class Game {
	static ActivityController<AppActivity> launch(Intent intent) {
		// Each test has its own folders; FileProvider keeps the last ones it saw in a static cache.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		return Robolectric.buildActivity(AppActivity.class, intent).setup();
	}

	static AppActivity start() {
		return launch(null).get();
	}

	/** A small PNG in the app's files folder. */
	static File picture(AppActivity activity, String name) throws IOException {
		File file = new File(activity.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> evals() {
		idle();
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
			out.add(item.msg);
		}
		return out;
	}

	/** Waits up to ten seconds for work off the main thread to reach evalString with this text. */
	static String await(String part) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (String js : evals()) {
				if (js.contains(part)) return js;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no evalString with " + part + " in " + evals());
	}
}
