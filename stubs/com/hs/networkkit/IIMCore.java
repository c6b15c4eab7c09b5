/*
 * Stand-in for com.hs.networkkit.IIMCore of the outside "networkkit" library: what a task takes
 * from the core.
 */
package com.hs.networkkit;

import android.content.Context;

import java.util.Set;

public interface IIMCore {

	/**
	 * Registers the listener when it is not null and returns every listener registered so far.
	 */
	Set<NetworkListener> getListeners(NetworkListener listener);

	String getAuthKey();

	IProtocol getProtocol();

	Context getContext();
}
