// Stands in for AndBase's AbHttpUtil: asynchronous UTF-8 form POSTs that keep the session cookie.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {
	private static AbHttpUtil instance;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "AbHttpUtil");
		t.setDaemon(true);
		return t;
	});
	private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private volatile int timeout = 10 * 1000;

	/**
	 * This stub ignores the context argument, unlike AndBase's AbHttpUtil, which keeps it for its
	 * HTTP client.
	 */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, AbRequestParams params, final AbStringHttpResponseListener listener) {
		listener.onStart();
		final Handler handler = new Handler(Looper.getMainLooper());
		final byte[] form = params.getParamString().getBytes(StandardCharsets.UTF_8);
		executor.execute(() -> {
			int code = 0;
			String content = null;
			Throwable error = null;
			try {
				URI uri = URI.create(url);
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				List<String> cookies = cookieManager.get(uri, new HashMap<String, List<String>>()).get("Cookie");
				if (cookies != null && !cookies.isEmpty()) {
					conn.setRequestProperty("Cookie", String.join("; ", cookies));
				}
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form);
				}
				code = conn.getResponseCode();
				cookieManager.put(uri, conn.getHeaderFields());
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				if (in != null) {
					try (InputStream body = in) {
						content = new String(body.readAllBytes(), StandardCharsets.UTF_8);
					}
				}
				conn.disconnect();
				if (code < 200 || code >= 300) {
					error = new IOException("HTTP " + code);
				}
			} catch (IOException | RuntimeException e) {
				error = e;
			}
			final int statusCode = code;
			final String result = content;
			final Throwable failure = error;
			handler.post(() -> {
				if (failure == null) {
					listener.onSuccess(statusCode, result);
				} else {
					listener.onFailure(statusCode, result, failure);
				}
				listener.onFinish();
			});
		});
	}
}
