/*
 * Carries native requests from the game to AppActivity and to Android APIs. Each request arrives
 * as a Message whose what field is an AppHelper constant and whose obj holds its arguments.
 * handleMessage checks the constants in turn, casts obj to the matching AppHelper message type,
 * and calls the matching AppActivity static method or opens a dialog, SMS composer, gallery,
 * camera or image insert. Gallery, camera and recording requests first ask AppActivity to verify
 * permissions and go ahead only when it returns true. Every path casts AppHelper.mpContext to
 * AppActivity, so that context must be the running AppActivity.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHandler;

/**
 * The static helpers can be called without an instance; only handleMessage needs a Handler
 * instance to receive posted messages.
 */
public class AppHandler extends Handler
{
	/**
	 * Set to true when a camera request (OpenCamera) finds storage permission missing. A gallery
	 * request (OpenGallery) clears it.
	 */
	public static boolean m_bIsOpenCamera;

	/**
	 * Asks for a square 250 by 250 JPEG crop returned inline in the result data. The result comes
	 * back to AppActivity with request code AppHelper.PHOTO_REQUEST_CUT.
	 */
	public static void crop(Uri uri) {
		// 裁剪图片意图
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪框的大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// 裁剪后的结果
		intent.putExtra("return-data", true);

		// 发起剪切请求
		((AppActivity) AppHelper.mpContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				((AppActivity) AppHelper.mpContext).startActivityForResult(intent, AppHelper.PHOTO_REQUEST_CUT);
			}
		});
	}

	/**
	 * Counts storage as available only in the MEDIA_MOUNTED state; a read-only mount or any other
	 * state returns false, and openCamera then launches without an output file.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static void openGallery() {
		Log.v("debug", "OpenGallery");
		// ACTION_PICK with an image type lets the user choose an existing image; the result
		// returns to AppActivity with request code PHOTO_REQUEST_GALLERY.
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		((AppActivity) AppHelper.mpContext).runOnGLThread(new Runnable()
		{
			@Override
			public void run() {
				((AppActivity) AppHelper.mpContext).startActivityForResult(intent, AppHelper.PHOTO_REQUEST_GALLERY);
			}
		});
	}

	public static void openCamera() {
		Log.v("debug", "OpenCamera");
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			// The photo always goes to the same file name at the external storage root, so each
			// capture overwrites the one before.
			File file = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");//可以是任意名字
			// The parent is the external storage root itself, so mkdir only matters when that
			// directory is missing.
			if (!file.exists())
				file.getParentFile().mkdir();
			Uri uri = null;
			if(Build.VERSION.SDK_INT >= 24)
			{
				String authority = AppHelper.mpContext.getPackageName() + ".fileprovider";
				Log.v("debug", "OpenCamera authority = "+authority);
				uri = FileProvider.getUriForFile(AppHelper.mpContext.getApplicationContext(), authority, file);
			}
			else
			{
				uri = Uri.fromFile(file);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			Log.v("debug", "OpenCamera"+uri);
		} else {
			Log.v("debug", "no sdcard");
		}
		((AppActivity) AppHelper.mpContext).runOnGLThread(new Runnable()
		{
			@Override
			public void run() {
				((AppActivity) AppHelper.mpContext).startActivityForResult(intent, AppHelper.PHOTO_REQUEST_CAMERA);
			}
		});
	}


	public static void startRecord(final String path) {
		Log.v("debug", "StartRecord:"+path);
		AppActivity.startRecord(path);
	}

	/**
	 * The branch is chosen by msg.what alone; a value that matches none of the constants is
	 * ignored without any callback.
	 */
	public void handleMessage(Message msg) {
		if (msg.what == AppHelper.PayProduct) {
			AppHelper.PayMessage pm = (AppHelper.PayMessage) msg.obj;
			Log.v("debug", "Pay:" + pm.productid + "|" + pm.orderid);
			// Only the product and order ids are logged, but all four fields are forwarded
			// unchanged to AppActivity.payMoney.
			AppActivity.payMoney(pm.productid, pm.orderid, pm.tokenid, pm.paytype);
		} else if (msg.what == AppHelper.Dialog) {
			Cocos2dxHandler.DialogMessage dm = (Cocos2dxHandler.DialogMessage) msg.obj;
			Log.v("debug", "Dialog:" + msg.arg1 + "|" + dm.title + "|" + dm.message);
			// arg1 selects the dialog form: 0 shows a single confirm button, 1 adds a cancel
			// button, and any other value shows nothing. Both forms are non-cancelable, so the
			// player must press a button, and each press reports "ok" or "cancel" through
			// AppHelper.doDialogCallback.
			if (msg.arg1 == 0) {
				AlertDialog addDialog = new AlertDialog.Builder(AppHelper.mpContext).setTitle(dm.title).setMessage(dm.message).setCancelable(false).
						setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								AppHelper.doDialogCallback("ok");
							}
						}).create();
				addDialog.show();
			} else if (msg.arg1 == 1) {
				AlertDialog addDialog = new AlertDialog.Builder(AppHelper.mpContext).setTitle(dm.title).setMessage(dm.message).setCancelable(false).
						setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AppHelper.doDialogCallback("ok");
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppHelper.doDialogCallback("cancel");
					}
				}).create();
				addDialog.show();
			}

		} else if (msg.what == AppHelper.SMS) {
			AppHelper.SMSMessage sm = (AppHelper.SMSMessage) msg.obj;
			Log.v("debug", "SMS:" + sm.number + "|" + sm.message);
			// The smsto: URI fills in the recipient and sms_body the text; ACTION_SENDTO opens the
			// messaging app with a draft rather than sending.
			Uri smsToUri = Uri.parse("smsto:" + sm.number);
			final Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", sm.message);
			AppHelper.sCocos2dxHelperListener.runOnGLThread(new Runnable()
			{
				@Override
				public void run() {
					AppHelper.mpContext.startActivity(intent);
				}
			});
		}else if (msg.what == AppHelper.OpenGallery) {
			// A gallery request resets the flag that OpenCamera sets; the picker opens only if
			// storage permission is already granted.
			m_bIsOpenCamera = false;
			boolean ret = AppActivity.verifyStoragePermissions((AppActivity) AppHelper.mpContext);
			Log.v("debug", "OpenGallery ret:" + ret);
			if(ret == true)
				openGallery();
		}else if (msg.what == AppHelper.OpenCamera) {
			boolean ret = AppActivity.verifyStoragePermissions((AppActivity) AppHelper.mpContext);
			Log.v("debug", "OpenCamera ret:" + ret);
			// The flag records missing storage permission. The camera permission check below waits
			// until storage is granted.
			if(ret == false)
			{
				m_bIsOpenCamera = true;
			}
			ret = ret && AppActivity.verifyCameraPermissions((AppActivity) AppHelper.mpContext);
			if(ret == true)
				openCamera();
		}else if (msg.what == AppHelper.WXShareUrl) {
			AppHelper.WXShareMessage sm = (AppHelper.WXShareMessage) msg.obj;
			Log.v("debug", "wxshare:" + sm.title + "|" + sm.content + "|" + sm.url + "|"+sm.logo);
			AppActivity.wxShareUrl(sm.title, sm.content, sm.url, sm.logo);
		}else if (msg.what == AppHelper.WXInvite) {
			AppHelper.WXShareMessage sm = (AppHelper.WXShareMessage) msg.obj;
			Log.v("debug", "wxinvite:" + sm.title);
			AppActivity.wxInvite(sm.title, sm.content, sm.url, sm.logo);
		}else if (msg.what == AppHelper.WXShareImg) {
			AppHelper.WXShareMessage sm = (AppHelper.WXShareMessage) msg.obj;
			Log.v("debug", "wxshare:" + sm.title + "|" + sm.content + "|" + sm.url + "|"+sm.logo);
			AppActivity.wxShareImg(sm.title, sm.content);
		}else if (msg.what == AppHelper.Login3rd) {
			AppHelper.LoginMessage sm = (AppHelper.LoginMessage) msg.obj;
			Log.v("debug", "login3rd:" + sm.channel+"|"+sm.user);
			// Only the "weixin" channel is handled; any other channel is logged and dropped with
			// no login callback.
			if(sm.channel.equals("weixin"))
			{
				AppActivity.wxLogin(sm.user, sm.pwd);
			}
			else
			{
				Log.v("debug", "login error channel");
			}
		}else if (msg.what == AppHelper.StartRecord) {
			String path = (String) msg.obj;
			// The path also goes to the permission check; recording starts here only if permission
			// is already granted.
			boolean ret = AppActivity.verifyRecordPermissions((AppActivity) AppHelper.mpContext, path);
			if(ret == true)
				startRecord(path);
		}else if (msg.what == AppHelper.StopRecord) {
			String path = (String) msg.obj;
			Log.v("debug", "StopRecord:"+path);
			AppActivity.stopRecord();
		}else if (msg.what == AppHelper.CheckZYT) {
			AppActivity.isRunningInZhuoyiTong();
		}else if (msg.what == AppHelper.PlaySound) {
			AppHelper.PlaySoundMessage sm = (AppHelper.PlaySoundMessage) msg.obj;
			Log.v("debug", "PlaySound:" + sm);
			AppActivity.playSound(sm.path, sm.assets);
		}
		else if(msg.what == AppHelper.UploadFile){
				AppHelper.UploadMessage sm = (AppHelper.UploadMessage) msg.obj;
				Log.v("debug", "UploadFile:" + sm.file+"|"+sm.field);
				AppActivity.uploadFile(sm.file, sm.token, sm.field);
		}
		else if(msg.what == AppHelper.DownloadFile){
			AppHelper.DownloadMessage sm = (AppHelper.DownloadMessage) msg.obj;
			Log.v("debug", "DownloadFile:" + sm.url+"|"+sm.local);
			AppActivity.downloadFile(sm.url, sm.local);
		}else if(msg.what == AppHelper.SavePic){
			String path = (String) msg.obj;
			Log.v("debug", "savePicToGallery:"+path);
			// The file is decoded to a Bitmap and inserted into the system image store with an
			// empty title and description.
			Bitmap bm = BitmapFactory.decodeFile(path, null);
			MediaStore.Images.Media.insertImage(
					AppHelper.mpContext.getContentResolver(), bm, "", "");
		}else if(msg.what == AppHelper.CopyString){
			String text = (String) msg.obj;
			Log.v("debug", "CopyString:"+text);
			AppActivity.copyString(text);
		}else if(msg.what == AppHelper.WxShareMiniProgram){
			AppHelper.ShareMiniProgramMessage sm = (AppHelper.ShareMiniProgramMessage) msg.obj;
			Log.v("debug", "WxShareMiniProgram:" + sm.appid);
			AppActivity.wxShareMiniProgram(sm.appid, sm.path, sm.title, sm.desc, sm.logo, sm.miniprogramType);
		}
		else if(msg.what == AppHelper.LaunchMiniProgram){
			AppHelper.LaunchMiniProgramMessage sm = (AppHelper.LaunchMiniProgramMessage) msg.obj;
			Log.v("debug", "LaunchMiniProgram:" + sm.appid);
			AppActivity.wxLaunchMiniProgram(sm.appid, sm.path, sm.miniprogramType);
		}else if(msg.what == AppHelper.OpenCustomerService){
			AppHelper.OpenCustomerServiceMessage sm = (AppHelper.OpenCustomerServiceMessage) msg.obj;
			Log.v("debug", "OpenCustomerService:" + sm.corpId);
			AppActivity.wxOpenCustomerService(sm.corpId, sm.url);
		}
		else if(msg.what == AppHelper.SOCKET_CONNECT){
			AppHelper.ConnectMessage sm = (AppHelper.ConnectMessage) msg.obj;
			Log.v("debug", "SOCKET_CONNECT:" + sm.ip+" ," + sm.port+" ," + sm.id);
			// connect, send and close each receive the id carried by their message, so the same id
			// ties those three calls together.
			AppActivity.connect(sm.ip, sm.port, sm.id);
		}else if(msg.what == AppHelper.SOCKET_SEND){
			AppHelper.SendMessage sm = (AppHelper.SendMessage) msg.obj;
			AppActivity.send(sm.data, sm.id);
		}else if(msg.what == AppHelper.SOCKET_CLOSE){
			AppHelper.CloseMessage sm = (AppHelper.CloseMessage) msg.obj;
			Log.v("debug", "SOCKET_CLOSE:" + sm.id);
			AppActivity.close(sm.id);
		}
		else if(msg.what == AppHelper.CopyFile){
			AppHelper.CopyFileMessage sm = (AppHelper.CopyFileMessage) msg.obj;
			Log.v("debug", "CopyFileMessage:" + sm.sourcePath+sm.toPath);
			AppActivity.copyFile(sm.sourcePath, sm.toPath);
		}
		else if(msg.what == AppHelper.OpenAPK){
			String path = (String) msg.obj;
			Log.v("debug", "OpenAPK:"+path);
			AppActivity.OpenAPK(path);
		}
	}
}
