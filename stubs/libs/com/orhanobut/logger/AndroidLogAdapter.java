// Working stand-in for the orhanobut Logger's AndroidLogAdapter, written from the app's calls: passes
// every message to its FormatStrategy.
package com.orhanobut.logger;

public class AndroidLogAdapter {

	private final FormatStrategy formatStrategy;

	public AndroidLogAdapter(FormatStrategy formatStrategy) {
		// A null strategy is accepted here, unlike Logger, which rejects it.
		this.formatStrategy = formatStrategy;
	}

	public void log(int priority, String tag, String message) {
		formatStrategy.log(priority, tag, message);
	}
}
