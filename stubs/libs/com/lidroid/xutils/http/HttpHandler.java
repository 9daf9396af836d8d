// Working stand-in for xUtils 2's HttpHandler (com.lidroid.xutils), written from the app's calls: runs
// one request over java.net.HttpURLConnection on HttpUtils' pool (URL.openConnection() with no Proxy,
// so the http(s).proxyHost settings apply), retries a failed GET, reads the text or writes the file
// (resuming as asked), and hands the events to the callback on the main thread.
// cancel() stops every later callback; pause()/resume() only keep a flag.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	private static final int START = 0, LOADING = 1, FAILURE = 2, SUCCESS = 3;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callback;
	private final String charset;
	private final int connTimeout;
	private final int soTimeout;
	private final int retryCount;
	private final String target;
	private final boolean autoResume;
	private volatile boolean cancelled;
	private volatile boolean paused;
	private volatile HttpURLConnection connection;
	private boolean isUploading;
	private long lastUpdateTime;

	/** target is the file to download to, or null for a text response. */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callback, String charset, int connTimeout, int soTimeout, int retryCount,
			String target, boolean autoResume) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callback = callback;
		this.charset = charset;
		this.connTimeout = connTimeout;
		this.soTimeout = soTimeout;
		this.retryCount = retryCount;
		this.target = target;
		this.autoResume = autoResume;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(START, null, null);
		lastUpdateTime = System.currentTimeMillis();
		for (int retried = 0; !cancelled; retried++) {
			try {
				ResponseInfo<T> responseInfo = sendRequest();
				if (responseInfo != null) {
					post(SUCCESS, responseInfo, null);
				}
				return;
			} catch (HttpException e) {
				post(FAILURE, e, e.getMessage());
				return;
			} catch (Exception e) {
				if (retried >= retryCount || method != HttpRequest.HttpMethod.GET
						|| e instanceof InterruptedIOException) {
					HttpException error = new HttpException(e);
					post(FAILURE, error, error.getMessage());
					return;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private ResponseInfo<T> sendRequest() throws IOException, HttpException {
		String query = params == null ? "" : params.query();
		String u = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
		connection = conn;
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setRequestMethod(method.name());
		File file = target == null ? null : new File(target);
		if (autoResume && file != null && file.isFile() && file.length() > 0) {
			conn.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
		}
		isUploading = true;
		byte[] body = null;
		if (params != null && method == HttpRequest.HttpMethod.POST) {
			body = params.entity();
		}
		if (params != null && (params.contentType != null || body != null)) {
			conn.setRequestProperty("Content-Type", params.contentType != null ? params.contentType : params.entityType);
		}
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body == null ? 0 : body.length);
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				updateProgress(body.length, 0, true);
				for (int i = 0; i < body.length && !cancelled; i += 4096) {
					int n = Math.min(4096, body.length - i);
					out.write(body, i, n);
					updateProgress(body.length, i + n, i + n == body.length);
				}
			}
			out.close();
		}
		int code = conn.getResponseCode();
		isUploading = false;
		if (code == 416) {
			throw new HttpException("maybe the file has downloaded completely");
		} else if (code >= 300) {
			throw new HttpException(conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		try {
			long total = conn.getContentLength();
			T result = (T) (file == null ? readText(in, total) : readFile(in, conn, file, total));
			return cancelled ? null : new ResponseInfo<T>(result);
		} finally {
			in.close();
		}
	}

	private String readText(InputStream in, long total) throws IOException {
		long current = 0;
		if (!updateProgress(total, current, true)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('\n');
			current += line.getBytes(charset).length;
			if (!updateProgress(total, current, false)) {
				break;
			}
		}
		updateProgress(total, current, true);
		return sb.toString().trim();
	}

	private File readFile(InputStream in, HttpURLConnection conn, File file, long total) throws IOException {
		String acceptRanges = conn.getHeaderField("Accept-Ranges");
		String contentRange = conn.getHeaderField("Content-Range");
		boolean resume = autoResume && (acceptRanges != null ? "bytes".equals(acceptRanges)
				: contentRange != null && contentRange.startsWith("bytes"));
		File dir = file.getAbsoluteFile().getParentFile();
		if (!file.exists() && dir != null) {
			dir.mkdirs();
		}
		long current = resume ? file.length() : 0;
		total += current;
		OutputStream out = new FileOutputStream(file, resume);
		try {
			if (!updateProgress(total, current, true)) {
				return file;
			}
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (!updateProgress(total, current, false)) {
					return file;
				}
			}
			updateProgress(total, current, true);
		} finally {
			out.close();
		}
		return file;
	}

	/** Posts a loading event (at most once a second unless forced); false once cancelled. */
	private boolean updateProgress(long total, long current, boolean force) {
		long now = System.currentTimeMillis();
		// The interval is fixed at one second here, unlike the library, which takes it from the
		// callback's getRate().
		if (force || now - lastUpdateTime >= 1000) {
			if (!force) {
				lastUpdateTime = now;
			}
			post(LOADING, new long[] { total, current }, isUploading);
		}
		return !cancelled;
	}

	@SuppressWarnings("unchecked")
	private void post(final int what, final Object a, final Object b) {
		if (cancelled) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (what == START) {
					callback.onStart();
				} else if (what == LOADING) {
					callback.onLoading(((long[]) a)[0], ((long[]) a)[1], (Boolean) b);
				} else if (what == FAILURE) {
					callback.onFailure((HttpException) a, (String) b);
				} else {
					callback.onSuccess((ResponseInfo<T>) a);
				}
			}
		});
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
		callback.onCancelled();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}
}
