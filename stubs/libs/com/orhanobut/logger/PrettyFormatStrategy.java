// Working stand-in for the orhanobut Logger's PrettyFormatStrategy, written from the app's calls: writes
// each line of the message to android.util.Log under the tag, after the thread name and the calling
// methods (methodCount of them, methodOffset frames past the logger) when asked.
package com.orhanobut.logger;

import android.text.TextUtils;
import android.util.Log;

public class PrettyFormatStrategy implements FormatStrategy {

	private final int methodCount;
	private final int methodOffset;
	private final boolean showThreadInfo;
	private final String tag;

	private PrettyFormatStrategy(Builder builder) {
		methodCount = builder.methodCount;
		methodOffset = builder.methodOffset;
		showThreadInfo = builder.showThreadInfo;
		tag = builder.tag;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	@Override
	public void log(int priority, String onceOnlyTag, String message) {
		String logTag = TextUtils.isEmpty(onceOnlyTag) ? tag : tag + "-" + onceOnlyTag;
		StringBuilder sb = new StringBuilder();
		if (showThreadInfo) {
			sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
		}
		StackTraceElement[] trace = new Throwable().getStackTrace();
		int start = 0;
		while (start < trace.length && trace[start].getClassName().startsWith("com.orhanobut.logger.")) {
			start++;
		}
		start += methodOffset;
		String level = "";
		for (int i = Math.min(start + methodCount, trace.length) - 1; i >= start; i--) {
			String className = trace[i].getClassName();
			sb.append(level).append(className.substring(className.lastIndexOf('.') + 1)).append('.')
					.append(trace[i].getMethodName()).append(" (").append(trace[i].getFileName()).append(':')
					.append(trace[i].getLineNumber()).append(")\n");
			level += "   ";
		}
		// Lines get only the "│ " prefix here, while Logger also draws top, divider and bottom
		// border lines and splits long messages into 4000-byte chunks.
		for (String line : sb.append(message).toString().split("\n")) {
			Log.println(priority, logTag, "│ " + line);
		}
	}

	public static class Builder {
		private int methodCount = 2;
		private int methodOffset = 0;
		private boolean showThreadInfo = true;
		private String tag = "PRETTY_LOGGER";

		private Builder() {
		}

		public Builder showThreadInfo(boolean val) {
			showThreadInfo = val;
			return this;
		}

		public Builder methodCount(int val) {
			methodCount = val;
			return this;
		}

		public Builder methodOffset(int val) {
			methodOffset = val;
			return this;
		}

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		public PrettyFormatStrategy build() {
			return new PrettyFormatStrategy(this);
		}
	}
}
