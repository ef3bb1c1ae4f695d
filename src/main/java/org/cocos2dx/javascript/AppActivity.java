/*
 * Carries out the game's device, WeChat, socket and HTTP requests, with every static method using
 * the activity that onCreate stores, so onCreate must run before any of them. Results go back to
 * the game only through AppHelper's do…Callback methods, often from a worker thread or from a
 * later system callback. A permission request pauses the job until onRequestPermissionsResult
 * resumes it by request code. A photo travels from a capture or gallery result, through
 * AppHandler.crop, to a cropped bitmap saved as a JPEG. Each socket id maps to one open socket:
 * one reader thread per connection reads it, and one writer thread carries out sends and closes in
 * order.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.alibaba.sdk.android.media.core.Config;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import standin.StoreBilling;

/**
 * The launcher activity: starts the engine, then AppHelper, then the WeChat SDK. The static
 * members below carry out what AppHandler is asked for on the main looper.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Created and registered in onCreate; every WeChat request below goes through it.
	 */
	public static IWXAPI api;
	/**
	 * Set in onCreate and used by the static methods as their Context.
	 */
	private static AppActivity sActivity;
	/**
	 * Permission request codes. onRequestPermissionsResult matches RECORD and CAMERA by value and
	 * treats any other code, STORAGE included, as the storage case.
	 */
	private static final int REQUEST_STORAGE = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_RECORD = 3;
	/**
	 * Kept so the recording can start at this path once the permission prompt returns, and so
	 * stopRecord can name the file even when nothing was recorded.
	 */
	private static String sRecordPath;
	/**
	 * Non-null only between a successful start and the next stopRecord, which uses this to choose
	 * "ok" or "fail".
	 */
	private static MediaRecorder sRecorder;
	/**
	 * Package-visible, so code in the same package can check the current player; playSound
	 * replaces it each time.
	 */
	static MediaPlayer sPlayer;
	/**
	 * Open connections by the game's id; reader threads and the writer thread change it
	 * concurrently.
	 */
	private static final Map<Integer, Socket> sSockets = new ConcurrentHashMap<>();
	/** Sends and closes run here in the order the game asked for them. */
	private static final ExecutorService sSocketWriter = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before AppHelper.init, so the static methods have an activity by the time
		// anything started there calls them.
		sActivity = this;
		AppHelper.init(this, this);
		// AppHelper.init fills sWXAppID, so it must run before this line.
		api = WXAPIFactory.createWXAPI(this, AppHelper.sWXAppID, false);
		api.registerApp(AppHelper.sWXAppID);
	}

	/** A deep link that arrives while the game runs becomes the intent getIntentHost reads. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the launch intent and getIntentHost
		// would read the old link.
		setIntent(intent);
		if (intent.getData() != null) {
			AppHelper.doDLCallback(intent.getDataString());
		}
	}

	/** The game decides what the back key does, so the activity does not finish here. */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key never finishes the activity by
		// itself.
		AppHelper.doKeyBackPressCallBack("");
	}

	/** The store's answer comes back as the result of REQ_CODE_BUY. */
	public static void payMoney(String productid, String orderid, String tokenid, String paytype) {
		// The listener sends the store's result to onActivityResult under REQ_CODE_BUY, so
		// purchases are checked in one place.
		StoreBilling.buy(sActivity, productid, orderid, tokenid, paytype, new StoreBilling.Listener() {
			@Override
			public void onResult(int resultCode, Intent data) {
				sActivity.onActivityResult(AppHelper.REQ_CODE_BUY, resultCode, data);
			}
		});
	}

	/** Goes on with the request that waited for the permission, once it is granted. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty array means the prompt was interrupted; that case and a denial both stop here,
		// so nothing resumes and the game is not told.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (requestCode == REQUEST_RECORD) {
			AppHandler.startRecord(sRecordPath);
		} else if (requestCode == REQUEST_CAMERA) {
			AppHandler.openCamera();
		} else if (!AppHandler.m_bIsOpenCamera) {
			AppHandler.openGallery();
		} else {
			// Cleared before the camera check, so a later storage grant for the gallery is not
			// taken as the camera's; if the camera still needs its own prompt, that answer comes
			// back as REQUEST_CAMERA.
			AppHandler.m_bIsOpenCamera = false;
			if (verifyCameraPermissions(this)) {
				AppHandler.openCamera();
			}
		}
	}

	/** The capture or the picked image goes to the crop; the cropped bitmap goes to the game. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked before the RESULT_OK filter below, because a cancelled or failed purchase must
		// still be reported.
		if (requestCode == AppHelper.REQ_CODE_BUY) {
			// Paid only when the embedded key accepts the purchase's signature.
			String purchase = data == null ? null : data.getStringExtra(StoreBilling.PURCHASE_DATA);
			String signature = data == null ? null : data.getStringExtra(StoreBilling.SIGNATURE);
			boolean paid = resultCode == RESULT_OK && CipherUtil.doCheck(purchase, signature, CipherUtil.getPublicKey());
			// The purchase data reaches the game only with "ok"; every failure sends an empty
			// string.
			AppHelper.doPayCallback(paid ? "ok" : "fail", paid ? purchase : "");
			return;
		}
		// A cancelled capture, pick or crop ends the flow quietly, and the game gets no photo
		// callback.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == AppHelper.PHOTO_REQUEST_CAMERA) {
			// The capture returns no data: the camera wrote temp_photo.jpg in external storage,
			// and the crop receives the same FileProvider URI.
			AppHandler.crop(contentUri(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")));
		} else if (requestCode == AppHelper.PHOTO_REQUEST_GALLERY && data != null) {
			AppHandler.crop(data.getData());
		} else if (requestCode == AppHelper.PHOTO_REQUEST_CUT && data != null) {
			// The crop returns the image itself as a Bitmap in the "data" extra, not as a file.
			Bitmap bitmap = data.getParcelableExtra("data");
			// The timestamp keeps each photo from overwriting the last, for example
			// photo_<millis>.jpg in the engine's writable folder.
			File file = new File(Cocos2dxHelper.getWritablePath(), "photo_" + System.currentTimeMillis() + ".jpg");
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				Log.e("debug", "save photo", e);
				// If the save fails, the game gets no callback.
				return;
			}
			AppHelper.doPhotoCallback(file.getPath());
		}
	}

	private static Uri contentUri(File file) {
		// The authority is the package name plus ".fileprovider" and has to match the manifest's
		// provider; getUriForFile throws for a file outside the provider's configured paths.
		return FileProvider.getUriForFile(sActivity, sActivity.getPackageName() + ".fileprovider", file);
	}

	/** True when granted; else asks for it, and onRequestPermissionsResult goes on. */
	private static boolean verifyPermission(AppActivity activity, String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Each request asks for one permission, so grantResults[0] in onRequestPermissionsResult
		// is this permission's answer.
		ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
		return false;
	}

	public static boolean verifyStoragePermissions(AppActivity activity) {
		return verifyPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
	}

	public static boolean verifyCameraPermissions(AppActivity activity) {
		return verifyPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
	}

	public static boolean verifyRecordPermissions(AppActivity activity, String path) {
		sRecordPath = path;
		return verifyPermission(activity, Manifest.permission.RECORD_AUDIO, REQUEST_RECORD);
	}

	public static void startRecord(String path) {
		sRecordPath = path;
		sRecorder = new MediaRecorder();
		try {
			// The calls follow the order MediaRecorder requires (source, format, encoder, file,
			// prepare, start); out of order they throw IllegalStateException.
			sRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			sRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			sRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			sRecorder.setOutputFile(path);
			sRecorder.prepare();
			sRecorder.start();
		} catch (Exception e) {
			Log.e("debug", "startRecord", e);
			// A failed start is reported right away as a failed recording, through the same
			// callback: stop throws on the unstarted recorder, so the result stays "fail".
			stopRecord();
		}
	}

	/** Reports "ok" with the file when a recording ended, else "fail". */
	public static void stopRecord() {
		String result = "fail";
		// Null means nothing is recording, for example on a second stop, which then reports
		// "fail".
		if (sRecorder != null) {
			try {
				// stop throws a RuntimeException when no valid audio was captured, which leaves
				// the result at "fail".
				sRecorder.stop();
				result = "ok";
			} catch (RuntimeException e) {
				Log.e("debug", "stopRecord", e);
			}
			// Released and cleared in either case, so the next stop reports "fail" and the next
			// start builds a fresh recorder.
			sRecorder.release();
			sRecorder = null;
		}
		AppHelper.doRecordCallback(sRecordPath, result);
	}

	/** Plays the APK asset that assets names, or else the file at path; a new sound ends the last. */
	public static void playSound(String path, String assets) {
		if (sPlayer != null) {
			// Releasing ends the previous sound without a separate stop.
			sPlayer.release();
		}
		sPlayer = new MediaPlayer();
		try {
			// A non-empty assets name wins; path is used only when assets is null or empty, as in
			// ("/sdcard/hu.mp3", "").
			if (assets != null && !assets.isEmpty()) {
				AssetFileDescriptor fd = sActivity.getAssets().openFd(assets);
				// The offset and length select this asset inside the APK file that the descriptor
				// covers.
				sPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// The player holds its own reference, so the descriptor can be closed once
				// setDataSource returns.
				fd.close();
			} else {
				sPlayer.setDataSource(path);
			}
			// prepare is synchronous and blocks the calling thread until the source is ready.
			sPlayer.prepare();
			sPlayer.start();
		} catch (Exception e) {
			Log.e("debug", "playSound", e);
		}
	}

	public static void copyString(String text) {
		ClipboardManager clipboard = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	private static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
		byte[] buffer = new byte[bufferSize];
		// read returns -1 at end of stream; only the n bytes it filled are written, so a short
		// last read copies no stale bytes.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
	}

	public static void copyFile(String from, String to) {
		// try-with-resources closes both streams; an existing target is overwritten, and a failure
		// is only logged, with no callback to the game.
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			copy(in, out, 8192);
		} catch (IOException e) {
			Log.e("debug", "copyFile", e);
		}
	}

	public static void OpenAPK(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(contentUri(new File(path)), "application/vnd.android.package-archive");
		// The read grant lets the installer open that URI; NEW_TASK lets it start in its own task.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		sActivity.startActivity(intent);
	}

	/** Decided from the device's build fields: the environment counts as running when one names it. */
	public static void isRunningInZhuoyiTong() {
		// Five build fields joined with "|" and lowercased under Locale.US, so a mixed-case value
		// such as ZhuoYiTong still matches and locale casing rules cannot change the letters.
		String device = (Build.BRAND + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT + "|"
				+ Build.DEVICE).toLowerCase(Locale.US);
		// Sent as the string "true" or "false".
		AppHelper.doCheckZYTCallback(String.valueOf(device.contains("zhuoyitong")));
	}

	/** WeChat answers through WXEntryActivity; the user and password are not WeChat's to use. */
	public static void wxLogin(String user, String pwd) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		api.sendReq(req);
	}

	/** A small JPEG of the image file for a message's thumbnail, or null when there is no file. */
	private static byte[] thumb(String file) {
		// A null path, or one that is not a regular file, gives a message without a thumbnail.
		if (file == null || !new File(file).isFile()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap image = BitmapFactory.decodeFile(file);
		// Scaled to 120 by 120 whatever the source's aspect ratio, with filtering, then compressed
		// as JPEG at quality 80 to keep it small.
		Bitmap.createScaledBitmap(image, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	private static void share(WXMediaMessage.IMediaObject object, String title, String description, String thumbFile,
							  int scene) {
		WXMediaMessage message = new WXMediaMessage(object);
		message.title = title;
		message.description = description;
		message.thumbData = thumb(thumbFile);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags this request as its transaction.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = scene;
		api.sendReq(req);
	}

	private static void sharePage(String title, String content, String url, String logo, int scene) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		share(page, title, content, logo, scene);
	}

	public static void wxShareUrl(String title, String content, String url, String logo) {
		// Page shares go to the timeline scene.
		sharePage(title, content, url, logo, SendMessageToWX.Req.WXSceneTimeline);
	}

	public static void wxInvite(String title, String content, String url, String logo) {
		// Invites go to a single chat rather than the timeline.
		sharePage(title, content, url, logo, SendMessageToWX.Req.WXSceneSession);
	}

	/** type is the SDK's scene number: 0 a chat, 1 the moments timeline, 2 favourites. */
	public static void wxShareImg(String path, String type) {
		// The image is also its own thumbnail; type must parse as an int, for example "1" for the
		// timeline, or parseInt throws NumberFormatException.
		share(new WXImageObject(BitmapFactory.decodeFile(path)), null, null, path, Integer.parseInt(type));
	}

	/** The SDK requires a web page for WeChat versions without mini programs; WeChat's own is given. */
	public static void wxShareMiniProgram(String appid, String path, String title, String desc, String logo,
										  String miniprogramType) {
		WXMiniProgramObject program = new WXMiniProgramObject();
		program.webpageUrl = "https://weixin.qq.com";
		program.userName = appid;
		program.path = path;
		// The type arrives as a string and is parsed here, so a non-numeric value throws before
		// anything is sent.
		program.miniprogramType = Integer.parseInt(miniprogramType);
		// Mini programs are shared only to a chat.
		share(program, title, desc, logo, SendMessageToWX.Req.WXSceneSession);
	}

	public static void wxLaunchMiniProgram(String appid, String path, String miniprogramType) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = appid;
		req.path = path;
		req.miniprogramType = Integer.parseInt(miniprogramType);
		api.sendReq(req);
	}

	public static void wxOpenCustomerService(String corpId, String url) {
		WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
		req.corpId = corpId;
		req.url = url;
		api.sendReq(req);
	}

	/**
	 * Connects off the main thread and reports "ok" or "fail"; then passes on what the server
	 * sends until either side closes, which is reported once.
	 */
	public static void connect(final String host, final int port, final int id) {
		// The game's callbacks take the id as a string.
		final String socketId = String.valueOf(id);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Connect, read and close all run on this thread, so a slow connect or a blocking
				// read never holds the caller.
				Socket socket = new Socket();
				try {
					// 10000 ms connect timeout; a failure reports "fail" and no close callback
					// follows, because the socket was never stored.
					socket.connect(new InetSocketAddress(host, port), 10000);
				} catch (IOException e) {
					Log.e("debug", "socket connect", e);
					AppHelper.doSocketConnectCallback("fail", socketId);
					return;
				}
				// put returns any socket already stored under this id, and that socket is closed,
				// so reusing an id drops the old connection; its reader then ends and reports its
				// own close.
				closeSocket(sSockets.put(id, socket));
				AppHelper.doSocketConnectCallback("ok", socketId);
				try {
					// The reader decodes UTF-8 and carries a multi-byte character split across
					// reads over into the next chunk.
					Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
					char[] buffer = new char[4096];
					for (int n; (n = in.read(buffer)) != -1; ) {
						// Each read of up to 4096 chars is passed on as it arrives, so one server
						// message may span several callbacks or share one.
						AppHelper.doSocketReciveCallback(new String(buffer, 0, n), socketId);
					}
				} catch (IOException e) {
					// A close from close(id) or from a reused id shows up here as an exception and
					// ends the loop just as end of stream would.
					Log.v("debug", "socket " + id + " closed: " + e);
				}
				// The two-argument remove drops the entry only while it still maps to this socket,
				// so a newer connection under the same id is left alone.
				sSockets.remove(id, socket);
				closeSocket(socket);
				// Reported once for each connection that reported "ok", whichever side closed it.
				AppHelper.doSocketCloseCallback("close", socketId);
			}
		}).start();
	}

	private static void closeSocket(Socket socket) {
		try {
			// Null is allowed because Map.put and remove return null when nothing was stored.
			if (socket != null) socket.close();
		} catch (IOException e) {
			Log.e("debug", "socket close", e);
		}
	}

	public static void send(final String data, final int id) {
		// Queued on the single writer thread, so sends and closes for any id run one at a time, in
		// call order, and never on the caller's thread.
		sSocketWriter.execute(new Runnable() {
			@Override
			public void run() {
				// With no open socket under this id, the data is dropped.
				Socket socket = sSockets.get(id);
				try {
					// Written as raw UTF-8 bytes, with no framing or newline added.
					if (socket != null) socket.getOutputStream().write(data.getBytes("UTF-8"));
				} catch (IOException e) {
					Log.e("debug", "socket send", e);
				}
			}
		});
	}

	public static void close(final int id) {
		sSocketWriter.execute(new Runnable() {
			@Override
			public void run() {
				// Removing first means the reader thread's own remove finds nothing; that thread
				// still reports the close once its read fails.
				closeSocket(sSockets.remove(id));
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole body is held in memory and decoded as UTF-8, read in chunks of
		// Config.BUFFER_SIZE.
		copy(in, out, Config.BUFFER_SIZE);
		return out.toString("UTF-8");
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Config.HTTP_CONNECT_TIMEOUT);
		conn.setReadTimeout(Config.HTTP_READ_TIMEOUT);
		return conn;
	}

	/** Sends the file's bytes under the name field; the server's answer, or "fail", goes to the game. */
	private static String upload(String file, String token, String field) throws IOException {
		// field is URL-encoded into the query, so "a b" becomes name=a+b.
		HttpURLConnection conn = open(Config.UPLOAD_HOST + "/upload?name=" + URLEncoder.encode(field, "UTF-8"));
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The header is Config.UPLOAD_AK_TOP, one space, then the token.
			conn.setRequestProperty("Authorization", Config.UPLOAD_AK_TOP + " " + token);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length mode streams the body under a known Content-Length instead of buffering
			// it, so the file's length must not change while copying.
			conn.setFixedLengthStreamingMode(new File(file).length());
			try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
				copy(in, out, Config.BUFFER_SIZE);
			}
			// Any status outside 200–299 is a refusal (403 / 100 = 4, for example); "fail" comes
			// back as an answer, not an exception, so uploadFile does not retry it.
			if (conn.getResponseCode() / 100 != 2) {
				Log.e("debug", "upload refused: " + conn.getResponseCode());
				return "fail";
			}
			return read(conn.getInputStream());
		} finally {
			// disconnect in finally releases the connection whether the upload succeeded, was
			// refused or threw.
			conn.disconnect();
		}
	}

	/** A network failure is tried again up to Config.HTTP_RETRY_COUNTS times; a refusal is not. */
	public static void uploadFile(final String file, final String token, final String field) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = null;
				// attempt runs from 0 through HTTP_RETRY_COUNTS inclusive, so a count of 2 allows
				// up to 3 tries; the loop stops at the first non-null answer.
				for (int attempt = 0; answer == null && attempt <= Config.HTTP_RETRY_COUNTS; attempt++) {
					try {
						answer = upload(file, token, field);
					} catch (IOException e) {
						Log.e("debug", "uploadFile", e);
					}
				}
				// answer is still null only when every try threw.
				AppHelper.doUploadCallback(file, answer == null ? "fail" : answer);
			}
		}).start();
	}

	/** Reports progress in percent (-1 when the size is unknown), then "ok" or "fail". */
	public static void downloadFile(final String url, final String local) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "ok";
				File file = new File(local);
				try {
					HttpURLConnection conn = open(url);
					try {
						// Only 200 counts; any other status the connection reports is thrown and
						// ends as "fail".
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							throw new IOException("HTTP " + conn.getResponseCode());
						}
						// getContentLength is -1 when the server gives no length, which makes
						// every progress value -1.
						long total = conn.getContentLength();
						// Parent folders are created so local may point into a directory that does
						// not exist yet.
						file.getParentFile().mkdirs();
						try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
							byte[] buffer = new byte[Config.BUFFER_SIZE];
							long done = 0;
							// -2 is a value percent never takes, so the first chunk always
							// reports.
							long last = -2;
							for (int n; (n = in.read(buffer)) != -1; ) {
								out.write(buffer, 0, n);
								done += n;
								// Integer percent: 1500 of 3000 bytes gives 50. Only a change is
								// reported, so there are at most 101 calls for 0–100, and a single
								// -1 when the size is unknown.
								long percent = total > 0 ? done * 100 / total : -1;
								if (percent != last) {
									last = percent;
									AppHelper.doDownloadProcessCallback(local, String.valueOf(percent));
								}
							}
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.e("debug", "downloadFile " + url, e);
					// A failed download leaves no partial file behind, whether an HTTP status, an
					// I/O error or any other exception caused it.
					file.delete();
					result = "fail";
				}
				// Always the last call for this download, coming after any progress reports.
				AppHelper.doDownloadCallback(local, result);
			}
		}).start();
	}
}
