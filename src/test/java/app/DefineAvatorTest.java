/*
 * Drives DefineAvator end to end: LuaOcUtil.CustomFace starts it, the test answers its picker,
 * then checks the recorded native callback and what the local server stored.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;

public class DefineAvatorTest extends GameTest {

	/**
	 * User id 42, the session and the server's /upload address go into the intent, and deliver
	 * builds the activity from the intent CustomFace started.
	 */
	private DefineAvator open(boolean camera) throws Exception {
		LuaOcUtil.CustomFace(camera, 42, "session-1", server.url("/upload"));
		return deliver(DefineAvator.class);
	}

	@Test
	public void uploadsCameraPictureAndCallsBack() throws Exception {
		// The server answers user 42's upload with gender 2, which must come back as the
		// callback's last argument.
		server.genders.put("42", 2);
		DefineAvator avator = open(true);
		Intent capture = shadowOf(avator).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(avator).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		await(() -> !ShadowJaveToC.calls.isEmpty());
		assertEquals("[CustomFaceCallback 0 42 2]", ShadowJaveToC.calls.toString());
		assertTrue(server.uploads.get("42").length > 0);
		assertTrue(avator.isFinishing());
	}

	@Test
	public void cancelledAlbumPickCallsBackFailure() throws Exception {
		DefineAvator avator = open(false);
		Intent pick = shadowOf(avator).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled pick with no data must report result 1 and gender 0 and upload nothing.
		shadowOf(avator).receiveResult(pick, Activity.RESULT_CANCELED, null);
		await(() -> !ShadowJaveToC.calls.isEmpty());
		assertEquals("[CustomFaceCallback 1 42 0]", ShadowJaveToC.calls.toString());
		assertTrue(server.uploads.isEmpty());
	}
}
