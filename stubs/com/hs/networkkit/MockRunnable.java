/*
 * Stand-in for com.hs.networkkit.MockRunnable of the outside "networkkit" library: a task that
 * IMCore runs on its worker thread.
 */
package com.hs.networkkit;

public interface MockRunnable {

	void run() throws Exception;

	void timeoutCallback();
}
