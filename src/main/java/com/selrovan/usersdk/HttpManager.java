package com.selrovan.usersdk;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's requests to the account server, whose address is the setting yyh.server, off the
 * main thread. The reply reaches the caller's Handler as what 1 with a QueuedRequest holding the
 * request id and the body, or as what 0 when the server rejects the request or cannot be reached.
 */
class HttpManager {
	/**
	 * With a cached pool, each request runs on its own thread when none is idle, and there is no
	 * limit on how many run at once.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	static class QueuedRequest {
		public int requestId;
		public Object result;

		QueuedRequest(int requestId, Object result) {
			this.requestId = requestId;
			this.result = result;
		}
	}

	/**
	 * Posts the form made of name/value pairs to path.
	 */
	static void post(final Handler handler, final int requestId, final String path, final String... params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String body = send(path, "application/x-www-form-urlencoded", encodeForm(params));
				// An empty body is still a success (what 1); only a null from send becomes what 0.
				handler.obtainMessage(body == null ? 0 : 1, new QueuedRequest(requestId, body)).sendToTarget();
			}
		});
	}

	/**
	 * Sends at once on the calling thread; returns the body of an HTTP 200 reply, else null.
	 */
	static String send(String path, String contentType, String content) {
		try {
			// Without the system property yyh.server, the default address is used.
			String server = System.getProperty("yyh.server", "http://api.store.example");
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + path).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
			// Any final status other than 200, including other 2xx codes, counts as failure.
			if (connection.getResponseCode() != 200) {
				LogUtils.e("HttpManager", path + " rejected: HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			LogUtils.e("HttpManager", path + " failed: " + e);
			return null;
		}
	}

	private static String encodeForm(String... params) {
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; i + 1 < params.length; i += 2) {
				// A pair with a null value is left out of the form, and names are sent unencoded.
				// A trailing name without a value is dropped.
				if (params[i + 1] != null) {
					form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
							.append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}
		} catch (IOException e) {
			// Every Java platform supports UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
		return form.toString();
	}
}
