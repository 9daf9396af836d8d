// Working stand-in for xUtils 2's RequestParams (com.lidroid.xutils), written from the app's calls:
// query-string params (put into the URL for every method), body params sent form-urlencoded, or
// multipart/form-data when a file is added, and a Content-Type header that overrides the body's own.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	/**
	 * Fixed to UTF-8; xUtils 2's RequestParams can also be given a charset in its constructor.
	 */
	private static final String CHARSET = "UTF-8";

	private final List<String[]> queryStringParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final Map<String, Object[]> fileParams = new LinkedHashMap<String, Object[]>();
	String contentType;
	String entityType;

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String key, File file, String mimeType) {
		fileParams.put(key, new Object[] { file, mimeType });
	}

	String query() throws UnsupportedEncodingException {
		return encode(queryStringParams);
	}

	/** The body to send, or null when there is none; sets entityType. */
	byte[] entity() throws IOException {
		if (fileParams.isEmpty()) {
			entityType = "application/x-www-form-urlencoded";
			return bodyParams.isEmpty() ? null : encode(bodyParams).getBytes(CHARSET);
		}
		String boundary = "xUtilsBoundary" + System.nanoTime();
		entityType = "multipart/form-data; boundary=" + boundary;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] p : bodyParams) {
			part(out, boundary, "name=\"" + p[0] + "\"\r\n");
			out.write((p[1] == null ? "" : p[1]).getBytes(CHARSET));
		}
		for (Map.Entry<String, Object[]> e : fileParams.entrySet()) {
			File file = (File) e.getValue()[0];
			String mime = (String) e.getValue()[1];
			part(out, boundary, "name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: " + (mime == null ? "application/octet-stream" : mime) + "\r\n");
			// The whole file is read into memory before sending; xUtils 2 streams the file body as
			// it writes the request.
			out.write(Files.readAllBytes(file.toPath()));
		}
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}

	private static void part(ByteArrayOutputStream out, String boundary, String disposition) throws IOException {
		String head = out.size() > 0 ? "\r\n" : "";
		out.write((head + "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n").getBytes(CHARSET));
	}

	private static String encode(List<String[]> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], CHARSET)).append('=');
			if (p[1] != null) {
				sb.append(URLEncoder.encode(p[1], CHARSET));
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String[] p : queryStringParams) {
			sb.append(p[0]).append('=').append(p[1]).append('&');
		}
		for (String[] p : bodyParams) {
			sb.append(p[0]).append('=').append(p[1]).append('&');
		}
		for (Map.Entry<String, Object[]> e : fileParams.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()[0]).append('&');
		}
		return sb.toString();
	}
}
