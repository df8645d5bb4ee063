/*
 * Stand-in for the game's native (C++) side of app.JaveToC: a Robolectric shadow, registered in
 * robolectric.properties, that logs and records each call with its arguments.
 */
package app;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JaveToC.class)
public class ShadowJaveToC {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	@Implementation
	protected static void shareSuccess() {
		record("shareSuccess");
	}

	@Implementation
	protected static void payCallback(int state) {
		record("payCallback " + state);
	}

	@Implementation
	protected static void CustomFaceCallback(int result, int userID, int gender) {
		record("CustomFaceCallback " + result + " " + userID + " " + gender);
	}

	private static void record(String call) {
		Log.i("JaveToC", call);
		calls.add(call);
	}
}
