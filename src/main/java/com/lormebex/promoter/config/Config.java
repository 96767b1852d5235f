/*
 * Static settings shared by the SDK: which server base URL to use, chosen by the debug flag, and
 * the response code the tasks treat as success.
 */
package com.lormebex.promoter.config;

public final class Config {
	private static String version = "1.0.3";

	public static boolean debugEnabled = false;
	
	private static String devBaseUrl = "http://dev.sdk-host.example";
	private static String releaseBaseUrl = "http://api.sdk-host.example/";
	
	private static String codeKey = "code";
	/**
	 * Every task compares the response's "code" field with this value.
	 */
	public static int successCode = 100000;

	public static String getBaseUrl(){
		if(debugEnabled) 
			return devBaseUrl;
		else
			return releaseBaseUrl;
	}
}
