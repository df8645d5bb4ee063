/*
 * Checks that AliSDK.recharge reports the payment status to the native side: status 9000 gives
 * payCallback 0, other statuses give 1, and of those only 4000 shows a toast.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AliSDKTest extends GameTest {

	/**
	 * Clears recorded calls, sets the status the payment task answers with, and waits, because
	 * recharge delivers its callback asynchronously.
	 */
	private List<String> pay(String status) throws Exception {
		ShadowJaveToC.calls.clear();
		PayTask.setResultStatus(status);
		assertTrue(AliSDK.recharge("order=1"));
		await(() -> !ShadowJaveToC.calls.isEmpty());
		return ShadowJaveToC.calls;
	}

	@Test
	public void paidOrderCallsBackZero() throws Exception {
		assertEquals("[payCallback 0]", pay("9000").toString());
	}

	@Test
	public void unpaidOrderCallsBackOneAndToastsOnlyOn4000() throws Exception {
		assertEquals("[payCallback 1]", pay("6001").toString());
		// Status 6001 must not show any toast.
		assertNull(ShadowToast.getLatestToast());
		assertEquals("[payCallback 1]", pay("4000").toString());
		assertEquals("没有安装支付宝", ShadowToast.getTextOfLatestToast());
	}
}
