/*
 * Stand-in for the cocos2d-x engine's Lua-Java bridge: logs and records each call as the Lua side
 * would get it ("call <id> <value>", "release <id>").
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return record("call " + luaFunctionId + " " + value);
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return record("release " + luaFunctionId);
	}

	private static int record(String call) {
		Log.i("Cocos2dxLuaJavaBridge", call);
		calls.add(call);
		return 0;
	}
}
