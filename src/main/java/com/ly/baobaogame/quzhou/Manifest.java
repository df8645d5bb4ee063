/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.ly.baobaogame.quzhou;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.ly.baobaogame.quzhou.permission.JPUSH_MESSAGE";
	}
}
