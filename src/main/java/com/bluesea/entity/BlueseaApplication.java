package com.bluesea.entity;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import vn.syvavia.iclever.R;

/**
 * The application: holds the one Volley queue and the keys the server shares.
 */
public class BlueseaApplication extends Application {
	/**
	 * Set in onCreate and null before it, so getInstance and getKeys must not run before the
	 * application is created.
	 */
	private static BlueseaApplication instance;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BlueseaApplication getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		// Built on first use from the application context, so the queue outlives any activity that
		// asks for it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * Reads both string resources again on each call and needs onCreate to have run.
	 */
	public static Keys getKeys() {
		return new Keys(instance.getString(R.string.private_key), instance.getString(R.string.request_id));
	}

	/**
	 * The private key and request id that signatures are made from.
	 */
	public static final class Keys {
		private final String privateKey;
		private final String requestId;

		Keys(String privateKey, String requestId) {
			this.privateKey = privateKey;
			this.requestId = requestId;
		}

		public String getPrivate_key() {
			return privateKey;
		}

		public String getRequestid() {
			return requestId;
		}
	}
}
