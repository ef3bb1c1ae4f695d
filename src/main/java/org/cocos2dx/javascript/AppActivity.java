package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: starts the engine, then AppHelper, then the WeChat SDK. The static
 * members below carry out what AppHandler is asked for on the main looper.
 */
public class AppActivity extends Cocos2dxActivity {
	public static IWXAPI api;
	private static AppActivity sActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		AppHelper.init(this, this);
		api = WXAPIFactory.createWXAPI(this, AppHelper.sWXAppID, false);
		api.registerApp(AppHelper.sWXAppID);
	}

	/** A deep link that arrives while the game runs becomes the intent getIntentHost reads. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getData() != null) {
			AppHelper.doDLCallback(intent.getDataString());
		}
	}

	/** The game decides what the back key does, so the activity does not finish here. */
	@Override
	public void onBackPressed() {
		AppHelper.doKeyBackPressCallBack("");
	}

	public static void payMoney(String productid, String orderid, String tokenid, String paytype) {
	}

	public static boolean verifyStoragePermissions(AppActivity activity) {
		return false;
	}

	public static boolean verifyCameraPermissions(AppActivity activity) {
		return false;
	}

	public static boolean verifyRecordPermissions(AppActivity activity, String path) {
		return false;
	}

	public static void startRecord(String path) {
	}

	public static void stopRecord() {
	}

	public static void playSound(String path, String assets) {
	}

	public static void copyString(String text) {
	}

	public static void copyFile(String from, String to) {
	}

	public static void OpenAPK(String path) {
	}

	public static void isRunningInZhuoyiTong() {
	}

	public static void wxLogin(String user, String pwd) {
	}

	public static void wxShareUrl(String title, String content, String url, String logo) {
	}

	public static void wxInvite(String title, String content, String url, String logo) {
	}

	public static void wxShareImg(String path, String type) {
	}

	public static void wxShareMiniProgram(String appid, String path, String title, String desc, String logo,
										  String miniprogramType) {
	}

	public static void wxLaunchMiniProgram(String appid, String path, String miniprogramType) {
	}

	public static void wxOpenCustomerService(String corpId, String url) {
	}

	public static void connect(String host, int port, int id) {
	}

	public static void send(String data, int id) {
	}

	public static void close(int id) {
	}

	public static void uploadFile(String file, String token, String field) {
	}

	public static void downloadFile(String url, String local) {
	}
}
