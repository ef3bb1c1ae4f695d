/*
 * Robolectric tests of what the activity and AppHelper tell the game and the device. They cover
 * manifest values and WeChat registration at start, a device id that survives a restart, the
 * installed-app and Wi-Fi checks, deep links at launch and while running, the back key, and
 * dialogs. What the game receives is checked as the script calls in Game.evals(), in the order
 * made.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Its scheme equals the app id checked in the first test; tests append the param value.
	 */
	private static final String LINK = "wx0000000000000000://room?param=";

	@Test
	public void startReadsTheManifestAndRegistersWeChat() {
		AppActivity activity = Game.start();
		assertEquals("517", AppHelper.getAppVersion());
		assertEquals("麻将", AppHelper.sAppName);
		assertEquals("1001", AppHelper.getAppChannel());
		assertEquals("wx0000000000000000", AppHelper.sWXAppID);
		assertNotNull(AppActivity.api);
		boolean registered = false;
		for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			// Registration is seen as the broadcast the SDK sends; |= keeps a match once found
			// among all broadcasts.
			registered |= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction());
		}
		assertTrue(registered);
	}

	@Test
	public void deviceFactsAndTheIdSurviveARestart() {
		AppActivity activity = Game.start();
		String id = AppHelper.getCocos2dxDeviceID();
		// 32 characters, the same on a second call and after a second start.
		assertEquals(32, id.length());
		assertEquals(id, AppHelper.getCocos2dxDeviceID());
		Game.start();
		assertEquals(id, AppHelper.getCocos2dxDeviceID());
		assertEquals(AppHelper.genDeviceID(), AppHelper.genDeviceID());
		assertEquals(Build.MODEL, AppHelper.getCocos2dxDeviceName());
		// Share paths resolve under the app's external files folder.
		assertEquals(activity.getExternalFilesDir(null) + "/a.png", AppHelper.getWxSharePath("a.png"));

		// False until the package is installed in the shadow package manager, true after.
		assertFalse(AppHelper.isAppInstalled("com.tencent.mm"));
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		assertTrue(AppHelper.isAppInstalled("com.tencent.mm"));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile, then Wi-Fi: only a TYPE_WIFI active network counts as a Wi-Fi environment.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(AppHelper.isWifiEnv());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AppHelper.isWifiEnv());
	}

	@Test
	public void deepLinkAtLaunchAndWhileRunning() {
		ActivityController<AppActivity> game = Game.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "123")));
		assertEquals("room", AppHelper.getIntentHost());
		// The host is given out once, and a second read returns "", while the param stays
		// readable.
		assertEquals("", AppHelper.getIntentHost());
		assertEquals("123", AppHelper.getIntentParam());

		game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wx0000000000000000://club?param=9")));
		// A link that arrives while running goes to the script whole, as the argument of
		// nativeDLCallBack.
		assertEquals(Arrays.asList("cc.JavaNativeCallBack.nativeDLCallBack(\"wx0000000000000000://club?param=9\")"),
				Game.evals());
		assertEquals("club", AppHelper.getIntentHost());
		assertEquals("9", AppHelper.getIntentParam());

		game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("other://club?param=9")));
		// A link in another scheme yields an empty host and param.
		assertEquals("", AppHelper.getIntentHost());
		assertEquals("", AppHelper.getIntentParam());
	}

	@Test
	public void backKeyIsToldToTheGame() {
		AppActivity activity = Game.start();
		// Both down and up are sent, as a real key press would be; the activity must still not be
		// finishing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("cc.JavaNativeCallBack.nativeKeyBackPressCallBack(\"\")"), Game.evals());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void dialogButtonsAnswerAndUnknownTypesShowNothing() {
		Game.start();
		// Type 1 shows OK and cancel, type 0 hides the negative button, and each click reports its
		// button in click order.
		AppHelper.showDialogEx("title", "text", 1);
		Game.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHelper.showDialogEx("title", "text", 0);
		Game.idle();
		AlertDialog okOnly = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, okOnly.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		okOnly.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("cc.JavaNativeCallBack.nativeDialogCallBack(\"cancel\")",
				"cc.JavaNativeCallBack.nativeDialogCallBack(\"ok\")"), Game.evals());

		AppHelper.showDialogEx("title", "text", 2);
		Game.idle();
		// Type 2 shows no new dialog: the latest is still the OK-only one.
		assertEquals(okOnly, ShadowAlertDialog.getLatestAlertDialog());
	}
}
