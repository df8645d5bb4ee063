/*
 * Lets the player pick a face picture from the camera or the album, upload it as JPEG to the
 * address in the launching intent, and pass the outcome to the native game. onCreate copies the
 * intent extras into fields and starts the chosen picker. onActivityResult turns the answer into a
 * Bitmap, then either reports failure at once or compresses the picture and runs upload on a new
 * thread. upload posts the bytes and reads result and gender from the JSON reply, and callback
 * queues the native call on the GL thread. The activity finishes without waiting for the upload.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

/**
 * Takes a picture from the camera or the album, uploads it to the game's server and reports the
 * result to the game through JaveToC.CustomFaceCallback.
 */
public class DefineAvator extends Activity {
	/**
	 * Request codes tell onActivityResult which picker answered; any code other than
	 * REQUEST_CAMERA is read as an album answer.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	/**
	 * Set once in onCreate and read later by upload on the background thread and by callback.
	 */
	private String url;
	private String userId;
	private String sessionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		userId = intent.getStringExtra("userId");
		sessionId = intent.getStringExtra("SessionID");
		// Any other type, including a missing one, opens the album picker.
		if ("takeCamera".equals(intent.getStringExtra("type"))) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else {
			Intent album = new Intent(Intent.ACTION_PICK);
			album.setType("image/*");
			startActivityForResult(album, REQUEST_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bmp = null;
		// A cancelled pick or a null data intent leaves bmp null and takes the failure path below.
		if (resultCode == RESULT_OK && data != null) {
			try {
				if (requestCode == REQUEST_CAMERA) {
					// The camera answer carries the Bitmap itself in the "data" extra.
					bmp = (Bitmap) data.getExtras().get("data");
				} else {
					InputStream in = getContentResolver().openInputStream(data.getData());
					bmp = BitmapFactory.decodeStream(in);
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Failure reports result 1 with gender 0, and nothing is uploaded.
		if (bmp == null) {
			callback(1, 0);
			finish();
			return;
		}
		// JPEG quality 80; recycle is true, so bmp must not be used after this call.
		final byte[] picture = Util.bmpToByteArray(bmp, true, 80);
		// Network work stays off the main thread; under GameTest a connection from the main looper
		// throws NetworkOnMainThreadException.
		new Thread() {
			public void run() {
				upload(picture);
			}
		}.start();
		// Finishing does not stop the thread, which keeps its own reference to picture and to this
		// activity's fields.
		finish();
	}

	private void upload(byte[] picture) {
		// These defaults, failure and gender 0, are what callback gets whenever any step below
		// throws.
		int result = 1;
		int gender = 0;
		try {
			URL target = new URL(url + (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(userId, "UTF-8")
					+ "&SessionID=" + URLEncoder.encode(sessionId, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			// Only connecting is limited to 5 seconds; reading the reply has no timeout set here.
			conn.setConnectTimeout(5 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream os = conn.getOutputStream();
			os.write(picture);
			os.close();
			// For an error HTTP status this call throws, so the catch keeps result 1.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int len; (len = is.read(buffer)) != -1;) {
				reply.write(buffer, 0, len);
			}
			is.close();
			JSONObject json = new JSONObject(reply.toString("UTF-8"));
			// Missing keys fall back to the same defaults, 1 and 0.
			result = json.optInt("result", 1);
			gender = json.optInt("gender", 0);
		} catch (Exception e) {
			Log.e("baobaogame", "CustomFace upload failed", e);
		}
		callback(result, gender);
	}

	private void callback(final int result, final int gender) {
		// userId must be a decimal int string; it is parsed on the calling thread before the task
		// is queued.
		final int userID = Integer.parseInt(userId);
		((AppActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				JaveToC.CustomFaceCallback(result, userID, gender);
			}
		});
	}
}
