/*
 * Checks Update.downLoadApk: a served file is saved to BaobaoFile/update.apk on mounted external
 * storage, an install intent for that path is started and progress ends at 100, while a missing
 * file leads to an error dialog.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateTest extends GameTest {

	@Test
	public void downloadsAndInstallsApk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// game.apk is a copy of the icon PNG, so the byte comparison below has real content.
		File apk = serve("game.apk");
		Update.downLoadApk(server.url("/game.apk"));
		Intent install = nextStarted();
		File saved = new File(Environment.getExternalStorageDirectory(), "BaobaoFile/update.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
		// Progress is a float percentage, compared with a tolerance of 0.01.
		assertEquals(100f, Update.getDownloadProgress(), 0.01f);
	}

	@Test
	public void failedDownloadShowsErrorDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Update.downLoadApk(server.url("/missing.apk"));
		// The dialog appears only after the background download fails, so the test waits for it.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog must show this exact error message.
		assertEquals("更新出现异常,请重新运行程序", shadowOf(dialog).getMessage());
	}
}
