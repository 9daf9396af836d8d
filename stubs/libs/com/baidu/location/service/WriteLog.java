// Stand-in for the Baidu location sample's WriteLog (a log file on the device): writes nothing.
package com.baidu.location.service;

public class WriteLog {
	private static final WriteLog instance = new WriteLog();

	public static WriteLog getInstance() { return instance; }

	public void init() {
	}
}
