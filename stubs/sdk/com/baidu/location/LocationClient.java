// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), a device
// location service. It has no fix: start reports nothing unless a test has set one with setFix;
// then each listener gets it once, on the main thread, unless the client is stopped first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static String fix;

	private final List<ReceiveListener> listeners = new ArrayList<ReceiveListener>();
	private LocServiceMode serviceMode;
	private int timeSpan;
	private String addrType;
	private String coorType;
	private boolean started;

	public LocationClient(Context context) {
	}

	/** For tests only: the address the clients report from now on; null means no fix. */
	public static void setFix(String address) {
		fix = address;
	}

	public void setServiceMode(LocServiceMode mode) {
		serviceMode = mode;
	}

	public void setTimeSpan(int millis) {
		timeSpan = millis;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void addRecerveListener(ReceiveListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		final String address = fix;
		if (address == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				for (ReceiveListener listener : new ArrayList<ReceiveListener>(listeners)) {
					listener.onReceive(address);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
