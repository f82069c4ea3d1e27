package com.wellara.expert;

/** The build's version (as in the manifest) and its distribution channel. */
public class AppConfig {

	public static String VERSION = "1.0.0";

	public static String channel = "wellara";
}
