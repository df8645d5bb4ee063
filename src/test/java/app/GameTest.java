/*
 * Shared base for the Robolectric tests. Before each test it installs a proxy selector that
 * rejects network use from the main looper, clears every recorded call list, resets the payment
 * and WeChat switches, starts a local server on a temporary folder and builds AppActivity; after
 * each test it restores the selector and stops the server. await runs the main looper's queued
 * tasks, where runOnGLThread posts, while polling a condition, and nextStarted and deliver build
 * on it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/** Starts AppActivity as Android does, with the local server stand-in beside it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * A fresh folder per test serves as the server's root and as the target of serve.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected AppActivity activity;
	protected LocalServer server;
	/**
	 * Captured at construction so stop can restore the JVM-wide default; otherwise the replacement
	 * would carry into later tests.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void start() throws Exception {
		// Android refuses network use on the main thread; the JVM's connections ask this first.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// The check runs on the thread opening the connection; only other threads get a
				// direct connection.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					throw new NetworkOnMainThreadException();
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		ShadowJaveToC.calls.clear();
		Cocos2dxLuaJavaBridge.calls.clear();
		WXAPIFactory.sent.clear();
		WXAPIFactory.appInstalled = true;
		// -2 is the user-cancel code, so WeChat payments come back unpaid unless a test sets
		// payErrCode.
		WXAPIFactory.payErrCode = -2;
		PayTask.setResultStatus("6001");
		server = new LocalServer(0, folder.getRoot());
		// setup runs onCreate, so AppActivity.getContext and the IWXAPI exist before any test
		// body.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void stop() {
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	/** Runs the main (GL) thread's tasks until the condition holds, as background threads finish. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 tries with 20 ms sleeps allow roughly 10 seconds before the test fails.
		for (int i = 0; i < 500; i++) {
			// Idling first runs posted tasks, such as native callbacks queued by background
			// threads, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected Intent nextStarted() throws InterruptedException {
		final Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it took, since getNextStartedActivity
		// removes it from the queue.
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds the activity that the next started intent names, as Android would. */
	protected <T extends Activity> T deliver(Class<T> type) throws InterruptedException {
		Intent intent = nextStarted();
		// Fails early when the started intent names a different class than the one the test
		// expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected File serve(String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		// Copies the app's icon.png into the server's folder under the given name, giving real
		// image bytes to download.
		java.nio.file.Files.copy(new File("src/main/res/drawable/icon.png").toPath(), file.toPath());
		return file;
	}
}
