// Working stand-in for the orhanobut Logger's FormatStrategy, written from the app's calls: lays out
// and writes one log message.
package com.orhanobut.logger;

public interface FormatStrategy {

	void log(int priority, String tag, String message);
}
