package com.Bralerel.Mania.Space.Quest;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
