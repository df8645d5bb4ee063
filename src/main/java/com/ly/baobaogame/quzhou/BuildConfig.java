package com.ly.baobaogame.quzhou;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
