/*
 * Robolectric tests of the device jobs the game asks AppHelper for: SMS, gallery and camera with
 * their permission prompts, crop and save, the media store insert, voice recording, playback,
 * clipboard, file copy, APK install and the device check. answerLast checks the permission request
 * the activity made last and returns a result for it. Game.idle() runs after each request before
 * its effects are checked.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/** Answers the permission request the activity made last, as the system's dialog does. */
	private static void answerLast(AppActivity activity, String permission, int result) {
		// A permission request starts an activity with this action, so the next started activity
		// is the prompt.
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
		assertArrayEquals(new String[] {permission}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		if (result == PackageManager.PERMISSION_GRANTED) {
			// Granted in the application shadow first, so checkSelfPermission agrees with the
			// result being delivered.
			shadowOf(activity.getApplication()).grantPermissions(permission);
		}
		// The names and results extras are what the activity turns into
		// onRequestPermissionsResult.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
		Game.idle();
	}

	private static void grantLast(AppActivity activity, String permission) {
		answerLast(activity, permission, PackageManager.PERMISSION_GRANTED);
	}

	@Test
	public void smsCarriesTheGamesText() {
		AppActivity activity = Game.start();
		// The number becomes an smsto: URI, and the text goes in the sms_body extra.
		AppHelper.sendSMS("来打牌", "10086");
		Game.idle();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("来打牌", sms.getStringExtra("sms_body"));
	}

	@Test
	public void galleryWaitsForStorageThenPickIsCroppedAndSaved() {
		AppActivity activity = Game.start();
		AppHelper.openGallery();
		Game.idle();
		// openGallery waits on storage; the pick starts only after the grant.
		grantLast(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(AppHelper.PHOTO_REQUEST_GALLERY, pick.requestCode);

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked URI goes to the crop request unchanged.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AppHelper.PHOTO_REQUEST_CUT, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		// A cancelled crop gives the game nothing.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(), Game.evals());

		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The bitmap in the "data" extra is saved under the writable path; the path is read from
		// between the first and last quotes of the callback.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		String js = Game.evals().get(0);
		String path = js.substring(js.indexOf('"') + 1, js.lastIndexOf('"'));
		assertTrue(path.startsWith(Cocos2dxHelper.getWritablePath() + "/"));
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void cameraWaitsForItsPermissionThenCaptureIsCropped() {
		AppActivity activity = Game.start();
		// Storage is mounted and granted, so only the camera prompt remains.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppHelper.openCamera();
		Game.idle();
		grantLast(activity, Manifest.permission.CAMERA);
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(AppHelper.PHOTO_REQUEST_CAMERA, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A FileProvider URI for temp_photo.jpg under external storage.
		assertEquals("content://com.torritec.PZHMJ.fileprovider/external/temp_photo.jpg", output.toString());

		// The capture returns no data; the crop must get the same output URI.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(output, shadowOf(activity).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void cameraWaitingForStorageOpensOnceAndLeavesNoClaimOnALaterGallery() {
		AppActivity activity = Game.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		AppHelper.openCamera();
		Game.idle();
		// The camera is already granted, but storage is denied here, so the camera must not open.
		answerLast(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// After a new storage grant, a gallery request opens the picker and not the camera.
		AppHelper.openGallery();
		Game.idle();
		grantLast(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void savedPictureGoesIntoMediaStore() throws Exception {
		AppActivity activity = Game.start();
		File picture = Game.picture(activity, "shot.png");
		AppHelper.savePicToGallery(picture.getPath());
		Game.idle();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void voiceRecordsOnceAllowedAndStopReports() {
		AppActivity activity = Game.start();
		String voice = new File(activity.getFilesDir(), "v.amr").getPath();
		AppHelper.startRecordVoice(voice);
		Game.idle();
		grantLast(activity, Manifest.permission.RECORD_AUDIO);
		// sRecorder is read by reflection to check the output path and the recording state.
		MediaRecorder recorder = ReflectionHelpers.getStaticField(AppActivity.class, "sRecorder");
		assertEquals(voice, shadowOf(recorder).getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// The first stop reports "ok"; the second finds no recorder and reports "fail".
		AppHelper.stopRecordVoice(voice);
		AppHelper.stopRecordVoice(voice);
		assertEquals(Arrays.asList("cc.JavaNativeCallBack.nativeRecordCallBack(\"" + voice + "\",\"ok\")",
				"cc.JavaNativeCallBack.nativeRecordCallBack(\"" + voice + "\",\"fail\")"), Game.evals());
	}

	@Test
	public void soundPlaysTheFile() {
		Game.start();
		// The media info lets the shadow player prepare this path; with an empty assets name the
		// file path is played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/hu.mp3"), new ShadowMediaPlayer.MediaInfo(500, 0));
		AppHelper.playSound("/sdcard/hu.mp3", "");
		Game.idle();
		assertTrue(AppActivity.sPlayer.isPlaying());
		assertEquals(DataSource.toDataSource("/sdcard/hu.mp3"), shadowOf(AppActivity.sPlayer).getDataSource());
	}

	@Test
	public void clipboardFileCopyAndApkInstall() throws Exception {
		AppActivity activity = Game.start();
		AppHelper.copyStringToClipboard("房间 8848");
		File from = new File(activity.getFilesDir(), "a.bin");
		// The bytes include 0 and -1, so a copy that stopped at either would differ.
		Files.write(from.toPath(), new byte[] {1, 2, 3, 0, -1});
		File to = new File(activity.getFilesDir(), "b.bin");
		AppHelper.copyFile(from.getPath(), to.getPath());
		AppHelper.openAPK(new File(activity.getFilesDir(), "game.apk").getPath());
		Game.idle();

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("房间 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertArrayEquals(Files.readAllBytes(from.toPath()), Files.readAllBytes(to.toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK under getFilesDir is shared through the provider's files path.
		assertEquals("content://com.torritec.PZHMJ.fileprovider/files/game.apk", install.getDataString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void zytCheckDecidesFromTheDevice() {
		Game.start();
		AppHelper.checkZYT();
		Game.evals();
		// Setting only MODEL in mixed case turns the answer to "true", since the check lowercases
		// the fields.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "ZhuoYiTong");
		AppHelper.checkZYT();
		assertEquals(Arrays.asList("cc.JavaNativeCallBack.nativeCheckZYTCallBack(\"false\")",
				"cc.JavaNativeCallBack.nativeCheckZYTCallBack(\"true\")"), Game.evals());
	}
}
