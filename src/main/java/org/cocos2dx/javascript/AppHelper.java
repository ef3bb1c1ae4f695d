/*
 * Connects the Cocos2d-x JavaScript layer with Android. Request methods wrap their arguments in
 * small holder objects, put them in a Message tagged with one of the integer codes, and post it to
 * the shared AppHandler, which does the platform work. Results come back through the do*Callback
 * methods. Each one queues a Runnable on the GL thread through the stored listener, and that
 * Runnable evaluates a call on cc.JavaNativeCallBack with every string argument escaped by
 * jsString. init fills the static context, listener, handler and app metadata, so it must run
 * before any other method here; a few getters read device, package and intent data and return it
 * directly.
 */
package org.cocos2dx.javascript;

import OpenUDID.OpenUDID_manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppHelper {
	/**
	 * Created in init; every request method calls sendMessage on it, so a request made before init
	 * throws NullPointerException.
	 */
	public static AppHandler Handler;
	/**
	 * Each code is a distinct what value, so one Message names exactly one request; the comments
	 * beside the codes give the obj (and arg1) each expects.
	 */
	final static int LocalNotification = 0;
	final static int PayProduct = 1; //消息结构: obj = new PayMessage()
	final static int WebView = 2;
	final static int EditText = 3;
	/**
	 * The dialog type travels in arg1, not in obj; title and message travel in the DialogMessage.
	 */
	final static int Dialog = 4; //消息结构: arg1=type,obj=new Cocos2dxHandler.DialogMessage
	final static int SMS = 5; //消息结构: obj = new SMSMessage()
	final static int OpenUrl = 6;
	final static int OpenGallery = 7;
	final static int OpenCamera = 8;
	final static int WXShareUrl = 9;//消息结构: obj = new WXShareMessage()
	final static int WXInvite = 10;//消息结构: obj = new WXShareMessage()
	final static int SavePic = 11;
	final static int WXShareImg = 12;//消息结构: obj = new WXShareMessage()
	final static int Login3rd = 13;//消息结构: obj = new LoginMessage(channel,user,pwd)
	final static int StartRecord = 14;//消息结构: obj = file
	final static int StopRecord = 15;//消息结构: obj = file
	final static int UploadFile = 16;//消息结构: obj = new UploadMessage()
	final static int CopyString= 17;//消息结构: obj = new String()
	final static int WxShareMiniProgram= 18;//消息结构: obj = new ShareMiniProgramMessage()
	final static int PlaySound= 19;//消息结构: obj = new PlaySoundMessage()
	final static int CopyFile = 20;//消息结构: obj = new CopyFileMessage()
	final static int DownloadFile = 21;//消息结构: obj = new DownloadMessage()
	final static int OpenAPK = 22;//消息结构: obj = new String()
	final static int LaunchMiniProgram= 23;//消息结构: obj = new LaunchMiniProgramMessage()
	final static int OpenCustomerService= 24;//消息结构: obj =new OpenCustomerServiceMessage()
	final static int PHOTO_REQUEST_CAMERA = 25;
	final static int PHOTO_REQUEST_GALLERY= 26;
	final static int PHOTO_REQUEST_CUT = 27;
	final static int SOCKET_CONNECT = 28;//消息结构: obj =new ConnectMessage()
	final static int SOCKET_SEND = 29;//消息结构: obj =new SendMessage()
	final static int SOCKET_CLOSE = 30;//消息结构: obj =new CloseMessage()
	final static int EXEC_SQL = 31;
	final static int REQUEST_MEDIA_PROJECTION = 32;

	/**
	 * Every do*Callback posts through this listener, so callbacks fail with NullPointerException
	 * until init stores it.
	 */
	static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
	/**
	 * getIntentHost and getIntentParam cast this to AppActivity, so init must be given that
	 * activity and not another Context.
	 */
	static Context mpContext ;
	private static String sDeviceName;
	public static String sAppName;
	public static String sAppVersion;
	public static String sAppChannel;
	public static String sWXAppID;
	/**
	 * Starts null and is reset to "" by init; genDeviceID calls isEmpty on it, which is another
	 * reason init must run first.
	 */
	private static String sDeviceID;
	/**
	 * The last Intent whose host getIntentHost handed out; keeping it makes the same launch Intent
	 * report its host only once.
	 */
	public static  Intent mIntent = null;

	/**
	 * Both fields are filled by setUserInfo and kept for the life of the process.
	 */
	public static String  mUserID;
	public static String  mPwd;

	public static void init(final Context pContext, final Cocos2dxHelper.Cocos2dxHelperListener pCocos2dxHelperListener) {
		mpContext = pContext;
		sCocos2dxHelperListener = pCocos2dxHelperListener;
		// getCocos2dxDeviceID asks this manager whether it is initialized and falls back to
		// genDeviceID until it is.
		OpenUDID_manager.sync(pContext);
		sDeviceID = "";
		Handler = new AppHandler();
		sDeviceName=android.os.Build.MODEL;
		// These defaults stay in place if the package lookup below throws before replacing them.
		sAppVersion="100";
		sAppChannel="1";
		
		// The steps run in order inside one try. Suppose the manifest lacks APP_CHANNEL: get
		// returns null and toString throws. The exception is only logged. Version and name are
		// already updated, sAppChannel keeps "1", and sWXAppID stays null.
		PackageManager packageManager = null;
        try {
            packageManager = mpContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mpContext.getPackageName(), 0) ;
            // The integer versionCode becomes a decimal string, for example 123 becomes "123", so
            // the JS side always gets a string.
            sAppVersion =packInfo.versionCode+"";
            sAppName = packInfo.applicationInfo.loadLabel(packageManager).toString();
            
          ApplicationInfo  info = packageManager.getApplicationInfo(mpContext.getPackageName(),
                  PackageManager.GET_META_DATA);
          sAppChannel =info.metaData.get("APP_CHANNEL").toString();
          sWXAppID =info.metaData.get("WX_APP_ID").toString();

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        Log.v("debug", "init:"+sDeviceName+" "+sAppVersion+" "+sAppChannel);
	}
	
	private static String jsString(final String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Builds cc.JavaNativeCallBack.nativeDLCallBack("...") and runs it in the script engine; it is
	 * only reached through doDLCallback, which moves the call onto the GL thread.
	 */
	private static void nativeDLCallBack(final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeDLCallBack(\"" + jsString(pResult) + "\")");
	}
	private static void nativeWebCallBack(final String pResult) {
	}
	private static void nativeCheckZYTCallBack(final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeCheckZYTCallBack(\"" + jsString(pResult) + "\")");
	}
	private static void nativeKeyBackPressCallBack(final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeKeyBackPressCallBack(\"" + jsString(pResult) + "\")");
	}
	private static void nativePayCallBack(final String pResult,final String param) {
		// param is Base64-encoded from its bytes in the platform default charset, so the JS side
		// must decode it. pResult goes through as plain escaped text.
		String base64Str = javax.xml.bind.DatatypeConverter.printBase64Binary(param.getBytes());
		Log.v("debug", "nativePayCallBack pResult="+pResult+" ,param="+param+" ,base64Str="+base64Str);
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativePayCallBack(\"" + jsString(pResult) + "\",\"" + jsString(base64Str) + "\")");
	}
	private static void nativePhotoCallBack(final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativePhotoCallBack(\"" + jsString(pResult) + "\")");
	}
	private static void nativeLoginCallBack(final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeLoginCallBack(\"" + jsString(pResult) + "\")");
	}
	private static void nativeWXCallBack(final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeWXCallBack(\"" + jsString(pResult) + "\")");
	}
	private static void nativeDialogCallBack(final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeDialogCallBack(\"" + jsString(pResult) + "\")");
	}
	private static void nativeRecordCallBack(final String file, final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeRecordCallBack(\"" + jsString(file) + "\",\"" + jsString(pResult) + "\")");
	}
	private static void nativeUploadCallBack(final String file, final String pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeUploadCallBack(\"" + jsString(file) + "\",\"" + jsString(pResult) + "\")");
	}
	private static void nativeDownloadCallBack(final String file,final String  pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeDownloadCallBack(\"" + jsString(file) + "\",\"" + jsString(pResult) + "\")");
	}
	private static void nativeDownloadProcessCallBack(final String file,final String  pResult) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.nativeDownloadProcessCallBack(\"" + jsString(file) + "\",\"" + jsString(pResult) + "\")");
	}
	//--------------------------- socket --------------------------------
	private static void nativeSocketConnectCallBack(final String code,final String  socketID) {
		// The socket callbacks target the native_socket_on_* functions. The numeric socket id
		// arrives in JS as a string.
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.native_socket_on_connect(\"" + jsString(code) + "\",\"" + jsString(socketID) + "\")");
	}
	private static void nativSocketReciveCallBack(final String data,final String  socketID) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.native_socket_on_receive(\"" + jsString(data) + "\",\"" + jsString(socketID) + "\")");
	}
	private static void nativSocketCloseCallBack(final String code,final String  socketID) {
		org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("cc.JavaNativeCallBack.native_socket_on_close(\"" + jsString(code) + "\",\"" + jsString(socketID) + "\")");
	}
	//--------------------------------- end ---------------------------------
	
	public static String genDeviceID() {
		// The cached value is returned on every later call, so one process sees one ID until init
		// resets it to "".
		if(!sDeviceID.isEmpty())
		{
			Log.v("genDeviceID2=", sDeviceID);
			return sDeviceID;
		}
		// A fresh random UUID is stored and then returned from the cache. Nothing here persists
		// it, so a restart that runs init again yields a different ID.
		UUID uuid = UUID.randomUUID();
		if(uuid!=null)
		{
			sDeviceID = uuid.toString();
			
		}
		Log.v("genDeviceID=", sDeviceID);
		return sDeviceID;
	}

	public static void setUserInfo(final String userid,final String pwd) {
		mUserID = userid;
		mPwd =pwd;
		Log.v("debug", "setUserInfo:"+userid);
	}
	/**
	 * paycode is stored in the PayMessage field productid; the handler reads it from there.
	 */
	public static void payMoney( final String paycode, final String orderid, final String tokenid,final String paytype) {
		Message msg = new Message();
		msg.what = PayProduct;
		msg.obj = new PayMessage(paycode, orderid, tokenid, paytype);
		Handler.sendMessage(msg);
		Log.v("debug", "payMoney:"+paycode);
	}

	public static void showDialogEx(final String pTitle, final String pMessage,final int type) {
		Message msg = new Message();
		msg.what = Dialog;
		msg.arg1 = type;
		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		Handler.sendMessage(msg);
	}

	/**
	 * The order of the arguments flips here: callers pass message and then number, but SMSMessage
	 * takes number first.
	 */
	public static void sendSMS( final String pMessage,final String pNumber) {
		Message msg = new Message();
		msg.what = SMS;
		msg.obj = new SMSMessage(pNumber,pMessage);
		Handler.sendMessage(msg);
	}
	
	/**
	 * Gallery and camera requests carry no obj; the chosen photo comes back later through
	 * doPhotoCallback.
	 */
	public static void openGallery() {
		Message msg = new Message();
		msg.what = OpenGallery;
		Handler.sendMessage(msg);
	}
	public static void openCamera() {
		Message msg = new Message();
		msg.what = OpenCamera;
		Handler.sendMessage(msg);
	}
	public static void wxShareUrl( final String title, final  String content ,final String url, final String logo) {
		Message msg = new Message();
		msg.what = WXShareUrl;
		msg.obj = new WXShareMessage(title,content,url,logo);
		Handler.sendMessage(msg);
	}
	public static void wxInvite( final String title, final  String content ,final String url, final String logo) {
		Message msg = new Message();
		msg.what = WXInvite;
		msg.obj = new WXShareMessage(title,content,url,logo);
		Handler.sendMessage(msg);
	}
	/**
	 * Reuses WXShareMessage with different meanings: url sits in title and type in content, while
	 * url and logo are left empty. The handler must read the fields that way for this code.
	 */
	public static void wxShareImg(final String url, final String type) {
		Message msg = new Message();
		msg.what = WXShareImg;
		msg.obj = new WXShareMessage(url, type,"","");
		Handler.sendMessage(msg);
	}
	public static void login3rd(final String channel,final String user,final String pwd) {
		Message msg = new Message();
		msg.what = Login3rd;
		msg.obj = new LoginMessage(channel, user, pwd);
		Handler.sendMessage(msg);
	}
	/**
	 * The file path itself is the obj, with no holder class; stopRecordVoice uses the same shape,
	 * and results come back through doRecordCallback.
	 */
	public static void startRecordVoice(final String file) {
		Message msg = new Message();
		msg.what = StartRecord;
		msg.obj = file;
		Handler.sendMessage(msg);
	}
	public static void stopRecordVoice(final String file) {
		Message msg = new Message();
		msg.what = StopRecord;
		msg.obj = file;
		Handler.sendMessage(msg);
	}
	public static void playSound(final String file,final String assets) {
		Message msg = new Message();
		msg.what = PlaySound;
		msg.obj = new PlaySoundMessage(file,assets);
		Handler.sendMessage(msg);
	}
	/**
	 * CheckZYT is declared further down with value 36. The request has no payload, and the answer
	 * returns through doCheckZYTCallback.
	 */
	public static void checkZYT() {
		Message msg = new Message();
		msg.what = CheckZYT;
		Handler.sendMessage(msg);
	}
	public static String getWxSharePath(String path) {
		// Runs right away instead of through the handler. Example: "a.png" becomes the app's
		// external files directory followed by "/a.png".
		String filePath = mpContext.getExternalFilesDir(null)+"/"+path;
		Log.v("debug", "getWxSharePath:"+path+" ,filePath="+filePath);
		return filePath;
	}
	
	public static void copyFile(final String file ,final String toFile) {
		Message msg = new Message();
		msg.what = CopyFile;
		msg.obj = new CopyFileMessage(file,toFile);
		Handler.sendMessage(msg);
	}
	
	
	public static void uploadFile(final String file,final String token ,final String field) {
		Message msg = new Message();
		msg.what = UploadFile;
		msg.obj = new UploadMessage(file, token, field);
		Handler.sendMessage(msg);
	}
	
	public static void downloadFile(final String url ,final String file) {
		Message msg = new Message();
		msg.what = DownloadFile;
		msg.obj = new DownloadMessage(url, file);
		Handler.sendMessage(msg);
	}
	public static void savePicToGallery( String file) {
		Message msg = new Message();
		msg.what = SavePic;
		// The obj is a new String instance holding the same characters as file.
		msg.obj = new String(file);
		Handler.sendMessage(msg);
	}
	
	public static void copyStringToClipboard(final String str) {
		Message msg = new Message();
		msg.what = CopyString;
		msg.obj = new String(str);
		Handler.sendMessage(msg);
	}
	
	public static void openAPK(final String str) {
		Message msg = new Message();
		msg.what = OpenAPK;
		msg.obj = new String(str);
		Handler.sendMessage(msg);
	}
	
	public static void wxShareMiniProgram( final String appid,final String path,final String title,final String desc,final String logo,final String miniprogramType) {
		Message msg = new Message();
		msg.what = WxShareMiniProgram;
		msg.obj = new ShareMiniProgramMessage(appid, path, title, desc,logo,miniprogramType);
		Handler.sendMessage(msg);
	}
	
	
	public static void wxLaunchMiniProgram( final String username,final String path,final String type) {
		Message msg = new Message();
		msg.what = LaunchMiniProgram;
		msg.obj = new LaunchMiniProgramMessage(username, path,type);
		Handler.sendMessage(msg);
	}

	// 打开socket
	public static void connect(final String host, final int port, final int id) {
		Log.d("debug","socket connect:"+host + " ,port="+port);
		Message msg = new Message();
		msg.what = SOCKET_CONNECT;
		msg.obj = new ConnectMessage(host,port,id);
		Handler.sendMessage(msg);
	}

	// 发socket消息
	public static void send(final String data, final int id) {
		Message msg = new Message();
		msg.what = SOCKET_SEND;
		msg.obj = new SendMessage(data,id);
		Handler.sendMessage(msg);
	}
	// 关闭socket
	public static void close(final int id) {
		Message msg = new Message();
		msg.what = SOCKET_CLOSE;
		msg.obj = new CloseMessage(id);
		Handler.sendMessage(msg);
	}

	public static void wxOpenCustomerServiceChat(final String corpId,final String url) {
		Message msg = new Message();
		msg.what = OpenCustomerService;
		msg.obj = new OpenCustomerServiceMessage(corpId, url);
		Handler.sendMessage(msg);
	}

	//javascript functionCallback
	public static String getCocos2dxDeviceName()
	{
		return sDeviceName;
	}
	public static String getAppVersion(){
		Log.v("debug", "getAppVersion:"+sAppVersion);
		return sAppVersion;
	}
	public static String getAppChannel(){
		Log.v("debug", "getAppChannel:"+sAppChannel);
		return sAppChannel;
	}
	public static String getIntentHost() {
		Log.v("debug", "getIntentHost");
		// Returns a host only for an Intent not already handled, judged with equals against
		// mIntent. A new Intent is recorded before its scheme is checked, so a non-matching Intent
		// still blocks any repeat. The host is returned only when the Intent carries data and its
		// scheme equals the WX app ID from the manifest.
		Intent intent = ((AppActivity) mpContext).getIntent();
		if (intent.equals(mIntent)) {
			Log.v("debug", "Intent filter");
			return "";
		}
		mIntent = intent;
		String scheme = intent.getScheme();
		Uri uri = intent.getData();
		if (uri != null && scheme.equals(sWXAppID)) {
			return uri.getHost();
		}
		return "";
	}


	/**
	 * Unlike getIntentHost this does not touch mIntent, so it can be read any number of times.
	 * When the URI has no "param" query, getQueryParameter returns null rather than "".
	 */
	public static String getIntentParam() {
		Log.v("debug", "getIntentParam");
		Intent intent = ((AppActivity) mpContext).getIntent();
		String scheme = intent.getScheme();
		Uri uri = intent.getData();
		if (uri != null && scheme.equals(sWXAppID)) {
			return uri.getQueryParameter("param");
		}
		return "";
	}
	/**
	 * Only the active network counts. No active network, or one of any type other than WIFI, gives
	 * false.
	 */
	public static boolean  isWifiEnv() {
		ConnectivityManager   connectivityManager = (ConnectivityManager) mpContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo  activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo!= null){
			//判断 wifi
			if(activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI){
				Log.v("debug", "isWifiEnv:true");
				return  true;
			}
		}
		Log.v("debug", "isWifiEnv:false");
		return false;
	}
	
	/**
	 * Walks the installed-package list linearly and compares names exactly; a null list or no
	 * match gives false.
	 */
	public static boolean isAppInstalled(String package_name) {
        PackageManager pManager = mpContext.getPackageManager();
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        if (paklist != null) {
            for (int i = 0; i < paklist.size(); i++) {
                PackageInfo pak = paklist.get(i);
                if (pak.packageName.equals(package_name)) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * The OpenUDID value wins whenever the manager is initialized. Otherwise the random,
	 * per-process ID from genDeviceID is returned.
	 */
	public static String getCocos2dxDeviceID() {
		String udid = "";
		if (OpenUDID_manager.isInitialized()){
			udid = OpenUDID_manager.getOpenUDID();
			Log.v("debug", "udid:"+udid);
			return udid;
		}
		udid = genDeviceID();
		Log.v("debug", "udid:"+udid);
		return udid;
    }
	
	/**
	 * Each holder class has public fields filled once by its constructor and read by the handler
	 * from msg.obj.
	 */
	public static class PayMessage {
		public String productid;
		public String orderid;
		public String tokenid;
		public String paytype;
		public PayMessage(String pid,String oid,String tid,String pt) {
			 productid = pid;
			 orderid = oid;
			 tokenid = tid;
			 paytype = pt;

		}
	}
	public static class PlaySoundMessage {
		public String path;
		public String assets;
		public PlaySoundMessage(String p,String a) {
			path = p;
			assets = a;
		}
	}

	public static class SMSMessage {
		public String number;
		public String message;
		public SMSMessage(String num,String msg) {
			number = num;
			message = msg;
		}
	}
	public static class WXShareMessage {
		public String title;
		public String content;
		public String url;
		public String logo;
		public WXShareMessage(String t,String c,String u,String l) {
			title = t;
			content = c;
			url = u;
			logo = l;
		}
	}
	
	public static class CopyFileMessage {
		public String sourcePath;
		public String toPath;
		public CopyFileMessage(String source,String to) {
			sourcePath = source;
			toPath = to;
		}
	}
	
	public static class ShareMiniProgramMessage {
		public String title;
		public String desc;
		public String logo;
		public String path;
		public String appid;
		public String miniprogramType;
		/**
		 * The order of the parameters matches wxShareMiniProgram's arguments one for one, so appid
		 * comes first and miniprogramType last.
		 */
		public ShareMiniProgramMessage(String a,String p,String t,String d,String l,String mt) {
			appid=a;
			path=p;
			title =t;
			desc =d;
			logo =l;
			miniprogramType=mt;
		}
	}
	
	public static class LaunchMiniProgramMessage {
		public String appid;
		public String path;
		public String miniprogramType;
		/**
		 * wxLaunchMiniProgram passes its username argument, which lands in the field appid.
		 */
		public LaunchMiniProgramMessage(String a,String p,String mt) {
			appid=a;
			path=p;
			miniprogramType=mt;
		}
	}
	
	public static class DownloadMessage {
		public String url;
		public String local;
		public DownloadMessage(String u,String l) {
			url = u;
			local = l;
		}
	}
	
	public static class UploadMessage {
		public String file;
		public String token;
		public String field;
		/**
		 * The third argument is stored as field; uploadFile passes file, token and field in that
		 * order.
		 */
		public UploadMessage(String f,String t,String y) {
			file = f;
			token = t;
			field = y;
		}
	}
	public static class LoginMessage {
		public String channel;
		public String user;
		public String pwd;
		public LoginMessage(String c,String u,String p) {
			channel = c;
			user = u;
			pwd = p;
		}
	}

	public static class OpenCustomerServiceMessage {
		public String corpId;
		public String url;
		public OpenCustomerServiceMessage(String c,String u) {
			corpId = c;
			url = u;
		}
	}
	public static class ConnectMessage {
		public String ip;
		public int port;
		public int id;

		/**
		 * connect passes the host string, which is stored as ip.
		 */
		public ConnectMessage(String i,int p,int d) {
			ip = i;
			port=p;
			id=d;
		}
	}
	public static class SendMessage {
		public String data;
		public int id;

		public SendMessage(String d,int i) {
			data = d;
			id = i;
		}
	}
	public static class CloseMessage {
		public int id;
		public CloseMessage(int id) {
			this.id = id;
		}
	}

	/**
	 * The numbering goes on after 32, so these codes stay distinct from every earlier what value.
	 */
	final static int HWID_LOGIN = 33;
	final static int REQ_CODE_BUY = 34;
	final static int REQ_CODE_BUYWITHPRICE_CONTINUE = 35;
	final static int CheckZYT = 36;

	/**
	 * Any thread may call the do*Callback methods. Each captures its arguments in a Runnable that
	 * runOnGLThread queues, so the JS call runs later on the GL thread and not inside the caller.
	 */
	public static void doDLCallback(final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeDLCallBack(pResult);
			}
		});

	}
	public static void doKeyBackPressCallBack(final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeKeyBackPressCallBack(pResult);
			}
		});

	}
	/**
	 * Both values are handed on unchanged; nativePayCallBack does the Base64 encoding on the GL
	 * thread.
	 */
	public static void doPayCallback(final String pResult, final String param) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativePayCallBack(pResult,param);
			}
		});
	}
	
	public static void doCheckZYTCallback(final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeCheckZYTCallBack(pResult);
			}
		});
	}

	public static void doPhotoCallback(final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativePhotoCallBack(pResult);
			}
		});
	}

	public static void doLoginCallback(final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeLoginCallBack(pResult);
			}
		});
	}
	public static void doWXCallback(final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeWXCallBack(pResult);
			}
		});
	}
	public static void doDialogCallback(final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeDialogCallBack(pResult);
			}
		});
	}

	public static void doRecordCallback(final String file,final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeRecordCallBack(file, pResult);
			}
		});
	}
	public static void doUploadCallback(final String file,final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeUploadCallBack(file, pResult);
			}
		});
	}
	
	/**
	 * Called for progress updates on a file; the final result uses doDownloadCallback, which
	 * targets a separate JS function.
	 */
	public static void doDownloadProcessCallback(final String file,final String pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeDownloadProcessCallBack(file, pResult);
			}
		});
	}
	public static void doDownloadCallback(final String file,final String  pResult) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeDownloadCallBack(file, pResult);
			}
		});
	}
	public static void doSocketConnectCallback(final String code, final String socketID) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeSocketConnectCallBack(code, socketID);
			}
		});
	}
	/**
	 * Received socket data goes to JS as an escaped string literal together with the socket's id.
	 */
	public static void doSocketReciveCallback(final String data, final String socketID) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativSocketReciveCallBack(data, socketID);
			}
		});
	}
	public static void doSocketCloseCallback(final String code, final String socketID) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativSocketCloseCallBack(code, socketID);
			}
		});
	}
}
