package com.selrovan.usersdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the SDK's logs to the account server. Once released, the next getInstance starts a new
 * connector.
 */
class ServiceConnector {
	private static ServiceConnector instance;
	/**
	 * A single thread, so entries queued by uploadLog are sent in the order of the calls.
	 */
	private final ExecutorService uploader = Executors.newSingleThreadExecutor();

	static synchronized ServiceConnector getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceConnector();
		}
		return instance;
	}

	/**
	 * Sends one log entry, a JSON object, in the background.
	 */
	void uploadLog(final String logJson) {
		uploader.execute(new Runnable() {
			@Override
			public void run() {
				HttpManager.send("log/upload", "application/json", logJson);
			}
		});
	}

	/**
	 * Sends the kept entries, a JSON array, on the calling thread; the log file goes once the
	 * server has them.
	 */
	void uploadLogs(String logsJson) {
		// A null reply counts as not delivered, and the file stays.
		if (HttpManager.send("log/upload", "application/json", logsJson) != null) {
			YYHLogUtils.deleteLogFile();
		}
	}

	/**
	 * Takes no more uploads; those already queued still go.
	 */
	void disconnect() {
		// A later uploadLog on this instance is rejected with RejectedExecutionException; release
		// lets getInstance build a new one.
		uploader.shutdown();
	}

	void release() {
		instance = null;
	}
}
