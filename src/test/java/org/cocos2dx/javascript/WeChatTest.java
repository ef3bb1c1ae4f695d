/*
 * Drives AppHelper's WeChat calls and reads back what the SDK sent. Outgoing requests are taken
 * from the extras of the last activity AppActivity started. WeChat's replies are fed by calling
 * onResp on a freshly set-up WXEntryActivity. Login and share answers are checked as callback
 * strings in the evalString log. Mini-program launches and service chats go through a content
 * provider, which WeChatProvider plays and records.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torritec.PZHMJ.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	/** Plays WeChat's provider, which the SDK asks to launch mini programs and service chats. */
	public static class WeChatProvider extends ContentProvider {
		/**
		 * Static so the test can read what the provider instance built by Robolectric recorded;
		 * nothing clears it, so the assertion expects exactly the queries made by one test.
		 */
		static final List<String> asked = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Records the query's last path segment plus its selection args, for example
			// launchWXMiniprogram[...], the form the assertion compares.
			asked.add(uri.getLastPathSegment() + Arrays.toString(args));
			return null;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The request the SDK handed WeChat's entry activity last. */
	private static Bundle sent(AppActivity activity) {
		Game.idle();
		// getNextStartedActivity removes the intent it returns, so each call sees the next
		// request. If nothing was started it gives null, and getExtras then throws.
		return shadowOf(activity).getNextStartedActivity().getExtras();
	}

	private static SendMessageToWX.Req shared(AppActivity activity) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(sent(activity));
		return req;
	}

	private static void answer(BaseResp... responses) {
		// A new entry activity is built for each call; its onResp turns WeChat responses into
		// evalString callbacks.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		for (BaseResp resp : responses) entry.onResp(resp);
	}

	@Test
	public void loginSendsAuthAndWeChatsAnswerReachesTheGame() {
		AppActivity activity = Game.start();
		// A qq login starts no activity, so only the weixin call below reaches WeChat.
		AppHelper.login3rd("qq", "user", "pwd");
		Game.idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		AppHelper.login3rd("weixin", "user", "pwd");
		assertEquals("snsapi_userinfo", new SendAuth.Req(sent(activity)).scope);

		SendAuth.Resp ok = new SendAuth.Resp();
		ok.errCode = BaseResp.ErrCode.ERR_OK;
		ok.code = "0a1B2c";
		SendAuth.Resp cancelled = new SendAuth.Resp();
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		// The callbacks follow the order of the responses: the auth code on success, then cancel
		// for the user's cancel.
		answer(ok, cancelled);
		assertEquals(Arrays.asList("cc.JavaNativeCallBack.nativeLoginCallBack(\"0a1B2c\")",
				"cc.JavaNativeCallBack.nativeLoginCallBack(\"cancel\")"), Game.evals());
	}

	@Test
	public void shareRequestsAreBuiltFromTheirArguments() throws Exception {
		AppActivity activity = Game.start();
		File logo = Game.picture(activity, "logo.png");

		AppHelper.wxShareUrl("标题", "内容", "https://game.example/r/1", logo.getPath());
		SendMessageToWX.Req url = shared(activity);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, url.scene);
		assertEquals("标题", url.message.title);
		assertEquals("内容", url.message.description);
		assertEquals("https://game.example/r/1", ((WXWebpageObject) url.message.mediaObject).webpageUrl);
		assertNotNull(url.message.thumbData);

		// A thumbnail path with no file leaves thumbData null, and the share is still sent.
		AppHelper.wxInvite("房间", "来", "https://game.example/r/2", "/no/logo.png");
		SendMessageToWX.Req invite = shared(activity);
		assertEquals(SendMessageToWX.Req.WXSceneSession, invite.scene);
		assertEquals("https://game.example/r/2", ((WXWebpageObject) invite.message.mediaObject).webpageUrl);
		assertNull(invite.message.thumbData);

		// The scene argument "2" becomes WXSceneFavorite here.
		AppHelper.wxShareImg(logo.getPath(), "2");
		SendMessageToWX.Req image = shared(activity);
		assertEquals(SendMessageToWX.Req.WXSceneFavorite, image.scene);
		assertTrue(((WXImageObject) image.message.mediaObject).imageData.length > 0);

		AppHelper.wxShareMiniProgram("gh_abc", "pages/room?id=1", "小程序", "描述", logo.getPath(), "2");
		Bundle mini = sent(activity);
		// In the mini-program share the same "2" sets the program type, while the scene stays at
		// 0, the session.
		assertEquals(Arrays.asList("gh_abc", "pages/room?id=1", 2, "小程序", "描述", 0),
				Arrays.asList(mini.get("_wxminiprogram_username"), mini.get("_wxminiprogram_path"),
						mini.get("_wxminiprogram_type"), mini.get("_wxobject_title"), mini.get("_wxobject_description"),
						mini.get("_wxapi_sendmessagetowx_req_scene")));

		// Installs a package named com.tencent.mm and registers WeChatProvider under WeChat's
		// provider authority, so the SDK's queries land in asked.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.signatures = new Signature[] {new Signature("00")};
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		ProviderInfo provider = new ProviderInfo();
		provider.authority = "com.tencent.mm.sdk.comm.provider";
		Robolectric.buildContentProvider(WeChatProvider.class).create(provider);
		AppHelper.wxLaunchMiniProgram("gh_abc", "pages/index", "1");
		AppHelper.wxOpenCustomerServiceChat("ww123", "https://work.weixin.qq.com/kfid/k1");
		Game.idle();
		assertArrayEquals(new String[] {"launchWXMiniprogram[wx0000000000000000, gh_abc, pages/index, 1, ]",
				"openCustomerServiceChat[wx0000000000000000, ww123, https://work.weixin.qq.com/kfid/k1]"},
				WeChatProvider.asked.toArray());
	}

	@Test
	public void shareAnswersReachTheGame() {
		Game.start();
		SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
		ok.errCode = BaseResp.ErrCode.ERR_OK;
		SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
		failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
		// A failed send is reported to the game as cancel, the same word as a user cancel.
		answer(ok, failed);
		assertEquals(Arrays.asList("cc.JavaNativeCallBack.nativeWXCallBack(\"ok\")",
				"cc.JavaNativeCallBack.nativeWXCallBack(\"cancel\")"), Game.evals());
	}
}
