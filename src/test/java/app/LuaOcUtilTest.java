/*
 * Exercises LuaOcUtil's device helpers: clipboard, channel and version, the machine id kept in
 * preferences and external storage, browser, vibration, dialling, and Wi-Fi and call state. Each
 * test calls the static helper, then reads the outcome back from Robolectric's shadow of the
 * system service, from the next started intent or from the latest toast.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LuaOcUtilTest extends GameTest {

	@Test
	public void copiesTextToClipboard() {
		LuaOcUtil.copyToClipBoard("room 1234");
		assertEquals("room 1234", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void givesChannelAndManifestVersion() {
		assertEquals(ConfigClass.ChannelID, LuaOcUtil.getChannelID());
		assertEquals("20161216", LuaOcUtil.getBundleVersion());
	}

	@Test
	public void keepsMachineIdInPrefsAndExternalStorage() throws Exception {
		// Storage is marked mounted before the id is requested, and the test then expects the id
		// in a file under BaobaoFile.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = new File(Environment.getExternalStorageDirectory(), "BaobaoFile/baobaogameUUID.txt");
		saved.getParentFile().mkdirs();
		// The baobaogameUUID.txt file is empty, yet the id must still have 36 characters, the
		// length of a hyphenated UUID string.
		saved.createNewFile();
		String id = LuaOcUtil.GetMachidID();
		assertEquals(36, id.length());
		// The id must also be written to a file named after the channel and to the preferences key
		// ending with the channel.
		File kept = new File(Environment.getExternalStorageDirectory(), "BaobaoFile/" + ConfigClass.ChannelID + ".txt");
		assertEquals(id, new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
		assertEquals(id, activity.getSharedPreferences("device_id.xml", 0).getString("device_id" + ConfigClass.ChannelID, null));
		// A second call returns the same id.
		assertEquals(id, LuaOcUtil.GetMachidID());
		// Clearing the cached static value forces a fresh read, which must still give the same id
		// from the stores.
		DeviceUuidFactory.struuid = null;
		assertEquals(id, LuaOcUtil.GetMachidID());
	}

	@Test
	public void opensUrlInBrowser() throws Exception {
		LuaOcUtil.OpenUrlByBrowser("http://example.org/rules");
		// nextStarted waits, so the intent may be started from a queued task as well as directly.
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.org/rules", intent.getDataString());
	}

	@Test
	public void vibrates300ms() {
		LuaOcUtil.deviceQuiver();
		// The vibration must last exactly 300 ms.
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void dialsNumberAndRefusesEmptyOne() throws Exception {
		// A number of only spaces is refused with a toast and starts no activity.
		LuaOcUtil.CallTelephone("   ");
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Surrounding spaces are trimmed, so the dial URI becomes "tel:10086".
		LuaOcUtil.CallTelephone(" 10086 ");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:10086", intent.getDataString());
	}

	@Test
	public void readsWifiAndCallState() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(LuaOcUtil.isWiFiActive());
		// The expected phoneIsInUse value depends on both states: off-hook with Wi-Fi connected
		// gives false, off-hook with Wi-Fi down gives true, and idle gives false.
		assertFalse(LuaOcUtil.phoneIsInUse());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(LuaOcUtil.isWiFiActive());
		assertTrue(LuaOcUtil.phoneIsInUse());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(LuaOcUtil.phoneIsInUse());
	}
}
