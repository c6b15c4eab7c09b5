/*
 * Stand-in for com.hs.networkkit.NetworkListener of the outside "networkkit" library: gets the body
 * text of a finished request ("" when there was none).
 */
package com.hs.networkkit;

public interface NetworkListener {

	void onFinish_NetWork(String result);
}
