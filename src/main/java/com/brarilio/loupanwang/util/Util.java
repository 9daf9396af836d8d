/*
 * Two string helpers: one replaces four-hex-digit unicode escapes in a single regex pass, and one
 * looks up a MIME type by file name through URLConnection's built-in table.
 */
package com.brarilio.loupanwang.util;

import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * Replaces each \\uXXXX escape in str with the character it names.
	 */
	public static String ascii2Native(String str) {
		Matcher matcher = UNICODE_ESCAPE.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			char c = (char) Integer.parseInt(matcher.group(1), 16);
			// quoteReplacement keeps a decoded dollar sign or backslash literal; unquoted,
			// appendReplacement would read it as a group reference or an escape.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The MIME type for the file name's extension, or null when it is unknown.
	 */
	public static String getMimeTypeFromFileName(String fileName) {
		return URLConnection.guessContentTypeFromName(fileName);
	}
}
