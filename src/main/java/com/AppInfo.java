/*
 * Supplies fixed product metadata through static getters and formats it as a multi-line report. A
 * single eagerly created instance exists so that toString has an object to run on; the getters
 * themselves need no instance.
 */
package com;

public final class AppInfo {
	
	private static final AppInfo INSTANCE;
	
	static {
		INSTANCE = new AppInfo();
	}
	
	private AppInfo() {
	}
	
	public static AppInfo getInstance() {
		return INSTANCE;
	}
	
	public static String getProductName() { return "DietController"; }
	public static String getVersion() { return "1.70"; }
	public static String getCopyright() { return "Copyright \u00a9 " + "2008-2010" + " Example Corp"; }
	public static String getWebsite() { return "www.app-site.example"; }
	public static String getAppId() { return "dietcontroller"; }
	public static String getBuildNumber() { return "1"; }
	public static String getBuildDate() { return "2-Oct-2010"; }
	public static String getBuildTime() { return "12:57"; }
	
	/**
	 * Builds one line per field, with each label padded to the same width so the colons line up.
	 * The website and app id getters are not part of the report.
	 */
	public final String toString() {
		StringBuffer stringBuffer;
		(stringBuffer = new StringBuffer()).append("Product        : " + getProductName());
		stringBuffer.append("\nVersion        : " + getVersion());
		stringBuffer.append("\nBuild Date     : " + getBuildDate());
		stringBuffer.append("\nBuild Time     : " + getBuildTime());
		stringBuffer.append("\nBuild Number   : " + getBuildNumber());
		stringBuffer.append("\nCopyright      : " + getCopyright());
		return stringBuffer.toString();
	}
	
}
