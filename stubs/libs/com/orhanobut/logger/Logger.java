// Working stand-in for the orhanobut Logger, written from the app's calls: json() pretty-prints a JSON
// object or array (or reports it invalid) to every added adapter.
package com.orhanobut.logger;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {

	private static final List<AndroidLogAdapter> logAdapters = new CopyOnWriteArrayList<AndroidLogAdapter>();

	private Logger() {
	}

	public static void addLogAdapter(AndroidLogAdapter adapter) {
		logAdapters.add(adapter);
	}

	public static void json(String json) {
		if (TextUtils.isEmpty(json)) {
			log(Log.DEBUG, "Empty/Null json content");
			return;
		}
		try {
			json = json.trim();
			if (json.startsWith("{")) {
				log(Log.DEBUG, new JSONObject(json).toString(2));
			} else if (json.startsWith("[")) {
				log(Log.DEBUG, new JSONArray(json).toString(2));
			} else {
				log(Log.ERROR, "Invalid Json");
			}
		} catch (JSONException e) {
			log(Log.ERROR, "Invalid Json");
		}
	}

	private static void log(int priority, String message) {
		for (AndroidLogAdapter adapter : logAdapters) {
			adapter.log(priority, null, message);
		}
	}
}
