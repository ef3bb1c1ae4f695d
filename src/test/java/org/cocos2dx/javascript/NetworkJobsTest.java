/*
 * Checks AppHelper's socket and media-transfer calls against servers on the loopback address. It
 * then polls the evalString log through Game.await for the callback text each call should produce.
 * Each test starts the activity first and runs its servers on ports the system picks. It shuts
 * them down in finally, so a failed wait does not leave them listening.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.media.core.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.EchoServer;
import standin.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	private static final String CALL = "cc.JavaNativeCallBack.";

	@Test
	public void socketsEchoPerIdAndReportClose() throws Exception {
		Game.start();
		EchoServer echo = new EchoServer(0);
		new Thread(echo).start();
		int port = echo.server.getLocalPort();
		// Opens and closes a socket on a port that was free, so connecting there as id 3 is
		// expected to be refused and reported as fail.
		ServerSocket unused = new ServerSocket(0);
		int refused = unused.getLocalPort();
		unused.close();
		try {
			AppHelper.connect("127.0.0.1", port, 1);
			AppHelper.connect("127.0.0.1", port, 2);
			AppHelper.connect("127.0.0.1", refused, 3);
			Game.await(CALL + "native_socket_on_connect(\"ok\",\"1\")");
			Game.await(CALL + "native_socket_on_connect(\"ok\",\"2\")");
			Game.await(CALL + "native_socket_on_connect(\"fail\",\"3\")");
			// The payload holds quotes and non-ASCII text, so the check covers both the escaping
			// of the JavaScript string and the charset of the echo.
			AppHelper.send("{\"cmd\":\"碰\"}", 2);
			// Id 9 was never connected; the single on_receive counted below shows that this send
			// produces no callback.
			AppHelper.send("x", 9);
			// The echoed JSON arrives inside a JavaScript string literal, so its quotes come back
			// escaped with backslashes.
			Game.await(CALL + "native_socket_on_receive(\"{\\\"cmd\\\":\\\"碰\\\"}\",\"2\")");
			AppHelper.close(2);
			Game.await(CALL + "native_socket_on_close(\"close\",\"2\")");
			String all = Game.evals().toString();
			// An equal first and last index means on_receive appears exactly once: only id 2 got
			// an echo.
			assertEquals(all.indexOf("on_receive"), all.lastIndexOf("on_receive"));
			// Closing id 2 must leave id 1 open, so no close callback may name it.
			assertFalse(all.contains("on_close(\"close\",\"1\")"));
		} finally {
			echo.server.close();
		}
	}

	@Test
	public void uploadThenDownloadTheSameBytes() throws Exception {
		AppActivity activity = Game.start();
		File stored = new File(activity.getCacheDir(), "media");
		stored.mkdirs();
		HttpServer media = MediaServer.start(0, stored, "tok");
		// UPLOAD_HOST is a static field, so setting it to this server's picked port points the
		// uploads made after this line at the local server.
		Config.UPLOAD_HOST = "http://127.0.0.1:" + media.getAddress().getPort();
		try {
			File voice = new File(activity.getFilesDir(), "v.amr");
			byte[] bytes = new byte[10000];
			// The bytes run 0, 7, 14 and so on, wrapping at 256, so a truncated or shifted copy
			// would fail assertArrayEquals.
			for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
			Files.write(voice.toPath(), bytes);

			// The token "bad" is not "tok", so the server answers 401 and the callback pairs the
			// local path with fail.
			AppHelper.uploadFile(voice.getPath(), "bad", "v1.amr");
			Game.await(CALL + "nativeUploadCallBack(\"" + voice.getPath() + "\",\"fail\")");
			AppHelper.uploadFile(voice.getPath(), "tok", "v1.amr");
			// The server builds this URL from its own port and the uploaded name.
			String url = Config.UPLOAD_HOST + "/files/v1.amr";
			Game.await(CALL + "nativeUploadCallBack(\"" + voice.getPath() + "\",\"{\\\"url\\\":\\\"" + url + "\\\"}\")");

			File local = new File(activity.getFilesDir(), "down/v1.amr");
			AppHelper.downloadFile(url, local.getPath());
			Game.await(CALL + "nativeDownloadCallBack(\"" + local.getPath() + "\",\"ok\")");
			assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));
			// Besides the final ok, the download must have reported progress 100 for the same
			// path.
			assertTrue(Game.evals().contains(CALL + "nativeDownloadProcessCallBack(\"" + local.getPath() + "\",\"100\")"));

			// A 404 and an unparsable URL must each end in fail, and the 404 case must leave no
			// file at the target path.
			AppHelper.downloadFile(Config.UPLOAD_HOST + "/files/none", local.getPath() + ".2");
			Game.await(CALL + "nativeDownloadCallBack(\"" + local.getPath() + ".2\",\"fail\")");
			AppHelper.downloadFile("not a url", local.getPath() + ".3");
			Game.await(CALL + "nativeDownloadCallBack(\"" + local.getPath() + ".3\",\"fail\")");
			assertFalse(new File(local.getPath() + ".2").exists());
		} finally {
			media.stop(0);
		}
	}
}
