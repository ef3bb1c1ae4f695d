/*
 * Receives the WeChat SDK's callbacks for login and share requests and passes each result back to
 * the game. onCreate and onNewIntent hand the launching intent to the shared AppActivity.api,
 * which calls onReq or onResp here. Both finish the activity after handling.
 */
package com.torritec.PZHMJ.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivity.api.handleIntent(getIntent(), this);
	}


	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so that getIntent on the next line returns the new intent and not
		// the one the activity was created with.
		setIntent(intent);
		AppActivity.api.handleIntent(getIntent(), this);
	}


	public void onReq(BaseReq req) {
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				break;
			default:
				break;
		}
		this.finish();
	}


	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			// For login, the callback receives "cancel" unless the SDK reports ERR_OK, in which
			// case it receives the authorization code from SendAuth.Resp; error codes not listed
			// keep the failure message.
			String code = "cancel";
			String info = "微信登录失败";
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					info = "微信登录失败";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					info = "微信登录取消";
					break;
				case BaseResp.ErrCode.ERR_OK:
					info = "微信登录成功";
					code = ((SendAuth.Resp)resp).code;
					break;
			}
			Toast.makeText(this, info,
					Toast.LENGTH_LONG).show();
			AppHelper.doLoginCallback(code);
		}
		else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
		{
			String info = "分享";
			String code = "cancel";
			if (resp.errCode == BaseResp.ErrCode.ERR_OK)
			{
				info = "微信分享成功";
				code = "ok";
			}
			else
			{
				info = "取消微信分享";
			}
			Toast.makeText(this, info,
					Toast.LENGTH_LONG).show();
			AppHelper.doWXCallback(code);
		}
		this.finish();
	}

}
