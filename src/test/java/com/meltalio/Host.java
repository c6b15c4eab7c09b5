/*
 * Sets up the host side for the tests and waits on the main looper for replies. prepare must run
 * before any activity is built, and settle relies on every network request going through IMCore's
 * single worker queue.
 */
package com.meltalio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hs.networkkit.IMCore;
import com.hs.networkkit.MockRunnable;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.BackEndServer;

/**
 * The host's part for the start and the tests: the back-end stand-in on 127.0.0.1, the app's data folder that a
 * device has, and waiting on the main looper for replies that come back through runOnUiThread.
 */
public class Host {

	public static void prepare() {
		// Set only when absent, so a value passed to the JVM takes precedence over 127.0.0.1.
		if (System.getProperty("meltalio.host") == null) {
			System.setProperty("meltalio.host", "127.0.0.1");
		}
		new File("/data/data/com.meltalio").mkdirs();
		BackEndServer.start();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds; returns whether it held. */
	public static boolean idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				// Runs whatever is queued on the main looper; the 20 ms sleep then gives worker
				// threads time before the next check.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}

	/**
	 * Waits until every request sent so far is answered and handled: the requests go out one after another on the
	 * network core's one worker.
	 */
	public static void settle() {
		final boolean[] done = { false };
		// The no-op job is queued behind every earlier request, so when it runs they have all been
		// handled.
		IMCore.getInstance(null).put(null, "settle", 0, new MockRunnable() {
			public void run() {
				done[0] = true;
			}

			public void timeoutCallback() {
			}
		}, false);
		if (!idleUntil(() -> done[0])) {
			throw new AssertionError("requests still under way");
		}
		// One last idle runs the UI work posted by the final reply.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
