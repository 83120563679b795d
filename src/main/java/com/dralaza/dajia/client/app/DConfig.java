package com.dralaza.dajia.client.app;

/**
 * 服务器地址配置。The address is the system property "dajia.server", read on every call.
 */
public class DConfig {
	private static final String PATH = "/api/control/driver/driverController/";

	public static String getUrl(String name) {
		return System.getProperty("dajia.server", "http://127.0.0.1:8080") + PATH + name;
	}
}
