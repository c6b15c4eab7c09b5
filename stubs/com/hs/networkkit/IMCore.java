/*
 * Stand-in for com.hs.networkkit.IMCore of the outside "networkkit" library: the one core that
 * keeps the listeners and the protocol and runs the queued tasks on a worker thread.
 */
package com.hs.networkkit;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class IMCore implements IIMCore {
	private static IMCore instance = null;
	private Context context;
	private Set<NetworkListener> listeners = new CopyOnWriteArraySet<NetworkListener>();
	private IProtocol protocol = new HttpProtocol();
	private ExecutorService worker = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "IMCore");
					t.setDaemon(true);
					return t;
				}
			});

	/**
	 * The first call makes the core and keeps the very context it is given; later calls return the
	 * same core.
	 */
	public static synchronized IMCore getInstance(Context context) {
		if (instance == null) {
			instance = new IMCore(context);
		}
		return instance;
	}

	private IMCore(Context context) {
		this.context = context;
	}

	public Set<NetworkListener> getListeners(NetworkListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
		return listeners;
	}

	public String getAuthKey() {
		return "";
	}

	public IProtocol getProtocol() {
		return protocol;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Queues the task; the worker thread runs the tasks one after another in the order they came.
	 * The tag, name, number and flag the app passes do not change that.
	 */
	public void put(Object tag, String name, int n, final MockRunnable task, boolean b) {
		worker.execute(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
