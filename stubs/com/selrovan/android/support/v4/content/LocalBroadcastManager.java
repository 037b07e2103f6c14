// Stands in for the Android support library's android.support.v4.content.LocalBroadcastManager (see README).
package com.selrovan.android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** Broadcasts within the application; receivers get them on the main looper. */
public class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Registration> registrations = new ArrayList<Registration>();

	private static class Registration {
		final BroadcastReceiver receiver;
		final IntentFilter filter;
		boolean dead;

		Registration(BroadcastReceiver receiver, IntentFilter filter) {
			this.receiver = receiver;
			this.filter = filter;
		}
	}

	private LocalBroadcastManager(Context appContext) {
		this.appContext = appContext;
	}

	/** One instance per application context. */
	public static synchronized LocalBroadcastManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A call with a different application context replaces the instance here, unlike the
		// support library, which creates one instance on the first call and keeps it.
		if (instance == null || instance.appContext != app) {
			instance = new LocalBroadcastManager(app);
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		registrations.add(new Registration(receiver, filter));
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		for (int i = registrations.size() - 1; i >= 0; i--) {
			Registration r = registrations.get(i);
			if (r.receiver == receiver) {
				r.dead = true;
				registrations.remove(i);
			}
		}
	}

	/** Posts the intent to each receiver whose filter matches; true if any does. */
	public boolean sendBroadcast(final Intent intent) {
		final ArrayList<Registration> matched = new ArrayList<Registration>();
		for (Registration r : registrations) {
			if (r.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
					intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
				matched.add(r);
			}
		}
		if (matched.isEmpty()) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Registration r : matched) {
					if (!r.dead) {
						r.receiver.onReceive(appContext, intent);
					}
				}
			}
		});
		return true;
	}
}
